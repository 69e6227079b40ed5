/*
 * Mutable holder of toast settings with public fields and their defaults, read by whatever shows
 * the toast.
 */
package com.dortemex.android.lib.uikit.toast;

import android.view.Gravity;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.toast.config.IToastStrategy;
import com.dortemex.android.lib.uikit.toast.config.IToastStyle;

public class ToastParams {
    /**
     * show的时间，默认 0
     */
    public int duration = 0;
    /**
     * 显示位置。如：Gravity.TOP。
     */
    public int gravity = Gravity.CENTER;
    /**
     * Offsets default to 0.
     */
    public int xOffset;
    public int yOffset;

    public String icon;
    public int imageResId;
    public String imageUrl;
    /**
     * Image size defaults to 50 by 50; no unit is applied here.
     */
    public int imageWidth = 50;
    public int imageHeight = 50;

    public int iconOrientationType = 0;
    public int iconSize = 20;

    public String text;
    /**
     * Holds a style resource, not a raw size.
     */
    public int textSizeResId = R.style.UIKIT_CN14_regular22;
    public int textGravity = Gravity.CENTER;

    public String additionalText;
    public int additionalTextGravity = Gravity.CENTER;

    /**
     * Strategy and style stay null until a caller assigns them.
     */
    public IToastStrategy strategy;
    public IToastStyle<?> style;
}
