/*
 * Starts a data pre-request alongside a route whenever PrefetchUrlUtils matches the postcard to a
 * prefetch config item that needs prefetching, then lets the navigation continue.
 * handlePrefetchLogic records a tracking event and dispatches on the URL type of the item's origin
 * to one of four handlers: H5, enhanced WebView, native or RN. Any other type or any exception
 * continues the route as it is. The H5, EW and RN handlers first rewrite the postcard's extras to
 * add the is_prefetch_bridge_switch=true marker and a routeJsParams Bundle; the native handler
 * passes the extras as they are. Each handler then posts QuickJsPreRequest.launchPreRequest to the
 * main thread with those params plus global shopId and isTestEnv data, and continues the route
 * without waiting for it.
 */
package com.dortemex.android.business.base.router.interceptor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.model.H5Config;
import com.dortemex.android.business.base.model.prefetch.PrefetchConfigItem;
import com.dortemex.android.business.base.service.IBusinessBaseService;
import com.dortemex.android.business.base.utils.PrefetchUrlUtils;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;
import com.dortemex.prefetch.QuickJsPreRequest;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 预取路由拦截器
 * 用于拦截路由跳转，判断是否需要预取H5数据
 */
public class PrefetchRouteInteceptor implements IInterceptor {

    private static final String TAG = "PrefetchRouteInteceptor";
    /**
     * Marker key, always added with the value "true"; several methods below also write this same
     * literal inline, so changing it here alone does not reach every place it is used.
     */
    private static final String IS_PREFETCH_BRIEGE_SWITCH = "is_prefetch_bridge_switch";

