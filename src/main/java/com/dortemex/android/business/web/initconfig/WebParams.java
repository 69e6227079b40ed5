/*
 * Carries the settings the web layer is configured with, built through the nested Builder: callers
 * chain setters, then call builder() to copy every field into a new WebParams. The fields have no
 * setters, so a built object changes only through same-package field access. Unset fields keep
 * Java defaults, 0 for ints and null for strings, so an application type never set reads as LAN_HU
 * and passes BusinessWebInit.isLanHu.
 */
package com.dortemex.android.business.web.initconfig;

public class WebParams {

    /**
     * Meant to hold a BusinessApplicationType code; neither this class nor the builder checks the
     * range, so any other int makes all three BusinessWebInit checks false.
     */
    int businessApplicationType;//入口类型

    int colorPrimary;

    String channel;//渠道类型

    String userAgent;

    String ewUserAgentSuffix;//ew页面userAgent全局后缀

    String h5UserAgentSuffix;//h5页面userAgent全局后缀

    String appVersion;//版本号

    /**
     * Copies the builder's current values field by field, so later builder changes do not reach
     * this object.
     */
    public WebParams(WebParams.Builder builder) {
        this.businessApplicationType = builder.businessApplicationType;
        this.colorPrimary = builder.colorPrimary;
        this.channel = builder.channel;
        this.userAgent = builder.userAgent;
        this.ewUserAgentSuffix = builder.ewUserAgentSuffix;
        this.h5UserAgentSuffix = builder.h5UserAgentSuffix;
        this.appVersion = builder.appVersion;
    }

    public int getBusinessApplicationType() {
        return businessApplicationType;
    }

    public int getColorPrimary() {
        return colorPrimary;
    }

    public String getChannel() {
        return channel;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getEwUserAgentSuffix() {
        return ewUserAgentSuffix;
    }

    public String getH5UserAgentSuffix() {
        return h5UserAgentSuffix;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public static class Builder {

        int businessApplicationType;//入口类型

        int colorPrimary;

        String channel;//渠道类型

        String userAgent;

        String ewUserAgentSuffix;//ew页面userAgent全局后缀

        String h5UserAgentSuffix;//h5页面userAgent全局后缀


        String appVersion;//版本号

        public Builder() {
        }

        /**
         * Package-private copy constructor seeds a builder from existing params, so code in this
         * package can change a few values and build a new object without setting the rest again.
         */
        Builder(WebParams basicParams) {
            this.businessApplicationType = basicParams.businessApplicationType;
            this.colorPrimary = basicParams.colorPrimary;
            this.channel = basicParams.channel;
            this.userAgent = basicParams.userAgent;
            this.ewUserAgentSuffix = basicParams.ewUserAgentSuffix;
            this.h5UserAgentSuffix = basicParams.h5UserAgentSuffix;
            this.appVersion = basicParams.appVersion;
        }

        /**
         * Each setter returns this so calls can be chained, and a later call to the same setter
         * overwrites the earlier value.
         */
        public WebParams.Builder setBusinessApplicationType(int businessApplicationType) {
            this.businessApplicationType = businessApplicationType;
            return this;
        }

        public WebParams.Builder setColorPrimary(int colorPrimary) {
            this.colorPrimary = colorPrimary;
            return this;
        }

        public WebParams.Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public WebParams.Builder setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public WebParams.Builder setEwUserAgentSuffix(String ewUserAgentSuffix) {
            this.ewUserAgentSuffix = ewUserAgentSuffix;
            return this;
        }

        public WebParams.Builder setH5UserAgentSuffix(String h5UserAgentSuffix) {
            this.h5UserAgentSuffix = h5UserAgentSuffix;
            return this;
        }

        public WebParams.Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        /**
         * Each call returns a new WebParams snapshot of the current values, so one builder can
         * produce several differing objects.
         */
        public WebParams builder() {
            return new WebParams(this);
        }
    }
}
