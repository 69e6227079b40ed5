/*
 * Describes one captured media item, either an image or a video: the display URL, the original
 * source URL, the media type, a name, the video's first-frame image, the video length in seconds
 * and an item type. Lists of these are parcelled inside CrossQualityCheckData. writeToParcel and
 * the Parcel constructor handle six values in a fixed order.
 */
package com.dortemex.android.business.checkcar.qualitycheck.crossqualitycheck.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 检测图片信息
 */
public class QualityMediaResourceModel implements Parcelable {

    /**
     * 图片显示使用的  会经过切割的
     */
    private String url;

    /**
     * 源图片
     */
    private String originUrl;

    /**
     * mediaType	string
     * 资源类型	IMG  VIDEO （图片和视频）
     * <p>
     * videoFirstImageUrl	string
     * 视频展示的第一帧图片	非必填
     * <p>
     * videoSeconds	int
     * 视频时长	秒
     * 非必填
     */

    private String mediaType;

    private String name;

    private String videoFirstImageUrl;

    /**
     * Length in whole seconds. It stays 0 when the writer never set it.
     */
    private int videoSeconds;

    private String itemType;

    /**
     * Unlike the other models this Parcel constructor is public. It reads url, originUrl,
     * mediaType, name, videoFirstImageUrl and then videoSeconds, matching writeToParcel one for
     * one.
     */
    public QualityMediaResourceModel(Parcel in) {
        url = in.readString();
        originUrl = in.readString();
        mediaType = in.readString();
        name = in.readString();
        videoFirstImageUrl = in.readString();
        videoSeconds = in.readInt();
    }

    public QualityMediaResourceModel() {

    }

    /**
     * CrossQualityCheckData passes this CREATOR to createTypedArrayList for both resources and
     * simpleResources.
     */
    public static final Creator<QualityMediaResourceModel> CREATOR = new Creator<QualityMediaResourceModel>() {
        @Override
        public QualityMediaResourceModel createFromParcel(Parcel in) {
            return new QualityMediaResourceModel(in);
        }

        @Override
        public QualityMediaResourceModel[] newArray(int size) {
            return new QualityMediaResourceModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The string order here must stay in step with the Parcel constructor, because strings
        // carry no field names on the wire. The duration is written last as an int.
        dest.writeString(url);
        dest.writeString(originUrl);
        dest.writeString(mediaType);
        dest.writeString(name);
        dest.writeString(videoFirstImageUrl);
        dest.writeInt(videoSeconds);
    }


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVideoFirstImageUrl() {
        return videoFirstImageUrl;
    }

    public void setVideoFirstImageUrl(String videoFirstImageUrl) {
        this.videoFirstImageUrl = videoFirstImageUrl;
    }

    public int getVideoSeconds() {
        return videoSeconds;
    }

    public void setVideoSeconds(int videoSeconds) {
        this.videoSeconds = videoSeconds;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }
}
