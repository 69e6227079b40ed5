/*
 * Holds the capture rules for one check item: the maximum and minimum photo counts, the frame
 * type, whether capturing is allowed, and the video length bounds in seconds. It is parcelled as
 * int, int, string, byte, int, int, and the Parcel constructor reads in that same order.
 * CrossQualityCheckData.isDone reads captureMinSize to judge completion.
 */
package com.dortemex.android.business.checkcar.qualitycheck.crossqualitycheck.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 拍摄图片配置对象
 */
public class QualityPhotographConfigModel implements Parcelable {

    /**
     * captureMaxSize	int
     * 拍摄最大数量
     * <p>
     * captureMinSize	int
     * 拍摄最小数量
     * <p>
     * captureType	String
     * 边框类型
     * <p>
     * needCapture	boolean
     * 是否可以拍摄图片
     */
    private int captureMaxSize;

    /**
     * Compared against the size of CrossQualityCheckData.resources in isDone. The default 0 lets
     * any count pass, including an empty list.
     */
    private int captureMinSize;

    private String captureType;

    private boolean needCapture;

    /**
     * videoMaxSeconds	int
     * 视频拍摄最大时长
     * 秒
     * 不填写或者0为无限制
     * <p>
     * videoMinSeconds	int
     * 视频最小拍摄时长
     */

    private int videoMaxSeconds;

    /**
     * Primitive int, so an unset value parcels and reads back as 0.
     */
    private int videoMinSeconds;

    public QualityPhotographConfigModel() {
    }


    /**
     * The sequence must mirror writeToParcel: the two counts, captureType, the needCapture byte,
     * then the two video bounds. Swapping the two ints on one side would silently exchange max and
     * min.
     */
    protected QualityPhotographConfigModel(Parcel in) {
        captureMaxSize = in.readInt();
        captureMinSize = in.readInt();
        captureType = in.readString();
        // The stored byte is 1 or 0, and any nonzero byte reads back as true.
        needCapture = in.readByte() != 0;
        videoMaxSeconds = in.readInt();
        videoMinSeconds = in.readInt();
    }


    public static final Creator<QualityPhotographConfigModel> CREATOR = new Creator<QualityPhotographConfigModel>() {
        @Override
        public QualityPhotographConfigModel createFromParcel(Parcel in) {
            return new QualityPhotographConfigModel(in);
        }

        @Override
        public QualityPhotographConfigModel[] newArray(int size) {
            return new QualityPhotographConfigModel[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The max count is written before the min count, and the video max before the video min.
        dest.writeInt(captureMaxSize);
        dest.writeInt(captureMinSize);
        dest.writeString(captureType);
        dest.writeByte((byte) (needCapture ? 1 : 0));
        dest.writeInt(videoMaxSeconds);
        dest.writeInt(videoMinSeconds);
    }

    public int getCaptureMaxSize() {
        return captureMaxSize;
    }

    public void setCaptureMaxSize(int captureMaxSize) {
        this.captureMaxSize = captureMaxSize;
    }

    public int getCaptureMinSize() {
        return captureMinSize;
    }

    public void setCaptureMinSize(int captureMinSize) {
        this.captureMinSize = captureMinSize;
    }

    public String getCaptureType() {
        return captureType;
    }

    public void setCaptureType(String captureType) {
        this.captureType = captureType;
    }

    public boolean isNeedCapture() {
        return needCapture;
    }

    public void setNeedCapture(boolean needCapture) {
        this.needCapture = needCapture;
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
