/*
 * Hosts an H5 page inside a CommonWebView and decides how that page gets loaded. A preloaded or
 * still-preloading web view is reused when its URL and public-resource version match; otherwise
 * the URL is loaded fresh. A fresh load is deferred while public resources are being renamed.
 * Business and environment data are pushed to the page only after both the view is created and the
 * page reports it has loaded, using the needSendDataEvent and isViewCreated handshake. Performance
 * steps are reported relative to startTime. On destroy the fragment releases its locks, reports
 * leftover resources, passes the web view to the cache pool and schedules preloading of another
 * one. onAttach must run before onCreateView, because the web view is built from mActivity.
 */
package cn.DorteMex.bridge.container;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.DorteMex.bridge.JSMakeUICallback;
import cn.DorteMex.bridge.container.lifecycle.ActivityResultCallback;
import cn.DorteMex.bridge.container.lifecycle.PermissionResultCallback;
import cn.DorteMex.bridge.container.lifecycle.THWebview;
import cn.DorteMex.bridge.container.lifecycle.WebLifeCycleImpl;
import cn.DorteMex.bridge.jsbridge.JBUtils;
import cn.DorteMex.bridge.preload.WebViewCachePool;
import cn.DorteMex.bridge.preload.WebViewPlusConfigEntity;
import cn.DorteMex.bridge.preload.ew.EwProduct;
import cn.DorteMex.ew.arch.EWSDK;
import cn.DorteMex.ew.manage.EwSharePrefUtil;
import cn.DorteMex.ew.manage.PubRenameListener;
import cn.DorteMex.ew.manage.ResLockManager;
import cn.DorteMex.ew.track.PerformanceMonitorBean;
import cn.DorteMex.ew.track.Tracker;
import cn.DorteMex.ew.util.LogUtil;
import cn.tuhu.enhancewebview.R;

import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Subclasses supply the layout, the URL to load, the page URLs used for tracking, the JS UI
 * callback and the onParentViewCreated and onKeyDown hooks.
 */
public abstract class CommonWebViewFragment extends Fragment implements PageLoadInterface {

    final String TAG = "CommonWebViewFragment";
    /**
     * If this is already set when onCreateView runs, creating, loading and init tracking are all
     * skipped, and the existing instance is only reattached.
     */
    public CommonWebView commonWebView;
    /**
     * Set in onAttach and used to build the CommonWebView and to fetch preloaded data.
     */
    protected Activity mActivity;
    /**
     * Assigned in onViewCreated and cleared in onDestroy only when a wrapper layout was inflated;
     * getCommonWebViewClient returns null while this is null.
     */
    private WebView webView;
    protected View mView;
    /**
     * Filled lazily from the "WebViewPlusConfig" argument on the first
     * trackForWebPerformanceMonitor call, which normally happens in onCreateView before
     * onViewCreated reads it.
     */
    protected WebViewPlusConfigEntity mConfig;

    private ActivityResultCallback callback;
    private PermissionResultCallback permissionCallback;

    private WebSettings settings;
    /**
     * All timestamps use SystemClock.uptimeMillis; startTime is the baseline for every reported
     * duration.
     */
    private long startTime;
    private long startLoadUrlTime;
    /**
     * Zero means "not set yet"; onDestroy then measures up to the current time instead.
     */
    private long endTime = 0;
    private WebLifeCycleImpl webLifeCycle;
    /**
     * Ensures only the first onPause reports visibility loss and load cancellation.
     */
    boolean isFirstPause;
    /**
     * Set once the "h5_loadEnd" step is tracked.
     */
    boolean isLoadEnd;//判断页面是否已加载完成，用于识别未加载完就退出
    private View view;
    /**
     * Defaults to true and is cleared in onCreate for deep-link, splash-ad and home-popup
     * launches; the value is copied into every performance bean.
     */
    private boolean isValid = true;
    private String invalidReason;
    private String scene;
    /**
     * Once true, every later tracking call labels tType as "restart_t0".
     */
    private boolean isReload = false;
    private String activityInstanceId ="";

    String tType;
    private String pubVersion;
    private String version;
    private boolean h5ResIsDefault;

    String h5Url;
    /**
     * True when onCreateView deferred loadData because a public-resource rename was in progress;
     * the rename listener only loads when this is set.
     */
    private boolean isPubRenamePaused = false;
    private long pauseStartTime;

