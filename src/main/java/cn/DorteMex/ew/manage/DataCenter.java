/*
 * Keeps the asset, cache and online hybrid package configurations for one key and runs their
 * update round. After init, loadAssetConfig and loadCacheConfig parse the stored JSON, and
 * actCacheDataCheck decides whether cached packages or the bundled asset fallback are served.
 * actOnlineUpdateCheck compares the online configuration, queues outdated packages in a shared
 * list and posts messages to InnerHandler, which downloads the pub package before the business
 * packages. Each download callback removes its package through checkProductsUpdateFinished, which
 * ends the round once the list is empty. actPreloadCheck answers page-load checks from memory, the
 * asset fallback or an on-demand download guarded by a 15 second timeout.
 */
package cn.DorteMex.ew.manage;

import com.dortemex.rn.download.HybridFileLoadListener;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.DorteMex.bridge.preload.LocalWebLoader;
import cn.DorteMex.bridge.preload.PreLoadMonitor;
import cn.DorteMex.bridge.preload.Preloader;
import cn.DorteMex.bridge.preload.WebViewPlusConfigEntity;
import cn.DorteMex.bridge.preload.ew.EwConfigure;
import cn.DorteMex.bridge.preload.ew.EwFolderFactory;
import cn.DorteMex.bridge.preload.ew.EwProduct;
import cn.DorteMex.bridge.preload.ew.IFolder;
import com.dortemex.rn.download.ZipUtils;
import cn.DorteMex.ew.arch.EWSDK;
import com.dortemex.rn.download.FileDownloadReq;
import cn.DorteMex.ew.track.Tracker;
import cn.DorteMex.ew.track.TrackerUtil;
import cn.DorteMex.ew.util.LogUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class DataCenter implements IData {

    /**
     * Filled by the subclass in setCacheConfig and validated by actCacheDataCheck before cached
     * packages are served.
     */
    protected EwConfigure cacheConfigure;
    protected EwConfigure assetConfigure;
    protected HybridConfigure assetHybridConfigure;
    protected HybridConfigure cacheHybridConfigure;
    private String assetJson;
    private String cacheJson;
    /**
     * 服务端json
     */
    protected String onlineJson;
    protected EwConfigure onlineConfigure;

    /**
     * Built in the field initializer with the no-argument Handler constructor, so messages run on
     * the looper of the thread that constructs this object.
     */
    InnerHandler mHandler = new InnerHandler();
    /**
     * Products whose download finished in the current round, keyed by name; created lazily in
     * loadOnlineProductConfig and set back to null when the round ends.
     */
    protected ConcurrentHashMap<String, EwProduct> loadingProductsMap;
    /**
     * The first two codes are both handler message kinds and mStatus values: status
     * S_DOWNLOAD_PRODUCTS means cached packages are served (logged as cache), any other value
     * means the asset fallback (logged as asset).
     */
    static final int S_DOWNLOAD_PUB = 0;
    static final int S_DOWNLOAD_PRODUCTS = 1;
    static final int S_RENAME_FOLDER = 2;

    boolean isDiff;
    Context mContext = null;
    /**
     * True while the current round still has packages queued; set in actOnlineUpdateCheck and
     * cleared when the list empties.
     */
    private volatile boolean isUpdating = false;
    /**
     * Set to true by a fully passing actCacheDataCheck; lets the status switch to cache in
     * checkProductsUpdateFinished even when the pub download failed.
     */
    private boolean isCacheDataValid = false;
    /**
     * Reset at the start of each online round and set when the package named public fails to
     * download.
     */
    private boolean pubDownloadFailed = false;

    /**
     * Packages still to download in this round; a CopyOnWriteArrayList so InnerHandler can iterate
     * it while download callbacks remove entries.
     */
    private List<EwProduct> updatingConfigList;

    private String key;
    private int mStatus;
    private Preloader preloader;

    private HybridFileSyncChecker hybridFileSyncChecker;
    EwFolderFactory folderFactory;

    public DataCenter(Context context) {
        mContext = context;
    }

    public int getStatus() {
        return mStatus;
    }

    public abstract void setCacheConfig();

    public abstract void setAssetConfig();

    public abstract void setOnlineConfig(HybridConfigure hybridConfigure);

    public boolean isDiff() {
        return isDiff;
    }

    public void setDiff(boolean diff) {
        isDiff = diff;
    }

    public void setCacheConfigure(EwConfigure config) {
        this.cacheConfigure = config;
    }

    public void setAssetConfigure(EwConfigure assetConfigure) {
        this.assetConfigure = assetConfigure;
    }

    public EwConfigure getAssetConfig() {
        return this.assetConfigure;
    }

    public void setOnlineConfigure(EwConfigure assetConfigure) {
        this.onlineConfigure = assetConfigure;
    }
    public EwConfigure getOnlineConfigure() {
        return this.onlineConfigure;
    }
    /**
     * Stores the raw text before parsing because actOnlineUpdateCheck returns early when
     * onlineJson is empty, so this must run first with the same JSON.
     */
    public HybridConfigure parseUpdateJson(String json) {
         this.onlineJson = json;
        return  hybridFileSyncChecker.parseHybridConfigureJson(json);
    }

    public Preloader getPreloader() {
        return preloader;
    }

    public void setPreloader(Preloader preloader) {
        this.preloader = preloader;
    }

    public boolean isCacheDataValid() {
        return isCacheDataValid;
    }

    public void setCacheDataValid(boolean cacheDataValid) {
        isCacheDataValid = cacheDataValid;
    }

    @Override
    public void init(String path, String key) {
        // Must run before any load, check or download method, since they all use the checker,
        // folder factory and enableMapping created here.
        this.key = key;
        folderFactory = new EwFolderFactory(path);
        hybridFileSyncChecker = new HybridFileSyncChecker(folderFactory, key);
        enableMapping = new HashMap<>();
    }

    public void setStatus(int status) {
        // checkProductsUpdateFinished and actPreloadCheck write mStatus directly, so only changes
        // made through this setter are logged.
        Log.i("JsBridgeDebug EWSDK", "setStatus " + status);
        this.mStatus = status;
    }

    @Override
    public void loadAssetConfig() {
        // A null result from parsing or from setAssetConfig is only logged; setAssetConfig is
        // skipped when parsing gave nothing.
        assetJson = ConfigSettingManager.getInstance().getAssetConfigJson();
        assetHybridConfigure = hybridFileSyncChecker.parseHybridConfigureJson(assetJson);
        WebViewPlusConfigManager.getInstance().loadAssetConfig(key);
        if (assetHybridConfigure == null) {
            LogUtil.e("JsBridgeDebug actCacheDataCheck 兜底配置不能为空");
            return;
        }
        setAssetConfig();
        if (assetConfigure == null) {
            LogUtil.e("JsBridgeDebug actCacheDataCheck 兜底配置不能为空");
            return;
        }
    }

    @Override
    public void loadCacheConfig() {
        // After parsing, the cached configuration's versions and urls are replaced by the
        // per-product values stored in SharedPreferences before the config manager loads it.
        cacheJson = ConfigSettingManager.getInstance().getCacheConfigJson();
        cacheHybridConfigure = hybridFileSyncChecker.parseHybridConfigureJson(cacheJson);
        syncCacheVersion();
        WebViewPlusConfigManager.getInstance().loadCacheConfig(key);
    }

    public void syncCacheVersion() {
        if (cacheHybridConfigure == null){
            return;
        }
        EwConfigure config = cacheHybridConfigure.getEwConfigure();
        if (config==null){
            return;
        }
        // The pub package is synced first, then each business package in list order; null products
        // are skipped.
        syncProductVersion(config.getPubProduct());
        for(EwProduct ew : config.getProducts()) {
            syncProductVersion(ew);
        }
    }

    public void syncProductVersion(EwProduct ewProduct){
        if (ewProduct == null) {
            return;
        }
        // For a product named n, version, url and minimum pub version are read from the key-and-n
        // SharedPreferences entries and replace the JSON values whatever getString returns.
        ewProduct.setVersion(EwSharePrefUtil.getString(EwSharePrefUtil.getSpKeyVersion(key, ewProduct.getName())));
        ewProduct.setUrl(EwSharePrefUtil.getString(EwSharePrefUtil.getSpKeyUrl(key, ewProduct.getName())));
        ewProduct.setMinPublicVersion(EwSharePrefUtil.getString(EwSharePrefUtil.getSpKeyMinPublicVersion(key, ewProduct.getName())));
    }


    @Override
    public void syncConfigFormAsset() {
        // Makes the asset fallback the cache: the same JSON text and parsed object are shared, and
        // the JSON is persisted under the ewcash preference.
        cacheJson = assetJson;
        cacheHybridConfigure = assetHybridConfigure;
        WebViewPlusConfigManager.getInstance().loadCacheConfig(key);
        EwSharePrefUtil.putString("ewcash", cacheJson);
    }

    @Override
    public boolean actCacheDataCheck() {
        // Every failing step leaves status at S_DOWNLOAD_PUB so the asset fallback is served; only
        // when parsing, setCacheConfig, the pub check and the product check all pass does status
        // become S_DOWNLOAD_PRODUCTS and isCacheDataValid true.
        TrackerUtil.trackCachedJson(getWorkFlowCategory(), cacheJson, mStatus);
        //异常判断
        if (cacheHybridConfigure == null) {
            setStatus(S_DOWNLOAD_PUB);
            return false;
        }
        setCacheConfig();
        if (cacheConfigure == null) {
            setStatus(S_DOWNLOAD_PUB);
            return false;
        }
        //pub包验证
        if (!hybridFileSyncChecker.checkPub(cacheConfigure)) {
            setStatus(S_DOWNLOAD_PUB);
            //删除缓存文件夹
            clearCache(cacheConfigure.getPubProduct().getName(), folderFactory.getFolder(cacheConfigure.getPubProduct().getName()));
            return false;
        }
        //业务包验证
        if (!hybridFileSyncChecker.checkProducts(cacheConfigure, enableMapping)) {
            setStatus(S_DOWNLOAD_PUB);
            return false;
        }
        setStatus(S_DOWNLOAD_PRODUCTS);
        isCacheDataValid = true;
        return true;
    }

    @Override
    public void actOnlineUpdateCheck(HybridConfigure hybridConfigure) {
        LogUtil.d("JsBridgeDebug status 设置线上配置开始 ew status="+ (getStatus() ==S_DOWNLOAD_PRODUCTS?"cache":"asset"));
        LogUtil.d("JsBridgeDebug actOnlineUpdateCheck");
        // Returns without any change on empty onlineJson, a null configure or a null result from
        // setOnlineConfig, so parseUpdateJson must have run beforehand.
        if (TextUtils.isEmpty(onlineJson)) {
            LogUtil.d("JsBridgeDebug json data null");
            return;
        }
        if (hybridConfigure == null) {
            LogUtil.d("JsBridgeDebug online Config null");
            return;
        }
        setOnlineConfig(hybridConfigure);
        if (onlineConfigure == null) {
            LogUtil.d("JsBridgeDebug onlineConfig = null");
            return;
        }
        //清理所有过期资源
        actCacheDirCheck();
        //根md5判断是否需要下载pub包和业务包
        boolean shouldDownPubProduct = false;
        //清空下载列表
        updatingConfigList = new CopyOnWriteArrayList<>();
        pubDownloadFailed = false;
        // A queued pub gets PRIORITY_PUBLIC and is the only message posted here; business packages
        // follow from the pub listener in InnerHandler.
        if (!hybridFileSyncChecker.checkOnlinePub(onlineConfigure.getPubProduct())) {
            LogUtil.d("JsBridgeDebug ready to loadConfig pub " + onlineConfigure.getPubProduct().getUrl());
            onlineConfigure.getPubProduct().setPriority(FileDownloadReq.PRIORITY_PUBLIC);
            updatingConfigList.add(onlineConfigure.getPubProduct());
            shouldDownPubProduct = true;
        }
        //查找要更新的业务包
        for (EwProduct ewProduct : onlineConfigure.getProducts()) {
            if (!hybridFileSyncChecker.checkOnlineProduct(ewProduct)) {
                LogUtil.d("JsBridgeDebug ready to loadConfig product " + ewProduct.getUrl());
                updatingConfigList.add(ewProduct);
            }
        }
        // Read fresh each round from the ewUpdateSwitch preference; only the exact text true
        // enables it, and every download of the round receives it.
        isDiff = TextUtils.equals("true", EwSharePrefUtil.getString("ewUpdateSwitch"));
        if (shouldDownPubProduct) {
            mHandler.sendEmptyMessage(S_DOWNLOAD_PUB);
            TrackerUtil.TrackUpdate(getWorkFlowCategory(), onlineConfigure.getPubProduct().getVersion(), onlineConfigure.getPubProduct(), true);
            LogUtil.d("JsBridgeDebug status 线上配置检查，pub需要更新 ew status="+ (getStatus() ==S_DOWNLOAD_PRODUCTS?"cache":"asset"));
        } else {
            // Without a pub download the status may switch to cache immediately, but only if the
            // cache check passed earlier.
            if (isCacheDataValid) {
                setStatus(S_DOWNLOAD_PRODUCTS);
            }
            // Example: pub up to date and two outdated products gives a list of two,
            // S_DOWNLOAD_PRODUCTS is posted, isUpdating becomes true, and the round ends when the
            // second callback empties the list.
            if (updatingConfigList.size() > 0) {
                mHandler.sendEmptyMessage(S_DOWNLOAD_PRODUCTS);
            } else {
                //执行至此，说明所有业务包都是最新包啦
                EWSDK.getInstance().setResUpdateFinished(true);
            }
            LogUtil.d("JsBridgeDebug status 线上配置检查，pub不需要更新 ew status="+ (getStatus() ==S_DOWNLOAD_PRODUCTS?"cache":"asset"));

            TrackerUtil.TrackUpdate(getWorkFlowCategory(), onlineConfigure.getPubProduct().getVersion(), onlineConfigure.getPubProduct(), false);
        }
        // With nothing queued the preloader is completed here but stays set, whereas
        // checkProductsUpdateFinished also clears it.
        if (updatingConfigList.size() > 0) {
            isUpdating = true;
        } else {// pub和业务包都不需要下载，认为更新结束
            isUpdating = false;
            if (getPreloader() != null) {
                getPreloader().preloadComplete();
            }
        }
    }

    /**
     * The root is the cache dir of this key. An entry is kept only if it equals root + name: with
     * root R and product "home", only R + "home" survives.
     */
    public void actCacheDirCheck() {
        String cacheRootDir = HybridFileLoader.getCacheRootDir(key);
        LogUtil.d("JsBridgeDebug 缓存根目录=" + cacheRootDir);
        List<String> files = ZipUtils.getFiles(cacheRootDir, true);
        // Matching is plain string equality of the whole path, so any listed entry whose text
        // differs from root plus a configured name is deleted.
        for (String dir : files) {
            LogUtil.d("JsBridgeDebug 待检查目录=" + dir);
            if (TextUtils.isEmpty(dir)) {
                continue;
            }
            boolean isMatch = false;
            for (EwProduct ewProduct : onlineConfigure.getProducts()) {
                if (dir.equals(cacheRootDir + ewProduct.getName())) {
                    LogUtil.d("JsBridgeDebug 是业务包目录");
                    isMatch = true;
                    break;
                }
            }
            //去掉pub包目录
            if (TextUtils.equals(dir, cacheRootDir + onlineConfigure.getPubProduct().getName())) {
                LogUtil.d("JsBridgeDebug 是Pub包目录");
                isMatch = true;
            }
            //不匹配就删除
            if (!isMatch) {
                LogUtil.d("JsBridgeDebug 清理目录=" + dir);
                ZipUtils.deleteAllFiles(new File(dir));
            }
        }
    }

    /**
     * Runs after a successful download with the unpacked folder path; the stored version and url
     * are refreshed before loadOnlineProductConfig, whose refreshModifiedTime finds the zip by the
     * url read back from SharedPreferences, and the product is then added to the cache entity that
     * actPreloadCheck consults first.
     */
    public void refreshProductConfig(String path,EwProduct ewProduct) {
        //刷新缓存版本 SharedPref
        refreshEWProductVersion(ewProduct);
        //刷新线上配置
        loadOnlineProductConfig(path, ewProduct);
        LogUtil.i("JsBridgeDebugrefreshProductConfig OK ewProduct.getName() " + ewProduct.getName());
        WebViewPlusConfigEntity entity = WebViewPlusConfigManager.getInstance().getCacheConfigEntity(key);
        // loadOnlineProductConfig has just put this name, so the lookup returns this product.
        entity.addProduct(ewProduct.getName(), loadingProductsMap.get(ewProduct.getName()));
    }

    @Override
    public void actDownloadUpdateFile(EwProduct ewProduct, HybridFileLoadListener listener) {
        // Every download passes the online pub version and this round's isDiff flag. The round
        // list is updated before the caller's listener runs, and for the package named public
        // pubDownloadFailed is set before that update so checkProductsUpdateFinished sees it.
        IFolder folder = folderFactory.getFolder(ewProduct.getName());
        // Start time for the elapsed milliseconds sent to tracking on success or failure.
        long startTime = System.currentTimeMillis();
        HybridFileLoader.loadFile(key, onlineConfigure.getPubProduct().getVersion(), folder.path(ewProduct.getName()), ewProduct, isDiff, new HybridFileLoadListener() {
            @Override
            public void onSuccess() {
                refreshProductConfig(folder.path(ewProduct.getName()), ewProduct);
                checkProductsUpdateFinished(ewProduct);
                LogUtil.e("EWSDK " + ewProduct.getName() + "更新包耗时" + (System.currentTimeMillis() - startTime));
                Tracker.getInstance().actWorkFlowTrack("更新包", "成功", ewProduct.getUrl(), "", System.currentTimeMillis() - startTime, "", "", getWorkFlowCategory(),onlineConfigure.getPubProduct().getVersion(), ewProduct.getName()+"_"+ewProduct.getVersion() );
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFailed(String errorInfo) {
                if (TextUtils.equals("public", ewProduct.getName())) {
                    pubDownloadFailed = true;
                }
                checkProductsUpdateFinished(ewProduct);
                Tracker.getInstance().actWorkFlowTrack("更新包", "失败", errorInfo, "", System.currentTimeMillis() - startTime, ewProduct.getUrl(), "", getWorkFlowCategory(),onlineConfigure.getPubProduct().getVersion(),ewProduct.getName()+"_"+ewProduct.getVersion());
                if (listener != null) {
                    listener.onFailed(errorInfo);
                }
            }
        });
    }

    public void loadOnlineProductConfig(String path, final EwProduct ewProduct) {
        // Created lazily because clearLoadingProductsMap sets the map to null at the end of each
        // round.
        if (loadingProductsMap == null) {
            loadingProductsMap = new ConcurrentHashMap<>();
        }
        //刷新配置时间戳
        refreshModifiedTime(path, ewProduct);
        loadingProductsMap.put(ewProduct.getName(), ewProduct);
    }

    public void refreshModifiedTime(String directory, EwProduct ewProduct) {
        // The zip name is the hash of the stored url: a url of "a" has hashCode 97, giving 97.zip
        // in the download directory, and a negative hash keeps its minus sign. The zip MD5 and the
        // unpacked folder's last-modified time go onto the product, and the time also into
        // SharedPreferences.
        String urlPostFix = getProductCacheUrl(ewProduct);
        File zipFile = new File(EWSDK.getInstance().getDownLoadWebDir() + urlPostFix.hashCode() + ".zip");
        ewProduct.setZipMd5(LocalWebLoader.getFileMD5(zipFile));
        //解压文件夹刷新最后修改时间
        File ewFolder = new File(directory);
        long lastModifiedTime = LocalWebLoader.getFolderLastModified(ewFolder);
        refreshProductLastModifiedTime(ewProduct, lastModifiedTime);
        ewProduct.setZipLastModified(lastModifiedTime);
    }

    public void refreshProductLastModifiedTime(EwProduct ewProduct, long timestamp) {
        EwSharePrefUtil.putLong(EwSharePrefUtil.getSpKeyLastModified(key, ewProduct.getName()), timestamp);
    }

    public void refreshEWProductVersion(EwProduct ewProduct) {
        EwSharePrefUtil.refreshProductVersionUrl(ewProduct, key);
    }

    public String getProductCacheUrl(EwProduct ewProduct) {
        return EwSharePrefUtil.getString(EwSharePrefUtil.getSpKeyUrl(key, ewProduct.getName()));
    }

    /**
     * The pub counts as usable once "public" is no longer in the list, if it succeeded or the
     * cache was valid. When the list is empty, the round ends: the loading map is cleared, the preloader
     * completes once and is dropped, and the SDK is told the update is finished.
     */
    private void checkProductsUpdateFinished(EwProduct ewProduct) {
        // indexOf relies on EwProduct equality; a product not in the list removes nothing, but the
        // status and finish checks below still run.
        int index = updatingConfigList.indexOf(ewProduct);
        if (index >= 0) {
            updatingConfigList.remove(index);
        }
        EwProduct pub = findProductByList("public", updatingConfigList);
        // Example: with pubDownloadFailed true and isCacheDataValid false the condition is false,
        // so status stays asset for the rest of the round even after pub leaves the list.
        if (pub == null && (!pubDownloadFailed || isCacheDataValid)) {// pub包已不在下载列表中
            LogUtil.i("JsBridgeDebug EWSDK: actDownloadUpdateFile cache valid ");
            mStatus = S_DOWNLOAD_PRODUCTS;
            LogUtil.d("JsBridgeDebug status pub可用 ew status="+ (getStatus() ==S_DOWNLOAD_PRODUCTS?"cache":"asset"));
        }
        LogUtil.i("JsBridgeDebug checkProductsUpdateFinished " + updatingConfigList.size());
        // Any later call that finds the list already empty repeats these steps; the preloader part
        // runs only while one is still set.
        if (updatingConfigList.size() == 0) {
            isUpdating = false;
            clearLoadingProductsMap();
            LogUtil.i("JsBridgeDebug EWSDK checkProductsUpdateFinished mStatus " + mStatus);
            if (getPreloader() != null) {
                getPreloader().preloadComplete();
                setPreloader(null);
                LogUtil.i("JsBridgeDebug checkProductsUpdateFinished and preloadComplete");
            }
            EWSDK.getInstance().setResUpdateFinished(true);
            LogUtil.d("JsBridgeDebug status 所有更新下载完成 ew status="+ (getStatus() ==S_DOWNLOAD_PRODUCTS?"cache":"asset"));
        }
    }

    public void clearLoadingProductsMap() {
        if (loadingProductsMap != null) {
            loadingProductsMap.clear();
            loadingProductsMap = null;
        }
    }

    /**
     * Linear search by name returning the first match, or null; TextUtils.equals lets a null name
     * match only a product whose name is null.
     */
    private EwProduct findProductByList(String name, List<EwProduct> productList) {
        for (EwProduct product : productList) {
            if (TextUtils.equals(name, product.getName())) {
                return product;
            }
        }
        return null;
    }

    /**
     * 资源存在性检查
     *
     * @param name
     * @param monitor
     * @param map
     */
    @Override
    public void actPreloadCheck(final String name, final PreLoadMonitor monitor, ConcurrentHashMap<String, WebViewPlusConfigEntity> map) {
        // The check falls through three sources in order: products already recorded in the cache
        // entity for this key, the asset fallback, then the online configuration. Only the first
        // two complete the monitor at once; the online paths wait for a download or a later round
        // and also start the timeout.
        Map<String, EwProduct> configureMap = map.get(key).getConfigureMap();
        try {
            //内存缓存
            if (configureMap.get(name) != null) {
                Log.i("JsBridgeDebug", name + " 加载前检查成功 ");
                monitor.onComplete();
                Tracker.getInstance().actWorkFlowTrack("加载前检查", "成功", name, "", 0, "", "", getWorkFlowCategory(),getPubVersion(),configureMap.get(name).getName()+"_"+configureMap.get(name).getVersion());
                return;
            }
            //查找本地兜底
            EwProduct product = getProductByConfigure(name, assetConfigure);
            if (product != null) {
                mStatus = S_DOWNLOAD_PUB;
                monitor.onComplete();
                Tracker.getInstance().actWorkFlowTrack("加载前检查", "失败", name, "下载中/使用兜底", 0, "", "", getWorkFlowCategory(),getPubVersion(),product.getName()+"_"+product.getVersion());
                return;
            }
            // 查找线上
            EwProduct ewProduct = getProductByConfigure(name, onlineConfigure);
            // Unknown to the online configuration: the monitor is registered on a fresh Preloader
            // that replaces any earlier one, and online config is requested only if the SDK has
            // finished preparing; a later round completes it through preloadComplete.
            if (ewProduct == null) {
                // 设置监听成功回调,等待网络请求回来
                setPreloader(new Preloader());
                getPreloader().addObserver(monitor);
                if (EWSDK.getInstance().isPrepareFinished()) {
                    EWSDK.getInstance().requestOnlineConfig();
                }
                Tracker.getInstance().actWorkFlowTrack("加载前检查", "失败", name, "新增业务不在配置中", 0, "", "", getWorkFlowCategory(),getPubVersion(),"");
            } else {
                // 加载前检查逻辑的强一致逻辑,需要提前触发资源更新检查逻辑
                reUpdateFile(ewProduct, monitor);
            }
            // 计时器超过15秒,直接返回失败
            actTimeout(monitor);

        } catch (Exception e) {
            // Any exception thrown inside the try falls back to the asset status and still
            // completes the monitor, so the page can load.
            LogUtil.e("JsBridgeDebug EWSDK: actPreloadCheck name "+name+"  " + e.getMessage());
            mStatus = S_DOWNLOAD_PUB;
            monitor.onComplete();
            Tracker.getInstance().actWorkFlowTrack("加载前检查", "失败", name, e.getMessage(), 0, "", "", getWorkFlowCategory(),"","");
        }
    }
    private String getPubVersion(){
        // Cache pub version when status is S_DOWNLOAD_PRODUCTS, otherwise asset pub version; "-1"
        // unless both configurations are set.
        if (cacheConfigure!=null&&assetConfigure!=null){
            EwProduct pub = mStatus == S_DOWNLOAD_PRODUCTS ? cacheConfigure.getPubProduct() : assetConfigure.getPubProduct();
            return pub.getVersion();
        }
        return "-1";
    }
    /**
     * 加载前检查：重新下载业务包,下载结束后回调
     * @param ewProduct
     * @param monitor
     */
    private void reUpdateFile(final EwProduct ewProduct, final PreLoadMonitor monitor) {
        // Goes through actDownloadUpdateFile, so a product that is in this round's list is also
        // removed there; isNotify is set before notifying so the pending timeout does not fail the
        // monitor afterwards.
        actDownloadUpdateFile(ewProduct, new HybridFileLoadListener() {
            @Override
            public void onSuccess() {
                //单个下载如果成功，触发监听通知webView开启加载。
                monitor.isNotify = true;
                monitor.onComplete();
                Tracker.getInstance().actWorkFlowTrack("加载前检查", "失败", ewProduct.getName(), "新增|重试|成功", 0, "", "",getWorkFlowCategory(),getPubVersion(),ewProduct.getName()+"_"+ewProduct.getVersion());
            }

            @Override
            public void onFailed(String errorInfo) {
                //单个下载如果失败，触发监听失败回调。
                monitor.isNotify = true;
                monitor.onFailed(errorInfo);
                Tracker.getInstance().actWorkFlowTrack("加载前检查", "失败", ewProduct.getName(), "新增|重试|失败", 0, "", "",getWorkFlowCategory(),getPubVersion(),ewProduct.getName()+"_"+ewProduct.getVersion());
            }
        });
    }

    /**
     * 如果15s之后，没有回调网页，那么，直接回调
     *
     * @param monitor
     */
    private void actTimeout(final PreLoadMonitor monitor) {

        // Fails the monitor with "time out" only if no other path has set isNotify by then.
        Runnable r = () -> {
            LogUtil.i("JsBridgeDebug EWSDK actTimeout Timeout :  ");
            if (!monitor.isNotify) {
                monitor.isNotify = true;
                monitor.onFailed("time out");
            }
        };
        // new Handler() binds to the calling thread's looper, so actPreloadCheck must run on a
        // thread with a looper; 15 * 1000 gives 15000 ms.
        new Handler().postDelayed(r, 15 * 1000);
    }

    /**
     * @param configure
     * @return
     */
    private EwProduct getProductByConfigure(String key, EwConfigure configure) {
        // A null configuration yields null, so an unset asset or online configuration simply skips
        // its step in actPreloadCheck.
        if (configure != null) {
            return findProductByList(key, configure.getProducts());
        }
        return null;
    }

    //各个业务包是否可用
    protected Map<String, Boolean> enableMapping = null;

    public Map<String, Boolean> getEnableMapping() {
        return enableMapping;
    }

    class InnerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // S_DOWNLOAD_PUB downloads the pub package and posts S_DOWNLOAD_PRODUCTS on success
            // and on failure alike, so business packages are always attempted after the pub
            // result; by then pub has already left updatingConfigList.
            switch (msg.what) {
                case S_DOWNLOAD_PUB://先下载pub包
                    LogUtil.d("JsBridgeDebug start pub loadConfig");
                    LogUtil.d("JsBridgeDebug status pub开始下载 ew status="+ (getStatus() ==S_DOWNLOAD_PRODUCTS?"cache":"asset"));
                    actDownloadUpdateFile(onlineConfigure.getPubProduct(), new HybridFileLoadListener() {
                        @Override
                        public void onSuccess() {
                            mHandler.sendEmptyMessage(S_DOWNLOAD_PRODUCTS);
                        }

                        @Override
                        public void onFailed(String errorInfo) {
                            mHandler.sendEmptyMessage(S_DOWNLOAD_PRODUCTS);
                            LogUtil.d("JsBridgeDebug pub loadConfig failed and do nothing? ");
                        }
                    });
                    break;
                case S_DOWNLOAD_PRODUCTS://再下载业务包
                    LogUtil.d("JsBridgeDebug pub loadConfig finish and loading products ");
                    //加载完pub后，再加载业务包
                    if (updatingConfigList != null && updatingConfigList.size() > 0) {
                        LogUtil.d("JsBridgeDebug status 业务开始下载 ew status="+ (getStatus() ==S_DOWNLOAD_PRODUCTS?"cache":"asset"));
                        // Iterates a snapshot of the CopyOnWriteArrayList, so callbacks removing
                        // entries during the loop do not disturb it; each image preload and enable
                        // flag is set before that product's download starts.
                        for (final EwProduct product : updatingConfigList) {
                            HybridFileLoader.preloadImage(product);
                            enableMapping.put(product.getName(), product.getEnable() == 1);
                            LogUtil.d("JsBridgeDebug actDownloadFile " + product.getUrl());
                            actDownloadUpdateFile(product, null);
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }

    public void clearAllLocalVersion() {
        // No-op until a cache configuration is set; otherwise hands cacheConfigure and key to
        // EwSharePrefUtil.clearAllCacheVersion.
        if (cacheConfigure == null) return;
        EwSharePrefUtil.clearAllCacheVersion(cacheConfigure, key);
    }

    private String getWorkFlowCategory(){
        // Tracking category: EW only for the key ew_, RN for any other key including null.
        return TextUtils.equals(key,"ew_") ? "EW" : "RN";
    }
    public boolean isBiffDown(){
        return false;
    }
    /**
     * Called by actCacheDataCheck with the pub name and its folder when the cached pub fails its
     * check.
     */
    protected abstract void clearCache(String name, IFolder pubFolder);
}
