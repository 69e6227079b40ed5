/*
 * Implemented by the app and set through EwSdkBuilder.setEwRouter. The context passed in is the
 * one to start the page from.
 */
package cn.DorteMex.ew.http;

import android.content.Context;

/**
 * Opens the page an EW uri names (EWSDK.jumpTargetUI).
 */
public interface EWRouter {
    void actRouter(Context context, String uri);
}
