/*
 * Validates locally cached hybrid products and decides whether online ones are newer, with
 * everything scoped by the act_id prefix key. A cached folder counts as valid only while its
 * last-modified time equals the time stored for that product. Valid folders are registered with
 * WebViewPlusConfigManager; invalid ones are cleared along with their stored version. The online
 * checks compare the stored version string with the version announced online.
 */
package cn.DorteMex.ew.manage;

import android.text.TextUtils;
import android.util.Log;

import cn.DorteMex.bridge.preload.LocalWebLoader;
import cn.DorteMex.bridge.preload.ew.EwConfigure;
import cn.DorteMex.bridge.preload.ew.EwFolderFactory;
import cn.DorteMex.bridge.preload.ew.EwProduct;
import cn.DorteMex.bridge.preload.ew.IFolder;
import cn.DorteMex.ew.bean.Response;
import cn.DorteMex.ew.track.TrackerUtil;
import cn.DorteMex.ew.util.JsonUtil;
import cn.DorteMex.ew.util.LogUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

public class HybridFileSyncChecker {

    private EwFolderFactory folderFactory;
    private String key;

    public HybridFileSyncChecker(EwFolderFactory folderFactory, String key) {

        this.folderFactory = folderFactory;
        this.key = key;
    }

    /**
     * Returns null for empty input and for any parse failure, which is logged rather than thrown.
     */
    public HybridConfigure parseHybridConfigureJson(String jsonStr) {

        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }

        Response response = new Response(jsonStr);
        HybridConfigure config = null;

        try {
            response.prase();
            config = (HybridConfigure) response.getObject(new HybridConfigure());
        } catch (Exception E) {
            LogUtil.e(E.getMessage());
        }
        return config;
    }

    /**
     * Registers the public folder only while its timestamp still matches; a null config counts as
     * invalid.
     */
    public boolean checkPub(EwConfigure wh) {

        if (wh == null) {
            return false;
        }
        EwProduct pub = wh.getPubProduct();
        String pubPath = folderFactory.getFolderPath(pub.getName());
        boolean pubValid = actCheckFolder(pub.getName(), pub.getVersion(), pub.getName(), pubPath);
        if (!pubValid) {
            Log.i("JsBridgeDebug", "Public目录异常");
            pubValid = false;
        } else {
            WebViewPlusConfigManager.getInstance().pickProduct(pubPath, pub, key);
        }
        return pubValid;
    }

    // 记录各项目是否启用，缓存目录异常的项目会被清理
    public boolean checkProducts(EwConfigure cacheWp, Map<String, Boolean> outConfigureValidMap) {

        // Records every product's enable flag in the map whether or not its folder is valid, so
        // callers must check both. Invalid folders lose their files and stored version here. The
        // return value is true for any non-null config and does not reflect these per-product
        // results.
        boolean isValid = true;
        if (cacheWp == null) {
            return false;
        }
        List<EwProduct> arr = cacheWp.getProducts();

        for (EwProduct ewProduct : arr) {
            IFolder eworFolder = folderFactory.getFolder(ewProduct.getName());
            // A product counts as enabled only when its enable value is exactly 1.
            outConfigureValidMap.put(ewProduct.getName(), ewProduct.getEnable() == 1);
            boolean productValid = actCheckFolder(ewProduct.getName(),
                    cacheWp.getPubProduct().getVersion(), ewProduct.getVersion(), eworFolder.path(ewProduct.getName()));
            if (!productValid) {
                Log.e("JsBridgeDebug", "缓存目录异常");
                HybridFileLoader.clearCacheFolder(ewProduct.getName(), eworFolder, key);
                EwSharePrefUtil.clearProductVersion(ewProduct, key);
            } else {
                WebViewPlusConfigManager.getInstance().pickProduct(eworFolder.path(ewProduct.getName()), ewProduct, key);
            }
        }
        return isValid;
    }

    /**
     * Example: a stored time of 1000 and a current folder time of 1200 mean the files changed
     * since they were recorded, so the product is reported invalid. Either outcome is tracked.
     */
    private boolean actCheckFolder(String productName, String publicVersion, String version, String path) {

        File assetFile = new File(path);
        long oldTime = EwSharePrefUtil.getLong(EwSharePrefUtil.getSpKeyLastModified(key, productName));
        long newTime = LocalWebLoader.getFolderLastModified(assetFile);

        LogUtil.i("EWSDK" + ":checkCache    " + key + productName + "   " + oldTime);
        LogUtil.i("EWSDK" + ":checkCache  newLastModified " + key + productName + "   " + newTime);

        if (oldTime != newTime) {
            TrackerUtil.TrackCacheValid(TextUtils.equals(key, "ew_") ? "EW" : "RN", publicVersion, version, productName, false);

            return false;

        }
        TrackerUtil.TrackCacheValid(TextUtils.equals(key, "ew_") ? "EW" : "RN", publicVersion, version, productName, true);

        return true;
    }

    /**
     * Plain string equality of the two JSON texts, with no field-level comparison; two nulls count
     * as equal.
     */
    public boolean checkOnlineJson(String newJson, String oldJson) {

        return TextUtils.equals(newJson, oldJson);
    }

    public boolean checkOnlinePub(EwProduct ewProduct) {

        LogUtil.d("JsBridgeDebug" + " checkOnlinePub");
        return checkOnlineProduct(ewProduct);
    }

    /**
     * A null product returns true, the same answer given when the stored version passes the
     * compare.
     */
    public boolean checkOnlineProduct(EwProduct ewProduct) {

        if (ewProduct == null) {
            LogUtil.d("JsBridgeDebug" + " checkOnlineProduct null");
            return true;
        }
        LogUtil.d("JsBridgeDebug" + " checkOnlineProduct " + ewProduct.toString());
        return actOnlineCompare(ewProduct);

    }

    /**
     * Returns true when compareByNum of the stored version against the online version is zero or
     * positive. The stored version is "" when no store is installed or when the product was
     * cleared.
     */
    private boolean actOnlineCompare(EwProduct ewProduct) {

        String projectName = ewProduct.getName();
        String oldVersion = EwSharePrefUtil.getString(EwSharePrefUtil.getSpKeyVersion(key, projectName));
        LogUtil.i("JsBridgeDebug" + " :actOnlineCompare  oldversion  " + key + projectName + "   " + oldVersion);
        LogUtil.i("JsBridgeDebug" + " :actOnlineCompare  newversion " + key + projectName + "   " + ewProduct.getVersion());

        int ret = JsonUtil.compareByNum(oldVersion, ewProduct.getVersion());

        LogUtil.i("EWSDK" + ":actOnlineCompare ret" + ret);
        return ret >= 0;
    }
}
