/*
 * Adds logging to a scanner's decode result. It keeps the parent's handling and logs afterwards:
 * an error when no result came, else the code format.
 */
package com.dortemex.android.platform.scancode.huawei;

import com.dortemex.android.lib.util.log.LogUtil;
import com.huawei.hms.ml.scan.HmsScan;

/**
 * A {@link Scanner} that records each decode (its format and whether it gave a code) in the log.
 */
public abstract class ScannerWithEventTrack extends Scanner {

    @Override
    public void handleDecode(HmsScan obj) {
        // The parent runs first, so logging never changes what listeners receive.
        super.handleDecode(obj);
        if (obj == null) {
            LogUtil.e("ScannerWithEventTrack", "scan_decode_failed");
        } else {
            LogUtil.i("ScannerWithEventTrack", "scan_decode format=" + obj.getScanType());
        }
    }
}
