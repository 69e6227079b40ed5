/*
 * Floating window view that shows an image button, opens a router URL when tapped, and can be
 * closed through a preference flag. The host forwards touch events to setDispatchTouchEvent. A
 * vertical move of more than 10 pixels slides the button part-way off toward its docked side and
 * fades it, and lifting the finger posts showRunnable to slide it back after 1500 ms. isShowFlb
 * records whether the button is fully shown, and isAlignLeft, set by the attach callbacks, picks
 * the slide direction. showCompleteViewNow cancels pending work and resets the button at once.
 */
package com.dortemex.android.business.base.toolkit.feedview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.R;
import com.dortemex.android.business.base.router.RouterHelper;
import com.dortemex.android.lib.imageloader.ImageLoaderUtils;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.GlobalHandler;
import com.dortemex.android.lib.util.PreferenceUtil;
import com.dortemex.android.lib.widget.view.FloatWindow;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;

import java.lang.ref.WeakReference;

/**
 * 可拖动浮窗View，滑动时向吸附一侧半隐藏并变透明，停止滑动后恢复显示
 */
public class ZQFloatView extends FloatWindow {


    /**
     * This is a shared global handler, so showRunnable must be removed in destroyFloatView to keep
     * it from running after the view is gone.
     */
    private Handler handler = GlobalHandler.getHandler();
    /**
     * Starts true and becomes false while the button is slid out. This keeps every MOVE event from
     * restarting the hide animation.
     */
    private boolean isShowFlb = true;                //是否浮窗处于显示状态
    private boolean isAlignLeft;                     //是否浮窗在左边显示
    private float startY;
    private LinearLayout ll_lzfbv_float_button;
    /**
     * Holds the Activity weakly, so each use must check get() for null.
     */
    private final WeakReference<Activity> mActivity;
    private String mImgUrl;
    private String mJumpUrl;
    private String mPageCode;
    private String mFloatViewFLag;

    /**
     * The jump URL comes before the image URL in the arguments. floatViewFlag is used as a
     * preference key when the view is closed.
     */
    public ZQFloatView(Activity activity, String getJumpUrl, String getUrl, String pageCode, String floatViewFlag) {
        super(activity);
        mActivity = new WeakReference<>(activity);
        mImgUrl = getUrl;
        mJumpUrl = getJumpUrl;
        mPageCode = pageCode;
        mFloatViewFLag = floatViewFlag;
        // initView runs after the fields are assigned because it reads mImgUrl.
        initView();
    }


