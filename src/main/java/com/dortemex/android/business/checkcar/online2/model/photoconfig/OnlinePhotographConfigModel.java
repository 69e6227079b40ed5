/*
 * Wraps the photographing configuration returned by the config query: the black/white screen
 * checks and the photograph type settings. The two parts are separate references that stay null
 * until set, so callers should check each one before reading into it.
 */
package com.dortemex.android.business.checkcar.online2.model.photoconfig;

import java.io.Serializable;

/**
 * 在线化拍照配置：从配置查询接口返回的实体
 */
public class OnlinePhotographConfigModel implements Serializable {

    /**
     * 黑白屏相关配置校验
     */
    private BlackWhiteScreenModel blackWhiteScreen;
    /**
     * 拍照类型配置
     */
    private PhotographTypeModel photographType;

    public BlackWhiteScreenModel getBlackWhiteScreen() {
        return blackWhiteScreen;
    }

    public void setBlackWhiteScreen(BlackWhiteScreenModel blackWhiteScreen) {
        this.blackWhiteScreen = blackWhiteScreen;
    }

    public PhotographTypeModel getPhotographType() {
        return photographType;
    }

    public void setPhotographType(PhotographTypeModel photographType) {
        this.photographType = photographType;
    }
}
