/*
 * Plain serializable holder for app version, build number and package name. Fields are set only
 * through the nested Builder and read through getters.
 */
package com.dortemex.rn.otter;

import java.io.Serializable;

/**
 * App part of the Otter request (RNBundleManager sends it as appInfo). Built with builder().
 */
public class AppInfo implements Serializable {
    private String appVersion;
    private String buildNumber;
    private String packageName;

    public static Builder builder() {
        return new Builder();
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getBuildNumber() {
        return buildNumber;
    }

    public String getPackageName() {
        return packageName;
    }

    public static class Builder {
        /**
         * Every setter writes into this one instance and build returns it rather than a copy. A
         * call on the builder after build therefore changes the AppInfo already handed out.
         */
        private final AppInfo mInfo = new AppInfo();

        public Builder appVersion(String appVersion) {
            mInfo.appVersion = appVersion;
            return this;
        }

        public Builder buildNumber(String buildNumber) {
            mInfo.buildNumber = buildNumber;
            return this;
        }

        public Builder packageName(String packageName) {
            mInfo.packageName = packageName;
            return this;
        }

        public AppInfo build() {
            return mInfo;
        }
    }
}
