package com.dortemex.android.platform.widget.group.inputview;

/**
 * onComplete receives all boxes' text joined, e.g. "1234" for four boxes.
 */
public interface VerifyCodeInputListener {
    /**
     * 输入时回调
     * @param sequence 当前输入内容
     */
    void onChanged(String sequence);

    /**
     * 完成输入时回调
     * @param sequence 完整输入内容
     */
    void onComplete(String sequence);
}
