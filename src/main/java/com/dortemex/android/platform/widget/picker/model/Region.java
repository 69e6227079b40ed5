/*
 * Holds one region: its name, its level, its own id and a province id, with plain getters and
 * setters. Serializable lets it be placed in an Intent or Bundle.
 */
package com.dortemex.android.platform.widget.picker.model;

import java.io.Serializable;

public class Region implements Serializable {

    String RegionName;//地名

    int region;//等级

    int RegionID;

    int ProvinceId;


    public Region() {
    }

    /**
     * Both ids are left at 0 until their setters are called.
     */
    public Region(String regionName, int region) {
        RegionName = regionName;
        this.region = region;
    }

    public String getRegionName() {
        return RegionName;
    }

    public void setRegionName(String regionName) {
        RegionName = regionName;
    }

    public int getRegion() {
        return region;
    }

    public void setRegion(int region) {
        this.region = region;
    }

    public int getRegionID() {
        return RegionID;
    }

    public void setRegionID(int regionID) {
        RegionID = regionID;
    }

    public int getProvinceId() {
        return ProvinceId;
    }

    public void setProvinceId(int provinceId) {
        ProvinceId = provinceId;
    }
}
