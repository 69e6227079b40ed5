/*
 * Wraps one image URL. The no-argument constructor leaves it null for setImageUrl to fill, and the
 * one-argument constructor sets it at once.
 */
package com.dortemex.android.business.checkcar.constructionorder.model;

import java.io.Serializable;

/**
 * An uploaded photo of a step's photo group.
 */
public class ConstructionImgModel implements Serializable {
    private String imageUrl;

    public ConstructionImgModel() {
    }

    public ConstructionImgModel(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
