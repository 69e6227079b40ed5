/*
 * Order details for a service's insurance photo step: service name, vehicle, customer phone in
 * plain, encrypted and masked forms, sales adviser, plate, brand icon and order id. Photo types
 * are kept in a list, and getPhotoStatus folds their per-type flags into one result.
 */
package com.dortemex.android.business.checkcar.wash.model;

import com.dortemex.android.lib.util.CheckNull;

import java.util.List;

public class CarWashWorkServiceInsurancePhotosModel {
    private String name; //服务名称
    private String vehicle; //车辆车型
    private String userTel; //用户手机号
    private String userEncryptTel; //用户手机号加密电话
    private String userMaskTel; //用户手机号掩码电话
    private String salesName; //销售顾问
    private String carPlate; //车牌号
    private String brandIconUrl; //车辆logo
    private String orderId; //工单ID
    /**
     * The photosStatus of each entry feeds getPhotoStatus below.
     */
    private List<CarWashWorkServicePhotoInfoModel> pictureTypes; //图片

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVehicle() {
        return vehicle;
    }

    public void setVehicle(String vehicle) {
        this.vehicle = vehicle;
    }

    public String getUserTel() {
        return userTel;
    }

    public void setUserTel(String userTel) {
        this.userTel = userTel;
    }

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

    public String getSalesName() {
        return salesName;
    }

    public void setSalesName(String salesName) {
        this.salesName = salesName;
    }

    public String getCarPlate() {
        return carPlate;
    }

    public void setCarPlate(String carPlate) {
        this.carPlate = carPlate;
    }

    public String getBrandIconUrl() {
        return brandIconUrl;
    }

    public void setBrandIconUrl(String brandIconUrl) {
        this.brandIconUrl = brandIconUrl;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public List<CarWashWorkServicePhotoInfoModel> getPictureTypes() {
        return pictureTypes;
    }

    public void setPictureTypes(List<CarWashWorkServicePhotoInfoModel> pictureTypes) {
        this.pictureTypes = pictureTypes;
    }

    /**
     * Returns true at once when CheckNull.checkNull reports the list as null. Otherwise it returns
     * false at the first non-null entry whose photosStatus is false, and true if no such entry
     * exists. Example: flags [true, null entry, false] give false, while [true, true] give true.
     */
    public boolean getPhotoStatus(){
        if (CheckNull.checkNull(pictureTypes)){
            return true;
        }
        for (CarWashWorkServicePhotoInfoModel model:pictureTypes
             ) {
            // A null element is skipped rather than dereferenced, so it neither blocks nor counts.
            if (model!=null && !model.getPhotosStatus()){
                return false;
            }
        }
        return true;
    }
}
