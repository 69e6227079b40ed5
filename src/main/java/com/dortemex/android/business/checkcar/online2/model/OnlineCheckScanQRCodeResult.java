package com.dortemex.android.business.checkcar.online2.model;

import java.io.Serializable;
import java.util.List;

public class OnlineCheckScanQRCodeResult implements Serializable {
    private String codeResult;
    private String imageUrl;
    private String imageTime;

    public String getCodeResult() {
        return codeResult;
    }

    public void setCodeResult(String codeResult) {
        this.codeResult = codeResult;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageTime() {
        return imageTime;
    }

    public void setImageTime(String imageTime) {
        this.imageTime = imageTime;
    }
}
