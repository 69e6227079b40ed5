/*
 * The contract a scanner offers a scan screen. intScan creates the scan view for an activity, in
 * two variants, one of which also takes a Rect. The on* methods are forwarded from the matching
 * activity lifecycle callbacks.
 */
package com.dortemex.mpos.scan;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;

import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.ml.scan.HmsScan;

/** What a scan screen asks of its scanner (the HMS scan view's life and results). */
public interface IScAction {

    RemoteView intScan(Bundle savedInstanceState, Activity activity, Rect rect, Scanner.ScannerType scannerType);

    RemoteView intScan(Bundle savedInstanceState, Activity activity, Scanner.ScannerType scannerType);

    /**
     * Receives the decoded HmsScan result.
     */
    void handleDecode(HmsScan obj);

    boolean getFlashStatus();

    void showFlash();

    void pauseScan();

    void resumeScan();

    /**
     * Returns the RemoteView that intScan created.
     */
    RemoteView getScannerView();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
