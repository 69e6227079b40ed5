/*
 * Serializable bean with a name, a description and a list of image strings, all read and written
 * through plain accessors.
 */
package com.dortemex.android.business.checkcar.wash.model;

import java.io.Serializable;
import java.util.List;

/**
 * A work standard or key point of a car wash: name, description and images.
 */
public class CarWashWorkItemModel implements Serializable {
    private String name;
    private String desc;
    /**
     * Holds the image strings as given; unset means null, not an empty list, so callers must check
     * before iterating.
     */
    private List<String> images;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

}
