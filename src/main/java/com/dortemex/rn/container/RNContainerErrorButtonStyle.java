/*
 * Holds optional overrides for the reload button and error image on the RN container's error
 * screen. ReactActivityContainerView.applyErrorButtonStyle reads it and skips any field left null,
 * empty or zero. Each setter returns this, so a style can be built in one chained expression.
 */
package com.dortemex.rn.container;

/**
 * Function: 自定义RN容器错误态按钮样式
 */
public class RNContainerErrorButtonStyle {

    private String buttonText;
    /**
     * Colour strings are parsed with Color.parseColor when applied, e.g. "#FF3300". Text it cannot
     * parse leaves that colour unchanged.
     */
    private String buttonTextColor;
    private String buttonColor;
    private String iconUrl;
    /**
     * A non-zero resource id wins over iconUrl when applied. 0 means no resource; it is the
     * default, and the four-argument constructor leaves it so.
     */
    private int iconResId;

    public RNContainerErrorButtonStyle() {
    }

    public RNContainerErrorButtonStyle(String buttonText, String buttonTextColor, String buttonColor, String iconUrl) {
        this.buttonText = buttonText;
        this.buttonTextColor = buttonTextColor;
        this.buttonColor = buttonColor;
        this.iconUrl = iconUrl;
    }

    public String getButtonText() {
        return buttonText;
    }

    public RNContainerErrorButtonStyle setButtonText(String buttonText) {
        this.buttonText = buttonText;
        return this;
    }

    public String getButtonTextColor() {
        return buttonTextColor;
    }

    public RNContainerErrorButtonStyle setButtonTextColor(String buttonTextColor) {
        this.buttonTextColor = buttonTextColor;
        return this;
    }

    public String getButtonColor() {
        return buttonColor;
    }

    public RNContainerErrorButtonStyle setButtonColor(String buttonColor) {
        this.buttonColor = buttonColor;
        return this;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public RNContainerErrorButtonStyle setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    public int getIconResId() {
        return iconResId;
    }

    public RNContainerErrorButtonStyle setIconResId(int iconResId) {
        this.iconResId = iconResId;
        return this;
    }
}
