/*
 * Opens the check-car screens when the shared pages ask for them through the platform's main
 * dispatch. The construction-order and photo-preview screens receive the caller's bundle whole and
 * are started for a result, so the calling activity gets onActivityResult with the same
 * requestCode. The report screen is started plainly with named extras built from the arguments,
 * and it sends nothing back.
 */
package com.talvivia.init;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dortemex.android.business.web.main.h5.ConstructionOrderH5Activity;
import com.dortemex.android.business.web.main.h5.PreCheckDetailActivityV2;
import com.dortemex.android.business.web.tool.OnlineCheckAbnormalPicPreviewActivity;
import com.dortemex.android.platform.dispatch.main.IMainDispatch;

/**
 * The screens that the check-car pages open through IMainDispatch: the construction-order H5 page,
 * the abnormal-photo preview and the pre-check report.
 */
public class MainDispatchImpl implements IMainDispatch {

    /** this app has no battery-code (XDC) capture screen; its callers skip the scan on null */
    @Override
    public Class<?> getMipcaActivityCaptureClass() {
        return null;
    }

    @Override
    public String getMipcaActivityCaptureScanXDCTag() {
        // This tag is returned whether or not a capture class exists.
        return "scanXDC";
    }

    @Override
    public void goConstructionOrderH5Activity(Activity activity, Bundle bundle, int requestCode) {
        // The caller's bundle is copied into the intent as it stands, so the page reads whatever
        // keys the caller chose.
        activity.startActivityForResult(new Intent(activity, ConstructionOrderH5Activity.class).putExtras(bundle), requestCode);
    }

    @Override
    public void goOnlineCheckAbnormalPicPreviewActivity(Activity activity, Bundle bundle, int requestCode) {
        activity.startActivityForResult(new Intent(activity, OnlineCheckAbnormalPicPreviewActivity.class).putExtras(bundle), requestCode);
    }

    /** the report page reads the check as paramId and shows a finished check as normal (read-only) */
    @Override
    public void goPreCheckDetailActivityV2Activity(Activity activity, String checkId, String recId, boolean fromTakeSendCar, boolean isDone, boolean isNewTask) {
        // recId travels as receiveId and fromTakeSendCar under its own name. Because this is
        // startActivity, no result comes back to the caller.
        activity.startActivity(new Intent(activity, PreCheckDetailActivityV2.class)
                .putExtra("paramId", checkId)
                .putExtra("receiveId", recId)
                .putExtra("fromTakeSendCar", fromTakeSendCar)
                .putExtra("isNormal", isDone));
    }
}
