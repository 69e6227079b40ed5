/*
 * Persists RN settings as strings through the storage provider held by ProviderRegistry. The
 * stored values include per-biz current and newest package versions, bundle config, the app
 * version used for file clearing, the last test schema, bundle maps, force-update bundles, SDK
 * version and engine way. The version and config keys depend on whether RNBundlePathManager
 * reports Hermes, so each mode keeps its own values. Switching modes reads a separate set rather
 * than the old one. Getters fall back to an empty string when nothing is stored.
 */
package com.dortemex.rn.storage;

import com.dortemex.rn.hermes.RNBundlePathManager;
import com.dortemex.rn.provider.ProviderRegistry;

public class RNStorageUtils {
    /**
     * The full key is this prefix plus the biz name, e.g. "rnPackageVersionWithBizName_home", or
     * in Hermes mode "rnPackageVersionWithBizName_hermes_home".
     */
    public static final String SP_KEY_RN_PACKAGE_VERSION_PRE = "rnPackageVersionWithBizName_";
    public static final String SP_KEY_RN_PACKAGE_NEW_VERSION = "rnNewPackageVersionWithBizName_";
    public static final String SP_KEY_RN_PACKAGE_CONFIG = "rnPackageConfigKey";
    /**
     * Inserted between prefix and biz name for version keys, but appended after "_" for the config
     * key, giving "rnPackageConfigKey_hermes_".
     */
    public static final String SP_KEY_HERMES_SUFFIX = "hermes_";

    public static final String SP_KEY_RN_CLEAR_VERSION = "rnClearPackageAPPVersion";

    //上次调试的url
    public static final String SP_KEY_RN_LAST_TEST_SCHEMA = "rnLastTestSchema";

    public static final String SP_KEY_RN_SWITCH = "rnSwitch";

    public static final String SP_KEY_RN_SDK_VERSION = "rnSdkVersion";
    //rn包是否使用新版本的注册机制
    public static final String SP_KEY_RN_REGISTER_NEW = "rnUseNewRegister";
    //是否是自己控制的引擎引入
    public static final String SP_KEY_RN_ENGIN_WAY = "rnEnginWay";


    //获取插件的版本
    public static String getBizPackageVersion(String bizName) {
        // The Hermes check runs on every call, so a write and a later read reach the same key only
        // if the mode is unchanged between them.
        if (RNBundlePathManager.getInstance().isHermes()) {
            String version = ProviderRegistry.getInstance().getStorageProvider().getString(SP_KEY_RN_PACKAGE_VERSION_PRE + SP_KEY_HERMES_SUFFIX + bizName, "");
            return version;
        }
        String version = ProviderRegistry.getInstance().getStorageProvider().getString(SP_KEY_RN_PACKAGE_VERSION_PRE + bizName, "");
        return version;
    }

    //更新插件的版本
    public static void updateBizPackageVersion(String bizName, String version) {
        // The early return keeps a Hermes write from also landing on the non-Hermes key.
        if (RNBundlePathManager.getInstance().isHermes()) {
            ProviderRegistry.getInstance().getStorageProvider().putString(SP_KEY_RN_PACKAGE_VERSION_PRE + SP_KEY_HERMES_SUFFIX + bizName, version);
            return;
        }
        ProviderRegistry.getInstance().getStorageProvider().putString(SP_KEY_RN_PACKAGE_VERSION_PRE + bizName, version);
    }

    //获取插件的最新版本
    public static String getBizNewPackageVersion(String bizName) {
        // The newest-version key follows the same Hermes split as the current-version key, so both
        // records for a biz change mode together.
        if (RNBundlePathManager.getInstance().isHermes()) {
            String version = ProviderRegistry.getInstance().getStorageProvider().getString(SP_KEY_RN_PACKAGE_NEW_VERSION + SP_KEY_HERMES_SUFFIX + bizName, "");
            return version;
        }
        String version = ProviderRegistry.getInstance().getStorageProvider().getString(SP_KEY_RN_PACKAGE_NEW_VERSION + bizName, "");
        return version;
    }

