/*
 * Holds a customer's contact, identity and vehicle details as strings plus an int gender and user
 * type, with plain accessors; most strings start empty while the last three start null.
 */
package com.dortemex.android.business.base.model.customer;

import java.io.Serializable;

public class CustomerModel implements Serializable {

    /**
     * Stored as a raw int with no range check; an unset model reports 0.
     */
    private int Gender;
    /**
     * Like Gender, an unchecked int that stays 0 until setUserType runs.
     */
    private int userType;
    //顾客姓名
    private String UserName = "";
    // 座机号码
    private String Telphone = "";
    //淘宝ID
    private String TaoBaoId = "";
    //电子邮箱
    private String Email = "";
    //手机号码
    private String Cellphone = "";
    //车辆品牌
    private String CarBrand = "";
    //车牌号
    private String CarPlate = "";
    //车辆车系
    private String CarType = "";
    //车主电话
    private String UserTel = "";
    //证件号码
    private String UserID = "";
    //车主地址
    private String Address = "";
    //驾驶证有效期
    private String DriverLicenseValid = "";
    /**
     * Like the fields above, starts as an empty string so a fresh model's getters return "" rather
     * than null; no setter rejects null, so passing null undoes that.
     */
    private String IDCard = "";

    /**
     * Setters store the argument as is, with no trimming or validation, so a null here makes
     * getUserName return null.
     */
    public void setUserName(String userName) {
        this.UserName = userName;
    }

    public void setTelphone(String telphone) {
        this.Telphone = telphone;
    }

    public void setTaoBaoId(String taoBaoId) {
        this.TaoBaoId = taoBaoId;
    }

    public void setEmail(String email) {
        this.Email = email;
    }

    public void setGender(int gender) {
        this.Gender = gender;
    }

    public void setCellphone(String cellphone) {
        this.Cellphone = cellphone;
    }

    public String getUserName() {
        return UserName;
    }

    public String getTelphone() {
        return Telphone;
    }

    public String getTaoBaoId() {
        return TaoBaoId;
    }

    public String getEmail() {
        return Email;
    }

    public int getGender() {
        return Gender;
    }

    public String getCellphone() {
        return Cellphone;
    }

    public String getCarBrand() {
        return CarBrand;
    }

    public void setCarBrand(String carBrand) {
        CarBrand = carBrand;
    }

    public String getCarPlate() {
        return CarPlate;
    }

    public void setCarPlate(String carPlate) {
        CarPlate = carPlate;
    }

    public String getCarType() {
        return CarType;
    }

    public void setCarType(String carType) {
        CarType = carType;
    }

    public String getUserTel() {
        return UserTel;
    }

    public void setUserTel(String userTel) {
        UserTel = userTel;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getDriverLicenseValid() {
        return DriverLicenseValid;
    }

    public void setDriverLicenseValid(String driverLicenseValid) {
        DriverLicenseValid = driverLicenseValid;
    }

    public String getIDCard() {
        return IDCard;
    }

    /**
     * Needs this.IDCard because the parameter shares the field's name; without it the assignment
     * would write the parameter to itself.
     */
    public void setIDCard(String IDCard) {
        this.IDCard = IDCard;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * These three start null, unlike the strings above, so callers need a null check; the class
     * only stores what it is given and does no encrypting or masking itself.
     */
    private String userEncryptTel;
    private String userMaskTel;
    private String userEncryptName;

    public String getUserEncryptTel() {
        return userEncryptTel;
    }

    public void setUserEncryptTel(String userEncryptTel) {
        this.userEncryptTel = userEncryptTel;
    }

    public String getUserMaskTel() {
        return userMaskTel;
    }

    public void setUserMaskTel(String userMaskTel) {
        this.userMaskTel = userMaskTel;
    }

    public String getUserEncryptName() {
        return userEncryptName;
    }

    public void setUserEncryptName(String userEncryptName) {
        this.userEncryptName = userEncryptName;
    }
}
