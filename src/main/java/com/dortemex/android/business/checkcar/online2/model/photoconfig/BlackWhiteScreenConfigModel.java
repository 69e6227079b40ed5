/*
 * Groups the settings for detecting a black or white screen in a photo: image check parameters, a
 * colour gradient threshold and the message shown when the check fails. The threshold is kept as a
 * String, so callers must parse it before comparing. The class does no parsing or range checking.
 */
package com.dortemex.android.business.checkcar.online2.model.photoconfig;

import com.dortemex.android.business.checkcar.online2.model.OnlineImageCheckParamModel;

import java.io.Serializable;

public class BlackWhiteScreenConfigModel implements Serializable {

    /**
     * 图像校验参数
     */
    private OnlineImageCheckParamModel imageCheckParam;
    /**
     * 检测黑白屏的色颜色梯度值（轮胎黑白屏用到）
     */
    private String colorThreshold;
    /**
     * 黑白屏校验失败后，拦截文案（轮胎黑白屏用到）
     */
    private String checkFailedMsg;

    public OnlineImageCheckParamModel getImageCheckParam() {
        return imageCheckParam;
    }

    public void setImageCheckParam(OnlineImageCheckParamModel imageCheckParam) {
        this.imageCheckParam = imageCheckParam;
    }

    public String getColorThreshold() {
        return colorThreshold;
    }

    public void setColorThreshold(String colorThreshold) {
        this.colorThreshold = colorThreshold;
    }

    public String getCheckFailedMsg() {
        return checkFailedMsg;
    }

    public void setCheckFailedMsg(String checkFailedMsg) {
        this.checkFailedMsg = checkFailedMsg;
    }
}
