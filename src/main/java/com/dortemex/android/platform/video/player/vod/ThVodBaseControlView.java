/*
 * Base control layer for on-demand video. It links an Activity and a player, and switches between
 * full screen and portrait. Both bindActivity and setPlayer must be called before setFullScreen
 * has any effect, and setPlayer also registers this view as a listener of the player. A switch
 * first changes the Activity's orientation and window flags, then tells the player, which reports
 * it back to listeners through onLandscape. The player callbacks here do nothing, so subclasses
 * override only the events they display.
 */
package com.dortemex.android.platform.video.player.vod;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.util.Log;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.dortemex.android.platform.video.player.listener.IThPlayer;
import com.dortemex.android.platform.video.player.listener.IThPlayerControlView;
import com.dortemex.android.platform.video.player.listener.IThPlayerListener;

/**
 * @description 全屏切换显示
 */
public class ThVodBaseControlView extends FrameLayout implements IThPlayerControlView, IThPlayerListener {

  private String TAG = "PlayerBaseController";

  /**
   * Shared with subclasses, which drive playback through it; it stays null until setPlayer is
   * called.
   */
  protected IThPlayer mPlayer;
  private Activity mActivity;
  /**
   * Updated only when setFullScreen actually runs, so it stays false if the activity or player was
   * missing at that time.
   */
  protected boolean isFullScreen;

  public ThVodBaseControlView(Context context) {
    super(context);
  }

  public ThVodBaseControlView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ThVodBaseControlView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public void bindActivity(Activity activity) {
    this.mActivity = activity;
  }

  @Override
  public void setPlayer(IThPlayer player) {
    this.mPlayer = player;
    // Registering here lets every player event reach this view's callbacks without a separate
    // call.
    player.setPlayerListener(this);
  }

  @Override
  public void setFullScreen(boolean fullScreen) {
    // The activity is needed for orientation and window flags, and the player to notify listeners.
    // If either is missing, nothing changes and only a log line is written.
    if (mActivity != null && mPlayer != null) {
      isFullScreen = fullScreen;
      if (fullScreen) {
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
      }else{
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      }
      //设置播放器全屏或竖屏
      mPlayer.setFullScreen(fullScreen);
    } else {
      Log.i(TAG, " activity or player is null");
    }
  }

  public long getDuration() {
    return mPlayer != null ? mPlayer.getDuration() : 0;
  }

  @Override
  public long getCurrentPlayTime() {
    return 0;
  }

  @Override
  public void sendDanmu(String text) {

  }

  @Override
  public void controlDanmu(boolean isShow) {

  }

  @Override
  public void onLoading() {

  }

  @Override
  public void onCompletion() {

  }

  @Override
  public void onPlay() {

  }

  @Override
  public void onPause() {

  }

  @Override
  public void onError(String error) {

  }

  @Override
  public void onProgress(long progress, long current, long play) {

  }

  @Override
  public void onLandscape(boolean landscape) {

  }

  @Override
  public void onShowDanmu(boolean isShow) {

  }

  @Override
  public void onSendDanmu(String msg) {

  }
}
