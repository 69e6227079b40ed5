/*
 * Mutable record of one bundle package. It holds the key, local path, current and configured
 * versions, the update, force-update and use-default flags, and the package and app ids. The main
 * constructor fills these from a PackageItemBean plus a local path and version. Setters can change
 * most fields afterwards.
 */
package com.dortemex.rn.bundle;

import com.dortemex.rn.model.PackageItemBean;

/**
 * 封装远程配置的bundle包信息
 */
public class RNPackageInfo {
    /**
     * The string fields start empty rather than null, but the constructors can still assign null
     * from their arguments.
     */
    private String mKey = "";
    private String mPackagePath = "";
    private String mVersion = "";
    private String mNewVersion = "";
    private boolean mNeedUpdate;
    private boolean mForceUpdate;
    private boolean mUseDefault;

    private String appId;
    private long pkgId;

    /**
     * No constructor sets this, so it stays null until setDownLoadStatus is called.
     */
    private RNPackageDownLoadStatus downLoadStatus;

    public RNPackageInfo(PackageItemBean bean, String path, String version, boolean needUpdate) {
        // The key comes from the bean's business name; mNewVersion takes the bean's version, while
        // mVersion takes the separate version argument.
        mKey = bean.getBusinessName();
        mPackagePath = path;
        mVersion = version;
        mNeedUpdate = needUpdate;
        mNewVersion = bean.getVersion();
        // Only a forceRefresh value of exactly 1 enables force update; 0, 2 or any other value
        // leaves it false.
        mForceUpdate = bean.getForceRefresh() == 1 ? true : false;
        this.pkgId = bean.getPkgId();
        this.appId = bean.getAppId();
    }

    @Deprecated
    public RNPackageInfo(String key, String path, String version, String newVersion, boolean needUpdate) {
        this.mKey = key;
        this.mPackagePath = path;
        this.mVersion = version;
        this.mNeedUpdate = needUpdate;
        this.mNewVersion = newVersion;
    }

    public String getPath() {
        return mPackagePath;
    }

    public String getVersion() {
        return mVersion;
    }

    public String getKey() {
        return mKey;
    }

    public boolean needUpdate() {
        return mNeedUpdate;
    }

    public void setVersion(String version) {
        this.mVersion = version;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.mNeedUpdate = needUpdate;
    }

    public String getNewVersion() {
        return mNewVersion;
    }

    public void setNewVersion(String mNewVersion) {
        this.mNewVersion = mNewVersion;
    }

    public RNPackageDownLoadStatus getDownLoadStatus() {
        return downLoadStatus;
    }

    public void setDownLoadStatus(RNPackageDownLoadStatus downLoadStatus) {
        this.downLoadStatus = downLoadStatus;
    }

    public void setForceUpdate(boolean forceUpdate){
        this.mForceUpdate = forceUpdate;
    }

    public boolean getForceUpdate(){
        return this.mForceUpdate;
    }


    public void setUseDefault(boolean isUseDefault){
        this.mUseDefault = isUseDefault;
    }

    public boolean getUseDefault(){
        return this.mUseDefault;
    }

    public long getPkgId() {
        return pkgId;
    }

    public void setPkgId(long pkgId) {
        this.pkgId = pkgId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * The output omits force-update, use-default, both ids and the download status.
     */
    @Override
    public String toString() {
        return "RNPackageInfo{" +
                "mKey='" + mKey + '\'' +
                ", mPackagePath='" + mPackagePath + '\'' +
                ", mVersion='" + mVersion + '\'' +
                ", mNewVersion='" + mNewVersion + '\'' +
                ", mNeedUpdate=" + mNeedUpdate +
                '}';
    }
}
