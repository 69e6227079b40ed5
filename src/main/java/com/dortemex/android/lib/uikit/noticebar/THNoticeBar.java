/*
 * Builds a horizontal bar in code: an icon glyph, a weighted body text, an expand/collapse glyph
 * and an optional text button. The type sets the background and text colors. The collapse state is
 * kept in three fields and applied by updateLines; every setter that touches that state calls it,
 * so the line limit, the ellipsis and the toggle glyph stay in step. A toggle click flips the
 * state before calling the user's listener, so the listener sees the new isExpand.
 */
package com.dortemex.android.lib.uikit.noticebar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.color.THColor;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.THUiKitCheckUtil;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;

/**
 * 通告栏：图标、文字、可选按钮。TIPS 为蓝色提示，WARNING 为橙色警示。
 * 可折叠时文字最多显示 maxLines 行，点击展开/收起箭头切换，再回调折叠点击监听。
 */
public class THNoticeBar extends LinearLayout {

    private final THTextView mTvIcon;
    private final THTextView mTvText;
    private final THTextView mTvExpand;
    private final THTextView mTvButton;
    private boolean mCollapsible;
    /**
     * Stays MAX_VALUE until setNoticeBarCollapsible runs, so the text is unbounded until then.
     */
    private int mMaxLines = Integer.MAX_VALUE;
    /**
     * Starts false, so when collapsing is enabled the text begins collapsed.
     */
    private boolean mIsExpand;
    private View.OnClickListener mCollapsibleClickListener;

    public THNoticeBar(Context context) {
        this(context, null);
    }

    public THNoticeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Top gravity keeps the icon level with the first line when the text wraps.
        setGravity(Gravity.TOP);
        int h = THUiKitDensityUtil.dp2px(12);
        int v = THUiKitDensityUtil.dp2px(8);
        setPadding(h, v, h, v);

        mTvIcon = text(context);
        // The icon is a glyph taken from a string resource and drawn as text. Both types use the
        // same glyph; only its color changes.
        mTvIcon.setText(context.getString(R.string.uikit_icon_mianxing_jinggao));
        mTvIcon.setPadding(0, 0, THUiKitDensityUtil.dp2px(6), 0);
        addView(mTvIcon);

        mTvText = text(context);
        // Zero width with weight 1 lets the text take all leftover space, which pushes the toggle
        // and the button to the right edge.
        addView(mTvText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        mTvExpand = text(context);
        mTvExpand.setPadding(THUiKitDensityUtil.dp2px(6), 0, 0, 0);
        mTvExpand.setVisibility(GONE);
        mTvExpand.setOnClickListener(view -> {
            // Flipping the state first means the callback can read isExpand and get the new value.
            setIsExpand(!mIsExpand);
            if (mCollapsibleClickListener != null) {
                mCollapsibleClickListener.onClick(view);
            }
        });
        addView(mTvExpand);

        mTvButton = text(context);
        mTvButton.setPadding(THUiKitDensityUtil.dp2px(8), 0, 0, 0);
        mTvButton.setVisibility(GONE);
        addView(mTvButton);
        // Defaults to TIPS, so the colors are set even if the caller never chooses a type.
        setNoticeBarType(THNoticeBarType.TIPS);
    }

    private static THTextView text(Context context) {
        THTextView view = new THTextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        return view;
    }

    public void setNoticeBarType(THNoticeBarType type) {
        // Any type other than WARNING, including null, gets the TIPS colors.
        boolean warning = type == THNoticeBarType.WARNING;
        int color = warning ? THColor.getInstance().getOrange500() : THColor.getInstance().getBlue500();
        // The warning background is a fixed ARGB literal; the tips background comes from THColor.
        setBackgroundColor(warning ? 0xFFFFF4E6 : THColor.getInstance().getBlue50());
        mTvIcon.setTextColor(color);
        // Under TIPS the body text is gray and only the icon, toggle and button are blue. Under
        // WARNING all four share the orange.
        mTvText.setTextColor(warning ? color : THColor.getInstance().getGray700());
        mTvExpand.setTextColor(color);
        mTvButton.setTextColor(color);
    }

    public void setNoticeBarText(String text) {
        mTvText.setText(text);
    }

    /** 按钮文字为空时不显示按钮 */
    public void setNoticeBarButtonText(String text) {
        mTvButton.setText(text);
        // The button is shown only when THUiKitCheckUtil.checkNotNull accepts the text; otherwise
        // it is hidden.
        mTvButton.setVisibility(THUiKitCheckUtil.checkNotNull(text) ? VISIBLE : GONE);
    }

    public void setNoticeBarButtonClickListener(View.OnClickListener listener) {
        mTvButton.setOnClickListener(listener);
    }

    /** collapsible 为 true 时收起状态最多显示 maxLines 行 */
    public void setNoticeBarCollapsible(boolean collapsible, int maxLines) {
        mCollapsible = collapsible;
        // maxLines is stored even when collapsible is false, but updateLines applies it only while
        // collapsible and not expanded.
        mMaxLines = maxLines;
        // The toggle appears only when collapsing is enabled.
        mTvExpand.setVisibility(collapsible ? VISIBLE : GONE);
        updateLines();
    }

    public void setNoticeBarCollapsibleClickListener(View.OnClickListener listener) {
        mCollapsibleClickListener = listener;
    }

    public boolean isExpand() {
        return mIsExpand;
    }

    /**
     * Changes the state without calling the collapsible click listener. Only a tap on the toggle
     * fires it.
     */
    public void setIsExpand(boolean isExpand) {
        mIsExpand = isExpand;
        updateLines();
    }

    private void updateLines() {
        // With collapsible true, maxLines 2 and not expanded, the text shows 2 lines ending in an
        // ellipsis. When expanded or not collapsible, the lines are unlimited and there is no
        // ellipsis.
        boolean collapsed = mCollapsible && !mIsExpand;
        mTvText.setMaxLines(collapsed ? mMaxLines : Integer.MAX_VALUE);
        mTvText.setEllipsize(collapsed ? TextUtils.TruncateAt.END : null);
        // The glyph is updated even while the toggle is hidden, so it is already correct when
        // collapsing is switched on.
        mTvExpand.setText(getContext().getString(mIsExpand ? R.string.uikit_icon_xianxing_shouqi : R.string.uikit_icon_xianxing_zhankai));
    }
}
