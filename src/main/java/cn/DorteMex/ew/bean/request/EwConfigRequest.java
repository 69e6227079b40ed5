/*
 * Built once through its Builder; only timestamp can change afterwards. The nested DeviceInfo and
 * AppInfo are held by reference, so changing them later also changes this request.
 */
package cn.DorteMex.ew.bean.request;

import java.io.Serializable;

/**
 * Body of an EW config request: which app, environment, swimlane and device asks.
 */
public class EwConfigRequest implements Serializable {
    /**
     * 0 until set.
     */
    private long timestamp;
    private String swimlane;
    private String env;
    private String appId;
    private DeviceInfo deviceInfo;
    private AppInfo appInfo;

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * The only setter on the outer class, so a built request can take a new timestamp without
     * being rebuilt.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getSwimlane() {
        return swimlane;
    }

    public String getEnv() {
        return env;
    }

    public String getAppId() {
        return appId;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public static class Builder {
        private final EwConfigRequest req = new EwConfigRequest();

        public Builder setTimestamp(long v) {
            req.timestamp = v;
            return this;
        }

        public Builder setSwimlane(String v) {
            req.swimlane = v;
            return this;
        }

        public Builder setEnv(String v) {
            req.env = v;
            return this;
        }

        public Builder setAppId(String v) {
            req.appId = v;
            return this;
        }

        /**
         * Held by reference, not copied, so a later setDeviceId on that object shows in this
         * request.
         */
        public Builder setDeviceInfo(DeviceInfo v) {
            req.deviceInfo = v;
            return this;
        }

        public Builder setAppInfo(AppInfo v) {
            req.appInfo = v;
            return this;
        }

        /**
         * Returns the builder's own request. Fields not set stay null, and timestamp stays 0.
         */
        public EwConfigRequest build() {
            return req;
        }
    }
}
