/*
 * A single instance owns the toast on screen. Every show overload funnels into the four-argument
 * show, which checks its input and then, on the main thread, cancels the old toast before making
 * and showing the new one. mToast is only read or written inside runOnMain, so it is touched on
 * the main thread alone.
 */
package com.dortemex.android.lib.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toasts. Only one is on screen at a time: a new one replaces the one showing; clearToast takes
 * it away. Empty texts show nothing. May be called from any thread.
 */
public class ToastUtil {
    private static final ToastUtil INSTANCE = new ToastUtil();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Toast mToast;

    public static ToastUtil getInstance() {
        return INSTANCE;
    }

    public void showShort(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * Despite the name, the toast is long only when duration is LENGTH_LONG; any other value, such
     * as 3000, ends up short.
     */
    public void showShort(Context context, String msg, int duration) {
        show(context, msg, duration);
    }

    public void showLong(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    public void showCommonToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public void showCenterToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    public void show(Context context, String msg, int duration) {
        show(context, msg, duration, -1);
    }

    /**
     * @param gravity -1 keeps the system's place
     */
    public void show(Context context, String msg, int duration, int gravity) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // The toast is made with the application context, so a queued toast doesn't keep the
        // calling activity alive.
        final Context app = context.getApplicationContext();
        runOnMain(() -> {
            // The old toast is cancelled first; that is what keeps a single toast on screen.
            clear();
            mToast = Toast.makeText(app, msg, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            if (gravity != -1) {
                mToast.setGravity(gravity, 0, 0);
            }
            mToast.show();
        });
    }

    public void clearToast() {
        runOnMain(this::clear);
    }

    private void clear() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
    }

    private void runOnMain(Runnable r) {
        // Already on the main thread the work runs at once, in call order; from any other thread
        // it is posted and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }
}
