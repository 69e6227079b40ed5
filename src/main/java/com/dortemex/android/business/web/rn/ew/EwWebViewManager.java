/*
 * React Native view manager that exposes an EW container view to JavaScript as "THEwWebView". When
 * a view is created it gets match-parent layout, a user agent, a chrome client and four JavaScript
 * API objects that share one bridge callback listener. A host lifecycle listener is then
 * registered, and its binding is stored in a weak map keyed by the view. Host resume and pause are
 * forwarded to the container by reflection. Host destroy and view drop both unregister the
 * listener and destroy the view; because the binding is removed from the map, whichever path runs
 * second finds nothing to unregister.
 */
package com.dortemex.android.business.web.rn.ew;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.DorteMex.bridge.container.CommonWebView;
import cn.DorteMex.bridge.container.EwContainerView;
import cn.DorteMex.bridge.container.lifecycle.THWebview;
import cn.DorteMex.bridge.jsbridge.JsBridge;
import cn.DorteMex.ew.arch.EWSDK;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.tencent.smtt.sdk.WebView;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.web.impl.IBridgeCallbackListenerImpl;
import com.dortemex.android.business.web.initconfig.BusinessWebInit;
import com.dortemex.android.business.web.main.ew.EwBrowserVersionUtil;
import com.dortemex.android.business.web.main.ew.EwWebChromeClient;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.web.thbridgejs.BusinessApi;
import com.dortemex.android.platform.web.thbridgejs.ResourceOperationApi;
import com.dortemex.android.platform.web.thbridgejs.SystemCapabilityApi;
import com.dortemex.android.platform.web.thbridgejs.UserApi;

import java.util.Map;
import java.util.WeakHashMap;

public class EwWebViewManager extends SimpleViewManager<EwContainerView> {
    public static final String REACT_CLASS = "THEwWebView";
    private static final String TAG = "EwContainerView";
    /**
     * Weak keys mean the map does not keep a view alive, and each binding holds what unregistering
     * needs.
     */
    private final Map<EwContainerView, LifecycleBinding> lifecycleBindings = new WeakHashMap<>();

    @NonNull
    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @NonNull
    @Override
    protected EwContainerView createViewInstance(@NonNull ThemedReactContext reactContext) {
        Activity activity = reactContext.getCurrentActivity();
        // The current activity is preferred as the view's context, and the themed React context is
        // used when no activity is attached.
        Context context = activity != null ? activity : reactContext;
        EwContainerView view = new EwContainerView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // If the inner web views are missing, this only logs, and the view is still returned and
        // registered without UA or bridge.
        applyUaAndBridge(view, context);
        registerHostLifecycle(view, reactContext);
        logLifecycle("createViewInstance", view);
        return view;
    }

    private void registerHostLifecycle(@NonNull EwContainerView view, @NonNull ThemedReactContext reactContext) {
        LifecycleEventListener listener = new LifecycleEventListener() {
            @Override
            public void onHostResume() {
                logLifecycle("rnOnHostResume", view);
                invokeEwContainerLifecycle(view, "onHostResume");
            }

            @Override
            public void onHostPause() {
                logLifecycle("rnOnHostPause", view);
                invokeEwContainerLifecycle(view, "onHostPause");
            }

            @Override
            public void onHostDestroy() {
                logLifecycle("rnOnHostDestroy", view);
                // Unregistering before destroy drops the binding, so a later onDropViewInstance
                // finds none to remove.
                unregisterHostLifecycle(view);
                view.destroy();
            }
        };
        reactContext.addLifecycleEventListener(listener);
        lifecycleBindings.put(view, new LifecycleBinding(reactContext, listener));
        logLifecycle("registerHostLifecycle", view);
    }

    private void unregisterHostLifecycle(@NonNull EwContainerView view) {
        LifecycleBinding binding = lifecycleBindings.remove(view);
        if (binding != null) {
            binding.reactContext.removeLifecycleEventListener(binding.listener);
            logLifecycle("unregisterHostLifecycle", view);
        }
    }

    private void invokeEwContainerLifecycle(@NonNull EwContainerView view, @NonNull String methodName) {
        try {
            // The method is looked up by name at run time, so builds whose container lacks a
            // public no-arg method of that name only log. getMethod sees public methods only,
            // including inherited ones.
            view.getClass().getMethod(methodName).invoke(view);
            logLifecycle("invokeLifecycleSuccess method=" + methodName, view);
        } catch (NoSuchMethodException e) {
            Log.e(TAG, methodName + " is unavailable, please upgrade EW dependency");
        } catch (Exception e) {
            // Exceptions thrown inside the invoked method reach here wrapped in
            // InvocationTargetException, so the logged message is the wrapper's.
            Log.e(TAG, methodName + " error: " + e.getMessage());
        }
    }

