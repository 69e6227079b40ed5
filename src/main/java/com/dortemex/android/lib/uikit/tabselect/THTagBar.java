/*
 * Horizontally scrolling, single-choice tag strip. setList keeps a THTagBarModel per string in
 * mModels and a matching THTextView child at the same index, so index i of the list and child i of
 * the container always describe the same tag. Selection state lives only in the models: setSelect
 * updates them and refresh repaints every child from them. A tap selects the tag, then reports the
 * index, the tapped view and its model to OnTagItemClickListener.
 */
package com.dortemex.android.lib.uikit.tabselect;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.dortemex.android.lib.uikit.color.THColor;
import com.dortemex.android.lib.uikit.color.THUiKit;
import com.dortemex.android.lib.uikit.tabselect.model.THTagBarModel;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;
import com.dortemex.android.lib.uikit.util.THUiKitShapeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向可滚动的标签栏：单选，选中项为主题色浅底。点击切换选中并回调 OnTagItemClickListener。
 */
public class THTagBar extends HorizontalScrollView {

    private final LinearLayout mContainer;
    /**
     * Kept parallel to the container's children; refresh reads mModels.get(i) for child i, so both
     * must be rebuilt together.
     */
    private final List<THTagBarModel> mModels = new ArrayList<>();
    private OnTagItemClickListener mOnTagItemClickListener;

    public THTagBar(Context context) {
        this(context, null);
    }

    public THTagBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mContainer);
    }

    public void setList(List<String> list) {
        // Both lists are cleared before the null check, so a null list empties the bar entirely.
        mModels.clear();
        mContainer.removeAllViews();
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            // Copied into a final local so each click lambda keeps its own index.
            final int index = i;
            THTagBarModel model = new THTagBarModel(list.get(i));
            mModels.add(model);
            THTextView item = new THTextView(getContext());
            item.setText(model.getText());
            item.setGravity(Gravity.CENTER);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            int h = THUiKitDensityUtil.dp2px(12);
            item.setPadding(h, THUiKitDensityUtil.dp2px(6), h, THUiKitDensityUtil.dp2px(6));
            // The model passed to the listener is looked up when the tap happens, after setSelect
            // has already marked it selected.
            item.setOnClickListener(v -> {
                setSelect(index);
                if (mOnTagItemClickListener != null) {
                    mOnTagItemClickListener.onClick(index, v, mModels.get(index));
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Only a right margin is added, so the last tag also has 8 dp of space after it.
            params.rightMargin = THUiKitDensityUtil.dp2px(8);
            mContainer.addView(item, params);
        }
        // New models start unselected, so after setList every tag is painted gray until setSelect
        // is called.
        refresh();
    }

    /** 选中第 index 项（不回调），越界忽略 */
    public void setSelect(int index) {
        // Out-of-range indexes return without touching the models, so the previous selection
        // stays.
        if (index < 0 || index >= mModels.size()) {
            return;
        }
        for (int i = 0; i < mModels.size(); i++) {
            mModels.get(i).setSelected(i == index);
        }
        refresh();
    }

    /**
     * Repaints every child from its model: selected tags get theme-colored text on the light theme
     * background, others gray text on gray, each with 16 dp rounded corners.
     */
    private void refresh() {
        int theme = THUiKit.getInstance().mThemeColor;
        // Asks THUiKit for the light theme shade for its current theme type, read fresh on every
        // refresh.
        int themeLight = THUiKit.getInstance().getThemeColor50(THUiKit.getInstance().mThThemeType);
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            THTextView item = (THTextView) mContainer.getChildAt(i);
            boolean selected = mModels.get(i).isSelected();
            item.setTextColor(selected ? theme : THColor.getInstance().getGray600());
            item.setBackground(THUiKitShapeUtil.getDrawable(THUiKitDensityUtil.dp2px(16),
                    selected ? themeLight : THColor.getInstance().getGray100(), 0, 0));
        }
    }

    public void setOnTagItemClickListener(OnTagItemClickListener listener) {
        mOnTagItemClickListener = listener;
    }

    /**
     * 标签点击回调
     */
    public interface OnTagItemClickListener {
        void onClick(int index, View view, THTagBarModel model);
    }
}
