/*
 * Holds a user's and a car's details as nineteen string fields and can be passed both as an
 * Android Parcelable and through Java serialization. writeToParcel writes thirteen fields in a
 * fixed order, and the Parcel constructor reads them back in the same order. The CREATOR field
 * lets the platform rebuild instances from a Parcel. Java serialization covers all nineteen
 * fields, but a Parcel round trip restores only the thirteen it writes, and the other six come
 * back null.
 */
package com.dortemex.android.business.checkcar.threecheck.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class UserCarSimpleInfo implements Parcelable, Serializable {



    /**
     * Protected, so empty instances can only be created from this package or from subclasses. Such
     * callers then fill the fields through the setters.
     */
    protected UserCarSimpleInfo() {
    }

    /**
     * Reads thirteen strings in exactly the order writeToParcel writes them. A Parcel has no field
     * names, so if the two orders differ, values land in the wrong fields. For example, swapping
     * the first two reads would put the brand into vehicleAndNian.
     */
    protected UserCarSimpleInfo(Parcel in) {
        // Reads first because vehicleAndNian is written first.
        vehicleAndNian = in.readString();
        carBrand = in.readString();
        carBrandUrl = in.readString();
        carPlate = in.readString();
        carType = in.readString();
        salesName = in.readString();
        totalMileage = in.readString();
        userTel = in.readString();
        vehicle = in.readString();
        vinCode = in.readString();
        vin = in.readString();
        // After a Parcel round trip, tid, plateNoRegion, year, displacement, tireSize and
        // encryptPhone stay null, because they are not read here.
        carId = in.readString();
        vehicleId = in.readString();
    }

    /**
     * Writes thirteen strings. Adding a field to this list requires a matching read at the same
     * position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Written first, so it must stay the first read in the constructor.
        dest.writeString(vehicleAndNian);
        dest.writeString(carBrand);
        dest.writeString(carBrandUrl);
        dest.writeString(carPlate);
        dest.writeString(carType);
        dest.writeString(salesName);
        dest.writeString(totalMileage);
        dest.writeString(userTel);
        dest.writeString(vehicle);
        dest.writeString(vinCode);
        dest.writeString(vin);
        dest.writeString(carId);
        // Last write, matched by the last read of vehicleId.
        dest.writeString(vehicleId);
    }

    /**
     * Returns 0 because only strings are written, and no file descriptors are included.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Android Parcelable contract requires a public static field named CREATOR. Renaming it
     * stops the platform from rebuilding this type from a Parcel.
     */
    public static final Creator<UserCarSimpleInfo> CREATOR = new Creator<UserCarSimpleInfo>() {
        @Override
        public UserCarSimpleInfo createFromParcel(Parcel in) {
            // Delegates to the protected Parcel constructor, which is what keeps the read order in
            // one place.
            return new UserCarSimpleInfo(in);
        }

        @Override
        public UserCarSimpleInfo[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new UserCarSimpleInfo[size];
        }
    };

    /* 品牌*/
    private String carBrand;
    /*车标链接*/
    private String carBrandUrl;
    /*车牌号*/
    private String carPlate;
    /*车类型*/
    private String carType;
    /*车型*/
    private String salesName;
    /*总里程*/
    private String totalMileage;
    /*用户电话*/
    private String userTel;
    /**
     * Parceled in the ninth position.
     */
    private String vehicle;
    /*车架号*/
    private String vinCode;
    /**
     * Stored and parceled separately from vinCode. No code here keeps the two equal.
     */
    private String vin;
    /*第三方品牌id标识*/
    private String tid;
    /*车牌号框id*/
    private String plateNoRegion;
    /**
     * Parceled as the twelfth string, between vin and vehicleId.
     */
    private String carId;
    /*选中车型id**/
    private String vehicleId;
    /*年款**/
    private String year;
    //（排量+产地+装载方式）
    private String vehicleAndNian;
    /*排量*/
    private String displacement;
    /*轮胎型号*/
    private String tireSize;

    /*预约进厂的手机号（加密）*/
    private String encryptPhone;

    public String getCarBrand() {
        return carBrand;
    }

    public void setCarBrand(String carBrand) {
        this.carBrand = carBrand;
    }


    /**
     * The Parcel round trip does not carry plateNoRegion, so this returns null on an instance
     * rebuilt from a Parcel.
     */
    public String getPlateNoRegion() {
        return plateNoRegion;
    }

    public void setPlateNoRegion(String plateNoRegion) {
        this.plateNoRegion = plateNoRegion;
    }

    public String getCarBrandUrl() {
        return carBrandUrl;
    }

    public void setCarBrandUrl(String carBrandUrl) {
        this.carBrandUrl = carBrandUrl;
    }

    public String getCarPlate() {
        return carPlate;
    }

    public void setCarPlate(String carPlate) {
        this.carPlate = carPlate;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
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

    public String getUserTel() {
        return userTel;
    }

    public void setUserTel(String userTel) {
        this.userTel = userTel;
    }

    public String getVehicle() {
        return vehicle;
    }

    public void setVehicle(String vehicle) {
        this.vehicle = vehicle;
    }

    public String getVinCode() {
        return vinCode;
    }

    public void setVinCode(String vinCode) {
        this.vinCode = vinCode;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    /**
     * The Parcel round trip does not carry tid either, so this returns null after unparceling.
     */
    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    /**
     * year, displacement and tireSize are among the six fields the Parcel skips.
     */
    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getDisplacement() {
        return displacement;
    }

    public void setDisplacement(String displacement) {
        this.displacement = displacement;
    }

    public String getTireSize() {
        return tireSize;
    }

    public void setTireSize(String tireSize) {
        this.tireSize = tireSize;
    }

    public String getVehicleAndNian() {
        return vehicleAndNian;
    }

    public void setVehicleAndNian(String vehicleAndNian) {
        this.vehicleAndNian = vehicleAndNian;
    }

    /**
     * Not carried by the Parcel, though it is kept by Java serialization.
     */
    public String getEncryptPhone() {
        return encryptPhone;
    }

    public void setEncryptPhone(String encryptPhone) {
        this.encryptPhone = encryptPhone;
    }
}
