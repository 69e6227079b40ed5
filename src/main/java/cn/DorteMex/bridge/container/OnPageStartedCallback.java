/*
 * CommonWebViewClient calls this each time a page starts loading, with no arguments.
 */
package cn.DorteMex.bridge.container;

/**
 * Told when the page starts loading.
 */
public interface OnPageStartedCallback {
    void onPageStarted();
}
