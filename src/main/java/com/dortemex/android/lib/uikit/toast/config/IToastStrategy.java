/*
 * Pluggable display for toasts: when one is set in the params, THToast passes it the application
 * and params and does nothing else.
 */
package com.dortemex.android.lib.uikit.toast.config;

import android.app.Application;

import com.dortemex.android.lib.uikit.toast.ToastParams;

/**
 * 吐司显示策略：负责把参数显示出来。未设置时 THToast 用系统 Toast 显示。
 */
public interface IToastStrategy {

    void showToast(Application application, ToastParams params);
}
