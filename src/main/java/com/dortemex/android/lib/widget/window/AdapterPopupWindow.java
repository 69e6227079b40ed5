/*
 * Wraps PopupWindow so that show and dismiss print and swallow any RuntimeException from the
 * framework instead of letting it reach the caller.
 */
package com.dortemex.android.lib.widget.window;

import android.view.View;
import android.widget.PopupWindow;

/**
 * A PopupWindow that can be shown over any window: a failure to show (the anchor's window already
 * gone) is dropped rather than crashing.
 */
public class AdapterPopupWindow extends PopupWindow {

    public AdapterPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        try {
            super.showAtLocation(parent, gravity, x, y);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            // Dismiss is guarded the same way, so calling it during teardown never lets a
            // RuntimeException out.
            super.dismiss();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