    @Override
    public void init(Context context) {

    }

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        try {
            // The catch continues the postcard, so a failure while matching or dispatching lets
            // the navigation go on without any prefetch.
            PrefetchConfigItem matchedItem = PrefetchUrlUtils.getMatchedItem(postcard);
            if (PrefetchUrlUtils.isNeedToPrefetch(matchedItem)) {
                handlePrefetchLogic(matchedItem.getOrigin(), postcard, callback);
            } else {
                callback.onContinue(postcard);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onContinue(postcard);
        }
    }
    /**
     * 给url添加预取标记参数
     */
    private Postcard appendPrefetchFlagH5(Postcard postcard) {
        if (postcard == null) {
            return postcard;
        }
        try {
            Bundle extras = postcard.getExtras();
            if (extras == null) {
                return postcard;
            }
            // An H5Config extra takes priority. Its release, work and UT URLs all get the marker,
            // but routeJsParams is taken only from the release URL, after the marker has been
            // added to it.
            if (extras.containsKey("H5Config")) {
                Serializable h5Param = extras.getSerializable("H5Config");
                if (h5Param instanceof H5Config) {
                    H5Config config = (H5Config) h5Param;
                    String newReleaseUrl = PrefetchUrlUtils.appendParamToUrl(config.getReleaseUrl(), IS_PREFETCH_BRIEGE_SWITCH, "true");
                    String newWorkUrl = PrefetchUrlUtils.appendParamToUrl(config.getWorkUrl(), IS_PREFETCH_BRIEGE_SWITCH, "true");
                    String newUtUrl = PrefetchUrlUtils.appendParamToUrl(config.getUtUrl(), IS_PREFETCH_BRIEGE_SWITCH, "true");
                    config.setReleaseUrl(newReleaseUrl);
                    config.setWorkUrl(newWorkUrl);
                    config.setUtUrl(newUtUrl);
                    extras.putSerializable("H5Config", config);
                    // 插入路由参数
                    extras.putBundle("routeJsParams", PrefetchUrlUtils.extractH5QueryParams(newReleaseUrl));
                    postcard.with(extras);
                }
                return postcard;
            } else {
                String[] possibleUrlKeys = new String[]{"url", "reportUrl"};
                for (String urlKey : possibleUrlKeys) {
                    String urlString = extras.getString(urlKey);
                    if (!TextUtils.isEmpty(urlString)
                            && (urlString.startsWith("http://")
                            || urlString.startsWith("https://"))) {
                        String newUrl =
                                PrefetchUrlUtils.appendParamToUrl(
                                        urlString, IS_PREFETCH_BRIEGE_SWITCH, "true");
                        extras.putString(urlKey, newUrl);
                        // 插入路由参数
                        extras.putBundle("routeJsParams", PrefetchUrlUtils.extractH5QueryParams(urlString));
                        postcard.with(extras);
                        return postcard;
                    }
                }
                return postcard;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return postcard;
        }
    }

    /**
     * 处理预取逻辑
     * @param prefetchUrl
     * @param postcard
     * @param callback
     */
    private void handlePrefetchLogic(String prefetchUrl, Postcard postcard, InterceptorCallback callback) {
        // 识别URL类型 这几种单独处理
        PrefetchUrlUtils.UrlType urlType = PrefetchUrlUtils.getUrlType(prefetchUrl);
        // Tracking errors are caught on their own so they cannot stop the dispatch below.
        try {
            JSONObject bury = new JSONObject();
            bury.put("routerUrl", prefetchUrl);
            bury.put("step", "页面路由匹配成功");
            SensorBuryData.track("performance_prefetch_monitor", bury);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // The default branch covers any other URL type and continues with no pre-request.
        switch (urlType) {
            case H5_URL:
                handleH5Prefetch(prefetchUrl, postcard, callback);
                break;
            case ENHANCED_WEBVIEW:
                handleEnhancedWebViewPrefetch(prefetchUrl, postcard, callback);
                break;
            case NATIVE:
                handleNativePrefetch(prefetchUrl, postcard, callback);
                break;
            case RN:
                handleRnPrefetch(prefetchUrl, postcard, callback);
                break;
            default:
                callback.onContinue(postcard);
                break;
        }
    }

    /**
     * 处理H5页面预取
     * @param prefetchUrl
     * @param postcard
     * @param callback
     */
    private void handleH5Prefetch(String prefetchUrl, Postcard postcard, InterceptorCallback callback) {
        // appendPrefetchFlagH5 returns the same postcard it was given, so the extras read below
        // already hold the marker and any routeJsParams. Computing it before the try lets both the
        // normal path and the catch path continue with it.
        Postcard afterPrefetchPostcard = appendPrefetchFlagH5(postcard);
        try {
            if (postcard != null && postcard.getExtras() != null) {
                // 从Postcard的Bundle中获取路由参数
                Bundle storedRouteJsParams = postcard.getExtras().getBundle("routeJsParams");
                Bundle routeJsParamsBundle = storedRouteJsParams != null ? storedRouteJsParams : new Bundle();
                Map<String, Object> globalData = new HashMap<>();
                globalData.put("shopId", THServiceManager.get(IBusinessBaseService.class).getShopId());
                globalData.put("isTestEnv", LanHuGlobal.isDebug);
                // 切换到主线程执行预请求
                new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
                    QuickJsPreRequest.getInstance().launchPreRequest(prefetchUrl, new Intent().putExtras(routeJsParamsBundle), globalData);
                });
            }
            callback.onContinue(afterPrefetchPostcard);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onContinue(afterPrefetchPostcard);
        }
    }

