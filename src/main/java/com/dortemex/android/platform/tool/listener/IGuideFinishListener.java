/*
 * Callback fired once a guide flow has finished.
 */
package com.dortemex.android.platform.tool.listener;

public interface IGuideFinishListener {

    void onGuideFinish();
}
