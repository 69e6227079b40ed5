/*
 * Turns a THBottomPopupBuilder into the bottom popup's view tree for both hosts. create inflates
 * the layout, paints the background, resolves the title and button types, binds the title as text
 * or as a row of selectable options, and adds the custom content; height turns the builder's
 * height percent into the window height. Button and option clicks close over the builder and the
 * ITHBottomPopup passed in, so the same click handling serves both the Dialog and the
 * DialogFragment.
 */
package com.dortemex.android.lib.uikit.popup;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.color.THColor;
import com.dortemex.android.lib.uikit.color.THUiKit;
import com.dortemex.android.lib.uikit.popup.enumtype.THBottomPopupLeftBtnType;
import com.dortemex.android.lib.uikit.popup.enumtype.THBottomPopupRightBtnType;
import com.dortemex.android.lib.uikit.popup.enumtype.THBottomPopupTitleType;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.THUiKitCheckUtil;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;
import com.dortemex.android.lib.uikit.util.THUiKitShapeUtil;

/**
 * 把 THBottomPopupBuilder 填进 uikit_tuhu_layout_bottom_popup：标题栏（左按钮、标题或标题选项、
 * 右按钮）和自定义内容。未设置类型时：标题为文字，无左按钮，右侧为关闭叉。
 * 按钮没有点击回调时点击即关闭弹层。
 */
class THBottomPopupView {

    /**
     * Inflates with no parent and returns the root, which the host then sets as its content.
     */
    static View create(Context context, THBottomPopup.THBottomPopupBuilder builder, ITHBottomPopup popup) {
        View layout = LayoutInflater.from(context).inflate(R.layout.uikit_tuhu_layout_bottom_popup, null, false);
        LinearLayout llRoot = layout.findViewById(R.id.ll_utlbp_root);
        View llTitleBar = layout.findViewById(R.id.rl_utlbp_title_bar);
        THTextView tvLeft = layout.findViewById(R.id.tv_utlbp_left_btn);
        THTextView tvTitle = layout.findViewById(R.id.tv_utlbp_title);
        THTextView tvTitleIcon = layout.findViewById(R.id.tv_utlbp_title_icon);
        LinearLayout llTitleChoose = layout.findViewById(R.id.ll_utlbp_title_choose);
        THTextView tvRight = layout.findViewById(R.id.tv_utlbp_right_btn);
        FrameLayout flContent = layout.findViewById(R.id.fl_utlbp_content);

        float radius = THUiKitDensityUtil.dp2px(12);
        // The first four entries are 12dp and the last four are 0, so only the top corners come
        // out rounded.
        float[] topRadius = new float[]{radius, radius, radius, radius, 0, 0, 0, 0};
        // Background priority: the gradient drawable first, then a resource, then a solid color
        // where 0 falls back to white100.
        if (builder.mBackgroundGradientDrawable != null) {
            llRoot.setBackground(THUiKitShapeUtil.getDrawable(builder.mBackgroundGradientDrawable, topRadius, 0, 0));
        } else if (builder.mBackgroundResource != 0) {
            llRoot.setBackgroundResource(builder.mBackgroundResource);
        } else {
            int color = builder.mBackgroundColor != 0 ? builder.mBackgroundColor : THColor.getInstance().getWhite100();
            llRoot.setBackground(THUiKitShapeUtil.getDrawable(topRadius, color, 0, 0));
        }

        THBottomPopupTitleType titleType = builder.mTitleType != null ? builder.mTitleType : THBottomPopupTitleType.TEXT;
        THBottomPopupLeftBtnType leftType = builder.mLeftBtnType != null ? builder.mLeftBtnType : THBottomPopupLeftBtnType.NONE;
        THBottomPopupRightBtnType rightType = builder.mRightBtnType != null ? builder.mRightBtnType : THBottomPopupRightBtnType.CROSS;
        // 标题类型为 NONE 时整个标题栏不显示（如 ActionSheet 自带标题）
        llTitleBar.setVisibility(titleType == THBottomPopupTitleType.NONE ? View.GONE : View.VISIBLE);

        // 标题：有选项列表时显示为可切换的选项，否则为文字
        if (THUiKitCheckUtil.checkNotNull(builder.mTitleChooseList)) {
            // When the option list is used, mTitleText is ignored.
            tvTitle.setVisibility(View.GONE);
            llTitleChoose.setVisibility(View.VISIBLE);
            bindTitleChoose(context, llTitleChoose, builder);
        } else {
            llTitleChoose.setVisibility(View.GONE);
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(builder.mTitleText);
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.mTitleTextSize);
        }
        if (THUiKitCheckUtil.checkNotNull(builder.mTitleIcon)) {
            tvTitleIcon.setVisibility(View.VISIBLE);
            tvTitleIcon.setText(builder.mTitleIcon);
            // The title icon click goes straight to mTitleIconClick, without the dismiss fallback
            // that the side buttons have.
            tvTitleIcon.setOnClickListener(builder.mTitleIconClick);
        } else {
            tvTitleIcon.setVisibility(View.GONE);
        }

