/*
 * An image view that slides partly out to the right and fades to half opacity while a vertical
 * drag is under way, then slides back 1.5 seconds after the finger lifts. Touch events arrive
 * through setDispatchTouchEvent rather than the view's own touch handling. isShowFlb tracks
 * whether the view is shown or hidden, and a main-thread handler holds the delayed return so a new
 * touch can cancel it.
 */
package com.dortemex.android.platform.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import androidx.appcompat.widget.AppCompatImageView;

import com.dortemex.android.lib.util.DensityUtils;

/**
 * 浮球
 *
 */
public class FloatImageView extends AppCompatImageView {

    /**
     * Y of the last ACTION_DOWN, the reference point for the drag test.
     */
    private float startY;

    /**
     * Slide distance in pixels, computed on the first hide and reused by every later hide and
     * show.
     */
    private float distance;

    private boolean isShowFlb=true;

    private Handler handler=new Handler(Looper.getMainLooper());

    private Runnable showRunnable=this::showflb;

    public FloatImageView(Context context) {
        super(context);
    }

    public FloatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDispatchTouchEvent(MotionEvent ev) {
        // Only down, move and up are acted on; any other action is ignored.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                if (!isShowFlb) {
                    // A new touch before the delayed return fires keeps the view hidden.
                    handler.removeCallbacks(showRunnable);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float offsetY = Math.abs(startY - ev.getY());
                // More than 10 pixels of vertical movement in either direction hides the view,
                // once per gesture, since isShowFlb then turns false.
                if (offsetY > 10 && isShowFlb) {
                    hideflb();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!isShowFlb) {
                    handler.postDelayed(showRunnable,1500);
                }
                break;
        }

    }

    private void hideflb() {
        if (distance == 0) {
            // Half the measured width plus 6dp: with a 100 px width and dip2px(6) giving 18, the
            // view moves 68 px. Before layout the width is 0, so only the 6dp part is used, and
            // that value stays cached.
            distance = (getMeasuredWidth() >> 1) + DensityUtils.dip2px(6);//隐藏掉一半
        }
        isShowFlb = false;
        TranslateAnimation translateAnimation = new TranslateAnimation(0, distance, 0, 0);
        translateAnimation.setDuration(300);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.5f);
        alphaAnimation.setDuration(300);
        AnimationSet animationSet = new AnimationSet(true);
        // Fill-after keeps the moved, faded look after the 300 ms animation ends, because the
        // view's laid-out position itself never changes.
        animationSet.setFillAfter(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        startAnimation(animationSet);
    }

    private void showflb() {
        isShowFlb = true;
        // Starts from the cached distance, so it exactly reverses the hide back to the laid-out
        // position.
        TranslateAnimation translateAnimation = new TranslateAnimation(distance, 0, 0, 0);
        translateAnimation.setDuration(300);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1);
        alphaAnimation.setDuration(300);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setFillAfter(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        startAnimation(animationSet);
    }
}
