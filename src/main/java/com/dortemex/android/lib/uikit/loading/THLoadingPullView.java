/*
 * Builds a horizontal loading row: a spinning image, a static icon-font glyph and an optional
 * text, all tinted in one color. Construction reads the XML attributes into fields first, then
 * inflates the layout and applies those fields. Unset values fall back to gray400, the built-in
 * icon string and a built-in text. The setters later update both the field and the matching child
 * view, and the attach and detach callbacks start and stop the rotation with the window.
 */
package com.dortemex.android.lib.uikit.loading;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.THUiKitCheckUtil;

/**
 * 标签旋转动画view
 */
public class THLoadingPullView extends LinearLayout {

    /**
     * 展示动图
     */
    private ImageView mIvPic;
    /**
     * 展示静止的icon
     */
    private THTextView mTvIcon;
    /**
     * 展示的文案
     */
    private THTextView mTvText;

    /**
     * 加载icon颜色
     */
    private int mLoadingColor = getResources().getColor(R.color.gray400);

    /**
     * iconfont的code
     */
    private String mLoadingIcon;
    /**
     * 正文展示文案
     */
    private String mLoadingText;
    /**
     * 是否展示文字
     */
    private boolean mShowText = true;
    /**
     * 旋转动画
     */
    private ObjectAnimator mAnimRotate;

    public THLoadingPullView(Context context) {
        this(context, null);
    }

    public THLoadingPullView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THLoadingPullView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initProperty(context, attrs);
        initView();
    }

    /**
     * 初始化属性设置
     *
     * @param context
     * @param attrs
     */
    private void initProperty(Context context, AttributeSet attrs) {
        // Without attrs, as when built from code, the fields keep their initial values: gray400,
        // no icon, no text, and text shown.
        if (null == context || null == attrs) {
            return;
        }
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.THLoadingPullView);

        if (null == ta) {
            return;
        }

        // A missing color attribute gives 0, which initView treats as unset. The field itself then
        // holds 0, so getLoadingColor returns 0 while gray400 is shown.
        mLoadingColor = ta.getColor(R.styleable.THLoadingPullView_uikitLoadingPullColor, 0);
        mLoadingIcon = ta.getString(R.styleable.THLoadingPullView_uikitLoadingPullIcon);
        mLoadingText = ta.getString(R.styleable.THLoadingPullView_uikitLoadingPullText);
        mShowText = ta.getBoolean(R.styleable.THLoadingPullView_uikitLoadingPullShowText, true);

        // The TypedArray is recycled once its values are copied into the fields.
        ta.recycle();
    }

    /**
     * 初始化view
     */
    private void initView() {

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // Passing this as root attaches the inflated children to this view, so, with the
        // orientation and gravity set above, they line up horizontally and centered vertically.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.uikit_tuhu_layout_loading_pull_view, this);

        mIvPic = view.findViewById(R.id.imv_lutlpv_loading);
        mTvIcon = view.findViewById(R.id.tv_lutlpv_loading_icon);
        mTvText = view.findViewById(R.id.tv_lutlpv_loading_text);

        // The rotation runs from 0 to 359, not 360, since 360 equals 0 and would repeat that frame
        // at each restart. Each turn takes 800ms; it starts at construction and runs while the view
        // is attached.
        ObjectAnimator animRotate = ObjectAnimator.ofFloat(mIvPic, "rotation", 0, 359);
        //动画执行的时间
        animRotate.setDuration(800);
        animRotate.setRepeatMode(ValueAnimator.RESTART);
        //动画的插值器，即线性匀速动画
        animRotate.setInterpolator(new LinearInterpolator());
        //一直循环播放
        animRotate.setRepeatCount(-1);
        //启动动画
        animRotate.start();
        mAnimRotate = animRotate;

        //加载颜色，未设置时使用gray400
        int loadingColor = mLoadingColor == 0 ? getResources().getColor(R.color.gray400) : mLoadingColor;
        mIvPic.setColorFilter(loadingColor);
        mTvIcon.setTextColor(loadingColor);
        mTvText.setTextColor(loadingColor);
        //icon，默认是胡子icon
        mTvIcon.setText(THUiKitCheckUtil.checkNotNull(mLoadingIcon) ? mLoadingIcon : getResources().getString(R.string.uikit_icon_huzi));

        // With mShowText false the text is GONE, which frees its space in the row.
        if (mShowText) {
            mTvText.setVisibility(VISIBLE);
            //文字，默认是正在加载拼接
            String loadingText = THUiKitCheckUtil.checkNotNull(mLoadingText) ? mLoadingText : "正在加载...";
            mTvText.setText(loadingText);
        } else {
            mTvText.setVisibility(GONE);
        }
    }

    /**
     * 设置颜色
     *
     * @param loadingColor
     */
    public void setLoadingColor(int loadingColor) {
        // Unlike the XML attribute, this applies the value as given, without the 0 fallback to
        // gray400.
        this.mLoadingColor = loadingColor;
        if (null != mIvPic) {
            mIvPic.setColorFilter(mLoadingColor);
        }
        if (null != mTvIcon) {
            mTvIcon.setTextColor(mLoadingColor);
        }
        if (null != mTvText) {
            mTvText.setTextColor(mLoadingColor);
        }
    }

    public void setLoadingIcon(String loadingIcon) {
        // Values that checkNotNull rejects are ignored, so the field and the shown icon keep their
        // previous value.
        if (THUiKitCheckUtil.checkNotNull(loadingIcon)) {
            mLoadingIcon = loadingIcon;
            if (null != mTvIcon) {
                mTvIcon.setText(loadingIcon);
            }
        }
    }

    public void setLoadingText(String loadingText) {
        // Same rule as the icon setter: a rejected value leaves the current text in place.
        if (THUiKitCheckUtil.checkNotNull(loadingText)) {
            mLoadingText = loadingText;
            if (null != mTvText) {
                mTvText.setText(loadingText);
            }
        }
    }

    public void setShowText(boolean showText) {
        this.mShowText = showText;
        if (null != mTvText) {
            mTvText.setVisibility(showText ? VISIBLE : GONE);
        }
    }

    public int getLoadingColor() {
        return mLoadingColor;
    }

    public String getLoadingIcon() {
        return mLoadingIcon;
    }

    public String getLoadingText() {
        return mLoadingText;
    }

    public boolean ismShowText() {
        return mShowText;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the spin after a detach; the isStarted check skips an animation still running
        // from construction.
        if (mAnimRotate != null && !mAnimRotate.isStarted()) {
            mAnimRotate.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimRotate != null) {
            // Cancelling on detach stops the endless animation from running while the view is off
            // the window.
            mAnimRotate.cancel();
        }
        super.onDetachedFromWindow();
    }
}
