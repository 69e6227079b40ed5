/*
 * Shows the enlarged pop-up for a pressed keyboard key: a THKeyBgView draws the shaped background,
 * and two text views over it hold the key's label. Construction inflates the layout into this view
 * and caches the three children. changeView first resizes and orients the background, then passes
 * the same direction to changeText. changeText chooses which label is visible and shifts the
 * bottom label away from the side the pop-up points to. If a cached child is missing, the call
 * logs an error and returns.
 */
package com.dortemex.android.lib.uikit.keyboard;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.textview.THFontStyle;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;

/**
 * @describe ：用于实现键盘点击效果的view
 */
public class THKeyPopView extends ConstraintLayout {

    /**
     * Log tag built from the runtime class name, so a subclass logs under its own name.
     */
    private String TAG = getClass().getName();

    /**
     * 用于实现键盘弹出效果view
     */
    private THKeyBgView kbv_utlkp_keyboard_bg;

    /**
     * 字体置底时用
     */
    private THTextView tv_utlkp_bottom_text;

    /**
     * 字体置顶时用
     */
    private THTextView tv_utlkp_top_text;

    public THKeyPopView(Context context) {
        this(context, null);
    }

    public THKeyPopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public THKeyPopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        // With attachToRoot true, the layout's children are added straight into this
        // ConstraintLayout, so the returned view is this view and the lookups below search it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.uikit_tuhu_layout_keyboard_pop, this, true);
        kbv_utlkp_keyboard_bg = view.findViewById(R.id.kbv_utlkp_keyboard_bg);
        tv_utlkp_top_text = view.findViewById(R.id.tv_utlkp_top_text);
        tv_utlkp_bottom_text = view.findViewById(R.id.tv_utlkp_bottom_text);
    }

    /**
     * Both text views always get the same text, font and padding. isTop shows the top one with the
     * medium custom font plus a 2dp top padding; otherwise the bottom one, default bold with no
     * padding.
     */
    private void changeText(THKeyBgView.KeyboardPopDirection direction, String keyboardText, boolean isTop) {
        if (tv_utlkp_top_text == null) {
            Log.e(TAG, "changeView: tv_utlkp_top_text is null!");
            return;
        }
        if (tv_utlkp_bottom_text == null) {
            Log.e(TAG, "changeView: tv_utlkp_bottom_text is null!");
            return;
        }
        tv_utlkp_top_text.setText(keyboardText);
        tv_utlkp_bottom_text.setText(keyboardText);
        // INVISIBLE rather than GONE keeps the hidden label measured and laid out, so its place
        // stays reserved.
        tv_utlkp_top_text.setVisibility(isTop ? View.VISIBLE : View.INVISIBLE);
        tv_utlkp_bottom_text.setVisibility(isTop ? View.INVISIBLE : View.VISIBLE);
        if (isTop) {
            tv_utlkp_top_text.setCustomFontStyle(THFontStyle.TUHU_MEDIUM);
            tv_utlkp_bottom_text.setCustomFontStyle(THFontStyle.TUHU_MEDIUM);
        } else {
            tv_utlkp_top_text.setTypeface(Typeface.DEFAULT_BOLD);
            tv_utlkp_bottom_text.setTypeface(Typeface.DEFAULT_BOLD);
        }
        int dp2 = THUiKitDensityUtil.dp2px(2);
        tv_utlkp_top_text.setPadding(0, isTop ? dp2 : 0, 0, 0);
        tv_utlkp_bottom_text.setPadding(0, isTop ? dp2 : 0, 0, 0);

        // The margins are changed in place, and only when the params are ConstraintLayout params.
        // RIGHT pushes the label 13dp from the left and LEFT pushes it 13dp from the right. Any
        // other direction resets both margins to 0, so an offset from an earlier direction does
        // not linger.
        if (tv_utlkp_bottom_text.getLayoutParams() instanceof LayoutParams) {
            LayoutParams lp = (LayoutParams) tv_utlkp_bottom_text.getLayoutParams();
            switch (direction) {
                case RIGHT:
                    lp.leftMargin = THUiKitDensityUtil.dp2px(13);
                    lp.rightMargin = 0;
                    break;
                case LEFT:
                    lp.leftMargin = 0;
                    lp.rightMargin = THUiKitDensityUtil.dp2px(13);
                    break;
                default:
                    lp.leftMargin = 0;
                    lp.rightMargin = 0;
                    break;
            }
        }
    }

    /**
     * 刷新view
     *
     * @param width：弹窗宽度
     * @param direction：弹窗方向
     * @param keyboardText：弹窗文字展示
     * @param isTop：字体展示位置
     */
    public void changeView(int width, THKeyBgView.KeyboardPopDirection direction, String keyboardText, boolean isTop) {

        if (kbv_utlkp_keyboard_bg == null) {
            Log.e(TAG, "changeView: kbv_utlkp_keyboard_bg is null!");
            return;
        }

        // The background is updated before the text. changeText returns early on its own if either
        // label is missing, which leaves the background already changed.
        kbv_utlkp_keyboard_bg.changeView(width, direction);

        changeText(direction, keyboardText, isTop);
    }
}
