/*
 * Because the callback is registered on the Application, it hears about every activity in the app,
 * so it compares each destroyed activity with the dialog's owner. It fires at most once: after it
 * handles the owner it removes itself, which also drops the Application's reference to it and,
 * through mDialog, to the dialog.
 */
package com.dortemex.android.lib.uikit.dialog;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 弹框所属 Activity 销毁时关闭弹框（避免窗口泄漏），并注销自身。
 */
public class THBaseDialogActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private final THBaseDialog mDialog;

    public THBaseDialogActivityLifecycleCallbacks(THBaseDialog dialog) {
        mDialog = dialog;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Compared by identity; if no owner activity was set on the dialog, getOwnerActivity
        // returns null, nothing ever matches, and the callback stays registered.
        if (mDialog.getOwnerActivity() != activity) {
            return;
        }
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Unregistering happens even when the dialog was already dismissed, so a closed dialog
        // does not keep the callback alive.
        activity.getApplication().unregisterActivityLifecycleCallbacks(this);
    }

    /**
     * The remaining callbacks are required by the interface and do nothing.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