        if (leftType == THBottomPopupLeftBtnType.TEXT) {
            tvLeft.setVisibility(View.VISIBLE);
            tvLeft.setOnClickListener(v -> click(builder.mLeftBtnClick, v, popup));
        } else {
            // INVISIBLE rather than GONE, so the hidden button keeps its space in the layout.
            tvLeft.setVisibility(View.INVISIBLE);
        }

        if (rightType == THBottomPopupRightBtnType.NONE) {
            tvRight.setVisibility(View.INVISIBLE);
        } else {
            tvRight.setVisibility(View.VISIBLE);
            if (rightType == THBottomPopupRightBtnType.TEXT) {
                // A null or empty text falls back to the confirm string resource, drawn in the
                // theme color.
                tvRight.setText(THUiKitCheckUtil.checkNotNull(builder.mRightBtnText) ? builder.mRightBtnText
                        : context.getString(R.string.uikit_bottom_popup_confirm));
                tvRight.setTextColor(THUiKit.getInstance().mThemeColor);
            } else {
                // CROSS shows the close glyph from an icon-font string resource in gray500.
                tvRight.setText(context.getString(R.string.uikit_icon_mianxing_shanchu_guanbi));
                tvRight.setTextColor(THColor.getInstance().getGray500());
            }
            // Both TEXT and CROSS go through click, so a cross with no listener closes the popup.
            tvRight.setOnClickListener(v -> click(builder.mRightBtnClick, v, popup));
        }

        if (builder.mCustomView != null) {
            // The same custom view may be passed again, and addView throws while it still has a
            // parent, so it is detached first.
            if (builder.mCustomView.getParent() instanceof ViewGroup) {
                ((ViewGroup) builder.mCustomView.getParent()).removeView(builder.mCustomView);
            }
            flContent.addView(builder.mCustomView);
        }
        return layout;
    }

    /**
     * A given listener replaces the default close entirely; it must call dismiss itself if the
     * popup should close.
     */
    private static void click(View.OnClickListener listener, View view, ITHBottomPopup popup) {
        if (listener != null) {
            listener.onClick(view);
        } else {
            popup.dismiss();
        }
    }

    /**
     * Rebuilds one tab per title string, all at the title text size, then selects index 0 without
     * calling mTitleChooseClick.
     */
    private static void bindTitleChoose(Context context, LinearLayout llTitleChoose, THBottomPopup.THBottomPopupBuilder builder) {
        llTitleChoose.removeAllViews();
        for (int i = 0; i < builder.mTitleChooseList.size(); i++) {
            final int position = i;
            THTextView item = new THTextView(context);
            item.setText(builder.mTitleChooseList.get(i));
            item.setGravity(Gravity.CENTER);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.mTitleTextSize);
            item.setPadding(THUiKitDensityUtil.dp2px(8), 0, THUiKitDensityUtil.dp2px(8), 0);
            // Restyles the tabs first and then notifies; tapping the tab that is already selected
            // still calls onSelect.
            item.setOnClickListener(v -> {
                selectTitle(llTitleChoose, position);
                if (builder.mTitleChooseClick != null) {
                    builder.mTitleChooseClick.onSelect(position);
                }
            });
            llTitleChoose.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        selectTitle(llTitleChoose, 0);
    }

    /**
     * The selected tab is bold gray700 and the others are normal gray500. The cast holds because
     * bindTitleChoose adds only THTextViews after clearing the row.
     */
    private static void selectTitle(LinearLayout llTitleChoose, int position) {
        for (int i = 0; i < llTitleChoose.getChildCount(); i++) {
            THTextView item = (THTextView) llTitleChoose.getChildAt(i);
            item.setTextColor(i == position ? THColor.getInstance().getGray700() : THColor.getInstance().getGray500());
            item.setTypeface(null, i == position ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
        }
    }

    /** 高度比例 (0,1] 换算为像素，其它值为自适应 */
    static int height(Context context, THBottomPopup.THBottomPopupBuilder builder) {
        // Example: 0.6 on a 2000px-tall display gives 1200px, with the cast truncating any
        // fraction. Values of 0 or less, or above 1, give WRAP_CONTENT.
        if (builder.mHeightPercent > 0 && builder.mHeightPercent <= 1) {
            return (int) (context.getResources().getDisplayMetrics().heightPixels * builder.mHeightPercent);
        }
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
