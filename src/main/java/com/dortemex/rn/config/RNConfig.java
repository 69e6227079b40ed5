/*
 * Holds React Native settings: public fields for the bundle folder, main component, preload count
 * and global manager flag, callbacks for workflow tracking, native modules and bundle loading, and
 * two private paths behind getters and setters.
 */
package com.dortemex.rn.config;

import com.dortemex.rn.bridge.IBusinessNativeModuleBuilder;
import com.dortemex.rn.bridge.ICommonNativeModuleHandler;
import com.dortemex.rn.engine.IBundleLoadedListener;
import com.dortemex.rn.engine.ITrackRNWorkFlow;

public class RNConfig {

    public String bundleFolderName;
    //mainComponentName和bundle里的要对应
    public String mainComponentName;

    //预加载实例数量，建议在预估的首页RN页面或模块数量上加1
    public int preloadComponentCount;
    /**
     * False unless a caller sets it.
     */
    public boolean isRNGlobalManager = false;

    public ITrackRNWorkFlow trackWorkFlow;
    public ICommonNativeModuleHandler commonNativeModuleHandler;
    public IBusinessNativeModuleBuilder businessNativeModuleBuilder;
    public IBundleLoadedListener bundleLoadedListener;
    /**
     * Stays null until setPublicBundlePath is called.
     */
    private String publicBundlePath;

    public String getPublicBundlePath() {
        return publicBundlePath;
    }

    public void setPublicBundlePath(String publicBundlePath) {
        this.publicBundlePath = publicBundlePath;
    }

    /**
     * Like publicBundlePath, this is null until its setter runs.
     */
    private String bundlePath;

    public String getBundlePath() {
        return bundlePath;
    }

    public void setBundlePath(String bundlePath) {
        this.bundlePath = bundlePath;
    }
}
