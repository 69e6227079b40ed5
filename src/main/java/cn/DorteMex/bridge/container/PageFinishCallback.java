/*
 * CommonWebViewClient calls this on the first page finish after resetPageFinishState.
 */
package cn.DorteMex.bridge.container;

/**
 * Told once per load when the page has finished loading.
 */
public interface PageFinishCallback {
    void onPageFinish();
}
