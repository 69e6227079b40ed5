/*
 * Holds a list of video draft entries together with a maximum video length in seconds. It is
 * passed as Serializable, not Parcelable.
 */
package com.dortemex.android.business.checkcar.qualitycheck.crossqualitycheck.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CrossQualityVideoDraftDataModel implements Serializable {
    private List<CrossQualityVideoDraftInfoModel> draft = new ArrayList<>();
    private int videoMaxSeconds;

    /**
     * Only the time limit is set here, so draft stays the empty ArrayList from its initializer.
     */
    public CrossQualityVideoDraftDataModel(int videoMaxSeconds) {
        this.videoMaxSeconds = videoMaxSeconds;
    }

    /**
     * Only the list is set here, so videoMaxSeconds stays 0. The given list, including a null one,
     * replaces the default empty list.
     */
    public CrossQualityVideoDraftDataModel(List<CrossQualityVideoDraftInfoModel> draft) {
        this.draft = draft;
    }

    public List<CrossQualityVideoDraftInfoModel> getDraft() {
        return draft;
    }

    public void setDraft(List<CrossQualityVideoDraftInfoModel> draft) {
        this.draft = draft;
    }

    public int getVideoMaxSeconds() {
        return videoMaxSeconds;
    }

    public void setVideoMaxSeconds(int videoMaxSeconds) {
        this.videoMaxSeconds = videoMaxSeconds;
    }
}
