/*
 * Adapts a host Activity to the bridge page runtime for pages with no native WebView, so the web
 * view getter returns null and going back does nothing. Context, page URL and bridge identity all
 * come from the wrapped activity. Tasks run at once on the main thread, or are posted to a
 * main-looper handler from any other thread.
 */
package com.dortemex.android.business.web.rn.context;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.dortemex.android.business.web.rn.BaseRNActivity;
import com.dortemex.android.lib.web.thbridge.THWebView;
import com.dortemex.android.platform.web.thbridgejs.IBridgePageRuntime;

/**
 * RN 页面桥接运行时适配器。
 */
public final class RnBridgePageRuntime implements IBridgePageRuntime {
    public static final String ENTER_SOURCE_RN = "rn";

    private final Activity activity;
    private final String enterSource;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public RnBridgePageRuntime(Activity activity, String enterSource) {
        this.activity = activity;
        // A null enter source falls back to "rn".
        this.enterSource = enterSource == null ? ENTER_SOURCE_RN : enterSource;
    }

    @Override
    public String getEnterSource() {
        return enterSource;
    }

    public boolean isUiAvailable() {
        if (activity == null) {
            return false;
        }
        if (activity.isFinishing()) {
            return false;
        }
        // Before API 17 isDestroyed does not exist, so on those versions only the finishing check
        // applies.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed();
    }

    @Override
    public void backPageIfPossible() {
        // RN 侧没有原生 H5 WebView，此处不做处理
    }

    @Override
    public void runOnMainThread(Runnable task) {
        if (task == null) {
            return;
        }
        // On the main thread the task runs before this method returns; from any other thread it is
        // queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    @Override
    public THWebView getWebViewIfPresent() {
        return null;
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public String getPageUrl() {
        if (activity instanceof BaseRNActivity) {
            return ((BaseRNActivity) activity).getPageUrl();
        }
        // A null activity or one that is not a BaseRNActivity yields an empty string rather than
        // null.
        return "";
    }

    @Override
    public int getBridgeIdentity() {
        // Runtimes built over the same activity share this identity, and a null activity gives 0.
        return activity != null ? System.identityHashCode(activity) : 0;
    }
}
