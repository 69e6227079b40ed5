/*
 * Serializable value filled through its Builder. Only appVersion has a setter after build; the
 * other fields are fixed from then on.
 */
package cn.DorteMex.ew.bean.request;

import java.io.Serializable;

/**
 * The app part of an EW config request.
 */
public class AppInfo implements Serializable {
    private String appVersion;
    private String packageName;
    private String buildNumber;
    private String storeChannel;

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getBuildNumber() {
        return buildNumber;
    }

    public String getStoreChannel() {
        return storeChannel;
    }

    /**
     * Setters write straight into one AppInfo and return this, so calls chain. build returns that
     * same object, not a copy.
     */
    public static class Builder {
        private final AppInfo info = new AppInfo();

        public Builder setAppVersion(String v) {
            info.appVersion = v;
            return this;
        }

        public Builder setPackageName(String v) {
            info.packageName = v;
            return this;
        }

        public Builder setBuildNumber(String v) {
            info.buildNumber = v;
            return this;
        }

        public Builder setStoreChannel(String v) {
            info.storeChannel = v;
            return this;
        }

        /**
         * Fields never set stay null.
         */
        public AppInfo build() {
            return info;
        }
    }
}
