/*
 * Closes a push dialog when its activity is destroyed, then unregisters itself. The owner activity
 * is taken from the IPushDialog, either as a Dialog's owner activity or as a Fragment's activity.
 * The instance must be registered on the Application before that activity is destroyed.
 */
package com.dortemex.android.lib.uikit.push.dialog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * 推送弹框所属 Activity 销毁时关闭弹框，并注销自身。
 */
public class PushDialogActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private final IPushDialog mDialog;

    public PushDialogActivityLifecycleCallbacks(IPushDialog dialog) {
        mDialog = dialog;
    }

    /**
     * Returns null when the dialog is neither a Dialog nor a Fragment, or when neither one reports
     * an activity.
     */
    private Activity ownerActivity() {
        if (mDialog instanceof Dialog) {
            return ((Dialog) mDialog).getOwnerActivity();
        }
        if (mDialog instanceof Fragment) {
            return ((Fragment) mDialog).getActivity();
        }
        return null;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Activity owner = ownerActivity();
        // When an owner is known, only its destruction counts; with no owner, the first activity
        // destroyed triggers the close.
        if (owner != null && owner != activity) {
            return;
        }
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Runs whether or not the dialog was showing, so the callback, and the dialog it holds,
        // are released after a single use.
        activity.getApplication().unregisterActivityLifecycleCallbacks(this);
    }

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
