/*
 * Builder-driven toast. builder collects text and options into ToastParams; show validates them
 * and either hands them to a configured IToastStrategy or builds a platform Toast. With the frame
 * enabled, the content view comes from an IToastStyle, ToastStyle by default, and gravity and
 * offsets apply; otherwise a plain system text toast is used. A static reference to the last shown
 * toast lets each new toast cancel the previous one instead of queueing behind it.
 */
package com.dortemex.android.lib.uikit.toast;

import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.dortemex.android.lib.uikit.toast.config.IToastStyle;
import com.dortemex.android.lib.uikit.toast.strategy.SystemToast;
import com.dortemex.android.lib.uikit.util.THUiKitCheckUtil;

/**
 * UiKit吐司：THToast.builder(context, text)...build().show()。
 * 默认用 ToastStyle 的圆角黑底视图（可带图标和补充文字）；useToastFrame(false) 时为系统样式纯文字。
 */
public class THToast {

    private static final String TAG = "THToast";

    /** 当前显示中的吐司，新吐司显示前取消它，避免排队 */
    private static Toast sCurrentToast;

    private final Context mContext;
    private final ToastParams mParams;
    private final boolean mUseToastFrame;

    private THToast(THToastBuilder builder) {
        mContext = builder.mContext;
        mParams = builder.mParams;
        mUseToastFrame = builder.mUseToastFrame;
    }

    public static THToastBuilder builder(Context context, String text) {
        return new THToastBuilder(context, text);
    }

    public void show() {
        // Empty text, not just null, is rejected by checkNull, so show does nothing for an empty
        // string.
        if (mContext == null || THUiKitCheckUtil.checkNull(mParams.text)) {
            Log.e(TAG, "show: context is null or text is empty");
            return;
        }
        // Toasts are built on the application context so they do not hold a reference to the
        // caller's activity.
        Application application = (Application) mContext.getApplicationContext();
        // A strategy takes over completely: the previous toast is not cancelled and the duration
        // mapping below is skipped.
        if (mParams.strategy != null) {
            mParams.strategy.showToast(application, mParams);
            return;
        }
        if (sCurrentToast != null) {
            sCurrentToast.cancel();
        }
        Toast toast;
        if (mUseToastFrame) {
            toast = new SystemToast(application);
            // A style from the params wins; otherwise a new ToastStyle builds the view.
            IToastStyle<?> style = mParams.style != null ? mParams.style : new ToastStyle();
            toast.setView(style.createView(application, mParams));
            // Gravity and offsets are applied only in frame mode; the plain system toast keeps its
            // default position.
            toast.setGravity(mParams.gravity, mParams.xOffset, mParams.yOffset);
        } else {
            toast = Toast.makeText(application, mParams.text, Toast.LENGTH_SHORT);
        }
        // Only 1 means long; 0 and every other value give a short toast.
        toast.setDuration(mParams.duration == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        // Stored before showing so the next call can cancel this one.
        sCurrentToast = toast;
        toast.show();
    }

    public static class THToastBuilder {
        private final Context mContext;
        private final ToastParams mParams = new ToastParams();
        /**
         * The framed UiKit style is the default until useToastFrame(false) is called.
         */
        private boolean mUseToastFrame = true;

        THToastBuilder(Context context, String text) {
            mContext = context;
            mParams.text = text;
        }

        /** 图标字体文字（uikit_icon_*） */
        public THToastBuilder toastIcon(String icon) {
            mParams.icon = icon;
            return this;
        }

        /** 第二行补充文字 */
        public THToastBuilder toastAdditionalText(String additionalText) {
            mParams.additionalText = additionalText;
            return this;
        }

        /** 0 短，1 长 */
        public THToastBuilder duration(int duration) {
            mParams.duration = duration;
            return this;
        }

        /** 显示位置，如 Gravity.TOP | Gravity.CENTER_HORIZONTAL，默认居中 */
        public THToastBuilder gravity(int gravity) {
            mParams.gravity = gravity;
            return this;
        }

        /** 是否用 UiKit 的吐司框样式，默认是 */
        public THToastBuilder useToastFrame(boolean useToastFrame) {
            mUseToastFrame = useToastFrame;
            return this;
        }

        public THToast build() {
            return new THToast(this);
        }
    }
}
