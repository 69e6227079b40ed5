/*
 * Keeps at most one car-plate push dialog on screen through a single static PushDialog shared by
 * all callers. Showing builds a fresh CarPlateDispatchPushView and closes any dialog still
 * showing. It then builds a new dialog, offset 48 down, that does not auto-dismiss. Exceptions
 * while showing are logged and swallowed, so callers never see them.
 */
package com.dortemex.android.business.base.toptips;

import android.app.Activity;

import com.dortemex.android.lib.uikit.push.dialog.PushDialog;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.platform.dispatch.listener.IDispatchNotResultCallback;
import com.dortemex.android.platform.dispatch.listener.IDispatchOneResultCallback;

public class CarPlatePushViewHelper {
    /**
     * Set to null after each dismiss here, so a later show builds a new dialog; a non-null dialog
     * that is no longer showing is reused as it is.
     */
    private static PushDialog CarPlateDispatchPushDialog;

    public static void showCarPlatePushView(Activity activity, String carPlate) {
        showCarPlatePushView(activity, carPlate, null, null);
    }

    public static void showCarPlatePushView(Activity activity, String carPlate,
                                            IDispatchOneResultCallback<String> goUserCallBack, IDispatchNotResultCallback goEditCallBack) {
        try {
            if (activity == null) {
                LogUtil.e("CarPlatePushViewHelper - showCarPlatePushView - activity is null.");
                return;
            }
            CarPlateDispatchPushView carPlateDispatchPushView = new CarPlateDispatchPushView(activity);
            // setData must come before show, because setData is what lays out and wires the view's
            // buttons.
            carPlateDispatchPushView.setData(carPlate, goUserCallBack, goEditCallBack);
            if (CarPlateDispatchPushDialog != null && CarPlateDispatchPushDialog.isShowing()) {
                CarPlateDispatchPushDialog.dismiss();
                CarPlateDispatchPushDialog = null;
            }
            if (CarPlateDispatchPushDialog == null) {
                CarPlateDispatchPushDialog = PushDialog.builder()
                        .setOffsetY(48)
                        .setNeedAutoDismiss(false)
                        .build();
            }
            CarPlateDispatchPushDialog.show(activity, carPlateDispatchPushView);

        } catch (Exception exception) {
            exception.printStackTrace();
            LogUtil.e("CarPlatePushViewHelper - showCarPlatePushView - " + exception.getMessage());
        }
    }

    /**
     * Does nothing when no dialog is held.
     */
    public static void dismissPushViewDialog() {
        if (CarPlateDispatchPushDialog != null) {
            CarPlateDispatchPushDialog.dismiss();
            CarPlateDispatchPushDialog = null;
        }
    }
}
