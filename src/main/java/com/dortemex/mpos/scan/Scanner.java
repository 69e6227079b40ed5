/*
 * Wraps an HMS scan kit RemoteView. intScan builds the view with an optional bounding box and a
 * format set chosen by ScannerType, calls its onCreate, and registers a result callback. On the
 * first non-empty decoded value, the callback pauses continuous scanning and then passes the
 * HmsScan to the handleDecode hook and the raw string to the optional ScannerResult listener; if
 * an exception is thrown there, both receive null. The lifecycle methods forward to the view once
 * it exists, while the flash and pause/resume methods use it without a null check, so intScan must
 * run first.
 */
package com.dortemex.mpos.scan;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.ml.scan.HmsScan;

/**
 * 华为扫码工具
 ***/
public class Scanner implements IScAction {
    /**
     * Set by pauseScan and cleared by resumeScan; onResume reads it to decide whether to restart
     * continuous scanning.
     */
    protected boolean isPaused;

    protected Activity activity;
    private RemoteView remoteView;
    protected ScannerResult scannerResult;

    public void setScannerResult(ScannerResult scannerResult) {
        this.scannerResult = scannerResult;
    }

    /**
     * A null rect leaves the builder's default scan area in place. A null scanType matches no
     * branch, so no format is set.
     */
    @Override
    public RemoteView intScan(Bundle savedInstanceState, Activity activity, Rect rect, ScannerType scanType) {
        this.activity = activity;
        RemoteView.Builder builder = new RemoteView.Builder().setContext(activity);
        if (rect != null) {
            builder = builder.setBoundingBox(rect);
        }

        if (scanType == ScannerType.ALL) {
            builder.setFormat(0);
        } else if (scanType == ScannerType.QRCODE) {
            builder.setFormat(HmsScan.QRCODE_SCAN_TYPE);
        } else if (scanType == ScannerType.BARCODE) {
            builder.setFormat(HmsScan.CODABAR_SCAN_TYPE);
            // For BARCODE, this second call lists Code 39, Codabar and Code 128.
            builder.setFormat(HmsScan.CODE39_SCAN_TYPE, HmsScan.CODABAR_SCAN_TYPE, HmsScan.CODE128_SCAN_TYPE);
        }
        // Instantiate the RemoteView object.
        remoteView = builder.build();
        // When creating an activity, call the onCreate method of the remoteView object.
        remoteView.onCreate(savedInstanceState);
        // Set the scanning result callback.
        remoteView.setOnResultCallback(new OnResultCallback() {
            @Override
            public void onResult(HmsScan[] results) {
                //Check the result.
                try {
                    // Only the first result is examined; an empty value is ignored and scanning
                    // keeps running.
                    if (results != null && results.length > 0) {
                        HmsScan hmsScan = results[0];
                        if (hmsScan != null && !TextUtils.isEmpty(hmsScan.getOriginalValue())) {
                            // Scanning is paused before either handler runs, so a handler that
                            // wants another scan must call resumeScan.
                            pauseScan();
                            handleDecode(hmsScan);
                            if (scannerResult != null) {
                                scannerResult.handleDecode(hmsScan.getOriginalValue());
                            }
                        }
                    }
                } catch (Exception e) {
                    // On failure, the hook and the listener both receive null, so each must accept
                    // a null value.
                    e.printStackTrace();
                    handleDecode(null);
                    if (scannerResult != null) {
                        scannerResult.handleDecode(null);
                    }
                }

            }
        });
        return remoteView;
    }

    /**
     * Empty hook for subclasses. It receives the decoded HmsScan, or null when handling a result
     * failed.
     */
    @Override
    public void handleDecode(HmsScan obj) {

    }

    @Override
    public RemoteView intScan(Bundle savedInstanceState, Activity activity, ScannerType scanType) {
        // Delegates with a null rect, so no bounding box is applied.
        return intScan(savedInstanceState, activity, null, scanType);

    }

    /***闪光灯状态*/
    @Override
    public boolean getFlashStatus() {
        return remoteView.getLightStatus();
    }

    @Override
    public void showFlash() {
        remoteView.switchLight();
    }

    @Override
    public void pauseScan() {
        isPaused = true;
        remoteView.pauseContinuouslyScan();
    }

    @Override
    public void resumeScan() {
        isPaused = false;
        remoteView.resumeContinuouslyScan();
    }

    @Override
    public RemoteView getScannerView() {
        return remoteView;
    }

    /**
     * This and the other lifecycle forwards do nothing until intScan has created the view.
     */
    @Override
    public void onStart() {
        if (getScannerView() != null) {
            getScannerView().onStart();
        }
    }

    @Override
    public void onResume() {
        if (getScannerView() != null) {
            getScannerView().onResume();
            // After a decode paused scanning, resuming also restarts continuous scanning.
            if (isPaused) {
                getScannerView().resumeContinuouslyScan();
            }
        }
    }

    @Override
    public void onPause() {
        if (getScannerView() != null) {
            getScannerView().onPause();
        }
    }


    @Override
    public void onDestroy() {
        if (getScannerView() != null) {
            getScannerView().onDestroy();
        }

    }

    @Override
    public void onStop() {
        if (getScannerView() != null) {
            getScannerView().onStop();
        }
    }

    /**
     * Each constant carries a format value, but intScan compares the constants directly and never
     * reads getScanType. BARCODE holds only the Codabar value, while intScan requests three
     * formats for it.
     */
    public enum ScannerType {
        ALL(0), QRCODE(HmsScan.QRCODE_SCAN_TYPE),
        BARCODE(HmsScan.CODABAR_SCAN_TYPE);

        private int scanType;

        ScannerType(int scanType) {
            this.scanType = scanType;
        }

        public int getScanType() {
            return scanType;
        }

    }

}
