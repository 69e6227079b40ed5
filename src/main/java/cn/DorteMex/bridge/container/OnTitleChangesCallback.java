/*
 * Receives titles from both CommonWebChromeClient and CommonWebViewClient, so the same title may
 * arrive more than once.
 */
package cn.DorteMex.bridge.container;

/**
 * Told the page's title.
 */
public interface OnTitleChangesCallback {
    void onTitleChange(String title);
}
