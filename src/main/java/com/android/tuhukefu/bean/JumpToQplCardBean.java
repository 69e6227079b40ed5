/*
 * Adds three independent String values to BaseBean, read and written through plain accessors with
 * no validation; each stays null until its setter runs.
 */
package com.android.tuhukefu.bean;

public class JumpToQplCardBean extends BaseBean {

    private String jumpUrl;
    private String confirmButton;
    private String showText;

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getConfirmButton() {
        return confirmButton;
    }

    public void setConfirmButton(String confirmButton) {
        this.confirmButton = confirmButton;
    }

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }
}
