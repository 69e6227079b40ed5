package com.baidu.location;

/** Stand-in for Baidu's location callback (com.baidu.location), which no registry serves. */
public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);

    public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
    }
}
