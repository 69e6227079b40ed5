/*
 * Holds one process-wide package configuration: where the common package comes from, its name, how
 * business packages are loaded, and which business names are listed. The getters serve the
 * RNPackageConfig interface, and the setters return the same instance so setup calls can be
 * chained. Defaults are set once, when getInstance first builds the object.
 */
package com.dortemex.rn;

import com.dortemex.rn.config.BizLoadMode;
import com.dortemex.rn.config.PackageSource;
import com.dortemex.rn.config.RNPackageConfig;
import com.dortemex.rn.hermes.RNBundlePathManager;

import java.util.List;

public class THRNPackageConfig implements RNPackageConfig {
    /**
     * Marked volatile so the double-checked lock in getInstance gives other threads a fully built
     * object.
     */
    private static volatile THRNPackageConfig mInstance;
    public PackageSource mCommonPackageSource;
    public String mCommonPackageName;
    public String mCommonPackageVersion;
    public BizLoadMode mBizLoadMode;
    /**
     * Has no default, so getConfigBizList returns null until setConfigBizList is called. The same
     * holds for mCommonPackageVersion, which has no setter.
     */
    public List<String> mConfigBizList;

    private THRNPackageConfig(){
        mCommonPackageSource = PackageSource.APP;
        // The default name is the assets bundle path for "public", resolved once when the
        // singleton is built.
        mCommonPackageName = RNBundlePathManager.getInstance().getAssetsBundlePath("public");
        mBizLoadMode = BizLoadMode.ALL;
    }
    public static THRNPackageConfig getInstance(){
        if (mInstance == null){
            synchronized (THRNPackageConfig.class){
                if (mInstance == null){
                    mInstance = new THRNPackageConfig();
                }
            }
        }
        return mInstance;
    }
    public THRNPackageConfig setCommonPackageSource(PackageSource mCommonPackageSource) {
        this.mCommonPackageSource = mCommonPackageSource;
        return this;
    }
    public THRNPackageConfig setCommonPackageName(String commonPackageName) {
        this.mCommonPackageName = commonPackageName;
        return this;
    }
    public THRNPackageConfig setBizLoadMode(BizLoadMode bizLoadMode){
        this.mBizLoadMode = bizLoadMode;
        return this;
    }
    @Override
    public String getCommonPackageName() {
        return mCommonPackageName;
    }

    @Override
    public BizLoadMode getBizLoadMode() {
        return mBizLoadMode;
    }

    @Override
    public List<String> getConfigBizList() {
        return mConfigBizList;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through
     * getConfigBizList.
     */
    public THRNPackageConfig setConfigBizList(List<String> configBizList) {
        this.mConfigBizList = configBizList;
        return this;
    }
}
