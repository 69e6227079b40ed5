/*
 * Holds the upgrade-config request as plain getters and setters with no checks, so any field may
 * still be null, or 0 for appVersionCode, when it is sent. The outer object carries the platform
 * and installed version. The nested Query carries device and user details, all as strings, so
 * whoever fills it must turn numeric ids into text, e.g. an account 1024 becomes "1024". Both
 * levels are Serializable, so the whole request, Query included, can travel in a Bundle or be
 * serialized together.
 */
package com.talvivia.model;

import java.io.Serializable;

/**
 * Body of the upgrade-config query (POST /shop-common/app/versionSwitchConfig/getUpgradeConfig):
 * platform, the installed version and its code, and the device and user it asks for.
 */
public class UpdateVersionDao implements Serializable {
    private String platformCode;
    private String appVersion;
    /**
     * This is an int here, while Query's appVersionCode is a String, so a caller sets each
     * separately, e.g. 1203 here and "1203" in the query.
     */
    private int appVersionCode;
    private Query customParameters;

    public String getPlatformCode() {
        return platformCode;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public Query getCustomParameters() {
        return customParameters;
    }

    public void setCustomParameters(Query customParameters) {
        this.customParameters = customParameters;
    }

    /** The device and signed-in user the upgrade is asked for. */
    public static class Query implements Serializable {
        private String deviceId;
        /**
         * Two device ids travel side by side, and each is set on its own.
         */
        private String th_deviceId;
        private String accountId;
        private String employeeId;
        private String shopId;
        private String mobile;
        private String abi;
        private String brand;
        private String model;
        /**
         * The accessors keep this casing as getoSVersion and setoSVersion, so any name-based
         * mapping of this bean depends on that spelling.
         */
        private String oSVersion;
        private String appVersionCode;
        private String appVersion;
        private String pkgSpecVal;

        public String getDeviceId() { return deviceId; }
        public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
        public String getTh_deviceId() { return th_deviceId; }
        public void setTh_deviceId(String th_deviceId) { this.th_deviceId = th_deviceId; }
        public String getAccountId() { return accountId; }
        public void setAccountId(String accountId) { this.accountId = accountId; }
        public String getEmployeeId() { return employeeId; }
        public void setEmployeeId(String employeeId) { this.employeeId = employeeId; }
        public String getShopId() { return shopId; }
        public void setShopId(String shopId) { this.shopId = shopId; }
        public String getMobile() { return mobile; }
        public void setMobile(String mobile) { this.mobile = mobile; }
        public String getAbi() { return abi; }
        public void setAbi(String abi) { this.abi = abi; }
        public String getBrand() { return brand; }
        public void setBrand(String brand) { this.brand = brand; }
        public String getModel() { return model; }
        public void setModel(String model) { this.model = model; }
        public String getoSVersion() { return oSVersion; }
        public void setoSVersion(String oSVersion) { this.oSVersion = oSVersion; }
        public String getAppVersionCode() { return appVersionCode; }
        public void setAppVersionCode(String appVersionCode) { this.appVersionCode = appVersionCode; }
        public String getAppVersion() { return appVersion; }
        public void setAppVersion(String appVersion) { this.appVersion = appVersion; }
        public String getPkgSpecVal() { return pkgSpecVal; }
        public void setPkgSpecVal(String pkgSpecVal) { this.pkgSpecVal = pkgSpecVal; }
    }
}
