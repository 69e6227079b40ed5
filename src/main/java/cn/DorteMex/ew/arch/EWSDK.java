/*
 * Holds the process-wide SDK object that sets up and serves hybrid H5 ("ew_") and RN ("rn_")
 * resource configuration. initSDK must run first: it copies builder settings into the static
 * EwConfig and its own fields, builds one config manager per resource type over its folder, and
 * loads the bundled asset config. On non-debug builds it then prepares local data, loads the cache
 * config and checks the folders. After that it sets prepareFinished and queues requestOnlineConfig
 * for when the thread is idle. The online request reports back to this same object as its RxJava
 * Observer, which stores the returned "data" string, passes it to the EW manager's update check
 * and notifies the builder's listener.
 */
package cn.DorteMex.ew.arch;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.DorteMex.bridge.jsbridge.JsBridgeConfig;
import cn.DorteMex.bridge.jsbridge.module.EWCommonModule;
import cn.DorteMex.bridge.jsbridge.module.JsModule;
import cn.DorteMex.bridge.preload.HybridDataPreLoader;
import cn.DorteMex.bridge.preload.PreLoadMonitor;
import cn.DorteMex.bridge.preload.WebViewCachePool;
import cn.DorteMex.bridge.preload.WebViewPlusConfigEntity;
import cn.DorteMex.bridge.preload.ew.EwConfigure;
import cn.DorteMex.ew.EwConfig;
import cn.DorteMex.ew.cache.AppLocalStorageImpl;
import cn.DorteMex.ew.cdn.CdnResourceManager;
import cn.DorteMex.ew.http.EWRouter;
import com.dortemex.rn.download.FileDownloadManager;
import cn.DorteMex.ew.http.ImageLoader;
import cn.DorteMex.ew.http.RetrofitManager;
import cn.DorteMex.ew.manage.EWConfigManager;
import cn.DorteMex.ew.manage.EWDataState;
import cn.DorteMex.ew.manage.EwSharePrefUtil;
import cn.DorteMex.ew.manage.HybridConfigure;
import cn.DorteMex.ew.manage.RNConfigManager;
import cn.DorteMex.ew.manage.WebViewPlusConfigManager;
import cn.DorteMex.ew.track.Tracker;
import cn.DorteMex.ew.track.TrackerUtil;
import cn.DorteMex.ew.util.LogUtil;
import cn.DorteMex.service.EWService;

import com.tencent.smtt.sdk.WebView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * The singleton itself is passed to subscribe() in requestOnlineConfig, so every online-config
 * response, success or failure, lands in the Observer methods below and shares this object's
 * fields.
 */
public class EWSDK implements Observer<ResponseBody> {

    /**
     * Assigned only in initSDK; getAppName, getVersionName and the config managers all read it, so
     * calls made before initSDK see null.
     */
    private Context mContext;
    /**
     * volatile so the unsynchronized first check in getInstance never sees a partly built instance
     * under double-checked locking.
     */
    private static volatile EWSDK sInstance;
    /**
     * Taken from the builder; getEwDir, getRnDir, getCachedir and getDownLoadWebDir dereference
     * it, so they throw NullPointerException before initSDK.
     */
    private FolderManager mFolderManager = null;
    private OkHttpClient mOkhttpClient = null;
    /**
     * Falls back to mOkhttpClient when the builder passes null, so both getters return the same
     * client in that case.
     */
    private OkHttpClient mResClient = null;
    private HybridDataPreLoader mDataPreLoader = null;
    /**
     * Called with (true, "ewcash", data) after a usable response and (false, "ewcash", "") on any
     * failure; may be null.
     */
    private OnEwConfigFinishListener onEwConfigFinishListener;
    // EW 状态管理
    private EWDataState mEWState = null;
    /**
     * 图片加载
     */
    private ImageLoader imageLoader = null;
    /**
     * 页面统计
     */
    private Tracker mTracker = null;
    /**
     * 页面跳转
     */
    private EWRouter router = null;
    /**
     * Package-private managers for the "ew_" and "rn_" configs; status 0 makes the getters below
     * read the asset config map, and any other value makes them read the cache map.
     */
    EWConfigManager mEWDataCenter = null;
    RNConfigManager mRnDataCenter = null;


