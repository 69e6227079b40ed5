/*
 * Keeps a process-wide list of WebViews that receive cross-stack events, and pushes each event
 * into them through the JS handler. Pages are held through weak references, so being registered
 * does not keep a page alive. Cleared references are removed during unregister and during
 * dispatch.
 */
package com.dortemex.android.business.web.crossstack;

import android.os.Looper;

import com.dortemex.android.lib.util.GlobalHandler;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.web.thbridge.THWebView;
import com.dortemex.android.platform.bus.CrossStackPostedEvent;
import com.dortemex.android.platform.bus.CrossStackRelayEnvelope;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 管理 {@link THWebView}，封装 {@code  th_cross_stack_event }
 */
public final class CrossStackWebViewRegistry {

    /** H5 JS 订阅的 handler 名 */
    public static final String JS_HANDLER_CROSS_STACK_EVENT = "th_cross_stack_event";

    /**
     * A copy-on-write list lets dispatch iterate over a snapshot while other threads register or
     * unregister, at the cost of copying the array on every change.
     */
    private static final CopyOnWriteArrayList<WeakReference<THWebView>> REGISTRY =
            new CopyOnWriteArrayList<>();

    private CrossStackWebViewRegistry() {
    }

    public static void register(THWebView webView) {
        if (webView == null) {
            return;
        }
        // Removing the page first means the same WebView is never stored twice, so it gets each
        // event once.
        unregister(webView);
        REGISTRY.add(new WeakReference<>(webView));
    }

    public static void unregister(THWebView webView) {
        if (webView == null) {
            return;
        }
        Iterator<WeakReference<THWebView>> it = REGISTRY.iterator();
        while (it.hasNext()) {
            WeakReference<THWebView> reference = it.next();
            THWebView ref = reference.get();
            // Cleared references are removed along with the target, so every unregister also drops
            // pages that have already been collected.
            if (ref == null || ref == webView) {
                // CopyOnWriteArrayList 的迭代器不支持 remove
                REGISTRY.remove(reference);
            }
        }
    }

    /**
     * 将跨栈投递转发给每个已绑定的 Web 页（{@code th_cross_stack_event}）。
     *
     */
    public static void dispatchToAll(CrossStackPostedEvent posted, String platform, String version) {
        Runnable task = () -> {
            Iterator<WeakReference<THWebView>> it = REGISTRY.iterator();
            while (it.hasNext()) {
                WeakReference<THWebView> reference = it.next();
                THWebView webView = reference.get();
                if (webView == null) {
                    REGISTRY.remove(reference);
                    continue;
                }
                // Pages whose JS bridge has not yet been called are skipped but kept in the list.
                // They start receiving events once the bridge has been called.
                if (!webView.getThJsBridgeCalled()) {
                    continue;
                }
                // The envelope is rebuilt for each page. If one page fails, the error is logged
                // and the loop carries on with the remaining pages.
                try {
                    webView.callThHandler(
                            JS_HANDLER_CROSS_STACK_EVENT,
                            new Object[]{CrossStackRelayEnvelope.buildSuccessJson(version, platform, posted)}
                    );
                } catch (Throwable t) {
                    LogUtil.e("CrossStackWebViewRegistry 转发跨栈事件到Web失败 " + t.getMessage());
                }
            }
        };
        // On the main thread the task runs right away. From any other thread it is posted to the
        // shared global handler instead.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            task.run();
        } else {
            GlobalHandler.getHandler().post(task);
        }
    }
}
