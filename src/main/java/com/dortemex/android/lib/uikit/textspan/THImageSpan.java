/*
 * Draws an image inline in a TextView's text as a ReplacementSpan, taken either from a drawable
 * resource loaded synchronously or from a URL loaded with Glide. Every load path stores the
 * drawable in mDrawable, sets mImageLoaded, computes the cached display size in calculateImageSize
 * and posts requestLayout and invalidate on the TextView. getSize reads that shared state to
 * reserve width and, once an image is present, reshape the line's font metrics for the chosen
 * alignment; draw positions the drawable the same way and can clip it to rounded corners. Builder
 * assigns placeholder, error image, radius and alignment before any network request starts.
 */
package com.dortemex.android.lib.uikit.textspan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;
import android.util.Log;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.color.THUiKit;
import com.dortemex.android.lib.uikit.util.THUiKitCheckUtil;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;

/**
 * THImageSpan，重要用于Spannable的图片加载，是一个自定义的ImageSpan，支持网络图片或本地图片，自动处理图片加载和文本动态显示
 * 1、支持网络图片和本地图片
 * 2、自动处理图片加载和文本动态显示
 */
public class THImageSpan extends ReplacementSpan {

    // 图片来源
    private String mImageUrl;
    /**
     * Zero means no local resource; in the constructor a non-zero id takes priority over
     * mImageUrl.
     */
    private int mImageResource;

    // 尺寸设置
    private int mWidth;
    /**
     * Requested display size, used directly as pixel bounds; zero or less on a side means that
     * side is derived from the image in calculateImageSize.
     */
    private int mHeight;

    // 缓存的实际显示尺寸
    private int mCachedWidth;
    /**
     * Both stay 0 until calculateImageSize runs; getSize only reshapes font metrics once
     * mCachedWidth is positive.
     */
    private int mCachedHeight;

    // 占位符和错误图片
    private int mPlaceholderResId;
    /**
     * Theme-based fallback that loadNetworkImage uses whenever mPlaceholderResId or mErrorResId is
     * 0.
     */
    private int mDefaultPlaceholderResId;
    private int mErrorResId;

    // 圆角
    private float mCornerRadius;

    // 图片对齐方式
    private int mVerticalAlignment;

    // 上下文
    private Context mContext;

    // 已加载的图片
    private Drawable mDrawable;

    // 是否已加载图片
    private boolean mImageLoaded;

    // TextView引用，用于刷新
    private TextView mTextView;

    /**
     * 构造函数（网络图片）
     */
    public THImageSpan(Context context, TextView textView, String imageUrl) {
        this(context, textView, imageUrl, 0, 0, 0);
    }

    /**
     * 构造函数（本地图片）
     */
    public THImageSpan(Context context, TextView textView, int imageResource) {
        this(context, textView, null, imageResource, 0, 0);
    }

    /**
     * 构造函数（网络图片 + 手动指定尺寸）
     */
    public THImageSpan(Context context, TextView textView, String imageUrl, int width, int height) {
        this(context, textView, imageUrl, 0, width, height);
    }

    /**
     * 构造函数（完整参数）
     */
    public THImageSpan(Context context, TextView textView, String imageUrl, int imageResource, int width, int height) {
        // Glide.with below receives this application context, so the request follows the
        // application lifecycle rather than an activity's.
        this.mContext = context.getApplicationContext();
        this.mTextView = textView;
        this.mImageUrl = imageUrl;
        this.mImageResource = imageResource;
        this.mWidth = width;
        this.mHeight = height;
        this.mVerticalAlignment = ALIGN_BASELINE;
        // The public constructors leave radius, placeholder and error ids at 0; only Builder
        // changes them, and it does so after this constructor returns.
        this.mCornerRadius = 0;
        this.mImageLoaded = false;
        this.mCachedWidth = 0;
        this.mCachedHeight = 0;

        // 设置默认占位图
        setDefaultPlaceholder();

        // 开始加载图片
        if (imageResource != 0) {
            // 本地图片
            loadLocalImage();
        } else if (THUiKitCheckUtil.checkNotNull(imageUrl)) {
            // 网络图片
            loadNetworkImage();
        }
    }

