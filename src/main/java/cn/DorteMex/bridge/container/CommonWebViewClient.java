/*
 * Handles the page events of a pooled web view. Each intercepted request is recorded as
 * "url|millis", where millis is uptime minus the start time set by the caller.
 * EwVirtualDomainInterceptor may answer the request; otherwise the default handling runs. On every
 * page finish the client marks a preload done, injects the bridge script through the chrome
 * client's JsBridge unless injectingByH5 is set, and reports the title. The PageFinishCallback
 * fires only on the first finish until resetPageFinishState is called.
 */
package cn.DorteMex.bridge.container;

import android.graphics.Bitmap;
import android.os.SystemClock;

import cn.DorteMex.bridge.container.lifecycle.THWebview;
import cn.DorteMex.bridge.jsbridge.JsBridge;
import cn.DorteMex.ew.virtual.EwVirtualDomainInterceptor;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Web view client of EW web views: serves virtual-domain and offline CDN requests from local
 * files, collects the resources a page loads (until told to stop), defines the page's bridge object
 * unless the page brings its own (injectingByH5), and reports page start and the first page finish
 * of each load.
 */
public class CommonWebViewClient extends WebViewClient {
    /**
     * Uptime millis that resource offsets are measured from; while it is still 0, entries carry
     * raw uptime values.
     */
    private long startTime;
    private boolean injectingByH5;
    private boolean newEwContainer;
    private boolean pageFinished;
    private boolean stopLoadResources;
    /**
     * Entries look like "a.js|350" for a request made 350 ms after startTime.
     */
    private final List<String> loadResources = new ArrayList<>();
    private PageFinishCallback pageFinishCallback;
    private OnPageStartedCallback pageStartedCallback;
    private OnTitleChangesCallback titleChangesCallback;

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setInjectingByH5(boolean injectingByH5) {
        this.injectingByH5 = injectingByH5;
    }

    /** Set when the EW container loads a business package's own index page. */
    public void setNewEwContainerFlagValue(boolean value) {
        this.newEwContainer = value;
    }

    public boolean isNewEwContainer() {
        return newEwContainer;
    }

    public void setPageFinishCallback(PageFinishCallback callback) {
        this.pageFinishCallback = callback;
    }

    public void setPageStartedCallback(OnPageStartedCallback callback) {
        this.pageStartedCallback = callback;
    }

    public void setTitleChangesCallback(OnTitleChangesCallback callback) {
        this.titleChangesCallback = callback;
    }

    /** A new load: the next page finish is reported again. */
    public void resetPageFinishState() {
        pageFinished = false;
    }

    /**
     * Returns the live list, not a copy; further requests keep adding to it until recording is
     * stopped.
     */
    public List<String> getLoadResources() {
        return loadResources;
    }

    /**
     * Once true, later requests are no longer recorded; entries already in the list stay.
     */
    public void setStoploadResources(boolean stop) {
        this.stopLoadResources = stop;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Every request is recorded, including ones the interceptor then answers from local files.
        if (request != null && request.getUrl() != null) {
            addResource(request.getUrl().toString());
        }
        WebResourceResponse response = EwVirtualDomainInterceptor.shouldInterceptRequest(request);
        // A null from the interceptor means it does not serve this URL, so the default handling
        // loads it.
        return response != null ? response : super.shouldInterceptRequest(view, request);
    }

    /**
     * Synchronized so that concurrent interceptions add to the list one at a time.
     */
    private synchronized void addResource(String url) {
        if (!stopLoadResources) {
            loadResources.add(url + "|" + (SystemClock.uptimeMillis() - startTime));
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (pageStartedCallback != null) {
            pageStartedCallback.onPageStarted();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Marks the web view's preload as finished; this does nothing unless a preload was in
        // progress.
        if (view instanceof THWebview) {
            ((THWebview) view).onPreloadFinished();
        }
        // When the page injects its own bridge object, the native script is skipped. Otherwise the
        // script is evaluated after every finish, and its __injected guard stops a second run from
        // replacing the object.
        if (!injectingByH5) {
            WebChromeClient chrome = view.getWebChromeClient();
            // The bridge is reached through the chrome client, so a web view whose chrome client
            // is not a CommonWebChromeClient gets no script.
            JsBridge bridge = chrome instanceof CommonWebChromeClient ? ((CommonWebChromeClient) chrome).getJsBridge() : null;
            if (bridge != null) {
                bridge.injectJs(view);
            }
        }
        if (titleChangesCallback != null && view.getTitle() != null) {
            titleChangesCallback.onTitleChange(view.getTitle());
        }
        // Redirects and later loads finish again, but only the first finish after a reset reaches
        // pageFinishCallback. The flag is set even when no callback is set, so a callback set
        // afterwards misses that finish until the next reset.
        if (!pageFinished) {
            pageFinished = true;
            if (pageFinishCallback != null) {
                pageFinishCallback.onPageFinish();
            }
        }
    }
}
