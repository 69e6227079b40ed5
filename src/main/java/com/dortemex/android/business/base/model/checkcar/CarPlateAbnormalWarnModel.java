/*
 * Serializable bean for a plate-abnormality warning: whether a warning applies, plus a recommended
 * plate and its plate type, each behind a plain getter and setter.
 */
package com.dortemex.android.business.base.model.checkcar;

import java.io.Serializable;

public class CarPlateAbnormalWarnModel implements Serializable {

    /**
     * 推荐车牌类型
     */
    private String recommendCarPlateType;
    /**
     * 警告状态
     */
    private boolean warnStatus;
    /**
     * 推荐车牌
     */
    private String recommendCarPlate;

    public String getRecommendCarPlateType() {
        return recommendCarPlateType;
    }

    public void setRecommendCarPlateType(String recommendCarPlateType) {
        this.recommendCarPlateType = recommendCarPlateType;
    }

    /**
     * warnStatus is false until set, and the recommended plate and type stay null unless their
     * setters are called.
     */
    public boolean isWarnStatus() {
        return warnStatus;
    }

    public void setWarnStatus(boolean warnStatus) {
        this.warnStatus = warnStatus;
    }

    public String getRecommendCarPlate() {
        return recommendCarPlate;
    }

    public void setRecommendCarPlate(String recommendCarPlate) {
        this.recommendCarPlate = recommendCarPlate;
    }
}
