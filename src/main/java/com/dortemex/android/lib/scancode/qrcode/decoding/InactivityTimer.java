/*
 * Subclasses the barcode scanner's inactivity timer unchanged, passing the activity straight to
 * its constructor, so the QR scanner gets the same behaviour.
 */
package com.dortemex.android.lib.scancode.qrcode.decoding;

import android.app.Activity;

/**
 * 二维码扫码页的无操作计时，与条码扫码页相同（5 分钟无操作关闭页面）。
 */
public class InactivityTimer extends com.dortemex.android.lib.scancode.barcode.InactivityTimer {

    public InactivityTimer(Activity activity) {
        super(activity);
    }
}
