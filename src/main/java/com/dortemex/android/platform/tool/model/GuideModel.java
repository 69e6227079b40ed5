/*
 * Serialisable single-field bean. content is null until set, so a page built without it has no
 * picture to show.
 */
package com.dortemex.android.platform.tool.model;

import java.io.Serializable;

/**
 * One page of a first-use guide (an entry of GuideInfoListModel.guideList): content is the url of
 * the picture the overlay shows.
 */
public class GuideModel implements Serializable {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
