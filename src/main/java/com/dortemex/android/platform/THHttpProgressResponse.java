/*
 * Download callback type. Because it fixes the base class's T to Object, parse() would hand any
 * data to it as unparsed text.
 */
package com.dortemex.android.platform;

/**
 * Result of THHttpPlatFormRequest.downFile: progress, then onComplete with the saved file's path,
 * or failed.
 */
public abstract class THHttpProgressResponse<T> extends THHttpPlatFormResponse<Object> {

    /**
     * @param done true once the whole file is written
     */
    public abstract void update(long bytesRead, long contentLength, boolean done);

    public abstract void onComplete(String filePath);
}
