/*
 * A button that, once clicked, runs the caller's click listener, then disables itself and counts
 * down once a second, showing the seconds left through a format string. When the count runs out,
 * or is forced to stop, it gets its earlier text back and is enabled again. The wrapper set in
 * init is the view's real listener, and the public setter only stores the caller's listener for
 * that wrapper to call. A single Runnable reposts itself every second and shares mCurCountDownTime
 * with start and stop.
 */
package com.dortemex.android.platform.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * 计时按钮
 *
 */

public class CountDownButton extends AppCompatButton {


    private String mCountDownFormat = "接收短信大约需要%s秒";

    private int mCountDownSumTime = 60;

    private int mCurCountDownTime = 0;

    /**
     * Text color while disabled; field initializers run before the constructor body, so init can
     * already read it.
     */
    private int mDisenableColor = 0xff979797; //禁用颜色

    private static final int POST_DELAYED_TIME = 1000;

    private OnClickListener mOnClickListener;

    private String mOriginalText;

    public CountDownButton(Context context) {
        super(context);
        init();
    }

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CountDownButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The enabled color is whatever text color the view had when built, so a later
        // setTextColor call replaces this whole selector.
        int colors[] = {mDisenableColor, getCurrentTextColor()};
        int[][] states = {
                {-android.R.attr.state_enabled},
                {android.R.attr.state_enabled}
        };
        ColorStateList colorStateList = new ColorStateList(states, colors);
        setTextColor(colorStateList);

        // Order in the wrapper: caller's listener first, then the countdown, then the analytics
        // click event.
        super.setOnClickListener(view -> {
            if (null != mOnClickListener) {
                mOnClickListener.onClick(view);
            }
            startCountDown();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    public void startCountDown() {
        setEnabled(false);
        // Read before the countdown text replaces it, so stopCountDown can restore it.
        mOriginalText = getText().toString();
        mCurCountDownTime = mCountDownSumTime;
        setText(String.format(mCountDownFormat,mCurCountDownTime));
        postDelayed(mDelayedRunnable, POST_DELAYED_TIME);

    }

    public void forceStopCountDown() {
        // Removing the queued tick first keeps it from writing countdown text over the restored
        // text.
        removeCallbacks(mDelayedRunnable);
        mCurCountDownTime = 0;
        stopCountDown();
    }

    private void stopCountDown(){
        setText(mOriginalText);
        setEnabled(true);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        mOnClickListener = l;
    }

    private Runnable mDelayedRunnable = new Runnable() {
        @Override
        public void run() {
            // Ticks run from the sum down to 0 and the tick after that restores the button, so
            // with 60 the text shows 60 through 0 and the button returns after about 61 seconds.
            if(mCurCountDownTime == 0) {
                stopCountDown();
            }else {
                mCurCountDownTime--;
                setText(String.format(mCountDownFormat,mCurCountDownTime));
                postDelayed(this, POST_DELAYED_TIME);
            }
        }
    };

}
