// Stand-in for Huawei HMS Scan Kit (com.huawei.hms:scan), which no public registry serves:
// a decoded code with its format and the picture it came from. Called members only.
package com.huawei.hms.ml.scan;

import android.graphics.Bitmap;

public class HmsScan {
    public static final int QRCODE_SCAN_TYPE = 1;
    public static final int CODE39_SCAN_TYPE = 1 << 2;
    public static final int CODE128_SCAN_TYPE = 1 << 6;
    public static final int CODABAR_SCAN_TYPE = 1 << 12;

    private final String originalValue;
    private final int scanType;
    private final Bitmap originalBitmap;

    public HmsScan(String originalValue, int scanType, Bitmap originalBitmap) {
        this.originalValue = originalValue;
        this.scanType = scanType;
        this.originalBitmap = originalBitmap;
    }

    public String getOriginalValue() {
        return originalValue;
    }

    /** the text shown for the code; a plain code shows its value as it is */
    public String getShowResult() {
        return originalValue;
    }

    public int getScanType() {
        return scanType;
    }

    public Bitmap getOriginalBitmap() {
        return originalBitmap;
    }
}
