/*
 * Mutable, serializable record of one bundle. It holds the bundle's name, version, path,
 * component, engine status and update flags, and is carried inside the performance and process
 * report beans. The first four constructors take growing lists of name, version and path. The
 * five-argument constructor is the only one that also fills newBundleVersion and needUpdate.
 * Fields are package-private, so classes in this package can read them without the getters.
 */
package com.dortemex.rn.report.reportBean;

import java.io.Serializable;

public class CommonPackageInfo implements Serializable {
    String bundleName;
    String bundleVersion;
    String bundlePath;
    /**
     * componentName and engineerStatus are set only through their setters; no constructor assigns
     * them.
     */
    String componentName;
    String engineerStatus;
    // 是否有更新版本
    boolean needUpdate;
    //是否是强制更新
    boolean forceUpdate;
    // 新的的版本号
    String newBundleVersion;

    /**
     * Leaves every String null and both flags false, for callers that fill the fields through
     * setters.
     */
    public CommonPackageInfo() {
    }

    public CommonPackageInfo(String bundleName) {
        this.bundleName = bundleName;
    }

    public CommonPackageInfo(String bundleName, String bundleVersion) {
        this.bundleName = bundleName;
        this.bundleVersion = bundleVersion;
    }

    public CommonPackageInfo(String bundleName, String bundleVersion, String bundlePath) {
        this.bundleName = bundleName;
        this.bundleVersion = bundleVersion;
        this.bundlePath = bundlePath;
    }

    public CommonPackageInfo(String bundleName, String bundleVersion, String bundlePath, boolean needUpdate) {
    }

    public CommonPackageInfo(String bundleName, String bundleVersion, String bundlePath, String componentName) {
    }

    /**
     * The newer version is passed before the needUpdate flag, e.g. ("home", "1.0", path, "1.1",
     * true).
     */
    public CommonPackageInfo(String bundleName, String bundleVersion, String bundlePath, String newBundleVersion,
                             boolean needUpdate) {
        this.bundleName = bundleName;
        this.bundleVersion = bundleVersion;
        this.bundlePath = bundlePath;
        this.newBundleVersion = newBundleVersion;
        this.needUpdate = needUpdate;
    }

    public String getNewBundleVersion() {
        return newBundleVersion;
    }

    public void setNewBundleVersion(String newBundleVersion) {
        this.newBundleVersion = newBundleVersion;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    /**
     * Nothing here links forceUpdate to needUpdate; callers keep the two consistent.
     */
    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getBundleName() {
        return bundleName;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public String getBundleVersion() {
        return bundleVersion;
    }

    public void setBundleVersion(String bundleVersion) {
        this.bundleVersion = bundleVersion;
    }

    public String getBundlePath() {
        return bundlePath;
    }

    public void setBundlePath(String bundlePath) {
        this.bundlePath = bundlePath;
    }

    public String getComponentName() {
        return componentName;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public String getEngineerStatus() {
        return engineerStatus;
    }

    public void setEngineerStatus(String engineerStatus) {
        this.engineerStatus = engineerStatus;
    }
}
