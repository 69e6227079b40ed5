/*
 * Applies dynamicRequest first. Then, for GET queries and form bodies only, it collects the
 * parameters into a sorted map, lets dynamic rewrite that map, and rebuilds the request only if
 * the map changed. Requests with other bodies, such as JSON or multipart, skip dynamic and get
 * only the dynamicRequest step.
 */
package com.dortemex.android.lib.http.interceptor;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Lets a subclass change each request before it is sent: {@link #dynamicRequest} may replace the
 * request (null keeps it), and {@link #dynamic} may change its parameters (the query of a GET, the
 * fields of a form POST), given sorted by name.
 */
public abstract class ThBaseDynamicInterceptor<R extends ThBaseDynamicInterceptor> implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request changed = dynamicRequest(request);
        if (changed != null) {
            request = changed;
        }
        if ("GET".equals(request.method())) {
            request = addGetParams(request);
        } else if (request.body() instanceof FormBody) {
            request = addPostParams(request);
        }
        return chain.proceed(request);
    }

    private Request addGetParams(Request request) {
        HttpUrl url = request.url();
        TreeMap<String, String> params = new TreeMap<>();
        for (String name : url.queryParameterNames()) {
            // queryParameter returns the first value for a name, so a repeated name collapses to
            // its first value, and a name without a value maps to null.
            params.put(name, url.queryParameter(name));
        }
        // A copy is passed, so a subclass that edits the map in place is still compared with the
        // original. An equal or null result leaves the request untouched, with its order and
        // duplicates. Example: ?b=2&a=1 plus an added c=3 is rebuilt as ?a=1&b=2&c=3.
        TreeMap<String, String> result = dynamic(new TreeMap<>(params));
        if (result == null || result.equals(params)) {
            return request;
        }
        // query(null) drops the whole old query before the sorted entries are added again.
        HttpUrl.Builder urlBuilder = url.newBuilder().query(null);
        for (Map.Entry<String, String> entry : result.entrySet()) {
            urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return request.newBuilder().url(urlBuilder.build()).build();
    }

    private Request addPostParams(Request request) {
        FormBody body = (FormBody) request.body();
        TreeMap<String, String> params = new TreeMap<>();
        for (int i = 0; i < body.size(); i++) {
            // Unlike the GET path, a repeated field name keeps its last value, since each put
            // overwrites the previous one.
            params.put(body.name(i), body.value(i));
        }
        TreeMap<String, String> result = dynamic(new TreeMap<>(params));
        if (result == null || result.equals(params)) {
            return request;
        }
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : result.entrySet()) {
            bodyBuilder.add(entry.getKey(), entry.getValue());
        }
        // The original method is kept, and the form body is encoded again from the sorted map.
        return request.newBuilder().method(request.method(), bodyBuilder.build()).build();
    }

    /**
     * @return the request to send instead, or null to send it unchanged
     */
    public abstract Request dynamicRequest(Request request);

    /**
     * @return the parameters to send
     */
    public abstract TreeMap<String, String> dynamic(TreeMap<String, String> dynamicMap);
}
