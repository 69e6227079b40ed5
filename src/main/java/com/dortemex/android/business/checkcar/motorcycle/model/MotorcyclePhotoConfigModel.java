/*
 * Describes the capture rules for a pre-check item: how many photos or videos to take, whether
 * capture is photo or video, the allowed video length, whether image markers are needed, and
 * example resources with their section title. Each field has bean-style getters and setters so a
 * JSON library can fill it by name. No range checks are made, so a minSize above maxSize or a zero
 * video limit passes through unchanged to whatever reads it.
 */
package com.dortemex.android.business.checkcar.motorcycle.model;

import java.io.Serializable;
import java.util.List;

/**
 * 拍摄要求
 */

public class MotorcyclePhotoConfigModel implements Serializable {
    /**
     * "captureType": "1",  1拍照  2摄像
     * "maxSize": 1,
     * "minSize": 1,
     * "needImageMarker": true,
     * "simpleResourceTitle": "XXXXX",
     * "simpleResources": [
     * {
     * "resourceTitle": "正确示范",
     * },
     * {
     * "resourceTitle": "错误示范",
     * }
     * ],
     * "videoMaxSeconds": 0,
     * "videoMinSeconds": 0
     */
    /**
     * 最多拍几张照片，拍几条视频
     */
    private int maxSize;
    /**
     * 最少拍几张照片，拍几条视频
     */
    private int minSize;

    /**
     * Kept as a string code rather than an int, so comparisons must use "1" and "2", not numbers.
     */
    private String captureType;
    private String simpleResourceTitle;
    /**
     * Both video limits read 0 when absent, as in the sample; this class gives zero no meaning of
     * its own.
     */
    private int videoMaxSeconds;
    private int videoMinSeconds;
    /**
     * A primitive, so it reads false when the response leaves it out.
     */
    private boolean needImageMarker;

    /**
     * Example entries shown beside the capture screen, titled for instance as a correct and a
     * wrong example; null when absent.
     */
    private List<SimpleResourceModel> simpleResources;

    public String getCaptureType() {
        return captureType;
    }

    public void setCaptureType(String captureType) {
        this.captureType = captureType;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public int getMinSize() {
        return minSize;
    }

    public void setMinSize(int minSize) {
        this.minSize = minSize;
    }

    public boolean isNeedImageMarker() {
        return needImageMarker;
    }

    public void setNeedImageMarker(boolean needImageMarker) {
        this.needImageMarker = needImageMarker;
    }

    public String getSimpleResourceTitle() {
        return simpleResourceTitle;
    }

    public void setSimpleResourceTitle(String simpleResourceTitle) {
        this.simpleResourceTitle = simpleResourceTitle;
    }

    public List<SimpleResourceModel> getSimpleResources() {
        return simpleResources;
    }

    public void setSimpleResources(List<SimpleResourceModel> simpleResources) {
        this.simpleResources = simpleResources;
    }

    public int getVideoMaxSeconds() {
        return videoMaxSeconds;
    }

    public void setVideoMaxSeconds(int videoMaxSeconds) {
        this.videoMaxSeconds = videoMaxSeconds;
    }

    public int getVideoMinSeconds() {
        return videoMinSeconds;
    }

    public void setVideoMinSeconds(int videoMinSeconds) {
        this.videoMinSeconds = videoMinSeconds;
    }
}
