/*
 * Watches every global layout of its window and turns the height hidden below the visible frame
 * into a show or hide state. The listener is told only when that state changes. The layout
 * listener is added on attach and removed on detach. lastState survives both, so after a re-attach
 * only a real change is reported.
 */
package com.dortemex.android.lib.widget.group.frameLayout;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Tells when the soft keyboard opens (KEYBOARD_STATE_SHOW) or closes (KEYBOARD_STATE_HIDE), judged
 * from the visible part of the window: the keyboard is open while more than a quarter of the screen
 * is covered.
 */
public class KeyboardListenFrameLayout extends FrameLayout {

    public static final int KEYBOARD_STATE_SHOW = -3;
    public static final int KEYBOARD_STATE_HIDE = -2;
    public static final int KEYBOARD_STATE_INIT = -1;

    public interface OnKeyboardStateChangedListener {
        void onKeyboardStateChanged(int state);
    }

    private OnKeyboardStateChangedListener listener;
    /**
     * Starts as INIT so the first check always counts as a change; after that it only holds SHOW
     * or HIDE.
     */
    private int lastState = KEYBOARD_STATE_INIT;
    /**
     * Kept in a field so the instance removed on detach is the same one added on attach; each
     * evaluation of this::check would make a new object.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = this::check;

    public KeyboardListenFrameLayout(Context context) {
        super(context);
    }

    public KeyboardListenFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyboardStateChangedListener(OnKeyboardStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        super.onDetachedFromWindow();
    }

    private void check() {
        Rect visible = new Rect();
        getWindowVisibleDisplayFrame(visible);
        int screenHeight = getRootView().getHeight();
        // The root has no height before its first layout, and comparing against it then would
        // report a false state.
        if (screenHeight == 0) {
            return;
        }
        // The covered height is the root height minus the visible bottom. With a 2000 px root and
        // the frame ending at 1200, 800 is above 500, so the state is SHOW.
        int state = screenHeight - visible.bottom > screenHeight / 4 ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE;
        if (state != lastState) {
            boolean first = lastState == KEYBOARD_STATE_INIT;
            lastState = state;
            // A HIDE seen first is only the starting state, not a closing keyboard, so it is
            // stored but not reported; a first SHOW is reported.
            if (listener != null && !(first && state == KEYBOARD_STATE_HIDE)) {
                listener.onKeyboardStateChanged(state);
            }
        }
    }
}
