/*
 * Holds the check list page's customer and vehicle fields as public strings with no accessors; the
 * mileage stays text too.
 */
package com.dortemex.android.business.checkcar.online2.model;

import java.io.Serializable;

/**
 * 上检清单页的客户及车辆信息
 */
public class UserAndCarInfoModel implements Serializable {
    public String carBrandUrl;
    public String vehicle;
    public String salesName;
    public String carPlate;
    public String totalMileage;
    /** 客户手机号 */
    public String userTel;
    /** 客户手机号-加密 */
    public String userEncryptTel;
}
