package com.dortemex.android.platform.video.player.listener;

/**
 * Callbacks a player sends to every registered listener, in registration order. ThLivePlayer
 * ignores duplicate registrations, so each instance hears each event once.
 */
public interface IThPlayerListener {
    /**
     * 播放回调
     */
    public void onPlay();

    /**
     * 暂停回调
     */
    public void onPause();

    /**
     * 播放结束
     */
    public void onCompletion();

    /**
     * 横竖屏
     * @param isFullScreen
     */
    public void onLandscape(boolean isFullScreen);

    /**
     * 播放异常
     * @param erroInfo 异常信息
     */
    public void onError(String erroInfo);

    /**
     * 进度变化
     * @param currentTime  进度
     * @param totalTime    总时间
     * @param playablePosition  buffer时间，用于更新seekbar样式
     */
    public void onProgress(long currentTime, long totalTime,long playablePosition);

    /** 正在加载中 **/
    public void onLoading();

    /**
     * 控制弹幕
     * @param isShow 是否展示弹幕
     */
    public void onShowDanmu(boolean isShow);

    /**
     * 发送弹幕
     * @param msg 弹幕内容
     */
    public void onSendDanmu(String msg);

    /**
     * 当前播放时间进度
     */
    public long getCurrentPlayTime();
}
