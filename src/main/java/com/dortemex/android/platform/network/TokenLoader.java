/*
 * Refreshes the access token held by TokenKeeper through two entry points that share one static
 * in-flight flag and one ConditionVariable. Callback callers use getToken or doAsyncRefreshToken,
 * which enqueue a Retrofit call and queue their listener in a weak-reference list. An OkHttp
 * interceptor calls doSyncToken, which runs the refresh call on its own thread and retries the
 * intercepted request with a new Bearer header. Whichever caller wins compareAndSet on the flag
 * performs the refresh and closes the lock; later async callers only join the listener list, while
 * later sync callers block on the lock. When a refresh ends, queued listeners are notified and
 * removed, failures go to the keeper's token data listener, and results are sent to the network
 * tracking service.
 */
package com.dortemex.android.platform.network;

import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.dortemex.android.lib.http.ThHttp;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.PreferenceUtil;
import com.dortemex.android.lib.util.android.ContextHolder;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.HttpPlatform;
import com.dortemex.android.platform.network.service.IThNetworkService;
import com.dortemex.android.platform.network.token.TokenCallerType;
import com.dortemex.android.platform.network.token.TokenInfoModel;
import com.dortemex.android.platform.network.token.TokenKeeper;
import com.dortemex.android.platform.network.token.inter.ITokenListener;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TokenLoader {

    /**
     * 1000 * 60 = 60,000 ms, one minute: how long a doSyncToken caller waits for another thread's
     * refresh before cancelling its own call.
     */
    private static final long REFRESH_WAIT_TIMEOUT = 1000 * 60;
    // 是否正在刷新token
    private static AtomicBoolean isRefreshingToken = new AtomicBoolean(false);
    // 刷新token 异步转同步的锁（只有当刷新token请求返回时候才可以解锁）
    private static final ConditionVariable LOCK = new ConditionVariable(true);

    //公共参数 authorization
    private String authorization;
    // 等待刷新token的回调
    private List<WeakReference<ITokenListener>> listenerList = new CopyOnWriteArrayList<>();

    private TokenLoader() {

    }

    /**
     * 获取单例对象
     *
     * @return
     */
    public static TokenLoader getInstance() {
        // Holder-class singleton: the instance is created on the first call, and class
        // initialization makes that creation thread-safe.
        return TokenLoaderHolder.INSTANCE;
    }

    /**
     * 获取Token的快速方法
     *
     * @param callerType
     * @param tokenListener
     */
    public void getToken(TokenCallerType callerType, ITokenListener tokenListener) {
        // With forceRefresh false, a network refresh happens only when the keeper reports the
        // local token as expired.
        getToken(false, callerType, tokenListener);
    }

    /**
     * 异步获取Token
     *
     * @param forceRefresh  是否强刷Token
     * @param callerType    刷新者类型
     * @param tokenListener 刷新结果回调
     */
    public void getToken(boolean forceRefresh, TokenCallerType callerType,
                         ITokenListener tokenListener) {
        // Each *WithLock getter on the keeper takes its lock and must be followed by unLockToken,
        // as done here.
        boolean tokenLoaclExpired = TokenKeeper.getInstance().isTokenLocalExpiredWithLock();
        TokenKeeper.getInstance().unLockToken();
        if (forceRefresh || tokenLoaclExpired) { //根据forceRefresh 强制刷新Token ，或者 刷新Token已过期
            doAsyncRefreshToken(callerType, tokenListener);
        } else { //不强刷Token && 刷新Token未过期
            // With a null listener and an unexpired token, the call does nothing.
            if (tokenListener != null) {
                // The keeper lock stays held until the listener's onSuccess returns.
                String token = TokenKeeper.getInstance().getTokenValueWithLock();
                tokenListener.onSuccess(token);
                TokenKeeper.getInstance().unLockToken();
            }
        }
    }

    /***
     * 储存 authorization
     * @param tokenAuthorization
     */
    public void setAuthorization(String tokenAuthorization) {
        // Kept in memory and also persisted under the preference key "saasAuthorization".
        authorization = tokenAuthorization;
        PreferenceUtil.setString(ContextHolder.getContext(), "saasAuthorization", tokenAuthorization);
    }

    /**
     * 【异步】 刷新token
     *
     * @param callerType
     * @param tokenListener
     */
    public void doAsyncRefreshToken(final TokenCallerType callerType,
                                    final ITokenListener tokenListener) {
        // Only the caller that flips the flag from false to true starts a request; the others are
        // only queued in the else branch.
        if (isRefreshingToken.compareAndSet(false, true)) {
            // Closing the lock makes concurrent doSyncToken callers wait until this refresh opens
            // it again.
            LOCK.close();
            // 添加Token监听
            listenerList.add(new WeakReference<>(tokenListener));
            final String logType = getTokenCallerTypeDes(callerType);
            Call<String> call = getTokenStringCall();
            // Null means the keeper has no token data listener; the flag and lock are reset so a
            // later call can start a refresh.
            if (call == null) {
                isRefreshingToken.set(false);
                LOCK.open();
                return;
            }
            // callback 在Android平台的回调方法的默认执行线程为UI线程
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {

                    // Stays 0 unless the body is parsed; it is the value sent to tracking.
                    int code = 0;
                    if (response.code() == 200) {
                        String result = response.body();
                        String failureInfo = "";
                        try {
                            JSONObject resultJsonObject = new JSONObject(result);
                            code = resultJsonObject.optInt("code");
                            // 10000 is the only business code that leads to storing a new token;
                            // every other code takes the failure branch below.
                            if (code == 10000) {
                                try {
                                    track(response.headers().get("requestid"), call.request().url().toString(), "", code + "");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // If "data" is missing, the next line throws and the outer catch
                                // handles it as a parse error.
                                JSONObject dataJsonObject = resultJsonObject.optJSONObject("data");
                                String tokenInfo = dataJsonObject.optString("tokenInfo");
                                TokenInfoModel model = JSON.parseObject(tokenInfo, TokenInfoModel.class);
                                // The token is stored before notifying, because
                                // handlerSuccessListener reads the token back from the keeper.
                                TokenKeeper.getInstance().setToken(model);
                                handlerSuccessListener(tokenListener);
                                isRefreshingToken.set(false);
                                if (CheckNull.checkNotNull(model)) {
                                    LogUtil.e("doAsyncRefreshToken -- onResponse -- success");
                                }
                                LOCK.open();
                                return;
                            }
                            // Reached for any business code other than 10000, e.g. 20001, and only
                            // on HTTP 200.
                            failureInfo = "TokenLoader_doAsyncRefreshToken logType=" + logType + "," +
                                    "刷token失败，code=" + resultJsonObject.optInt("code") + ",Msg=" + resultJsonObject.optString("message") + getRequestParams(call.request());
                            // The listener argument is not used by the helper; every queued
                            // listener receives onFailure with error code 0.
                            handlerFailureListener(tokenListener, 0, "TokenLoader_doAsyncRefreshToken 刷token失败");

                            // Reports code 10002 to the keeper's data listener and clears the
                            // in-flight flag; the lock is opened only afterwards.
                            refreshTokenFailure(failureInfo);
                            LOCK.open();
                            try {
                                track(response.headers().get("requestid"), call.request().url().toString(), failureInfo, code + "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            // Invalid JSON or a missing data object ends here: queued listeners
                            // still get onSuccess with whatever token is already stored, and
                            // tracking records result "200".
                            String fInfo = "======== TokenLoader_doAsyncRefreshToken logType=" + logType + "," +
                                    "刷token失败 Exception " + e.getClass().getSimpleName() + e.getMessage() + getRequestParams(call.request());
                            e.printStackTrace();
                            handlerSuccessListener(tokenListener);
                            isRefreshingToken.set(false);
                            LOCK.open();
                            try {
                                track(response.headers().get("requestid"), call.request().url().toString(), fInfo, 200 + "");
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    } else {
                        // A non-200 HTTP status is handled like a parse error: listeners get
                        // onSuccess with the stored token, not onFailure.
                        String fInfo = "======== TokenLoader_doAsyncRefreshToken logType=" + logType + "," +
                                "刷token失败 response.code() = " + response.code() + getRequestParams(call.request());
                        handlerSuccessListener(tokenListener);
                        isRefreshingToken.set(false);
                        LOCK.open();
                        try {
                            track(response.headers().get("requestid"), call.request().url().toString(), fInfo, response.code() + "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    String failureInfo = "======== TokenLoader_doAsyncRefreshToken logType=" + logType + "," +
                            "刷token失败，onFailure " + t.getClass().getSimpleName() + t.getMessage() + getRequestParams(call.request());

                    handlerSuccessListener(tokenListener);
                    isRefreshingToken.set(false);
                    LOCK.open();
                    try {
                        // Tracked with an empty request id and result "0", since no response
                        // headers exist.
                        track("", call.request().url().toString(), t.getMessage(), 0 + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // A refresh is already in flight, so the listener only waits in the list until that
            // refresh, async or sync, notifies and removes it.
            listenerList.add(new WeakReference<>(tokenListener));
        }
    }

    /**
     * Reads the current token once under the keeper lock, then gives that same value to every live
     * queued listener. The parameter is not used; the sync path passes null.
     */
    private void handlerSuccessListener(ITokenListener successListener) {
        String token = TokenKeeper.getInstance().getTokenValueWithLock();
        TokenKeeper.getInstance().unLockToken();
        if (listenerList != null && listenerList.size() > 0) {
            for (WeakReference<ITokenListener> iTokenListener : listenerList) {
                ITokenListener temp = iTokenListener.get();
                if (temp != null) {
                    temp.onSuccess(token);
                }
                // Removal during the loop is allowed because iteration runs over a snapshot.
                // Entries whose listener was collected are dropped as well. Listeners added during
                // the loop are not in the snapshot and wait for the next notification.
                listenerList.remove(iTokenListener);
            }
        }
    }

    /**
     * Same drain pattern as handlerSuccessListener, but it calls onFailure with the given code and
     * message; the first parameter is not used.
     */
    private void handlerFailureListener(ITokenListener failListener, int errorCode, String msg) {
        if (listenerList != null && listenerList.size() > 0) {
            for (WeakReference<ITokenListener> iTokenListener : listenerList) {
                ITokenListener temp = iTokenListener.get();
                if (temp != null) {
                    temp.onFailure(errorCode, msg);
                }
                listenerList.remove(iTokenListener);
            }
        }
    }

    /**
     * 【同步】 刷新token
     *
     * @param chain
     * @param request
     * @param callerType
     * @return
     * @throws IOException
     */
    public okhttp3.Response doSyncToken(Interceptor.Chain chain, Request request,
                                        final TokenCallerType callerType) throws IOException {
        // Runs on the interceptor's thread and blocks it; it shares the flag and lock with the
        // async path, so one refresh serves both.
        if (isRefreshingToken.compareAndSet(false, true)) {
            LOCK.close();
            // When the expiry check fires but the keeper's token is no longer locally expired (for
            // example, after another refresh stored a new one), no network call is made and the
            // request is retried with the current access token.
            if (callerType == TokenCallerType.TOKEN_CALLER_NATIVE_EXPIRED) {
                // 通过监听到token过期进行刷新token
                boolean tokenLoaclExpired = TokenKeeper.getInstance().isTokenLocalExpiredWithLock();
                TokenKeeper.getInstance().unLockToken();
                if (!tokenLoaclExpired) {
                    //自动携带新token，让这个接口继续返回数据
                    Request newRequest = request.newBuilder()
                            .header("Authorization", "Bearer " + TokenKeeper.getInstance().getTokenDetailWithLock().getAccessToken())
                            .build();
                    TokenKeeper.getInstance().unLockToken();
                    isRefreshingToken.set(false);
                    // Notifications are posted to the main thread, so listeners run there as they
                    // do in the Retrofit callbacks, not on this interceptor thread.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        handlerSuccessListener(null);
                    });
                    LOCK.open();
                    return chain.proceed(newRequest);
                }
            }
            final String logType = getTokenCallerTypeDes(callerType);
            Call<String> callNetwork = getTokenStringCall();
            // No refresh is possible, so the original request proceeds unchanged.
            if (callNetwork == null) {
                isRefreshingToken.set(false);
                LOCK.open();
                return chain.proceed(request);
            }
            // Stays 0 unless the body is parsed; it becomes the error code given to listeners in
            // the failure block.
            int code = 0;
            String failureInfo = "";
            try {
                Response<String> response = callNetwork.execute();
                // This branch clears the flag itself, so the failure block after the try is
                // skipped and the original request proceeds without cancellation.
                if (!response.isSuccessful()) {
                    failureInfo = "======== TokenLoader_doSyncToken logType=" + logType + "," +
                            "请求失败，非200, httpCode = " + response.code();
                    try {
                        track(response.headers().get("requestid"), callNetwork.request().url().toString(), failureInfo, 0 + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    isRefreshingToken.set(false);
                    new Handler(Looper.getMainLooper()).post(() -> {
                        handlerSuccessListener(null);
                    });
                    LOCK.open();
                } else {
                    String result = response.body();
                    String message = "";
                       LogUtil.e("doSyncToken -- onResponse -- refreshToken -- token request finish");
                        JSONObject resultJsonObject = new JSONObject(result);
                        code = resultJsonObject.optInt("code");
                        message = resultJsonObject.optString("message");
                        // On 10000, a non-null token model is the only outcome that returns the
                        // retried request from inside the try.
                        if (code == 10000) {
                            try {
                                track(response.headers().get("requestid"), callNetwork.request().url().toString(), "", code + "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            JSONObject dataJsonObject = resultJsonObject.optJSONObject("data");
                            String tokenInfo = dataJsonObject.optString("tokenInfo");
                            TokenInfoModel newTokenInfo = JSON.parseObject(tokenInfo, TokenInfoModel.class);
                            // A null model falls through with the flag still set, so the failure
                            // block runs with code 10000.
                            if (newTokenInfo != null) {
                                LogUtil.e("doSyncToken -- onResponse -- refreshToken -- setToken start");
                                TokenKeeper.getInstance().setToken(newTokenInfo);
                                LogUtil.e("doSyncToken -- onResponse -- refreshToken -- setToken end" + " -- refreshToken：" + (CheckNull.checkNotNull(newTokenInfo) ? "******" : " is null"));
                                // The stored detail is read back under the keeper lock, which is
                                // released only after the new header is built.
                                TokenInfoModel tokenDetail = TokenKeeper.getInstance().getTokenDetailWithLock();
                                Request newRequest =
                                        request.newBuilder()
                                                .header("Authorization", "Bearer " + tokenDetail.getAccessToken())
                                                .build();
                                //自动携带新token，让这个接口继续返回数据
                                LogUtil.e("doSyncToken -- onResponse -- success");
                                TokenKeeper.getInstance().unLockToken();
                                isRefreshingToken.set(false);
                                new Handler(Looper.getMainLooper()).post(() -> {
                                    handlerSuccessListener(null);
                                });
                                LOCK.open();
                                return chain.proceed(newRequest);
                            }
                            // The flag is still set, so the failure block after the try handles
                            // this case.
                            failureInfo =
                                    "======== TokenLoader_doSyncToken logType=" + logType + ", newTokenInfo 为 null," +
                                            "刷token失败，code=" + code + ",Msg=" + message + getRequestParams(callNetwork.request());
                            try {
                                track(response.headers().get("requestid"), callNetwork.request().url().toString(), failureInfo, "0");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Any other business code also leaves the flag set and is handled by
                            // the failure block with that code.
                            failureInfo = "======== TokenLoader_doSyncToken logType=" + logType + "," +
                                    "刷token失败，code=" + code + ",Msg=" + message + getRequestParams(callNetwork.request());
                            try {
                                track(response.headers().get("requestid"), callNetwork.request().url().toString(), failureInfo, code + "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                }
            } catch (UnknownHostException | ConnectException | SocketTimeoutException e) {
                failureInfo = "======== TokenLoader_doSyncToken logType= " + logType + "," +
                        "刷token失败，" + " UnknownHostException|ConnectException "
                        + e.getClass().getSimpleName() + e.getMessage() + getRequestParams(callNetwork.request());
                LogUtil.e(failureInfo);
                // As in the async onFailure, a network failure keeps the login: the failure block is
                // skipped and queued listeners get onSuccess with the stored token.
                isRefreshingToken.set(false);
                new Handler(Looper.getMainLooper()).post(() -> {
                    handlerSuccessListener(null);
                });
                LOCK.open();
                try {
                    track("", callNetwork.request().url().toString(), failureInfo, code + "");
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            } catch (JSONException e) {
                failureInfo = "======== TokenLoader_doSyncToken logType=" + logType + "," + "刷token失败，" +
                        "返回报文解析失败" + e.getClass().getSimpleName() + e.getMessage() + getRequestParams(callNetwork.request());
                e.printStackTrace();
                try {
                    track("", callNetwork.request().url().toString(), failureInfo, code + "");
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            } catch (Exception e) {
                failureInfo =
                        "======== TokenLoader_doSyncToken logType=" + logType + "," + "刷token失败，Exception  " +
                                e.getClass().getSimpleName() + e.getMessage() + getRequestParams(callNetwork.request());
                try {
                    track("", callNetwork.request().url().toString(), failureInfo, code + "");
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            // The flag is still true only when no branch above finished the refresh. Example: the
            // server answers code 20001, so the call is cancelled, queued listeners get
            // onFailure(20001, info) on the main thread, and the keeper's data listener gets
            // 10002.
            if (isRefreshingToken.get()) {
                //刷新Token失败，取消当前请求
                chain.call().cancel();
                // Effectively-final copies, because the lambda cannot capture the reassigned
                // locals.
                int finalCode = code;
                String finalFailureInfo = failureInfo;
                new Handler(Looper.getMainLooper()).post(() -> {
                    handlerFailureListener(null, finalCode, finalFailureInfo);
                });
                refreshTokenFailure(failureInfo);
                isRefreshingToken.set(false);
                LOCK.open();
            }
            return chain.proceed(request);
        } else {
            // Returns true as soon as the owner opens the lock, whether its refresh succeeded or
            // failed, or false after 60,000 ms.
            boolean hasGet = LOCK.block(REFRESH_WAIT_TIMEOUT);
            String logType = getTokenCallerTypeDes(callerType);
            if (hasGet) {
                // Uses whatever token is stored when the lock opens, which is the old one if the
                // refresh failed.
                String tokenValue = TokenKeeper.getInstance().getTokenValueWithLock();
                TokenKeeper.getInstance().unLockToken();
                Request newRequest =
                        request.newBuilder().header("Authorization", "Bearer " + tokenValue).build();
                return chain.proceed(newRequest);
            } else {
                //等待刷新Token超时，取消当前请求
                chain.call().cancel();
                // After a timeout, the call is cancelled before the unchanged request is passed
                // on.
                return chain.proceed(request);
            }
        }
    }

    /***
     * 获取Post请求的请求参数
     * @param request
     * @return
     */
    private String getRequestParams(Request request) {
        // Builds a log suffix. Example: a POST form with a=1 and b=2 gives
        // "\nRequestParams:{a=1,b=2}", after the trailing comma is deleted.
        if (request == null) {
            return "";
        }
        if ("POST".equalsIgnoreCase(request.method())) {
            StringBuilder sb = new StringBuilder();
            if (request.body() instanceof FormBody) {
                FormBody body = (FormBody) request.body();
                for (int i = 0; i < body.size(); i++) {
                    sb.append(body.encodedName(i) + "=" + body.encodedValue(i) + ",");
                }
                sb.delete(sb.length() - 1, sb.length());
                return "\nRequestParams:{" + sb.toString() + "}";
            }
        }
        // For non-POST requests and non-form bodies, the body's toString() is returned.
        return request.body().toString();
    }

    /***
     * 获取刷Token日志的日志描述
     * @param callerType
     * @return
     */
    private String getTokenCallerTypeDes(TokenCallerType callerType) {
        // Any type not listed here, including TOKEN_CALLER_NATIVE_EXPIRED and null, gets the
        // timeout label.
        String type;
        if (callerType == TokenCallerType.TOKEN_CALLER_NATIVE_UNAUTHORIZED) {
            type = "(401刷Token)";
        } else if (callerType == TokenCallerType.TOKEN_CALLER_H5) {
            type = "(H5刷Token)";
        } else if (callerType == TokenCallerType.TOKEN_CALLER_H5_FORCE) {
            type = "(H5强制刷Token)";
        } else if (callerType == TokenCallerType.TOKEN_CALLER_RN) {
            type = "(RN刷Token)";
        } else if (callerType == TokenCallerType.TOKEN_CALLER_Flutter) {
            type = "(Flutter刷Token)";
        } else {
            type = "(超时刷Token)";
        }
        return type;
    }

    /***
     * 构造刷新Token网络请求
     * @return
     */
    private Call<String> getTokenStringCall() {
        // A null return is how both refresh paths learn that no refresh can be made.
        if (TokenKeeper.getInstance().getTokenDataListener() == null) {
            return null;
        }
        Map<String, String> headersMap = new HashMap<>();
        Map<String, String> paramsMap = new HashMap<>();

        TokenKeeper tokenKeeper = TokenKeeper.getInstance();
        // The keeper lock is held while the refresh token is read and released once the params are
        // filled; the model is still used afterwards for the refresh URI.
        TokenInfoModel tokenInfoModel = tokenKeeper.getTokenDetailWithLock();

        // Request time in epoch milliseconds, sent as the "requesttime" header.
        String currentTime = String.valueOf(System.currentTimeMillis());
        headersMap.put("user-agent", HttpPlatform.mParams.userAgent);
        headersMap.put("Content-Type", "application/json; charset=utf-8");
        headersMap.put("apiVersion", HttpPlatform.mParams.apiVersion);
        headersMap.put("umengChannel", HttpPlatform.mParams.umengChannel);
        headersMap.put("requesttime", currentTime);
        // The channel value is URL-encoded as UTF-8; if encoding throws, the header is simply
        // omitted.
        try {
            headersMap.put("Channel", URLEncoder.encode(HttpPlatform.mParams.currentOperatorInfoWithVersion, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        headersMap.put("deviceId", HttpPlatform.mParams.deviceId);

        // The body is sent as the JSON object {"refreshToken": value}.
        paramsMap.put("refreshToken", tokenInfoModel.getRefreshToken());
        LogUtil.e("getTokenStringCall -- request -- refreshToken");
        tokenKeeper.unLockToken();

        return ThHttp.custom().build().create(HttpService.class)
                .postBody(tokenInfoModel.getRefreshUri(), JSON.toJSONString(paramsMap), headersMap);
    }

    /***
     * 刷新失败逻辑
     * @param msg
     */
    private void refreshTokenFailure(String msg) {
        // Always reports the fixed code 10002, whatever the server returned. It does not open
        // LOCK; callers do that.
        if (TokenKeeper.getInstance().getTokenDataListener() != null) {
            TokenKeeper.getInstance().getTokenDataListener().refreshTokenFailure(10002, msg);
        }
        isRefreshingToken.set(false);
        LogUtil.e("refreshTokenFailure -- onResponse -- " + msg);
    }

    private static class TokenLoaderHolder {
        public static TokenLoader INSTANCE = new TokenLoader();
    }

    /**
     * Sends one tracking record: request id from the response header, request URL, message and
     * result code as a string. Lookup or tracking exceptions are printed and swallowed, so
     * tracking cannot interrupt a refresh.
     */
    private void track(String recordId, String apiName, String message, String result) {
        try {
            THServiceManager.get(IThNetworkService.class).trackPlatformNetwork(recordId, apiName, message, result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized on the TokenLoader class, so concurrent additions through this method are
     * serialized.
     */
    public static synchronized void addTokenWhiteList(String api) {
        NetWorkContants.tokenWhiteSet.add(api);
    }
}
