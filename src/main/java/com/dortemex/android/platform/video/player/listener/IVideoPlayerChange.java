package com.dortemex.android.platform.video.player.listener;

/**
 * 视频播放的状态改变监听
 */
public interface IVideoPlayerChange {

    //屏幕方向改变
    void onScreenOrientationChange(boolean isLandscape);

    //清晰度改变
    void onSwitchClarity(String definition);

    //播放完毕
    void onCompletion();

    //下一步动作改变
    void onNextStep();

}
