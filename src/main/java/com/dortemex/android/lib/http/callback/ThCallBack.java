/*
 * ThHttp and ThDownloadRequest post each of these calls through a main-thread Handler, and
 * onCompleted follows both onSuccess and onError, so it runs once whichever way the request ends.
 */
package com.dortemex.android.lib.http.callback;

import com.dortemex.android.lib.http.exception.ThApiException;

import okhttp3.Headers;

/**
 * The result of one request, delivered on the main thread: onStart, then onResponseHeader and
 * onSuccess or onError, then onCompleted.
 */
public abstract class ThCallBack<T> {

    public abstract void onStart();

    public abstract void onCompleted();

    public abstract void onError(ThApiException e);

    public abstract void onSuccess(T t);

    /**
     * The response headers, before onSuccess or onError.
     */
    public void onResponseHeader(Headers headers) {
    }
}
