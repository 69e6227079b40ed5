/*
 * Adds no behaviour to ReactViewGroup, only a distinct view type.
 */
package com.dortemex.tti.view;

import android.content.Context;

import com.facebook.react.views.view.ReactViewGroup;

public class TtiWrapView extends ReactViewGroup {

    public TtiWrapView(Context context) {
        super(context);
    }
}
