/*
 * Records one device scan for a battery check request: the text read from the QR code, the image
 * it came from and that image's time. The time stays a string in whatever format the producer
 * wrote.
 */
package com.dortemex.android.business.checkcar.online2.model.battery.scanrequest;

import java.io.Serializable;
import java.util.List;

public class DeviceScanInfo implements Serializable {
    private String qrCodeText;
    private String imageUrl;
    private String imageTime;

    public String getQrCodeText() {
        return qrCodeText;
    }

    public void setQrCodeText(String qrCodeText) {
        this.qrCodeText = qrCodeText;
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
