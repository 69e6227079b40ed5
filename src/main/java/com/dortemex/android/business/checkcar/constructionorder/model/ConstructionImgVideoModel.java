/*
 * Bean for one media entry that either constructor can build. The three-argument constructor sets
 * only the URL, type and first-frame image, leaving pkId at 0 and checked false.
 */
package com.dortemex.android.business.checkcar.constructionorder.model;

import java.io.Serializable;

/**
 * A photo or video of an abnormal item: its URL, type (the callers' codes) and, for a video, the
 * first-frame image.
 */
public class ConstructionImgVideoModel implements Serializable {
    /**
     * An int key that stays 0 for an entry built through a constructor until setPkId assigns one.
     */
    private int pkId;
    private String objUrl;
    private int type;
    /**
     * Meant for a video; for a photo it can stay null.
     */
    private String videoFirstImageUrl;
    /**
     * A primitive flag, false until setChecked runs; neither constructor sets it.
     */
    private boolean checked;

    public ConstructionImgVideoModel() {
    }

    public ConstructionImgVideoModel(String objUrl, int type, String videoFirstImageUrl) {
        this.objUrl = objUrl;
        this.type = type;
        this.videoFirstImageUrl = videoFirstImageUrl;
    }

    public int getPkId() {
        return pkId;
    }

    public void setPkId(int pkId) {
        this.pkId = pkId;
    }

    public String getObjUrl() {
        return objUrl;
    }

    public void setObjUrl(String objUrl) {
        this.objUrl = objUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVideoFirstImageUrl() {
        return videoFirstImageUrl;
    }

    public void setVideoFirstImageUrl(String videoFirstImageUrl) {
        this.videoFirstImageUrl = videoFirstImageUrl;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
