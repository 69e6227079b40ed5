/*
 * Holds a plate-recognition result as two strings, the plate type and the plate number, with plain
 * getters and setters. Because it is Serializable, it can be put into an Intent or Bundle.
 */
package com.dortemex.android.business.checkcar.takephoto.model;

import java.io.Serializable;

public class CarPlateRecognitionResultModel implements Serializable {

    /**
     * 车牌类型
     */
    private String plateType;
    /**
     * 车牌号
     */
    private String plate;

    public String getPlateType() {
        return plateType;
    }

    public void setPlateType(String plateType) {
        this.plateType = plateType;
    }

    public String getPlate() {
        return plate;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }
}
