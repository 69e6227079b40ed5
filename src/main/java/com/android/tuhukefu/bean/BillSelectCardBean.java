/*
 * Getters only, so the fields are set only by reflection, and keys absent from the input stay
 * null.
 */
package com.android.tuhukefu.bean;

/** The bill-select card: a tip, a link text and where the link goes. */
public class BillSelectCardBean extends BaseBean {
    private String tipText;
    private String linkText;
    private String jumpUrl;

    public String getTipText() { return tipText; }
    public String getLinkText() { return linkText; }
    public String getJumpUrl() { return jumpUrl; }
}
