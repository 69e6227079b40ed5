/*
 * Holds one vehicle's data, such as brand, model, engine size, year, plate, VIN, tire sizes and
 * selection flags, as a Serializable bean whose setters store values without any checks. Some
 * values live in two fields, and four getters bridge these pairs: getPlateNumber and getCarNumber
 * fall back between plateNumber and CarNumber, and getLogoUrl and getBrandUrl fall back between
 * logoUrl and BrandUrl, each returning "" when neither field passes CheckNull.checkNotNull.
 * toString prints a subset of raw fields for debugging. toFluterJson copies fourteen values into a
 * fastjson JSONObject through the getters, so the URL fallback applies there as well.
 */
package com.dortemex.android.business.base.model;

import com.alibaba.fastjson.JSONObject;
import com.dortemex.android.lib.util.CheckNull;

import java.io.Serializable;
import java.util.List;

/**
 * The nested RequiredPropertyModel is Serializable as well, while Tires holds whatever List
 * instance the caller sets.
 */
public class CarBrandModel implements Serializable {
    /**
     * userId starts as null, unlike most String fields here, which start as "" so their getters
     * return an empty string rather than null until set.
     */
    private String userId;
    //车品牌
    private String Brand = "";
    //车品牌URL
    private String BrandUrl = "";
    //车型URL
    private String logoUrl = "";
    //车型ID
    private String PKID = "";
    //产品ID
    private String ProductID = "";
    //车型别
    private String Vehicle = "";
    //轮胎尺寸
    private List<String> Tires;
    //排量
    private String PaiLiang = "";
    //车型年
    private String ManufactureYear = "";
    //力洋产品型号ID
    private String LiYangID = "";
    /**
     * Read and written only through getCarSalesName and setCarSalesName; it is separate from
     * SalesName and neither falls back to the other.
     */
    private String CarSalesName = "";
    //外观名称
    private String SalesName = "";
    //轮胎数量
    private String Tire = "";
    //车牌号
    private String carNo = "";
    //VINCODE
    private String VIN = "";
    //发动机号
    private String engineNo = "";
    //CarId
    private String CarId = "";
    //vincode
    private String VinCode = "";
    //车牌号码
    private String CarNumber = "";
    //发动机
    private String EngineNo = "";
    //年份
    private String Nian = "";
    /**
     * Returned by getVehicleId and exported as "vehicleId" in toFluterJson.
     */
    private String VehicleId = "";
    /**
     * Selection flag read by isSelected; it is independent of the checked field, so setting one
     * leaves the other unchanged.
     */
    private boolean isSelected;
    //轮胎规格
    private String TireSizeForSingle = "";
    //轮胎尺寸
    private String TireSize = "";
    //TID
    private String TID = "";
    //轮胎推荐型号
    private String LiYangName = "";
    //规格属性
    private String PropertyList = "";
    //当前行驶里程
    private String TotalMileage = "";
    //汽车车架号
    private String CarFrameNo = "";
    //上次保养排量
    private String u_PaiLiang = "";
    //上次保养年
    private String u_Nian = "";
    //历史保养Id
    private String HistoryId = "";
    //原厂轮胎尺寸
    private String OriginalSize;
    /**
     * carPlate is separate from plateNumber and CarNumber: getCarPlate returns it as stored with
     * no fallback, and it starts as null.
     */
    private String carPlate;
    private boolean needConfirm;
    /**
     * enterprise and needConfirm default to false and have plain accessors.
     */
    private boolean enterprise;
    /**
     * Exported as the boolean "needCompleteCarInfo" in toFluterJson; defaults to false.
     */
    private boolean needCompleteCarInfo;
    /**
     * Starts as null, so getRequiredProperty returns null until setRequiredProperty is called and
     * callers must check before reading its flags.
     */
    private RequiredPropertyModel requiredProperty;
    /**
     * plateNoRegion starts as "" and is returned unchanged by getPlateNoRegion; it takes no part
     * in the plate-number fallbacks.
     */
    private String plateNoRegion= "";
    /**
     * plateNumber starts as null; it is read through getPlateNumber and also serves as the
     * fallback inside getCarNumber.
     */
    private String plateNumber;
    /**
     * lastMileage, tips and distance start as null and are plain pass-through properties.
     */
    private String lastMileage;
    private String tips;
    private String distance;
    /**
     * carType starts as "" and is exported as "carType" in toFluterJson.
     */
    private String carType = "";
    /**
     * InTime and InTimeShow are two independent strings; nothing here derives one from the other.
     */
    private String InTime = "";
    private String InTimeShow = "";
    /**
     * checked is a second boolean flag, separate from isSelected, and is included in neither
     * toString nor toFluterJson.
     */
    private boolean checked;

