/*
 * Adds preload and page-load state to the TH web view. preload() records the URL and start time
 * and begins loading. A CommonWebViewClient calls onPreloadFinished on each page finish, which
 * turns preloading into hasPreloaded once. The common bridge module calls notifyH5Load with the
 * page's parameters; these are stored and then announced to a single listener. reload() tells its
 * own listener before reloading.
 */
package cn.DorteMex.bridge.container.lifecycle;

import android.content.Context;
import android.os.SystemClock;

import com.dortemex.android.lib.web.thbridge.THWebView;

/**
 * The web view of EW containers. Besides the TH bridge it carries its preload state (the web view
 * pool may load a page in it before a container takes it), how it was taken (webviewType), and
 * the page-load signal of the EW bridge (onH5Load).
 */
public class THWebview extends THWebView {
    /** Created for the page, nothing preloaded. */
    public static final String TYPE_PREINIT = "preinit";
    /** Taken with the page already preloaded. */
    public static final String TYPE_PRELOAD = "preload";
    /** Taken while the page was still preloading. */
    public static final String TYPE_PRELOADING = "preloading";

    public interface onH5LoadListener {
        void onH5Load();
    }

    public interface reloadListener {
        void onReload();
    }

    /**
     * Starts as TYPE_PREINIT and changes only through setWebviewType.
     */
    private String webviewType = TYPE_PREINIT;
    /**
     * True from preload() until the next page finish, when hasPreloaded takes over.
     */
    private boolean preloading;
    private boolean hasPreloaded;
    private String preLoadUrl;
    private String preLoadPubVersion;
    /**
     * Uptime millis at the last preload() call; 0 if preload() was never called.
     */
    private long proLoadStartTime;
    private String onH5LoadParams;
    /**
     * One listener of each kind; setting a new one replaces the old one.
     */
    private onH5LoadListener h5LoadListener;
    private reloadListener reloadListener;

    public THWebview(Context context) {
        super(context);
    }

    public String getWebviewType() {
        return webviewType;
    }

    public void setWebviewType(String webviewType) {
        this.webviewType = webviewType;
    }

    public boolean isPreloading() {
        return preloading;
    }

    public void setPreloading(boolean preloading) {
        this.preloading = preloading;
    }

    public boolean hasPreloaded() {
        return hasPreloaded;
    }

    public void setHasPreloaded(boolean hasPreloaded) {
        this.hasPreloaded = hasPreloaded;
    }

    public String getPreLoadUrl() {
        return preLoadUrl;
    }

    public String getPreLoadPubVersion() {
        return preLoadPubVersion;
    }

    public void setPreLoadPubVersion(String preLoadPubVersion) {
        this.preLoadPubVersion = preLoadPubVersion;
    }

    public long getProLoadStartTime() {
        return proLoadStartTime;
    }

    /** Starts preloading url (WebViewCachePool). */
    public void preload(String url) {
        preLoadUrl = url;
        preloading = true;
        // A new preload clears the earlier result, so hasPreloaded refers to this URL's load.
        hasPreloaded = false;
        proLoadStartTime = SystemClock.uptimeMillis();
        // When the web view's client is a CommonWebViewClient, this load's finish calls
        // onPreloadFinished.
        loadUrl(url);
    }

    /** The preloaded page has finished loading. */
    public void onPreloadFinished() {
        // Any page finish counts, a redirect's included; a finish with no preload in progress
        // changes nothing.
        if (preloading) {
            preloading = false;
            hasPreloaded = true;
        }
    }

    public String getOnH5LoadParams() {
        return onH5LoadParams;
    }

    public void setOnH5LoadListener(onH5LoadListener listener) {
        this.h5LoadListener = listener;
    }

    public void setReloadListener(reloadListener listener) {
        this.reloadListener = listener;
    }

    /** The page reported it has loaded (EW bridge "common.onH5Load"). */
    public void notifyH5Load(String params) {
        // The params are stored before the listener runs, so the listener can read them through
        // getOnH5LoadParams.
        onH5LoadParams = params;
        if (h5LoadListener != null) {
            h5LoadListener.onH5Load();
        }
    }

    @Override
    public void reload() {
        // The listener runs before the reload is started.
        if (reloadListener != null) {
            reloadListener.onReload();
        }
        super.reload();
    }
}
