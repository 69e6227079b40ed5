/*
 * A tile for uploading a picture, video or audio whose look is driven by two enums, the upload
 * type and the upload status. XML attributes are read into fields first, the layout is then
 * inflated and sized from them, and updateView paints the corner radius, background gradient, text
 * colour, visibilities and a default icon string from the status and type. The text setters fill
 * the tag, count, icon and caption views and hide those given no text. Changing type or status
 * repaints through updateView, and the click listener reports the status and type current at the
 * moment of the click.
 */
package com.dortemex.android.lib.uikit.upload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.color.THColor;
import com.dortemex.android.lib.uikit.color.THUiKit;
import com.dortemex.android.lib.uikit.tag.THNewTagView;
import com.dortemex.android.lib.uikit.textview.THFontStyle;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.upload.enumtype.THUploadStatusType;
import com.dortemex.android.lib.uikit.upload.enumtype.THUploadType;
import com.dortemex.android.lib.uikit.util.THUiKitCheckUtil;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;
import com.dortemex.android.lib.uikit.util.THUiKitImageUtil;
import com.dortemex.android.lib.uikit.util.THUiKitShapeUtil;

/**
 * UIKit List、Item 图片上传项
 */

public class THUploadView extends ConstraintLayout {

    /**
     * Log tag taken from the runtime class name, so subclasses log under their own name.
     */
    private final String TAG = getClass().getName();

    /**
     * Default corner radius in dp; updateView converts the radius with dp2px before use.
     */
    private final int DEFAULT_RADIUS = 4;

    /**
     * Default sizes passed as plain integers to setTextSize and setCustomLineHeight in initView.
     */
    private final int DEFAULT_ICON_SIZE = 24;

    private final int DEFAULT_TEXT_SIZE = 12;

    private final int DEFAULT_TEXT_LINE_HEIGHT = 12;

    private View mViewBg;

    private View mViewFlag;

    private ShapeableImageView mSivPicture;

    private THTextView mTvIcon;

    private THTextView mTvText;

    private THNewTagView mTvTag;

    private THTextView mTvCount;

    /**
     * Icon string chosen by updateView for the current status and type, and empty for a successful
     * photo; setUploadIcon falls back to it when given no text.
     */
    private String mDefaultIcon;

    private THUploadType mUploadType = THUploadType.PHOTO;

    private THUploadStatusType mStatusType = THUploadStatusType.INITIAL;

    private int mUploadRadius = DEFAULT_RADIUS;

    private String mTagText;

    private String mCountText;

    private String mUploadIcon;

    private String mUploadText;

    private int mIconSize = DEFAULT_ICON_SIZE;

    private int mTextSize = DEFAULT_TEXT_SIZE;

    private int mTextLineHeight = DEFAULT_TEXT_LINE_HEIGHT;

    private THFontStyle mTextFontStyle = THFontStyle.TYPEFACE_DEFAULT;

    public THUploadView(@NonNull Context context) {
        this(context, null);
    }

