package com.baidu.mapapi.map;

import android.content.Context;

/** Stand-in for the Baidu map SDK's TextureMapView (a MapView drawn on a texture). */
public class TextureMapView extends MapView {
    public TextureMapView(Context context) {
        super(context);
    }
}
