/*
 * Exposes the platform bridge APIs to React Native. An asynchronous call is checked against a page
 * runtime, handed to the main thread, then matched by reflection to a public (Object,
 * CompletionHandler) method on the first API class that declares it, and the answer goes back
 * through the RN Callback as a string. Event-emitter actions take the same path against the top
 * activity. Synchronous calls answer only getNativeEnv. Errors on the asynchronous path are
 * reported as a JSON object with success false, built by JsApiUtils or by a hand-made fallback.
 */
package com.dortemex.android.business.web.rn;

import android.app.Activity;
import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.dortemex.android.business.base.BaseApplication;
import com.dortemex.android.business.base.env.ApiEnvironment;
import com.dortemex.android.business.base.env.EnvironmentConfig;
import com.dortemex.android.business.web.impl.IBridgeCallbackListenerImpl;
import com.dortemex.android.business.web.rn.context.RnBridgePageRuntime;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.web.thbridge.CompletionHandler;
import com.dortemex.android.platform.web.inter.IBridgeCallbackListener;
import com.dortemex.android.platform.web.thbridgejs.BusinessApi;
import com.dortemex.android.platform.web.thbridgejs.IBridgePageRuntime;
import com.dortemex.android.platform.web.thbridgejs.JsApiUtils;
import com.dortemex.android.platform.web.thbridgejs.ResourceOperationApi;
import com.dortemex.android.platform.web.thbridgejs.SystemCapabilityApi;
import com.dortemex.android.platform.web.thbridgejs.UserApi;
import com.dortemex.rn.bridge.ICommonNativeModuleHandler;
import com.dortemex.rn.bridge.NativeRnBridgeInterface;

import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * Routes RN bridge calls to the platform JS API classes by looking up a public method named
 * methodName that takes (Object, CompletionHandler). It also handles THEventEmitter's actions.
 */
public class MerchantCommonBridgeWrapper implements NativeRnBridgeInterface, ICommonNativeModuleHandler {
    private static final String TAG = "MerchantCommonBridge";
    private static final long SYNC_WAIT_SECONDS = 8L;
    /** 参与方法反查的 API 类，按顺序查找 */
    private static final Class<?>[] API_CLASSES = {
            BusinessApi.class,
            SystemCapabilityApi.class,
            UserApi.class,
            ResourceOperationApi.class
    };

    @Override
    public void call(Activity activity, String methodName, String params, Callback rnCallback) {
        // Without a callback no result can be reported, so the call is dropped before any runtime
        // is built; nativeModuleAction therefore always passes a non-null callback.
        if (rnCallback == null) return;
        Callback callback = rnCallback;
        // A new runtime wraps the activity on each call, and the API instance built later receives
        // this same object.
        RnBridgePageRuntime pageRuntime = new RnBridgePageRuntime(activity, "rn");
        if (!pageRuntime.isUiAvailable()) {
            invokeJsonError(callback, "页面不可用");
            return;
        }
        // The reflection lookup, API construction and the API method itself all happen inside the
        // task given to runOnMainThread.
        pageRuntime.runOnMainThread(() -> invokePlatformApi(pageRuntime, methodName, params, callback));
    }

    /**
     * THEventEmitter action / actionCallback: the action is the method, called for the top page;
     * a plain action's answer is dropped.
     */
    @Override
    public void nativeModuleAction(String actionType, ReadableMap params, Callback callback) {
        // A null callback becomes a no-op so that call does not return early; the action still
        // runs and its answer is discarded.
        Callback reply = callback != null ? callback : args -> {
        };
        // The ReadableMap is flattened through toHashMap into a JSON string that invokePlatformApi
        // parses back; a null map gives null params, which parse as an empty object.
        call(BaseApplication.getInstance().getTopActivity(), actionType,
                params == null ? null : new JSONObject(params.toHashMap()).toString(), reply);
    }

    @Override
    public String syncCall(Activity activity, String methodName, String paramValue) {
        // An unavailable page, an empty method name and any unknown method name all return the
        // same empty string.
        if (!new RnBridgePageRuntime(activity, "rn").isUiAvailable()) {
            return "";
        }
        if (TextUtils.isEmpty(methodName)) return "";
        switch (methodName) {
            case "getNativeEnv":
                // Example: an initial environment equal to Environment_TUHUTEST yields "test"; any
                // other value, including null, yields "prod".
                return ApiEnvironment.Environment_TUHUTEST
                        .equals(EnvironmentConfig.getInstance().getInitApiEnvironment()) ? "test" : "prod";
            default:
                return "";
        }
    }

