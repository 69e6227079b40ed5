/*
 * Contract of a scan-kit wrapper that an activity drives. intScan sets up the RemoteView and must
 * come before the other calls. The activity then forwards each lifecycle callback to the matching
 * method. Decoded HmsScan results reach handleDecode, and pause and resume control scanning
 * without tearing down the view.
 */
package com.dortemex.android.platform.scancode.huawei;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;

import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.ml.scan.HmsScan;

/**
 * What a scan-kit wrapper does: set up the scan view, follow the page's lifecycle, pause and
 * resume scanning, the flash, and take a decoded code.
 */
public interface IScAction {

    RemoteView intScan(Bundle savedInstanceState, Activity activity, Rect rect, Scanner.ScannerType scannerType);

    RemoteView intScan(Bundle savedInstanceState, Activity activity, Scanner.ScannerType scannerType);

    void handleDecode(HmsScan obj);

    boolean getFlashStatus();

    void showFlash();

    void pauseScan();

    void resumeScan();

    RemoteView getScannerView();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
