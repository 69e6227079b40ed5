/*
 * Keeps one process-wide client whose options and credentials the host app sets and that are read
 * back each time a request is built. A request first resolves the server, then adds whichever
 * credentials are current, and runs on OkHttp's threads. Every outcome of a sent request (success,
 * network failure or 401) is posted back to the main thread, so callbacks may touch views.
 */
package com.android.tuhukefu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.tuhukefu.bean.ApiResponseBean;
import com.android.tuhukefu.bean.KeFuUserInfo;
import com.android.tuhukefu.callback.ResultCallback;
import com.android.tuhukefu.listener.TokenListener;
import com.android.tuhukefu.utils.JsonUtils;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The chat SDK's client: its options (SDK key, device id, server), the credentials (set directly or
 * asked of the {@link TokenListener}) and the calls to the chat server. A 401 goes to the
 * {@link UnAuthListener}. The server address is the system property {@code talvivia.host} unless set.
 */
public class KeFuClient {
    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built client
     * to other threads.
     */
    private static volatile KeFuClient instance;

    /**
     * One OkHttp client is shared by all requests, so they reuse its connection pool and
     * dispatcher.
     */
    private final OkHttpClient httpClient = new OkHttpClient();
    /**
     * Built on the main looper, so results reach the main thread even when the client is first
     * created off it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private String sdkKey;
    private String deviceId;
    private String serverUrl;
    private String authType;
    private String authorization;
    private TokenListener tokenListener;
    private UnAuthListener unAuthListener;
    /**
     * Set once by lazyInitSDK and never cleared here.
     */
    private boolean sdkInited;

    public static KeFuClient getInstance() {
        if (instance == null) {
            synchronized (KeFuClient.class) {
                if (instance == null) {
                    instance = new KeFuClient();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps the application context rather than the one passed in, so an activity passed here is
     * not retained. A null context throws NullPointerException.
     */
    public void initSDKOptions(Context context, String sdkKey, String deviceId) {
        this.context = context.getApplicationContext();
        this.sdkKey = sdkKey;
        this.deviceId = deviceId;
    }

    /** Readies the client before a chat; the first call keeps the context. */
    public void lazyInitSDK(Context context) {
        // Only the first call takes effect; later calls leave the context alone, although
        // initSDKOptions can still replace it.
        if (!sdkInited) {
            this.context = context.getApplicationContext();
            sdkInited = true;
        }
    }

    public boolean isSdkInited() { return sdkInited; }

    public void initTokenListener(TokenListener tokenListener) { this.tokenListener = tokenListener; }

    public void setUnAuthListener(UnAuthListener unAuthListener) { this.unAuthListener = unAuthListener; }

    public void setAuthType(String authType) { this.authType = authType; }

    public void setAuthorization(String authorization) { this.authorization = authorization; }

    public void setServerUrl(String serverUrl) { this.serverUrl = serverUrl; }

    public String getSdkKey() { return sdkKey; }

    public String getDeviceId() { return deviceId; }

    public Context getContext() { return context; }

    private String server() {
        // A set serverUrl wins. Otherwise the system property is read on every call, so a later
        // change to it applies to the next request.
        return serverUrl != null ? serverUrl : System.getProperty("talvivia.host");
    }

    /** The credentials: the token listener's current ones, else the ones set last. */
    String currentAuthorization() {
        // Once a token listener is set it always wins, even when it returns null, and values given
        // to setAuthorization are then ignored.
        return tokenListener != null ? tokenListener.getAuthorization() : authorization;
    }

    String currentAuthType() {
        return tokenListener != null ? tokenListener.getAuthType() : authType;
    }

    /** Looks up an IM user's name and avatar; the answer comes on the main thread. */
    public void getImUserInfo(String imUsername, final ResultCallback<ApiResponseBean<KeFuUserInfo>> callback) {
        String server = server();
        // A missing or unparsable server fails the callback at once on the calling thread, not the
        // main thread, and no request is sent.
        HttpUrl base = server == null ? null : HttpUrl.parse(server);
        if (base == null) {
            callback.onFailure(new IllegalStateException("no chat server set"));
            return;
        }
        // addPathSegments splits on slashes and appends the three segments after any base path,
        // and imUsername is percent-encoded as a query value.
        HttpUrl url = base.newBuilder().addPathSegments("kefu/im/userInfo").addQueryParameter("imUsername", imUsername).build();
        Request.Builder builder = new Request.Builder().url(url);
        // Each header is added only when its value is non-null. The two values are read
        // separately, so a token listener is asked twice.
        String auth = currentAuthorization();
        if (auth != null) {
            builder.header("Authorization", auth);
        }
        String type = currentAuthType();
        if (type != null) {
            builder.header("authType", type);
        }
        // enqueue runs the call on OkHttp's dispatcher threads, so both methods below run off the
        // main thread until they post.
        httpClient.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> callback.onFailure(e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // On a 401 the listener is told on the network thread while the response is still
                // open, and it is closed right after. The caller then receives an IOException on
                // the main thread.
                if (response.code() == 401) {
                    if (unAuthListener != null) {
                        unAuthListener.onUnAuth("登录已过期", response);
                    }
                    response.close();
                    mainHandler.post(() -> callback.onFailure(new IOException("HTTP 401")));
                    return;
                }
                // Every other status, error codes included, is read as a body. string() reads the
                // body fully and closes it, and a missing body becomes an empty string.
                String body = response.body() == null ? "" : response.body().string();
                ApiResponseBean<KeFuUserInfo> bean = JsonUtils.deserialize(body,
                        new TypeToken<ApiResponseBean<KeFuUserInfo>>() { }.getType());
                // The callback gets whatever JsonUtils returns. The bean's success flag is not
                // checked here, so callers must read isSuccess themselves.
                mainHandler.post(() -> callback.onSuccess(bean));
            }
        });
    }
}
