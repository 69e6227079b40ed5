package com.dortemex.android.business.checkcar.online2.model;

import java.io.Serializable;

/**
 * 蓄电池照片智能识别结果：checkStatus 为 2 时通过，否则 checkStatusDesc 说明原因；
 * paramCollect 说明照片中的检测仪是否为途虎设备
 */
public class OnlineImageAiCheckResultModel implements Serializable {
    private int checkStatus;
    private String checkStatusDesc;
    private ParamCollect paramCollect;

    public int getCheckStatus() {
        return checkStatus;
    }

    public String getCheckStatusDesc() {
        return checkStatusDesc;
    }

    public ParamCollect getParamCollect() {
        return paramCollect;
    }

    public static class ParamCollect implements Serializable {
        private boolean tuhuDevice;

        public boolean isTuhuDevice() {
            return tuhuDevice;
        }
    }
}
