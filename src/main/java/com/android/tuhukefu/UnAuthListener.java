/*
 * Implemented by the host app and called by KeFuClient on an OkHttp thread.
 */
package com.android.tuhukefu;

import okhttp3.Response;

/** Told when the chat server refuses the credentials (HTTP 401). */
public interface UnAuthListener {
    void onUnAuth(String message, Response response);
}
