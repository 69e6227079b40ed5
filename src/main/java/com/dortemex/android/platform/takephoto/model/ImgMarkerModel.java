/*
 * Marker record with a code, name, color string and int value that can be sent through an Android
 * Parcel. writeToParcel and the private Parcel constructor must handle the four fields in one
 * fixed order.
 */
package com.dortemex.android.platform.takephoto.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ImgMarkerModel implements Parcelable {
    private String markerCode;
    private String markerName;
    private String color;
    private int markerValue;
    public ImgMarkerModel() {
    }

    /**
     * Reads in the same order writeToParcel writes: code, name, color, then value; reordering
     * either side would put each string into the wrong field.
     */
    private ImgMarkerModel(Parcel in) {
        markerCode = in.readString();
        markerName = in.readString();
        color = in.readString();
        markerValue = in.readInt();
    }

    /**
     * Android looks up this static CREATOR to rebuild instances; newArray returns an array whose
     * slots are all null until filled.
     */
    public static final Creator<ImgMarkerModel> CREATOR = new Creator<ImgMarkerModel>() {
        @Override
        public ImgMarkerModel createFromParcel(Parcel in) {
            return new ImgMarkerModel(in);
        }

        @Override
        public ImgMarkerModel[] newArray(int size) {
            return new ImgMarkerModel[size];
        }
    };

    public String getMarkerCode() {
        return markerCode;
    }

    public void setMarkerCode(String markerCode) {
        this.markerCode = markerCode;
    }

    public String getMarkerName() {
        return markerName;
    }

    public void setMarkerName(String markerName) {
        this.markerName = markerName;
    }

    public int getMarkerValue() {
        return markerValue;
    }

    public void setMarkerValue(int markerValue) {
        this.markerValue = markerValue;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no special objects such as file descriptors, only strings
        // and an int.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(markerCode);
        dest.writeString(markerName);
        dest.writeString(color);
        dest.writeInt(markerValue);
    }
}
