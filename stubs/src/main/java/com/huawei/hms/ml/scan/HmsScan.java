// Stand-in for Huawei HMS Scan Kit (com.huawei.hms:scan), which no public registry serves:
// a decoded code with its format, the picture it came from, its corner points and border, and the
// zoom the scanner asks for (1.0: none). Called members only.
package com.huawei.hms.ml.scan;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

public class HmsScan {
    public static final int QRCODE_SCAN_TYPE = 1;
    public static final int AZTEC_SCAN_TYPE = 1 << 1;
    public static final int CODE39_SCAN_TYPE = 1 << 2;
    public static final int DATAMATRIX_SCAN_TYPE = 1 << 3;
    public static final int PDF417_SCAN_TYPE = 1 << 4;
    public static final int CODE93_SCAN_TYPE = 1 << 5;
    public static final int CODE128_SCAN_TYPE = 1 << 6;
    public static final int EAN13_SCAN_TYPE = 1 << 7;
    public static final int EAN8_SCAN_TYPE = 1 << 8;
    public static final int ITF14_SCAN_TYPE = 1 << 9;
    public static final int UPCCODE_A_SCAN_TYPE = 1 << 10;
    public static final int UPCCODE_E_SCAN_TYPE = 1 << 11;
    public static final int CODABAR_SCAN_TYPE = 1 << 12;

    private final String originalValue;
    private final int scanType;
    private final Bitmap originalBitmap;
    private final Point[] cornerPoints;

    public HmsScan(String originalValue, int scanType, Bitmap originalBitmap) {
        this(originalValue, scanType, originalBitmap, new Point[0]);
    }

    public HmsScan(String originalValue, int scanType, Bitmap originalBitmap, Point[] cornerPoints) {
        this.originalValue = originalValue;
        this.scanType = scanType;
        this.originalBitmap = originalBitmap;
        this.cornerPoints = cornerPoints;
    }

    public Point[] getCornerPoints() {
        return cornerPoints;
    }

    /** the box around the corner points, null when there are none */
    public Rect getBorderRect() {
        if (cornerPoints.length == 0) {
            return null;
        }
        Rect rect = new Rect(cornerPoints[0].x, cornerPoints[0].y, cornerPoints[0].x, cornerPoints[0].y);
        for (Point point : cornerPoints) {
            rect.union(point.x, point.y);
        }
        return rect;
    }

    /**
     * Always 1.0 in this stub; Scan Kit returns a larger value when it wants the camera zoomed in
     * on a small code, so zoom handling never triggers here.
     */
    public double getZoomValue() {
        return 1.0;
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
