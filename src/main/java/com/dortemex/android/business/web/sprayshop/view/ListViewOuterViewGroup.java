/*
 * Slides this layout sideways between a shown position at x=0 and a hidden one where only 40dp
 * stays on screen, in response to horizontal swipes. onInterceptTouchEvent takes the gesture away
 * from the children once horizontal travel beats vertical travel and reaches the touch slop.
 * onTouchEvent then picks the direction and calls hideDotView or showDotView, which animate the
 * "x" property for 500ms. Both touch methods share beginX/beginY/endX/endY. isAniming keeps a
 * second animation from starting while one runs, and isShowImgTypeName records the last requested
 * state.
 */
package com.dortemex.android.business.web.sprayshop.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.dortemex.android.lib.util.DensityUtils;
import com.dortemex.android.lib.util.log.LogUtil;

/**
 * 可左右滑动收起/展开的容器
 */
public class ListViewOuterViewGroup extends LinearLayout {
    //划走后 多少dp显示
    private int width40dp;
    /**
     * Built lazily on first show/hide, with the hidden x taken from getWidth() at that moment,
     * then reused for every later run.
     */
    ObjectAnimator showAnim;
    ObjectAnimator hideAnim;
    float beginX;
    float beginY;
    float endX;
    float endY;
    private int minMove;//最小值
    private boolean isShowImgTypeName = true;
    /**
     * Set just before an animation starts and cleared in onAnimationEnd; while it is true,
     * show/hide requests only update isShowImgTypeName.
     */
    boolean isAniming = false;

    public ListViewOuterViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // The system touch slop is the minimum horizontal distance, in pixels, that counts as a
        // swipe.
        minMove = configuration.getScaledTouchSlop();
        width40dp = DensityUtils.dip2px(40);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // getAction() is compared unmasked, so pointer actions that carry an index fall through to
        // the default branch and go to the superclass.
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                beginX = ev.getX();
                beginY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                endX = ev.getX();
                endY = ev.getY();
                // For example, with a slop of 24, a down at (100,200) and a move to (60,210) give
                // dx 40 > dy 10 and 40 >= 24. Returning true then routes the rest of the gesture
                // to onTouchEvent.
                if (Math.abs(beginX - endX) > Math.abs(beginY - endY)
                        && Math.abs(beginX - endX) >= minMove) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Moves the start point to the last move position, so the next gesture's first
                // distance is not measured from a stale down point.
                beginX = endX;
                beginY = endY;
                break;
            default: {
                return super.onInterceptTouchEvent(ev);
            }
        }


        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                beginX = event.getX();
                beginY = event.getY();
                // Claiming the down lets this view receive the following moves when no child took
                // the touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                endX = event.getX();
                endY = event.getY();
                if (Math.abs(beginX - endX) > Math.abs(beginY - endY)
                        && Math.abs(beginX - endX) >= minMove) {
                    if (beginX - endX >= minMove) {
                        LogUtil.i("Group  onTouchEvent MOVE  左滑 处理");
                        // With width 600 and 40dp = 120px, the hidden x is -480. At x <= -480
                        // (already hidden) or x > 0, the start point is just moved forward and no
                        // animation runs.
                        if (getX() <= -getWidth() + width40dp || getX() > 0) {
                            beginX = endX;
                            beginY = endY;
                        } else {
                            hideDotView();
                        }
                        return true;
                    } else if (endX - beginX >= minMove) {
                        LogUtil.i("Group  onTouchEvent MOVE  右滑 处理");
                        // The right-swipe bounds differ from the left-swipe ones: x exactly at the
                        // hidden position (-480) still allows showing, while x >= 0 (already
                        // shown) only moves the start point.
                        if (getX() < -getWidth() + width40dp || getX() >= 0) {
                            beginX = endX;
                            beginY = endY;
                        } else {
                            showDotView();
                        }

                        return true;
                    }
                } else {
                    // Vertical or too-short moves are declined so the gesture can reach other
                    // handlers.
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beginX = endX;
                beginY = endY;
                return true;
            default: {
            }
        }
        return super.onTouchEvent(event);
    }

    public boolean isShowImgTypeName() {
        return isShowImgTypeName;
    }

    public void setShowImgTypeName(boolean showImgTypeName) {
        isShowImgTypeName = showImgTypeName;
    }

    /**
     * The flag is set even when an animation is already running and this call does nothing else.
     * The animation always starts from the hidden x, whatever the current position.
     */
    public void showDotView() {
        isShowImgTypeName = true;
        if (showAnim == null) {
            showAnim = ObjectAnimator.ofFloat(this, "x", -getWidth() + width40dp, 0);
        }
        if (!isAniming) {
            AnimatorSet set = new AnimatorSet();
            set.play(showAnim);
            set.setDuration(500);
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Only the end callback resets the guard; the other listener methods are
                    // empty.
                    if (isAniming)
                        isAniming = false;
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            isAniming = true;
            set.start();
        }
    }

    /**
     * Mirrors showDotView: sets the flag to false and animates from x=0 to the hidden x.
     */
    public void hideDotView() {
        isShowImgTypeName = false;
        if (hideAnim == null) {
            hideAnim = ObjectAnimator.ofFloat(this, "x", 0, -getWidth() + width40dp);
        }
        if (!isAniming) {
            AnimatorSet set = new AnimatorSet();
            set.play(hideAnim);
            set.setDuration(500);
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (isAniming)
                        isAniming = false;
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            isAniming = true;
            set.start();
        }
    }


}
