/*
 * Bean for one photo group of a step: its name, an example image URL to show beside it, and the
 * photos uploaded so far as ConstructionImgModel entries.
 */
package com.dortemex.android.business.checkcar.constructionorder.model;

import java.io.Serializable;
import java.util.List;

/**
 * A group of photos a step needs, with an example image.
 */
public class ConstructionGroupModel implements Serializable {
    private String groupName;
    private String exampleImageUrl;
    /**
     * Null until set rather than an empty list, so a group with no photos yet may carry null here.
     */
    private List<ConstructionImgModel> imageList;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getExampleImageUrl() {
        return exampleImageUrl;
    }

    public void setExampleImageUrl(String exampleImageUrl) {
        this.exampleImageUrl = exampleImageUrl;
    }

    public List<ConstructionImgModel> getImageList() {
        return imageList;
    }

    public void setImageList(List<ConstructionImgModel> imageList) {
        this.imageList = imageList;
    }

}
