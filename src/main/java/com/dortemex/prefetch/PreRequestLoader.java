/*
 * Process-wide singleton that holds the prefetch setup and starts prefetch requests. init stores
 * the app, OkHttpClient and route-to-param map, creates the LaunchPreRequest and reads
 * pre_request_config.json from assets on an io thread. The parsed list is assigned on the main
 * thread, so prefetchConfigList stays null until then. preRequest builds a PrefetchInfo, skips
 * URLs whose record is already START, starts a record, launches the call and stores it by URL for
 * cancelPreRequest. Config lookup tries the dynamic list before the asset list by URL path, then
 * the asset list by route. Setters return this for chaining.
 */
package com.dortemex.prefetch;

import android.app.Application;
import android.content.res.AssetManager;
import android.net.Uri;
import android.text.TextUtils;

import com.dortemex.prefetch.dynamic.IDynamicPrefetchConfig;
import com.dortemex.prefetch.interceptor.InterceptStrategy;
import com.dortemex.prefetch.monitor.PreRequestPerformanceMonitor;
import com.dortemex.prefetch.monitor.PreRequestPerformanceService;
import com.dortemex.prefetch.util.AssetsUtil;
import com.dortemex.prefetch.util.GsonUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * PreRequestLoader 单例
 */
public class PreRequestLoader {
    public static final String TAG = "PreRequestLoader";
    //静态变量 PreRequestLoader - 单例
    private static volatile PreRequestLoader preRequestLoader;

    /**
     * 外部传入的 OkHttpClient
     */
    private OkHttpClient okHttpClient;
    /**
     * 预请求链接对应的Call
     */
    private Map<String, Call> preRequestCallMap = new HashMap<>();
    /**
     * Application
     */
    private Application application;
    /**
     * 路由对应的预请求参数定义
     */
    private Map<String, RequestParamTransform> routerParamMapToRequest = new HashMap<>();
    /**
     * 动态预请求配置
     */
    private Map<String, IDynamicPrefetchConfig> dynamicPrefetchConfigMap = new HashMap<>();
    /**
     * 预请求配置
     */
    private List<PrefetchConfig> prefetchConfigList;
    /**
     * 动态预请求配置列表
     */
    private List<PrefetchConfig> dynamicPrefetchConfigList = new ArrayList<>();
    /**
     * LaunchPreRequest Call Request
     */
    private LaunchPreRequest launchPreRequest;
    /**
     * PreRequestAbService
     */
    private PreRequestAbService preLoadAbService;
    /**
     * InterceptStrategy
     */
    private InterceptStrategy interceptStrategy;
    /**
     * PreRequestPerformanceService
     */
    private PreRequestPerformanceService preRequestPerformanceService;
    /**
     * GetCommonInfoService
     */
    private GetCommonInfoService getCommonInfoService;
    private RequestHostService requestHostService;

    /**
     * quickJs文件缓存路径
     */
    private String quickJsFileCacheDir;
    /**
     * quickJs文件Assets文件夹内路径
     */
    private String quickJsFileAssetsDir;


    /**
     * 私有化无参构造方法
     */
    private PreRequestLoader() {
    }

    /**
     * 创建以及获取 preRequestLoader
     *
     * @return
     */
    public static PreRequestLoader getInstance() {
        // Double-checked locking: the field is volatile, so a thread that sees it non-null also
        // sees a fully built instance, and the lock is only taken while it is still null.
        if (preRequestLoader == null) {
            synchronized (PreRequestLoader.class) {
                if (preRequestLoader == null) {
                    preRequestLoader = new PreRequestLoader();
                }
            }
        }
        return preRequestLoader;
    }

    /**
     * 初始化预请求管理类
     *
     * @param application    application
     * @param okHttpclient   OkHttpClient
     * @param routerParamMap routerParamMap
     */
    public PreRequestLoader init(Application application, OkHttpClient okHttpclient, Map<String, RequestParamTransform> routerParamMap) {
        this.application = application;
        this.okHttpClient = okHttpclient;
        // Replaces the whole route map with the caller's map, which is what
        // getRouterParamMapToRequest later returns.
        this.routerParamMapToRequest = routerParamMap;
        // preRequest needs init to have run, because launchPreRequest is only created here.
        this.launchPreRequest = new LaunchPreRequest(okHttpClient);
        // Returns before the config is loaded, so lookups made right after init can find no asset
        // configs.
        loadPrefetchConfig(application.getAssets());
        return this;
    }

