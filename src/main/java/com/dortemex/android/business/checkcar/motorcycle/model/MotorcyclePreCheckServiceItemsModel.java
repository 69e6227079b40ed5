/*
 * Holds the service-items response of a pre-check: the check ID, record status, service type, an
 * animation flag and the tree of car-info entries. The transit activity copies checkId, then walks
 * carInfoList for the "Motor" entry and its "motor_item" child to reach the media list. A null
 * carInfoList is handled there as no motorcycle data.
 */
package com.dortemex.android.business.checkcar.motorcycle.model;

import java.io.Serializable;
import java.util.List;

public class MotorcyclePreCheckServiceItemsModel implements Serializable {


    /**
     * carInfoList : [{"children":[{"keyName":"motor_item","resultStatus":0,"titleName":"摩托车车辆检查","types":[{"options":[{"chosen":false,"isSubmitted":"true","needPhoto":false,"optionContent":"是","optionSerialNumber":1,"optionType":"positive","resultWords":[],"textValue":""},{"chosen":false,"isSubmitted":"true","needPhoto":false,"optionContent":"否","optionSerialNumber":2,"optionType":"negative","resultWords":[],"textValue":""}]}]}],"keyName":"Motor","titleName":"摩托车"}]
     * checkId : MB21010920573
     * recStatus : 3
     * serviceType : 2合格 1不合格
     * showAnimation : false
     */

    private String checkId;
    /**
     * Kept as a string, although the sample value 3 is numeric.
     */
    private String recStatus;
    /**
     * An int that stays 0 when absent, which is neither of the two documented values.
     */
    private int serviceType;
    private boolean showAnimation;
    /**
     * Each entry holds a keyName and children items; only the first entry keyed "Motor" is used by
     * the transit activity.
     */
    private List<MotorcycleCarInfoModel> carInfoList;


    public List<MotorcycleCarInfoModel> getCarInfoList() {
        return carInfoList;
    }

    public void setCarInfoList(List<MotorcycleCarInfoModel> carInfoList) {
        this.carInfoList = carInfoList;
    }

    public String getCheckId() {
        return checkId;
    }

    public void setCheckId(String checkId) {
        this.checkId = checkId;
    }

    public String getRecStatus() {
        return recStatus;
    }

    public void setRecStatus(String recStatus) {
        this.recStatus = recStatus;
    }

    public int getServiceType() {
        return serviceType;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public boolean isShowAnimation() {
        return showAnimation;
    }

    public void setShowAnimation(boolean showAnimation) {
        this.showAnimation = showAnimation;
    }
}
