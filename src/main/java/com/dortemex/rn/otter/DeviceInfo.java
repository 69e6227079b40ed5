/*
 * Plain serializable holder for device, locale, network and OS details. Every value is a String
 * exactly as the caller gave it, so there is no parsing or checking here. Values are set only
 * through the nested Builder; a field that is never set stays null.
 */
package com.dortemex.rn.otter;

import java.io.Serializable;

/**
 * Device part of the Otter request (RNBundleManager sends it as deviceInfo). Built with builder().
 */
public class DeviceInfo implements Serializable {
    private String timezone;
    private String language;
    private String carrier;
    private String networkType;
    /**
     * Screen sizes are kept as strings, so any unit or format is whatever the caller supplied.
     */
    private String screenHeight;
    private String screenWidth;
    private String manufacturer;
    private String deviceModel;
    private String abi;
    private String osVersion;
    private String osType;
    /**
     * No value is created here; an unset device id stays null.
     */
    private String deviceId;

    public static Builder builder() {
        return new Builder();
    }

    public String getTimezone() {
        return timezone;
    }

    public String getLanguage() {
        return language;
    }

    public String getCarrier() {
        return carrier;
    }

    public String getNetworkType() {
        return networkType;
    }

    public String getScreenHeight() {
        return screenHeight;
    }

    public String getScreenWidth() {
        return screenWidth;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getAbi() {
        return abi;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getOsType() {
        return osType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public static class Builder {
        /**
         * All setters write into this single instance; build does not copy it.
         */
        private final DeviceInfo mInfo = new DeviceInfo();

        public Builder timezone(String timezone) {
            mInfo.timezone = timezone;
            return this;
        }

        public Builder language(String language) {
            mInfo.language = language;
            return this;
        }

        public Builder carrier(String carrier) {
            mInfo.carrier = carrier;
            return this;
        }

        public Builder networkType(String networkType) {
            mInfo.networkType = networkType;
            return this;
        }

        public Builder screenHeight(String screenHeight) {
            mInfo.screenHeight = screenHeight;
            return this;
        }

        public Builder screenWidth(String screenWidth) {
            mInfo.screenWidth = screenWidth;
            return this;
        }

        public Builder manufacturer(String manufacturer) {
            mInfo.manufacturer = manufacturer;
            return this;
        }

        public Builder deviceModel(String deviceModel) {
            mInfo.deviceModel = deviceModel;
            return this;
        }

        public Builder abi(String abi) {
            mInfo.abi = abi;
            return this;
        }

        public Builder osVersion(String osVersion) {
            mInfo.osVersion = osVersion;
            return this;
        }

        public Builder osType(String osType) {
            mInfo.osType = osType;
            return this;
        }

        public Builder deviceId(String deviceId) {
            mInfo.deviceId = deviceId;
            return this;
        }

        /**
         * Returns the instance being built, so setter calls after build still change it.
         */
        public DeviceInfo build() {
            return mInfo;
        }
    }
}
