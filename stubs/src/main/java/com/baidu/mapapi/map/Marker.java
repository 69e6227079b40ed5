package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's Marker: a marker overlay. */
public class Marker extends Overlay {
    Marker(MarkerOptions options) {
        super(options);
    }
}