    /**
     * needSendDataEvent and isViewCreated form a handshake: whichever of the H5 load signal or
     * onViewCreated comes second performs the single data push.
     */
    public boolean needSendDataEvent = false;

    public boolean isViewCreated = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Start of the page timeline, reset again on reload.
        startTime = SystemClock.uptimeMillis();
        pageCreated(startTime);
        // Each scene check marks the page invalid and overwrites scene. For example, a deep-link
        // instance whose sceneFlag is "homePopup" ends with the home-popup scene label.
        if (getArguments() != null) {
            Bundle data = getArguments();
            activityInstanceId = data.getString("instanceId");
            if (data != null && data.getBoolean("isDeepLinkInstance", false)) {
                setValid(false);
                setScene("外部入口场景");
            }
            if (!TextUtils.isEmpty(data.getString("sceneFlag")) && "flashScreen".equals(data.getString("sceneFlag"))) {
                setValid(false);
                setScene("闪屏广告");
            }
            if (!TextUtils.isEmpty(data.getString("sceneFlag")) && "homePopup".equals(data.getString("sceneFlag"))) {
                setValid(false);
                setScene("首页全局弹窗");
            }
        }
        LogUtil.i("JsBridgeDebug onCreate pageUrl：" + getPageUrl() + " startTime：" + startTime);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The listener is registered before isPubOnRename is checked. A rename that finishes just
        // after the check therefore still reaches onFinish.
        if (commonWebView == null) {
            commonWebView = new CommonWebView(mActivity);
            ResLockManager.getInstance().setPubRenameListener(new PubRenameListener() {
                @Override
                public void onFinish() {
                    // When loading was not deferred, onFinish does nothing and the listener stays
                    // registered.
                    if (isPubRenamePaused) {
                        LogUtil.d("JsBridgeDebug status Pub在重命名完成，继续加载");
                        loadData();
                        ResLockManager.getInstance().setPubRenameListener(null);
                    }
                }
            });
            if (ResLockManager.getInstance().isPubOnRename()) {
                isPubRenamePaused = true;
                pauseStartTime = SystemClock.uptimeMillis();
                LogUtil.d("JsBridgeDebug status 场景加载阻塞,Pub在重命名");
            } else {
                LogUtil.d("JsBridgeDebug status Pub可用，直接加载");
                loadData();
            }
            // The tType label records whether the X5 kernel extension is present or the system web
            // view is in use.
            tType = commonWebView.getWebView().getX5WebViewExtension() != null ? "webview初始化_t0" : "系统webview初始化_t0";
            // A time of 0 is replaced by the current time in verifyEndTime, so this reports the
            // time elapsed since onCreate.
            trackForWebPerformanceMonitor("webview初始化", 0);
            commonWebView.setJSMakeUiCallback(getUICallback());
        }
        // Installed on every onCreateView, so a reattached web view reports reloads to this
        // fragment. A reload restarts both timers and switches later tracking to the restart
        // label.
        commonWebView.getWebView().setReloadListener(new THWebview.reloadListener() {
            @Override
            public void onReload() {
                startTime = SystemClock.uptimeMillis();
                startLoadUrlTime = SystemClock.uptimeMillis();
                isReload = true;
                LogUtil.i("JsBridgeDebug onReload pageUrl：" + getPageUrl() + " startTime：" + startTime);
            }
        });

