/*
 * Ties a key name to the item's image slots and one shared MotorcyclePhotoConfigModel, all stored
 * as given through plain accessors. The slot list and the config are null until set, and nothing
 * here checks that the number of slots matches the config.
 */
package com.dortemex.android.business.checkcar.motorcycle.model;

import java.io.Serializable;
import java.util.List;

/**
 * One motorcycle pre-check item (keyName "motor_item"): its photo/video slots and their shooting config.
 */
public class MotorcyclePreCheckItemModel implements Serializable {

    private String keyName;
    private List<MotorcycleImgModel> imgs;
    private MotorcyclePhotoConfigModel photoConfig;

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public List<MotorcycleImgModel> getImgs() {
        return imgs;
    }

    public void setImgs(List<MotorcycleImgModel> imgs) {
        this.imgs = imgs;
    }

    public MotorcyclePhotoConfigModel getPhotoConfig() {
        return photoConfig;
    }

    public void setPhotoConfig(MotorcyclePhotoConfigModel photoConfig) {
        this.photoConfig = photoConfig;
    }
}
