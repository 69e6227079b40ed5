// Stand-in for com.baidu.navisdk.adapter.BNRoutePlanNode (Baidu navigation SDK, not served): a route
// point; Parcelable and Serializable, as callers pass it both ways.
package com.baidu.navisdk.adapter;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class BNRoutePlanNode implements Parcelable, Serializable {
    private final double longitude;
    private final double latitude;
    private final String name;
    private final String description;
    private final int coordinateType;

    public BNRoutePlanNode(double longitude, double latitude, String name, String description, int coordinateType) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.name = name;
        this.description = description;
        this.coordinateType = coordinateType;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeInt(coordinateType);
    }

    public static final Creator<BNRoutePlanNode> CREATOR = new Creator<BNRoutePlanNode>() {
        @Override
        public BNRoutePlanNode createFromParcel(Parcel in) {
            return new BNRoutePlanNode(in.readDouble(), in.readDouble(), in.readString(), in.readString(), in.readInt());
        }

        @Override
        public BNRoutePlanNode[] newArray(int size) {
            return new BNRoutePlanNode[size];
        }
    };

    public static class Builder {
        private double longitude;
        private double latitude;

        public Builder longitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public Builder latitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        /**
         * Unlike the SDK's Builder, this one has no name, description or coordinate-type setters.
         * Built nodes always carry a null name and description and type 3.
         */
        public BNRoutePlanNode build() {
            return new BNRoutePlanNode(longitude, latitude, null, null, 3);
        }
    }
}
