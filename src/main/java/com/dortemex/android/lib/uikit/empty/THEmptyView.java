/*
 * Creates a vertically centered stack in code: an image, an explanatory text and an action button.
 * The setters operate directly on these children. The button starts GONE and only becomes visible
 * through setButton; setButtonListener alone changes the click handler but not the visibility.
 */
package com.dortemex.android.lib.uikit.empty;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dortemex.android.lib.uikit.button.THButton;
import com.dortemex.android.lib.uikit.button.THButtonType;
import com.dortemex.android.lib.uikit.color.THColor;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;
import com.dortemex.android.lib.uikit.util.THUiKitImageUtil;

/**
 * 空状态：图片、说明文字和一个可选按钮（设置了按钮文字才显示）。
 */
public class THEmptyView extends LinearLayout {

    /**
     * The children are created once in the constructor, with no layout inflation. The fields are
     * final because every setter relies on them existing.
     */
    private final ImageView mIvImage;
    private final THTextView mTvText;
    private final THButton mBtnAction;

    public THEmptyView(Context context) {
        this(context, null);
    }

    public THEmptyView(Context context, AttributeSet attrs) {
        // The attributes are passed to LinearLayout only. No custom attributes are read, so the
        // content can only be set through the setters.
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int padding = THUiKitDensityUtil.dp2px(24);
        setPadding(padding, padding, padding, padding);

        mIvImage = new ImageView(context);
        // A fixed 160dp square, whatever the size of the loaded image.
        int size = THUiKitDensityUtil.dp2px(160);
        addView(mIvImage, new LayoutParams(size, size));

        mTvText = new THTextView(context);
        mTvText.setGravity(Gravity.CENTER);
        mTvText.setTextColor(THColor.getInstance().getGray500());
        mTvText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = THUiKitDensityUtil.dp2px(12);
        addView(mTvText, textParams);

        mBtnAction = new THButton(context);
        mBtnAction.setButtonType(THButtonType.TWO_LEVEL);
        // Hidden at first, so an empty state that never sets button text shows just the image and
        // text.
        mBtnAction.setVisibility(GONE);
        // A fixed 120dp width, so long button labels have to fit inside it.
        LayoutParams buttonParams = new LayoutParams(THUiKitDensityUtil.dp2px(120), LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = THUiKitDensityUtil.dp2px(16);
        addView(mBtnAction, buttonParams);
    }

    /** 网络图片地址 */
    public void setEmptyImage(String url) {
        // Loads the image from a URL through THUiKitImageUtil into the fixed square image view.
        THUiKitImageUtil.displayImage(mIvImage, url);
    }

    public void setEmptyText(String text) {
        mTvText.setText(text);
    }

    /** 设置按钮文字和点击，并显示按钮 */
    public void setButton(String text, View.OnClickListener listener) {
        mBtnAction.setText(text);
        // The button is made visible together with setting its text, so any caller who supplies a
        // label also gets a shown button.
        mBtnAction.setVisibility(VISIBLE);
        setButtonListener(listener);
    }

    public void setButtonListener(View.OnClickListener listener) {
        // Replaces only the click handler. If setButton was never called, the button stays GONE.
        mBtnAction.setOnClickListener(listener);
    }
}
