/*
 * Serializable holder pairing a display name with a URL and carrying two int counters, damageNum
 * and bumpNum, each set and read only through plain accessors with no validation.
 */
package com.dortemex.android.platform.takephoto.model;

import java.io.Serializable;

public class CheckImgModel implements Serializable {
    private String DisplayName;
    private String Url;
    private int damageNum;//损伤数量
    private int bumpNum;//磕碰数量

    /**
     * Leaves both strings null and both counters at zero; the two-argument constructor below
     * likewise leaves the counters at zero until their setters are called.
     */
    public CheckImgModel() {
        super();
    }

    public CheckImgModel(String displayName, String url) {
        DisplayName = displayName;
        Url = url;
    }

    public int getDamageNum() {
        return damageNum;
    }

    public void setDamageNum(int damageNum) {
        this.damageNum = damageNum;
    }

    public int getBumpNum() {
        return bumpNum;
    }

    public void setBumpNum(int bumpNum) {
        this.bumpNum = bumpNum;
    }

    public String getDisplayName() {
        return DisplayName;
    }

    public void setDisplayName(String displayName) {
        DisplayName = displayName;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }
}
