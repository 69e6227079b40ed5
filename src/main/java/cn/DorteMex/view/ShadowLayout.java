/*
 * Draws a blurred, offset drop shadow of its children beneath them, and otherwise lays out and
 * draws like a LinearLayout. Shadow settings come from XML attributes in the constructor or from
 * the setters. Each geometry setter goes through resetShadow, which turns distance and angle into
 * the dx/dy offset, may rewrite padding, and calls requestLayout, whose override marks the cached
 * shadow stale. onMeasure records the size, and dispatchDraw rebuilds the shadow bitmap only while
 * it is stale, then blits it on every frame before the children. The bitmap is recycled on detach
 * only when the XML flag asks for it.
 */
package cn.DorteMex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.DorteMex.designlibrary.R;

public class ShadowLayout extends LinearLayout {
    // xml中阴影角度值
    private static final float DEFAULT_SHADOW_ANGLE = 45;
    // xml中阴影颜色值
    private static final int DEFAULT_SHADOW_COLOR = Color.DKGRAY;
    // xml中阴影X轴偏移值
    private static final float DEFAULT_SHADOW_DX = 15;
    // xml中阴影Y轴偏移值
    private static final float DEFAULT_SHADOW_DY = 15;
    // xml中阴影半径值
    private static final float DEFAULT_SHADOW_RADIUS = 15;

    /**
     * Used when the finished shadow bitmap is blitted, so the paint does not fade it a second
     * time.
     */
    private static final int MAX_ALPHA = 255;
    private static final float MAX_ANGLE = 360;
    /**
     * Keeps the blur radius above zero, so an attribute value of 0 or less becomes 0.1.
     */
    private static final float MIN_RADIUS = 0.1f;
    private static final float MIN_ANGLE = 0;

    /**
     * One paint serves three jobs: it holds the blur mask, it tints the silhouette and it performs
     * the final blit, so its colour is set again before each of those draws.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG) {
        {
            setDither(true);
            setFilterBitmap(true);
        }
    };
    /**
     * Offscreen canvas that is bound to mBitmap only while the shadow is being rebuilt.
     */
    private final Canvas mCanvas = new Canvas();
    private final Rect mBounds = new Rect();

    private Bitmap mBitmap;
    /**
     * True whenever the cached bitmap may not match the current layout or shadow settings; it
     * starts true so the first draw builds the bitmap.
     */
    private boolean mInvalidateShadow = true;
    // 是否画阴影
    private boolean mIsShadowed;
    // 角度确定阴影在X轴和Y轴方向的偏移距离
    private float mShadowAngle;
    // 阴影颜色
    private int mShadowColor;
    // 阴影的透明度
    private int mShadowAlpha;
    // 通过给定偏移距离和角度进行计算得到
    private float mShadowDx;
    // 通过给定偏移距离和角度进行计算得到
    private float mShadowDy;
    // X轴方向的距离(单位px)
    private float mShadowDistanceX;
    // Y轴方向的距离(单位px)
    private float mShadowDistanceY;
    // 阴影半径
    private float mShadowRadius;

    /**
     * isPadding decides whether uniform padding is written when not in perfect mode;
     * perfectPadding makes resetShadow set per-side padding instead.
     */
    private boolean isPadding = true;
    private boolean perfectPadding = false;

