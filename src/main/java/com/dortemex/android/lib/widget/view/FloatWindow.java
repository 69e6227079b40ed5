/*
 * The constructor inflates the subclass's layout and measures it, then places the window at two
 * thirds of the screen height on the chosen side. It posts the add to the activity's decor view.
 * After that every touch reaches onTouchEvent: a down records the start, and a move past the touch
 * slop drags the window through moveActionListener. On release, a tap calls onClick and a drag
 * snaps to the nearer edge and calls both attach methods for that side.
 */
package com.dortemex.android.lib.widget.view;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A button floating over an activity in a window of its own, added as soon as it is made (once the
 * activity's window is ready). It can be dragged; when let go it sticks to the nearer side
 * (attachToLeft / attachToRight, with its position); a tap without a drag is onClick. Subclasses
 * give the layout and the starting side.
 */
public abstract class FloatWindow extends FrameLayout {

    public enum Location {
        LEFT,
        RIGHT
    }

    protected WindowManager mWindowManager;
    protected WindowManager.LayoutParams mLayoutParams;
    private final int touchSlop;
    private float downRawX;
    private float downRawY;
    private int downX;
    private int downY;
    private boolean dragged;

    public FloatWindow(Activity activity) {
        super(activity);
        // getLayoutId and initLocation run inside this constructor, before a subclass's own fields
        // are set, so they must not depend on them.
        LayoutInflater.from(activity).inflate(getLayoutId(), this, true);
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        mWindowManager = activity.getWindowManager();
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        mLayoutParams = new WindowManager.LayoutParams();
        mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        mLayoutParams.format = PixelFormat.RGBA_8888;
        // NOT_FOCUSABLE keeps key input and the keyboard with the activity; NOT_TOUCH_MODAL sends
        // touches outside the button to the window behind.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mLayoutParams.gravity = Gravity.START | Gravity.TOP;
        mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Measured before adding so its width is known when placing it flush with the right edge.
        measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        boolean left = initLocation() == Location.LEFT;
        mLayoutParams.x = left ? 0 : screenWidth - getMeasuredWidth();
        mLayoutParams.y = screenHeight * 2 / 3;
        View decor = activity.getWindow().getDecorView();
        // Posted because the decor's window token exists only once the activity's window is
        // attached. The check skips a finishing activity and a view that is already added.
        decor.post(() -> {
            if (activity.isFinishing() || getParent() != null) {
                return;
            }
            mLayoutParams.token = decor.getWindowToken();
            // A failed add, such as one with a bad token, is caught and only logged. The view then
            // has no parent, so moveActionListener changes only the stored position.
            try {
                mWindowManager.addView(this, mLayoutParams);
                if (left) {
                    attachToLeft(this);
                    attachToLeft(this, mLayoutParams.x, mLayoutParams.y);
                } else {
                    attachToRight(this);
                    attachToRight(this, mLayoutParams.x, mLayoutParams.y);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        });
    }

    protected abstract int getLayoutId();

    protected abstract Location initLocation();

    protected abstract void attachToLeft(View view);

    protected abstract void attachToLeft(View view, int x, int y);

    protected abstract void attachToRight(View view);

    protected abstract void attachToRight(View view, int x, int y);

    protected abstract void onClick(View view);

    /** The window moved to (x, y) while dragged. */
    protected void moveActionListener(int x, int y) {
        // The position is stored even before the window is added, and sent to the window manager
        // only while it is attached.
        mLayoutParams.x = x;
        mLayoutParams.y = y;
        if (getParent() != null) {
            mWindowManager.updateViewLayout(this, mLayoutParams);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taking every event means the layout's children never get touches; all taps come through
        // onClick.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the window moves under the finger, so
                // view-relative coordinates would shift with it.
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = mLayoutParams.x;
                downY = mLayoutParams.y;
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // Once past the slop, the drag stays on even if the finger returns near the start.
                // With a slop of 16 px, a 10 px move still counts as a tap.
                if (dragged || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    dragged = true;
                    moveActionListener(downX + (int) dx, downY + (int) dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    onClick(this);
                    return true;
                }
                int screenWidth = getResources().getDisplayMetrics().widthPixels;
                // Snaps by the button's centre. On a 1080 px screen, a 100 px button at x 400 has
                // its centre at 450 < 540 and goes to x 0; otherwise it would go to 980.
                if (mLayoutParams.x + getWidth() / 2 < screenWidth / 2) {
                    moveActionListener(0, mLayoutParams.y);
                    attachToLeft(this);
                    attachToLeft(this, mLayoutParams.x, mLayoutParams.y);
                } else {
                    moveActionListener(screenWidth - getWidth(), mLayoutParams.y);
                    attachToRight(this);
                    attachToRight(this, mLayoutParams.x, mLayoutParams.y);
                }
                return true;
            // Cancel and other actions go to FrameLayout, so a cancelled drag leaves the window
            // where it was, without snapping.
            default:
                return super.onTouchEvent(event);
        }
    }
}