        // A View can have only one parent; addView or returning it as the root would throw
        // IllegalStateException if it were still attached to an earlier container.
        if (commonWebView.getParent() instanceof ViewGroup) {
            ((ViewGroup) commonWebView.getParent()).removeView(commonWebView);
        }
        // With a positive layout id, the web view goes into the ll_content frame. If that frame is
        // missing, the inflated layout is dropped and the bare web view is returned, although view
        // is still set. With no layout, view stays null and onDestroy skips handing the web view
        // to the pool.
        if (getLayoutResource() > 0) {
            view = inflater.inflate(getLayoutResource(), container, false);
            FrameLayout ll_content = view.findViewById(R.id.ll_content);
            if (ll_content != null) {
                ll_content.addView(commonWebView);
            } else {
                return commonWebView;
            }
            return view;
        } else {
            return commonWebView;
        }
    }

    /**
     * 获得开始时间
     */
    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * 获得结束时间
     */
    public long getEndTime() {
        return endTime;
    }

    public void setEndTime() {
        this.endTime = SystemClock.uptimeMillis();
    }

    public boolean isValid() {
        return isValid;
    }

    public void setValid(boolean valid) {
        this.isValid = valid;
    }


    public String getInvalidReason() {
        return invalidReason;
    }

    public void setInvalidReason(String reason) {
        this.invalidReason = reason;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    /**
     * 获取onActivityResult 回调
     * 子fragment 调用
     */
    public ActivityResultCallback getActivityResultCallback() {
        return callback;
    }

    public void setActivityResultCallback(ActivityResultCallback callback) {
        this.callback = callback;
    }

    public void setPermissionCallback(PermissionResultCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.i("JsBridgeDebug trackForWeb pageUrl：/enhancedWebView step：onViewCreated");
        mView = view;

        if (mConfig != null && mConfig.getConfigureMap() != null) {
            // Versions fall back to an empty string when the "public" entry or the entry keyed by
            // the h5Url argument is absent; they label workflow tracking as h5Url_version.
            pubVersion = mConfig.getConfigureMap().get("public") != null ? (mConfig.getConfigureMap().get("public")).getVersion() : "";
            // Assumes arguments are present, unlike onCreate, which checks for them.
            String url = getArguments().getString("h5Url");
            version = (mConfig.getConfigureMap().get(url) != null) ? (mConfig.getConfigureMap().get(url)).getVersion() : "";
        }
        //webView 初始化
        webView = commonWebView.getWebView();
        LogUtil.i("JsBridgeDebug webView is " + webView.hashCode());
        LogUtil.i("JsBridgeDebug url is " + getUrl());
        // webLifeCycle is only assigned here, so onPageReady must not run before onViewCreated.
        webLifeCycle = commonWebView.getWebLifeCycle();
        LogUtil.d("JsBridgeDebug status 业务场景加载开始"
                + " ew status=" + (EWSDK.getInstance().getEWCurrentStatus() == 1 ? "cache" : "asset"));
        // Status 1 is logged as cache mode. The page's resource folder is locked, and lockFolder
        // makes onDestroy release the same folder.
        if (EWSDK.getInstance().getEWCurrentStatus() == 1) {
            lockFolder = true;
            LogUtil.d("JsBridgeDebug status lock url=" + mConfig.getH5Url());
            ResLockManager.getInstance().lockFolder((mConfig.getH5Url()));
        }
        setWebViewSetting();
        // The page-started hook is installed only when the client is a CommonWebViewClient. It
        // reports the time since startLoadUrlTime, read again from arguments at callback time.
        if (webLifeCycle != null) {
            LogUtil.i("JsBridgeDebug:"
                    + "  PRE_LOAD_SUCCESS：" + true);
            startLoadUrlTime = SystemClock.uptimeMillis();

            WebViewClient viewClient = getWebView().getWebViewClient();
            if (viewClient instanceof CommonWebViewClient) {
                CommonWebViewClient client = (CommonWebViewClient) viewClient;
                client.setStartTime(startLoadUrlTime);
                client.setPageStartedCallback(new OnPageStartedCallback() {
                    @Override
                    public void onPageStarted() {
                        Bundle data = getArguments();
                        boolean h5ResIsDefault = data.getBoolean("h5ResIsDefault", false);
                        String h5Url = data.getString("h5Url");
                        Tracker.getInstance().actWorkFlowTrack("页面开始加载", h5ResIsDefault ? "兜底" : "缓存", h5Url, "", (SystemClock.uptimeMillis() - startLoadUrlTime), "", "", "EW", pubVersion, h5Url + "_" + version);

                        // Passing the current time makes this duration relative to startTime
                        // rather than to startLoadUrlTime.
                        trackForWebPerformanceMonitor("webviewLoadBefore", SystemClock.uptimeMillis());
                    }
                });
            }
        }
        // The subclass hook runs first; any data event queued by an earlier H5 load signal is
        // flushed afterwards.
        onParentViewCreated();
        sendH5Data();
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    /**
     * Sends the data push that onH5Load queued before the view existed, clears the flag so it is
     * not sent twice, and from then on lets onH5Load send directly.
     */
    public void sendH5Data() {
        if (needSendDataEvent) {
            sendDataEvent();
            needSendDataEvent = false;
        }
        isViewCreated = true;
    }

    /**
     * 定制版 防止公共资源重命名
     */
    private void lockPubRename() {
        // The lock is keyed by the web view's hashCode and released with the same key in
        // onDestroy.
        ResLockManager.getInstance().lockWebView(commonWebView.getWebView().hashCode());
    }

    /**
     * 定制版 释放公共资源重命名锁
     */
    private void releasePubRename() {
        ResLockManager.getInstance().releaseWebView(commonWebView.getWebView().hashCode());
    }

    /**
     * 定制版 自定义加载方式
     */
    private void loadData() {
        setOnH5LoadListener();
        if (!pubVersionCheck()) {
            LogUtil.i("JsBridgeDebug:" + "webView hadPreloaded but pubVersion is not preload pubVersion");
            commonWebView.getWebView().setWebviewType(THWebview.TYPE_PREINIT);
            lockPubRename();
            commonWebView.loadUrl(getUrl());
        } else if (commonWebView.getWebView().hasPreloaded()) {
            // 是否预加载成功
            commonWebView.getWebView().setHasPreloaded(false);
            LogUtil.i("JsBridgeDebug : " + "webView hadPreloaded url = " + getUrl());
            // 判断加载的url是否跟预加载地址一致
            if (TextUtils.isEmpty(getUrl()) || getUrl().equals(commonWebView.getWebView().getPreLoadUrl())) {
                commonWebView.getWebView().setWebviewType(THWebview.TYPE_PRELOAD);
                LogUtil.i("JsBridgeDebug : " + "webView hadPreloaded " + "sendDataEvent");
                // The preloaded page has already loaded, so no onH5Load callback is expected; the
                // push waits for sendH5Data in onViewCreated.
                needSendDataEvent = true;
            } else {
                LogUtil.i("JsBridgeDebug : " + "webView hadPreloaded but url is not preload url");
                commonWebView.getWebView().setWebviewType(THWebview.TYPE_PREINIT);
                lockPubRename();
                commonWebView.loadUrl(getUrl());
            }
        } else if (commonWebView.getWebView().isPreloading()) {
            commonWebView.getWebView().setPreloading(false);
            LogUtil.i("JsBridgeDebug : " + "webView is Preloading url = " + getUrl());
            if (TextUtils.isEmpty(getUrl()) || getUrl().equals(commonWebView.getWebView().getPreLoadUrl())) {
                commonWebView.getWebView().setWebviewType(THWebview.TYPE_PRELOADING);
            } else {
                LogUtil.i("JsBridgeDebug : " + "webView is Preloading but url is not preload url");
                commonWebView.getWebView().setWebviewType(THWebview.TYPE_PREINIT);
                lockPubRename();
                commonWebView.loadUrl(getUrl());
            }
        } else {
            lockPubRename();
            commonWebView.loadUrl(getUrl());
            LogUtil.i("JsBridgeDebug : " + "webView had not Preloaded" + " url = " + getUrl());
        }
    }

    /**
     * Returns true only when both versions are non-empty and equal. For example, "1.2" and "1.2"
     * gives true, while a current "1.2" with an empty preload version gives false and forces a
     * fresh load.
     */
    private boolean pubVersionCheck() {
        String curPubVersion = "";
        WebViewPlusConfigEntity config = EWSDK.getInstance().getEWConfig();
        if (config.getConfigureMap().get("public") != null)
            curPubVersion = (config.getConfigureMap().get("public")).getVersion();
        String preLoadVersion = commonWebView.getWebView().getPreLoadPubVersion();
        LogUtil.i("JsBridgeDebug " + "PubVersion check，" + "curPubVersion=" + curPubVersion + "preLoadVersion = " + commonWebView.getWebView().getPreLoadPubVersion());
        if (TextUtils.isEmpty(curPubVersion) || TextUtils.isEmpty(preLoadVersion) || !curPubVersion.equals(preLoadVersion))
            return false;
        return true;
    }

    /**
     * 定制版 设置H5页面调用完成的监听器
     */
    private void setOnH5LoadListener() {
        commonWebView.getWebView().setOnH5LoadListener(new THWebview.onH5LoadListener() {
            @Override
            public void onH5Load() {
                // Before onViewCreated the push is only flagged; sendH5Data performs it later.
                if (isViewCreated) {
                    sendDataEvent();
                } else {
                    needSendDataEvent = true;
                }
            }
        });
    }

    /**
     * 定制版 向H5发送业务数据和环境数据
     */
    private void sendDataEvent() {
        // Two messages go to the same "ewDataReceiver" channel, business data first and
        // environment data second. A null result is sent as an empty string.
        JSONObject data = EWSDK.getInstance().getDataPreLoader().getBizData(mActivity, commonWebView.getWebView().getOnH5LoadParams(), commonWebView.getWebView());
        LogUtil.d("JsBridgeDebug" + " ewDataReceiver bizData = " + (data == null ? "" : data.toString()));
        JBUtils.sendMessage("ewDataReceiver", getWebView(), data == null ? "" : data.toString());

        data = EWSDK.getInstance().getDataPreLoader().getEnvData(mActivity, commonWebView.getWebView().getOnH5LoadParams(), commonWebView.getWebView());
        LogUtil.d("JsBridgeDebug" + " ewDataReceiver envData = " + (data == null ? "" : data.toString()));
        JBUtils.sendMessage("ewDataReceiver", getWebView(), data == null ? "" : data.toString());
    }

    /**
     * Forwards page readiness to the web lifecycle and records the app-create step at the current
     * time.
     */
    protected void onPageReady() {
        LogUtil.d("JsBridgeDebug " + "CommonWebViewFragment" + "onPageReady");
        webLifeCycle.onCreate();
        trackForWebPerformanceMonitor("event_thappcreate", 0);
    }


    /**
     * Return a positive layout id containing an ll_content FrameLayout to wrap the web view, or 0
     * or less to use it as the root view.
     */
    protected abstract int getLayoutResource();

    /**
     * The URL loaded or matched against a preloaded page; it is also preloaded again on destroy.
     */
    protected abstract String getUrl();

    protected abstract String getPageUrl();

    /**
     * Used as the pageUrl in every performance bean.
     */
    protected abstract String getPageTrackUrl();

    protected abstract JSMakeUICallback getUICallback();

    /**
     * Called at the end of onViewCreated, after the web view and lifecycle are available.
     */
    public abstract void onParentViewCreated();

    /**
     * Get webview
     *
     * @return webview
     */
    public WebView getWebView() {
        return webView;
    }

    public void setSettings(WebSettings webSettings) {
        settings = webSettings;
    }

    private void setWebViewSetting() {
        settings = webView.getSettings();
    }

    @Override
    public void onResume() {
        // The web lifecycle is resumed before the fragment's own resume; it is skipped until
        // onViewCreated has set it.
        if (webLifeCycle != null) {
            webLifeCycle.onResume();
        }
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host context must be an Activity, or this cast throws ClassCastException.
        mActivity = (Activity) context;
    }

    private void preloadAnother() {
        // Runs at most once per fragment. The idle handler returns false, so it fires once when
        // the current thread's message queue next goes idle.
        if (!isPreAnother) {
            isPreAnother = true;
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    THWebview webView = WebViewCachePool.getInstance(mActivity).getPreLoadWebView(mActivity.getApplicationContext());
                    if (webView != null) {
                        LogUtil.i("JsBridgeDebug PubVersion check " + "Common" + "，PreLoadPubVersion=" + pubVersion);
                        // Tags the new instance with this page's public version, so the next
                        // fragment's pubVersionCheck can accept it.
                        webView.setPreLoadPubVersion(pubVersion);
                        WebViewCachePool.getInstance(mActivity).preLoadWebView(webView, getUrl());
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void onPause() {
        if (webLifeCycle != null) {
            webLifeCycle.onPause();
        }
        // Only the first pause counts. Leaving before h5_loadEnd records a background-run reason
        // and a loadCancel step; the visibility event always reports the time since startTime.
        if (!isFirstPause) {
            isFirstPause = true;
            if (!isLoadEnd) {
                setInvalidReason("后台运行");
                trackForWebPerformanceMonitor("loadCancel", 0);
                pageLoadCanceled(SystemClock.uptimeMillis());
            }
            Tracker.getInstance().actWorkFlowTrack("页面不可见", "", "", "", (SystemClock.uptimeMillis() - startTime), "", "", "EW", pubVersion, h5Url + "_" + version);
        }
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    boolean isPreAnother;
    private boolean lockFolder = false;

    @Override
    public void onDestroy() {
        // The rename lock is released and the reload listener detached even when this instance
        // took the lock only on some load paths.
        if (commonWebView != null) {
            releasePubRename();
            commonWebView.getWebView().setReloadListener(null);
        }
        // Captured before preloading and pool destruction so that an instance still stuck in
        // PRELOADING can be detected.
        boolean isPre = (commonWebView != null
                && THWebview.TYPE_PRELOADING.equals(commonWebView.getWebView().getWebviewType()));
        preloadAnother();
        // Reports any resources the client still holds. Duration uses endTime only when it is set
        // and later than startTime. For example, startTime 1000, endTime 0 and a current time of
        // 5000 give 4000.
        if (mConfig != null && getCommonWebViewClient() != null && getCommonWebViewClient().getLoadResources() != null && !getCommonWebViewClient().getLoadResources().isEmpty()) {
            PerformanceMonitorBean performanceMonitorBean = new PerformanceMonitorBean();
            performanceMonitorBean.setPageUrl(getPageTrackUrl());
            performanceMonitorBean.setDuration((endTime > 0 && endTime > startTime) ? (endTime - startTime) : (SystemClock.uptimeMillis() - startTime));
            performanceMonitorBean.setStep("webviewLoadRes");
            performanceMonitorBean.setConfig(mConfig);
            performanceMonitorBean.setH5ResIsDefault(h5ResIsDefault);
            performanceMonitorBean.setH5Url(!TextUtils.isEmpty(h5Url) ? h5Url : mConfig.getH5Url());
            performanceMonitorBean.settType(tType);
            performanceMonitorBean.setInstanceId(activityInstanceId);
            performanceMonitorBean.setWebviewType(commonWebView.getWebView().getWebviewType());
            performanceMonitorBean.setWebViewInstant(String.valueOf(commonWebView.getWebView().hashCode()));
            performanceMonitorBean.setWebviewUA(EWSDK.getInstance().getWebViewUA(webView));
            performanceMonitorBean.setValid(isValid);
            performanceMonitorBean.setReason(invalidReason);
            performanceMonitorBean.setScene(scene);
            performanceMonitorBean.setResList(getCommonWebViewClient().getLoadResources());
            Tracker.getInstance().trackForWebPerformanceMonitor(performanceMonitorBean);
        }
        if (webLifeCycle != null) {
            webLifeCycle.onDestroy();
        }
        // The web view is handed to the pool only when a wrapper layout was inflated. A stuck
        // preloading instance is destroyed and logged with how long it had been preloading.
        if (view != null) {
            LogUtil.i("JsBridgeDebug:" + "  commonWebView.removeView");
            if (isPre) {
                WebViewCachePool.getInstance(getContext()).destoryWebView(commonWebView.getWebView());
                Tracker.getInstance().actWorkFlowTrack("WebView状态检查", "预热失败销毁", getUrl(), "实例长时间处于预热中", SystemClock.uptimeMillis() - commonWebView.getWebView().getProLoadStartTime(), "", "", "", "", "");
            } else {
                WebViewCachePool.getInstance(getContext()).destory(commonWebView.getWebView(), null);
            }
            webView = null;
        }
        // Releases the folder locked in onViewCreated when running in status 1.
        if (lockFolder) {
            ResLockManager.getInstance().releaseFolder((mConfig.getH5Url()));
        }
        super.onDestroy();
    }

    public void trackForWebPerformanceMonitor(String step, long time) {
        // Marks the load as ended for onPause before anything else, even if no config is available
        // to report.
        if (TextUtils.equals("h5_loadEnd", step)) {
            isLoadEnd = true;
        }
        time = verifyEndTime(time);
        // Arguments are re-read on every call, so h5Url and h5ResIsDefault reflect the current
        // bundle. Without a config, nothing is reported.
        if (getArguments() != null) {
            if (mConfig == null) {
                mConfig = (WebViewPlusConfigEntity) getArguments().getSerializable("WebViewPlusConfig");
            }
            h5ResIsDefault = getArguments().getBoolean("h5ResIsDefault", false);
            h5Url = getArguments().getString("h5Url");
            LogUtil.i("JsBridgeDebug: " + h5Url + "  " + h5ResIsDefault);
            if (isReload) {
                tType = "restart_t0";
            }

            if (mConfig != null) {
                PerformanceMonitorBean performanceMonitorBean = new PerformanceMonitorBean();
                performanceMonitorBean.setPageUrl(getPageTrackUrl());
                performanceMonitorBean.setDuration(time - startTime);
                performanceMonitorBean.setConfig(mConfig);
                performanceMonitorBean.setH5ResIsDefault(h5ResIsDefault);
                performanceMonitorBean.setH5Url(!TextUtils.isEmpty(h5Url) ? h5Url : mConfig.getH5Url());
                performanceMonitorBean.settType(tType);
                performanceMonitorBean.setValid(isValid);
                performanceMonitorBean.setReason(invalidReason);
                performanceMonitorBean.setScene(scene);
                performanceMonitorBean.setInstanceId(activityInstanceId);
                performanceMonitorBean.setWebviewType(commonWebView.getWebView().getWebviewType());
                performanceMonitorBean.setWebViewInstant(String.valueOf(commonWebView.getWebView().hashCode()));
                performanceMonitorBean.setWebviewUA(EWSDK.getInstance().getWebViewUA(webView));

                // 监测WebView页面真实加载耗时
                if (TextUtils.equals("h5_loadEnd", step)) {
                    pageLoadCompleted(time);
                }
                // At load end, a copy of the collected resources is reported as "webviewLoadRes"
                // before the client is told to stop collecting. The same bean is then reused for
                // the step itself, which is why resList is reset to null.
                if (TextUtils.equals("h5_loadEnd", step)
                        && getCommonWebViewClient() != null && getCommonWebViewClient().getLoadResources() != null
                        && !getCommonWebViewClient().getLoadResources().isEmpty()) {
                    ArrayList resList = new ArrayList<>(getCommonWebViewClient().getLoadResources());
                    getCommonWebViewClient().setStoploadResources(true);
                    LogUtil.i("JsBridgeDebug:" + "  resList " + resList);
                    performanceMonitorBean.setStep("webviewLoadRes");
                    performanceMonitorBean.setResList(resList);
                    Tracker.getInstance().trackForWebPerformanceMonitor(performanceMonitorBean);
                }
                performanceMonitorBean.setStep(step);
                performanceMonitorBean.setResList(null);
                if (TextUtils.equals("webview初始化", step)) {
                    // The startup gap is set only when the app startup time is known and earlier
                    // than startTime.
                    if (EWSDK.getInstance().getAppStartupTime() > 0 && startTime - EWSDK.getInstance().getAppStartupTime() > 0)
                        performanceMonitorBean.setBeforeStartUpGap(startTime - EWSDK.getInstance().getAppStartupTime());
                }
                if (TextUtils.equals("loadCancel", step)) {
                    if (startTime > 0 && SystemClock.uptimeMillis() - startTime > 0)
                        performanceMonitorBean.setLoadTime(SystemClock.uptimeMillis() - startTime);
                }
                Tracker.getInstance().trackForWebPerformanceMonitor(performanceMonitorBean);
            }
        }
    }

    /**
     * 校正结束时间：无效时取当前时间，且不超过当前时间
     */
    private long verifyEndTime(long time) {
        // Zero or a time not after startTime becomes the current time, and the result is capped at
        // the current time. For example, with startTime 1000 and a current time of 1500: 0 gives
        // 1500, 1200 stays 1200, and 2000 gives 1500.
        if (time == 0 || time <= startTime) {
            time = SystemClock.uptimeMillis();
        }
        return Math.min(SystemClock.uptimeMillis(), time);
    }

    public CommonWebViewClient getCommonWebViewClient() {
        // Returns null before the web view is assigned or after it is released.
        if (webView != null)
            return (CommonWebViewClient) webView.getWebViewClient();
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (getActivityResultCallback() != null) {
            // Only RESULT_OK reaches onSuccess with the request code and intent; any other code,
            // including a cancel, calls onFailure without arguments.
            if (resultCode == Activity.RESULT_OK) {
                getActivityResultCallback().onSuccess(requestCode, data);
            } else {
                getActivityResultCallback().onFailure();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int size = grantResults.length;
        for (String permission : permissions) {
            // On API 23 and above, each requested permission name is stored in shared preferences,
            // using the name as both key and value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                EwSharePrefUtil.putString(permission, permission);
            }
        }
        // The first denied result reports failure and stops. If grantResults is empty, as when a
        // request is interrupted, the loop is skipped and success is reported.
        for (int i = 0; i < size; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (permissionCallback != null) {
                    LogUtil.i("JsBridgeDebug:" + " onRequestPermissionsResult " + permissions[i] + "not granted ");
                    permissionCallback.onFailed(requestCode);
                }
                return;
            }
        }
        if (permissionCallback != null)
            permissionCallback.onSucceed(requestCode);
    }


    /**
     * Not a Fragment override; the host must forward key events to it.
     */
    public abstract boolean onKeyDown(KeyEvent event);

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility changes are forwarded to the analytics helper after the framework update.
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }
}
