/*
 * Contract by which library modules reach screens that live in the app module. It offers the scan
 * page as a class plus a tag for its XDC scan. It also has entries that start the H5 construction
 * order, abnormal picture preview and pre-check detail screens.
 */
package com.dortemex.android.platform.dispatch.main;

import android.app.Activity;
import android.os.Bundle;

/**
 * Screens of the app module opened from the libraries.
 */
public interface IMainDispatch {

    Class<?> getMipcaActivityCaptureClass();

    String getMipcaActivityCaptureScanXDCTag();

    void goConstructionOrderH5Activity(Activity activity, Bundle bundle, int requestCode);

    void goOnlineCheckAbnormalPicPreviewActivity(Activity activity, Bundle bundle, int requestCode);

    void goPreCheckDetailActivityV2Activity(Activity activity, String checkId, String recId, boolean fromTakeSendCar, boolean isDone, boolean isNewTask);
}