    /**
     * preRequestAssets
     */
    private void loadPrefetchConfig(AssetManager preRequestAssets) {
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            String fromAssets = AssetsUtil.getFromAssets("pre_request_config.json", preRequestAssets);
            emitter.onNext(fromAssets);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s -> {
            // An empty or missing asset file leaves prefetchConfigList as it was (null on first
            // load).
            if (!TextUtils.isEmpty(s)) {
                //Json转List
                prefetchConfigList = GsonUtil.jsonToList(s, PrefetchConfig.class);
            }
        });
    }

    /**
     * 预请求 - 缓存等 - 各种检测
     * @param prefetchConfig    预加载配置
     * @param dynamicParams     Mvi
     * @param mvcParams         Mvc
     */
    public void preRequest(PrefetchConfig prefetchConfig, Map<String, Object> dynamicParams, Map<String, Object> mvcParams) {
        /**
         * PrefetchInfoBuilder 通过{@link #preRequest}的方式-->然后调用{@link PrefetchInfoBuilder#builder()}方法
         */
        PrefetchInfo prefetchInfo = new PrefetchInfoBuilder(prefetchConfig, dynamicParams, mvcParams).builder();
        //标记是否为QuickJs来源的预请求
        prefetchInfo.setQuickJs(TextUtils.equals(prefetchConfig.getPreRequestSource(), PreRequestSource.QUICKJS.getSource()));
        //定义 PrefetchRecord
        PrefetchRecord prefetchRecord = PrefetchRecordManager.getPrefetchRecord(prefetchInfo.getUrl());
        //若记录存在且状态为：START
        if (prefetchRecord != null && prefetchRecord.getStatus() == PrefetchRecord.PREFETCH_STATUS.START) {
            //如果正在预请求不做处理
            return;
        }
        // The record is started before the call goes out, so an answer that comes back at once
        // finds it; it is started even when launch returns no call. While its status is START,
        // later preRequest calls for the same URL return early.
        PrefetchRecordManager.startPrefetchRecord(prefetchConfig.getRouter(), prefetchInfo, prefetchConfig.getCacheDuration(), prefetchConfig.isRequestParamNeedSort());
        //发起预请求
        Call call = launchPreRequest.launch(prefetchInfo);
        // Without a call nothing is stored, so cancelPreRequest has nothing to cancel for this
        // URL.
        if (call != null) {
            // A later prefetch of the same URL replaces the stored call, and entries are not
            // removed here when a call ends.
            preRequestCallMap.put(prefetchInfo.getUrl(), call);
        }
        // Logged for every prefetch that gets past the START check, including one whose launch
        // returned no call.
        PreRequestPerformanceMonitor.performanceMonitor("预请求开始", prefetchConfig, "");
    }

    /**
     * 取消预请求
     *
     * @param url
     */
    public void cancelPreRequest(String url) {
        // Looks up by the exact URL string that preRequest stored; an unknown URL does nothing,
        // and the entry stays in the map after cancelling.
        Call call = preRequestCallMap.get(url);
        if (call != null) {
            call.cancel();
        }
    }

    public Application getApplication() {
        return application;
    }

    public OkHttpClient getHttpClient() {
        return okHttpClient;
    }

    /**
     * Returns the map passed to init itself, not a copy, so changes made by callers are seen here.
     */
    public Map<String, RequestParamTransform> getRouterParamMapToRequest() {
        return routerParamMapToRequest;
    }

    /**
     * The live map, written to by addDynamicPrefetchConfig.
     */
    public Map<String, IDynamicPrefetchConfig> getDynamicPrefetchConfigMap() {
        return dynamicPrefetchConfigMap;
    }

    public List<PrefetchConfig> getPrefetchConfigList() {
        return prefetchConfigList;
    }

    /**
     * Replaces the whole map; later addDynamicPrefetchConfig calls write into the new map.
     */
    public void setDynamicPrefetchConfigMap(Map<String, IDynamicPrefetchConfig> dynamicPrefetchConfigMap) {
        this.dynamicPrefetchConfigMap = dynamicPrefetchConfigMap;
    }

    /**
     * The live list that saveDynamicPrefetchConfig and removeDynamicPrefetchConfig change, and
     * that is searched before the asset list.
     */
    public List<PrefetchConfig> getDynamicPrefetchConfigList() {
        return dynamicPrefetchConfigList;
    }

    /**
     * 根据路由与链接获取不同环境下的PrefetchConfig
     *
     * @param routeUrl
     * @param httpUrl
     * @return
     */
    public PrefetchConfig getSpecificPrefetchConfigByRouteUrl(String routeUrl, String httpUrl) {
        PrefetchConfig specificPrefetchConfig = null;
        if (!TextUtils.isEmpty(httpUrl)) {
            Uri httpUri = Uri.parse(httpUrl);
            if (httpUri != null) {
                String httpUrlPath = httpUri.getPath();
                if (!TextUtils.isEmpty(httpUrlPath)) {
                    specificPrefetchConfig = getPrefetchConfigByUrlPath(dynamicPrefetchConfigList, httpUrlPath);
                    if (specificPrefetchConfig == null) {
                        specificPrefetchConfig = getPrefetchConfigByUrlPath(prefetchConfigList, httpUrlPath);
                    }
                }
            }
        }
        if (specificPrefetchConfig == null) {
            specificPrefetchConfig = getPrefetchConfigByRouteUrl(prefetchConfigList, routeUrl);
        }
        return specificPrefetchConfig;
    }

    public PreRequestAbService getPreLoadAbService() {
        return preLoadAbService;
    }

    /**
     * Setters return this so they can chain after init, as in
     * getInstance().init(...).setInterceptStrategy(...).
     */
    public PreRequestLoader setPreLoadAbService(PreRequestAbService preLoadAbService) {
        this.preLoadAbService = preLoadAbService;
        return this;
    }

    public InterceptStrategy getInterceptStrategy() {
        return interceptStrategy;
    }

    public PreRequestLoader setInterceptStrategy(InterceptStrategy interceptStrategy) {
        this.interceptStrategy = interceptStrategy;
        return this;
    }

    public PreRequestPerformanceService getPreRequestPerformanceService() {
        return preRequestPerformanceService;
    }

    public PreRequestLoader setPreRequestPerformanceService(PreRequestPerformanceService preRequestPerformanceService) {
        this.preRequestPerformanceService = preRequestPerformanceService;
        return this;
    }

    public GetCommonInfoService getGetCommonInfoService() {
        return getCommonInfoService;
    }

    public PreRequestLoader setGetCommonInfoService(GetCommonInfoService getCommonInfoService) {
        this.getCommonInfoService = getCommonInfoService;
        return this;
    }

    public PreRequestLoader setRequestHostService(RequestHostService requestHostService) {
        this.requestHostService = requestHostService;
        return this;
    }

    public RequestHostService getRequestHostService() {
        return requestHostService;
    }

    /**
     * 增加动态预请求配置
     *
     * @param routeUrl                路由
     * @param dynamicPrefetchConfig   动态预请求配置
     */
    public PreRequestLoader addDynamicPrefetchConfig(String routeUrl, IDynamicPrefetchConfig dynamicPrefetchConfig) {
        // A second config for the same route replaces the first.
        dynamicPrefetchConfigMap.put(routeUrl, dynamicPrefetchConfig);
        return this;
    }

    public PreRequestLoader setQuickJsFileCacheDir(String cacheDir) {
        this.quickJsFileCacheDir = cacheDir;
        return this;
    }

    public String getQuickJsFileCacheDir() {
        return quickJsFileCacheDir;
    }

    public PreRequestLoader setQuickJsFileAssetsDir(String assetsDir) {
        this.quickJsFileAssetsDir = assetsDir;
        return this;
    }

    public String getQuickJsFileAssetsDir() {
        return quickJsFileAssetsDir;
    }

    /**
     * 保存动态预请求数据
     * 1、数据为空：直接返回；
     * 2、数据非空：根据Router是否在列表里面存在采取更新或添加；
     *
     * @param prefetchConfig
     */
    public void saveDynamicPrefetchConfig(PrefetchConfig prefetchConfig) {
        // Replaces the first entry with the same router, or else appends. For example, [A(r1),
        // B(r2)] saved with C(r2) becomes [A, C].
        if (prefetchConfig == null) {
            return;
        }
        //new一个 ArrayList
        if (dynamicPrefetchConfigList == null) {
            dynamicPrefetchConfigList = new ArrayList<>();
        }
        //判断dynamicPrefetchConfigList大小
        if (dynamicPrefetchConfigList.size() > 0) {
            int index = -1;
            for (int i = 0; i < dynamicPrefetchConfigList.size(); i++) {
                PrefetchConfig prefetchConfigDatum = dynamicPrefetchConfigList.get(i);
                // Null entries are skipped, and a null router matches another null router because
                // TextUtils.equals treats two nulls as equal.
                if (prefetchConfigDatum == null) {
                    continue;
                }
                if (TextUtils.equals(prefetchConfigDatum.getRouter(), prefetchConfig.getRouter())) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                dynamicPrefetchConfigList.set(index, prefetchConfig);
            } else {
                dynamicPrefetchConfigList.add(prefetchConfig);
            }
        } else {
            dynamicPrefetchConfigList.add(prefetchConfig);
        }
    }

    /**
     * 删除动态预请求配置
     *
     * @param routeUrl
     */
    public void removeDynamicPrefetchConfig(String routeUrl) {
        if (dynamicPrefetchConfigList != null && dynamicPrefetchConfigList.size() > 0) {
            // Only the first config with this route is removed, even if more share it.
            PrefetchConfig prefetchConfig = getPrefetchConfigByRouteUrl(dynamicPrefetchConfigList, routeUrl);
            if (prefetchConfig != null) {
                dynamicPrefetchConfigList.remove(prefetchConfig);
            }
        }
    }

    /**
     * 根据urlPath获取预请求配置
     *
     * @param prefetchConfigList
     * @param urlPath
     * @return
     */
    private PrefetchConfig getPrefetchConfigByUrlPath(List<PrefetchConfig> prefetchConfigList, String urlPath) {
        // The first match in list order wins. A config path that is a substring of urlPath also
        // matches, so a config for "/api" matches "/api/item/detail".
        PrefetchConfig specificPrefetchConfig = null;
        if (prefetchConfigList == null || prefetchConfigList.size() == 0) {
            return null;
        }
        if (TextUtils.isEmpty(urlPath)) {
            return null;
        }
        for (PrefetchConfig prefetchConfig : prefetchConfigList) {
            // Configs without a urlPath can't match by path and are skipped.
            if (prefetchConfig == null || TextUtils.isEmpty(prefetchConfig.getUrlPath())) {
                continue;
            }
            if (TextUtils.equals(prefetchConfig.getUrlPath(), urlPath) || urlPath.contains(prefetchConfig.getUrlPath())) {
                specificPrefetchConfig = prefetchConfig;
                break;
            }
        }
        return specificPrefetchConfig;
    }

    /**
     * 根据路由查询预请求配置
     *
     * @param prefetchConfigList
     * @param routeUrl
     * @return
     */
    private PrefetchConfig getPrefetchConfigByRouteUrl(List<PrefetchConfig> prefetchConfigList, String routeUrl) {
        //遍历All预请求配置实体列表
        if (prefetchConfigList == null || prefetchConfigList.size() == 0) {
            // Matches by exact router text and returns the first hit; a null routeUrl matches a
            // config whose router is null.
            return null;
        }
        for (PrefetchConfig prefetchConfig : prefetchConfigList) {
            if (prefetchConfig == null) {
                continue;
            }
            if (TextUtils.equals(prefetchConfig.getRouter(), routeUrl)) {
                return prefetchConfig;
            }
        }
        return null;
    }

    /**
     * Init {@link QuickJsFileLoader#loadFile()}
     *
     * @return
     */
    public PreRequestLoader initQuickJs() {
        // Returns this so the QuickJs setup can chain with the other setters.
        QuickJsFileLoader.loadFile();
        return this;
    }

    public PreRequestLoader setQuickJsExceptionListener(IQuickJsExceptionListener quickJsExceptionListener){
        // The listener is kept by the QuickJsPreRequest singleton, not by this loader.
        QuickJsPreRequest.getInstance().setQuickJsExceptionListener(quickJsExceptionListener);
        return this;
    }
}
