/*
 * A named photo type with a clickable flag.
 */
package com.dortemex.android.business.checkcar.wash.model;

public class CarWashWorkServicePhotoInfoModel {
    private String name; //名字
    private boolean photosStatus; //true 可点击 false禁用

    /**
     * Read by CarWashWorkServiceInsurancePhotosModel.getPhotoStatus, where a false value makes
     * that result false.
     */
    public boolean getPhotosStatus() {
        return photosStatus;
    }

    public void setPhotosStatus(boolean photosStatus) {
        this.photosStatus = photosStatus;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
