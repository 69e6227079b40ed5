package com.dortemex.android.platform.widget;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.dortemex.android.lib.util.DensityUtils;

/**
 * 悬浮球布局
 *
 */
public class HoverButtonLayout extends RelativeLayout {

    private ImageView iv_icon;

    private Context mContext;

    private float startY;

    private boolean isShowFlb = true;

    private float distance;

    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable showRunnable = this::showFlb;

    private TextView tv_unread_count;

    private long upTime;

    public HoverButtonLayout(Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates the child views. The icon, listener and badge methods
     * dereference them.
     */
    public HoverButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();

    }

    public HoverButtonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.platform_widget_layout_hover_button, this);
        iv_icon = findViewById(R.id.iv_icon);
        tv_unread_count = findViewById(R.id.tv_unread_count);
    }

    public void initButtonListener(OnClickListener listener) {
        iv_icon.setOnClickListener(listener);
    }

    public HoverButtonLayout initIcon(@DrawableRes int src, @DrawableRes int bgRes) {
        iv_icon.setImageResource(src);
        iv_icon.setBackgroundResource(bgRes);
        iv_icon.setScaleType(ImageView.ScaleType.CENTER);
        return this;
    }

    /**
     * This overload leaves the background as it is. setElevation exists only from API 21.
     */
    public HoverButtonLayout initIcon(@DrawableRes int src) {
        iv_icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            iv_icon.setElevation(0);
        }
        iv_icon.setImageResource(src);
        return this;
    }

    /**
     * This is a boolean overload that maps to VISIBLE or GONE and returns this for chaining.
     */
    public HoverButtonLayout setVisibility(boolean visibility) {
        setVisibility(visibility ? VISIBLE : GONE);
        return this;
    }

    public void setQplUnRead(int unReadCount) {
        // A count of 0 or less hides the badge. For example, 5 shows "5" and 150 shows "99+".
        if (unReadCount > 0) {
            tv_unread_count.setVisibility(View.VISIBLE);
            tv_unread_count.setText(unReadCount > 99 ? "99+" : String.valueOf(unReadCount));
        } else {
            tv_unread_count.setVisibility(View.GONE);
        }
    }

    /**
     * The host forwards its touch events here. A vertical drag of more than 10 px hides the ball,
     * and lifting the finger schedules its return after 1500 ms.
     */
    public void setDispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press within 1500 ms of the last lift-off cancels the return that lift-off
                // scheduled. upTime is set only when the ball was hidden at lift-off.
                if (System.currentTimeMillis() - upTime < 1500) {
                    handler.removeCallbacks(showRunnable);
                }
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float offsetY = Math.abs(startY - ev.getY());
                if (offsetY > 10 && isShowFlb) {
                    hideFlb();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!isShowFlb) {
                    upTime = System.currentTimeMillis();
                    handler.postDelayed(showRunnable, 1500);
                }
                break;
        }

    }

    private void hideFlb() {
        if (distance == 0) {
            int rightMargin = DensityUtils.dip2px(12);
            // The right margin is read only if the params are RelativeLayout.LayoutParams;
            // otherwise 12 dp is used.
            if (getLayoutParams() instanceof LayoutParams) {
                rightMargin = ((LayoutParams) getLayoutParams()).rightMargin;
            }
            // For example, a width of 120 px and a margin of 36 px give 96 px, which slides half
            // the ball past the right edge.
            distance = (getMeasuredWidth() >> 1) + rightMargin;//隐藏掉一半
        }
        isShowFlb = false;
        TranslateAnimation translateAnimation = new TranslateAnimation(0, distance, 0, 0);
        translateAnimation.setDuration(300);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.5f);
        alphaAnimation.setDuration(300);
        AnimationSet animationSet = new AnimationSet(true);
        // fillAfter keeps the shifted, faded frame after the animation. The layout bounds do not
        // move.
        animationSet.setFillAfter(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        startAnimation(animationSet);
    }

    private void showFlb() {
        isShowFlb = true;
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
