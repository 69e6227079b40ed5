/*
 * Bean filled from the params JSON, with the H5 field and the select-car fields side by side. All
 * fields are objects and start null, so a reader of one group finds null in the other unless both
 * were set.
 */
package com.dortemex.android.business.base.router.model;

import com.dortemex.android.business.base.model.CarBrandModel;

import java.io.Serializable;

/**
 * The JSON of a route's "params" query value (RouterHelper.parseParams): either an H5 page config,
 * or a chosen car with its customer for the select-car pages.
 */
public class RouterParamsModel implements Serializable {

    /**
     * Stays null until setH5Config runs; carInfo and the customer fields do not depend on it.
     */
    private RouterH5Config h5Config;
    private CarBrandModel carInfo;
    /**
     * Kept as text exactly as set; no value is checked here.
     */
    private String choosedType;
    private String userId;
    private String recId;
    private String userName;
    private String userTel;

    public RouterH5Config getH5Config() {
        return h5Config;
    }

    public void setH5Config(RouterH5Config h5Config) {
        this.h5Config = h5Config;
    }

    public CarBrandModel getCarInfo() {
        return carInfo;
    }

    public void setCarInfo(CarBrandModel carInfo) {
        this.carInfo = carInfo;
    }

    public String getChoosedType() {
        return choosedType;
    }

    public void setChoosedType(String choosedType) {
        this.choosedType = choosedType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRecId() {
        return recId;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserTel() {
        return userTel;
    }

    public void setUserTel(String userTel) {
        this.userTel = userTel;
    }
}
