/*
 * Translates integer play events from the live player into calls on a list of IThPlayerListener.
 * onPlayEvent logs each code, maps the begin and loading constants to onPlay and onLoading, code
 * -2301 to onError with that code as text, and 2006 to onCompletion; other codes only produce the
 * log line. Each notify helper walks the list in order and skips null entries.
 */
package com.dortemex.android.platform.video.player.live;

import android.os.Bundle;

import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.dortemex.android.lib.log.BaseLogUtil;
import com.dortemex.android.platform.video.player.listener.IThPlayerListener;

import java.util.List;

/**
 * 包装接口，处理并回调
 */

public class TxLivePlayListener implements ITXLivePlayListener {
    private static final String TAG = "TxLivePlayListener";
    /**
     * Holds the list handed to the constructor, not a copy, so additions and clears made by its
     * owner are seen at dispatch time.
     */
    public List<IThPlayerListener> mListeners;

    public TxLivePlayListener(List<IThPlayerListener> listeners) {
        this.mListeners = listeners;
    }

    //播放事件通知回调
    @Override
    public void onPlayEvent(int i, Bundle bundle) {
        BaseLogUtil.i(TAG,"LivePlayerView IThPlayerListener i = "+i);

        // Branches are tested in order, so at most one notification is sent per event code.
        if (i == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            //视频播放开始
            onPlay();
        } else if (i == TXLiveConstants.PLAY_EVT_PLAY_LOADING) {
            //视频播放loading，这里可以做loading动画
            onLoading();
        } else if (i == -2301) {
            //播放异常
            onError("-2301");
        } else if (i == 2006 || i == -2301) {
            //视频播放结束
            onEnd();
        }
    }

    /**
     * Network status bundles are received but not acted on.
     */
    @Override
    public void onNetStatus(Bundle bundle) {

    }

    /**
     * 播放通知
     */
    private void onPlay() {
        // A null list means no notification; the same guard is repeated in each helper.
        if (mListeners != null) {
            for (int i = 0; i < mListeners.size(); i++) {
                IThPlayerListener listener = mListeners.get(i);
                if (listener != null) {
                    listener.onPlay();
                }
            }
        }
    }

    /**
     * 加载通知
     */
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

    /**
     * 播放完毕通知
     */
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

    /**
     * 播放错误
     */
    private void onError(String info) {
        if (mListeners != null) {
            for (int i = 0; i < mListeners.size(); i++) {
                IThPlayerListener listener = mListeners.get(i);
                if (listener != null) {
                    listener.onError(info);
                }
            }
        }
    }
}
