/*
 * Single-method callback that receives the dismissed dialog itself as its argument.
 */
package com.dortemex.android.lib.dialog.base;

/** Told when a BaseDialog is dismissed (dismiss() or dismissAlways()). */
public interface OnDismissListener {

    void onDismiss(BaseDialog dialog);
}
