/*
 * Builds asset and cache paths for React Native bundles from a process-wide singleton. Each path
 * gets an rn/hermes/ or an rn/ prefix depending on the hermes flag, which defaults to true. The
 * two fluent setters configure the flag and the cache root. Cache-based paths depend on the root
 * being set first; otherwise they fall back to the assets path or to an empty string.
 */
package com.dortemex.rn.hermes;

import android.text.TextUtils;

public class RNBundlePathManager {
    /**
     * The field is volatile so that the double-checked creation in getInstance publishes a fully
     * built instance.
     */
    private static volatile RNBundlePathManager mInstance;

    private boolean hermes = true;
    //缓存rn bundle 包的根目录
    private String baseCacheBundleDir;

    public static RNBundlePathManager getInstance() {
        if (mInstance == null) {
            synchronized (RNBundlePathManager.class) {
                if (mInstance == null) {
                    mInstance = new RNBundlePathManager();
                }
            }
        }
        return mInstance;
    }

    public RNBundlePathManager initHermes(boolean hermes) {
        this.hermes = hermes;
        return this;
    }

    public RNBundlePathManager setBaseCacheBundleDir(String baseCacheBundleDir) {
        this.baseCacheBundleDir = baseCacheBundleDir;
        return this;
    }

    /**
     * 获取assets目录下特定bundle 简单目录名称
     */
    public String getAssetsBundleSimpleDirectory(String bundleName) {
        if (isHermes()) {
            return "rn/hermes/" + bundleName;
        } else {
            return "rn/" + bundleName;
        }
    }

    public String getAssetsBundlePath(String bundleName) {
        if (isHermes()) {
            return "assets://rn/hermes/" + bundleName + "/index.bundle";
        } else {
            return "assets://rn/" + bundleName + "/index.bundle";
        }
    }

    public String getCacheBundlePath(String bundleName) {
        if (TextUtils.isEmpty(getBaseCacheBundleDir())) {
            return getAssetsBundlePath(bundleName);
        }
        if (isHermes()) {
            return getBaseCacheBundleDir() + "/rn/hermes/" + bundleName + "/index.bundle";
        } else {
            return getBaseCacheBundleDir() + "/rn/" + bundleName + "/index.bundle";
        }
    }

    /**
     * Returns an empty string, not an asset path, when no cache root is set; otherwise the result
     * ends with a slash.
     */
    public String getUnZipBundleDir() {
        if (TextUtils.isEmpty(getBaseCacheBundleDir())) {
            return "";
        }
        if (isHermes()) {
            return getBaseCacheBundleDir() + "/rn/hermes/";
        } else {
            return getBaseCacheBundleDir() + "/rn/";
        }
    }

    public String getPublicBundleAssetName() {
        if (isHermes()) {
            return "rn/hermes/public/index.bundle";
        } else {
            return "rn/public/index.bundle";
        }
    }

    public String getAssetsJsPreRequestPath(String bundleName) {
        if (isHermes()) {
            return "assets://rn/hermes/" + bundleName + "/index.js";
        } else {
            return "assets://rn/" + bundleName + "/index.js";
        }
    }

    public boolean isHermes() {
        return hermes;
    }

    public String getBaseCacheBundleDir() {
        return baseCacheBundleDir;
    }
}
