package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's Overlay: an overlay added to a map, with the options it came from. */
public class Overlay {
    private final OverlayOptions mOptions;

    Overlay(OverlayOptions options) {
        mOptions = options;
    }

    public OverlayOptions getOptions() {
        return mOptions;
    }
}
