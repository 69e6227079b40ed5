/*
 * Shows a tooltip bubble next to a target view, with a triangle arrow pointing at it. The chained
 * setters choose the side: setIsBottom places the bubble below the target with a top arrow or
 * above it with a bottom arrow, and setIsRight then swaps that arrow for its right-hand variant,
 * so it must follow setIsBottom. show remembers the target and displays the popup only while part
 * of the target is visible on screen. With setRelativeScrollView, scrolling re-shows or dismisses
 * the popup as the target enters or leaves view.
 */
package com.dortemex.android.lib.widget.window;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.dortemex.android.lib.widget.R;

public class TipPopup extends PopupWindow {
    /**
     * Defaults to false, so the bubble appears above the target unless setIsBottom(true) is
     * called.
     */
    private boolean isBottom;
    /**
     * Gates the scroll listener; setRelativeScrollView turns it on and setNeedListener can switch
     * it off without removing the listener.
     */
    private boolean isNeedListener;
    private ImageView iv_triangle_bottom;
    private ImageView iv_triangle_bottom_right;
    private ImageView iv_triangle_top;
    private ImageView iv_triangle_top_right;
    private RelativeLayout rl_tip;
    private TextView tv_tip;
    /**
     * Last view passed to show while hidden; the scroll listener tests visibility against it.
     */
    private View targetView;

    public RelativeLayout getRl_tip() {
        return this.rl_tip;
    }

    public TipPopup(Context context) {
        View tipLayoutView = LayoutInflater.from(context).inflate(R.layout.view_tip_popup, null);
        this.tv_tip = (TextView) tipLayoutView.findViewById(R.id.tv_tip);
        this.rl_tip = (RelativeLayout) tipLayoutView.findViewById(R.id.rl_tip);
        this.iv_triangle_bottom = (ImageView) tipLayoutView.findViewById(R.id.iv_triangle_bottom);
        this.iv_triangle_top_right = (ImageView) tipLayoutView.findViewById(R.id.iv_triangle_top_right);
        this.iv_triangle_bottom_right = (ImageView) tipLayoutView.findViewById(R.id.iv_triangle_bottom_right);
        this.iv_triangle_top = (ImageView) tipLayoutView.findViewById(R.id.iv_triangle_top);
        setContentView(tipLayoutView);
    }

    public TipPopup setTip(String tip) {
        // Null or empty text keeps the text already in the layout.
        if (!TextUtils.isEmpty(tip)) {
            this.tv_tip.setText(tip);
        }
        return this;
    }

    /**
     * Sizes the popup to its content and keeps it from taking focus or outside touches.
     */
    public TipPopup initPopup() {
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.AlertDialogStyle);
        setFocusable(false);
        setOutsideTouchable(false);
        return this;
    }

    public TipPopup setIsBottom(boolean isBottom) {
        this.isBottom = isBottom;
        if (isBottom) {
            this.iv_triangle_bottom.setVisibility(View.GONE);
            this.iv_triangle_top.setVisibility(View.VISIBLE);
        } else {
            this.iv_triangle_bottom.setVisibility(View.VISIBLE);
            this.iv_triangle_top.setVisibility(View.GONE);
        }
        return this;
    }

    public TipPopup setIsRight(boolean isRight) {
        // Passing false changes nothing, so it cannot undo an earlier right-hand arrow.
        if (isRight) {
            if (this.isBottom) {
                this.iv_triangle_top.setVisibility(View.GONE);
                this.iv_triangle_top_right.setVisibility(View.VISIBLE);
            } else {
                this.iv_triangle_bottom.setVisibility(View.GONE);
                this.iv_triangle_bottom_right.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    public TipPopup show(View view) {
        // While already showing, the call does nothing, including not replacing the target.
        if (!isShowing()) {
            this.targetView = view;
            if (this.isBottom) {
                if (judgeViewVisible()) {
                    // showAsDropDown with no offset anchors the bubble at the target's bottom-left
                    // corner.
                    showAsDropDown(view);
                }
            } else if (judgeViewVisible()) {
                // measure the content so the popup can be placed above the target view
                getContentView().measure(0, 0);
                // Shifting up by the bubble height plus the target height places it just above the
                // target, e.g. a 60 px bubble over a 40 px view gets an offset of -100.
                showAsDropDown(view, 0, -(getContentView().getMeasuredHeight() + view.getHeight()));
            }
        }
        return this;
    }

    public void dismissDialog() {
        if (isShowing()) {
            dismiss();
        }
    }

    public void setNeedListener(boolean isNeedListener) {
        this.isNeedListener = isNeedListener;
    }

    public TipPopup setRelativeScrollView(NestedScrollView scrollView) {
        this.isNeedListener = true;
        // Each scroll change re-checks the target; since show ignores calls while showing, only
        // entering or leaving view has an effect.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (isNeedListener) {
                if (judgeViewVisible()) {
                    show(targetView);
                } else {
                    dismissDialog();
                }
            }
        });
        return this;
    }

    private boolean judgeViewVisible() {
        // Reports whether any part of the target is visible on screen, and false before any target
        // has been set.
        return this.targetView != null ? targetView.getGlobalVisibleRect(new Rect()) : false;
    }
}
