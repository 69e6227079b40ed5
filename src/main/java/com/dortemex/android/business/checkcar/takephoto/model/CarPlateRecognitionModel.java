/*
 * Serializable wrapper whose single field holds the recognition result; that field is null when
 * the answer carries none, so check it before reading.
 */
package com.dortemex.android.business.checkcar.takephoto.model;

import java.io.Serializable;

/**
 * The AI recognition answer for a car plate photo.
 */
public class CarPlateRecognitionModel implements Serializable {

    private CarPlateRecognitionResultModel result;

    public CarPlateRecognitionResultModel getResult() {
        return result;
    }

    public void setResult(CarPlateRecognitionResultModel result) {
        this.result = result;
    }
}
