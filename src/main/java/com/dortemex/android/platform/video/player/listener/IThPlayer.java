package com.dortemex.android.platform.video.player.listener;

/**
 * Playback contract for player views. In ThLivePlayer getDuration and getCurrentPlayTime always
 * return 0 and seekTo does nothing.
 */
public interface IThPlayer {

    /**
     * 播放
     * @param url
     * @param playType
     */
    public void startPlay(String url, int playType);

    /**
     * This form leaves the play type to the implementation; ThLivePlayer passes 1.
     */
    public void startPlay(String url);

    /**
     * 全屏
     * @param isFull
     */
    public void setFullScreen(boolean isFull);

    /**
     * 暂停
     */
    public void pause();

    /**
     * 继续播放
     */
    public void resume();

    /**
     * 获取视频总时长，单位毫秒
     * 对于直播视频，返回值为 0
     *
     * @return 返回视频总时长，单位毫秒
     */
    public long getDuration();

    /**
     * 获取当前播放时间
     *
     * @return 返回当前播放时间，单位毫秒
     */
    public long getCurrentPlayTime();

    /**
     * 销毁控件
     */
    public void destroy();

    /**
     * 播放拖动
     * @param positionInMs
     */
    public void seekTo(long positionInMs);

    /**
     * 关闭播放
     */
    public void end();

    /**
     * 播放状态监听
     * @param listener
     */
    public void setPlayerListener(IThPlayerListener listener);

    /**
     * 播放器是否在播放
     * @return
     */
    public boolean isPlaying();

    /**
     * 控制弹幕
     * @param isShow
     */
    public void showDanmu(boolean isShow);

    /**
     * 发送弹幕
     * @param msg 弹幕内容
     */
    public void sendDanmu(String msg);



}
