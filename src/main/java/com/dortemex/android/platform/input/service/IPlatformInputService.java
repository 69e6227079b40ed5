/*
 * Service contract that opens any activity from a router URL with a request code.
 */
package com.dortemex.android.platform.input.service;

import android.app.Activity;

import com.dortemex.android.lib.util.service.THServiceInterfaceDeclare;

@THServiceInterfaceDeclare
public interface IPlatformInputService {
    void goAnyActivityByRouterUrl(Activity context, String url, int requestCode);
}
