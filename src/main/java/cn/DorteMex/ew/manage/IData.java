/*
 * Declares the operations a hybrid-package data source offers: setup from two base addresses,
 * online-update and preload checks, downloading an update product, loading asset or cache
 * configuration, syncing configuration from assets, and a cache-data check.
 */
package cn.DorteMex.ew.manage;

import com.dortemex.rn.download.HybridFileLoadListener;
import cn.DorteMex.bridge.preload.PreLoadMonitor;
import cn.DorteMex.bridge.preload.WebViewPlusConfigEntity;
import cn.DorteMex.bridge.preload.ew.EwProduct;

import java.util.concurrent.ConcurrentHashMap;

public interface IData {
    void init(String apiBase, String ztBase);

    void actOnlineUpdateCheck(HybridConfigure rnConfigure);

    void actPreloadCheck(String moduleId, PreLoadMonitor monitor , ConcurrentHashMap<String, WebViewPlusConfigEntity> configs);

    void actDownloadUpdateFile(EwProduct product, HybridFileLoadListener listener);

    void syncConfigFormAsset();

    void loadAssetConfig();

    void loadCacheConfig();

    boolean actCacheDataCheck();

}
