/*
 * Holds a text describing the photo standards and a list of sample picture strings.
 */
package com.dortemex.android.business.checkcar.online2.model;

import java.io.Serializable;
import java.util.List;

/**
 * 功  能:拍照示例照片说明
 */
public class OnlineCheckCaptureSampleInfoModel implements Serializable {
    //拍照规范
    private String pictureStandards;
    //样例图片数组
    private List<String> samplePicture;

    public String getPictureStandards() {
        return pictureStandards;
    }

    public void setPictureStandards(String pictureStandards) {
        this.pictureStandards = pictureStandards;
    }

    public List<String> getSamplePicture() {
        return samplePicture;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through
     * getSamplePicture.
     */
    public void setSamplePicture(List<String> samplePicture) {
        this.samplePicture = samplePicture;
    }
}
