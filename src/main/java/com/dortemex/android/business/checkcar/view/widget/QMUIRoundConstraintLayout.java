/*
 * Every constructor funnels into the three-argument one, which reads the round style from the XML
 * attributes and sets it as the background.
 */
package com.dortemex.android.business.checkcar.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable;

/**
 * ConstraintLayout whose background is a {@link QMUIRoundButtonDrawable} built from the qmui_*
 * round attributes (radius, border, background colour), as QMUI's own round layouts do.
 */
public class QMUIRoundConstraintLayout extends ConstraintLayout {

    public QMUIRoundConstraintLayout(Context context) {
        this(context, null);
    }

    public QMUIRoundConstraintLayout(Context context, AttributeSet attrs) {
        // Uses the QMUIButtonStyle theme attribute as the default style, so any value not given in
        // XML comes from that theme style.
        this(context, attrs, com.qmuiteam.qmui.R.attr.QMUIButtonStyle);
    }

    public QMUIRoundConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        QMUIRoundButtonDrawable bg = QMUIRoundButtonDrawable.fromAttributeSet(context, attrs, defStyleAttr);
        // Sets the background while keeping the padding the layout already has, so the drawable's
        // own padding does not replace it.
        QMUIViewHelper.setBackgroundKeepingPadding(this, bg);
    }
}
