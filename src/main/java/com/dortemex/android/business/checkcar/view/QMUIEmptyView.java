/*
 * Every constructor restyles the inherited QMUI empty view's button from the app's configured
 * primary color: a rounded outline over a light fill, a variant drawable for other states, and
 * matching text colors.
 */
package com.dortemex.android.business.checkcar.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import com.dortemex.android.business.checkcar.config.CheckCarInit;
import com.dortemex.android.business.checkcar.precheck2.util.JKDSGenerator;
import com.dortemex.android.lib.util.CheckNull;

/**
 * 空布局样式
 **/
public class QMUIEmptyView  extends com.qmuiteam.qmui.widget.QMUIEmptyView {
    public QMUIEmptyView(Context context) {
        super(context);
        setButtonStyle(context, CheckCarInit.getInstance().getAppChannel());
    }

    public QMUIEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setButtonStyle(context, CheckCarInit.getInstance().getAppChannel());
    }

    public QMUIEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setButtonStyle(context, CheckCarInit.getInstance().getAppChannel());
    }

    /**
     * 设置按钮样式
     * @param context
     * @param channel
     */
    private void setButtonStyle(Context context, int channel) {

        String primaryColor = CheckCarInit.getInstance().getPrimaryColor();
        // With no configured color a fixed default is used; the value must be a string
        // Color.parseColor accepts, or it throws IllegalArgumentException.
        if(CheckNull.checkNull(primaryColor)){
            primaryColor="#345DDE";
        }
        Drawable backgroundDrawable = JKDSGenerator.getInstance()
                .setRoundRadius(100)
                .setStrokeWidth(2)
                .setStrokeColor(Color.parseColor(primaryColor))
                .setFillColor(Color.parseColor("#F6F7F8"))
                .generateDrawable();


        // The variant stroke replaces the first three characters of the color with "#AF", so
        // "#FF345DDE" becomes "#AF345DDE".
        Drawable backgroundPressedDrawable = JKDSGenerator.getInstance()
                .setRoundRadius(100)
                .setStrokeWidth(2)
                .setStrokeColor("#AF"+primaryColor.substring(3))
                .setFillColor(Color.parseColor("#F6F7F8"))
                .generateDrawable();
        StateListDrawable listDrawable = JKDSGenerator.getInstance()
                .newSelector(context, backgroundDrawable, backgroundPressedDrawable, backgroundPressedDrawable);
        mButton.setBackground(listDrawable);
        // The selector and the text colors both take the normal value first, then the variant
        // twice, so their last two states look the same.
        mButton.setTextColor(JKDSGenerator.getInstance()
                .newColorSelector(context, primaryColor,"#AF"+primaryColor.substring(3),"#AF"+primaryColor.substring(3)));
    }
}
