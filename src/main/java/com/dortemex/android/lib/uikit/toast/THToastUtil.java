/*
 * Shortcuts for the common toasts: plain text, success icon, fail icon, and a long two-line fail
 * toast. Each builds a THToast with the matching icon string and shows it at once.
 */
package com.dortemex.android.lib.uikit.toast;

import android.content.Context;

import com.dortemex.android.lib.uikit.R;

/**
 * 常用吐司：纯文字、成功图标、失败图标（短/长）。
 */
public class THToastUtil {

    /**
     * Created eagerly; the class holds no state, so the single instance can be shared freely.
     */
    private static final THToastUtil INSTANCE = new THToastUtil();

    private THToastUtil() {
    }

    public static THToastUtil getInstance() {
        return INSTANCE;
    }

    public void showTHToast(Context context, String text) {
        // No null guard here; THToast.show itself logs and returns when the context is null.
        THToast.builder(context, text).build().show();
    }

    public void showSuccessIconTHToast(Context context, String text) {
        // Checked first because context.getString would fail on a null context before show could
        // reject it.
        if (context == null) {
            return;
        }
        THToast.builder(context, text)
                .toastIcon(context.getString(R.string.uikit_icon_mianxing_gouxuan))
                .build().show();
    }

    public void showFailIconTHToast(Context context, String text) {
        if (context == null) {
            return;
        }
        THToast.builder(context, text)
                .toastIcon(context.getString(R.string.uikit_icon_mianxing_jinggao))
                .build().show();
    }

    /** 失败图标、两行文字、长时长 */
    public void showFailIconTHLongToast(Context context, String text, String additionalText) {
        if (context == null) {
            return;
        }
        // duration(1) selects the long toast length in THToast.show.
        THToast.builder(context, text)
                .toastIcon(context.getString(R.string.uikit_icon_mianxing_jinggao))
                .toastAdditionalText(additionalText)
                .duration(1)
                .build().show();
    }
}
