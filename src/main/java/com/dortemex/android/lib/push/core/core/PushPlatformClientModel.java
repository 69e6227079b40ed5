/*
 * Mutable holder for one push platform's client class, class name, code and name. Each field is
 * set on its own and stays null or 0 until its setter runs.
 */
package com.dortemex.android.lib.push.core.core;

/**
 * One push platform found in the manifest meta-data (Push_<name>_<code> = client class name).
 */
class PushPlatformClientModel {
    private Class<?> platformClz;
    private String platformClassName;
    /**
     * The numeric part of the meta-data key.
     */
    private int platformCode;
    private String platformName;

    public Class<?> getPlatformClz() {
        return platformClz;
    }

    public void setPlatformClz(Class<?> platformClz) {
        this.platformClz = platformClz;
    }

    public void setPlatformClassName(String platformClassName) {
        this.platformClassName = platformClassName;
    }

    public int getPlatformCode() {
        return platformCode;
    }

    public void setPlatformCode(int platformCode) {
        this.platformCode = platformCode;
    }

    public String getPlatformName() {
        return platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }
}
