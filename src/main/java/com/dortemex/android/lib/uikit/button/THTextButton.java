/*
 * Builds a centred horizontal row of two text views, a 14sp label and a 12sp icon glyph, and keeps
 * both in one colour that follows the enabled state. The icon view starts hidden and appears only
 * after setButtonIcon receives text that checkNotNull accepts. setButtonEnabled sets the enabled
 * flag and recolours both children together, so calling setEnabled directly changes clickability
 * without changing the colour.
 */
package com.dortemex.android.lib.uikit.button;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.dortemex.android.lib.uikit.color.THColor;
import com.dortemex.android.lib.uikit.color.THUiKit;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.THUiKitCheckUtil;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;

/**
 * 文字按钮：主题色文字加右侧图标，不可用时置灰且不响应点击。
 */
public class THTextButton extends LinearLayout {

    private final THTextView mTvText;
    private final THTextView mTvIcon;

    public THTextButton(Context context) {
        this(context, null);
    }

    public THTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mTvText = new THTextView(context);
        mTvText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(mTvText);
        mTvIcon = new THTextView(context);
        mTvIcon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // The 2dp left padding separates the glyph from the label; it takes no space while the
        // icon is GONE.
        mTvIcon.setPadding(THUiKitDensityUtil.dp2px(2), 0, 0, 0);
        mTvIcon.setVisibility(GONE);
        addView(mTvIcon);
        // Runs once at construction so both children start in the theme colour rather than the
        // text view's own default colour.
        setButtonEnabled(true);
    }

    public void setButtonText(String text) {
        mTvText.setText(text);
    }

    /** 图标字体文字，空则不显示图标 */
    public void setButtonIcon(String icon) {
        mTvIcon.setText(icon);
        // The text is set even when it is rejected, so a null or rejected value both clears the
        // glyph and hides its view.
        mTvIcon.setVisibility(THUiKitCheckUtil.checkNotNull(icon) ? VISIBLE : GONE);
    }

    public void setButtonEnabled(boolean enabled) {
        setEnabled(enabled);
        // The theme colour is read on each call, so a later change to THUiKit.mThemeColor reaches
        // this button only on its next setButtonEnabled call.
        int color = enabled ? THUiKit.getInstance().mThemeColor : THColor.getInstance().getGray300();
        mTvText.setTextColor(color);
        mTvIcon.setTextColor(color);
    }
}
