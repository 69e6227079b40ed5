/*
 * Builds a vehicle-model list item, either empty or from a JSON object, copying text fields with
 * optString and normalising tireSize into a list whether the source holds an array or a single
 * value. Once built, the item is read and changed only through plain getters and setters.
 */
package com.dortemex.android.business.web.common.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 车型列表项的数据模型
 */

public class VinSearchItemModel implements Serializable {
    private String paiLiang;
    private String vehicle;
    private String salesName;
    private ArrayList<String> tireSize;
    private String brand;
    private String vehicleId;
    private String tid;
    private String nian;

    /**
     * Leaves every field null, tireSize included, so code reading the list must handle null for
     * items built this way.
     */
    public VinSearchItemModel() {
    }

    /**
     * 构造函数
     * @param object 对象
     */
    public VinSearchItemModel(JSONObject object) {
        // optString returns an empty string instead of null for a missing key, so absent fields
        // become empty strings rather than null.
        this.paiLiang = object.optString("paiLiang");
        this.vehicle = object.optString("vehicle");
        this.salesName = object.optString("salesName");
        // tireSize 可能返回数据是数组，也可能是标量，而且标量的属性键为tireSize
        tireSize = new ArrayList<>();
        // optJSONArray returns null when the value is missing or not an array, which sends parsing
        // to the single-value branch.
        JSONArray array = object.optJSONArray("tireSize");
        if (array != null) {
            int count = array.length();
            for (int i = 0; i < count; i++) {
                // Each element is read as text, so an array like ["a", 7] yields the two strings
                // "a" and "7".
                String sizeString = array.optString(i);
                if (sizeString != null) {
                    tireSize.add(sizeString);
                }
            }
        } else {
            // Because optString never returns null, this branch always adds exactly one entry, an
            // empty string when tireSize is absent.
            String sizeString = object.optString("tireSize");
            if (sizeString != null) {
                tireSize.add(sizeString);
            }
        }
        this.brand = object.optString("brand");
        this.vehicleId = object.optString("vehicleId");
        this.tid = object.optString("tid");
        this.nian = object.optString("nian");
    }

    public String getPaiLiang() {
        return paiLiang;
    }

    public void setPaiLiang(String paiLiang) {
        this.paiLiang = paiLiang;
    }

    public String getVehicle() {
        return vehicle;
    }

    public void setVehicle(String vehicle) {
        this.vehicle = vehicle;
    }

    public String getSalesName() {
        return salesName;
    }

    public void setSalesName(String salesName) {
        this.salesName = salesName;
    }

    public ArrayList<String> getTireSize() {
        return tireSize;
    }

    public void setTireSize(ArrayList<String> tireSize) {
        this.tireSize = tireSize;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getNian() {
        return nian;
    }

    public void setNian(String nian) {
        this.nian = nian;
    }
}
