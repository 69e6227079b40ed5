/*
 * Serializable tally of a check's results as three ints, plus one image address string.
 */
package com.dortemex.android.business.checkcar.threecheck.model;

import java.io.Serializable;

/**
 * Counts of normal, abnormal and unchecked items of a check, and the signature image URL.
 */
public class ThreeCheckStatisticsModel implements Serializable {

    /**
     * The primitive counts read 0 when unset; nothing here keeps them non-negative or checks their
     * sum against an item total.
     */
    private int normal;
    private int abnormal;
    private int noNeed;
    private String url;

    public int getNormal() {
        return normal;
    }

    public void setNormal(int normal) {
        this.normal = normal;
    }

    public int getAbnormal() {
        return abnormal;
    }

    public void setAbnormal(int abnormal) {
        this.abnormal = abnormal;
    }

    public int getNoNeed() {
        return noNeed;
    }

    public void setNoNeed(int noNeed) {
        this.noNeed = noNeed;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