    /**
     * 在 API 类中按顺序反查方法，命中后反射构造 API 实例并调用，结果经 CompletionHandler 回写 RN。
     */
    private void invokePlatformApi(RnBridgePageRuntime pageRuntime,
                                   String methodName, String params, Callback rnCallback) {
        if (TextUtils.isEmpty(methodName)) {
            invokeJsonError(rnCallback, "methodName 为空");
            return;
        }
        // 获取 IBridgeCallbackListener 实现
        IBridgeCallbackListenerImpl listener =
                THServiceManager.get(false, IBridgeCallbackListenerImpl.class);
        // A registered listener is shared between calls, so its current context is re-pointed at
        // this page each time; otherwise a new listener bound to the page context is built.
        if (listener != null) {
            listener.setCurrentContext(pageRuntime.getContext());
        } else {
            // 服务未注册时主动构造
            listener = new IBridgeCallbackListenerImpl(pageRuntime.getContext());
        }
        if (listener == null) {
            invokeJsonError(rnCallback, "IBridgeCallbackListener 未注入");
            return;
        }
        if (pageRuntime.getContext() instanceof BaseRNActivity) {
            ((BaseRNActivity) pageRuntime.getContext()).setRnBridgeListener(listener);
        }
        final JSONObject paramsJson;
        try {
            // Empty or null params become an empty object; a parse failure is reported with the
            // parser's message and stops the call.
            paramsJson = TextUtils.isEmpty(params) ? new JSONObject() : new JSONObject(params);
        } catch (Exception e) {
            invokeJsonError(rnCallback, "params 非合法 JSON: " + e.getMessage());
            return;
        }
        Method targetMethod = null;
        Class<?> targetClass = null;
        // 按 API 类顺序 getMethod 反查
        for (Class<?> clazz : API_CLASSES) {
            try {
                // getMethod sees only public methods, inherited ones included, with exactly
                // (Object, CompletionHandler); the first class in API_CLASSES order wins, so if
                // SystemCapabilityApi and UserApi both declared "foo", SystemCapabilityApi would
                // handle it.
                targetMethod = clazz.getMethod(methodName, Object.class, CompletionHandler.class);
                targetClass = clazz;
                break;
            } catch (NoSuchMethodException ignored) {
            }
        }
        if (targetMethod == null || targetClass == null) {
            invokeJsonError(rnCallback, "未找到桥方法: " + methodName);
            return;
        }
        // API 类经 CompletionHandler 完成后回写 rnCallback
        final Method finalMethod = targetMethod;
        final IBridgeCallbackListenerImpl finalListener = listener;
        try {
            // Each call builds a new API instance through a public (IBridgePageRuntime,
            // IBridgeCallbackListener) constructor; a class without one fails here and lands in
            // the catch.
            Object apiInstance = targetClass
                    .getConstructor(IBridgePageRuntime.class, IBridgeCallbackListener.class)
                    .newInstance(pageRuntime, finalListener);
            // The parsed JSONObject is passed as the Object argument; a result is sent as its
            // toString, while a null result or the no-argument complete both send an empty string.
            finalMethod.invoke(apiInstance, paramsJson, new CompletionHandler<Object>() {
                @Override
                public void complete(Object retValue) {
                    if (rnCallback != null) {
                        rnCallback.invoke(retValue != null ? retValue.toString() : "");
                    }
                }

                @Override
                public void complete() {
                    if (rnCallback != null) {
                        rnCallback.invoke("");
                    }
                }

                @Override
                public void setProgressData(Object value) {
                    // 进度数据暂不推给 RN，保留占位
                }
            });
        } catch (Exception e) {
            // Both reflection failures and exceptions thrown inside the API method, which invoke
            // wraps, end here and reach RN as an error JSON.
            LogUtil.e(TAG, "桥调用异常: " + e.getMessage());
            e.printStackTrace();
            invokeJsonError(rnCallback, "桥调用异常: " + e.getMessage());
        }
    }

    /**
     * The JsApiUtils error shape is preferred; a null result or any exception from it switches to
     * the locally built JSON.
     */
    private void invokeJsonError(Callback rnCallback, String message) {
        if (rnCallback == null) return;
        try {
            JSONObject errorJson = JsApiUtils.makeJson(null, false, message, null);
            rnCallback.invoke(errorJson != null ? errorJson.toString() : buildFallbackErrorJson(message));
        } catch (Exception e) {
            rnCallback.invoke(buildFallbackErrorJson(message));
        }
    }

    private String buildFallbackErrorJson(String message) {
        try {
            JSONObject fallbackJson = new JSONObject();
            // The fallback carries success and msg with a fixed cmpVersion; a null message becomes
            // an empty msg.
            fallbackJson.put("cmpVersion", "1.0.0");
            fallbackJson.put("success", false);
            fallbackJson.put("msg", message != null ? message : "");
            return fallbackJson.toString();
        } catch (Exception ignored) {
            // If assembling the JSONObject throws, the same object is written by hand, with
            // JSONObject.quote escaping the message so quotes or backslashes keep the output valid
            // JSON.
            return "{"
                    + "\"cmpVersion\":\"1.0.0\","
                    + "\"success\":false,"
                    + "\"msg\":" + JSONObject.quote(message != null ? message : "")
                    + "}";
        }
    }

    @Override
    public String getBridgeName() {
        return "MerchantCommonBridgeWrapper";
    }
}
