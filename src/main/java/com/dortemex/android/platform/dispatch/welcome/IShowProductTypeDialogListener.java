/*
 * Single hook that shows the product-type dialog for a reception, given the car and owner as
 * string maps and an offer sheet id.
 */
package com.dortemex.android.platform.dispatch.welcome;

import android.app.Activity;

import java.util.Map;

/**
 * Shows the product-type (adaptation) dialog for a reception.
 */
public interface IShowProductTypeDialogListener {
    void onShowProductTypeDialog(Activity activity, String receiveId, String entranceType, int offerSheetId, Map<String, String> car, Map<String, String> owner);
}
