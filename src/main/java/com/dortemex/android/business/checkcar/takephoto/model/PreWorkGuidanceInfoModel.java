/*
 * Holds the guidance for one photo point: a shooting-instruction string and a list of example
 * image models. Both are stored and returned as-is with no defaults, so either is null until set.
 */
package com.dortemex.android.business.checkcar.takephoto.model;

import java.io.Serializable;
import java.util.List;

/**
 * 单个拍照点的引导信息model
 */
public class PreWorkGuidanceInfoModel implements Serializable {
    private String shootGuidance;
    private List<exampleImageInfoModel> exampleImages;

    public String getShootGuidance() {
        return shootGuidance;
    }

    public void setShootGuidance(String shootGuidance) {
        this.shootGuidance = shootGuidance;
    }

    public List<exampleImageInfoModel> getExampleImages() {
        return exampleImages;
    }

    public void setExampleImages(List<exampleImageInfoModel> exampleImages) {
        this.exampleImages = exampleImages;
    }
}
