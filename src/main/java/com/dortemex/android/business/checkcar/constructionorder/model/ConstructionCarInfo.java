/*
 * Plain bean of six strings with getter and setter pairs and no parsing or formatting; every field
 * starts null.
 */
package com.dortemex.android.business.checkcar.constructionorder.model;

import java.io.Serializable;

/**
 * The car of a construction order (plate, brand "maker - brand", model, sales name, mileage).
 */
public class ConstructionCarInfo implements Serializable {
    private String carPlate;
    /**
     * Already a single combined string, not split into maker and brand here.
     */
    private String brand;
    /**
     * Address of the brand icon image, kept apart from the brand text.
     */
    private String brandIconUrl;
    private String vehicle;
    private String salesName;
    /**
     * Mileage held as text, not a number, so it is shown as received and no unit or arithmetic is
     * applied here.
     */
    private String totalMileage;

    public String getCarPlate() {
        return carPlate;
    }

    public void setCarPlate(String carPlate) {
        this.carPlate = carPlate;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getBrandIconUrl() {
        return brandIconUrl;
    }

    public void setBrandIconUrl(String brandIconUrl) {
        this.brandIconUrl = brandIconUrl;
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

    public String getTotalMileage() {
        return totalMileage;
    }

    public void setTotalMileage(String totalMileage) {
        this.totalMileage = totalMileage;
    }

}
