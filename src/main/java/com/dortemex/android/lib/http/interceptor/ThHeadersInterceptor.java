/*
 * Copies every entry of a shared ThHttpHeaders onto each outgoing request. The map is read on
 * every request, so headers put later apply to later requests.
 */
package com.dortemex.android.lib.http.interceptor;

import com.dortemex.android.lib.http.model.ThHttpHeaders;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sets the given headers on every request (none when the headers are null).
 */
public class ThHeadersInterceptor implements Interceptor {

    private final ThHttpHeaders headers;

    public ThHeadersInterceptor(ThHttpHeaders headers) {
        this.headers = headers;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (headers == null || headers.isEmpty()) {
            return chain.proceed(chain.request());
        }
        Request.Builder builder = chain.request().newBuilder();
        for (Map.Entry<String, String> entry : headers.headersMap.entrySet()) {
            // header() replaces any existing value of the same name, so these headers override the
            // ones the request already carries.
            builder.header(entry.getKey(), entry.getValue());
        }
        return chain.proceed(builder.build());
    }
}
