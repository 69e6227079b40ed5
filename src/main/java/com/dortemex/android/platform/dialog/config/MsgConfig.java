package com.dortemex.android.platform.dialog.config;

/**
 * Styles a dialog's message text as three int values: color, size and alignment.
 */
public interface MsgConfig {
    /**
     * 字体颜色
     *
     * @return
     */
    int color();

    /**
     * 字体大小
     *
     * @return
     */
    int size();

    /**
     * 对齐方式
     *
     * @return
     */
    int align();
}
