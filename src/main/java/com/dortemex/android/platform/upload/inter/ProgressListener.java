/*
 * Callback type for reporting how much of an upload body has been sent.
 */
package com.dortemex.android.platform.upload.inter;

/**
 * Bytes of a request body written so far (called on the network thread).
 */
public interface ProgressListener {
    void onProgress(long currentBytes, long contentLength);
}
