/*
 * Builds the toast's content view from its params; THToast uses it only in frame mode.
 */
package com.dortemex.android.lib.uikit.toast.config;

import android.content.Context;
import android.view.View;

import com.dortemex.android.lib.uikit.toast.ToastParams;

/**
 * 吐司视图样式：按参数生成吐司内容 view。
 */
public interface IToastStyle<V extends View> {

    V createView(Context context, ToastParams toastParams);
}
