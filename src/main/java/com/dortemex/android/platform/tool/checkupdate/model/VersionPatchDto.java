/*
 * Plain serialisable bean filled in by the update check: the outer object carries the app-level
 * fields and Query carries the per-device and per-user ones. Nothing here is validated or
 * defaulted, so unset ints stay 0 and unset strings stay null, and they go into the body that way.
 */
package com.dortemex.android.platform.tool.checkupdate.model;

import java.io.Serializable;

/**
 * Body of the patch-version query (POST /md-fasthu-service/patch-setting/latest-version): platform
 * (1 Android), app id, the installed base version code, and the device and user it asks for.
 */
public class VersionPatchDto implements Serializable {
    private int platform;
    private int app;
    /**
     * An int here, while Query.appVersionCode is a String, so callers fill the two separately.
     */
    private int baseVersionCode;
    private Query query;

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public int getApp() {
        return app;
    }

    public void setApp(int app) {
        this.app = app;
    }

    public int getBaseVersionCode() {
        return baseVersionCode;
    }

    public void setBaseVersionCode(int baseVersionCode) {
        this.baseVersionCode = baseVersionCode;
    }

    public Query getQuery() {
        return query;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    /**
     * The device and signed-in user the patch is asked for.
     */
    public static class Query implements Serializable {
        /**
         * deviceId and th_deviceId are independent strings, and nothing in this class ties one to
         * the other.
         */
        private String deviceId;
        private String th_deviceId;
        /**
         * accountId and employeeId are ints that read 0 when unset, while shopId is a String that
         * reads null.
         */
        private int accountId;
        private int employeeId;
        private String shopId;
        private String mobile;
        private int shopType;
        private String abi;
        private String brand;
        private String model;
        /**
         * The accessors are getoSVersion and setoSVersion. A serializer that builds property names
         * from accessors sees the name through them, so renaming the field or its accessors may
         * change the key that is sent.
         */
        private String oSVersion;
        private String appVersionCode;
        private String appVersion;
        private String pkgSpecVal;

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        /**
         * The underscore is kept in the accessor names, so an accessor-based serializer still sees
         * th_deviceId.
         */
        public String getTh_deviceId() {
            return th_deviceId;
        }

        public void setTh_deviceId(String th_deviceId) {
            this.th_deviceId = th_deviceId;
        }

        public int getAccountId() {
            return accountId;
        }

        public void setAccountId(int accountId) {
            this.accountId = accountId;
        }

        public int getEmployeeId() {
            return employeeId;
        }

        public void setEmployeeId(int employeeId) {
            this.employeeId = employeeId;
        }

        public String getShopId() {
            return shopId;
        }

        public void setShopId(String shopId) {
            this.shopId = shopId;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public int getShopType() {
            return shopType;
        }

        public void setShopType(int shopType) {
            this.shopType = shopType;
        }

        public String getAbi() {
            return abi;
        }

        public void setAbi(String abi) {
            this.abi = abi;
        }

        public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getoSVersion() {
            return oSVersion;
        }

        public void setoSVersion(String oSVersion) {
            this.oSVersion = oSVersion;
        }

        public String getAppVersionCode() {
            return appVersionCode;
        }

        public void setAppVersionCode(String appVersionCode) {
            this.appVersionCode = appVersionCode;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public String getPkgSpecVal() {
            return pkgSpecVal;
        }

        public void setPkgSpecVal(String pkgSpecVal) {
            this.pkgSpecVal = pkgSpecVal;
        }
    }
}
