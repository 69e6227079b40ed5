/*
 * Wraps a Scan Kit RemoteView. intScan builds the view with bitmap return, an optional bounding
 * box and formats chosen from ScannerType, then registers a result callback. When a code is
 * decoded, the callback pauses continuous scanning and reports the text and bitmap to the
 * handleDecode hook and to any ScannerResult listener. The Activity lifecycle methods are
 * forwarded to the view; the flash and pause methods need intScan to have run first, because
 * remoteView is null until then.
 */
package com.dortemex.android.platform.scancode.huawei;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.ml.scan.HmsScan;
import com.dortemex.android.lib.util.log.LogUtil;

public class Scanner implements IScAction {
    protected Activity activity;
    private RemoteView remoteView;
    protected boolean isPaused;
    /**
     * Optional listener; when it is null, results only reach handleDecode.
     */
    protected ScannerResult scannerResult;

    public void setScannerResult(ScannerResult scannerResult) {
        this.scannerResult = scannerResult;
    }

    /**
     * 扫码类型。ALL 支持全部类型的码
     */
    public enum ScannerType {
        ALL(0),
        QRCODE(HmsScan.QRCODE_SCAN_TYPE),
        BARCODE(HmsScan.CODABAR_SCAN_TYPE),
        ;
        private final int scanType;

        ScannerType(int scanType) {
            this.scanType = scanType;
        }

        public int getScanType() {
            return scanType;
        }
    }

    @Override
    public RemoteView intScan(Bundle savedInstanceState, Activity activity, Rect rect, ScannerType scannerType) {
        this.activity = activity;
        RemoteView.Builder builder = new RemoteView.Builder().setContext(activity);//第一步
        // Makes results carry the frame that getOriginalBitmap reads in the callback.
        builder.enableReturnBitmap();
        if (rect != null) {
            builder = builder.setBoundingBox(rect);//第二步
        }
        // Formats are chosen by comparing the enum, not through getScanType; a null scannerType
        // matches no branch and sets no format.
        if (scannerType == ScannerType.ALL) {
            builder.setFormat(0);//第三步
        } else if (scannerType == ScannerType.QRCODE) {
            builder.setFormat(HmsScan.QRCODE_SCAN_TYPE);
        } else if (scannerType == ScannerType.BARCODE) {
            builder.setFormat(HmsScan.CODABAR_SCAN_TYPE);
            builder.setFormat(HmsScan.CODE39_SCAN_TYPE, HmsScan.CODABAR_SCAN_TYPE, HmsScan.CODE128_SCAN_TYPE);
        }
        remoteView = builder.build();//第四步
        remoteView.onCreate(savedInstanceState);//第五步

        remoteView.setOnResultCallback(scans -> {//第六步

            try {
                LogUtil.e("Gina", "remoteView.setOnResultCallback   ");
                //Check the result.
                if (scans != null && scans.length > 0 && scans[0] != null && !TextUtils.isEmpty(scans[0].getOriginalValue())) {
                    HmsScan obj = scans[0];
                    // Paused before delivery, so the same code is not reported again while it is
                    // handled; resumeScan or onResume restarts scanning.
                    pauseScan();
                    handleDecode(obj);
                    Bitmap bitmap = obj.getOriginalBitmap();
                    LogUtil.e("Gina", "remoteView.bitmap   = " + bitmap);
                    if (scannerResult != null) {
                        scannerResult.handleDecode(obj.getOriginalValue(), bitmap);
                    }
                }
            } catch (Exception e){
                // On any exception, both receivers get null values, so a null text signals a
                // failed decode; if handleDecode(obj) already ran, it is then called again with
                // null.
                e.printStackTrace();
                handleDecode(null);
                if (scannerResult != null) {
                    scannerResult.handleDecode(null, null);
                }
            }


        });
        return remoteView;
    }

    @Override
    public RemoteView intScan(Bundle savedInstanceState, Activity activity, ScannerType scannerType) {
        // No bounding box is set on the builder.
        return intScan(savedInstanceState, activity, null, scannerType);
    }

    @Override
    public void handleDecode(HmsScan obj) {

    }

    @Override
    public boolean getFlashStatus() {
        // Throws NullPointerException if intScan has not run yet.
        return remoteView.getLightStatus();
    }

    @Override
    public void showFlash() {
        remoteView.switchLight();
    }

    @Override
    public void pauseScan() {
        // The flag lets onResume restart continuous scanning later.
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
     * Activity生命周期函数
     */
    @Override
    public void onStart() {
        // Lifecycle calls that arrive before intScan are skipped rather than failing.
        if (getScannerView() != null) {
            getScannerView().onStart();
        }
    }

    @Override
    public void onResume() {
        if (getScannerView() != null) {
            getScannerView().onResume();
            // After pauseScan, returning to the foreground also restarts continuous scanning.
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
}
