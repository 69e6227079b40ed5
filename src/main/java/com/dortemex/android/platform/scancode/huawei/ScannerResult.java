/*
 * Callback contract for a finished scan, taking the decoded text and its source picture together.
 */
package com.dortemex.android.platform.scancode.huawei;

import android.graphics.Bitmap;

/**
 * Gets the code a {@link Scanner} decoded, with the picture it was read from; both are null when
 * decoding failed.
 */
public interface ScannerResult {
    void handleDecode(String result, Bitmap bitmap);
}
