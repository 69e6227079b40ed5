/*
 * Sets up the EW SDK and routes URLs into its web containers. initEW builds the tracker,
 * preference store, router, JS module list and folder layout, works out the app-version-change
 * flag, and passes all of them to EWSDK.initSDK. Tracker callbacks send SDK events to
 * SensorBuryData under fixed event names, and failed workflow steps also go to ThCrash. handleEW
 * and handleEWForResult hand a URL to IBusinessEwService under YiXing; otherwise they open it as a
 * common H5 page, as the enhanced web view with its query parameters, or through the router.
 * getIntentData turns Intent extras into a fastjson object.
 */
package com.dortemex.android.business.web.main.ew;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.DorteMex.bridge.jsbridge.module.JsModule;
import cn.DorteMex.bridge.preload.WebViewPlusConfigEntity;
import cn.DorteMex.ew.EwConfig;
import cn.DorteMex.ew.arch.EWSDK;
import cn.DorteMex.ew.arch.EwSdkBuilder;
import cn.DorteMex.ew.arch.FolderManager;
import cn.DorteMex.ew.http.EWRouter;
import cn.DorteMex.ew.http.ImageLoader;
import cn.DorteMex.ew.manage.EwSharePrefUtil;
import cn.DorteMex.ew.track.Tracker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.WebView;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.model.H5Config;
import com.dortemex.android.business.base.router.IUriParse;
import com.dortemex.android.business.base.router.RouterHelper;
import com.dortemex.android.business.base.router.UriParse;
import com.dortemex.android.business.web.initconfig.BusinessWebInit;
import com.dortemex.android.business.web.main.h5.R;
import com.dortemex.android.business.web.service.IBusinessEwService;
import com.dortemex.android.lib.dt.crash.CustomLogInfo;
import com.dortemex.android.lib.dt.crash.ThCrash;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.PreferenceUtil;
import com.dortemex.android.lib.util.ToastUtil;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ew工具类
 */
public class EwUtils {
    /**
     * Convenience overload with no extra JS module, taking the host and device id from
     * LanHuGlobal.
     */
    public static void initEW(Application application, OkHttpClient okHttpClient) {
        initEW(application, okHttpClient, null, LanHuGlobal.getShopGateWayHost(), LanHuGlobal.deviceId);
    }

