/*
 * Carries a video URL and a definition (clarity) string and makes them Parcelable so they can be
 * passed between Android components.
 */
package com.dortemex.android.platform.video.player.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoPlayerModel implements Parcelable {

    /**
     * 视频播放链接
     */
    private String url;
    /**
     * 清晰度
     */
    private String definition = "";

    public VideoPlayerModel() {
    }

    /**
     * Reads url then definition, the exact order writeToParcel writes them; changing one order
     * without the other swaps the two fields.
     */
    protected VideoPlayerModel(Parcel in) {
        url = in.readString();
        definition = in.readString();
    }

    /**
     * Required by Parcelable for rebuilding single instances and arrays from a Parcel.
     */
    public static final Creator<VideoPlayerModel> CREATOR = new Creator<VideoPlayerModel>() {
        @Override
        public VideoPlayerModel createFromParcel(Parcel in) {
            return new VideoPlayerModel(in);
        }

        @Override
        public VideoPlayerModel[] newArray(int size) {
            return new VideoPlayerModel[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(url);
        parcel.writeString(definition);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }
}