    public THUploadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters here. initProperty must run before initView so the sizes and font style from
     * XML reach the text views, and updateView must run before setUploadIcon so mDefaultIcon is
     * set when the icon falls back to it. The text setters run last, so an empty caption hides the
     * text view even though updateView made it visible.
     */
    public THUploadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initProperty(attrs);
        initView();
        updateView();
        setUploadTag(mTagText);
        setUploadCountIndicator(mCountText);
        setUploadIcon(mUploadIcon);
        setUploadText(mUploadText);
    }

    private void initView() {
        // Attaching to this view makes the layout's children children of this ConstraintLayout,
        // where the findViewById calls below locate them.
        LayoutInflater.from(getContext()).inflate(R.layout.uikit_tuhu_layout_upload, this, true);
        mViewBg = findViewById(R.id.view_utlu_bg);
        mViewFlag = findViewById(R.id.view_utlu_flag);
        mSivPicture = findViewById(R.id.imv_utlu_image);
        mTvIcon = findViewById(R.id.tv_utlu_icon);
        mTvText = findViewById(R.id.tv_utlu_text);
        mTvTag = findViewById(R.id.tv_utlu_tag);
        mTvCount = findViewById(R.id.tv_utlu_count);
        // Applies the sizes and font style captured by initProperty, or the defaults when no
        // attributes were given.
        mTvIcon.setTextSize(mIconSize);
        mTvText.setTextSize(mTextSize);
        mTvText.setCustomLineHeight(mTextLineHeight);
        mTvText.setCustomFontStyle(mTextFontStyle);
    }

    @SuppressLint("ResourceAsColor")
    protected void initProperty(AttributeSet attrs) {
        // When built from code, every field keeps its default and the four text fields stay null,
        // and the constructor then passes them as null to the setters.
        if (attrs == null) {
            return;
        }
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.THUploadView);
        if (array == null) {
            return;
        }
        // Enum attributes are read as integers and mapped through getType, with 0 passed when an
        // attribute is unset.
        mUploadType = THUploadType.getType(array.getInt(R.styleable.THUploadView_uikitUploadType, 0));
        mStatusType = THUploadStatusType.getType(array.getInt(R.styleable.THUploadView_uikitUploadStatusType, 0));
        // Radius and sizes are read with getInt, not as dimensions, so the XML gives bare numbers;
        // the radius is treated as dp later.
        mUploadRadius = array.getInt(R.styleable.THUploadView_uikitUploadRadius, DEFAULT_RADIUS);
        mTagText = array.getString(R.styleable.THUploadView_uikitUploadTagText);
        mCountText = array.getString(R.styleable.THUploadView_uikitUploadCountText);
        mUploadIcon = array.getString(R.styleable.THUploadView_uikitUploadIcon);
        mUploadText = array.getString(R.styleable.THUploadView_uikitUploadText);
        mIconSize = array.getInt(R.styleable.THUploadView_uikitUploadIconSize, DEFAULT_ICON_SIZE);
        mTextSize = array.getInt(R.styleable.THUploadView_uikitUploadTextSize, DEFAULT_TEXT_SIZE);
        mTextLineHeight = array.getInt(R.styleable.THUploadView_uikitUploadTextLineHeight, DEFAULT_TEXT_LINE_HEIGHT);
        mTextFontStyle = THFontStyle.getType(array.getInt(R.styleable.THUploadView_uikitUploadTextFontStyle, 0));

        // The TypedArray is recycled once every value has been copied into fields, and it is not
        // touched afterwards.
        array.recycle();
    }

    private void updateView() {
        // Guards calls made before initView has found the child views.
        if (mViewBg == null || mTvIcon == null || mTvText == null || mSivPicture == null) {
            return;
        }
        // Corner family 0 (rounded) is used with the same dp radius as the background, so the
        // picture's corners match the tile. For example, the default radius of 4 becomes dp2px(4)
        // pixels on every corner.
        ShapeAppearanceModel shapeAppearanceModel = ShapeAppearanceModel.builder().setAllCorners(0, THUiKitDensityUtil.dp2px(mUploadRadius)).build();
        mSivPicture.setShapeAppearanceModel(shapeAppearanceModel);
        mViewBg.setVisibility(VISIBLE);
        int[] colors;
        int textColor;
        // default is listed first but still catches only statuses other than SUCCESS and FAIL,
        // such as INITIAL. That branch shows the icon and caption on a flat theme background with
        // the theme colour as text colour, and hides the picture.
        switch (mStatusType) {
            default:
                textColor = THUiKit.getInstance().mThemeColor;
                int backgroundColor = THUiKit.getInstance().getThemeColor50(THUiKit.getInstance().mThThemeType);
                // Both gradient stops are the same colour, which gives a flat fill; only the video
                // case uses two different stops.
                colors = new int[]{backgroundColor, backgroundColor};
                mTvIcon.setVisibility(VISIBLE);
                mTvText.setVisibility(VISIBLE);
                mSivPicture.setVisibility(GONE);
                mDefaultIcon = getResources().getString(R.string.uikit_icon_mianxing_shangchuan);
                break;
            case SUCCESS:
                textColor = THColor.getInstance().getWhite100();
                switch (mUploadType) {
                    case VIDEO:
                        // With BOTTOM_TOP the first colour sits at the bottom, so the overlay on
                        // the visible picture runs from black60 at the bottom edge to black12 at
                        // the top.
                        colors = new int[]{THColor.getInstance().getBlack60(), THColor.getInstance().getBlack12()};
                        mTvIcon.setVisibility(VISIBLE);
                        mTvText.setVisibility(VISIBLE);
                        mSivPicture.setVisibility(VISIBLE);
                        mDefaultIcon = getResources().getString(R.string.uikit_icon_mianxing_bofang);
                        break;
                    case AUDIO:
                        colors = new int[]{THColor.getInstance().getGray300(), THColor.getInstance().getGray300()};
                        mTvIcon.setVisibility(VISIBLE);
                        mTvText.setVisibility(VISIBLE);
                        mSivPicture.setVisibility(GONE);
                        mDefaultIcon = getResources().getString(R.string.uikit_icon_mianxing_yuyin);
                        break;
                    case PHOTO:
                    default:
                        // A successful photo shows only the picture, on a transparent background
                        // with the icon and caption hidden and an empty default icon.
                        colors = new int[]{THColor.getInstance().getTransparent(), THColor.getInstance().getTransparent()};
                        mTvIcon.setVisibility(GONE);
                        mTvText.setVisibility(GONE);
                        mSivPicture.setVisibility(VISIBLE);
                        mDefaultIcon = "";
                        break;
                }
                break;
            case FAIL:
                textColor = THColor.getInstance().getRed500();
                colors = new int[]{THColor.getInstance().getRed50(), THColor.getInstance().getRed50()};
                mTvIcon.setVisibility(VISIBLE);
                mTvText.setVisibility(VISIBLE);
                mSivPicture.setVisibility(GONE);
                mDefaultIcon = getResources().getString(R.string.uikit_icon_mianxing_jinggao);
                break;
        }
        // Every branch of the switch assigns both colors and textColor before this point.
        GradientDrawable bgDrawable = THUiKitShapeUtil.getDrawable(new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors), THUiKitDensityUtil.dp2px(mUploadRadius), 0, 0);
        mViewBg.setBackground(bgDrawable);
        mTvText.setTextColor(textColor);
        // The icon text is not reassigned here, and the visibilities set above override those
        // chosen by setUploadText. A status or type change therefore shows the new default icon
        // only after setUploadIcon runs again, and can show an empty caption view until
        // setUploadText runs.
        mTvIcon.setTextColor(textColor);
    }

    /**
     * Repaints at once, though the type only changes the look while the status is SUCCESS.
     */
    public void setUploadType(THUploadType type) {
        mUploadType = type;
        updateView();
    }

    public void setUploadStatusType(THUploadStatusType type) {
        mStatusType = type;
        updateView();
    }

    /**
     * The tag, and likewise the count below, is shown only when the text passes checkNotNull and
     * is hidden otherwise.
     */
    public void setUploadTag(String text) {
        if (mTvTag == null) {
            Log.e(TAG, "setUploadTag: mTvTag is null!");
            return;
        }
        mTvTag.setTagText(text);
        mTvTag.setVisibility(THUiKitCheckUtil.checkNotNull(text) ? VISIBLE : GONE);
    }


    public void setUploadCountIndicator(String text) {
        if (mTvCount == null) {
            Log.e(TAG, "setUploadCountIndicator: mTvCount is null!");
            return;
        }
        mTvCount.setText(text);
        mTvCount.setVisibility(THUiKitCheckUtil.checkNotNull(text) ? VISIBLE : GONE);
    }

    public void setUploadIcon(String text) {
        if (mTvIcon == null) {
            Log.e(TAG, "setUploadIcon: mTvIcon is null!");
            return;
        }
        // Given no text, the icon falls back to mDefaultIcon from the last updateView, so the
        // status icon shows unless a custom one is supplied.
        mTvIcon.setText(!THUiKitCheckUtil.checkNotNull(text) ? mDefaultIcon : text);
    }

    public void setUploadText(String text) {
        if (mTvText == null) {
            Log.e(TAG, "setUploadText: mTvText is null!");
            return;
        }
        mTvText.setText(text);
        mTvText.setVisibility(THUiKitCheckUtil.checkNotNull(text) ? VISIBLE : GONE);
    }


    public void setUploadTextFontStyle(THFontStyle style) {
        if (mTvText == null) {
            Log.e(TAG, "setUploadTextFontStyle: mTvText is null!");
            return;
        }
        mTvText.setCustomFontStyle(style);
    }

    public void setUploadTextLineHeight(int height) {
        if (mTvText == null) {
            Log.e(TAG, "setUploadTextLineHeight: mTvText is null!");
            return;
        }
        mTvText.setCustomLineHeight(height);
    }

    /**
     * Only the view's size changes; mTextSize keeps the value read at construction.
     */
    public void setUploadTextSize(int size) {
        if (mTvText == null) {
            Log.e(TAG, "setUploadTextSize: mTvText is null!");
            return;
        }
        mTvText.setTextSize(size);
    }

    public void setUploadIconSize(int size) {
        if (mTvIcon == null) {
            Log.e(TAG, "setUploadIconSize: mTvIcon is null!");
            return;
        }
        mTvIcon.setTextSize(size);
    }

    /**
     * Loading goes through THUiKitImageUtil, but updateView leaves the picture visible only for
     * SUCCESS with the VIDEO type or the PHOTO/default type.
     */
    public void setSamplePicture(String imgUrlOrPath) {
        if (mSivPicture == null) {
            Log.e(TAG, "setSamplePicture: mSivPicture is null!");
            return;
        }
        THUiKitImageUtil.displayImage(mSivPicture, imgUrlOrPath);
    }

    public void setSamplePicture(int resId) {
        if (mSivPicture == null) {
            Log.e(TAG, "setSamplePicture: mSivPicture is null!");
            return;
        }
        THUiKitImageUtil.displayImage(mSivPicture, resId);
    }

    public void setOnUploadClickListener(OnUploadClickListener onUploadClickListener) {
        if (mViewBg == null) {
            return;
        }
        // Each call replaces the previous click handler on the background view. Status and type
        // are read when the click happens, so they reflect the latest setters, and the tracking
        // call runs even when the listener is null.
        mViewBg.setOnClickListener(view -> {
            if (onUploadClickListener != null) {
                onUploadClickListener.onClick(view, mStatusType, mUploadType);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    public void setImageScaleType(ImageView.ScaleType scaleType) {
        if (mSivPicture == null) {
            Log.e(TAG, "setImageScaleType: mSivPicture is null!");
            return;
        }
        mSivPicture.setScaleType(scaleType);
    }

    /**
     * Receives the clicked background view together with the status and type current at click
     * time.
     */
    public interface OnUploadClickListener {
        void onClick(View view, THUploadStatusType statusType, THUploadType type);
    }
}