    private void applyUaAndBridge(@NonNull EwContainerView view, @NonNull Context context) {
        THWebview webView = view.getWebView();
        CommonWebView commonWebView = view.getCommonWebView();
        if (webView == null || commonWebView == null) {
            Log.e(TAG, "applyUaAndBridge: webView/commonWebView is null");
            return;
        }
        // Any exception during UA or bridge setup is caught and logged, which can leave the view
        // partly configured.
        try {
            String ewUA = BusinessWebInit.mParams != null
                    ? BusinessWebInit.mParams.getEwUserAgentSuffix()
                    : null;
            // For these three variants the configured suffix is appended whether or not it passes
            // a null check, and with no params an empty string is appended.
            if (BusinessWebInit.isZhuQueYUN()
                    || BusinessWebInit.isYiXing()
                    || BusinessWebInit.isLanHu()) {
                String finalUa = EWSDK.getInstance().getSystemUA() +
                        (BusinessWebInit.mParams != null ? BusinessWebInit.mParams.getEwUserAgentSuffix() : "");
                webView.getSettings().setUserAgentString(finalUa);
                EWSDK.getInstance().setWebViewUA(webView, finalUa);
            } else if (CheckNull.checkNotNull(ewUA)) {
                String ua = EWSDK.getInstance().getSystemUA() + ewUA;
                webView.getSettings().setUserAgentString(ua);
                EWSDK.getInstance().setWebViewUA(webView, ua);
            } else {
                // If reading the current UA throws, originUa stays null and is passed on as null.
                String originUa = null;
                try {
                    originUa = webView.getSettings().getUserAgentString();
                } catch (Throwable e) {
                    Log.e(TAG, "getCurrentWebViewUserAgent error: " + e.getMessage());
                }
                // With appversion V, the text after the system UA reads "/tuhuAndroid
                // V/android/lanhu/V_Plus/release/ew/fromShop".
                String augmentUa = EWSDK.getInstance().getSystemUA()
                        + "/tuhuAndroid "
                        + LanHuGlobal.appversion
                        + "/android/lanhu/"
                        + LanHuGlobal.appversion
                        + "_Plus/release/ew/fromShop";
                String finalUa = EwBrowserVersionUtil.appendBrowserVersion(originUa, augmentUa);
                webView.getSettings().setUserAgentString(finalUa);
                EWSDK.getInstance().setWebViewUA(webView, finalUa);
            }

            // Content debugging follows the app's debug flag and is only set on API 19 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(LanHuGlobal.isDebug);
            }
            webView.setWebChromeClient(new EwWebChromeClient(JsBridge.loadModule()));

            // A registered service instance is reused and re-pointed at this view's context and UI
            // callback, so the last view created wins on that shared instance. When no instance is
            // registered, a new private one is built for this view.
            IBridgeCallbackListenerImpl bridge = THServiceManager.get(false, IBridgeCallbackListenerImpl.class);
            if (bridge != null) {
                bridge.setCurrentContext(context);
                bridge.setFromEwPage(true);
            } else {
                bridge = new IBridgeCallbackListenerImpl(context, true);
            }
            bridge.setUICallback(commonWebView);
            // All four API objects share the same bridge and are reachable from page JavaScript
            // under these names.
            webView.addJavascriptObject(new UserApi(webView, bridge), "userapi");
            webView.addJavascriptObject(new SystemCapabilityApi(webView, bridge), "systemapi");
            webView.addJavascriptObject(new ResourceOperationApi(webView, bridge), "resourceapi");
            webView.addJavascriptObject(new BusinessApi(webView, bridge), "businessapi");
        } catch (Exception e) {
            Log.e(TAG, "applyUaAndBridge error: " + e.getMessage());
        }
    }

    @ReactProp(name = "url")
    public void setUrl(EwContainerView view, String url) {
        // A null view or an empty URL is ignored, so clearing the prop does not unload the current
        // page.
        if (view != null && !TextUtils.isEmpty(url)) {
            view.loadUrl(url);
        }
    }

    @ReactProp(name = "sourceUrl")
    public void setSourceUrl(EwContainerView view, String sourceUrl) {
        // sourceUrl behaves exactly like url; if both are set, each triggers a load, and the one
        // applied last takes effect.
        setUrl(view, sourceUrl);
    }

    @Override
    public void onDropViewInstance(@NonNull EwContainerView view) {
        try {
            logLifecycle("onDropViewInstance", view);
            // This mirrors the host-destroy path. Because exceptions are caught,
            // super.onDropViewInstance still runs if destroy throws.
            unregisterHostLifecycle(view);
            view.destroy();
        } catch (Exception e) {
            Log.e(TAG, "onDropViewInstance destroy error: " + e.getMessage());
        }
        super.onDropViewInstance(view);
    }

    private void logLifecycle(@NonNull String event, @Nullable EwContainerView view) {
        THWebview webView = view == null ? null : view.getWebView();
        // The container is printed by identity hash, but the web view by its own hashCode.
        Log.i(TAG, "lifecycle event=" + event
                + " view=" + (view == null ? "null" : System.identityHashCode(view))
                + " webView=" + (webView == null ? "null" : webView.hashCode()));
    }

    /**
     * Pairs the listener with the exact context it was added to, so removal targets that same
     * context.
     */
    private static class LifecycleBinding {
        final ThemedReactContext reactContext;
        final LifecycleEventListener listener;

        LifecycleBinding(ThemedReactContext reactContext, LifecycleEventListener listener) {
            this.reactContext = reactContext;
            this.listener = listener;
        }
    }
}