    /**
     * 处理增强WebView页面预取
     * @param prefetchUrl
     * @param postcard
     * @param callback
     */
    private void handleEnhancedWebViewPrefetch(String prefetchUrl, Postcard postcard, InterceptorCallback callback) {
        // Same flow as handleH5Prefetch, but the marker and routeJsParams come from the path or
        // ewRouter extras through appendPrefetchFlagEW.
        Postcard afterPrefetchPostcard = appendPrefetchFlagEW(postcard);
        try {
            if (postcard != null && postcard.getExtras() != null) {
                // 从Postcard的Bundle中获取路由参数
                Bundle storedRouteJsParams = postcard.getExtras().getBundle("routeJsParams");
                Bundle routeJsParamsBundle = storedRouteJsParams != null ? storedRouteJsParams : new Bundle();
                Map<String, Object> globalData = new HashMap<>();
                globalData.put("shopId", THServiceManager.get(IBusinessBaseService.class).getShopId());
                globalData.put("isTestEnv", LanHuGlobal.isDebug);
                // 切换到主线程执行预请求
                new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
                    QuickJsPreRequest.getInstance().launchPreRequest(prefetchUrl, new Intent().putExtras(routeJsParamsBundle), globalData);
                });
            }
            callback.onContinue(afterPrefetchPostcard);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onContinue(afterPrefetchPostcard);
        }
    }


    /**
     * Handles two extras layouts: a path extra, or a bizId plus ewRouter pair, with path taking
     * precedence when both exist. The stored value is URL-decoded and written back decoded with
     * the marker appended, so %2Fa%3Fx%3D1 is stored as /a?x=1 plus the marker, while route params
     * are parsed from the undecoded original. A decoding failure leaves that extra unchanged, and
     * postcard.with runs whenever extras are not null.
     */
    private Postcard appendPrefetchFlagEW(Postcard postcard) {
        if (postcard == null) {
            return postcard;
        }
        try {
            Bundle extras = postcard.getExtras();
            if (extras == null) {
                return postcard;
            }
            if (extras.containsKey("path")) {
                String path = extras.getString("path");
                if (!TextUtils.isEmpty(path)) {
                    try {
                        String decodedPath =
                                URLDecoder.decode(path, "UTF-8");
                        String newUrl =
                                PrefetchUrlUtils.appendParamToUrl(
                                        decodedPath,
                                        IS_PREFETCH_BRIEGE_SWITCH,
                                        "true");
                        extras.putString("path", newUrl);
                        extras.putBundle(
                                "routeJsParams",
                                PrefetchUrlUtils.extractEwPathParams(path));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            } else if (extras.containsKey("bizId") && extras.containsKey("ewRouter")) {
                // 默认EW key的bizId ewRouter key
                String ewRouter = extras.getString("ewRouter");
                if (!TextUtils.isEmpty(ewRouter)) {
                    try {
                        String decodedRouter =
                                URLDecoder.decode(ewRouter, "UTF-8");
                        String newEwRouter =
                                PrefetchUrlUtils.appendParamToUrl(
                                        decodedRouter,
                                        "is_prefetch_bridge_switch",
                                        "true");
                        extras.putString("ewRouter", newEwRouter);
                        // 解析路由参数并放入Bundle
                        Bundle routeParamsBundle = PrefetchUrlUtils.extractEwPathParams(ewRouter);
                        // A null result is replaced with an empty Bundle so the two optional
                        // copies below still have a target.
                        if (routeParamsBundle == null) {
                            routeParamsBundle = new Bundle();
                        }
                        // 添加路由全局参数
                        if (extras.containsKey("ewRouterParams")) {
                            String ewRouterParams = extras.getString("ewRouterParams");
                            routeParamsBundle.putString("ewRouterParams", ewRouterParams);
                        }
                        if (extras.containsKey("ewRouterQuery")) {
                            String ewRouterQuery = extras.getString("ewRouterQuery");
                            routeParamsBundle.putString("ewRouterQuery", ewRouterQuery);
                        }
                        extras.putBundle("routeJsParams", routeParamsBundle);

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
            postcard.with(extras);
            return postcard;
        } catch (Exception e) {
            e.printStackTrace();
            return postcard;
        }
    }

    /**
     * 处理原生页面预取
     * @param prefetchUrl
     * @param postcard
     * @param callback
     */
    private void handleNativePrefetch(String prefetchUrl, Postcard postcard, InterceptorCallback callback) {
        // Native routes get no marker. The whole extras Bundle, or an empty one, becomes the
        // intent extras, and it is read inside the posted task on the main thread. onContinue sits
        // outside the try so it runs even if setup throws.
        try {
            Map<String, Object> globalData = new HashMap<>();
            globalData.put("shopId", THServiceManager.get(IBusinessBaseService.class).getShopId());
            globalData.put("isTestEnv", LanHuGlobal.isDebug);
            // 切换到主线程执行预请求
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
                Bundle bundle = new Bundle();
                if (postcard.getExtras() != null) {
                    bundle = postcard.getExtras();
                }
                QuickJsPreRequest.getInstance().launchPreRequest(prefetchUrl, new Intent().putExtras(bundle), globalData);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.onContinue(postcard);
    }

    /**
     * 处理RN页面预取
     * @param prefetchUrl
     * @param postcard
     * @param callback
     */
    private void handleRnPrefetch(String prefetchUrl, Postcard postcard, InterceptorCallback callback) {

        // appendPrefetchFlagRn returns null only for a null postcard, which is why both continue
        // calls fall back to postcard.
        Postcard afterPrefetchPostcard = appendPrefetchFlagRn(postcard);
        try {
            Map<String, Object> globalData = new HashMap<>();
            globalData.put("shopId", THServiceManager.get(IBusinessBaseService.class).getShopId());
            globalData.put("isTestEnv", LanHuGlobal.isDebug);
            // 同步提取路由参数（因为后续代码需要使用这个值）
            Bundle routeJsParamsExtrasBundle = null;
            if (afterPrefetchPostcard != null && afterPrefetchPostcard.getExtras() != null) {
                routeJsParamsExtrasBundle = afterPrefetchPostcard.getExtras().getBundle("routeJsParams");
            }
            // This is reached only when appendPrefetchFlagRn stored no routeJsParams; params are
            // then rebuilt straight from the extras, without the explicit marker entry that
            // appendPrefetchFlagRn adds.
            if (routeJsParamsExtrasBundle == null) {
                routeJsParamsExtrasBundle = PrefetchUrlUtils.extractRnRouteParams(postcard != null ? postcard.getExtras() : null);
            }
            // 切换到主线程执行预请求
            final Bundle finalRouteJsParamsBundle = routeJsParamsExtrasBundle;
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
                QuickJsPreRequest.getInstance().launchPreRequest(prefetchUrl, new Intent().putExtras(finalRouteJsParamsBundle), globalData);
            });
            callback.onContinue(afterPrefetchPostcard != null ? afterPrefetchPostcard : postcard);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onContinue(afterPrefetchPostcard != null ? afterPrefetchPostcard : postcard);
        }
    }

    /**
     * 给RN页面参数添加预取标记
     * @param postcard
     * @return
     */
    private Postcard appendPrefetchFlagRn(Postcard postcard) {
        // Unlike the H5 and EW helpers, this creates an extras Bundle when there is none. It puts
        // the marker in three places: as a plain extra, on th_rn_page_url when that is present,
        // and in routeJsParams. routeJsParams is extracted after th_rn_page_url has been updated.
        if (postcard == null) {
            return null;
        }
        try {
            Bundle bundle = postcard.getExtras();
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putString(IS_PREFETCH_BRIEGE_SWITCH, "true");
            String thRnPageUrl = bundle.getString("th_rn_page_url");
            if (!TextUtils.isEmpty(thRnPageUrl)) {
                String newThRnPageUrl = PrefetchUrlUtils.appendParamToUrl(thRnPageUrl, "is_prefetch_bridge_switch", "true");
                bundle.putString("th_rn_page_url", newThRnPageUrl);
            }
            Bundle routeParamsBundle = PrefetchUrlUtils.extractRnRouteParams(bundle);
            // If extractRnRouteParams returns null, this line throws and the catch returns the
            // postcard without routeJsParams, which sends handleRnPrefetch to its fallback
            // extraction.
            routeParamsBundle.putString("is_prefetch_bridge_switch", "true");
            bundle.putBundle("routeJsParams", routeParamsBundle);
            postcard.with(bundle);
            return postcard;
        } catch (Exception e) {
            e.printStackTrace();
            return postcard;
        }
    }
}
