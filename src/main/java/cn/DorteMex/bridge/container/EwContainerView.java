/*
 * Hosts a CommonWebView that fills this FrameLayout. It turns a requested url into an app id and
 * route, holds the real load until a preload check and resource locks allow it, and maps host,
 * attach and visibility events onto page show and hide calls. loadUrl resets state, bumps
 * loadGeneration and calls EWSDK.preLoadCheck. Its callbacks are posted to the UI thread and
 * funnel into prepareAndDispatchLoadUrl, which locks the app folder, may park the request until a
 * pub rename finishes, then locks the web view and loads. Each posted callback compares its
 * captured generation with loadGeneration, so work from an older load or from after destroy is
 * dropped.
 */
package cn.DorteMex.bridge.container;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import cn.DorteMex.bridge.container.lifecycle.THWebview;
import cn.DorteMex.bridge.container.lifecycle.WebLifeCycleImpl;
import cn.DorteMex.bridge.jsbridge.JBUtils;
import cn.DorteMex.bridge.preload.HybridDataPreLoader;
import cn.DorteMex.bridge.preload.PreLoadMonitor;
import cn.DorteMex.bridge.preload.WebViewCachePool;
import cn.DorteMex.bridge.preload.WebViewPlusConfigEntity;
import cn.DorteMex.ew.EwConfig;
import cn.DorteMex.ew.arch.EWSDK;
import cn.DorteMex.ew.manage.BusinessPackageHelper;
import cn.DorteMex.ew.manage.OnAppIdRenameSuccessListener;
import cn.DorteMex.ew.manage.PubRenameListener;
import cn.DorteMex.ew.manage.ResLockManager;
import cn.DorteMex.ew.track.TrackerUtil;
import cn.DorteMex.ew.virtual.EwVirtualDomainInterceptor;

import com.dortemex.android.lib.web.thbridge.OnReturnValue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Most state changes that come from EWSDK and ResLockManager callbacks happen inside Runnables
 * handed to post(), so they run on this view's UI thread and not on the thread that called back.
 */
public class EwContainerView extends FrameLayout {
    private static final String TAG = "EwContainerView";

    // ==================== Core Fields ====================

    private CommonWebView commonWebView;

    // ==================== Lifecycle Fields ====================

    private WebLifeCycleImpl webLifeCycle;
    /**
     * Set only in onPageReady after webLifeCycle.onCreate. It is cleared again by each new load or
     * reload, so onCreate runs at most once per load.
     */
    private boolean lifecycleStarted;   // thappcreate sent
    private boolean isLifecycleResumed; // thappshow sent

    // ==================== Load State ====================

    private boolean destroyed;
    /**
     * Set only by onPageReady, which runs from the page finish callback. It stops onPageReady from
     * running twice for one load and is one of the conditions in canResumeLifecycle.
     */
    private boolean pageReady;
    /**
     * Starts true, so a container whose host never calls onHostResume can still resume once the
     * page is ready and shown.
     */
    private boolean hostResumed = true;
    /**
     * True once a url or reload has been handed to the web view. The rename success listener
     * ignores renames until then.
     */
    private boolean loadDispatched;
    /**
     * Incremented by every loadUrl and by destroy. Posted callbacks capture it and drop their work
     * when it has changed. Example: a destroy while a preload check is pending moves it from 1 to
     * 2, so the posted onComplete that holds 1 is skipped.
     */
    private int loadGeneration;

    // ==================== Forge State ====================

    private String currentAppId;
    /**
     * First set from LoadRequest.getH5Url, which gives the app id if there is one and the raw url
     * otherwise. updateCurrentLoadIdentity sets it again, and sendDataEvent passes it to
     * getEnvData.
     */
    private String currentH5Url;
    private String lockedFolderAppId;    // 当前持有资源锁的 appId，用于 destroy 时 release
    /**
     * markPubWebViewReleasedByH5 clears this flag without calling releaseWebView, and later
     * release paths then skip the ResLockManager call.
     */
    private boolean pubWebViewLocked;    // 当前是否持有 PubWebView 资源锁

    // ==================== Forge Callbacks ====================

    // renameSuccessListener：资源重命名成功后自动 reload
    private OnAppIdRenameSuccessListener renameSuccessListener;

    // pubRenameListener：仅在该 EwContainerView 等待 rename 时注册，完成后立即 unregister。
    private PubRenameListener pubRenameListener;
    /**
     * Holds the single load that is parked during a pub rename. The rename listener compares it by
     * identity, so a newer wait or a cancel makes an older callback skip.
     */
    private PendingLoadRequest pendingPubLoadRequest;

    /**
     * Set on each loadUrl and each reload, and passed to getBizData when data is sent to the page.
     */
    private long pageStartTime;
    /**
     * Names of the page handlers called through callThHandler when the page lifecycle resumes or
     * pauses.
     */
    private static final String JS_APP_SHOW = "th_app_show";
    private static final String JS_APP_HIDE = "th_app_hide";

    /**
     * init runs here, so the web view, its listeners and the rename success listener all exist
     * before any loadUrl. That listener stays registered with ResLockManager until destroy removes
     * it.
     */
    public EwContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EwContainerView(Context context) {
        this(context, null);
    }

// ==================== Lifecycle ====================

