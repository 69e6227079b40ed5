package com.dortemex.android.platform.dialog.config;

/**
 * The same three int style values as MsgConfig, applied to the dialog title.
 */
public interface TitleConfig {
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
