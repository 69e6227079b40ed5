/*
 * Contract for fetching and applying bundle configuration, with optional listener reporting,
 * downloading and unzipping package items, and receiving loaded-package notices.
 */
package com.dortemex.rn.bundle;

import com.dortemex.rn.model.PackageItemBean;

public interface BundleManagerInterface {

    String getBundleConfig();

    void requestBundleConfig();

    void requestBundleConfig(RequestConfigListener listener);


    void updateConfig(String configResult);

    /**
     * 加载完成回调
     */
    void bundleLoaded(RNPackageInfo packageInfo);

    void downloadAndUnzipBundle(PackageItemBean packageItem);
}
