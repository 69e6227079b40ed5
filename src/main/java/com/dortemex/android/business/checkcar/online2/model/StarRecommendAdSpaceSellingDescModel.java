/*
 * Holds one piece of selling text for a recommended ad space and the color to draw it in; both
 * stay strings exactly as received.
 */
package com.dortemex.android.business.checkcar.online2.model;

import java.io.Serializable;
import java.util.List;

public class StarRecommendAdSpaceSellingDescModel implements Serializable {
    private String text;
    private String color;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