    private boolean isNeedRecycled;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setWillNotDraw(false);
        setLayerType(View.LAYER_TYPE_HARDWARE, mPaint);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ShadowLayout);
        try {
            // Read before the setters below, because each of them runs resetShadow, which checks
            // isPadding when it chooses the padding.
            isPadding = array.getBoolean(R.styleable.ShadowLayout_sl_shadow_isPadding, true);
            setIsShadowed(array.getBoolean(R.styleable.ShadowLayout_sl_shadowed, true));
            setShadowRadius(array.getDimension(R.styleable.ShadowLayout_sl_shadow_radius, DEFAULT_SHADOW_RADIUS));
            setShadowDistanceX(array.getDimension(R.styleable.ShadowLayout_sl_shadow_distance_x, DEFAULT_SHADOW_DX));
            setShadowDistanceY(array.getDimension(R.styleable.ShadowLayout_sl_shadow_distance_y, DEFAULT_SHADOW_DY));
            // The angle is read as a whole number and then clamped by setShadowAngle.
            setShadowAngle(array.getInteger(R.styleable.ShadowLayout_sl_shadow_angle, (int) DEFAULT_SHADOW_ANGLE));
            setShadowColor(array.getColor(R.styleable.ShadowLayout_sl_shadow_color, DEFAULT_SHADOW_COLOR));
            isNeedRecycled = array.getBoolean(R.styleable.ShadowLayout_sl_shadow_is_need_recycled, false);
        } finally {
            array.recycle();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Recycling here is opt-in. mInvalidateShadow is set again so the next draw after
        // reattachment rebuilds the bitmap.
        if (isNeedRecycled) {
            if (mBitmap != null) {
                mBitmap.recycle();
                mBitmap = null;
            }
            mInvalidateShadow = true;
        }
    }

    public boolean isShadowed() {
        return mIsShadowed;
    }

    public void setIsShadowed(boolean isShadowed) {
        mIsShadowed = isShadowed;
        // Only requests a redraw; the cached bitmap is left as it is, so toggling does not rebuild
        // the shadow.
        postInvalidate();
    }

    public float getShadowDistanceX() {
        return mShadowDistanceX;
    }

    public float getShadowDistanceY() {
        return mShadowDistanceY;
    }

    public void setShadowDistanceX(float distance) {
        mShadowDistanceX = distance;
        resetShadow();
    }

    public void setShadowDistanceY(float distance) {
        mShadowDistanceY = distance;
        resetShadow();
    }

    public float getShadowAngle() {
        return mShadowAngle;
    }

    public void setShadowAngle(float angle) {
        // Clamp example: 400 becomes 360 and -30 becomes 0.
        angle = Math.max(MIN_ANGLE, Math.min(angle, MAX_ANGLE));
        mShadowAngle = angle;
        resetShadow();
    }

    public float getShadowRadius() {
        return mShadowRadius;
    }

    public void setShadowRadius(float radius) {
        radius = Math.max(MIN_RADIUS, radius);
        mShadowRadius = radius;

        // In the layout editor the blur filter is not installed and resetShadow is skipped, so the
        // offsets and padding stay as they were before this call.
        if (isInEditMode()) {
            return;
        }

        mPaint.setMaskFilter(new BlurMaskFilter(mShadowRadius, BlurMaskFilter.Blur.NORMAL));
        resetShadow();
    }

    public int getShadowColor() {
        return mShadowColor;
    }

    public void setShadowColor(int color) {
        mShadowColor = color;
        // The alpha is stored separately because adjustShadowAlpha rebuilds the shadow colour
        // around it.
        mShadowAlpha = Color.alpha(color);
        resetShadow();
    }

    public float getShadowDx() {
        return mShadowDx;
    }

    public float getShadowDy() {
        return mShadowDy;
    }

    private void resetShadow() {
        // Converts degrees to radians and scales each axis distance on its own. With the defaults,
        // 15 at 45° gives dx = dy ≈ 10.6.
        mShadowDx = (float) (mShadowDistanceX * Math.cos(mShadowAngle / 180 * Math.PI));
        mShadowDy = (float) (mShadowDistanceY * Math.sin(mShadowAngle / 180 * Math.PI));

        // Per-side padding leaves room for the blur on every side and more room on the side the
        // offset points to. With radius 15 and dx = dy ≈ 10.6 this gives 4 on the left and top and
        // 25 on the right and bottom; negative results are clamped to 0.
        if (perfectPadding) {
            setPadding(
                    Math.max(0, (int) (mShadowRadius - mShadowDx)),
                    Math.max(0, (int) (mShadowRadius - mShadowDy)),
                    Math.max(0, (int) (mShadowRadius + mShadowDx)),
                    Math.max(0, (int) (mShadowRadius + mShadowDy))
            );
        } else {
            // Uniform padding is the larger distance plus the radius, so 15 and 15 with radius 15
            // gives 30 on every side. When isPadding is false, the existing padding is kept.
            int padding = (int) (mShadowDistanceX > mShadowDistanceY ? mShadowDistanceX + mShadowRadius : mShadowDistanceY + mShadowRadius);
            if (isPadding)
                setPadding(padding, padding, padding, padding);
        }
        // Goes through the override below, so it also marks the shadow bitmap stale.
        requestLayout();
    }

    public void setPerfectPadding(boolean perfectPadding) {
        // The early return avoids a relayout when the value does not change.
        if (this.perfectPadding == perfectPadding) {
            return;
        }

        this.perfectPadding = perfectPadding;
        resetShadow();
    }

    /**
     * true gives the shadow colour at full alpha and false keeps the alpha of the configured
     * colour; dispatchDraw uses false to tint the silhouette and true for the final blit.
     */
    private int adjustShadowAlpha(boolean pressed) {
        int alpha = pressed ? MAX_ALPHA : mShadowAlpha;
        return Color.argb(alpha, Color.red(mShadowColor), Color.green(mShadowColor), Color.blue(mShadowColor));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // dispatchDraw sizes the shadow bitmap from these bounds. They start empty, so a draw
        // before the first measure takes the 1x1 branch.
        mBounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public void requestLayout() {
        // Every layout request, including those made by resetShadow, forces the next dispatchDraw
        // to rebuild the shadow.
        mInvalidateShadow = true;
        super.requestLayout();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // 绘制阴影层
        if (mIsShadowed) {
            if (mInvalidateShadow) {
                // With an empty size, a 1x1 placeholder is created and the stale flag stays true,
                // so the shadow is built on a later draw once a real size has been measured.
                if (mBounds.width() == 0 || mBounds.height() == 0) {
                    if (mBitmap != null) {
                        mBitmap.recycle();
                        mBitmap = null;
                    }
                    mBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
                } else {
                    if (mBitmap != null) {
                        mBitmap.recycle();
                        mBitmap = null;
                    }
                    mBitmap = Bitmap.createBitmap(mBounds.width(), mBounds.height(), Bitmap.Config.ARGB_8888);
                    mCanvas.setBitmap(mBitmap);
                    // Cleared before the children render into the offscreen canvas, so a layout
                    // request raised during that pass sets the flag again.
                    mInvalidateShadow = false;
                    super.dispatchDraw(mCanvas);
                    // extractAlpha keeps only the children's coverage as an alpha-only bitmap,
                    // which the paint colour tints when it is drawn. The clear that follows wipes
                    // the children's pixels, so only the shadow remains in mBitmap.
                    final Bitmap extractedAlpha = mBitmap.extractAlpha();
                    mCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                    // 绘制原始图像的阴影效果
                    mPaint.setColor(adjustShadowAlpha(false));
                    // The silhouette is drawn shifted by the offsets through the blur mask. The
                    // extracted copy is recycled right after, since only this draw needs it.
                    mCanvas.drawBitmap(extractedAlpha, mShadowDx, mShadowDy, mPaint);
                    extractedAlpha.recycle();
                }
            }

            // The shadow's alpha is already baked into mBitmap, so the blit uses full alpha; the
            // children are then drawn on top of it.
            mPaint.setColor(adjustShadowAlpha(true));
            if (mCanvas != null && mBitmap != null && !mBitmap.isRecycled())
                canvas.drawBitmap(mBitmap, 0, 0, mPaint);
        }

		// 正常绘制
        super.dispatchDraw(canvas);
    }
}