    /**
     * 销毁容器视图，释放资源并发送 thappdestroy。
     * 调用后容器不可复用，必须重新创建。幂等操作。
     */
    public void destroy() {
        if (destroyed) return;
        destroyed = true;
        // Bumping the generation makes every pending preload, rename success or rename wait
        // callback that was captured before destroy see a stale generation.
        loadGeneration++;
        logLifecycle("destroy", "action=thappdestroy");
        // pauseLifecycle runs while the web view and webLifeCycle are still set, so th_app_hide
        // and onPause can still reach the page. It does nothing if the page was not resumed.
        pauseLifecycle();
        // Listeners and locks are released before commonWebView is cleared, because
        // releasePubWebViewIfNeeded needs getWebView() to get the same hash it locked with.
        cancelPendingPubLoad("destroy");
        clearResourceListeners();
        releasePubWebViewIfNeeded("destroy");
        releaseFolderIfNeeded("destroy");
        if (webLifeCycle != null) webLifeCycle.onDestroy();

        // The web view's listeners are cleared before it goes to WebViewCachePool.destoryWebView,
        // so it keeps no callbacks into this container.
        THWebview webView = getWebView();
        if (webView != null) {
            webView.setReloadListener(null);
            webView.setOnH5LoadListener(null);
            WebViewCachePool.getInstance(getContext()).destoryWebView(webView);
        }

        // After this, getWebView() returns null, and every method that returns early on a missing
        // web view does nothing.
        removeAllViews();
        commonWebView = null;
        webLifeCycle = null;
        currentAppId = null;
        currentH5Url = null;
        loadDispatched = false;
    }

    /**
     * Returns null after destroy, or if the CommonWebView has no web view.
     */
    public THWebview getWebView() {
        return commonWebView != null ? commonWebView.getWebView() : null;
    }

    public CommonWebView getCommonWebView() {
        return commonWebView;
    }

    public WebLifeCycleImpl getWebLifeCycle() {
        return webLifeCycle;
    }

    // ==================== Host Activity Lifecycle Proxy ====================

    public void onHostResume() {
        if (destroyed) return;
        hostResumed = true;
        logLifecycle("onHostResume");
        // While the page is not ready, the full lifecycle cannot resume, so only the WebView's own
        // onResume runs. Once the page is ready, resuming is left to resumeLifecycle.
        if (!pageReady && !isLifecycleResumed) {
            resumeWebViewOnly();
        }
        dispatchLifecycleIfNeeded();
    }

    /**
     * Clearing hostResumed makes canResumeLifecycle false until the next onHostResume. A resumed
     * page gets th_app_hide and webLifeCycle.onPause. Otherwise only the WebView itself is paused.
     */
    public void onHostPause() {
        hostResumed = false;
        logLifecycle("onHostPause");
        if (isLifecycleResumed) {
            pauseLifecycle();
        } else {
            pauseWebViewOnly();
        }
    }

    /**
     * A host destroy is the same as destroy(), so the container cannot be used again after its
     * activity ends.
     */
    public void onHostDestroy() {
        logLifecycle("onHostDestroy");
        destroy();
    }

