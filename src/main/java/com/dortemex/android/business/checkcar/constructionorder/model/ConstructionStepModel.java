/*
 * Describes one step of a construction check item as a serializable bean: its id and texts, its
 * nested option and photo-group lists, and a completion flag. All access goes through plain
 * getters and setters with no checks, so both lists stay null until set and complete defaults to
 * false.
 */
package com.dortemex.android.business.checkcar.constructionorder.model;

import java.io.Serializable;
import java.util.List;

/**
 * One step of a check item: description, attention text, options, photo groups and whether it is complete.
 */
public class ConstructionStepModel implements Serializable {
    private int displayId;
    private String displayName;
    private String displayDes;
    private String attention;
    /**
     * Has no default, unlike the knowledge list of ConstructionServiceModel, so callers get null
     * until setCheckSubItemList runs.
     */
    private List<ConstructionCheckOptionModel> checkSubItemList;
    private List<ConstructionGroupModel> imageGroupList;
    /**
     * Stored as given. Nothing here derives it from the options or photo groups, so whoever fills
     * those must also set this flag.
     */
    private boolean complete;

    public int getDisplayId() {
        return displayId;
    }

    public void setDisplayId(int displayId) {
        this.displayId = displayId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayDes() {
        return displayDes;
    }

    public void setDisplayDes(String displayDes) {
        this.displayDes = displayDes;
    }

    public String getAttention() {
        return attention;
    }

    public void setAttention(String attention) {
        this.attention = attention;
    }

    public List<ConstructionCheckOptionModel> getCheckSubItemList() {
        return checkSubItemList;
    }

    public void setCheckSubItemList(List<ConstructionCheckOptionModel> checkSubItemList) {
        this.checkSubItemList = checkSubItemList;
    }

    public List<ConstructionGroupModel> getImageGroupList() {
        return imageGroupList;
    }

    public void setImageGroupList(List<ConstructionGroupModel> imageGroupList) {
        this.imageGroupList = imageGroupList;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

}
