package com.dortemex.android.business.checkcar.online.model;

import java.io.Serializable;

/** A check project that can still be appended; the DIY row opens manual creation. */
public class OnlineCheckOtherProjectModel implements Serializable {
    private int pkid;
    private String name;
    private int checkItemCount;
    private boolean DIY;

    public OnlineCheckOtherProjectModel(int id, String name, int checkItemCount, boolean DIY) {
        this.pkid = id;
        this.name = name;
        this.checkItemCount = checkItemCount;
        this.DIY = DIY;
    }

    /** 套餐 id，追加时随 packageIds 一起提交 */
    public int getPkid() {
        return pkid;
    }

    public String getName() {
        return name;
    }

    public int getCheckItemCount() {
        return checkItemCount;
    }

    public boolean isDIY() {
        return DIY;
    }

    /** for the packages parsed from the main data */
    public OnlineCheckOtherProjectModel() {
    }

    public void setPkid(int pkid) {
        this.pkid = pkid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCheckItemCount(int checkItemCount) {
        this.checkItemCount = checkItemCount;
    }

    public void setDIY(boolean DIY) {
        this.DIY = DIY;
    }
}
