/*
 * Dismisses the given dialog when the observed lifecycle owner is destroyed, but only if the
 * dialog is still showing, so a dialog already dismissed is left alone.
 */
package cn.DorteMex.weidget.base;

import android.app.Dialog;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public class THDesignLifecycleObserver implements DefaultLifecycleObserver {

    private Dialog mDialog;

    public THDesignLifecycleObserver(Dialog dialog) {
        mDialog = dialog;
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
    }

}
