/*
 * Groups the identity, environment and routing fields with the nested location, device, app and
 * package parts into one serializable object. It is built once through the nested Builder and then
 * only read. Any part that is never set stays null.
 */
package com.dortemex.rn.otter;

import java.io.Serializable;

/**
 * Parameters of the Otter RN config request (RNBundleManager.requestConfig), given by the app's
 * OtterRequestParamProvider. Built with builder().
 */
public class OtterRequestInfo implements Serializable {
    /**
     * The scalar fields are stored as given; nothing here checks them for null or empty values.
     */
    private String userId;
    private String appId;
    private String env;
    private String swimlane;
    private String namespace;
    /**
     * The nested parts are stored by reference, so changing a part after building also changes
     * this request.
     */
    private LocationInfo location;
    private DeviceInfo deviceInfo;
    private AppInfo appInfo;
    private PkgInfo pkgInfo;

    public static Builder builder() {
        return new Builder();
    }

    public String getUserId() {
        return userId;
    }

    public String getAppId() {
        return appId;
    }

    public String getEnv() {
        return env;
    }

    public String getSwimlane() {
        return swimlane;
    }

    public String getNamespace() {
        return namespace;
    }

    public LocationInfo getLocation() {
        return location;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public PkgInfo getPkgInfo() {
        return pkgInfo;
    }

    public static class Builder {
        /**
         * Each setter writes straight into this one instance and returns the builder for chaining.
         */
        private final OtterRequestInfo mInfo = new OtterRequestInfo();

        public Builder userId(String userId) {
            mInfo.userId = userId;
            return this;
        }

        public Builder appId(String appId) {
            mInfo.appId = appId;
            return this;
        }

        public Builder env(String env) {
            mInfo.env = env;
            return this;
        }

        public Builder swimlane(String swimlane) {
            mInfo.swimlane = swimlane;
            return this;
        }

        public Builder namespace(String namespace) {
            mInfo.namespace = namespace;
            return this;
        }

        public Builder location(LocationInfo location) {
            mInfo.location = location;
            return this;
        }

        public Builder deviceInfo(DeviceInfo deviceInfo) {
            mInfo.deviceInfo = deviceInfo;
            return this;
        }

        public Builder appInfo(AppInfo appInfo) {
            mInfo.appInfo = appInfo;
            return this;
        }

        public Builder pkgInfo(PkgInfo pkgInfo) {
            mInfo.pkgInfo = pkgInfo;
            return this;
        }

        /**
         * Returns the same object the setters filled, not a copy.
         */
        public OtterRequestInfo build() {
            return mInfo;
        }
    }
}
