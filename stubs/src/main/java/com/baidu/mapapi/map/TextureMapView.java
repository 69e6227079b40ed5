// Stand-in for com.baidu.mapapi.map.TextureMapView (Baidu map SDK, not served): a plain empty view
// with the map view's life-cycle calls; no map is drawn.
package com.baidu.mapapi.map;

import android.content.Context;
import android.widget.FrameLayout;

public class TextureMapView extends FrameLayout {
    public TextureMapView(Context context) {
        super(context);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        removeAllViews();
    }
}
