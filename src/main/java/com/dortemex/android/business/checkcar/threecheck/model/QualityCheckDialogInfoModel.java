/*
 * Serializable message with a title and an ordered list of text lines; the list is null until set,
 * so readers check it before joining or looping.
 */
package com.dortemex.android.business.checkcar.threecheck.model;

import java.io.Serializable;
import java.util.List;

/**
 * Why a technician cannot be dispatched for the quality check: a title and its lines.
 */
public class QualityCheckDialogInfoModel implements Serializable {

    private String title;
    private List<String> contents;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getContents() {
        return contents;
    }

    public void setContents(List<String> contents) {
        this.contents = contents;
    }
}
