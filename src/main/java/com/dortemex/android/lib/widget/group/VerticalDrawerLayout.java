/*
 * Stacks its children as a FrameLayout does and treats the last one as a drawer, kept above the
 * top by its own height. The open flag is shared by the layout pass and the two animation methods.
 * Each layout hides a closed drawer again, and openDrawerView and closeDrawer animate translationY
 * over 250 ms. With fewer than two children there is no drawer and these methods do nothing.
 */
package com.dortemex.android.lib.widget.group;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A drawer that drops down from the top: its last child is the drawer, hidden above the layout
 * until openDrawerView() slides it in; closeDrawer() slides it back.
 */
public class VerticalDrawerLayout extends FrameLayout {

    private boolean open;

    public VerticalDrawerLayout(Context context) {
        super(context);
    }

    public VerticalDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View drawer = drawer();
        // Applied again on every layout so a closed drawer whose height changed stays fully
        // hidden; an open drawer is left where it is.
        if (drawer != null && !open && drawer.getAnimation() == null) {
            drawer.setTranslationY(-drawer.getHeight());
        }
    }

    public boolean isDrawerOpen() {
        return open;
    }

    public void openDrawerView() {
        View drawer = drawer();
        if (drawer != null) {
            open = true;
            drawer.animate().translationY(0).setDuration(250).start();
        }
    }

    public void closeDrawer() {
        View drawer = drawer();
        if (drawer != null) {
            open = false;
            drawer.animate().translationY(-drawer.getHeight()).setDuration(250).start();
        }
    }

    private View drawer() {
        // Needs at least two children so that the first stays as content; with three children, the
        // third is the drawer.
        return getChildCount() > 1 ? getChildAt(getChildCount() - 1) : null;
    }
}