    /**
     * 设置默认占位图
     */
    private void setDefaultPlaceholder() {

        // 根据主题类型设置
        if (THUiKit.getInstance() != null) {
            // ZHUQUE selects its own placeholder; every other theme, and a missing THUiKit
            // instance, falls back to the lanhu one.
            switch (THUiKit.getInstance().mThThemeType) {
                case ZHUQUE:
                    mDefaultPlaceholderResId = R.drawable.uikit_placeholder_zhuque;
                    break;

                default:
                    mDefaultPlaceholderResId = R.drawable.uikit_placeholder_lanhu;
                    break;
            }
        } else {
            mDefaultPlaceholderResId = R.drawable.uikit_placeholder_lanhu;
        }
    }

    /**
     * 加载本地图片
     */
    private void loadLocalImage() {
        try {
            // Runs synchronously on the constructing thread; an exception is only logged, leaving
            // mDrawable null, so draw renders nothing and getSize reserves mWidth or the 20dp
            // default.
            Drawable drawable = mContext.getResources().getDrawable(mImageResource);
            if (drawable != null) {
                mDrawable = drawable;
                mImageLoaded = true;
                calculateImageSize();
                refreshTextView();
            }
        } catch (Exception e) {
            Log.e("THImageSpan", "loadLocalImage error: " + e.getMessage());
        }
    }

