/*
 * Holds one prefetch rule: the route it serves, how to build the request (method, host, path,
 * content type), where its data comes from, an optional urlPath experiment config and how long the
 * result may wait. It is a plain mutable bean with only getters and setters, so Gson fills it by
 * matching JSON keys to field names, and Serializable lets it pass through Java serialization;
 * renaming a field changes the JSON key it reads.
 */
package com.dortemex.prefetch;

import java.io.Serializable;

/**
 * 预请求配置: one entry of assets/pre_request_config.json (read with Gson), or one built at run time
 * by {@link PreRequestLoadUtil#generatePrefetchConfig}.
 */
public class PrefetchConfig implements Serializable {
    private String router;
    private String method;
    private String host;
    private String urlPath;
    private String contentType;
    private String preRequestSource;
    /**
     * Null when the entry has no experiment config, since Gson leaves absent object fields null.
     */
    private PrefetchUrlPathABConfig urlPathABConfig;
    /** how long (ms) a prefetched response may wait for its main request */
    private int cacheDuration;
    private boolean requestParamNeedSort;
    private boolean needRequestParam;

    public String getRouter() { return router; }
    public void setRouter(String router) { this.router = router; }
    public String getMethod() { return method; }
    public void setMethod(String method) { this.method = method; }
    public String getHost() { return host; }
    public void setHost(String host) { this.host = host; }
    public String getUrlPath() { return urlPath; }
    public void setUrlPath(String urlPath) { this.urlPath = urlPath; }
    public String getContentType() { return contentType; }
    public void setContentType(String contentType) { this.contentType = contentType; }
    public String getPreRequestSource() { return preRequestSource; }
    public void setPreRequestSource(String preRequestSource) { this.preRequestSource = preRequestSource; }
    public PrefetchUrlPathABConfig getUrlPathABConfig() { return urlPathABConfig; }
    public void setUrlPathABConfig(PrefetchUrlPathABConfig urlPathABConfig) { this.urlPathABConfig = urlPathABConfig; }
    public int getCacheDuration() { return cacheDuration; }
    public void setCacheDuration(int cacheDuration) { this.cacheDuration = cacheDuration; }
    public boolean isRequestParamNeedSort() { return requestParamNeedSort; }
    public void setRequestParamNeedSort(boolean requestParamNeedSort) { this.requestParamNeedSort = requestParamNeedSort; }
    public boolean isNeedRequestParam() { return needRequestParam; }
    public void setNeedRequestParam(boolean needRequestParam) { this.needRequestParam = needRequestParam; }
}
