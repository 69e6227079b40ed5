/*
 * Makes a frame layout that the user can drag around the screen and that snaps to the left or
 * right screen edge on release. onTouchEvent moves the view by changing its translation, keeping
 * it inside the screen width and inside a vertical band trimmed by offSetTop and offSetBottom, and
 * records in mPosition whether it touches an edge. On release, a short tap without real movement
 * becomes a click, and a drag that ends between the edges starts a 100 ms animation to the nearer
 * side. Subclasses supply attachToLeft and attachToRight, which are called on every release.
 */
package com.dortemex.android.lib.widget.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.dortemex.android.lib.util.ScreenUtils;

abstract public class TrackView extends FrameLayout {

    /**
     * A press held at least this many milliseconds without real movement counts as a cancel, not a
     * click.
     */
    private static final int CANCEL_INTERVAL_DEFAULT = 500;
    /**
     * Duration in milliseconds of the snap animation to an edge.
     */
    private static final int GO_TO_BOUNDARY_INTERVAL_DEFAULT = 100;
    /**
     * Gesture modes: any move event sets MOVE, a release turns a press into CLICK or CANCEL, and
     * NONE is restored after each release.
     */
    private static final int MODE_CANCEL = 100;
    private static final int MODE_CLICK = 101;
    private static final int MODE_MOVE = 102;
    private static final int MODE_NONE = 103;
    /**
     * Horizontal states; FLYING means the view touches neither edge, and only in that state does a
     * release animate it.
     */
    private static final int POSITION_FLYING = 1002;
    private static final int POSITION_LEFT = 1000;
    private static final int POSITION_RIGHT = 1001;
    /**
     * Grab offset of the finger inside the view at the down event, so the view's screen left edge
     * is the raw x minus mDisX.
     */
    private int mDisX;
    private int mDisY;
    private long mDownTime;
    /**
     * Set only when a single move event shifts the view by more than 6 pixels on either axis, so
     * small jitter still counts as a tap.
     */
    private boolean mHasMove;
    /**
     * Raw finger position from the previous event, stored after clamping so the next delta starts
     * from where the view really is.
     */
    private int mLastX;
    private int mLastY;
    private int mMode;
    private int mMoveDx;
    private int mMoveDy;
    private int mPosition;
    /**
     * Screen size is read once, in the constructor.
     */
    private int mScreenHeightInPixel;
    private int mScreenWidthInPixel;
    private long mUpTime;
    protected Context mContext;
    /**
     * Pixel margins the drag keeps from the bottom and top of the screen; subclasses can change
     * them.
     */
    protected int offSetBottom;
    protected int offSetTop;

    public TrackView(Context context) {
        this(context, null);
    }

