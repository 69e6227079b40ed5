/*
 * A plain data holder for one car record: VIN, plate, brand and brand image URL, vehicle and
 * record ids, owner details, three check ids, mileage, status and entry time. It has no logic.
 * Each field has a public getter and setter that store and return the value unchanged, with no
 * validation, trimming or defaults. Every field is a String except shopId, so unset fields read
 * back as null and shopId as 0. Numbers and times such as mileage and inTime stay text, and any
 * parsing is left to the caller.
 */
package com.dortemex.android.business.web.main.model;

public class ExceptionCarInfo {

    private String vinCode;
    private String tid;
    private String paiLiang;
    private String carBrand;
    private String nian;
    private String carType;
    private String status;
    private String salesName;
    private String carProperties;
    private String inTime;
    private String userId;
    private String userName;
    private String userTel;
    private String checkFirstId;
    private String checkSecondId;
    private String checkThirdId;
    private String userType;
    private String totalMileage;
    private String vehicle;
    /**
     * The only primitive field, so it defaults to 0 rather than null when never set; callers
     * cannot tell "no shop" apart from a real shop id of 0.
     */
    private int shopId;
    private String carId;

    /**
     * Declared above its backing field, which Java allows; returns null until setCarBrandUrl is
     * called.
     */
    public String getCarBrandUrl() {
        return carBrandUrl;
    }

    public void setCarBrandUrl(String carBrandUrl) {
        this.carBrandUrl = carBrandUrl;
    }

    private String carBrandUrl;
    private String carPlate;
    private String vehicleId;
    private String recId;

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

    /**
     * Mileage is kept as text, so a value such as "12000" must be parsed before any arithmetic or
     * numeric comparison.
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

    public void setNian(String nian) {
        this.nian = nian;
    }

    public String getNian() {
        return nian;
    }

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
     * The three check ids are independent strings; nothing here links them or requires them to be
     * set in order.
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


    /**
     * Entry time is stored as a raw string in whatever format the setter was given; no date
     * parsing happens here.
     */
    public void setInTime(String inTime) {
        this.inTime = inTime;
    }

    public String getInTime() {
        return inTime;
    }


}
