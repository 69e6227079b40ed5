/*
 * Translates TXVodPlayer playback events into IThPlayerListener callbacks, looping over a shared
 * listener list and skipping null entries. onPlayEvent logs each event and maps play begin and
 * loading end to onPlay, play end to onCompletion, and network-disconnect and HLS key errors to
 * onError. Loading maps to onLoading and progress to onProgress; any other event is only logged.
 * Network status updates are ignored.
 */
package com.dortemex.android.platform.video.player.vod;

import android.os.Bundle;

import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;
import com.dortemex.android.lib.log.BaseLogUtil;
import com.dortemex.android.platform.video.player.listener.IThPlayerListener;

import java.util.List;

public class TxVodPlayerListener implements ITXVodPlayListener {

  /**
   * The same list instance the player adds listeners to, so listeners registered after
   * construction also receive events.
   */
  public List<IThPlayerListener> mListeners;

  private String TAG = "TxVodPlayerListener";

  public TxVodPlayerListener(List<IThPlayerListener> listeners) {
    mListeners = listeners;
  }

  @Override
  public void onPlayEvent(TXVodPlayer player, int event, Bundle bundle) {
    switch (event) {
      case TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED:
        BaseLogUtil.i(TAG, "PLAY_EVT_VOD_PLAY_PREPARED");
        break;
      case TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME:
        BaseLogUtil.i(TAG, "PLAY_EVT_RCV_FIRST_I_FRAME");
        break;
      // Both cases notify onPlay, which in the simple control view hides the loading indicator and
      // switches the center icon.
      case TXLiveConstants.PLAY_EVT_PLAY_BEGIN:
      case TXLiveConstants.PLAY_EVT_VOD_LOADING_END:
        BaseLogUtil.i(TAG, "PLAY_EVT_PLAY_BEGIN | PLAY_EVT_VOD_LOADING_END");
        onPlay();
        break;
      case TXLiveConstants.PLAY_EVT_PLAY_END:
        BaseLogUtil.i(TAG, "PLAY_EVT_PLAY_END");
        onEnd();
        break;
      case TXLiveConstants.PLAY_ERR_NET_DISCONNECT:
      case TXLiveConstants.PLAY_ERR_HLS_KEY:
        BaseLogUtil.i(TAG, "PLAY_ERR_NET_DISCONNECT | PLAY_ERR_HLS_KEY");
        // The SDK's event description is passed on with a fixed suffix appended.
        String message = bundle.getString(TXLiveConstants.EVT_DESCRIPTION);
        onError(message + ",尝试其他链接播放");
        break;

      case TXLiveConstants.PLAY_EVT_PLAY_LOADING:
        BaseLogUtil.i(TAG, "PLAY_EVT_PLAY_LOADING");
        onLoading();
        break;
      case TXLiveConstants.PLAY_EVT_PLAY_PROGRESS:{
        BaseLogUtil.i(TAG, "PLAY_EVT_PLAY_PROGRESS");
        // All three values are milliseconds and default to 0 when absent. They are passed as
        // total, current, playable, which is the order the control view's onProgress reads them
        // in.
        int playable = bundle.getInt(TXLiveConstants.EVT_PLAYABLE_DURATION_MS, 0);
        int current = bundle.getInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS, 0);
        int max = bundle.getInt(TXLiveConstants.EVT_PLAY_DURATION_MS, 0);
        onProgress(max, current, playable);
        break;
      }
      default:
        BaseLogUtil.i(TAG, "other = " + event);
        break;
    }

  }

  @Override
  public void onNetStatus(TXVodPlayer player, Bundle status) {

  }


  private void onPlay() {
    if (mListeners != null) {
      for (int i = 0; i < mListeners.size(); i++) {
        IThPlayerListener listener = mListeners.get(i);
        if (listener != null) {
          listener.onPlay();
        }
      }
    }
  }

  private void onLoading() {
    if (mListeners != null) {
      for (int i = 0; i < mListeners.size(); i++) {
        IThPlayerListener listener = mListeners.get(i);
        if (listener != null) {
          listener.onLoading();
        }
      }
    }
  }

  private void onEnd() {
    if (mListeners != null) {
      for (int i = 0; i < mListeners.size(); i++) {
        IThPlayerListener listener = mListeners.get(i);
        if (listener != null) {
          listener.onCompletion();
        }
      }
    }
  }

  private void onError(String error) {
    if (mListeners != null) {
      for (int i = 0; i < mListeners.size(); i++) {
        IThPlayerListener listener = mListeners.get(i);
        if (listener != null) {
          listener.onError(error);
        }
      }
    }
  }

  private void onProgress(long max, long current, long play) {
    if (mListeners != null) {
      for (int i = 0; i < mListeners.size(); i++) {
        IThPlayerListener listener = mListeners.get(i);
        if (listener != null) {
          listener.onProgress(max,current,play);
        }
      }
    }
  }
}