    public TrackView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        this.mLastX = 0;
        this.mLastY = 0;
        // The view starts as docked on the right.
        this.mMode = MODE_NONE;
        this.mPosition = POSITION_RIGHT;
        this.offSetBottom = 40;
        this.offSetTop = 100;
        this.mMoveDx = 0;
        this.mMoveDy = 0;
        this.mContext = context;
        this.mScreenWidthInPixel = ScreenUtils.getScreenWidth(context);
        this.mScreenHeightInPixel = ScreenUtils.getScreenHeight(this.mContext);
        setClickable(true);
    }

    /**
     * Called on every release, clicks included: attachToRight when the finger lifts in the right
     * half, attachToLeft otherwise, without waiting for any snap animation.
     */
    abstract protected void attachToLeft();

    abstract protected void attachToRight();

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Returns true for every event so the view receives the whole gesture, and reads raw screen
     * coordinates, which do not shift as the view moves.
     */
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.mHasMove = false;
                this.mDownTime = System.currentTimeMillis();
                this.mDisX = (int) event.getX();
                this.mDisY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                this.mUpTime = System.currentTimeMillis();
                // A release with no move event, or with moves that never passed the jitter
                // threshold, is a press: under 500 ms it is a click, otherwise a cancel, e.g. down
                // at 1000 ms and up at 1300 ms gives a click.
                if (this.mMode != MODE_MOVE || (this.mMode == MODE_MOVE && !this.mHasMove)) {
                    if (this.mUpTime - this.mDownTime >= CANCEL_INTERVAL_DEFAULT) {
                        this.mMode = MODE_CANCEL;
                    } else {
                        this.mMode = MODE_CLICK;
                    }
                }
                // A non-click release snaps only when the finger is inside the screen width and
                // the view is between edges; a view already touching an edge stays put.
                if (this.mMode != MODE_CLICK) {
                    if (x > 0 && x < this.mScreenWidthInPixel) {
                        if (!(this.mPosition == POSITION_LEFT || this.mPosition == POSITION_RIGHT)) {
                            if (event.getRawX() >= ((float) (this.mScreenWidthInPixel * 1.0 / 2.0))) {
                                // The right snap adds the gap between the view's right edge and
                                // the screen width, e.g. screen 1080, view width 100, x 700 and
                                // mDisX 30 give a right edge of 770 and a shift of 310.
                                ObjectAnimator rightAnimator = ObjectAnimator.ofFloat(this, "TranslationX", getTranslationX(), (getTranslationX() + ((float) this.mScreenWidthInPixel)) - ((float) ((x - this.mDisX) + getWidth())));
                                rightAnimator.addListener(new AnimatorListenerAdapter() {
                                    public void onAnimationEnd(Animator animation) {
                                        TrackView.this.mPosition = POSITION_RIGHT;
                                        TrackView.this.checkRight();
                                    }

                                    public void onAnimationStart(Animator animation) {
                                        TrackView.this.mPosition = POSITION_FLYING;
                                    }
                                });
                                rightAnimator.setDuration(GO_TO_BOUNDARY_INTERVAL_DEFAULT);
                                rightAnimator.start();
                            } else {
                                // The left snap subtracts the view's current left edge (x minus
                                // mDisX) from the translation, so that edge lands at 0.
                                ObjectAnimator leftAnimator = ObjectAnimator.ofFloat(this, "TranslationX", getTranslationX(), getTranslationX() + (((float) (x - this.mDisX)) * -1.0f));
                                leftAnimator.setDuration(GO_TO_BOUNDARY_INTERVAL_DEFAULT);
                                leftAnimator.addListener(new AnimatorListenerAdapter() {
                                    public void onAnimationEnd(Animator animation) {
                                        TrackView.this.mPosition = POSITION_LEFT;
                                        TrackView.this.checkLeft();
                                    }

                                    public void onAnimationStart(Animator animation) {
                                        TrackView.this.mPosition = POSITION_FLYING;
                                    }
                                });
                                leftAnimator.start();
                            }
                        }
                    }
                } else {
                    performClick();
                }
                if (event.getRawX() >= ((float) (this.mScreenWidthInPixel * 1.0 / 2.0))) {
                    attachToRight();
                } else {
                    attachToLeft();
                }
                this.mMode = MODE_NONE;
                this.mHasMove = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Any move event, even a tiny one, sets MOVE; mHasMove later decides whether the
                // release still counts as a press.
                this.mMode = MODE_MOVE;
                // These four values are the view's gaps to the screen sides and to the band inside
                // the top and bottom margins at the new finger position, negative on overshoot.
                int left = x - this.mDisX;
                int disToRight = this.mScreenWidthInPixel - ((x + getWidth()) - this.mDisX);
                int top = (y - this.mDisY) - this.offSetTop;
                int disToBottom = (this.mScreenHeightInPixel - getHeight()) - ((y - this.mDisY) + this.offSetBottom);
                // clamp the movement so the view stays inside the screen, and remember the clamped position
                if (left <= 0) {
                    this.mPosition = POSITION_LEFT;
                    // Adds back the overshoot so the left edge stops at 0: with mLastX 50, x 20
                    // and mDisX 40, left is -20 and the step shrinks from -30 to -10, and x is
                    // clamped to 40.
                    this.mMoveDx = (x - this.mLastX) - left;
                    x = x - left;
                } else if (disToRight <= 0) {
                    this.mPosition = POSITION_RIGHT;
                    this.mMoveDx = (x - this.mLastX) + disToRight;
                    x = x + disToRight;
                } else {
                    this.mPosition = POSITION_FLYING;
                    this.mMoveDx = x - this.mLastX;
                }
                // Vertical clamping works the same way but leaves mPosition unchanged.
                if (top <= 0) {
                    this.mMoveDy = (y - this.mLastY) - top;
                    y = y - top;
                } else if (disToBottom <= 0) {
                    this.mMoveDy = (y - this.mLastY) + disToBottom;
                    y = y + disToBottom;
                } else {
                    this.mMoveDy = y - this.mLastY;
                }
                // The 6-pixel test applies to each event's step, not to the total drag distance.
                if (Math.abs(this.mMoveDx) > 6 || Math.abs(this.mMoveDy) > 6) {
                    this.mHasMove = true;
                }
                setTranslationX(getTranslationX() + ((float) this.mMoveDx));
                setTranslationY(getTranslationY() + ((float) this.mMoveDy));
                break;
        }
        // Saved for every action, including down, so the first move delta is measured from the
        // press point.
        this.mLastX = x;
        this.mLastY = y;
        return true;
    }

    /**
     * After a right snap, moves the view back so its right edge is no further right than the
     * screen width.
     */
    private void checkRight() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        if (location[0] + getWidth() > this.mScreenWidthInPixel) {
            setX((float) (this.mScreenWidthInPixel - getWidth()));
        }
    }

    /**
     * After a left snap, sets the view's x to 0 if its on-screen left edge is below 0.
     */
    private void checkLeft() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        if (location[0] < 0) {
            setX(0.0f);
        }
    }
}
