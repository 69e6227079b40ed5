/*
 * Wraps a TXVodPlayer inside a FrameLayout that renders into an inflated video view, and passes
 * player state to a list of IThPlayerListener objects. Construction inflates the layout, finds the
 * video view, then creates and configures the player, because the player is given that view to
 * render into. The same listener list goes to TxVodPlayerListener, so SDK events and this class's
 * own notifications reach the same listeners. Those notifications are full screen, danmu
 * visibility and pause. Playback calls do nothing while no player exists, and destroy and end both
 * stop playback and release the video view.
 */
package com.dortemex.android.platform.video.player.vod;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.dortemex.android.platform.video.player.listener.IThPlayer;
import com.dortemex.android.platform.video.player.listener.IThPlayerListener;
import com.dortemex.android.platform.video.players.R;

import java.util.ArrayList;
import java.util.List;

public class ThVodPlayer extends FrameLayout implements IThPlayer {

  /**
   * Created with the object, before init runs, so the list handed to TxVodPlayerListener is this
   * same instance and listeners added later also receive SDK events.
   */
  private List<IThPlayerListener> mListeners = new ArrayList<>();
  private TXVodPlayer mVodPlayer;
  private TXCloudVideoView mVideoView;

  public ThVodPlayer(Context context) {
    super(context);
    init(context);
  }

  public ThVodPlayer(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public ThVodPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  private void init(Context context) {
    LayoutInflater.from(context).inflate(R.layout.platform_video_player_view_player_live, this);
    mVideoView = findViewById(R.id.video_view);
    initVideoPlayer(context);

  }

  /**
   * 初始化播放器
   */
  private void initVideoPlayer(Context context) {
    if (mVodPlayer == null) {
      mVodPlayer = new TXVodPlayer(context);
      mVodPlayer.setPlayerView(mVideoView);
      mVodPlayer.setVodListener(new TxVodPlayerListener(mListeners));
      mVodPlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
      mVodPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
      // With auto play on, startPlay begins playback without a separate resume call.
      mVodPlayer.setAutoPlay(true);
    }
  }

  @Override
  public void startPlay(String url, int type) {
    if (mVodPlayer != null) {
      mVodPlayer.startPlay(url);
    }
  }

  @Override
  public void startPlay(String url) {
    if (mVodPlayer != null) {
      mVodPlayer.startPlay(url);
    }
  }

  @Override
  public void setFullScreen(boolean fullScreen) {
    // Only notifies listeners; the orientation and window change is done by the control view
    // before it calls this.
    if (mListeners != null) {
      for (int i = 0; i < mListeners.size(); i++) {
        IThPlayerListener listener = mListeners.get(i);
        if (listener != null) {
          listener.onLandscape(fullScreen);
        }
      }
    }
  }

  @Override
  public void pause() {
    if (mVodPlayer != null) {
      mVodPlayer.pause();
    }
    // Listeners are told of the pause directly here, whether or not a player exists.
    onPause();
  }

  @Override
  public void resume() {
    if (mVodPlayer != null) {
      mVodPlayer.resume();
    }
  }

  @Override
  public void destroy() {
    if (mVodPlayer != null) {
      mVodPlayer.stopPlay(true);
    }
    if (mVideoView != null) {
      mVideoView.onDestroy();
    }
  }

  @Override
  public void end() {
    if (mVodPlayer != null) {
      mVodPlayer.stopPlay(true);
    }
    if (mVideoView != null) {
      mVideoView.onDestroy();
    }
  }

  @Override
  public void setPlayerListener(IThPlayerListener listener) {
    if (mListeners == null) {
      mListeners = new ArrayList<>();
    }
    // Duplicates are skipped, so binding the same control view twice still delivers each event to
    // it once.
    if (mListeners.indexOf(listener) == -1) {
      mListeners.add(listener);
    }
  }

  @Override
  public long getDuration() {
    // The SDK value is scaled by 1000 and truncated by the cast, e.g. 12.5 becomes 12500 and
    // 12.5004 becomes 12500.
    return mVodPlayer == null ? 0 : (long) (mVodPlayer.getDuration() * 1000);
  }

  @Override
  public long getCurrentPlayTime() {
    return mVodPlayer == null ? 0 : (long) (mVodPlayer.getCurrentPlaybackTime() * 1000);
  }

  @Override
  public boolean isPlaying() {
    return mVodPlayer == null ? false : mVodPlayer.isPlaying();
  }

  @Override
  public void seekTo(long position) {
    if (mVodPlayer != null) {
      mVodPlayer.seek(position);
    }
  }

  @Override
  public void sendDanmu(String content) {

  }

  @Override
  public void showDanmu(boolean isShow) {
    if (mListeners != null) {
      for (int i = 0; i < mListeners.size(); i++) {
        IThPlayerListener listener = mListeners.get(i);
        if (listener != null) {
          listener.onShowDanmu(isShow);
        }
      }
    }
  }

  private void onPause() {
    if (mListeners != null) {
      for (int i = 0; i < mListeners.size(); i++) {
        IThPlayerListener listener = mListeners.get(i);
        if (listener != null) {
          listener.onPause();
        }
      }
    }
  }
}
