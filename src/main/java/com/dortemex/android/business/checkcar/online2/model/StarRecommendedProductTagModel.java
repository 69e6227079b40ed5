/*
 * Describes one tag on a recommended product: its text, a type string, a color, an icon, a tips
 * text and extra data as a JSON string. All values are plain strings stored as given, without
 * checks.
 */
package com.dortemex.android.business.checkcar.online2.model;

import java.io.Serializable;
import java.util.List;

public class StarRecommendedProductTagModel implements Serializable {
    private String tag;
    private String tagType;
    private String tagColor;
    private String icon;
    private String tips;
    /**
     * Unparsed JSON text, like the product's own extension string, so readers must parse it and
     * handle null.
     */
    private String extendJsonString;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTagType() {
        return tagType;
    }

    public void setTagType(String tagType) {
        this.tagType = tagType;
    }

    public String getTagColor() {
        return tagColor;
    }

    public void setTagColor(String tagColor) {
        this.tagColor = tagColor;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getExtendJsonString() {
        return extendJsonString;
    }

    public void setExtendJsonString(String extendJsonString) {
        this.extendJsonString = extendJsonString;
    }
}
