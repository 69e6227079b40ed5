/*
 * TuHuKeFuActivity's onUrlClick forwards tapped links here when KeFuManager holds a callback.
 */
package com.android.tuhukefu.callback;

/** Opens a link the user tapped in a message. */
public interface UrlMessageClickCallback {
    void onClick(String url);
}
