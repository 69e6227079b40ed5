/*
 * Callback contract for location results converted from the SDK and for the SDK's diagnostic
 * messages.
 */
package com.dortemex.android.lib.location;

public interface IThLocationListener {
    public void onReceiveLocation(Location location);    //地址回调，定位结果
    public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage);
}
