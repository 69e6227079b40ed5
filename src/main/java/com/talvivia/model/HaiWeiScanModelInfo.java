/*
 * Holds one scanned picture together with its QR value and a selection flag for a list. The two
 * constructors fill different URL fields: one is for a plain picture and one for a watermarked
 * picture plus its original. Readers must check which URL field is set.
 */
package com.talvivia.model;

import java.io.Serializable;

public class HaiWeiScanModelInfo implements Serializable {
    //图片url
    private String imageUrl;
    //二维码值
    private String scanCode;
    //是否勾选状态
    private boolean isSelected;
    //水印图
    private String watermarkPicUrl;
    //原图
    private String originalPicUrl;

    /**
     * `isSelected` starts false after either constructor, and only `setSelected` changes it.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    //没有水印处理的构造器
    public HaiWeiScanModelInfo(String pictureUrl,String scanCode) {
        // Only this constructor sets `imageUrl`. The watermark and original URLs stay null here.
        this.imageUrl = pictureUrl;
        this.scanCode = scanCode;
    }
    //有水印处理的构造器
    public HaiWeiScanModelInfo(String watermarkPicUrl,String originalPicUrl,String scanCode){
        // With this constructor `imageUrl` stays null, so callers that show `getImageUrl` get
        // nothing for watermarked items.
        this.watermarkPicUrl = watermarkPicUrl;
        this.originalPicUrl = originalPicUrl;
        this.scanCode = scanCode;
    }

    public String getWatermarkPicUrl() {
        return watermarkPicUrl;
    }

    public void setWatermarkPicUrl(String watermarkPicUrl) {
        this.watermarkPicUrl = watermarkPicUrl;
    }

    public String getOriginalPicUrl() {
        return originalPicUrl;
    }

    public void setOriginalPicUrl(String originalPicUrl) {
        this.originalPicUrl = originalPicUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setScanCode(String scanCode) {
        this.scanCode = scanCode;
    }

    public String getScanCode() {
        return scanCode;
    }
}
