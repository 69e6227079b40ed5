/*
 * Lets THDialog drive either carrier through one reference: THDialog calls setData before show,
 * then dismiss and isShowing act on that carrier.
 */
package com.dortemex.android.lib.uikit.dialog;

import android.app.Activity;

/**
 * THDialog 的两种载体（THBaseDialog、THBaseDialogFragment）的共同接口。
 */
public interface ITHDialog {

    void setData(THDialog.THDialogBuilder thDialogBuilder);

    void show(Activity activity);

    void dismiss();

    boolean isShowing();
}
