/*
 * Serializable holder for vehicle data returned by the backend: total mileage, year, displacement,
 * several identifiers, a property list, and brand, sales and vehicle names. All members are plain
 * field access except the property list getter, which creates its list on demand.
 */
package com.dortemex.android.business.checkcar.threecheck.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *  后台返回的车辆信息
 */
public class CarModel implements Serializable  {

    /**
     * An int, so it reads 0 until set, the same as an explicit zero mileage.
     */
    private int Distance;// 总里程
    private String Nian;// 年份
    private String PaiLiang;// 排量
    private String Tid;
    private String VehicleId;
    /**
     * Stays null until set or until getProperties is first called.
     */
    private List<PropertyList> Properties;
    private String brand;
    private String salesName;
    private String vehicle;

    public int getDistance() {
        return Distance;
    }

    public void setDistance(int Distance) {
        this.Distance = Distance;
    }

    public String getNian() {
        return Nian;
    }

    public void setNian(String Nian) {
        this.Nian = Nian;
    }

    public String getPaiLiang() {
        return PaiLiang;
    }

    public void setPaiLiang(String PaiLiang) {
        this.PaiLiang = PaiLiang;
    }

    public String getTid() {
        return Tid;
    }

    public void setTid(String Tid) {
        this.Tid = Tid;
    }

    public String getVehicleId() {
        return VehicleId;
    }

    public void setVehicleId(String VehicleId) {
        this.VehicleId = VehicleId;
    }

    /**
     * Never returns null. On the first call with no list set, it creates an empty ArrayList and
     * stores it in the field, so items a caller adds to the returned list stay in this model.
     * Later calls return that same list.
     */
    public List<PropertyList> getProperties() {
        if (Properties == null){
            Properties = new ArrayList<>();
        }
        return Properties;
    }

    /**
     * A null argument is accepted; the next getProperties call then replaces it with a fresh empty
     * list.
     */
    public void setProperties(List<PropertyList> Properties) {
        this.Properties = Properties;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getSalesName() {
        return salesName;
    }

    public void setSalesName(String salesName) {
        this.salesName = salesName;
    }

    public String getVehicle() {
        return vehicle;
    }

    public void setVehicle(String vehicle) {
        this.vehicle = vehicle;
    }

}
