/*
 * An ImageView that loads a drawable resource or a URL through Glide and gives itself a fixed size
 * from explicit pixel sizes and an aspect ratio. The size setters and the Glide callback share the
 * width, height and ratio fields, and onMeasure reads them. For a URL image with no caller-set
 * ratio, the ratio is taken from the loaded drawable and the missing side is recomputed.
 * Placeholder, error and corner settings take effect only on the next setImageUrl or
 * setImageResourceId, since only those start a load.
 */
package com.dortemex.android.lib.uikit.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.color.THUiKit;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;

public class THLabelGroupImageView extends ImageView {

    /**
     * The URL and resource id are exclusive: each setter clears the other before loading, and a
     * nonzero resource wins in loadImage.
     */
    private String mImageUrl;
    private int mImageResource;
    private int mPlaceholderResId;
    private int mErrorResId;
    /**
     * In the size fields, 0 or less means unset; ratio is width divided by height.
     */
    private int mCornerRadiusPx;
    private float mAspectRatio;
    // True while mAspectRatio comes from the last loaded image rather than setAspectRatio.
    private boolean mRatioFromImage;
    // True while mHeightPx was computed from the loaded image's ratio.
    private boolean mHeightFromImage;
    private int mWidthPx;
    private int mHeightPx;
    private View.OnClickListener mOnImageClickListener;

    public THLabelGroupImageView(Context context) {
        this(context, null);
    }

    public THLabelGroupImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THLabelGroupImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // FIT_XY stretches the drawable to the fixed measured size, so the aspect ratio alone
        // decides the proportions.
        setScaleType(ImageView.ScaleType.FIT_XY);
    }

    public void setImageUrl(String url) {
        this.mImageUrl = url;
        this.mImageResource = 0;
        loadImage();
    }

    public void setImageResourceId(int resId) {
        this.mImageResource = resId;
        this.mImageUrl = null;
        loadImage();
    }

    /**
     * With a ratio of 1.5, a width of 300 gives a height of 200; no layout is requested here, so
     * the new size applies at the next measure.
     */
    public void setImageWidthPx(int widthPx) {
        this.mWidthPx = widthPx;
        if (mAspectRatio > 0) {
            mHeightPx = (int) (widthPx / mAspectRatio);
        }
    }

    public void setImageHeightPx(int heightPx) {
        this.mHeightPx = heightPx;
        // Marks the height as caller-given, so a later image-derived ratio recomputes the width
        // from it instead of replacing the height.
        this.mHeightFromImage = false;
        if (mAspectRatio > 0) {
            // With a ratio of 1.5, a height of 200 gives a width of 300.
            mWidthPx = (int) (heightPx * mAspectRatio);
        }
    }

    public void setImageWidthDp(float widthDp) {
        int widthPx = THUiKitDensityUtil.dp2px(widthDp);
        setImageWidthPx(widthPx);
    }

    public void setImageHeightDp(float heightDp) {
        int heightPx = THUiKitDensityUtil.dp2px(heightDp);
        setImageHeightPx(heightPx);
    }

    /**
     * A caller-set ratio is never replaced by an image's ratio; an existing width takes precedence
     * over the height when deriving the other side, and a ratio of 0 or less changes no size.
     */
    public void setAspectRatio(float ratio) {
        this.mAspectRatio = ratio;
        this.mRatioFromImage = false;
        if (mWidthPx > 0 && ratio > 0) {
            mHeightPx = (int) (mWidthPx / ratio);
        } else if (mHeightPx > 0 && ratio > 0) {
            mWidthPx = (int) (mHeightPx * ratio);
        }
    }

    public void setPlaceholder(int placeholderResId) {
        this.mPlaceholderResId = placeholderResId;
    }

    public void setErrorImage(int errorResId) {
        this.mErrorResId = errorResId;
    }

    public void setCornerRadiusPx(int radiusPx) {
        this.mCornerRadiusPx = radiusPx;
    }

    public void setCornerRadiusDp(float radiusDp) {
        int radiusPx = THUiKitDensityUtil.dp2px(radiusDp);
        this.mCornerRadiusPx = radiusPx;
    }

    public void setOnImageClickListener(View.OnClickListener listener) {
        this.mOnImageClickListener = listener;
        setOnClickListener(listener);
    }

    /**
     * Chooses the placeholder by the current theme, falling back to the default one when the
     * instance or theme is missing.
     */
    private int getDefaultPlaceholderResId() {
        if (THUiKit.getInstance() == null || THUiKit.getInstance().mThThemeType == null) {
            return R.drawable.uikit_placeholder_lanhu;
        }
        switch (THUiKit.getInstance().mThThemeType) {
            case ZHUQUE:
                return R.drawable.uikit_placeholder_zhuque;
            default:
                return R.drawable.uikit_placeholder_lanhu;
        }
    }

    private void loadImage() {
        // A resource id of 0 for the placeholder or error image means "use the theme default".
        RequestOptions options = new RequestOptions()
                .placeholder(mPlaceholderResId != 0 ? mPlaceholderResId : getDefaultPlaceholderResId())
                .error(mErrorResId != 0 ? mErrorResId : getDefaultPlaceholderResId());

        if (mCornerRadiusPx > 0) {
            options = options.transform(new RoundedCorners(mCornerRadiusPx));
        }

        // Resource loads have no listener, so the ratio is learned only from URL images.
        if (mImageResource != 0) {
            Glide.with(getContext())
                    .load(mImageResource)
                    .apply(options)
                    .into(this);
        } else if (mImageUrl != null) {
            Glide.with(getContext())
                    .load(mImageUrl)
                    .apply(options)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Derive the aspect ratio from the loaded image when none was set,
                            // or when the current one came from an earlier image
                            if ((mAspectRatio <= 0 || mRatioFromImage) && resource.getIntrinsicWidth() > 0 && resource.getIntrinsicHeight() > 0) {
                                mAspectRatio = (float) resource.getIntrinsicWidth() / resource.getIntrinsicHeight();
                                mRatioFromImage = true;
                                // A caller-set height wins, so the width follows from it;
                                // otherwise the height is derived from the width.
                                if (mHeightPx > 0 && !mHeightFromImage) {
                                    mWidthPx = (int) (mHeightPx * mAspectRatio);
                                } else if (mWidthPx > 0) {
                                    mHeightPx = (int) (mWidthPx / mAspectRatio);
                                    mHeightFromImage = true;
                                }
                                // Queues requestLayout so onMeasure reruns with the new sizes
                                // after this callback returns.
                                post(() -> requestLayout());
                            }
                            // Returning false lets Glide still put the drawable into this view.
                            return false;
                        }
                    })
                    .into(this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When both sizes are set, they are used as is and the parent's measure specs are ignored.
        // A single side is expanded by the ratio, and with neither side usable, the normal
        // ImageView measurement runs.
        int width = mWidthPx;
        int height = mHeightPx;

        if (width > 0 && height > 0) {
            setMeasuredDimension(width, height);
        } else if (height > 0 && mAspectRatio > 0) {
            setMeasuredDimension((int) (height * mAspectRatio), height);
        } else if (width > 0 && mAspectRatio > 0) {
            setMeasuredDimension(width, (int) (width / mAspectRatio));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