    /**
     * 初始化视图
     */
    private void initView(){
        ll_lzfbv_float_button = (LinearLayout) findViewById(R.id.ll_lzfbv_float_button);
        ImageView iv_lzfbv_image = (ImageView) findViewById(R.id.iv_lzfbv_image);
        // The image is loaded only when CheckNull accepts the URL; otherwise the layout's own
        // image stays.
        if (CheckNull.checkNotNull(mImgUrl)) {
            ImageLoaderUtils.INSTANCE.displayImgWithPlaceHolder(iv_lzfbv_image, mImgUrl, R.drawable.uikit_placeholder_zhuque);
        }

        findViewById(R.id.tv_lzfbv_close).setOnClickListener(v -> {
            SensorBuryData.trackClickElement("click_suspended_frame_close", mPageCode, "", "clickElement");
            hideView();
            // Closing stores false under the flag key, and only when both the Activity and the key
            // are present.
            if (mActivity.get() != null && CheckNull.checkNotNull(mFloatViewFLag)){
                PreferenceUtil.setBoolean(mActivity.get(), mFloatViewFLag, false);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }


    /**
     * 显示view
     */
    public void showView() {
        // Resets the slide state before becoming visible, so the button never reappears
        // half-hidden.
        showCompleteViewNow();
        setVisibility(View.VISIBLE);

    }

    /**
     * 隐藏view
     */
    public void hideView() {
        setVisibility(View.GONE);
        showCompleteViewNow();
    }

    public void destroyFloatView(){
        // Removes the pending restore first. If the view was never attached (no parent) or the
        // inherited mWindowManager is null, it returns without calling removeViewImmediate.
        handler.removeCallbacks(showRunnable);
        if (mWindowManager == null || this.getParent() == null) {
            return;
        }
        mWindowManager.removeViewImmediate(this);
    }


    /**
     * 触摸事件
     *
     * @param event
     */
    public void setDispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Recording startY here is the reference for the MOVE threshold. Cancelling the
                // pending restore keeps the button hidden while a new gesture starts.
                startY = event.getY();
                if (!isShowFlb) {
                    handler.removeCallbacks(showRunnable);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // 垂直上下滑动时视图透明
                if (Math.abs(startY - event.getY()) > 10) {
                    if (isShowFlb) {
                        if (isAlignLeft) {
                            //左边显示
                            hideLeftFlb();
                        } else {
                            //右边显示
                            hideRightFlb();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                //抬起后延迟取消透明
                if (!isShowFlb) {
                    // If another DOWN arrives within the 1500 ms, its removeCallbacks cancels this
                    // restore.
                    handler.postDelayed(showRunnable, 1500);
                }
                break;
            default:
                break;
        }
    }


    /**
     * 向右侧移出并变透明
     */
    private void hideRightFlb() {
        // Slides by ANIMATOR_DISTANCE on X and fades to 0.6 alpha over DURATION ms. The state
        // flips to hidden immediately, not when the animation ends.
        mOutAnimatorSet = new AnimatorSet();
        mOutAnimatorSet.setDuration(DURATION);
        mOutAnimatorSet.playTogether(
                ObjectAnimator.ofFloat(ll_lzfbv_float_button, "translationX", 0, ANIMATOR_DISTANCE),
                ObjectAnimator.ofFloat(ll_lzfbv_float_button, "alpha", 1, 0.6f)
        );
        mOutAnimatorSet.start();
        isShowFlb = false;
    }

    private final int DURATION = 300;
    private AnimatorSet mOutAnimatorSet;
    /**
     * dp2px runs once per instance when the field is initialized. Both hide paths and both restore
     * paths use this same offset.
     */
    private final int ANIMATOR_DISTANCE = THUiKitDensityUtil.dp2px(66);
    private AnimatorSet mInAnimatorSet;

    /**
     * 向左侧移出并变透明
     */
    private void hideLeftFlb() {
        mOutAnimatorSet = new AnimatorSet();
        mOutAnimatorSet.setDuration(DURATION);
        mOutAnimatorSet.playTogether(
                ObjectAnimator.ofFloat(ll_lzfbv_float_button, "translationX", 0, -ANIMATOR_DISTANCE),
                ObjectAnimator.ofFloat(ll_lzfbv_float_button, "alpha", 1, 0.6f)
        );
        mOutAnimatorSet.start();
        isShowFlb = false;
    }


    /**
     * Animates from the off-screen offset back to 0 and from alpha 0.6 to 1, mirrored for the
     * docked side. It does not check isShowFlb itself; setDispatchTouchEvent posts it only while
     * the button is hidden.
     */
    public void showCompleteView() {
        if (!isAlignLeft) {
            //右边显示，从右侧移回
            mInAnimatorSet = new AnimatorSet();
            mInAnimatorSet.setDuration(DURATION);
            mInAnimatorSet.playTogether(
                    ObjectAnimator.ofFloat(ll_lzfbv_float_button, "translationX", ANIMATOR_DISTANCE, 0),
                    ObjectAnimator.ofFloat(ll_lzfbv_float_button, "alpha", 0.6f, 1)
            );
        } else {
            //左边显示，从左侧移回
            mInAnimatorSet = new AnimatorSet();
            mInAnimatorSet.setDuration(DURATION);
            mInAnimatorSet.playTogether(
                    ObjectAnimator.ofFloat(ll_lzfbv_float_button, "translationX", -ANIMATOR_DISTANCE, 0),
                    ObjectAnimator.ofFloat(ll_lzfbv_float_button, "alpha", 0.6f, 1)
            );
        }
        mInAnimatorSet.start();
        isShowFlb = true;
    }

    /**
     * 立即显示
     */
    public void showCompleteViewNow() {
        // Does nothing when already shown. Cancelling leaves the properties mid-animation, so
        // translation and alpha are then set explicitly.
        if (!isShowFlb) {
            handler.removeCallbacks(showRunnable);
            if (mInAnimatorSet != null && mInAnimatorSet.isRunning()) {
                mInAnimatorSet.cancel();
                mInAnimatorSet = null;
            }
            if (mOutAnimatorSet != null && mOutAnimatorSet.isRunning()) {
                mOutAnimatorSet.cancel();
                mOutAnimatorSet = null;
            }
            ll_lzfbv_float_button.setTranslationX(0);
            ll_lzfbv_float_button.setAlpha(1);
            isShowFlb = true;
        }
    }

    /**
     * A single Runnable instance is kept so that removeCallbacks matches the exact one that was
     * posted.
     */
    private Runnable showRunnable = this::showCompleteView;


    @Override
    protected int getLayoutId() {
        return R.layout.layout_zq_float_button_view;
    }

    @Override
    protected void moveActionListener(int x, int y) {
        super.moveActionListener(x, y);
        // Dragging the window itself restores the button at once.
        showCompleteViewNow();
    }

    /**
     * The positional attach overloads are empty, so the docking side is tracked only by the
     * one-argument versions.
     */
    @Override
    protected void attachToLeft(View dragView, int locX, int locY) {

    }

    @Override
    protected void attachToLeft(View dragView) {

        isAlignLeft = true;
        // The 16 dp padding goes on the docked edge, left here and right in attachToRight.
        if (ll_lzfbv_float_button != null)
            ll_lzfbv_float_button.setPadding(THUiKitDensityUtil.dp2px(16), 0, 0, 0);
    }

    @Override
    protected void attachToRight(View dragView, int locX, int locY) {

    }

    @Override
    protected void attachToRight(View dragView) {
        isAlignLeft = false;
        if (ll_lzfbv_float_button != null){
            ll_lzfbv_float_button.setPadding(0, 0, THUiKitDensityUtil.dp2px(16), 0);
        }
    }

    @Override
    protected void onClick(View view) {
        // The click is tracked before the null checks, so it is recorded even when the Activity is
        // gone or the URL is empty.
        SensorBuryData.trackClickElement("click_suspended_frame", mPageCode, "jump_to_" + mJumpUrl, "clickElement");
        Activity activity = mActivity.get();
        if (activity != null){
            if (CheckNull.checkNotNull(mJumpUrl)) {
                RouterHelper.goAnyActivityByRouterUrl(mActivity.get(), mJumpUrl);
            }
        }
    }

    @Override
    protected Location initLocation() {
        // Starts docked on the right, which matches isAlignLeft defaulting to false.
        return Location.RIGHT;
    }
}
