/*
 * ThDownloadRequest reports the result through onComplete and never calls onSuccess, so that stub
 * stays empty; onCompleted is stubbed too but is still called after onComplete and after onError.
 */
package com.dortemex.android.lib.http.callback;

/**
 * A download's progress and the path of the saved file.
 */
public abstract class ThDownloadProgressCallBack<T> extends ThCallBack<T> {

    /**
     * @param done true once the whole body is written
     */
    public abstract void update(long bytesRead, long contentLength, boolean done);

    /**
     * @param path the saved file
     */
    public abstract void onComplete(String path);

    @Override
    public void onSuccess(T t) {
    }

    @Override
    public void onCompleted() {
    }
}
