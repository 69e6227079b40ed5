/*
 * Holds one vehicle-and-customer record as mutable fields, each with a getter and a setter, and
 * has no validation. Every value except shopId is a String, so mileage, year and dates are kept as
 * text and nothing is parsed here. The only getter that does any work is getUserEncryptTel, which
 * prefers userTelCry over userEncryptTel, so those two phone fields have to be read together.
 */
package com.dortemex.android.business.checkcar.online2.model;

import com.dortemex.android.lib.util.CheckNull;

/**
 * Has only the implicit no-argument constructor, so every field keeps its default value until a
 * setter runs.
 */
public class ExceptionCarInfo {

    /**
     * This is a primitive int, so an unset value reads as 0 rather than null.
     */
    private int shopId;

    /**
     * 客户手机号
     */
    private String userTel;

    /**
     * 客户手机号-新加密
     */
    private String userEncryptTel;
    /**
     * Second encrypted phone value. When CheckNull.checkNotNull accepts it, it takes priority over
     * userEncryptTel in getUserEncryptTel.
     */
    private String userTelCry;

    /**
     * 车牌
     */
    private String carPlate;

    /**
     * 车类型
     */
    private String carType;

    /**
     * 车品牌
     */
    private String carBrand;

    /**
     * 车品牌logo
     */
    private String carBrandUrl;

    /**
     * 里程
     */
    private String totalMileage;

    /**
     * 门店销售名称
     */
    private String salesName;

    /**
     * 车系
     */
    private String vehicle;

    /**
     * 巡检vid
     */
    private String recId;

    /**
     * 车系id
     */
    private String vehicleId;

    /**
     * craft___carId
     */
    private String carId;

    /**
     * craft___tid
     */
    private String tid;

    /**
     * 排量
     */
    private String paiLiang;

    /**
     * 车年份
     */
    private String nian;

    /**
     * 车架号
     */
    private String vinCode;

    /**
     * 车状态
     */
    private String status;

    /**
     * 车生产日期
     */
    private String carProperties;

    /**
     * 技师编号
     */
    private String userId;
    /**
     * 技师名称
     */
    private String userName;
    /**
     * 技师类型
     */
    private String userType;

    /**
     * 客户类型
     */
    private String checkFirstId;

    /**
     * 服务类型
     */
    private String checkSecondId;

    /**
     * 报单类型
     */
    private String checkThirdId;

    /**
     * Stored as a String with no format applied or checked.
     */
    private String inTime;

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public int getShopId() {
        return shopId;
    }

    public void setUserTel(String userTel) {
        this.userTel = userTel;
    }

    public String getUserTel() {
        return userTel;
    }

    /**
     * Returns userTelCry when CheckNull.checkNotNull accepts it, and falls back to userEncryptTel
     * otherwise. Example: with userEncryptTel "a" and userTelCry "b", the result is "b" if the
     * check accepts "b" and "a" if it does not.
     */
    public String getUserEncryptTel() {
        if (CheckNull.checkNotNull(userTelCry)) {
            return userTelCry;
        } else {
            return userEncryptTel;
        }
    }

    /**
     * A value set here is returned by getUserEncryptTel only while userTelCry fails the CheckNull
     * check, so setting both can leave this one unseen.
     */
    public void setUserEncryptTel(String userEncryptTel) {
        this.userEncryptTel = userEncryptTel;
    }

    /**
     * Returns the raw field without the fallback, so the result can differ from getUserEncryptTel.
     */
    public String getUserTelCry() {
        return userTelCry;
    }

    /**
     * A value that passes the check changes what getUserEncryptTel returns, even if userEncryptTel
     * was set earlier.
     */
    public void setUserTelCry(String userTelCry) {
        this.userTelCry = userTelCry;
    }

    public void setCarPlate(String carPlate) {
        this.carPlate = carPlate;
    }

    public String getCarPlate() {
        return carPlate;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarBrand(String carBrand) {
        this.carBrand = carBrand;
    }

    public String getCarBrand() {
        return carBrand;
    }

    public void setCarBrandUrl(String carBrandUrl) {
        this.carBrandUrl = carBrandUrl;
    }

    public String getCarBrandUrl() {
        return carBrandUrl;
    }

    /**
     * Mileage is kept exactly as passed, with no numeric conversion or range check.
     */
    public void setTotalMileage(String totalMileage) {
        this.totalMileage = totalMileage;
    }

    public String getTotalMileage() {
        return totalMileage;
    }

    public void setSalesName(String salesName) {
        this.salesName = salesName;
    }

    public String getSalesName() {
        return salesName;
    }

    public void setVehicle(String vehicle) {
        this.vehicle = vehicle;
    }

    public String getVehicle() {
        return vehicle;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    public String getRecId() {
        return recId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getCarId() {
        return carId;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTid() {
        return tid;
    }

    public void setPaiLiang(String paiLiang) {
        this.paiLiang = paiLiang;
    }

    public String getPaiLiang() {
        return paiLiang;
    }

    /**
     * The year is stored as text, with no check that it forms a valid year.
     */
    public void setNian(String nian) {
        this.nian = nian;
    }

    public String getNian() {
        return nian;
    }

    /**
     * Stored as passed, without trimming, case change or length check.
     */
    public void setVinCode(String vinCode) {
        this.vinCode = vinCode;
    }

    public String getVinCode() {
        return vinCode;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setCarProperties(String carProperties) {
        this.carProperties = carProperties;
    }

    public String getCarProperties() {
        return carProperties;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUserType() {
        return userType;
    }

    /**
     * Any string, including null, is accepted as is.
     */
    public void setCheckFirstId(String checkFirstId) {
        this.checkFirstId = checkFirstId;
    }

    public String getCheckFirstId() {
        return checkFirstId;
    }

    public void setCheckSecondId(String checkSecondId) {
        this.checkSecondId = checkSecondId;
    }

    public String getCheckSecondId() {
        return checkSecondId;
    }

    public void setCheckThirdId(String checkThirdId) {
        this.checkThirdId = checkThirdId;
    }

    public String getCheckThirdId() {
        return checkThirdId;
    }

    public void setInTime(String inTime) {
        this.inTime = inTime;
    }

    /**
     * Returns the raw string, which is null if setInTime was never called.
     */
    public String getInTime() {
        return this.inTime;
    }
}