    public Tracker getTracker() {
        return mTracker;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public EWRouter getRouter() {
        return router;
    }

    private EWSDK() {
    }

    /**
     * 设置 UserAgent
     */
    public void setUA(String ua){
        // Writes the shared static EwConfig.ua, replacing the value initSDK copied from the
        // builder for every reader of EwConfig.
        EwConfig.ua = ua;
    }

    private long appStartupTime;

    /**
     *  应用启动时间
     */
    public long getAppStartupTime(){
        return appStartupTime;
    }

    /**
     * Cleared at the start of each requestOnlineConfig and set to true only through the setter, so
     * updateResources refuses to run until someone calls setResUpdateFinished(true).
     */
    private boolean resUpdateFinished;

    /**
     *  设置资源检查标志
     */
    public void setResUpdateFinished(boolean flag){
        resUpdateFinished = flag;
    }

    /**
     * 资源检查是否结束
     */
    public boolean isResUpdateFinished(){
        return resUpdateFinished;
    }

    /**
     * 初始化工作 是否结束
     */
    private boolean prepareFinished;

    public boolean isPrepareFinished() {
        return prepareFinished;
    }

    public void setPrepareFinished(boolean prepareFinished) {
        this.prepareFinished = prepareFinished;
    }

    public EWSDK initSDK(Context context, OkHttpClient okhttpClient, OkHttpClient resClient, EwSdkBuilder ewSdkBuilder) {
        // Same as the five-argument form with registerCommonModule set to true, so EWCommonModule
        // is registered ahead of the builder's modules.
        return initSDK(context,okhttpClient,resClient,ewSdkBuilder,true);
    }
    public EWSDK initSDK(Context context, OkHttpClient okhttpClient, OkHttpClient resClient, EwSdkBuilder ewSdkBuilder,boolean registerCommonModule) {
        mContext = context;
        // http 请求 client
        mOkhttpClient = okhttpClient;
        // 数据更新用的http client
        mResClient = resClient;

        // 初始化okhttp 客户端
        if (mOkhttpClient == null)
            mOkhttpClient = new OkHttpClient();
        // 初始化数据更新客户端
        if (mResClient == null)
            mResClient = mOkhttpClient;

        // Gateway and config path are stored statically and joined later as GATE_WAY +
        // URL_GET_EW_CONFIG for the online request; ewSdkBuilder must not be null.
        EwConfig.GATE_WAY = ewSdkBuilder.configGateway;
        EwConfig.URL_GET_EW_CONFIG = ewSdkBuilder.configUrl;
        // UA
        EwConfig.ua = ewSdkBuilder.ua;
        EwConfig.uaSuffix = ewSdkBuilder.uaSuffix;
        // 配置回调
        onEwConfigFinishListener = ewSdkBuilder.onEwConfigFinishListener;
        // 应用启动时间
        appStartupTime = ewSdkBuilder.appStartupTime;
        this.registerDefaultModule(ewSdkBuilder.jsModules, ewSdkBuilder.jsBridgeProtocol,registerCommonModule);
        // 文件夹管理类
        mFolderManager = ewSdkBuilder.folderManager;
        // Installs the builder's preference backend into EwSharePrefUtil before the managers and
        // EWDataState below are created.
        EwSharePrefUtil.mSharePreImpl = ewSdkBuilder.sharePreUitlImpIF;
        mTracker = ewSdkBuilder.tracker;
        imageLoader = ewSdkBuilder.imageLoader;
        router = ewSdkBuilder.ewRouter;
        mDataPreLoader = ewSdkBuilder.hybridDataPreLoader;

        // 第一次进入app的时候，进行数据初始化
        mEWDataCenter = new EWConfigManager(mContext);
        mRnDataCenter = new RNConfigManager(mContext);
        // 初始化数据管理器
        // h5
        mEWDataCenter.init(getInstance().getEwDir(), "ew_");
        // getInstance() is this object, so both directory lookups depend on mFolderManager being
        // set above; if rnDir is empty it becomes the cache dir plus "/rn/", e.g. "/data/cache"
        // gives "/data/cache/rn/".
        mRnDataCenter.init(getInstance().getRnDir(), "rn_");
        // 初始化 webviewplus manager
        WebViewPlusConfigManager.getInstance().init();
        CdnResourceManager.getInstance().init(mContext);
        mEWState = new EWDataState(mEWDataCenter);

        // The asset config is loaded before the debug check, so debug builds, which skip the
        // preparing step and the online request below, still have it.
        mEWState.loadAssetConfig(context);
        mEWState.assetConfigWork();

        // Debug builds skip this block, so prepareFinished stays false and no online request is
        // queued from here.
        if (!isDebugApp(mContext)){
            boolean isAppVersionUpdate = ewSdkBuilder.isAppVersionUpdate;

            LogUtil.d("JsBridgeDebug status 启动时 ew status=" + (mEWDataCenter.getStatus()== 1 ? "cache" : "asset"));
            // The success flag is not consulted: the cache config is loaded and the folder check
            // runs either way, and the check result is only sent to tracking.
            mEWState.preparing(isAppVersionUpdate, mContext, success -> {
                LogUtil.d("JsBridgeDebug status 同步兜底完成 ew status=" + (mEWDataCenter.getStatus()== 1 ? "cache" : "asset"));
                mEWState.loadCacheConfig();
                LogUtil.d("JsBridgeDebug status 检查缓存配置完成 ew status=" + (mEWDataCenter.getStatus()== 1 ? "cache" : "asset"));
                if (mEWState.checkFolder()) {
                    TrackerUtil.trackCacheDataCheckResult(true);
                } else {
                    TrackerUtil.trackCacheDataCheckResult(false);
                }
                // Set before the online request is queued, so isPrepareFinished reflects local
                // setup only, not the server update.
                setPrepareFinished(true);
                LogUtil.d("JsBridgeDebug status 检查缓存目录完成 ew status=" + (mEWDataCenter.getStatus()== 1 ? "cache" : "asset"));
                LogUtil.d("JsBridgeDebug status sync checkFolder finish **************************************************************");
                // 主线程空闲之后进行网络请求
                Looper.myQueue().addIdleHandler(() -> {
                    // 请求服务器
                    requestOnlineConfig();
                    // Returning false removes the idle handler after its first run, so this queues
                    // exactly one online request.
                    return false;
                });
            });
        }


        // 初始化 webview
        if (ewSdkBuilder.maxWebViewCount >= 0) {
            // Any count of zero or more is passed on as the pool size; a negative count uses the
            // pool's default init.
            WebViewCachePool.init(mContext, ewSdkBuilder.maxWebViewCount);
        } else {
            WebViewCachePool.init(mContext);
        }
        return this;
    }

    /**
     * 初始化处理 脱离msm自动切换模式
     * @param uri 网关地址
     */
    public void initEWSenario(String uri){
        // Unlike initSDK, this prepares with isAppVersionUpdate false, wipes all local versions
        // and stored config, and turns off serial downloads. It then requests the online config at
        // once instead of waiting for an idle moment; mEWState must already exist from initSDK.
        EwConfig.GATE_WAY = uri;
        // 初始化数据管理器
        mEWState.preparing(false, mContext, success -> {
            mEWState.loadCacheConfig();
            mEWState.checkFolder();
            LogUtil.d("JsBridgeDebug status sync checkFolder finish ew status=" + (mEWDataCenter.getStatus()== 1 ? "cache" : "asset"));
            LogUtil.d("JsBridgeDebug status sync checkFolder finish **************************************************************");
            // 清理本地缓存配置
            clearLocalCache();
            // 关闭串行下载
            FileDownloadManager.getInstance().setSerialDownload(false);
            setPrepareFinished(true);
            // 请求服务器
            requestOnlineConfig();
        });
    }

    /**
     * 刷新资源
     */
    public void updateResources(){
        // Runs only when the previous update is marked finished; requestOnlineConfig clears the
        // flag again, so a second call is cancelled until setResUpdateFinished(true) runs.
        if (isResUpdateFinished()){
            mEWState.loadCacheConfig();
            requestOnlineConfig();
            LogUtil.d("JsBridgeDebug update start");
        }else {
            LogUtil.d("JsBridgeDebug update cancel, latest update is not finish");
        }
    }

    public Context getContext() {
        return mContext;
    }


    /**
     * 清理本地版本及缓存配置
     */
    public void clearLocalCache() {
        // Clears local versions in both managers and the stored config in preferences; the
        // in-memory status is not changed here.
        mEWDataCenter.clearAllLocalVersion();
        mRnDataCenter.clearAllLocalVersion();
        EwSharePrefUtil.clearLocalConfig();
    }

    public OkHttpClient getOkhttpClient() {
        return mOkhttpClient;
    }

    public OkHttpClient getResClient() {return mResClient;}


    /**
     * @param context 调用上下问
     * @param uri     跳转的uri
     *                跳转到指定页面
     */
    public void jumpTargetUI(Context context, String uri) {
        // Uses the router from the builder, so the builder must have supplied one.
        router.actRouter(context, uri);
    }

    /**
     * The lock is taken only on the first call; later calls return the stored instance directly.
     */
    public static EWSDK getInstance() {
        if (sInstance != null)
            return sInstance;
        synchronized (EWSDK.class) {
            if (sInstance == null) {
                sInstance = new EWSDK();
            }
        }
        return sInstance;
    }

    public String getEwDir() {
        return mFolderManager.ewDir;
    }

    public String getRnDir() {
        // An empty rnDir is filled with a default under the cache directory and kept in
        // mFolderManager for later calls.
        if (TextUtils.isEmpty(mFolderManager.rnDir)) {
            mFolderManager.rnDir = getCachedir() + "/rn" + File.separator;
        }

        return mFolderManager.rnDir;
    }

    /**
     * 获取缓存目录
     */
    public String getCachedir() {
        return mFolderManager.cacheDir;
    }


    /**
     * 下载缓存目录
     */
    public String getDownLoadWebDir() {
        return mFolderManager.downLoadWebDir;
    }

    /**
     * 获取app根目录
     */
    private String getFileDirPath() {
        // Uses the singleton's stored context, so it depends on initSDK having set mContext.
        return getInstance().getContext().getFilesDir().getPath();
    }


    public WebViewPlusConfigEntity getEWConfig() {
        // Status 0 selects the asset map and any other status selects the cache map; the "ew_" key
        // matches the prefix passed to init in initSDK, and a missing entry returns null.
        Map<String, WebViewPlusConfigEntity> map = mEWDataCenter.getStatus() == 0
                ? WebViewPlusConfigManager.getInstance().getAssetConfig()
                : WebViewPlusConfigManager.getInstance().getCacheConfig();

        return map.get("ew_");
    }

    public WebViewPlusConfigEntity getRnConfig() {
        // Same lookup as getEWConfig, but keyed on the RN manager's own status and the "rn_"
        // prefix.
        Map<String, WebViewPlusConfigEntity> map = mRnDataCenter.getStatus() == 0
                ? WebViewPlusConfigManager.getInstance().getAssetConfig()
                : WebViewPlusConfigManager.getInstance().getCacheConfig();

        return map.get("rn_");
    }


    public int getEWCurrentStatus() {
        return mEWDataCenter.getStatus();
    }

    // 对h5 进行预加载检查
    public void preLoadCheck(String uri, PreLoadMonitor preLoadMonitor) {
        // The map is chosen from the EW status at call time in the same way as getEWConfig, so a
        // check started while on assets uses the asset entries.
        mEWDataCenter.actPreloadCheck(uri, preLoadMonitor,
                mEWDataCenter.getStatus() == 0 ?
                        WebViewPlusConfigManager.getInstance().getAssetConfig() :
                        WebViewPlusConfigManager.getInstance().getCacheConfig());
    }

    public void preLoadRnCheck(String uri, PreLoadMonitor preLoadMonitor) {
        mRnDataCenter.actPreloadCheck(uri, preLoadMonitor,
                mRnDataCenter.getStatus() == 0 ?
                        WebViewPlusConfigManager.getInstance().getAssetConfig() :
                        WebViewPlusConfigManager.getInstance().getCacheConfig());
    }

    // 请求服务器配置
    public void requestOnlineConfig() {
        // Cleared before the request goes out, so updateResources will not start another one while
        // this one is pending.
        resUpdateFinished = false;
        LogUtil.d("JsBridgeDebug status 请求线上配置开始 ew status=" + (mEWDataCenter.getStatus()== 1 ? "cache" : "asset"));
        // The gateway serves as the Retrofit base, and the POST goes to gateway plus config path;
        // the network call runs on the io scheduler and the callbacks below run on the main
        // thread.
        RetrofitManager.getInstance(EwConfig.GATE_WAY)
                .create(EWService.class)
                .post(EwConfig.GATE_WAY + EwConfig.URL_GET_EW_CONFIG)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this);
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(ResponseBody responseBody) {

        try {
            // The body can be read only once, so the string is kept and reused.
            String json = responseBody.string();
            String key_data = "data";
            Log.i("JsBridgeDebug EWSDK", "OnlineConfigRDes=" + json);
            // An empty body or an empty "data" field is handled by the catch below as a failure.
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = new JSONObject(json);
                // optString returns an empty string when "data" is absent, which leads to the
                // "empty data" throw below.
                String data = jsonObject.optString(key_data);
                if (data != null && !TextUtils.isEmpty(data)) {
                    // The raw data string is saved under "ewcash" before parsing, so it is kept
                    // even if parseUpdateJson later throws.
                    EwSharePrefUtil.putString("ewcash", data);

                    // 通知调用方服务器配置拉取情况
                    if (onEwConfigFinishListener != null) {
                        // The listener hears success before parsing; if parsing or the update
                        // check then throws, the catch below also calls onFinish(false, ...), so
                        // the listener can get both calls.
                        onEwConfigFinishListener.onFinish(true, "ewcash", data);
                    }
                    // 解析json文件
                    HybridConfigure tmpConfig = mEWDataCenter.parseUpdateJson(data);
                    // 处理更新
                    mEWDataCenter.actOnlineUpdateCheck(tmpConfig);
                    // 数据统计
                    TrackerUtil.TrackRequestConfig(EwConfig.GATE_WAY + EwConfig.URL_GET_EW_CONFIG, true, "");

                } else {
                    throw new IllegalStateException("empty data");
                }
            } else {
                throw new IllegalStateException("empty body");
            }
        } catch (Exception e) {
            // Every failure in onNext, including the two IllegalStateExceptions above, is tracked
            // with its message, reported to the listener, and releases the preloader through
            // preloadComplete.
            TrackerUtil.TrackRequestConfig(EwConfig.GATE_WAY + EwConfig.URL_GET_EW_CONFIG, false, e.getMessage());
            if (onEwConfigFinishListener != null) {
                onEwConfigFinishListener.onFinish(false, "ewcash", "");
            }
            if (mEWDataCenter.getPreloader() != null) {
                mEWDataCenter.getPreloader().preloadComplete();
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        // Unlike the failure path in onNext, a network error also sets the status back to 0
        // (assets) when the manager reports its cache data invalid.
        if (onEwConfigFinishListener != null) {
            onEwConfigFinishListener.onFinish(false, "ewcash", "");
        }
        TrackerUtil.TrackRequestConfig(EwConfig.GATE_WAY + EwConfig.URL_GET_EW_CONFIG, false, e.getMessage());

        // 如果本地没有有效的缓存，将默认使用asset资源
        if (!mEWDataCenter.isCacheDataValid()) {
            mEWDataCenter.setStatus(0);
        }
        if (mEWDataCenter.getPreloader() != null) {
            mEWDataCenter.getPreloader().preloadComplete();
        }
    }

    @Override
    public void onComplete() {

    }

    // UA
    public String getUaSuffix() {
        // An empty suffix is returned as null, not "".
        if (!TextUtils.isEmpty(EwConfig.uaSuffix)) {
            return EwConfig.uaSuffix;
        }
        return null;
    }

    public String getUA() {
        if (!TextUtils.isEmpty(EwConfig.ua)) {
            return EwConfig.ua;
        }
        return null;
    }

    /**
     * 系统UA
     * 获取一个UniCode的值，转换成字符串
     */
    public String getSystemUA() {
        String userAgent = System.getProperty("http.agent");
        try {
            StringBuffer sb = new StringBuffer();
            char c;
            for (int i = 0, length = userAgent.length(); i < length; i++) {
                c = userAgent.charAt(i);
                if (c > 31 && c < 127) {
                    sb.append(c);
                } else {
                    // 转换成uniCode的代码 格式很严格，不要修改
                    sb.append(String.format("\\u%04x", (int) c));
                }
            }
            userAgent = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userAgent;
    }

    /**
     * 获取webview的UA
     */
    public String getWebViewUA(WebView webView) {
        // A null WebView gives "", and an exception from the settings call also leaves the result
        // as "".
        if (webView == null)
            return "";
        String ua = "";
        try {
            ua = webView.getSettings().getUserAgentString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ua;
    }

    /**
     * 设置webviewUA
     */
    public void setWebViewUA(WebView webView, String ua) {

        webView.getSettings().setUserAgentString(ua);

    }

    /**
     * 系统获取的appname
     */
    public synchronized String getAppName() {
        String retName = "";
        try {
            PackageManager manager = mContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            // If the label is a plain string, not a resource, labelRes is 0, getString throws, and
            // the method returns "".
            int labelRes = info.applicationInfo.labelRes;
            retName = mContext.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retName;
    }

    /**
     * versionname
     */
    public synchronized String getVersionName() {
        PackageManager manager = mContext.getPackageManager();
        PackageInfo info = null;
        try {
            // If the package is not found, info stays null and an empty string is returned.
            info = manager.getPackageInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String versionCode = "";
        if (info != null) {
            versionCode = info.versionName;
        }
        return versionCode;
    }

    public HybridDataPreLoader getDataPreLoader() {
        return mDataPreLoader;
    }

    public Map<String, Boolean> getEnableMapping() {
        return mEWDataCenter.getEnableMapping();
    }

    public Map<String, Boolean> getRnEnableMapping() {
        return mRnDataCenter.getEnableMapping();
    }


    // app是否是debug包
    public boolean isDebugApp(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // True only when the FLAG_DEBUGGABLE bit is set in the manifest flags; any exception
            // yields false.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            // do nothing
        }
        return false;
    }

    /**
     * EWCommonModule goes first when requested, then the caller's modules in order; a null module
     * list adds nothing, and debug mode is always switched on.
     */
    public void registerDefaultModule(List<Class<? extends JsModule>> modules, String protocol,boolean registerCommonModule) {
        List<Class<? extends JsModule>> registerModules = new ArrayList<>();
        if (registerCommonModule){
            registerModules.add(EWCommonModule.class);
        }
        if (null != modules){
            registerModules.addAll(modules);
        }
        JsBridgeConfig.getSetting()
                .setProtocol(protocol)
                .registerDefaultModule(registerModules)
                .debugMode(true);
    }

    /**
     * 获取EW配置
     */
    public EwConfigure getEwOnlineConfig(){
        // Returns null before initSDK has created the manager.
        if (mEWDataCenter!=null){
            return mEWDataCenter.getOnlineConfigure();
        }
        return null;
    }

    public void removeH5LocalData() {
        AppLocalStorageImpl.getInstance().removeAllData();
    }

    public void setJsBridgeAndroidSwitch(boolean jsBridgeAndroidSwitch) {
        // Stored in static EwConfig, so it affects every reader, not only this instance.
        EwConfig.jsBridgeAndroidSwitch = jsBridgeAndroidSwitch;
    }

    //用于动态配置在线包增量更新开关
    public void setEwUpdateSwitch(String updateSwitch) {
        // Only the exact, case-sensitive string "true" enables diff updates; null or any other
        // value disables them. The raw value is saved to preferences even if the manager does not
        // exist yet.
        if (mEWDataCenter != null) {
            mEWDataCenter.setDiff(
                    TextUtils.equals("true", updateSwitch)
            );
        }
        EwSharePrefUtil.putString("ewUpdateSwitch", updateSwitch);
    }
}
