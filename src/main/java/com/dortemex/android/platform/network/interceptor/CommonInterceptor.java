/*
 * Builds the common header set from HttpPlatform's static params and stamps it onto every request
 * passing through OkHttp. It then chooses the auth type from the request path. getHeader is public
 * so other callers get the same values. Each call builds a fresh object with a new request time.
 */
package com.dortemex.android.platform.network.interceptor;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.dortemex.android.platform.HttpPlatform;
import com.dortemex.android.platform.network.NetWorkContants;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Default interceptor: puts the common headers (versions, channel, device, user agent, request
 * time) on every request, and the auth type its path asks for (merchant or oidc).
 */
public class CommonInterceptor implements Interceptor {

    /**
     * The common headers from HttpPlatform's params; empty values are left out. H5 pages load with
     * them too.
     */
    public static JSONObject getHeader() {
        JSONObject headers = new JSONObject();
        // With no params yet, an empty object comes back, so requests go out without common
        // headers instead of failing.
        if (HttpPlatform.mParams == null) {
            return headers;
        }
        putIfNotEmpty(headers, "apiVersion", HttpPlatform.mParams.getApiVersion());
        putIfNotEmpty(headers, "appVersion", HttpPlatform.mParams.getAppVersion());
        putIfNotEmpty(headers, "umengChannel", HttpPlatform.mParams.getUmengChannel());
        putIfNotEmpty(headers, "deviceId", HttpPlatform.mParams.getDeviceId());
        putIfNotEmpty(headers, "user-agent", HttpPlatform.mParams.getUserAgent());
        // The request time is always set, in epoch milliseconds, even when every other value is
        // empty.
        headers.put("requesttime", String.valueOf(System.currentTimeMillis()));
        try {
            // OkHttp refuses non-ASCII header values, so the channel text is URL-encoded.
            if (!TextUtils.isEmpty(HttpPlatform.mParams.getCurrentOperatorInfoWithVersion())) {
                headers.put("Channel", URLEncoder.encode(HttpPlatform.mParams.getCurrentOperatorInfoWithVersion(), "UTF-8"));
            }
        } catch (Exception e) {
            // An encoding failure only drops the Channel header; the other headers stay.
            e.printStackTrace();
        }
        return headers;
    }

    private static void putIfNotEmpty(JSONObject headers, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            headers.put(key, value);
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        // header() replaces any value already set under the same name, so these common values
        // override the caller's.
        for (Map.Entry<String, Object> entry : getHeader().entrySet()) {
            builder.header(entry.getKey(), String.valueOf(entry.getValue()));
        }
        builder.header("authType", NetWorkContants.isMerchantAuthUrl(request.url().encodedPath())
                ? NetWorkContants.AUTH_TYPE_MERCHANT : NetWorkContants.AUTH_TYPE_OIDC);
        return chain.proceed(builder.build());
    }
}
