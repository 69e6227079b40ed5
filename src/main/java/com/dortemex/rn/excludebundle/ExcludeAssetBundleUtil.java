/*
 * Reads comma-separated bundle lists from the storage provider to decide, per bundle, whether the
 * asset fallback is blocked and whether a forced update applies.
 */
package com.dortemex.rn.excludebundle;

import android.text.TextUtils;

import com.dortemex.rn.bundle.RNPackageInfo;
import com.dortemex.rn.provider.ProviderRegistry;
import com.dortemex.rn.provider.RNBizConfigProvider;

// 容灾的默认业务包
public class ExcludeAssetBundleUtil {

    /**
     * A provider that disables fallback blocks it for every bundle; otherwise only exact entries
     * of the "bundleMaps" list match. split does not trim, so a stored "a, b" holds " b", which
     * does not match "b".
     */
    public static boolean hitExcludeBundle(String bundleName) {
        RNBizConfigProvider rnBizConfigProvider = ProviderRegistry.getInstance().getRNBizConfigProvider();
        if (rnBizConfigProvider != null && rnBizConfigProvider.isFallbackDisabled()) {
            return true;
        }
        String excludeBundles = ProviderRegistry.getInstance().getStorageProvider().getString("bundleMaps", "");
        if (!TextUtils.isEmpty(excludeBundles)) {
            String[] bundles = excludeBundles.split(",");
            if (bundles != null && bundles.length > 0) {
                for (String bndlename : bundles) {
                    if (TextUtils.equals(bndlename, bundleName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same exact matching as hitExcludeBundle, against the "forceUpdateBundles" list.
     */
    public static boolean hitForceUpdateBundle(String bundleName) {
        String forceExcludeBundles = ProviderRegistry.getInstance().getStorageProvider().getString("forceUpdateBundles", "");
        if (!TextUtils.isEmpty(forceExcludeBundles)) {
            String[] bundles = forceExcludeBundles.split(",");
            if (bundles != null && bundles.length > 0) {
                for (String bndlename : bundles) {
                    if (TextUtils.equals(bndlename, bundleName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 判断是否需要进行强制更新
     *
     * @return true- 需要更新，false-仍然使用本地
     */
    public static boolean isNeedForceUpdate(RNPackageInfo rnPackageInfo) {
        // The force flag only counts when the versions differ, so a package already on its newest
        // version never needs a forced update; null gives false.
        if (rnPackageInfo != null && !TextUtils.equals(rnPackageInfo.getVersion(), rnPackageInfo.getNewVersion())) {
            return rnPackageInfo.getForceUpdate();
        }
        return false;
    }
}
