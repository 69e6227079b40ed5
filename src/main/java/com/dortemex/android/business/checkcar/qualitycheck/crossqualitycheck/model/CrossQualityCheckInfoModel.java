/*
 * Serializable description of one reminder popup with a nested type for each of its buttons;
 * everything is set and read through plain accessors.
 */
package com.dortemex.android.business.checkcar.qualitycheck.crossqualitycheck.model;

import java.io.Serializable;
import java.util.List;

/**
 * One cross quality check reminder popup (title, picture, text and its buttons).
 */
public class CrossQualityCheckInfoModel implements Serializable {

    /**
     * key and type are kept as the strings given; nothing in this class checks or interprets them.
     */
    private String key;
    private String type;
    private String title;
    private String desc;
    private String imageUrl;
    /**
     * Primitive boolean: when the data leaves it unset it reads false, not null.
     */
    private boolean canClose;
    /**
     * Null when no buttons are given, so readers check it before looping; list order is the only
     * order kept for the buttons.
     */
    private List<ButtonInfo> buttons;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isCanClose() {
        return canClose;
    }

    public void setCanClose(boolean canClose) {
        this.canClose = canClose;
    }

    public List<ButtonInfo> getButtons() {
        return buttons;
    }

    public void setButtons(List<ButtonInfo> buttons) {
        this.buttons = buttons;
    }

    /**
     * A popup button: its label and the value saved when it is tapped.
     */
    public static class ButtonInfo implements Serializable {
        /**
         * The label is kept apart from value, so the saved answer does not depend on the wording
         * shown.
         */
        private String text;
        private String value;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