    /**
     * Builds every collaborator the SDK needs and hands them to EWSDK.initSDK in one call. An
     * empty host falls back to the shop gateway host. A non-null jsModuleClazz is registered ahead
     * of BaseEwModule.
     */
    public static void initEW(Application application, OkHttpClient okHttpClient, Class<? extends JsModule> jsModuleClazz, String host, String deviceId) {
        // Adapts SDK callbacks to analytics and crash reporting. getDeviceId returns the deviceId
        // parameter captured at init time.
        Tracker tracker = new Tracker() {
            @Override
            public void trackForWebPerformanceMonitor(String url, long duration, String step, WebViewPlusConfigEntity mConfig,
                                                      boolean h5ResIsDefault, String strNotNull, String tType, List<String> reslist,
                                                      String instanceId, String webviewType, String webViewInstant,
                                                      String webviewUA) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("step", step);
                    jsonObject.put("duration", duration);
                    jsonObject.put("instanceId", instanceId);
                    jsonObject.put("webviewType", webviewType);
                    jsonObject.put("h5ResIsDefault", h5ResIsDefault);
                    jsonObject.put("webViewInstant", webViewInstant);
                    jsonObject.put("webViewUA", webviewUA);
                    // The list is serialized with fastjson and parsed back into a JSONArray so it
                    // nests in the event as an array rather than as a quoted string.
                    jsonObject.put("resList", JSONArray.parseArray(JSON.toJSONString(reslist)));
                    jsonObject.put("h5Url", url);
                    // A JSONException from any put above only prints a stack trace, so the
                    // performance event is not sent.
                    SensorBuryData.track("performance_monitor", jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void actErrorTrack(String reason, String funName, String params, String errorMsg,
                                      String webUrl) {
                LogUtil.i("[App Log][actErrorTrack]" + " reason: " + reason + " funcName:" + funName + " errorMsg:" + errorMsg);
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("reason", reason);
                    jsonObject.put("funcName", funName);
                    jsonObject.put("funcParam", params);
                    jsonObject.put("errorMessage", errorMsg);
                    jsonObject.put("webUrl", webUrl);
                    // Bridge call failures become a "jsBridgeError" event with the function name,
                    // its parameters and the page URL.
                    SensorBuryData.track("jsBridgeError", jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void actWorkFlowTrack(String step, String result, String content, String errorMsg, double duration,
                                         String jsDownloadUrl, String resourceList, String category,
                                         String publicVersion, String bussinessVersion) {
                LogUtil.i("[App Log][actWorkFlowTrack]" + " step:" + step + " result:" + result + " duration:" + duration + " content:" + content);
                // Declared outside the first try so the failure report below can reuse the same
                // payload as its log text.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("step", step);
                    jsonObject.put("result", result);
                    jsonObject.put("content", content);
                    jsonObject.put("errorMessage", errorMsg);
                    jsonObject.put("duration", duration);
                    jsonObject.put("h5ZipRemoteUrl", jsDownloadUrl);
                    jsonObject.put("loadResList", resourceList);
                    // Reads EwConfig.x5init at the moment of the event, so each event records
                    // whether X5 was ready when that step ran.
                    jsonObject.put("x5IsReady", EwConfig.x5init);
                    jsonObject.put("category", category);
                    jsonObject.put("publicPackageVersion", publicVersion);
                    jsonObject.put("businessPackageInfo", bussinessVersion);
                    SensorBuryData.track("ewWorkFlow", jsonObject);
                    LogUtil.i("JsBridgeDebug trackewWorkFlow：" + jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {

                    // Only a result exactly equal to "失败" (failure) produces a crash report. Any
                    // other value, including null, produces only the analytics event above.
                    if (TextUtils.equals("失败", result)) {
                        JSONObject loadInfo = new JSONObject();
                        loadInfo.put("loadResUrl", jsDownloadUrl);
                        loadInfo.put("loadErrorInfo", content + "," + errorMsg);
                        loadInfo.put("loadStep", step);
                        loadInfo.put("loadResVersion", bussinessVersion);
                        // The report carries the whole workflow payload as a string plus a short
                        // loadInfo. For example, content "zip" and errorMsg "timeout" give
                        // loadErrorInfo "zip,timeout", and a null content gives "null,timeout".
                        ThCrash.reportException(new CustomLogInfo("ew_load_resource", jsonObject.toString(), loadInfo));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void track(String s, JSONObject o) {
                try {
                    // Logging and tracking share one catch-all, so an exception while building the
                    // log text skips the event but never reaches the SDK.
                    LogUtil.i("[App Log][track]ew_wait_update:" + s + " data:" + new Gson().toJson(o));
                    SensorBuryData.track(s, o);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void showUpX5WebView(WebView webView, boolean show) {

            }

            @Override
            public String getDeviceId() {
                return deviceId;
            }
        };

        // Preference adapter for the SDK, always backed by the application context. Missing keys
        // read as "" for strings and 0 for longs.
        EwSharePrefUtil.SharePreUitlImpIF sharePreUitlImpIF = new EwSharePrefUtil.SharePreUitlImpIF() {
            @Override
            public void putString(String key, String value) {
                PreferenceUtil.setString(application.getApplicationContext(), key, value);
            }

            @Override
            public String getString(String key) {
                return PreferenceUtil.getInstance(application.getApplicationContext()).getString(key, "");
            }

            @Override
            public void putLong(String key, long value) {
                PreferenceUtil.setLong(application.getApplicationContext(), key, value);
            }

            @Override
            public long getLong(String key) {
                return PreferenceUtil.getInstance(application.getApplicationContext()).getLong(key, 0);
            }

            @Override
            public void remove(String key) {

            }
        };

        ImageLoader imageLoader = new ImageLoader() {
            @Override
            public void loadImages(List<String> url) {
            }
        };

        // Under YiXing, SDK-initiated navigation is replaced by a failure toast. Other builds pass
        // the URL to RouterHelper.
        EWRouter ewRouter = new EWRouter() {
            @Override
            public void actRouter(Context context, String url) {
                if (BusinessWebInit.isYiXing()) {//弱化路由

                    ToastUtil.getInstance().showCommonToast(application, "跳转失败,请联系开发者");
                } else {
                    RouterHelper.goActivityByRouter(url);
                }
            }
        };
        // Module order is the caller's class first, then BaseEwModule. Under YiXing with a null
        // jsModuleClazz, the list is empty.
        List<Class<? extends JsModule>> list = new ArrayList<>();
        if (jsModuleClazz != null) {
            list.add(jsModuleClazz);
        }
        if (!BusinessWebInit.isYiXing()) {
            list.add(BaseEwModule.class);
        }

        // isAppVersionChange runs while the builder is assembled, so every init both reads and
        // updates the stored version. The version comes from BusinessWebInit params and falls back
        // to LanHuGlobal.appversion when that is empty.
        EwSdkBuilder.Builder builder = new EwSdkBuilder.Builder()
                .setTracker(tracker)
                .setFolderManager(initFolderManger(application))
                .setSharePreUitlImpIF(sharePreUitlImpIF)
                .setImageLoader(imageLoader)
                .setEwRouter(ewRouter)
                .setHybridDataPreLoader(new DataPreLoaderImpl())
                .setConfigGateway(TextUtils.isEmpty(host) ? LanHuGlobal.getShopGateWayHost() : host)
                .setConfigUrl(application.getString(R.string.get_ew_config))
                .setJsBridgeProtocol("THBridge")
                .setJsModules(list)
                .setAppVersionUpdate(isAppVersionChange(application, TextUtils.isEmpty(BusinessWebInit.mParams.getAppVersion()) ? LanHuGlobal.appversion : BusinessWebInit.mParams.getAppVersion()))
                .setMaxWebViewCount(0);

        // ZhuQueYUN and YiXing take the UA suffix from their params. Other builds get a fixed
        // suffix that embeds LanHuGlobal.appversion.
        if (BusinessWebInit.isZhuQueYUN() || BusinessWebInit.isYiXing()) {
            builder.setUaSuffix(BusinessWebInit.mParams.getEwUserAgentSuffix());
        } else {
            builder.setUaSuffix("tuhuAndroid /android/lanhu/" + LanHuGlobal.appversion + "_Plus/release/ew/fromShop");
        }

        // Passed as the last initSDK argument and false only for YiXing.
        boolean x5Normal = true;
        if (BusinessWebInit.isYiXing()) {
            x5Normal = false;
        }
        // 初始化ew
        EWSDK.getInstance().initSDK(application, okHttpClient, okHttpClient, builder.builder(), x5Normal);
        // In debug apps, the scenario setup uses the same empty-host fallback as the config
        // gateway.
        if (EWSDK.getInstance().isDebugApp(application)) {
            EWSDK.getInstance().initEWSenario(TextUtils.isEmpty(host) ? LanHuGlobal.getShopGateWayHost() : host);
        }
    }

    /**
     * Routes a URL without waiting for a result. It logs and returns when CheckNull reports
     * routerUrl as null, and passes request code 0 to the business service under YiXing.
     */
    public static void handleEW(Activity activity, String routerUrl) {
        if (CheckNull.checkNull(routerUrl)) {
            LogUtil.e("routerUrl 为null,请查看业务线问题");
            return;
        }
        if (BusinessWebInit.isYiXing()) {//弱化路由,具体的路由实现,由各个业务线实现
            IBusinessEwService businessEwService = THServiceManager.get(IBusinessEwService.class);
            // When no IBusinessEwService is registered, the call does nothing.
            if (businessEwService != null) {
                businessEwService.handleEWIntent(activity, routerUrl, 0);
            }
        } else {
            if (routerUrl.startsWith("http")) {
                // The same URL is used for the release, work and ut entries, and a title bar is
                // requested.
                H5Config h5Config = new H5Config();
                h5Config.setNeedBar(true);
                h5Config.setReleaseUrl(routerUrl);
                h5Config.setWorkUrl(routerUrl);
                h5Config.setUtUrl(routerUrl);
                RouterHelper.goActivityByRouterWithH5Config(activity, Uri.parse("/h5/commonOrigin"), h5Config);
            } else if (routerUrl.contains("/web/ew")) {
                IUriParse uriParse = new UriParse(routerUrl);
                Bundle args = new Bundle();
                // Each query parameter is copied as a string extra, so "/web/ew?id=3&t=a" yields
                // Bundle {id:"3", t:"a"}. A failing put is printed and skipped.
                if (CheckNull.checkNotNull(uriParse.getQueryParams())) {
                    // url中的参数放入Bundle传递
                    for (Map.Entry<String, String> entry : uriParse.getQueryParams().entrySet()) {
                        try {
                            args.putString(entry.getKey(), entry.getValue());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                RouterHelper.goActivityByRouterWithBundle("/common/enhancedWebView", args);
            } else {
                RouterHelper.goActivityByRouter(routerUrl);
            }
        }
    }

    /**
     * Same routing as handleEW, but requestCode is passed to every branch so the result returns to
     * the calling activity.
     */
    public static void handleEWForResult(Activity activity, String routerUrl, int requestCode) {
        if (BusinessWebInit.isYiXing()) {//弱化路由,具体的路由实现,由各个业务线实现
            IBusinessEwService businessEwService = THServiceManager.get(IBusinessEwService.class);
            if (businessEwService != null) {
                businessEwService.handleEWIntent(activity, routerUrl, requestCode);
            }
        } else {
            if (routerUrl.startsWith("http")) {
                H5Config h5Config = new H5Config();
                h5Config.setNeedBar(true);
                h5Config.setReleaseUrl(routerUrl);
                h5Config.setWorkUrl(routerUrl);
                h5Config.setUtUrl(routerUrl);
                RouterHelper.goActivityByRouterWithH5Config(activity, Uri.parse("/h5/commonOrigin"), h5Config, requestCode);
            } else if (routerUrl.contains("/web/ew")) {
                IUriParse uriParse = new UriParse(routerUrl);
                // Starts CommonEWActivity directly with an explicit Intent rather than the
                // "/common/enhancedWebView" router path, so startActivityForResult can deliver the
                // result to this activity.
                Intent intent = new Intent(activity, CommonEWActivity.class);
                if (CheckNull.checkNotNull(uriParse.getQueryParams())) {
                    // url中的参数放入Intent传递
                    for (Map.Entry<String, String> entry : uriParse.getQueryParams().entrySet()) {
                        try {
                            intent.putExtra(entry.getKey(), entry.getValue());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                activity.startActivityForResult(intent, requestCode);
            } else {
                // Fallback router navigation with no extras and the caller's request code.
                RouterHelper.goActivityByRouterWithBundle(activity, routerUrl, null, requestCode);
            }
        }
    }

    /**
     * 根据版本号作判断，app更新后版本号不一致，app检测一次更新
     */
    private static boolean isAppVersionChange(Application application, String version) {
        // The force flag is one-shot: it is cleared before returning true, and in that case
        // last_app_version is left as it was.
        if (PreferenceUtil.getBoolean(application, "need_force_update_ew", false)) {
            PreferenceUtil.setBoolean(application, "need_force_update_ew", false);
            return true;
        }

        String lastVersion = PreferenceUtil.getString(application, "last_app_version", "");
        // On first run the stored value is "", so any non-empty version reports a change. The
        // version is then saved, and a second call with the same version returns false.
        boolean isChange = !TextUtils.equals(lastVersion, version);
        PreferenceUtil.setString(application, "last_app_version", version);

        return isChange;
    }

    /**
     * 文件夹管理
     */
    public static FolderManager initFolderManger(Application application) {
        String cacheDir = application.getFilesDir().getAbsolutePath();
        String ewDir = application.getFilesDir().getAbsolutePath() + "/www" + File.separator;
        // Each directory is created before FolderManager is built, so the SDK receives paths that
        // already exist. downLoadDir is given for both the download and download-web folders.
        makeFileDir(ewDir);
        String downLoadDir = cacheDir + "download" + File.separator;
        makeFileDir(downLoadDir);
        String assetsWebDir = cacheDir + "astweb" + File.separator;
        makeFileDir(assetsWebDir);

        String popupWebDir = cacheDir + "popupWeb" + File.separator;
        makeFileDir(popupWebDir);

        String webDir = cacheDir + "web" + File.separator;
        makeFileDir(webDir);

        String rnDir = application.getFilesDir().getAbsolutePath() + "/rn" + File.separator;
        makeFileDir(rnDir);

        return new FolderManager.Builder()
                .setCacheDir(cacheDir)
                .setEwDir(ewDir)
                .setDownLoadDir(downLoadDir)
                .setAssetsWebDir(assetsWebDir)
                .setDownLoadWebDir(downLoadDir)
                .setPopupGameWebDir(popupWebDir)
                .setWebDir(webDir)
                .setRnDir(rnDir)
                .builder();
    }

    /**
     * 创建文件夹
     */
    public static void makeFileDir(String path) {
        // The mkdirs result is not checked. A path that already exists, whether a directory or a
        // file, is left untouched.
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }


    /**
     * Never returns null: a null Intent, no extras, or an exception while reading yields the
     * entries collected so far, possibly none. Null values are skipped. String and boxed primitive
     * values become strings (Integer 3 becomes "3", Boolean true becomes "true"), and other
     * objects are stored as they are.
     */
    public static com.alibaba.fastjson.JSONObject getIntentData(Intent intent) {
        com.alibaba.fastjson.JSONObject data = new com.alibaba.fastjson.JSONObject();
        if (null == intent) {
            return data;
        }
        try {
            if (intent.getExtras() == null || intent.getExtras().isEmpty()) {
                return data;
            }
            for (String key : intent.getExtras().keySet()) {
                Object o = intent.getExtras().get(key);
                if (o == null) {
                    continue;
                }
                if (o instanceof String || o instanceof Integer || o instanceof Float || o instanceof Double
                        || o instanceof Long || o instanceof Boolean) {
                    data.put(key, String.valueOf(o));
                } else {
                    data.put(key, o);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return data;
    }
}
