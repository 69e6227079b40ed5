/*
 * Logs each request before it leaves and its response or failure when it returns, timing the round
 * trip with the monotonic nanosecond clock.
 */
package com.dortemex.android.platform.network.interceptor;

import com.dortemex.android.lib.util.log.LogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Debug builds: logs each request and its answer (code, time, body up to 4 KB).
 */
public class LogInterceptor implements Interceptor {

    private static final String TAG = "ThHttpLog";
    private static final long MAX_BODY_LOG = 4096;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        LogUtil.d(TAG, "--> " + request.method() + " " + request.url());
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            // The failure is logged and rethrown unchanged, so callers see the same IOException.
            LogUtil.e(TAG, "<-- FAILED " + request.url() + " " + e);
            throw e;
        }
        // Integer division truncates, e.g. 2,500,000 ns gives 2 ms.
        long tookMs = (System.nanoTime() - start) / 1000000;
        LogUtil.d(TAG, "<-- " + response.code() + " " + request.url() + " (" + tookMs + "ms) "
                + response.peekBody(MAX_BODY_LOG).string());
        return response;
    }
}
