/*
 * Holds numeric thresholds for checking an image: a target size, a pure-colour threshold,
 * per-channel gray rates, a resize rate, a gray max count and ratio, and per-channel
 * standard-deviation limits. OnlineImageRecognitionConfigModel.ScreenConfigModel refers to it. It
 * only stores values, computes nothing and enforces no ranges, so an unset field reads as 0 or
 * 0.0.
 */
package com.dortemex.android.business.checkcar.online2.model;

import java.io.Serializable;

public class OnlineImageCheckParamModel implements Serializable {

    /**
     *  数据请求参数
     */
    private int imageTargetSize;
    /**
     * This double is stored separately from the String colorThreshold in ScreenConfigModel, and
     * nothing here relates the two.
     */
    private double pureColorThresholdValue;
    /**
     * R, G and B rates are separate fields rather than an array, so each has its own accessor
     * pair.
     */
    private double grayRateR;
    private double grayRateG;
    private double grayRateB;
    private double imageResizeRate;
    /**
     * Declared double although named as a count, so fractional values are accepted.
     */
    private double grayMaxCount;
    private double grayRatio;
    /**
     * Per-channel maximum standard deviations, one field each for R, G and B.
     */
    private double standardDeviationRMax;
    private double standardDeviationGMax;
    private double standardDeviationBMax;

    /**
     * The only int field; every other threshold is a double.
     */
    public int getImageTargetSize() {
        return imageTargetSize;
    }

    public void setImageTargetSize(int imageTargetSize) {
        this.imageTargetSize = imageTargetSize;
    }

    public double getPureColorThresholdValue() {
        return pureColorThresholdValue;
    }

    public void setPureColorThresholdValue(double pureColorThresholdValue) {
        this.pureColorThresholdValue = pureColorThresholdValue;
    }

    public double getGrayRateR() {
        return grayRateR;
    }

    public void setGrayRateR(double grayRateR) {
        this.grayRateR = grayRateR;
    }

    public double getGrayRateG() {
        return grayRateG;
    }

    public void setGrayRateG(double grayRateG) {
        this.grayRateG = grayRateG;
    }

    public double getGrayRateB() {
        return grayRateB;
    }

    public void setGrayRateB(double grayRateB) {
        this.grayRateB = grayRateB;
    }

    public double getImageResizeRate() {
        return imageResizeRate;
    }

    public void setImageResizeRate(double imageResizeRate) {
        this.imageResizeRate = imageResizeRate;
    }

    public double getGrayMaxCount() {
        return grayMaxCount;
    }

    public void setGrayMaxCount(double grayMaxCount) {
        this.grayMaxCount = grayMaxCount;
    }

    public double getGrayRatio() {
        return grayRatio;
    }

    public void setGrayRatio(double grayRatio) {
        this.grayRatio = grayRatio;
    }

    public double getStandardDeviationRMax() {
        return standardDeviationRMax;
    }

    public void setStandardDeviationRMax(double standardDeviationRMax) {
        this.standardDeviationRMax = standardDeviationRMax;
    }

    public double getStandardDeviationGMax() {
        return standardDeviationGMax;
    }

    public void setStandardDeviationGMax(double standardDeviationGMax) {
        this.standardDeviationGMax = standardDeviationGMax;
    }

    public double getStandardDeviationBMax() {
        return standardDeviationBMax;
    }

    public void setStandardDeviationBMax(double standardDeviationBMax) {
        this.standardDeviationBMax = standardDeviationBMax;
    }
}
