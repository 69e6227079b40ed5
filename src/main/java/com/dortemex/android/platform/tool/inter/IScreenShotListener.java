/*
 * Callback pair for showing and hiding the floating screenshot button.
 */
package com.dortemex.android.platform.tool.inter;

public interface IScreenShotListener {

    /**
     * 显示截图浮窗悬浮球
     */
    void onShowScreenshotFloatView();

    /**
     * 隐藏截图浮窗悬浮球
     */
    void onHideScreenshotFloatView();
}
