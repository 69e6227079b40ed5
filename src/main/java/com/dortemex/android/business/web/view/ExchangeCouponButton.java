/*
 * Draggable floating button added directly to the activity's WindowManager as an 80 dp square
 * application window, starting hidden at 10 dp from the left and 80 dp from the top. Touch
 * handling separates a tap from a drag: small moves are swallowed, larger ones move the window
 * with the finger. On release a drag snaps the window to the nearer side edge, while a tap calls
 * the ExchangeClick callback. show and hide only toggle visibility; destory also removes the
 * window. The touch fields and isScroll carry state between the events of one gesture.
 */
package com.dortemex.android.business.web.view;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.dortemex.android.business.web.main.h5.R;
import com.dortemex.android.lib.util.DensityUtils;

public class ExchangeCouponButton extends RelativeLayout {

    /**
     * Direction codes for updateViewPosition(int); autoView only ever passes LEFT or RIGHT.
     */
    private static final int LEFT = 0;
    private static final int RIGHT = 1;

    private static final int TOP = 3;
    private static final int BUTTOM = 4;
    private Activity mActivity;
    private WindowManager wm;
    private WindowManager.LayoutParams wmParams;
    /**
     * Touch point inside the view at ACTION_DOWN; subtracting it from the raw screen point keeps
     * the same spot of the button under the finger while dragging.
     */
    private float mTouchStartX;
    private float mTouchStartY;
    private float x;
    private float y;
    private int screenWidth;
    private int screenHeight;
    /**
     * Side of the square window in pixels (80 dp), reused for the drag threshold and the
     * right-edge position.
     */
    private int dpi;
    private ExchangeClick mExchangeClick;
    /**
     * Becomes true once a gesture moves past the threshold, and is reset on ACTION_UP.
     */
    private boolean isScroll;

    public interface ExchangeClick {
        /**
         * 兑换券
         */
        void OnClickExchangeCoupons();
    }

    public ExchangeCouponButton(Activity context, ExchangeClick exchangeClick) {
        super(context);
        this.mActivity = context;
        this.mExchangeClick = exchangeClick;
        //LayoutInflater: 从其他的布局上去实例化一个布局
        LayoutInflater.from(context).inflate(R.layout.layout_exchange_gift, this);
        setProperty();
    }


    //定义全局属性
    private void setProperty() {

        wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        dpi = DensityUtils.dip2px(80);// 80 的单位是 dp
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();

        wmParams = new WindowManager.LayoutParams();
        /**
         * 设置window 的type
         */
        wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        /**
         * 设置图片格式
         */
        wmParams.format = 1; //
        wmParams.gravity = Gravity.TOP | Gravity.LEFT;
        /**
         * 设置浮动窗口的不可聚焦
         */
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        /**
         * 设置窗口大小。 宽高都是像素
         */
        wmParams.width = dpi; //
        wmParams.height = dpi; //
        /**
         * 设置窗口初始位置
         */
        wmParams.x = DensityUtils.dip2px(10); //  这里貌似是以像素来讲的，
        wmParams.y = DensityUtils.dip2px(80); //

        // The window is attached at construction, so each instance holds a window until destory
        // removes it.
        wm.addView(ExchangeCouponButton.this, wmParams);

        hide();

    }

    public void show() {
        // Returns early when the view is already shown.
        if (isShown()) {
            return;
        }
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void destory() {
        hide();
        wm.removeViewImmediate(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw screen coordinates are kept in fields so that updateViewPosition() can read them.
        x = event.getRawX();
        y = event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:

                if (isScroll) {
                    updateViewPosition();
                } else {
                    // Threshold is a third of the button size; if dip2px(80) gives 240, moves of
                    // up to 80 px on both axes still count as a tap.
                    if (Math.abs(mTouchStartX - event.getX()) > (dpi / 3) || Math.abs(mTouchStartY - event.getY()) > (dpi / 3)) {
                        updateViewPosition();
                    } else {
                        // Returning here before isScroll is set keeps the gesture a tap and leaves
                        // the window in place.
                        return true;
                    }
                }
                // After the threshold is passed once, later moves follow the finger without
                // checking again.
                isScroll = true;
                break;
            case MotionEvent.ACTION_UP:
                if (isScroll) {
                    autoView();
                } else {
                    mExchangeClick.OnClickExchangeCoupons();
                }
                isScroll = false;
                // Clears the gesture state so the next ACTION_DOWN starts fresh.
                mTouchStartX = mTouchStartY = 0;
                break;
        }
        return true;
    }

    /**
     * 自动贴边
     */
    private void autoView() {
        int[] location = new int[2];
        this.getLocationOnScreen(location);
        // Compares the left edge with half the screen minus half the button, which is the same as
        // comparing the two centres; with a width of 1080 and a button of 240, x=400 snaps left
        // and x=500 snaps right.
        if (location[0] < screenWidth / 2 - getWidth() / 2) {
            updateViewPosition(LEFT);
        } else {
            updateViewPosition(RIGHT);
        }
    }

    private void updateViewPosition(int direction) {
        switch (direction) {
            case LEFT:
                wmParams.x = DensityUtils.dip2px(10);
                break;

            case RIGHT:
                // Leaves the same 10 dp margin on the right as LEFT leaves on the left.
                wmParams.x = screenWidth - dpi - DensityUtils.dip2px(10);
                break;
            case BUTTOM:
                wmParams.y = screenHeight - dpi - DensityUtils.dip2px(80);
                break;
            case TOP:
                wmParams.y = DensityUtils.dip2px(80);
            default:
                break;
        }
        wm.updateViewLayout(this, wmParams);
    }

    private void updateViewPosition() {
        wmParams.x = (int) (x - mTouchStartX);
        // The window top is also shifted up by a twenty-fifth of the screen height, e.g. 80 px on
        // a 2000 px screen.
        wmParams.y = (int) (y - mTouchStartY - screenHeight / 25);
        wm.updateViewLayout(this, wmParams);
    }
}
