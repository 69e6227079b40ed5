/*
 * Serializable value built through its Builder. deviceId can still change after build through
 * setDeviceId, but osVersion cannot.
 */
package cn.DorteMex.ew.bean.request;

import java.io.Serializable;

/**
 * The device part of an EW config request.
 */
public class DeviceInfo implements Serializable {
    private String deviceId;
    private String osVersion;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getOsVersion() {
        return osVersion;
    }

    /**
     * Writes straight into one DeviceInfo. build hands back that same object, and fields not set
     * stay null.
     */
    public static class Builder {
        private final DeviceInfo info = new DeviceInfo();

        public Builder setDeviceId(String v) {
            info.deviceId = v;
            return this;
        }

        public Builder setOsVersion(String v) {
            info.osVersion = v;
            return this;
        }

        public DeviceInfo build() {
            return info;
        }
    }
}
