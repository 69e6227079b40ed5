/*
 * Turns container lifecycle steps into bridge events on the page through JBUtils.sendMessage,
 * always with empty data.
 */
package cn.DorteMex.bridge.container.lifecycle;

import cn.DorteMex.bridge.jsbridge.JBUtils;

/**
 * Tells a page the life of its container as bridge events: thappcreate, thappshow, thapphide,
 * thappdestroy; show and hide also resume and pause the web view.
 */
public class WebLifeCycleImpl {
    private final THWebview webView;

    public WebLifeCycleImpl(THWebview webView) {
        this.webView = webView;
    }

    public void onCreate() {
        JBUtils.sendMessage("thappcreate", webView, "");
    }

    public void onResume() {
        // Resume comes before thappshow and pause comes after thapphide, so both events are sent
        // while the web view is active.
        webView.onResume();
        JBUtils.sendMessage("thappshow", webView, "");
    }

    public void onPause() {
        JBUtils.sendMessage("thapphide", webView, "");
        webView.onPause();
    }

    public void onDestroy() {
        // Only the event is sent; the web view itself is not destroyed here.
        JBUtils.sendMessage("thappdestroy", webView, "");
    }
}
