/*
 * Carries one prepared pre-request from the code that builds it to the code that sends it. Values
 * are gathered on the nested Builder and copied into final fields when build() runs. The params
 * map is turned into JSON text at that moment, so later changes to the map are not seen. Only
 * quickJs can still change after building.
 */
package com.dortemex.prefetch;

import com.dortemex.prefetch.util.GsonUtil;

import java.util.Map;

import okhttp3.RequestBody;

/**
 * One pre-request ready to send: url (with the query for GET), method, body (POST), headers, and
 * the request params as JSON text (null when the caller gave none).
 */
public class PrefetchInfo {
    private final String url;
    private final String method;
    private final RequestBody requestBody;
    private final String params;
    private final Map<String, Object> headerParams;
    private boolean quickJs;

    private PrefetchInfo(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.requestBody = builder.requestBody;
        // A null map gives null rather than the JSON text "null", so a missing params set stays
        // distinct from an empty one, which becomes "{}".
        this.params = builder.params == null ? null : GsonUtil.GsonString(builder.params);
        this.headerParams = builder.headerParams;
    }

    public String getUrl() { return url; }
    public String getMethod() { return method; }
    public RequestBody getRequestBody() { return requestBody; }
    public String getParams() { return params; }
    public Map<String, Object> getHeaderParams() { return headerParams; }
    public boolean isQuickJs() { return quickJs; }
    public void setQuickJs(boolean quickJs) { this.quickJs = quickJs; }

    public static class Builder {
        private String url;
        private String method;
        private RequestBody requestBody;
        private Map<String, Object> params;
        private Map<String, Object> headerParams;

        public Builder url(String url) { this.url = url; return this; }
        public Builder method(String method) { this.method = method; return this; }
        public Builder requestBody(RequestBody requestBody) { this.requestBody = requestBody; return this; }
        public Builder params(Map<String, Object> params) { this.params = params; return this; }
        public Builder headerParams(Map<String, Object> headerParams) { this.headerParams = headerParams; return this; }

        public PrefetchInfo build() {
            return new PrefetchInfo(this);
        }
    }
}
