/*
 * Keeps two module-id-keyed maps of WebViewPlusConfigEntity. One is for the bundled fallback
 * package under the local root directory, and one is for the downloaded cache under the cache root
 * directory. loadAssetConfig and loadCacheConfig each build an entry pointing at "<root>public/"
 * and its index file, and start it with an empty product map. pickProduct later adds a product to
 * the cache entry, stamped with the downloaded zip's MD5 and the unpacked folder's last-modified
 * time. The shared instance is created lazily by getInstance. init only creates whichever map is
 * still null.
 */
package cn.DorteMex.ew.manage;

import android.text.TextUtils;
import android.util.Log;

import cn.DorteMex.bridge.preload.LocalWebLoader;
import cn.DorteMex.bridge.preload.WebViewPlusConfigEntity;
import cn.DorteMex.bridge.preload.ew.EwProduct;
import cn.DorteMex.ew.arch.EWSDK;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

//单例
public class WebViewPlusConfigManager {

    /**
     * Created on first getInstance call under a class-level lock; there is no other constructor
     * path here.
     */
    private static WebViewPlusConfigManager mInstance;

    /**
     * Keyed by module id; null until init or loadAssetConfig creates it.
     */
    private ConcurrentHashMap<String, WebViewPlusConfigEntity> assetConfig;// 兜底包配置
    /**
     * Keyed by module id; null until init, loadCacheConfig or pickProduct creates it.
     */
    private ConcurrentHashMap<String, WebViewPlusConfigEntity> cacheConfig;// 缓存包配置

    public ConcurrentHashMap<String, WebViewPlusConfigEntity> getAssetConfig() {
        return this.assetConfig;
    }

    public ConcurrentHashMap<String, WebViewPlusConfigEntity> getCacheConfig() {
        return this.cacheConfig;
    }

    /**
     * Requires cacheConfig to exist (init or loadCacheConfig first). Otherwise the call throws
     * NullPointerException. An unknown module id returns null.
     */
    public WebViewPlusConfigEntity getCacheConfigEntity(String moduleId) {
        return cacheConfig.get(moduleId);
    }

    public static WebViewPlusConfigManager getInstance() {
        if (mInstance == null) {
            synchronized (WebViewPlusConfigManager.class) {
                if (mInstance == null) {
                    mInstance = new WebViewPlusConfigManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Existing maps and their entries are left untouched, so repeated calls change nothing.
     */
    public void init() {
        if (assetConfig == null) {
            assetConfig = new ConcurrentHashMap<>();
        }
        if (cacheConfig == null) {
            cacheConfig = new ConcurrentHashMap<>();
        }
    }


    /**
     * Replaces any earlier entry for moduleId. Example: for "ew_" the path is "<local
     * root>public/" and the url "<local root>public/index.html"; any other id ends in
     * "index.bundle".
     */
    public void loadAssetConfig(String moduleId) {
        WebViewPlusConfigEntity configEntity = new WebViewPlusConfigEntity();
        if (assetConfig == null) {
            assetConfig = new ConcurrentHashMap<>();
        }
        String assetDir = HybridFileLoader.getLocalRootDir(moduleId) + "public" + File.separator;
        String assetPath = String.format("%s%s", assetDir, getFileIndex(moduleId));
        configEntity.setLocalPath(assetDir);
        configEntity.setLocalPathUrl(assetPath);
        configEntity.setConfigureMap(new HashMap<String, EwProduct>());
        assetConfig.put(moduleId, configEntity);
        Log.i("JsBridgeDebug", "loadAssetConfig " + moduleId + "  dir = " + assetDir);
    }

    /**
     * Only the exact id "ew_" yields index.html; every other id, null included, gets index.bundle.
     */
    private String getFileIndex(String moduleId){
        return TextUtils.equals(moduleId, "ew_") ? "index.html" : "index.bundle";
    }

    /**
     * Same layout as loadAssetConfig but under the cache root. Putting a new entry discards any
     * products earlier added to that module by pickProduct.
     */
    public void loadCacheConfig(String moduleId) {
        WebViewPlusConfigEntity configEntity = new WebViewPlusConfigEntity();
        if (cacheConfig == null) {
            cacheConfig = new ConcurrentHashMap<>();
        }
        String cacheDir = HybridFileLoader.getCacheRootDir(moduleId) + "public" + File.separator;
        String cachePath = String.format("%s%s", cacheDir, getFileIndex(moduleId));
        configEntity.setLocalPath(cacheDir);
        configEntity.setLocalPathUrl(cachePath);
        configEntity.setConfigureMap(new HashMap<String, EwProduct>());
        cacheConfig.put(moduleId, configEntity);
        Log.i("JsBridgeDebug", "loadCacheConfig " + cacheConfig.size() + "  " + moduleId);
    }

    /**
     * The lazy loadCacheConfig runs only when the whole map is null. If the map exists but has no
     * entry for moduleId, configEntity is null. So loadCacheConfig(moduleId) should already have
     * run for this module.
     */
    public void pickProduct(String cachPath, EwProduct product, String moduleId) {
        if (cacheConfig == null) {
            loadCacheConfig(moduleId);
        }
        WebViewPlusConfigEntity configEntity = cacheConfig.get(moduleId);
        Map<String, EwProduct> configureMap = configEntity.getConfigureMap();
        String sp_key_url = EwSharePrefUtil.getSpKeyUrl(moduleId, product.getName());
        // The download url must already be stored under this module/product key, since its
        // hashCode is used next.
        String url = EwSharePrefUtil.getString(sp_key_url);
        // The zip is found by the url's hash code. For example, a url whose hashCode() is 123
        // resolves to "<download dir>123.zip", and the MD5 of that file is recorded on the
        // product.
        String md5 = LocalWebLoader.getFileMD5(new File(EWSDK.getInstance().getDownLoadWebDir() + (url.hashCode()) + ".zip"));
        product.setZipMd5(md5);
        long lastModified = LocalWebLoader.getFolderLastModified(new File(cachPath));//本地文件lastModified
        EwSharePrefUtil.putLong(EwSharePrefUtil.getSpKeyLastModified(moduleId, product.getName()), lastModified); //lastModified
        product.setZipLastModified(lastModified); //设置product的lastModified
        // Keyed by product name, so picking the same name again overwrites the earlier product.
        configureMap.put(product.getName(), product);
        configEntity.setConfigureMap(configureMap);
    }

}
