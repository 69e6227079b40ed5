/*
 * Wraps one image address so the platform's picture or video viewer can show it through
 * IViewPicOrVideoAbstractModel.
 */
package com.talvivia.model;

import com.dortemex.android.platform.tool.inter.IViewPicOrVideoAbstractModel;

import java.io.Serializable;

public class BatteryInstallPhotoPreviewModel implements Serializable, IViewPicOrVideoAbstractModel {
    private String imgUrl;

    public BatteryInstallPhotoPreviewModel(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * Both setNetUrl overloads ignore their argument, and isNetUrl always returns false. getUrl
     * and getShowImageUrl both return imgUrl, while display name, title and video address are
     * empty strings.
     */
    @Override
    public void setNetUrl(String url) {

    }

    @Override
    public void setNetUrl(boolean netUrl) {

    }

    @Override
    public boolean isNetUrl() {
        return false;
    }

    @Override
    public String getUrl() {
        return imgUrl;
    }

    @Override
    public String getDisplayName() {
        return "";
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getVideoUrl() {
        return "";
    }

    @Override
    public String getShowImageUrl() {
        return imgUrl;
    }
}