    //更新插件的最新版本
    public static void updateBizNewPackageVersion(String bizName, String version) {
        if (RNBundlePathManager.getInstance().isHermes()) {
            ProviderRegistry.getInstance().getStorageProvider().putString(SP_KEY_RN_PACKAGE_NEW_VERSION + SP_KEY_HERMES_SUFFIX + bizName, version);
            return;
        }
        ProviderRegistry.getInstance().getStorageProvider().putString(SP_KEY_RN_PACKAGE_NEW_VERSION + bizName, version);
    }

    //保存包配置
    public static void saveBundleConfig(String config) {
        // Config is global, not per biz: one value per mode, each save replacing the previous one.
        if (RNBundlePathManager.getInstance().isHermes()) {
            ProviderRegistry.getInstance().getStorageProvider().putString(SP_KEY_RN_PACKAGE_CONFIG + "_" + SP_KEY_HERMES_SUFFIX, config);
            return;
        }
        ProviderRegistry.getInstance().getStorageProvider().putString(SP_KEY_RN_PACKAGE_CONFIG, config);
    }

    //获取包配置
    public static String getBundleConfig() {
        if (RNBundlePathManager.getInstance().isHermes()) {
            return ProviderRegistry.getInstance().getStorageProvider().getString(SP_KEY_RN_PACKAGE_CONFIG + "_" + SP_KEY_HERMES_SUFFIX, "");
        }
        return ProviderRegistry.getInstance().getStorageProvider().getString(SP_KEY_RN_PACKAGE_CONFIG, "");
    }

    //保存清理文件的 appVersionCode
    public static void saveFileClearAppVersion(String appVersionCode) {
        // Not split by Hermes mode; both modes share this single value.
        ProviderRegistry.getInstance().getStorageProvider().putString(SP_KEY_RN_CLEAR_VERSION, appVersionCode);
    }

    //获取清理文件的appVersionCode
    public static String getFileClearAppVersion() {
        return ProviderRegistry.getInstance().getStorageProvider().getString(SP_KEY_RN_CLEAR_VERSION, "");
    }


    public static void setLastTestSchema(String schemaUrl) {
        ProviderRegistry.getInstance().getStorageProvider().putString(SP_KEY_RN_LAST_TEST_SCHEMA, schemaUrl);
    }

    //获取rn上一次的测试链接
    public static String getLastTestSchema() {
        return ProviderRegistry.getInstance().getStorageProvider().getString(SP_KEY_RN_LAST_TEST_SCHEMA, "");
    }

    public static void saveRNBundleMaps(String result) {
        // The literal key "bundleMaps" is shared by both modes, and each save replaces the
        // previous value.
        ProviderRegistry.getInstance().getStorageProvider().putString("bundleMaps", result);
    }


    public static void saveRNForceUpdateBundles(String result) {
        // The literal key "forceUpdateBundles" is likewise shared by both modes and overwritten on
        // each save.
        ProviderRegistry.getInstance().getStorageProvider().putString("forceUpdateBundles", result);
    }

    public static void saveRNSdkVersion(String result) {
        // The SDK version and engine way keys are not split by Hermes mode.
        ProviderRegistry.getInstance().getStorageProvider().putString(SP_KEY_RN_SDK_VERSION, result);
    }

    public static String getRNSdkVersion() {
        return ProviderRegistry.getInstance().getStorageProvider().getString(SP_KEY_RN_SDK_VERSION, "");
    }


    public static void saveRNEngineWay(String result) {
        ProviderRegistry.getInstance().getStorageProvider().putString(SP_KEY_RN_ENGIN_WAY, result);
    }

    public static String getRNEngineWay() {
        return ProviderRegistry.getInstance().getStorageProvider().getString(SP_KEY_RN_ENGIN_WAY, "");
    }


}
