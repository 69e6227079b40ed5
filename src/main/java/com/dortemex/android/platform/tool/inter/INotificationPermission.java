/*
 * Contract for showing a notification permission request dialog on a given activity.
 */
package com.dortemex.android.platform.tool.inter;

import android.app.Activity;

public interface INotificationPermission {

    void showRequestDialog(final Activity activity);
}
