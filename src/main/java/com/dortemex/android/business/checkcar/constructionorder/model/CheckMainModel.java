/*
 * Top-level bean of the construction order response. Both item lists hold
 * ConstructionCheckItemModel entries, the same type for check items and abnormal items, and the
 * car is a nested ConstructionCarInfo. Every member is a plain field with a getter and setter, so
 * Java serialization of an order also walks the nested car and item objects.
 */
package com.dortemex.android.business.checkcar.constructionorder.model;

import java.io.Serializable;
import java.util.List;

/**
 * The construction order: dispatch, technicians, customer phone numbers, car, check items and abnormal items.
 */
public class CheckMainModel implements Serializable {
    private String workProcessId;
    private String dispatchTime;
    /**
     * Plain strings, one per technician; the list is null until set rather than empty.
     */
    private List<String> techList;
    /**
     * Three phone fields kept side by side: userTel, an encrypted form and a masked form. None is
     * derived from another here, so each must be set on its own.
     */
    private String userTel;
    private String userEncryptTel;
    private String userMaskTel;
    private ConstructionCarInfo carInfo;
    /**
     * Same element type as errorItemList; ConstructionCheckItemModel records which fields each
     * kind of item fills.
     */
    private List<ConstructionCheckItemModel> checkItemList;
    private List<ConstructionCheckItemModel> errorItemList;

    public String getWorkProcessId() {
        return workProcessId;
    }

    public void setWorkProcessId(String workProcessId) {
        this.workProcessId = workProcessId;
    }

    public String getDispatchTime() {
        return dispatchTime;
    }

    public void setDispatchTime(String dispatchTime) {
        this.dispatchTime = dispatchTime;
    }

    public List<String> getTechList() {
        return techList;
    }

    public void setTechList(List<String> techList) {
        this.techList = techList;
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

    public ConstructionCarInfo getCarInfo() {
        return carInfo;
    }

    public void setCarInfo(ConstructionCarInfo carInfo) {
        this.carInfo = carInfo;
    }

    public List<ConstructionCheckItemModel> getCheckItemList() {
        return checkItemList;
    }

    public void setCheckItemList(List<ConstructionCheckItemModel> checkItemList) {
        this.checkItemList = checkItemList;
    }

    public List<ConstructionCheckItemModel> getErrorItemList() {
        return errorItemList;
    }

    public void setErrorItemList(List<ConstructionCheckItemModel> errorItemList) {
        this.errorItemList = errorItemList;
    }

}
