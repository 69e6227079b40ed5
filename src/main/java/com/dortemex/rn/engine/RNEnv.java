/*
 * Keeps per-engine runtime state in memory: a flag for the common bundle, the loaded packages
 * keyed by their key, and the set of registered component names. Package lookups are not per
 * engine; they always go to the shared RNEnvMonitor singleton. Nothing here is synchronized.
 */
package com.dortemex.rn.engine;

import android.app.Application;
import android.content.Context;

import com.dortemex.rn.bundle.RNPackageInfo;
import com.dortemex.rn.host.THBaseRNHost;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The environment of one engine (RNEngineer): whether its common bundle has run, the packages it
 * has loaded and the components JS registered in it. Package infos come from the global
 * RNEnvMonitor, which holds the bundle config.
 */
public class RNEnv {

    private final Application mApplication;
    private final THBaseRNHost mHost;
    private boolean mCommonBundleHasRun;
    /**
     * LinkedHashMap keeps insertion order, so getLoadedPackageInfo and toString list packages in
     * load order; reloading a key replaces its info without moving it.
     */
    private final Map<String, RNPackageInfo> mLoadedPackages = new LinkedHashMap<>();
    /**
     * A set, so registering the same component twice keeps one entry.
     */
    private final Set<String> mComponents = new HashSet<>();

    public RNEnv(Application application, THBaseRNHost host) {
        mApplication = application;
        mHost = host;
    }

    public Context getContext() {
        return mApplication;
    }

    public boolean getCommonBundleHasRun() {
        return mCommonBundleHasRun;
    }

    public void setCommonBundleRun(boolean hasRun) {
        mCommonBundleHasRun = hasRun;
    }

    /**
     * Reads from the global monitor, so the answer does not depend on what this engine has loaded.
     */
    public RNPackageInfo getRNPackageInfo(String biz) {
        return RNEnvMonitor.getInstance().getRNPackageInfo(biz);
    }

    public List<RNPackageInfo> getAllRNPackageInfo() {
        return RNEnvMonitor.getInstance().getAllRNPackageInfo2();
    }

    /**
     * Null infos are ignored; a non-null info is stored under getKey(), so hasLoadPackage and
     * getAllLoadedBiz answer by that key.
     */
    public void loadPackage(RNPackageInfo packageInfo) {
        if (packageInfo != null) {
            mLoadedPackages.put(packageInfo.getKey(), packageInfo);
        }
    }

    public boolean hasLoadPackage(String key) {
        return mLoadedPackages.containsKey(key);
    }

    /**
     * Returns a copy, so callers can change the set without touching this engine's state.
     */
    public Set<String> getAllLoadedBiz() {
        return new HashSet<>(mLoadedPackages.keySet());
    }

    /**
     * Each entry is the package info's toString, in load order.
     */
    public List<String> getLoadedPackageInfo() {
        List<String> list = new LinkedList<>();
        for (RNPackageInfo info : mLoadedPackages.values()) {
            list.add(info.toString());
        }
        return list;
    }

    public void registerComponent(String component) {
        mComponents.add(component);
    }

    public boolean componentIsRegister(String component) {
        return mComponents.contains(component);
    }

    @Override
    public String toString() {
        return "RNEnv{commonBundleHasRun=" + mCommonBundleHasRun + ", loaded=" + new ArrayList<>(mLoadedPackages.keySet())
                + ", components=" + mComponents + "}";
    }
}
