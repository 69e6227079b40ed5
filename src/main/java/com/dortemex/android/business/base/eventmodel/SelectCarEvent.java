/*
 * Carries the result of a car selection: a status, the chosen CarBrandModel, a VIN and a VIN image
 * path. It does not extend BaseEvent and keeps its own status field.
 */
package com.dortemex.android.business.base.eventmodel;

import com.dortemex.android.business.base.model.CarBrandModel;

public class SelectCarEvent {

    private int status;
    private CarBrandModel carBrandModel;
    private String vin, vinImg;

    /**
     * Leaves status 0 and every reference null until the setters are called.
     */
    public SelectCarEvent() {
    }

    public SelectCarEvent(int status, CarBrandModel carBrandModel, String vin, String vinImg) {
        this.status = status;
        this.carBrandModel = carBrandModel;
        this.vin = vin;
        this.vinImg = vinImg;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public CarBrandModel getCarBrandModel() {
        return carBrandModel;
    }

    public void setCarBrandModel(CarBrandModel carBrandModel) {
        this.carBrandModel = carBrandModel;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getVinImg() {
        return vinImg;
    }

    public void setVinImg(String vinImg) {
        this.vinImg = vinImg;
    }
}
