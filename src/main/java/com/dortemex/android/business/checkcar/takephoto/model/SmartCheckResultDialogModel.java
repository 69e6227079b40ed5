/*
 * Serializable content of the failure dialog; all three fields are plain strings, and picture
 * holds an image address that may be null or empty, leaving nothing to load.
 */
package com.dortemex.android.business.checkcar.takephoto.model;

import java.io.Serializable;

/**
 * The dialog shown when a smart (AI) check fails: title, text and an example picture.
 */
public class SmartCheckResultDialogModel implements Serializable {

    private String title;
    private String text;
    private String picture;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
