/*
 * Serializable holder pairing a guide id with its list of guide entries; plain getters and
 * setters, with no checks on either value.
 */
package com.dortemex.android.platform.tool.model;

import java.io.Serializable;
import java.util.List;

public class GuideInfoListModel implements Serializable {

    private int guideId;
    private List<GuideModel> guideList;

    public int getGuideId() {
        return guideId;
    }

    public void setGuideId(int guideId) {
        this.guideId = guideId;
    }

    public List<GuideModel> getGuideList() {
        return guideList;
    }

    public void setGuideList(List<GuideModel> guideList) {
        this.guideList = guideList;
    }
}