    public RequiredPropertyModel getRequiredProperty() {
        return requiredProperty;
    }

    public void setRequiredProperty(RequiredPropertyModel requiredProperty) {
        this.requiredProperty = requiredProperty;
    }

    public boolean isEnterprise() {
        return enterprise;
    }

    public void setEnterprise(boolean enterprise) {
        this.enterprise = enterprise;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPlateNumber() {
        // Returns plateNumber if it passes CheckNull.checkNotNull, else CarNumber if that passes,
        // else "". Example: plateNumber failing the check and CarNumber "X1" gives "X1"; both
        // failing gives "". getCarNumber tries the same fields in the opposite order, so the two
        // getters differ only when both are set.
        return CheckNull.checkNotNull(plateNumber) ? plateNumber : CheckNull.checkNotNull(CarNumber) ? CarNumber : "";
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public boolean isNeedConfirm() {
        return needConfirm;
    }

    public void setNeedConfirm(boolean needConfirm) {
        this.needConfirm = needConfirm;
    }

    public String getHistoryId() {
        return HistoryId;
    }

    public void setHistoryId(String historyId) {
        HistoryId = historyId;
    }

    public String getCarType() {
        return carType;
    }

    public String getLogoUrl() {
        // Prefers logoUrl, then BrandUrl, then ""; getBrandUrl uses the reverse order. If logoUrl
        // fails the check and BrandUrl is "b.png", both getters return "b.png".
        return CheckNull.checkNotNull(logoUrl) ? logoUrl : CheckNull.checkNotNull(BrandUrl) ? BrandUrl : "";
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getInTime() {
        return InTime;
    }

    public void setInTime(String inTime) {
        InTime = inTime;
    }

    public String getInTimeShow() {
        return InTimeShow;
    }

    public void setInTimeShow(String inTimeShow) {
        InTimeShow = inTimeShow;
    }

    public void setTID(String TID) {
        this.TID = TID;
    }

    public void setLiYangName(String liYangName) {
        LiYangName = liYangName;
    }

    public void setPropertyList(String propertyList) {
        PropertyList = propertyList;
    }

    public String getTID() {
        return TID;
    }

    public String getLiYangName() {
        return LiYangName;
    }

    public String getPropertyList() {
        return PropertyList;
    }

    public String getBrand() {
        return Brand;
    }

    public void setBrand(String brand) {
        Brand = brand;
    }

    public String getBrandUrl() {
        // Prefers BrandUrl, then logoUrl, then "". Because toFluterJson calls this getter, the
        // exported "brandUrl" can carry the logoUrl value when BrandUrl fails
        // CheckNull.checkNotNull.
        return CheckNull.checkNotNull(BrandUrl) ? BrandUrl : CheckNull.checkNotNull(logoUrl) ? logoUrl : "";
    }

    public void setBrandUrl(String brandUrl) {
        BrandUrl = brandUrl;
    }

    public String getPKID() {
        return PKID;
    }

    public void setPKID(String PKID) {
        this.PKID = PKID;
    }

    public String getProductID() {
        return ProductID;
    }

    public void setProductID(String productID) {
        ProductID = productID;
    }

    public String getVehicle() {
        return Vehicle;
    }

    public void setVehicle(String vehicle) {
        Vehicle = vehicle;
    }

    public List<String> getTires() {
        return Tires;
    }

    public void setTires(List<String> tires) {
        Tires = tires;
    }

    public String getPaiLiang() {
        return PaiLiang;
    }

    public void setPaiLiang(String paiLiang) {
        PaiLiang = paiLiang;
    }

    public String getManufactureYear() {
        return ManufactureYear;
    }

    public void setManufactureYear(String manufactureYear) {
        ManufactureYear = manufactureYear;
    }

    public String getLiYangID() {
        return LiYangID;
    }

    public void setLiYangID(String liYangID) {
        LiYangID = liYangID;
    }

    public String getSalesName() {
        return SalesName;
    }

    public void setSalesName(String salesName) {
        SalesName = salesName;
    }

    public String getTire() {
        return Tire;
    }

    public void setTire(String tire) {
        Tire = tire;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getVIN() {
        return VIN;
    }

    public void setVIN(String VIN) {
        this.VIN = VIN;
    }

    public String getEngineNo() {
        return engineNo;
    }

    public void setEngineNo(String engineNo) {
        this.engineNo = engineNo;
    }

    public String getNian() {
        return Nian;
    }

    public void setNian(String nian) {
        Nian = nian;
    }

    public String getCarId() {
        return CarId;
    }

    public void setCarId(String carId) {
        CarId = carId;
    }

    public String getVinCode() {
        return VinCode;
    }

    public void setVinCode(String vinCode) {
        VinCode = vinCode;
    }

    public String getCarNumber() {
        // Mirror of getPlateNumber with CarNumber tried first. With CarNumber "A" and plateNumber
        // "B", this returns "A" while getPlateNumber returns "B".
        return CheckNull.checkNotNull(CarNumber) ? CarNumber : CheckNull.checkNotNull(plateNumber) ? plateNumber : "";
    }

    public void setCarNumber(String carNumber) {
        CarNumber = carNumber;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getVehicleId() {
        return VehicleId;
    }

    public void setVehicleId(String vehicleId) {
        VehicleId = vehicleId;
    }

    public String getTireSizeForSingle() {
        return TireSizeForSingle;
    }

    public void setTireSizeForSingle(String tireSizeForSingle) {
        TireSizeForSingle = tireSizeForSingle;
    }

    public String getTireSize() {
        return TireSize;
    }

    public void setTireSize(String tireSize) {
        TireSize = tireSize;
    }

    public String getTotalMileage() {
        return TotalMileage;
    }

    public String getCarFrameNo() {
        return CarFrameNo;
    }

    public void setCarFrameNo(String carFrameNo) {
        CarFrameNo = carFrameNo;
    }

    public void setTotalMileage(String totalMileage) {
        TotalMileage = totalMileage;
    }

    public String getCarSalesName() {
        return CarSalesName;
    }

    public void setCarSalesName(String carSalesName) {
        CarSalesName = carSalesName;
    }

    public String getU_PaiLiang() {
        return u_PaiLiang;
    }

    public void setU_PaiLiang(String u_PaiLiang) {
        this.u_PaiLiang = u_PaiLiang;
    }

    public String getU_Nian() {
        return u_Nian;
    }

    public void setU_Nian(String u_Nian) {
        this.u_Nian = u_Nian;
    }

    public String getOriginalSize() {
        return OriginalSize;
    }

    public void setOriginalSize(String originalSize) {
        OriginalSize = originalSize;
    }
    public String getPlateNoRegion() {
        return plateNoRegion;
    }

    public void setPlateNoRegion(String plateNoRegion) {
        this.plateNoRegion = plateNoRegion;
    }

    public String getCarPlate() {
        return carPlate;
    }

    public void setCarPlate(String carPlate) {
        this.carPlate = carPlate;
    }

    public boolean isNeedCompleteCarInfo() {
        return needCompleteCarInfo;
    }

    public void setNeedCompleteCarInfo(boolean needCompleteCarInfo) {
        this.needCompleteCarInfo = needCompleteCarInfo;
    }

    public String getLastMileage() {
        return lastMileage;
    }

    public void setLastMileage(String lastMileage) {
        this.lastMileage = lastMileage;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    @Override
    public String toString() {
        // On any Exception while building the string, the stack trace is printed and
        // Object.toString() is returned instead, so such an exception is not passed to the caller.
        try {
            // Prints raw field values, not the fallback getters, and only a subset: userId,
            // logoUrl, CarSalesName and every field declared after PropertyList are left out. Null
            // values, including an unset Tires list, appear as the text null.
            return "CarBrandModel{" +
                    "Brand='" + Brand + '\'' +
                    ", BrandUrl='" + BrandUrl + '\'' +
                    ", PKID='" + PKID + '\'' +
                    ", ProductID='" + ProductID + '\'' +
                    ", Vehicle='" + Vehicle + '\'' +
                    ", Tires='" + Tires + '\'' +
                    ", PaiLiang='" + PaiLiang + '\'' +
                    ", ManufactureYear='" + ManufactureYear + '\'' +
                    ", LiYangID='" + LiYangID + '\'' +
                    ", SalesName='" + SalesName + '\'' +
                    ", Tire='" + Tire + '\'' +
                    ", carNo='" + carNo + '\'' +
                    ", VIN='" + VIN + '\'' +
                    ", engineNo='" + engineNo + '\'' +
                    ", CarId='" + CarId + '\'' +
                    ", VinCode='" + VinCode + '\'' +
                    ", CarNumber='" + CarNumber + '\'' +
                    ", EngineNo='" + EngineNo + '\'' +
                    ", Nian='" + Nian + '\'' +
                    ", Nian='" + Nian + '\'' +
                    ", VehicleId='" + VehicleId + '\'' +
                    ", isSelected='" + isSelected + '\'' +
                    ", TireSizeForSingle='" + TireSizeForSingle + '\'' +
                    ", TireSize='" + TireSize + '\'' +
                    ", TID='" + TID + '\'' +
                    ", LiYangName='" + LiYangName + '\'' +
                    ", PropertyList='" + PropertyList + '\'' +
                    '}';
        }catch (Exception e){
            e.printStackTrace();
            return super.toString();
        }
    }

    /**
     * Builds a new JSONObject on each call with fourteen lower-camel keys. Values come through the
     * getters, so "brandUrl" gets the BrandUrl-then-logoUrl fallback, while the other getters
     * return fields as stored, which can be null for carPlate.
     */
    public JSONObject toFluterJson() {
        JSONObject json = new JSONObject();
        json.put("brand", getBrand());
        json.put("brandUrl", getBrandUrl());
        json.put("vehicle", getVehicle());
        json.put("paiLiang", getPaiLiang());
        json.put("nian", getNian());
        json.put("salesName", getSalesName());
        json.put("vehicleId", getVehicleId());
        // Put as a boolean, not a String, so the JSON holds true or false.
        json.put("needCompleteCarInfo", isNeedCompleteCarInfo());
        json.put("tid", getTID());
        json.put("carId", getCarId());
        // Uses carPlate rather than getPlateNumber or getCarNumber, so a plate stored only in
        // plateNumber or CarNumber is not exported.
        json.put("carPlate", getCarPlate());
        json.put("vinCode", getVinCode());
        json.put("carType", getCarType());
        json.put("tireSizeForSingle", getTireSizeForSingle());
        return json;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * sourceWay is declared after the methods, starts as null and has only a plain getter and
     * setter.
     */
    private String sourceWay;

    public String getSourceWay() {
        return sourceWay;
    }

    public void setSourceWay(String sourceWay) {
        this.sourceWay = sourceWay;
    }
}
