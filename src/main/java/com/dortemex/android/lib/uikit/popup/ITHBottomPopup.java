/*
 * Shared contract of both bottom popup hosts, so callers can pass a builder with setData, then
 * show, dismiss and query either one the same way.
 */
package com.dortemex.android.lib.uikit.popup;

import android.app.Activity;

/**
 * 底部弹层的两种载体（THBottomPopupDialog、THBottomPopupDialogFragment）的共同接口。
 */
public interface ITHBottomPopup {

    void setData(THBottomPopup.THBottomPopupBuilder builder);

    void show(Activity activity);

    void dismiss();

    boolean isShowing();
}
