/*
 * Holds the title row of the star recommendation block: the title text, an icon and a background
 * color, all kept as the strings received, with no parsing of the color.
 */
package com.dortemex.android.business.checkcar.online2.model;

import java.io.Serializable;
import java.util.List;

public class StarRecommendedTitleModel implements Serializable {
    private String title;
    private String icon;
    private String backgroundColor;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}
