/*
 * Fills DataCenter's configure fields from the parsed HybridConfigure objects, taking each one's
 * EwConfigure or null. init must run before clearCache or category(), because both read the key it
 * stores. setOnlineConfig also hands each online product to CdnResourceManager. clearCache always
 * removes the package folder, and removes the stored versions only when a cached configure exists.
 */
package cn.DorteMex.ew.manage;

import android.content.Context;
import android.text.TextUtils;

import cn.DorteMex.bridge.preload.ew.EwProduct;
import cn.DorteMex.bridge.preload.ew.IFolder;
import cn.DorteMex.ew.cdn.CdnResourceManager;
import cn.DorteMex.ew.track.TrackerUtil;

/**
 * The DataCenter of the H5 ("ew_") packages: its three configs are the "android" sections of the
 * asset, cached and online config json.
 */
public class EWConfigManager extends DataCenter {
    /**
     * Null until init runs; read by clearCache and category().
     */
    private String key;

    public EWConfigManager(Context context) {
        super(context);
    }

    @Override
    public void init(String path, String key) {
        super.init(path, key);
        this.key = key;
    }

    @Override
    public void setCacheConfig() {
        cacheConfigure = cacheHybridConfigure == null ? null : cacheHybridConfigure.getEwConfigure();
    }

    @Override
    public void setAssetConfig() {
        assetConfigure = assetHybridConfigure == null ? null : assetHybridConfigure.getEwConfigure();
        // Tracked even when assetConfigure is null; enableMapping comes from DataCenter.
        TrackerUtil.trackAssetConfigure(category(), assetConfigure, enableMapping);
    }

    /**
     * The online config is the update target; the CDN resources its products list are taken
     * offline as well.
     */
    @Override
    public void setOnlineConfig(HybridConfigure hybridConfigure) {
        onlineConfigure = hybridConfigure == null ? null : hybridConfigure.getEwConfigure();
        if (onlineConfigure != null) {
            for (EwProduct product : onlineConfigure.getProducts()) {
                CdnResourceManager.getInstance().handleCdnResourcesOffline(product);
            }
        }
    }

    /**
     * The cached public package failed its check: its folder (the whole cache root) and the
     * recorded versions go, so everything is downloaded again.
     */
    @Override
    protected void clearCache(String name, IFolder pubFolder) {
        HybridFileLoader.clearCacheFolder(name, pubFolder, key);
        // Without a cached configure, only the folder is cleared.
        if (cacheConfigure != null) {
            EwSharePrefUtil.clearAllCacheVersion(cacheConfigure, key);
        }
    }

    private String category() {
        // A null key, before init has run, also gives RN.
        return TextUtils.equals(key, "ew_") ? "EW" : "RN";
    }
}