    // ==================== View Lifecycle ====================

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        logLifecycle("onAttachedToWindow");
        // Attaching may make isShown() true, so a resume that was skipped earlier is tried again
        // here.
        dispatchLifecycleIfNeeded();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Once detached the view is no longer shown, so the page lifecycle is paused. It resumes
        // only on reattach or on a change back to VISIBLE.
        logLifecycle("onDetachedFromWindow");
        pauseLifecycle();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        logLifecycle("onVisibilityChanged",
                "changedSelf=" + (changedView == this) + " visibility=" + visibility);
        // changedView may be an ancestor. On VISIBLE, resumeLifecycle still checks isShown(), so
        // the page stays paused if this view or another ancestor is hidden.
        if (visibility == VISIBLE) {
            dispatchLifecycleIfNeeded();
        } else {
            pauseLifecycle();
        }
    }

    // ==================== Lifecycle State Management ====================

    private void dispatchLifecycleIfNeeded() {
        // Host, view and page events all try to resume through this method. It only calls
        // resumeLifecycle.
        resumeLifecycle();
    }

    private void resumeLifecycle() {
        // Resume happens at most once until the next pause. For example, attaching and then
        // becoming visible sends th_app_show only once, because the second call sees
        // isLifecycleResumed.
        if (!canResumeLifecycle() || isLifecycleResumed) {
            logLifecycle("resumeLifecycleSkip");
            return;
        }
        logLifecycle("resumeLifecycle", "action=thappshow");
        THWebview webView = getWebView();
        // th_app_show is sent only when getThJsBridgeCalled() is true, and its return value is
        // ignored. webLifeCycle.onResume runs either way.
        if (webView != null && webView.getThJsBridgeCalled()) {
            webView.callThHandler(JS_APP_SHOW, new OnReturnValue<Object>() {
                @Override
                public void onValue(Object retValue) {
                    // no-op
                }
            });
        }
        if (webLifeCycle != null) {
            webLifeCycle.onResume();
        }
        // The flag is set after both calls, and pauseLifecycle clears it, so each show is paired
        // with at most one hide.
        isLifecycleResumed = true;
    }

    private boolean canResumeLifecycle() {
        // All five conditions must hold. Example: the page finishes while the activity is paused,
        // so hostResumed is false and the show waits for onHostResume.
        return !destroyed && pageReady && lifecycleStarted && hostResumed && isShown();
    }

    private void pauseLifecycle() {
        // A hide is sent only after a show, so repeated detach, visibility or host pause events
        // produce one th_app_hide and one onPause at most.
        if (!isLifecycleResumed) {
            logLifecycle("pauseLifecycleSkip");
            return;
        }
        logLifecycle("pauseLifecycle", "action=thapphide");
        THWebview webView = getWebView();
        if (webView != null && webView.getThJsBridgeCalled()) {
            webView.callThHandler(JS_APP_HIDE, new OnReturnValue<Object>() {
                @Override
                public void onValue(Object retValue) {
                    // no-op
                }
            });
        }
        if (webLifeCycle != null) {
            webLifeCycle.onPause();
        }
        isLifecycleResumed = false;
    }

    /**
     * Resumes only the WebView. It sends no th_app_show and does not call webLifeCycle.onResume.
     */
    private void resumeWebViewOnly() {
        THWebview webView = getWebView();
        if (webView == null) return;
        logLifecycle("resumeWebViewOnly");
        webView.onResume();
    }

    /**
     * Pauses only the WebView, for when the page lifecycle was never resumed. No th_app_hide is
     * sent.
     */
    private void pauseWebViewOnly() {
        THWebview webView = getWebView();
        if (webView == null) return;
        logLifecycle("pauseWebViewOnly");
        webView.onPause();
    }

    /**
     * The order matters. webLifeCycle and the listeners are all taken from the CommonWebView built
     * here, and the page finish callback needs the web view client that getCommonWebViewClient
     * reads from it.
     */
    private void init(Context context) {
        // Any other context only logs a warning; the view is still built.
        if (!(context instanceof Activity)) {
            Log.w(TAG, "init: recommend Activity context for bridge compatibility");
        }
        commonWebView = new CommonWebView(context);
        webLifeCycle = commonWebView.getWebLifeCycle();
        setOnH5LoadListener();
        setPageFinishCallback();
        setRenameSuccessListener();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(commonWebView, params);
    }

    private void setOnH5LoadListener() {
        THWebview webView = getWebView();
        if (webView == null) return;
        // On H5 load, the web view lock flag is dropped without a ResLockManager call, and then
        // the biz and env data are pushed to the page.
        webView.setOnH5LoadListener(new THWebview.onH5LoadListener() {
            @Override
            public void onH5Load() {
                markPubWebViewReleasedByH5();
                sendDataEvent();
            }
        });
    }

    private void setPageFinishCallback() {
        CommonWebViewClient client = getCommonWebViewClient();
        if (client == null) return;
        // The page finish callback is the only place that calls onPageReady, so it is the only
        // route to pageReady and thappcreate.
        client.setPageFinishCallback(new PageFinishCallback() {
            @Override
            public void onPageFinish() {
                logLifecycle("onPageFinish");
                onPageReady();
            }
        });
    }

    private void setRenameSuccessListener() {
        // One listener serves the whole life of the container. It reloads only when the renamed
        // app id is the one currently loaded and a load has already been dispatched.
        renameSuccessListener = new OnAppIdRenameSuccessListener() {
            @Override
            public void onRenameSuccess(String appId, String newVersion) {
                // This first filter reads the fields as they are when the callback arrives. The
                // posted Runnable checks them again on the UI thread.
                if (TextUtils.isEmpty(appId)
                        || !TextUtils.equals(appId, currentAppId)
                        || !loadDispatched) {
                    return;
                }

                // The captured generation catches a load switch between callback and Runnable.
                // Example: a rename for appA arrives at generation 3, then loadUrl for appB makes
                // it 4, so the reload is skipped.
                final int generation = loadGeneration;
                post(new Runnable() {
                    @Override
                    public void run() {
                        THWebview webView = getWebView();
                        if (destroyed
                                || generation != loadGeneration
                                || !TextUtils.equals(appId, currentAppId)
                                || commonWebView == null
                                || webView == null) {
                            logLifecycle("renameSuccessSkip",
                                    "appId=" + appId + " generation=" + generation);
                            return;
                        }
                        logLifecycle("renameSuccess",
                                "appId=" + appId + " version=" + newVersion + " action=reload");
                        reloadCurrentWebView("renameSuccess");
                    }
                });
            }
        };
        // Registered once per container, and removed only by clearResourceListeners during
        // destroy.
        ResLockManager.getInstance().addOnAppIdRenameSuccessListener(renameSuccessListener);
    }

    // ==================== Load State Reset ====================

    private void resetLifecycleForNewLoad() {
        logLifecycle("resetForNewLoad");
        // A load parked for a pub rename is dropped, so its listener cannot go on to load the
        // previous url.
        cancelPendingPubLoad("newLoad");
        loadDispatched = false;
        currentAppId = null;
        currentH5Url = null;
        // 新加载前释放上一次的资源锁，避免锁泄漏
        releasePubWebViewIfNeeded("newLoad");
        releaseFolderIfNeeded("newLoad");
        // pauseLifecycle runs before the flags are cleared. After clearing, isLifecycleResumed
        // would be false and the page would never get th_app_hide.
        pauseLifecycle();
        pageReady = false;
        lifecycleStarted = false;
        isLifecycleResumed = false;
        // Reset to false here. buildEwRouteLoadUrl sets it to true only when it returns a business
        // index url.
        setNewEwContainerFlagValue(false);
        CommonWebViewClient client = getCommonWebViewClient();
        // The client's page finish state is reset so the new load starts fresh. The next finish
        // then reaches onPageReady.
        if (client != null) client.resetPageFinishState();
    }

    /**
     * Unlike a new load, this keeps currentAppId, the folder lock and any pending request. Only
     * the page lifecycle restarts, and pageStartTime is renewed for the data sent after the
     * reload.
     */
    private void resetLifecycleForReload() {
        pauseLifecycle();
        pageReady = false;
        lifecycleStarted = false;
        isLifecycleResumed = false;
        pageStartTime = System.currentTimeMillis();
        CommonWebViewClient client = getCommonWebViewClient();
        if (client != null) client.resetPageFinishState();
    }

    private void reloadCurrentWebView(String reason) {
        THWebview webView = getWebView();
        if (webView == null) return;
        logLifecycle("reload", "reason=" + reason);
        resetLifecycleForReload();
        // lockPubWebViewIfNeeded does nothing if the lock is still held. It locks again after
        // onH5Load has cleared the flag.
        if (!TextUtils.isEmpty(currentAppId)) {
            // 重载（renameSuccess / reload）前同样锁定 PubWebView
            lockPubWebViewIfNeeded();
        }
        // loadDispatched stays true for a reload, so rename success can trigger another reload
        // later.
        loadDispatched = true;
        webView.reload();
    }

    private void onPageReady() {
        // Runs once per load. pageReady is cleared only by the two reset methods, so a second
        // finish event for the same load is skipped.
        if (destroyed || pageReady) {
            logLifecycle("onPageReadySkip");
            return;
        }
        pageReady = true;
        logLifecycle("onPageReady", "action=thappcreate");
        // onCreate runs once per load. If the page is already shown and the host is resumed,
        // dispatchLifecycleIfNeeded then sends th_app_show right away.
        if (!lifecycleStarted && webLifeCycle != null) {
            webLifeCycle.onCreate();
            lifecycleStarted = true;
        }
        dispatchLifecycleIfNeeded();
    }

    /**
     * Sends two messages on the ewDataReceiver channel, biz first and then env. Null data is sent
     * as an empty string. Any exception ends the method, so an error in the biz step also skips
     * env.
     */
    private void sendDataEvent() {
        if (destroyed || commonWebView == null) return;
        THWebview webView = getWebView();
        if (webView == null) return;
        HybridDataPreLoader dataPreLoader = EWSDK.getInstance().getDataPreLoader();
        if (dataPreLoader == null) {
            Log.w(TAG, "sendDataEvent: dataPreLoader is null");
            return;
        }

        try {
            // The H5 parameters are read once and used for both the biz and the env data.
            String h5Param = webView.getOnH5LoadParams();

            JSONObject bizData = dataPreLoader.getBizData(getContext(), h5Param, pageStartTime, webView);
            String bizStr = bizData == null ? "" : bizData.toString();
            Log.i(TAG, "ewDataReceiver step=biz length=" + bizStr.length());
            JBUtils.sendMessage("ewDataReceiver", webView, bizStr);
            TrackerUtil.trackSentDataToEW(bizStr);

            JSONObject envData = dataPreLoader.getEnvData(getContext(), h5Param, currentH5Url, webView);
            String envStr = envData == null ? "" : envData.toString();
            Log.i(TAG, "ewDataReceiver step=env length=" + envStr.length());
            JBUtils.sendMessage("ewDataReceiver", webView, envStr);
            TrackerUtil.trackSentDataToEW(envStr);
        } catch (Exception e) {
            Log.e(TAG, "sendDataEvent error: " + e.getMessage());
        }
    }

    // ==================== Load ====================

    public void loadUrl(String url) {
        loadUrl(url, null);
    }

    /**
     * Silently ignored after destroy, for an empty url, or when there is no web view.
     */
    public void loadUrl(String url, Map<String, String> headers) {
        if (destroyed || TextUtils.isEmpty(url) || commonWebView == null) return;
        resetLifecycleForNewLoad();
        // Incremented only after resetLifecycleForNewLoad, so the pending rename request cleared
        // there and every callback of the previous load are already stale. Example: the first load
        // gets 1, a second loadUrl gets 2, and a late onComplete carrying 1 is skipped on the UI
        // thread before it builds its url.
        final int generation = ++loadGeneration;
        // The headers are copied so that later changes by the caller do not affect a deferred
        // load, which may run after the preload check or a rename wait.
        final HashMap<String, String> headerCopy = headers == null ? null : new HashMap<>(headers);
        final LoadRequest loadRequest = resolveLoadRequest(url);
        pageStartTime = System.currentTimeMillis();
        // The identity fields are set now so they are valid while the preload check runs.
        // prepareAndDispatchLoadUrl sets them again for the url it actually loads.
        String resolvedAppId = loadRequest.appId;
        currentAppId = resolvedAppId;
        currentH5Url = loadRequest.getH5Url();
        logLifecycle("loadUrl", "generation=" + generation
                + " appId=" + (TextUtils.isEmpty(resolvedAppId) ? "none" : resolvedAppId)
                + " ewRoute=" + loadRequest.ewRoute
                + " virtualDomain=" + loadRequest.virtualDomain
                + " urlHash=" + url.hashCode());
        // With no app id the url loads right away on this thread, with no preload check. An empty
        // app id also turns off the folder lock, the rename wait and the web view lock.
        if (TextUtils.isEmpty(resolvedAppId)) {
            prepareAndDispatchLoadUrl(generation, url, headerCopy, null, currentH5Url);
            return;
        }

        Log.i(TAG, "preLoadCheck start appId=" + resolvedAppId + " generation=" + generation
                + " urlHash=" + url.hashCode());
        try {
            // Each outcome of the preload check is posted and checked against the generation
            // before anything is loaded.
            EWSDK.getInstance().preLoadCheck(resolvedAppId, new PreLoadMonitor() {
                // The url is built only after the preload finishes, because an EW route picks the
                // cache or assets by the EW status and by whether the business index exists.
                @Override
                public void onComplete(String loadType, boolean isLatest) {
                    Log.i(TAG, "preLoadCheck onComplete loadType=" + loadType + " isLatest=" + isLatest + " appId=" + resolvedAppId);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (isStaleLoad(generation)) {
                                return;
                            }
                            String nextUrl = buildLoadUrlAfterPreLoad(loadRequest);
                            prepareAndDispatchLoadUrl(generation, nextUrl, headerCopy, resolvedAppId, loadRequest.getH5Url());
                        }
                    });
                }

                // Failure and exception are treated alike. An EW route loads nothing and
                // loadDispatched stays false, while any other url is loaded unchanged.
                @Override
                public void onFailed(String reason) {
                    Log.e(TAG, "preLoadCheck onFailed appId=" + resolvedAppId + " error=" + reason);
                    if (loadRequest.ewRoute) {
                        Log.e(TAG, "preLoadCheck failed for EW route, skip raw route load appId=" + resolvedAppId);
                        return;
                    }
                    postLoadIfCurrent(generation, url, headerCopy, resolvedAppId, loadRequest.getH5Url());
                }

                // The SDK supplies a fallback url. resolveFallbackLoadUrl keeps the original
                // fragment or route path on it.
                @Override
                public void onLoadTypeChange(String fallbackUrl) {
                    Log.i(TAG, "preLoadCheck onLoadTypeChange fallbackHash="
                            + (fallbackUrl == null ? "null" : fallbackUrl.hashCode()));
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (isStaleLoad(generation)) {
                                return;
                            }
                            String nextUrl = resolveFallbackLoadUrl(loadRequest, fallbackUrl);
                            prepareAndDispatchLoadUrl(generation, nextUrl, headerCopy, resolvedAppId, loadRequest.getH5Url());
                        }
                    });
                }
            });
        } catch (Exception e) {
            // A synchronous throw follows the same rule as onFailed, but it loads directly on this
            // thread without posting.
            Log.e(TAG, "preLoadCheck throw: " + e.getMessage());
            if (loadRequest.ewRoute) return;
            prepareAndDispatchLoadUrl(generation, url, headerCopy, resolvedAppId, loadRequest.getH5Url());
        }
    }

    /**
     * Posts the load and drops it if a newer load or a destroy happened first.
     */
    private void postLoadIfCurrent(final int generation, final String url, final HashMap<String, String> headers, final String appId, final String h5Url) {
        post(new Runnable() {
            @Override
            public void run() {
                if (isStaleLoad(generation)) {
                    return;
                }
                prepareAndDispatchLoadUrl(generation, url, headers, appId, h5Url);
            }
        });
    }

    /**
     * A posted load is stale once the view is destroyed, its web view is gone or a newer loadUrl
     * has started.
     */
    private boolean isStaleLoad(int generation) {
        if (destroyed || generation != loadGeneration || commonWebView == null) {
            Log.i(TAG, "skip stale load generation=" + generation
                    + " current=" + loadGeneration
                    + " destroyed=" + destroyed);
            return true;
        }
        return false;
    }

    /**
     * The checks are repeated because the method is also re-entered from waitForPubRename and from
     * the pub rename listener, possibly after a newer load or a destroy.
     */
    private void prepareAndDispatchLoadUrl(int generation, String url, HashMap<String, String> headers, String appId, String h5Url) {
        if (destroyed || generation != loadGeneration || commonWebView == null || TextUtils.isEmpty(url)) {
            Log.i(TAG, "skip prepare load generation=" + generation
                    + " current=" + loadGeneration
                    + " destroyed=" + destroyed);
            return;
        }

        // For a url that maps to a virtual domain but has no app id, the app id is taken from the
        // url.
        updateCurrentLoadIdentity(url, appId, h5Url);
        // The folder lock is taken before any rename wait, so a parked load already holds it.
        // Re-entry for the same app id does not lock again.
        if (shouldLockFolderForCurrentLoad()) {
            lockFolderIfNeeded(currentAppId);
        }

        // While ResLockManager reports a pub rename, the load is parked and continues from the
        // rename listener.
        if (shouldWaitPubRename()) {
            waitForPubRename(generation, url, headers, currentAppId, currentH5Url);
            return;
        }

        // Only app loads lock the web view. Plain urls load without it.
        if (!TextUtils.isEmpty(currentAppId)) {
            lockPubWebViewIfNeeded();
        }
        loadDispatched = true;
        dispatchLoadUrl(url, headers);
    }

    /**
     * Empty header maps count as no headers and use the plain loadUrl.
     */
    private void dispatchLoadUrl(String url, HashMap<String, String> headers) {
        if (destroyed || commonWebView == null || TextUtils.isEmpty(url)) return;

        logLifecycle("dispatchLoadUrl", "urlHash=" + url.hashCode()
                + " hasHeaders=" + (headers != null && !headers.isEmpty()));
        if (headers != null && !headers.isEmpty()) {
            commonWebView.loadUrl(url, headers);
        } else {
            commonWebView.loadUrl(url);
        }
    }

    private String resolveFallbackLoadUrl(LoadRequest loadRequest, String fallbackUrl) {
        if (TextUtils.isEmpty(fallbackUrl) && loadRequest.ewRoute) {
            return buildLoadUrlAfterPreLoad(loadRequest);
        }
        String fallback = resolveFallbackLoadUrl(loadRequest.originalUrl, fallbackUrl);
        return appendHashPathIfNeeded(fallback, loadRequest.routePath);
    }

    // ==================== Forge: PreLoadCheck Compatible Logic ====================

    private String buildLoadUrlAfterPreLoad(LoadRequest loadRequest) {
        // Plain and virtual domain requests load their original url unchanged.
        if (!loadRequest.ewRoute) return loadRequest.originalUrl;

        String targetUrl = buildEwRouteLoadUrl(loadRequest);
        Log.i(TAG, "buildLoadUrlAfterPreLoad appId=" + loadRequest.appId
                + " targetHash=" + targetUrl.hashCode()
                + " path=" + loadRequest.routePath);
        return targetUrl;
    }

    /**
     * Decision order: with no pub path, the default local url. With the multi-structure flag off,
     * the pub path. With no usable app id, the pub path. Otherwise the business index from the
     * cache (status 1) or from assets (any other status), if it exists.
     */
    private String buildEwRouteLoadUrl(LoadRequest loadRequest) {
        WebViewPlusConfigEntity config = EWSDK.getInstance().getEWConfig();
        String pubPath = config == null ? null : config.getLocalPathUrl();

        // The config is missing or has no local path, so buildDefaultLocalUrl is used.
        if (TextUtils.isEmpty(pubPath)) {
            return buildDefaultLocalUrl();
        }

        // With the flag off, every EW route loads the pub path without a route fragment.
        if (!EwConfig.COMPATIBLE_MULTI_STRUCTURES_LOAD) {
            return "file://" + pubPath;
        }

        // Strips a "./name/" form to its bare name before the business index lookups.
        String appId = normalizeBusinessName(loadRequest.appId);
        if (TextUtils.isEmpty(appId)) {
            return "file://" + pubPath;
        }

        // Status 1 checks the cached business index; any other status checks the one in assets.
        // Only a found index gets the route path added.
        int status = EWSDK.getInstance().getEWCurrentStatus();
        if (status == 1) {
            if (BusinessPackageHelper.hasBusinessIndexHtmlInCache(appId)) {
                setNewEwContainerFlagValue(true);
                return appendHashPathIfNeeded(buildBusinessIndexUrl(appId, true), loadRequest.routePath);
            }
            Log.i(TAG, "buildEwRouteLoadUrl cache business index missing appId=" + appId);
        } else {
            if (BusinessPackageHelper.hasBusinessIndexHtmlInAssets(appId)) {
                setNewEwContainerFlagValue(true);
                return appendHashPathIfNeeded(buildBusinessIndexUrl(appId, false), loadRequest.routePath);
            }
            Log.i(TAG, "buildEwRouteLoadUrl asset business index missing appId=" + appId);
        }

        // If the business index is missing, the pub path loads without the route path.
        return "file://" + pubPath;
    }

    /**
     * An enabled virtual domain takes precedence over both the cache and the assets url.
     */
    private String buildBusinessIndexUrl(String appId, boolean cacheSource) {
        if (EwVirtualDomainInterceptor.isVirtualDomainEnabled(appId)) {
            return EwVirtualDomainInterceptor.buildVirtualDomainUrl(appId);
        }
        return cacheSource
                ? BusinessPackageHelper.buildCacheBusinessIndexUrl(appId)
                : BusinessPackageHelper.buildAssetsBusinessIndexUrl(appId);
    }

    private static String appendHashPathIfNeeded(String url, String routePath) {
        if (TextUtils.isEmpty(routePath) || url.indexOf('#') >= 0) return url;

        String hash = routePath.trim();
        if (hash.startsWith("#")) {
            hash = hash.substring(1);
        }
        if (TextUtils.isEmpty(hash)) return url;
        return url + "#" + hash;
    }

    static String resolveFallbackLoadUrl(String originalUrl, String fallbackUrl) {
        if (TextUtils.isEmpty(fallbackUrl)) return originalUrl;

        int hashIndex = originalUrl.indexOf('#');
        if (hashIndex < 0 || fallbackUrl.indexOf('#') >= 0) return fallbackUrl;

        return fallbackUrl + originalUrl.substring(hashIndex);
    }

    private LoadRequest resolveLoadRequest(String url) {
        String virtualAppId = extractVirtualAppId(url);
        if (!TextUtils.isEmpty(virtualAppId)) {
            return new LoadRequest(url, virtualAppId, extractHashPath(url), false, true);
        }

        try {
            Uri uri = Uri.parse(url);
            String path = uri.getPath();
            boolean ewRoute = !TextUtils.isEmpty(path) && path.contains("enhancedWebView");
            if (ewRoute) {
                String appId = firstNonEmpty(uri.getQueryParameter("id"), uri.getQueryParameter("bizId"));
                String routePath = firstNonEmpty(uri.getQueryParameter("path"), uri.getQueryParameter("ewRouter"));
                if (!TextUtils.isEmpty(appId)) {
                    return new LoadRequest(url, appId, routePath, true, false);
                }
                // An EW route without an id falls back to a plain request, which loads directly
                // with no preload check.
                Log.w(TAG, "resolveLoadRequest EW route missing id/bizId urlHash=" + url.hashCode());
            }
        } catch (Exception e) {
            // A parse error also produces a plain request with no app id.
            Log.e(TAG, "resolveLoadRequest error: " + e.getMessage());
        }

        return new LoadRequest(url, null, null, false, false);
    }

    /**
     * Only http and https urls are checked against virtual domains; any other url returns null.
     */
    private static String extractVirtualAppId(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) return null;
        return trimToNull(EwVirtualDomainInterceptor.extractAppIdFromVirtualUrl(url));
    }

    /**
     * Example: "a#" and "a#  " both return null, while "a#/p" returns "/p".
     */
    private static String extractHashPath(String url) {
        int hashIndex = url.indexOf('#');
        if (hashIndex < 0 || hashIndex + 1 >= url.length()) return null;
        return trimToNull(url.substring(hashIndex + 1));
    }

    /**
     * The first value wins after trimming, and a value of only spaces counts as empty.
     */
    private static String firstNonEmpty(String first, String second) {
        String value = trimToNull(first);
        if (value != null) return value;
        return trimToNull(second);
    }

    private static String trimToNull(String value) {
        if (TextUtils.isEmpty(value)) return null;
        value = value.trim();
        return TextUtils.isEmpty(value) ? null : value;
    }

    /**
     * Example: "./shop/" becomes "shop". "./" and "./x" are returned as they are, because the
     * first is too short and the second lacks a trailing slash.
     */
    private static String normalizeBusinessName(String url) {
        url = trimToNull(url);
        if (url == null) return null;
        if (url.startsWith("./") && url.endsWith("/") && url.length() > 3) {
            return url.substring(2, url.length() - 1);
        }
        return url;
    }

    /**
     * When h5Url is empty, the app id is preferred over the url. Example: app id shop with an
     * empty h5Url sets currentH5Url to shop.
     */
    private void updateCurrentLoadIdentity(String url, String appId, String h5Url) {
        if (TextUtils.isEmpty(appId)) {
            appId = extractVirtualAppId(url);
        }
        currentAppId = appId;
        if (!TextUtils.isEmpty(h5Url)) {
            currentH5Url = h5Url;
        } else {
            currentH5Url = !TextUtils.isEmpty(appId) ? appId : url;
        }
    }

    /**
     * Folders are locked only for app loads while the EW status is 1.
     */
    private boolean shouldLockFolderForCurrentLoad() {
        return !TextUtils.isEmpty(currentAppId)
                && EWSDK.getInstance().getEWCurrentStatus() == 1;
    }

    // ==================== Forge: ResLockManager + Callback ====================

    /**
     * pubRenameListener 是实例变量，仅在需要等待时注册，不用时 unregister，
     * 多个实例各自独立管理。
     */

    private boolean shouldWaitPubRename() {
        // Loads without an app id never wait for a rename.
        return !TextUtils.isEmpty(currentAppId) && ResLockManager.getInstance().isPubOnRename();
    }

    /**
     * The request is stored before the listener is registered, so a finish that arrives right
     * after registration finds it.
     */
    private void waitForPubRename(final int generation, final String url, final HashMap<String, String> headers, final String appId, final String h5Url) {
        PendingLoadRequest request = new PendingLoadRequest(generation, url, headers, appId, h5Url);
        // Replacing the field makes any earlier parked request stale, since the listener compares
        // by identity.
        pendingPubLoadRequest = request;
        ensurePubRenameListener();
        logLifecycle("pubRenameWait", "generation=" + generation
                + " appId=" + currentAppId + " urlHash=" + url.hashCode());

        // rename 可能在注册监听器之前已经结束
        if (!ResLockManager.getInstance().isPubOnRename()
                && pendingPubLoadRequest == request
                && generation == loadGeneration
                && !destroyed) {
            // The field is cleared before re-entry. If a rename has started again in between,
            // prepareAndDispatchLoadUrl parks the load again with a fresh listener.
            pendingPubLoadRequest = null;
            unregisterPubRenameListener();
            logLifecycle("pubRenameAlreadyFinished", "continueLoad generation=" + generation + " urlHash=" + url.hashCode());
            prepareAndDispatchLoadUrl(generation, url, headers, appId, h5Url);
        }
    }

    /**
     * At most one listener per container. It is reused across waits until it is unregistered.
     */
    private void ensurePubRenameListener() {
        if (pubRenameListener != null) return;
        pubRenameListener = new PubRenameListener() {
            @Override
            public void onFinish() {
                // The request is captured before posting. The Runnable checks it against the
                // field, so a cancelled or replaced request is skipped.
                PendingLoadRequest request = pendingPubLoadRequest;
                if (request == null) return;

                post(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed
                                || pendingPubLoadRequest != request
                                || request.generation != loadGeneration) {
                            logLifecycle("pubRenameFinishSkip", "generation=" + request.generation);
                            return;
                        }
                        // The field is cleared and the listener removed before dispatch, because
                        // the re-entered prepareAndDispatchLoadUrl may register a new one.
                        pendingPubLoadRequest = null;
                        unregisterPubRenameListener();
                        logLifecycle("pubRenameFinish", "continueLoad generation=" + request.generation
                                + " urlHash=" + request.url.hashCode());
                        prepareAndDispatchLoadUrl(request.generation, request.url, request.headers,
                                request.appId, request.h5Url);
                    }
                });
            }
        };
        ResLockManager.getInstance().addPubRenameListener(pubRenameListener);
    }

    private void unregisterPubRenameListener() {
        if (pubRenameListener != null) {
            ResLockManager.getInstance().removePubRenameListener(pubRenameListener);
            pubRenameListener = null;
        }
    }

    /**
     * Always unregisters the listener, even when nothing is pending.
     */
    private void cancelPendingPubLoad(String reason) {
        if (pendingPubLoadRequest != null) {
            logLifecycle("cancelPendingPubLoad", "reason=" + reason
                    + " generation=" + pendingPubLoadRequest.generation);
            pendingPubLoadRequest = null;
        }
        unregisterPubRenameListener();
    }

    /**
     * The same app id is never locked twice. A different one releases the old folder first, so at
     * most one folder lock is held.
     */
    private void lockFolderIfNeeded(String appId) {
        if (TextUtils.isEmpty(appId) || TextUtils.equals(lockedFolderAppId, appId)) return;
        releaseFolderIfNeeded("switchFolder");
        ResLockManager.getInstance().lockFolder(appId);
        lockedFolderAppId = appId;
        logLifecycle("lockFolder", "appId=" + appId);
    }

    private void releaseFolderIfNeeded(String reason) {
        // The field is cleared before the release call, so a release that throws is only logged
        // and is not tried again.
        if (TextUtils.isEmpty(lockedFolderAppId)) return;
        String appId = lockedFolderAppId;
        lockedFolderAppId = null;
        try {
            ResLockManager.getInstance().releaseFolder(appId);
            logLifecycle("releaseFolder", "appId=" + appId + " reason=" + reason);
        } catch (Exception e) {
            Log.e(TAG, "releaseFolder error appId=" + appId + " reason=" + reason + " error=" + e.getMessage());
        }
    }

    /**
     * The lock is keyed by webView.hashCode(). Release uses the same hash, so it must run while
     * the web view is still reachable.
     */
    private void lockPubWebViewIfNeeded() {
        if (pubWebViewLocked) return;
        THWebview webView = getWebView();
        if (webView == null) return;
        ResLockManager.getInstance().lockWebView(webView.hashCode());
        pubWebViewLocked = true;
        logLifecycle("lockPubWebView", "webView=" + webView.hashCode());
    }

    private void releasePubWebViewIfNeeded(String reason) {
        if (!pubWebViewLocked) return;
        THWebview webView = getWebView();
        // The flag is cleared even when the web view is gone and no release can be sent.
        pubWebViewLocked = false;
        if (webView == null) {
            logLifecycle("releasePubWebViewSkip", "reason=" + reason + " webView=null");
            return;
        }
        try {
            ResLockManager.getInstance().releaseWebView(webView.hashCode());
            logLifecycle("releasePubWebView", "reason=" + reason + " webView=" + webView.hashCode());
        } catch (Exception e) {
            Log.e(TAG, "releasePubWebView error reason=" + reason + " error=" + e.getMessage());
        }
    }

    /**
     * Only clears the flag; ResLockManager is not called here.
     */
    private void markPubWebViewReleasedByH5() {
        if (!pubWebViewLocked) return;
        pubWebViewLocked = false;
        logLifecycle("releasePubWebView", "reason=onH5Load");
    }

    /**
     * Called only from destroy, so both listeners stay registered for the whole life of the
     * container.
     */
    private void clearResourceListeners() {
        unregisterPubRenameListener();
        if (renameSuccessListener != null) {
            ResLockManager.getInstance().removeOnAppIdRenameSuccessListener(renameSuccessListener);
            renameSuccessListener = null;
        }
    }

    // ==================== Helpers ====================

    private CommonWebViewClient getCommonWebViewClient() {
        // Returns null when there is no web view or its client is not a CommonWebViewClient, and
        // callers then skip their client calls.
        THWebview webView = getWebView();
        if (webView != null && webView.getWebViewClient() instanceof CommonWebViewClient) {
            return (CommonWebViewClient) webView.getWebViewClient();
        }
        return null;
    }

    private void setNewEwContainerFlagValue(boolean value) {
        CommonWebViewClient client = getCommonWebViewClient();
        if (client != null) client.setNewEwContainerFlagValue(value);
    }

    // ==================== Web Container Log ====================

    private void logLifecycle(String event) {
        logLifecycle(event, "");
    }

    /**
     * Each event logs a snapshot of the full state. Urls appear only as hash codes throughout this
     * class.
     */
    private void logLifecycle(String event, String extra) {
        THWebview webView = getWebView();
        StringBuilder sb = new StringBuilder();
        sb.append("lifecycle event=").append(event).append(" webView=").append(webView == null ? "null" : webView.hashCode())
                .append(" generation=").append(loadGeneration)
                .append(" destroyed=").append(destroyed)
                .append(" pageReady=").append(pageReady)
                .append(" hostResumed=").append(hostResumed)
                .append(" isShown=").append(isShown())
                .append(" lifecycleStarted=").append(lifecycleStarted)
                .append(" isLifecycleResumed=").append(isLifecycleResumed)
                .append(" currentAppId=").append(currentAppId)
                .append(" lockedFolderAppId=").append(lockedFolderAppId)
                .append(" pubWebViewLocked=").append(pubWebViewLocked)
                .append(" loadDispatched=").append(loadDispatched)
                .append(" pendingPubLoad=").append(pendingPubLoadRequest != null);
        if (!TextUtils.isEmpty(extra)) {
            sb.append(" ").append(extra);
        }
        Log.i(TAG, sb.toString());
    }

    /**
     * Used only when the EW config gives no local path.
     */
    private static String buildDefaultLocalUrl() {
        return "file://index.html";
    }

    // ==================== Inner Class ====================

    private static class LoadRequest {
        /**
         * An immutable result of resolveLoadRequest. ewRoute and virtualDomain are never both
         * true.
         */
        final String originalUrl;
        final String appId;
        final String routePath;
        final boolean ewRoute;
        /**
         * Read only for the loadUrl log line.
         */
        final boolean virtualDomain;

        LoadRequest(String originalUrl, String appId, String routePath, boolean ewRoute, boolean virtualDomain) {
            this.originalUrl = originalUrl;
            this.appId = appId;
            this.routePath = routePath;
            this.ewRoute = ewRoute;
            this.virtualDomain = virtualDomain;
        }

        /**
         * The app id when there is one, otherwise the original url.
         */
        String getH5Url() {
            return TextUtils.isEmpty(appId) ? originalUrl : appId;
        }
    }

    /**
     * Compared by reference with pendingPubLoadRequest, so two requests with equal values still
     * count as different.
     */
    private static class PendingLoadRequest {
        final int generation;
        final String url;
        final HashMap<String, String> headers;
        final String appId;
        final String h5Url;

        PendingLoadRequest(int generation, String url, HashMap<String, String> headers, String appId, String h5Url) {
            this.generation = generation;
            this.url = url;
            this.headers = headers;
            this.appId = appId;
            this.h5Url = h5Url;
        }
    }
}
