/*
 * Plain serializable holder for city, province and coordinates. Values are set only through the
 * nested Builder and left null when not given.
 */
package com.dortemex.rn.otter;

import java.io.Serializable;

/**
 * Location part of the Otter request (RNBundleManager sends it as location). Built with builder().
 */
public class LocationInfo implements Serializable {
    private String city;
    private String province;
    /**
     * Latitude and longitude are strings, so any precision or format comes from the caller
     * unchanged.
     */
    private String latitude;
    private String longitude;

    public static Builder builder() {
        return new Builder();
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public static class Builder {
        /**
         * The setters fill this instance and build returns it without copying.
         */
        private final LocationInfo mInfo = new LocationInfo();

        public Builder city(String city) {
            mInfo.city = city;
            return this;
        }

        public Builder province(String province) {
            mInfo.province = province;
            return this;
        }

        public Builder latitude(String latitude) {
            mInfo.latitude = latitude;
            return this;
        }

        public Builder longitude(String longitude) {
            mInfo.longitude = longitude;
            return this;
        }

        public LocationInfo build() {
            return mInfo;
        }
    }
}
