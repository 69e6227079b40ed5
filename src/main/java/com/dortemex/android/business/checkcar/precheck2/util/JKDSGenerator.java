/*
 * Produces GradientDrawable backgrounds, StateListDrawable selectors and ColorStateList color
 * selectors for views. A single shared instance holds the fill color, stroke color, stroke width,
 * corner radius and optional rect; the setters change that instance and return it so calls can be
 * chained before generateDrawable or setViewBg. Settings stay on the shared instance after use, so
 * each caller should set every value it depends on before generating rather than assume the
 * defaults. newSelector and newColorSelector do not read these settings.
 */
package com.dortemex.android.business.checkcar.precheck2.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

/**
 * @category 生成统一的GradientDrawable 和seletctor
 */
public class JKDSGenerator {

    /**
     * Defaults: radius 4 px, stroke 5 px, with the stroke and fill colors below.
     */
    private int roundRadius = 4;
    private int strokeColor = Color.parseColor("#2E3135");
    private int fillColor = Color.parseColor("#DFDFE0");
    private int strokeWidth = 5;

    /**
     * Private so that getInstance is the only way to get an instance.
     */
    private JKDSGenerator() {
    }

    private static class LazyHolder {
        /**
         * Created once, when getInstance first loads LazyHolder; the JVM's class initialization
         * runs this only once.
         */
        private static final JKDSGenerator INSTANCE = new JKDSGenerator();
    }

    /**
     * Once setPadding has been called, this rect applies to every later generateDrawable; no
     * method here sets it back to null.
     */
    private Rect rect;

    public static final JKDSGenerator getInstance() {
        return LazyHolder.INSTANCE;
    }

    public JKDSGenerator setRoundRadius(int roundRadius) {
        this.roundRadius = roundRadius;
        return getInstance();
    }

    public JKDSGenerator setFillColor(int fillColor) {
        this.fillColor = fillColor;
        return getInstance();
    }

    public JKDSGenerator setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return getInstance();
    }

    /**
     * Color.parseColor throws IllegalArgumentException for strings it cannot parse.
     */
    public JKDSGenerator setStrokeColor(String strokeColor) {

        this.strokeColor = Color.parseColor(strokeColor);
        return getInstance();
    }

    public JKDSGenerator setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        return getInstance();
    }

    public JKDSGenerator setPadding(int left, int top, int right, int bottom) {
        // A new Rect each call keeps an earlier drawable's bounds from changing when padding is
        // set again.
        Rect rect = new Rect();
        rect.left = left;
        rect.top = top;
        rect.right = right;
        rect.bottom = bottom;
        this.rect = rect;
        return this;
    }


    /**
     * Builds a new drawable from the current settings on each call; radius and stroke width are
     * passed through as pixels.
     */
    public Drawable generateDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        drawable.setCornerRadius(roundRadius);
        drawable.setStroke(strokeWidth, strokeColor);
        if (rect != null) {
            drawable.getPadding(new Rect(rect));
            // The four setPadding values become the drawable's bounds coordinates.
            drawable.setBounds(rect);
        }
        return drawable;
    }

    /**
     * Drops everything up to and including the first '#': "#2E3135" gives "2E3135", while "2E3135"
     * is returned unchanged; a null argument throws NullPointerException.
     */
    public String getColorValid(String color) {

        int pos = color.indexOf("#");
        if (pos >= 0) {
            return color.substring(pos + 1);

        } else {
            return color;
        }
    }

    /**
     * 设置背景
     *
     * @param view
     */
    public void setViewBg(View view) {
        view.setBackgroundDrawable(generateDrawable());
    }

    /**
     * 生成 StateListDrawable
     * 可以支持 资源解析，也可以直接传递Drawable
     * @param context
     * @param drawableNormal  普通状态
     * @param drawablePress   点击状态
     * @param drawableSelect  选中状态
     */
    public <T> StateListDrawable newSelector(Context context, T drawableNormal, T drawablePress,
                                                                                      T drawableSelect) {
        // Each argument may be an Integer, read as a drawable resource id, or a Drawable used as
        // is; any other type leaves that state's drawable null.
        StateListDrawable stateListDrawable = new StateListDrawable();

        Drawable normal = null;
        Drawable pressDrawalbe = null;
        Drawable selectDrawalbe = null;

        if( drawableNormal instanceof Integer){
            normal = context.getResources().getDrawable((Integer)(drawableNormal));
        }else if(drawableNormal instanceof Drawable){
            normal = (Drawable) drawableNormal;
        }

        if( drawablePress instanceof Integer){
            pressDrawalbe = context.getResources().getDrawable((Integer)(drawablePress));
        }else if(drawablePress instanceof Drawable){
            pressDrawalbe = (Drawable) drawablePress;
        }

        if( drawableSelect instanceof Integer){
            selectDrawalbe = context.getResources().getDrawable((Integer)(drawableSelect));
        }else if(drawableSelect instanceof Drawable){
            selectDrawalbe = (Drawable) drawableSelect;
        }

        // pressed
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressDrawalbe);
        // selected
        stateListDrawable.addState(new int[]{android.R.attr.state_selected, android.R.attr.state_enabled}, selectDrawalbe);
        // enabled
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, normal);
        // default
        stateListDrawable.addState(new int[]{}, normal);
        // A StateListDrawable uses the first state set that matches, so a view both pressed and
        // selected shows the press drawable; the final empty set makes the normal drawable the
        // fallback for disabled views.
        return stateListDrawable;
    }

    /**
     * 生成 ColorStateList 色值选择器
     * 都支持 res 对应的颜色值  和 #FFFFFF 类型
     *
     * @param context
     * @param normalColor  普通状态
     * @param pressColor   点击状态
     * @param selectColor  选中状态
     */
    public <T> ColorStateList newColorSelector(Context context, T normalColor, T pressColor,
                                                                                           T selectColor) {
        // These stay 0, which is transparent, when an argument is neither an Integer color
        // resource id nor a String such as "#FFFFFF".
        int normal = 0;
        int pressColorVaue = 0;
        int selectColorValue = 0;

        if( normalColor instanceof Integer){
            normal = context.getResources().getColor((Integer)(normalColor));
        }else if(normalColor instanceof String){
            normal = Color.parseColor((String) normalColor);
        }

        if( pressColor instanceof Integer){
            pressColorVaue = context.getResources().getColor((Integer)(pressColor));
        }else if(pressColor instanceof String){
            pressColorVaue = Color.parseColor((String) pressColor);
        }

        if( selectColor instanceof Integer){
            selectColorValue = context.getResources().getColor((Integer)(selectColor));
        }else if(selectColor instanceof String){
            selectColorValue = Color.parseColor((String) selectColor);
        }

        // colors[i] pairs with states[i], and the first match wins, so here selected takes
        // priority over pressed, the reverse of newSelector.
        int[] colors = new int[]{selectColorValue, pressColorVaue, normal};
        int[][] states = new int[3][];
        states[0] = new int[]{android.R.attr.state_selected, android.R.attr.state_enabled};
        states[1] = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
        states[2] = new int[]{android.R.attr.state_enabled};
        ColorStateList colorList = new ColorStateList(states, colors);
        return colorList;
    }


}
