/*
 * Chainable holder of start-up settings: a scan span defaulting to 5000, a listener and a debug
 * flag, with each setter returning this.
 */
package com.dortemex.android.lib.location;

public class InitParameter {
    int scanSpan = 5000;

    boolean keepLive;

    boolean isDebug;

    public InitParameter setScanSpan(int scanSpan){
        this.scanSpan = scanSpan;
        return this;
    }

    IThLocationListener listener;

    public InitParameter setListener(IThLocationListener listener){
        this.listener = listener;
        return this;
    }

    public InitParameter setDebug(boolean debug){
        isDebug = debug;
        return this;
    }


}
