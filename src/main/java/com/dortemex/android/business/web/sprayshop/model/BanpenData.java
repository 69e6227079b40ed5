/*
 * Serializable bean holding a list of BanpenModel items, two mode flags and a list of integer
 * positions. It only stores and returns values through getters and setters, and it keeps both
 * lists by reference.
 */
package com.dortemex.android.business.web.sprayshop.model;

import java.io.Serializable;
import java.util.List;

public class BanpenData implements Serializable {
    /**
     * Both boolean flags default to false when they are never set.
     */
    private boolean onlyPreview;

    private boolean photography;

    private List<BanpenModel> data;

    /**
     * A boxed Integer list, so unboxing a null element would throw.
     */
    private List<Integer> picPosition;

    public boolean isOnlyPreview() {
        return onlyPreview;
    }

    public void setOnlyPreview(boolean onlyPreview) {
        this.onlyPreview = onlyPreview;
    }

    public List<BanpenModel> getData() {
        return data;
    }

    public void setData(List<BanpenModel> data) {
        this.data = data;
    }

    public boolean isPhotography() {
        return photography;
    }

    public void setPhotography(boolean photography) {
        this.photography = photography;
    }

    public List<Integer> getPicPosition() {
        return picPosition;
    }

    public void setPicPosition(List<Integer> picPosition) {
        this.picPosition = picPosition;
    }
}
