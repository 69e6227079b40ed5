/*
 * Lists the sources a scan screen can be opened from, plus NONE.
 */
package com.dortemex.android.lib.scancode.barcode;

/**
 * 扫码页的来源。
 */
public enum IntentSource {
    NATIVE_APP_INTENT,
    PRODUCT_SEARCH_LINK,
    ZXING_LINK,
    NONE
}
