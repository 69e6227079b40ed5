/*
 * Turns on nested scrolling at construction and forwards every scroll change to at most one
 * listener, passing itself as the view. Setting a new listener replaces the old one, and null
 * stops the forwarding.
 */
package com.dortemex.rn.packages.ReactNestedScrollView;

import android.content.Context;
import android.view.View;

import com.facebook.react.views.scroll.ReactScrollView;

/**
 * A React scroll view that takes part in nested scrolling and reports its scroll changes to one
 * listener (SearchBindScrollView moves its headers with it).
 */
public class ReactNestedScrollView extends ReactScrollView {

    public interface OnReactScrollChangeListener {
        void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    private OnReactScrollChangeListener mScrollChangeListener;

    public ReactNestedScrollView(Context context) {
        super(context);
        // Enabled in the constructor, so every instance can join nested scrolling without a prop.
        setNestedScrollingEnabled(true);
    }

    public void setOnReactScrollChangeListener(OnReactScrollChangeListener listener) {
        mScrollChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        // The base class handles the change first, then the listener receives the new and old
        // offsets.
        super.onScrollChanged(x, y, oldX, oldY);
        if (mScrollChangeListener != null) {
            mScrollChangeListener.onScrollChange(this, x, y, oldX, oldY);
        }
    }
}