    /**
     * 加载网络图片
     */
    private void loadNetworkImage() {

        // Returns without a request when checkNull rejects the URL, as when Builder was given a
        // null URL.
        if (THUiKitCheckUtil.checkNull(mImageUrl)) {
            return;
        }

        // 设置Glide选项
        RequestOptions options = new RequestOptions()
                .placeholder(mPlaceholderResId == 0? mDefaultPlaceholderResId :mPlaceholderResId)
                .error(mErrorResId == 0 ? mDefaultPlaceholderResId: mErrorResId);

        Glide.with(mContext)
                .asBitmap()
                .load(mImageUrl)
                .apply(options)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e,
                                                Object model,
                                                Target<Bitmap> target,
                                                boolean isFirstResource) {
                        Log.e("THImageSpan", "loadNetworkImage failed: " + (e != null ? e.getMessage() : "unknown error"));
                        // Returning false lets Glide still deliver the error drawable to the
                        // target's onLoadFailed.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource,
                                                   Object model,
                                                   Target<Bitmap> target,
                                                   DataSource dataSource,
                                                   boolean isFirstResource) {
                        mDrawable = new BitmapDrawable(mContext.getResources(), resource);
                        mImageLoaded = true;
                        calculateImageSize();
                        refreshTextView();
                        // Returning false lets Glide still call the target's onResourceReady,
                        // which stores the same bitmap again.
                        return false;
                    }
                })
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource,
                                                Transition<? super Bitmap> transition) {
                        mDrawable = new BitmapDrawable(mContext.getResources(), resource);
                        mImageLoaded = true;
                        calculateImageSize();
                        refreshTextView();
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        // The placeholder takes the same path as a real image, so mImageLoaded
                        // becomes true and the span sizes itself to the placeholder until the
                        // bitmap arrives.
                        showTargetDrawable(placeholder);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        showTargetDrawable(errorDrawable);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
    }

    private void showTargetDrawable(Drawable drawable) {
        // With no drawable to show, the current one is kept unchanged.
        if (drawable == null) {
            return;
        }
        mDrawable = drawable;
        mImageLoaded = true;
        calculateImageSize();
        refreshTextView();
    }

    /**
     * 计算图片显示尺寸
     */
    private void calculateImageSize() {
        if (mDrawable == null) {
            return;
        }

        // 获取图片原始尺寸
        int intrinsicWidth = mDrawable.getIntrinsicWidth();
        int intrinsicHeight = mDrawable.getIntrinsicHeight();

        // 如果手动指定了宽度和高度
        if (mWidth > 0 && mHeight > 0) {
            mCachedWidth = mWidth;
            mCachedHeight = mHeight;
        }
        // 如果只指定了宽度，按比例计算高度
        else if (mWidth > 0 && intrinsicHeight > 0) {
            mCachedWidth = mWidth;
            // Example: mWidth 60 with a 200x100 image gives height 100*60/200 = 30.
            mCachedHeight = (int) ((float) intrinsicHeight * mWidth / intrinsicWidth);
        }
        // 如果只指定了高度，按比例计算宽度
        else if (mHeight > 0 && intrinsicWidth > 0) {
            mCachedHeight = mHeight;
            // Example: mHeight 40 with a 200x100 image gives width 200*40/100 = 80.
            mCachedWidth = (int) ((float) intrinsicWidth * mHeight / intrinsicHeight);
        }
        // 使用图片原始尺寸
        else {
            // Drawables with no intrinsic size report -1, which falls back to 20dp per side.
            mCachedWidth = intrinsicWidth > 0 ? intrinsicWidth : THUiKitDensityUtil.dp2px(20);
            mCachedHeight = intrinsicHeight > 0 ? intrinsicHeight : THUiKitDensityUtil.dp2px(20);
        }

        // 设置图片边界
        mDrawable.setBounds(0, 0, mCachedWidth, mCachedHeight);
    }

    /**
     * 刷新TextView
     */
    private void refreshTextView() {
        if (mTextView != null) {
            // post defers the refresh to the TextView's UI thread, including for the local load
            // that runs inside the constructor; requestLayout asks for re-measurement and
            // invalidate for a redraw.
            mTextView.post(() -> {
                // 确保在UI线程中刷新
                mTextView.requestLayout();
                mTextView.invalidate();
            });
        }
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        // 确定宽度：优先用户指定 > 图片实际尺寸 > 默认值
        int finalWidth;
        // Width precedence matches draw: mWidth, then the cached width once an image is present,
        // then 20dp.
        if (mWidth > 0) {
            finalWidth = mWidth;
        } else if (mImageLoaded && mCachedWidth > 0) {
            finalWidth = mCachedWidth;
        } else {
            // 默认占位尺寸（20dp）
            finalWidth = THUiKitDensityUtil.dp2px(20);
        }

        // 如果没有字体度量信息或图片未加载，直接返回宽度
        if (!mImageLoaded || mCachedWidth <= 0 || fm == null) {
            // With fm null or no image yet, only the width is reported and the line keeps the
            // text's own metrics.
            return finalWidth;
        }

        // 计算基线位置（文本垂直中点）
        final Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        final int textHeight = fontMetrics.descent - fontMetrics.ascent;
        // This is the text's vertical midpoint relative to the baseline: ascent -40 and descent 10
        // give height 50 and midpoint -40+25 = -15.
        final int baseline = fontMetrics.ascent + (textHeight / 2);

        // 确定高度：优先用户指定 > 图片实际尺寸 > 默认值
        int finalHeight;
        if (mHeight > 0) {
            finalHeight = mHeight;
        } else if (mImageLoaded && mCachedHeight > 0) {
            finalHeight = mCachedHeight;
        } else {
            // 默认占位尺寸（20dp）
            finalHeight = THUiKitDensityUtil.dp2px(20);
        }

        // 根据对齐方式设置图片在文本中的位置
        switch (mVerticalAlignment) {
            case ALIGN_CENTER:
                // 图片垂直居中（场景：文本与图片混合排版时）
                final int halfHeight = finalHeight / 2;
                // Example: midpoint -15 and height 30 give ascent -30 and descent 0, centring the
                // image on the text midpoint.
                fm.ascent = baseline - halfHeight;  // 基线上半部分
                fm.descent = baseline + halfHeight; // 基线下半部分
                fm.top = fm.ascent;
                fm.bottom = fm.descent;
                break;

            case ALIGN_BOTTOM:
                // 图片底部对齐文本下边缘（场景：图标与文本底部对齐）
                fm.ascent = fontMetrics.descent - mCachedHeight;
                fm.descent = fontMetrics.descent;
                fm.top = fm.ascent;
                fm.bottom = fm.descent;
                break;

            case ALIGN_BASELINE:
            default:
                // 按基线对齐（默认行为）
                fm.ascent = Math.min(fontMetrics.ascent, -finalHeight);
                fm.descent = fontMetrics.descent;
                fm.top = fm.ascent;
                fm.bottom = fm.descent;
                break;
        }

        return finalWidth;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom,
                     Paint paint) {
        // Nothing is drawn until a drawable is set, which may also be Glide's placeholder or
        // error image delivered to the target.
        if (mDrawable == null || !mImageLoaded) {
            return;
        }

        // Same precedence as getSize, so the drawn box matches the reserved width.
        int drawWidth = mWidth > 0 ? mWidth : (mCachedWidth > 0 ? mCachedWidth : THUiKitDensityUtil.dp2px(20));
        int drawHeight = mHeight > 0 ? mHeight : (mCachedHeight > 0 ? mCachedHeight : THUiKitDensityUtil.dp2px(20));

        // 防御性编程：避免宽高为0导致的绘制异常
        if (drawWidth <= 0 || drawHeight <= 0) {
            return;
        }

        // 计算图片绘制的目标位置（y坐标）：核心逻辑，根据对齐方式调整
        float targetY;
        switch (mVerticalAlignment) {

            case ALIGN_CENTER:
                // 居中：图片垂直中点与文本行垂直中点重合
                float lineCenterY = (top + bottom) / 2f; // 文本行垂直中点
                targetY = lineCenterY - drawHeight / 2f; // 图片顶部 = 中点 - 半高
                break;

            case ALIGN_BOTTOM:
                // 底部对齐：图片底部与文本行底部（bottom）重合
                targetY = bottom - drawHeight;
                break;

            case ALIGN_BASELINE:
            default:
                // 按基线对齐（默认）：y为基线位置，图片顶部 = 基线 - 高度
                targetY = y - drawHeight;
                break;
        }

        // 设置绘制边界
        mDrawable.setBounds((int) x, (int) targetY, (int) (x + drawWidth), (int) (targetY + drawHeight));

        // 应用圆角（如果需要）
        if (mCornerRadius > 0) {
            // save and restoreToCount confine the rounded clip to this drawable, so later spans
            // and text are not clipped.
            int saveCount = canvas.save();
            Path clipPath = new Path();
            clipPath.addRoundRect(new RectF(x, targetY, x + drawWidth, targetY + drawHeight),
                    mCornerRadius, mCornerRadius, Path.Direction.CW);
            canvas.clipPath(clipPath);
            mDrawable.draw(canvas);
            canvas.restoreToCount(saveCount);
        } else {
            mDrawable.draw(canvas);
        }
    }

    // ========== 图片对齐方式常量定义 ==========

    /** 按文本基线对齐（默认） */
    public static final int ALIGN_BASELINE = 0;

    /** 图片垂直居中（与文本混合排版时适用） */
    public static final int ALIGN_CENTER = 1;

    /** 图片底部对齐文本下边缘（如图标与文字对齐） */
    public static final int ALIGN_BOTTOM = 2;

    public int getVerticalAlignment() {
        return mVerticalAlignment;
    }

    /**
     * Collects options for one span; width and height pass through unconverted, while the corner
     * radius goes through dp2px in build.
     */
    public static class Builder {
        private Context context;
        private TextView textView;
        private String imageUrl;
        private int imageResource;
        private int width;
        private int height;
        private int placeholderResId;
        private int errorResId;
        private float cornerRadius;
        private int verticalAlignment;

        public Builder(Context context, TextView textView, String imageUrl) {
            this.context = context;
            this.textView = textView;
            this.imageUrl = imageUrl;
            this.verticalAlignment = ALIGN_BASELINE;
        }

        /**
         * With a non-zero resource the image loads synchronously inside build, before alignment
         * and radius are assigned; placeholder and error ids have no effect on this path.
         */
        public Builder(Context context, TextView textView, int imageResource) {
            this.context = context;
            this.textView = textView;
            this.imageResource = imageResource;
            this.verticalAlignment = ALIGN_BASELINE;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setPlaceholder(int placeholderResId) {
            this.placeholderResId = placeholderResId;
            return this;
        }

        public Builder setErrorImage(int errorResId) {
            this.errorResId = errorResId;
            return this;
        }

        public Builder setCornerRadius(float cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public Builder setVerticalAlignment(int verticalAlignment) {
            this.verticalAlignment = verticalAlignment;
            return this;
        }

        public THImageSpan build() {
            // A network image starts loading only after the fields below are assigned.
            THImageSpan span = new THImageSpan(context, textView, imageResource != 0 ? imageUrl : null, imageResource, width, height);
            // Restores the URL withheld from the constructor, so getImageUrl reports it.
            span.mImageUrl = imageUrl;
            span.mPlaceholderResId = placeholderResId;
            span.mErrorResId = errorResId;
            // The value given to setCornerRadius is stored after dp2px, so getCornerRadius returns
            // the converted value.
            span.mCornerRadius = THUiKitDensityUtil.dp2px(cornerRadius);
            span.mVerticalAlignment = verticalAlignment;
            if (imageResource == 0) {
                span.loadNetworkImage();
            }
            return span;
        }
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public int getImageResource() {
        return mImageResource;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getPlaceholderResId() {
        return mPlaceholderResId;
    }

    public int getErrorResId() {
        return mErrorResId;
    }

    public float getCornerRadius() {
        return mCornerRadius;
    }

    /**
     * Also true while a Glide placeholder or error drawable is shown, not only for the requested
     * image.
     */
    public boolean isImageLoaded() {
        return mImageLoaded;
    }
}
