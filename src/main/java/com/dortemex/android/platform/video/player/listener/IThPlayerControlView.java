package com.dortemex.android.platform.video.player.listener;

import android.app.Activity;

/**
 * 主要对用户输入进行处理的逻辑，实现逻辑规范
 */
public interface IThPlayerControlView {

    /**
     * 设置参数
     * @param activity
     */
    public void bindActivity(Activity activity);

    /**
     * 播放器，控制播放器
     * @param player
     */
    public void setPlayer(IThPlayer player);

    /**
     * 横竖屏
     * @param isFullScreen
     */
    public void setFullScreen(boolean isFullScreen);

    /**
     * 弹幕控制
     * @param danMuEnable 是否开启弹幕
     */
    public void controlDanmu(boolean danMuEnable);

    /**
     * 发送弹幕
     * @param msg 弹幕内容
     */
    public void sendDanmu(String msg);

}
