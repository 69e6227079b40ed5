package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's OverlayOptions: the description of one overlay to add. */
public abstract class OverlayOptions {
}
