/*
 * Single no-argument hook; what a cancel does to the request is up to the implementer.
 */
package com.dortemex.android.platform.network.service;

/**
 * Told when the user cancels a request's loading dialog.
 */
public interface OnDialogCancelListener {
    void onCancel();
}
