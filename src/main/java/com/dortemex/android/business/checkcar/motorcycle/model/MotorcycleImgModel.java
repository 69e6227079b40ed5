/*
 * Describes one captured media entry of a pre-check item: its URLs, its kind, video length and
 * cover, whether it must be linked to an abnormal part, and its error markers. The transit
 * activity only checks imageType across an item's list, treating any entry with value 1 as an
 * already recorded video that sends the user to the detail page.
 */
package com.dortemex.android.business.checkcar.motorcycle.model;

import java.io.Serializable;

public class MotorcycleImgModel implements Serializable {

    /**
     * "errorMarkers": [{
     * "checkErrorMarker": "正常",
     * "checkErrorType": "nomarl"
     * }, {
     * "checkErrorMarker": "裂纹",
     * "checkErrorType": "crack"
     * }, {
     * "checkErrorMarker": "腐蚀老化",
     * "checkErrorType": "rust"
     * }, {
     * "checkErrorMarker": "变形",
     * "checkErrorType": "deformation"
     * }, {
     * "checkErrorMarker": "渗油",
     * "checkErrorType": "exude"
     * }],
     * "imageAssociationType": 2, //是否需要关联异常配件
     * "imageType": 2,	//1:视频/2:图片
     * "originUrl": "",	//
     */

    private String errorMarkers;
    /**
     * Stored URL of the media; originUrl is kept separately, and the sample shows it can be an
     * empty string.
     */
    private String url;
    private String originUrl;
    /**
     * Stays 0 when the field is absent, which matches neither documented value, so such an entry
     * never counts as a video.
     */
    private int imageType;
    /**
     * Length of a video entry; it stays 0 for pictures or when absent.
     */
    private int videoSeconds;
    private String videoFirstImageUrl;
    /**
     * Stays 0 when absent; the sample value 2 is documented as the flag for linking an abnormal
     * part.
     */
    private int imageAssociationType;
    /**
     * Raw string passed through unchanged; nothing here reads or parses it.
     */
    private String optionSv;


    public String getErrorMarkers() {
        return errorMarkers;
    }

    public void setErrorMarkers(String errorMarkers) {
        this.errorMarkers = errorMarkers;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public int getImageType() {
        return imageType;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public int getVideoSeconds() {
        return videoSeconds;
    }

    public void setVideoSeconds(int videoSeconds) {
        this.videoSeconds = videoSeconds;
    }

    public String getVideoFirstImageUrl() {
        return videoFirstImageUrl;
    }

    public void setVideoFirstImageUrl(String videoFirstImageUrl) {
        this.videoFirstImageUrl = videoFirstImageUrl;
    }

    public int getImageAssociationType() {
        return imageAssociationType;
    }

    public void setImageAssociationType(int imageAssociationType) {
        this.imageAssociationType = imageAssociationType;
    }

    public String getOptionSv() {
        return optionSv;
    }

    public void setOptionSv(String optionSv) {
        this.optionSv = optionSv;
    }
}
