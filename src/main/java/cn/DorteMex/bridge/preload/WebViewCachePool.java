/*
 * Pools idle web views so a container can take one ready-made instead of building it.
 * getPreLoadWebView adds a new web view to the idle list and preLoadWebView starts a page in it.
 * acquire hands the oldest idle view to a container and swaps its base context. destory takes a
 * view back, emptying it or destroying it when the pool is full. The idle list is guarded by the
 * instance lock, and its cap sMaxCount is static and set through init.
 */
package cn.DorteMex.bridge.preload;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.view.ViewGroup;

import cn.DorteMex.bridge.container.CommonWebViewClient;
import cn.DorteMex.bridge.container.lifecycle.THWebview;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps up to maxCount idle web views (built on the application context, possibly with a page
 * preloaded) so that a container need not build one. A web view is built in a
 * MutableContextWrapper whose base becomes the context of the container that takes it.
 */
public class WebViewCachePool {
    private static final int DEFAULT_MAX = 1;
    private static volatile WebViewCachePool sInstance;
    /**
     * Static cap read by every pool call. init may change it after the instance exists, while the
     * instance keeps its first application context.
     */
    private static int sMaxCount = DEFAULT_MAX;

    private final Context appContext;
    private final List<THWebview> idle = new ArrayList<>();

    private WebViewCachePool(Context context) {
        // The application context is kept so that an idle web view holds no container context once
        // returned.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void init(Context context) {
        init(context, DEFAULT_MAX);
    }

    public static void init(Context context, int maxCount) {
        // Negative sizes become 0, which turns pooling off: getPreLoadWebView then always returns
        // null and destory always destroys.
        sMaxCount = Math.max(0, maxCount);
        getInstance(context);
    }

    /**
     * Double-checked creation. The context is used only on the first call, and later contexts are
     * ignored.
     */
    public static WebViewCachePool getInstance(Context context) {
        if (sInstance == null) {
            synchronized (WebViewCachePool.class) {
                if (sInstance == null) {
                    sInstance = new WebViewCachePool(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * The web view for a container in context: an idle one (preloaded ones keep their state) or a
     * new one.
     */
    public synchronized THWebview acquire(Context context) {
        // Takes the oldest idle web view first. With an empty list, a new one is built directly on
        // the caller's context.
        THWebview webView = idle.isEmpty() ? create(context) : idle.remove(0);
        ((MutableContextWrapper) webView.getContext()).setBaseContext(context);
        return webView;
    }

    /**
     * A new idle web view to preload a page in, or null when the pool is full (or has size 0).
     */
    public synchronized THWebview getPreLoadWebView(Context context) {
        // With sMaxCount 1 and one idle view, a second preload request gets null instead of
        // growing the pool.
        if (idle.size() >= sMaxCount) {
            return null;
        }
        // Built on the application context so the preloaded view holds no activity while idle.
        // acquire rebinds it later.
        THWebview webView = create(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        // Added to idle at once, so the slot counts against the cap while the page is still
        // loading.
        idle.add(webView);
        return webView;
    }

    /**
     * Does nothing when either argument is null. The page load itself is left to
     * THWebview.preload.
     */
    public void preLoadWebView(THWebview webView, String url) {
        if (webView != null && url != null) {
            webView.preload(url);
        }
    }

    /**
     * Takes the web view back from its container: it is emptied and kept idle while the pool has
     * room, else destroyed. onRecycled (may be null) runs afterwards.
     */
    public synchronized void destory(THWebview webView, Runnable onRecycled) {
        if (webView == null) {
            return;
        }
        // Detached first, so the view leaves any layout whether it is kept or destroyed.
        detach(webView);
        // The contains check keeps one view from filling two slots when it is handed back twice.
        if (idle.size() < sMaxCount && !idle.contains(webView)) {
            webView.stopLoading();
            // A blank page replaces the previous container's page while the view waits for its
            // next container.
            webView.loadUrl("about:blank");
            webView.clearHistory();
            // Reset to the pre-init type with both preload flags off, since its preloaded page is
            // gone.
            webView.setWebviewType(THWebview.TYPE_PREINIT);
            webView.setHasPreloaded(false);
            webView.setPreloading(false);
            ((MutableContextWrapper) webView.getContext()).setBaseContext(appContext);
            idle.add(webView);
        } else {
            // Reached when the pool is full or the view is already idle; note that the second case
            // destroys a view that was in the pool.
            destoryWebView(webView);
        }
        if (onRecycled != null) {
            onRecycled.run();
        }
    }

    /** Destroys the web view for good. */
    public synchronized void destoryWebView(THWebview webView) {
        if (webView == null) {
            return;
        }
        // Removed from idle as well, so acquire can never hand out a destroyed view.
        idle.remove(webView);
        detach(webView);
        webView.destroy();
    }

    private static void detach(THWebview webView) {
        // A view that is not in a layout has no parent, and then there is nothing to remove.
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
    }

    private static THWebview create(Context context) {
        // Every pooled view gets its own wrapper, which acquire and destory rely on to swap
        // contexts. Each view also gets a new CommonWebViewClient.
        THWebview webView = new THWebview(new MutableContextWrapper(context));
        webView.setWebViewClient(new CommonWebViewClient());
        return webView;
    }
}
