/*
 * Configures the shared ThHttp client at application start from a NetworkParams object and the
 * IThNetworkService registered with THServiceManager. init stores the params in the static
 * mParams. It then applies the base URL, the scalars converter, the event listener factory,
 * timeouts with defaults, and optional connection pool, ping and retry settings, and finally adds
 * the interceptors in a fixed order. It returns early and leaves ThHttp untouched when the params
 * are null or no service is registered; in the second case mParams has already been set.
 */
package com.dortemex.android.platform;

import android.app.Application;
import android.text.TextUtils;

import com.dortemex.android.lib.http.ThHttp;
import com.dortemex.android.lib.http.interceptor.ThHeadersInterceptor;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.network.NetworkParams;
import com.dortemex.android.platform.network.interceptor.CommonInterceptor;
import com.dortemex.android.platform.network.interceptor.LogInterceptor;
import com.dortemex.android.platform.network.interceptor.TokenInterceptor;
import com.dortemex.android.platform.network.service.IThNetworkService;
import com.dortemex.android.platform.network.token.TokenKeeper;
import com.dortemex.android.platform.network.token.inter.IRefreshTokenListener;

import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.EventListener;
import okhttp3.Interceptor;

import retrofit2.converter.scalars.ScalarsConverterFactory;

public class HttpPlatform {

    /**
     * Assigned before the service lookup, so it holds the last non-null params passed to init even
     * when init returns early; it stays null until then.
     */
    public static NetworkParams mParams;

    public static void init(Application application, IRefreshTokenListener listener, EventListener.Factory eventListenerFactory, NetworkParams networkParams) {

        if (networkParams == null){
            return;
        }
        mParams = networkParams;

        IThNetworkService networkService = THServiceManager.get(IThNetworkService.class);
        if (networkService == null){
            return;
        }
        // Falls back to "ThHttp" when the service gives a null or empty tag.
        String logTag =  TextUtils.isEmpty(networkService.getLogTag()) ? "ThHttp" : networkService.getLogTag();
        ThHttp.init(application);
        TokenKeeper.getInstance().init(listener);
        ThHttp.getInstance().debug(logTag,mParams.isDebug()).setBaseUrl(networkService.getBaseUrl()).addConverterFactory(ScalarsConverterFactory.create()).eventListenerFactory(eventListenerFactory).followSslRedirects(true);
        // A zero or negative value means use the default: 5 * 1000 for connect, 30 * 1000 for read
        // and write. For example, getConnectTimeout() of 0 gives 5000.
        int connectTimeout = mParams.getConnectTimeout() > 0 ? mParams.getConnectTimeout() : 5 * 1000;
        ThHttp.getInstance().setConnectTimeout(connectTimeout);
        int readTimeOut = mParams.getReadTimeout() > 0 ? mParams.getReadTimeout() : 30 * 1000;
        ThHttp.getInstance().setReadTimeOut(readTimeOut);
        int writeTimeOut = mParams.getWriteTimeout() > 0 ? mParams.getWriteTimeout() : 30 * 1000;
        ThHttp.getInstance().setWriteTimeOut(writeTimeOut);
        // OkHttp 连接池
        int maxIdleConnections = mParams.getOkHttpMaxIdleConnections();
        int keepAliveDurationSeconds = mParams.getOkHttpKeepAliveDurationSeconds();
        // A custom pool is built only when both values are positive; otherwise the setter is
        // skipped. For example, 5 and 300 give ConnectionPool(5, 300, SECONDS).
        if (maxIdleConnections > 0 && keepAliveDurationSeconds > 0) {
            ConnectionPool connectionPool = new ConnectionPool(maxIdleConnections, keepAliveDurationSeconds, TimeUnit.SECONDS);
            ThHttp.getInstance().setOkconnectionPool(connectionPool);
        }
        // OkHttp ping
        int pingIntervalSeconds = mParams.getOkHttpPingIntervalSeconds();
        // The ping interval is set on the OkHttp builder directly rather than through ThHttp; a
        // zero or negative value skips the call.
        if (pingIntervalSeconds > 0) {
            ThHttp.getOkHttpClientBuilder().pingInterval(pingIntervalSeconds, TimeUnit.SECONDS);
        }
        // OkHttp autoRetry
        int okHttpRetryCount = mParams.getOkHttpRetryCount();
        // Unlike the timeouts, 0 is passed through here, and only negative values skip the setter.
        if (okHttpRetryCount >= 0) {
            ThHttp.getInstance().setRetryCount(okHttpRetryCount);
        }
        // Interceptors are added in call order: token, common and header first, then custom ones,
        // then LogInterceptor last when debug is on.
        if (networkService.needDefaultTokenInterceptor()) {
            ThHttp.getInstance().addInterceptor(new TokenInterceptor());
            ThHttp.getInstance().addInterceptor(new CommonInterceptor());
            ThHttp.getInstance().addInterceptor(new ThHeadersInterceptor(null));
        }
        // customInterceptors() is called twice; null entries in the returned list are skipped.
        if (CheckNull.checkNotNull(networkService.customInterceptors())) {
            for (Interceptor interceptor : networkService.customInterceptors()) {
                if (interceptor != null) {
                    ThHttp.getInstance().addInterceptor(interceptor);
                }
            }
        }
        if (networkParams.isFirstUseIpv4()) {
            ThHttp.getInstance().seIpv4tDns();
        }
        if (mParams.isDebug()){
            ThHttp.getInstance().addInterceptor(new LogInterceptor());
        }
    }
}
