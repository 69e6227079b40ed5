/*
 * Tracks one prefetch through its life: the request data and route are set when it starts, status
 * holds one of START, FINISH or ABORT, and the response plus a text copy of its body are stored
 * once it returns. Every field is mutable and nothing here is synchronized, so code that touches
 * one record from several threads must order those calls itself. The nested ResponseBodyContent is
 * the immutable part, keeping body text and media type together.
 */
package com.dortemex.prefetch;

import okhttp3.MediaType;
import okhttp3.Response;

/**
 * The state of one prefetch (kept by {@link PrefetchRecordManager}): what was sent, its request id
 * (MD5 of url, method and params) and, once back, the response with its body read into text.
 */
public class PrefetchRecord {

    /**
     * The three states a record can hold; this class only stores the value and enforces no order
     * between them.
     */
    public enum PREFETCH_STATUS {
        START, FINISH, ABORT
    }

    private String method;
    private String httpUrl;
    private String params;
    private PREFETCH_STATUS status;
    private String routeUrl;
    private boolean requestParamNeedSort;
    private String requestId;
    private int duration;
    private Response response;
    private ResponseBodyContent responseBodyContent;
    private boolean hasIntercept;

    public String getMethod() { return method; }
    public void setMethod(String method) { this.method = method; }
    public String getHttpUrl() { return httpUrl; }
    public void setHttpUrl(String httpUrl) { this.httpUrl = httpUrl; }
    public String getParams() { return params; }
    public void setParams(String params) { this.params = params; }
    public PREFETCH_STATUS getStatus() { return status; }
    public void setStatus(PREFETCH_STATUS status) { this.status = status; }
    public String getRouteUrl() { return routeUrl; }
    public void setRouteUrl(String routeUrl) { this.routeUrl = routeUrl; }
    public boolean isRequestParamNeedSort() { return requestParamNeedSort; }
    public void setRequestParamNeedSort(boolean requestParamNeedSort) { this.requestParamNeedSort = requestParamNeedSort; }
    public String getRequestId() { return requestId; }
    public void setRequestId(String requestId) { this.requestId = requestId; }
    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }
    public Response getResponse() { return response; }
    public void setResponse(Response response) { this.response = response; }
    public ResponseBodyContent getResponseBodyContent() { return responseBodyContent; }
    public void setResponseBodyContent(ResponseBodyContent responseBodyContent) { this.responseBodyContent = responseBodyContent; }
    public boolean isHasIntercept() { return hasIntercept; }
    public void setHasIntercept(boolean hasIntercept) { this.hasIntercept = hasIntercept; }

    /** the prefetched body as text, so a fresh body can be made for each use */
    public static class ResponseBodyContent {
        /**
         * Text is kept instead of the OkHttp body because a ResponseBody can be read only once,
         * while this string can build any number of new bodies.
         */
        private final String content;
        private final MediaType mediaType;

        public ResponseBodyContent(String content, MediaType mediaType) {
            this.content = content;
            this.mediaType = mediaType;
        }

        public String getContent() { return content; }
        public MediaType getMediaType() { return mediaType; }
    }
}
