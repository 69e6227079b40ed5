/*
 * Contract that a THDesignBasePopupDialog calls to build its content and pass on lifecycle events.
 * The dialog is first handed over with initPopupDialog, then asked for a content view, which is
 * then given to onViewCreated; the activity's resume and pause are then forwarded.
 */
package cn.DorteMex.weidget.popup;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.DorteMex.weidget.THDesignBasePopupDialog;

/**
 * Supplies and drives the content of a THDesignBasePopupDialog. onCreateView returns the content
 * view (not attached); a null content closes the popup at once.
 */
public interface PopupBuildContract {

    /**
     * Gives the implementation the dialog it belongs to, so it can close or adjust it later.
     */
    void initPopupDialog(THDesignBasePopupDialog popupDialog);

    View onCreateView(Context context, LayoutInflater inflater, ViewGroup rootView);

    void onViewCreated(View view);

    /**
     * Receives the hosting activity's resume; onPause receives its pause.
     */
    void onResume(Activity activity);

    void onPause(Activity activity);
}
