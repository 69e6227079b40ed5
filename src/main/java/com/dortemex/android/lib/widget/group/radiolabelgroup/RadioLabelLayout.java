/*
 * Keeps labels and its child TextViews as parallel lists by index. setLables rebuilds both, a
 * click or setCheckLableIndex changes only the checked flags, and updateLabel paints each child
 * from its label's flag. Setting a flag from code does not repaint, so callers follow
 * setCheckLableIndex with updateLabel.
 */
package com.dortemex.android.lib.widget.group.radiolabelgroup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of choice labels that wraps onto new lines. With single choice one label at most is
 * checked; a tap checks a label (and, unless canCancelCheckItem(false), unchecks a checked one) and
 * tells the listener. setCheckLableIndex marks a label from data; updateLabel() redraws them all.
 */
public class RadioLabelLayout extends FlexboxLayout {

    public interface OnLableClickListener {
        void onLableClick(int index, Label label);
    }

    /**
     * Holds the caller's Label objects themselves, so isChecked on the caller's labels reflects
     * clicks here.
     */
    private final List<Label> labels = new ArrayList<>();
    private boolean singleChoice = true;
    /**
     * When false, tapping a checked label does nothing and the listener is not told.
     */
    private boolean canCancel = true;
    private Drawable checkedBg;
    private Drawable uncheckedBg;
    private int checkedTextColor = 0xFF2F75FF;
    private int uncheckedTextColor = 0xFF333333;
    private OnLableClickListener listener;

    public RadioLabelLayout(Context context) {
        this(context, null);
    }

    public RadioLabelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlexWrap(FlexWrap.WRAP);
    }

    public void canCancelCheckItem(boolean canCancel) {
        this.canCancel = canCancel;
    }

    public void setCheckedLableBg2(Drawable drawable) {
        checkedBg = drawable;
    }

    public void setUncheckedLableBg2(Drawable drawable) {
        uncheckedBg = drawable;
    }

    public void setCheckedLableTextColor(int color) {
        checkedTextColor = color;
    }

    public void setOnLableClickListener(OnLableClickListener listener) {
        this.listener = listener;
    }

    public void setLables(List<Label> list, boolean singleChoice) {
        setLables(list, singleChoice, 0);
    }

    /** itemLayout: a layout whose root is a TextView, 0 for a plain padded TextView. */
    public void setLables(List<Label> list, boolean singleChoice, int itemLayout) {
        this.singleChoice = singleChoice;
        // Both lists are cleared first so index i of one always matches index i of the other; a
        // null list leaves the layout empty.
        labels.clear();
        removeAllViews();
        if (list == null) {
            return;
        }
        labels.addAll(list);
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < labels.size(); i++) {
            TextView view;
            if (itemLayout != 0) {
                // The cast throws a ClassCastException if the layout's root is not a TextView; the
                // inflated view keeps its own layout params.
                view = (TextView) LayoutInflater.from(getContext()).inflate(itemLayout, this, false);
            } else {
                view = new TextView(getContext());
                view.setGravity(Gravity.CENTER);
                // Sizes are dp scaled by density. At density 2 the padding is 24 px across and 12
                // px up and down, and the right and bottom margins are 16 px, which space the
                // wrapped rows.
                int h = Math.round(12 * density);
                int v = Math.round(6 * density);
                view.setPadding(h, v, h, v);
                LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 0, Math.round(8 * density), Math.round(8 * density));
                view.setLayoutParams(lp);
            }
            view.setText(labels.get(i).getText());
            // The loop variable is copied to a final local because the click lambda captures it.
            final int index = i;
            view.setOnClickListener(v -> onLabelClick(index));
            addView(view);
        }
        updateLabel();
    }

    public void setCheckLableIndex(int index) {
        // Out-of-range indexes, including any index on an empty layout, are ignored.
        if (index < 0 || index >= labels.size()) {
            return;
        }
        // With single choice every other label is unchecked first; with multiple choice the index
        // is only added to the checked ones.
        if (singleChoice) {
            for (Label label : labels) {
                label.checked = false;
            }
        }
        labels.get(index).checked = true;
    }

    public void updateLabel() {
        // Stops at the shorter of the two lists, so children added by other means are left alone.
        for (int i = 0; i < labels.size() && i < getChildCount(); i++) {
            TextView view = (TextView) getChildAt(i);
            boolean checked = labels.get(i).checked;
            Drawable bg = checked ? checkedBg : uncheckedBg;
            if (bg != null) {
                // Each view gets its own copy from the constant state, so every background has its
                // own bounds and state; a drawable without constant state is shared as is. A null
                // drawable leaves the view's current background.
                view.setBackground(bg.getConstantState() != null ? bg.getConstantState().newDrawable().mutate() : bg);
            }
            view.setTextColor(checked ? checkedTextColor : uncheckedTextColor);
        }
    }

    private void onLabelClick(int index) {
        Label label = labels.get(index);
        // A tap on a checked label unchecks it. A tap on an unchecked one checks it through
        // setCheckLableIndex, which in single choice also clears the rest.
        if (label.checked) {
            if (!canCancel) {
                return;
            }
            label.checked = false;
        } else {
            setCheckLableIndex(index);
        }
        updateLabel();
        // The listener gets the label after its flag has changed, so isChecked tells which way the
        // tap went.
        if (listener != null) {
            listener.onLableClick(index, label);
        }
    }
}
