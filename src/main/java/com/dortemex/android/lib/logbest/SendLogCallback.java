/*
 * One-method callback; ZiyaLog invokes it on its background executor thread, not the main thread.
 */
package com.dortemex.android.lib.logbest;

/**
 * Result of {@link ZiyaLog#upload}: the HTTP status (or -1 when nothing could be sent) and the
 * response body.
 */
public interface SendLogCallback {

    void onLogSendCompleted(int statusCode, byte[] data);
}
