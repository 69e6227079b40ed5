/*
 * Wraps a TXVodPlayer that draws into the given TXCloudVideoView and exposes position, duration
 * and seeking in milliseconds, while the player itself works in seconds. The expected order is to
 * construct it, optionally call setStartPosition, and then call setVideoPath, which starts loading
 * at once. When the player reports event 2003, onPlayEvent seeks to the stored start position.
 * onPlayEvent routes player events to the completion, error and prepared listeners, stopping
 * playback before each error is reported. setRenderMode and setOrientation each switch between two
 * fixed values tracked in fields. onDestroy stops and releases the player and clears the fields,
 * after which the null-guarded methods do nothing.
 */
package com.dortemex.android.platform.video.player.controller;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.dortemex.android.platform.video.player.listener.IThPlayerListener;

public class TXVideoPlayerController implements ITXVodPlayListener {

    private TXVodPlayer mVodPlayer;
    private TXVodPlayConfig mVodPlayConfig;
    //播放开始时间,单位为毫秒
    private int mStartPosition;

    //视频画面的填充模式
    private int mCurrentRenderMode;
    //播放器的视频画面旋转角度
    private int mCurrentRenderRotation;

    private String mVideoUrl;
    private TXCloudVideoView mVideoView;

    private OnCompletionListener mOnCompletionListener;
    private OnErrorListener mOnErrorListener;
    private OnPreparedListener mOnPreparedListener;
    private IThPlayerListener mPlayerListener;

    public interface OnCompletionListener {
        void onCompletion();
    }

    public interface OnErrorListener {
        void onError(String errorMsg);
    }

    public interface OnPreparedListener {
        void onPrepared();
    }

    public void setOnCompletionListener(OnCompletionListener mOnCompletionListener) {
        this.mOnCompletionListener = mOnCompletionListener;
    }

    public void setOnErrorListener(OnErrorListener mOnErrorListener) {
        this.mOnErrorListener = mOnErrorListener;
    }

    public void setOnPreparedListener(OnPreparedListener mOnPreparedListener) {
        this.mOnPreparedListener = mOnPreparedListener;
    }

    public TXVideoPlayerController(Context context, TXCloudVideoView mVideoView) {
        this.mVideoView = mVideoView;
        initVideoPlayer(context);
    }

    private void initVideoPlayer(Context context) {
        // The player is created only once. Rendering starts in full-fill and portrait mode, which
        // are the states that setRenderMode and setOrientation switch away from.
        if (mVodPlayer == null) {
            mCurrentRenderMode = TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN;
            mCurrentRenderRotation = TXLiveConstants.RENDER_ROTATION_PORTRAIT;

            mVodPlayConfig = new TXVodPlayConfig();
            mVodPlayer = new TXVodPlayer(context);
            mVodPlayer.setPlayerView(mVideoView);
            // The listener and render settings are applied only when a view was supplied. Without
            // a view, play events never reach onPlayEvent.
            if (mVideoView != null && mVodPlayer != null) {
                mVodPlayer.setVodListener(this);
                mVodPlayer.setRenderRotation(mCurrentRenderRotation);
                mVodPlayer.setRenderMode(mCurrentRenderMode);
                // Auto-play starts off. start() is the only place here that turns it on, before
                // resuming.
                mVodPlayer.setAutoPlay(false);
            }
        }
    }

    public void setCoverView(View coverView) {
    }

    public void setLooping(boolean isLooping) {
        if (mVodPlayer != null) {
            mVodPlayer.setLoop(isLooping);
        }
    }

    public void start() {
        if (mVodPlayer != null) {
            mVodPlayer.setAutoPlay(true);
            mVodPlayer.resume();
        }
    }

    public void pause() {
        if (mVodPlayer != null) {
            mVodPlayer.pause();
        }
    }

    public void stopVodPlay() {
        if (mVodPlayer != null) {
            mVodPlayer.stopPlay(true);
        }
    }

    public void destroyDrawingCache() {
        mVideoView.destroyDrawingCache();
    }

    //开始播放指定地址
    public void setVideoPath(String url) {
        mVideoUrl = url;
        // This call begins playback of the url immediately. It is not guarded against a null
        // player.
        mVodPlayer.startPlay(mVideoUrl);
    }

    public long getCurrentPosition() {
        if (mVodPlayer == null) {
            return 0;
        }
        // The player reports float seconds, so 12.345 s becomes 12345 ms. The cast truncates any
        // remaining fraction.
        return (long) (mVodPlayer.getCurrentPlaybackTime() * 1000);
    }

    public long getDuration() {
        if (mVodPlayer == null) {
            return 0;
        }
        return (long) (mVodPlayer.getDuration() * 1000);
    }

    public int getBufferPercentage() {
        if (mVodPlayer == null) {
            return 0;
        }
        float duration = mVodPlayer.getDuration();
        // Returning 0 for a zero or negative duration avoids dividing by it.
        if (duration <= 0) {
            return 0;
        }
        // Buffered seconds over total seconds, scaled by 100 and truncated: 3.56 of 10 becomes 35.
        return (int) (mVodPlayer.getBufferDuration() / duration * 100);
    }

    //从毫秒开始
    public void seekTo(float msec) {
        if (mVodPlayer != null) {
            // Converts to seconds for the player, so 2500 ms seeks to 2.5 s.
            mVodPlayer.seek(msec / 1000);
        }
    }

    public void setStartPosition(int startPosition) {
        this.mStartPosition = startPosition;
    }

    public boolean isPlaying() {
        if (mVodPlayer != null) {
            return mVodPlayer.isPlaying();
        }
        return false;
    }

    public void addCache(String url) {

    }

    public void delCache(String url) {

    }

    public void setAVOptions() {

    }

    public void setVideoURI(Uri uri) {
        if (uri != null) {
            setVideoPath(uri.toString());
        }
    }

    public void setBufferingEnabled(boolean bufferingEnabled) {
    }

    public void setDisplayAspectRatio(int aspectRatio) {
    }

    public void setBufferingIndicator(View indicatorView) {
    }

    public void setVolume(float volume) {
        // Only muting is controlled. Any positive volume unmutes, and zero or a negative value
        // mutes. The level itself is never applied.
        if (volume > 0) {
            mVodPlayer.setMute(false);
        } else {
            mVodPlayer.setMute(true);
        }
    }

    public void setOrientation() {
        // Switches between portrait and landscape. Any other stored rotation is left unchanged.
        if (mCurrentRenderRotation == TXLiveConstants.RENDER_ROTATION_PORTRAIT) {
            mCurrentRenderRotation = TXLiveConstants.RENDER_ROTATION_LANDSCAPE;
        } else if (mCurrentRenderRotation == TXLiveConstants.RENDER_ROTATION_LANDSCAPE) {
            mCurrentRenderRotation = TXLiveConstants.RENDER_ROTATION_PORTRAIT;
        }
        if (mVodPlayer != null) {
            mVodPlayer.setRenderRotation(mCurrentRenderRotation);
        }
    }

    public void setRenderMode() {
        // Switches between full-fill and adjust-resolution, updating the player before the field
        // so the two stay in step.
        if (mCurrentRenderMode == TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN) {
            mVodPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
            mCurrentRenderMode = TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION;
        } else if (mCurrentRenderMode == TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION) {
            mVodPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
            mCurrentRenderMode = TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN;
        }
    }

    public void setRate(float rate) {
        if (mVodPlayer != null) {
            mVodPlayer.setRate(rate);
        }
    }

    public void onDestroy() {
        if (mVodPlayer != null) {
            mVodPlayer.stopPlay(true); // true代表清除最后一帧画面
            // Nulling the references makes the later null-checked calls return early or report
            // defaults, such as 0 and false.
            mVodPlayer = null;
        }
        if (mVideoView != null) {
            mVideoView.onDestroy();
            mVideoView = null;
        }

        mVodPlayConfig = null;
    }

    @Override
    public void onPlayEvent(TXVodPlayer txVodPlayer, int event, Bundle param) {
        // These two codes stop playback and report the player's EVT_MSG text with a retry hint
        // appended. If the Bundle lacks that key, getString returns null and the message starts
        // with "null".
        if (event == -2305 || event == -2301) {
            if (mVodPlayer != null) {
                mVodPlayer.stopPlay(true);
            }

            String errorMsg = param.getString("EVT_MSG") + ",尝试其他链接播放";
            if (mOnErrorListener != null) mOnErrorListener.onError(errorMsg);
        } else if (event == 2003) {
            // The stored start position is applied when event 2003 arrives, which is why
            // setStartPosition must come before setVideoPath.
            seekTo(mStartPosition);
        } else if (event == 2006) {//视频播放结束
            if (mOnCompletionListener != null) mOnCompletionListener.onCompletion();
        } else if (event == 2013) {
            if (mOnPreparedListener != null) mOnPreparedListener.onPrepared();
        } else {
            // Any other negative event is handled like the two codes above. Unhandled non-negative
            // events cause no action.
            if (event < 0) {
                if (mVodPlayer != null) {
                    mVodPlayer.stopPlay(true);
                }
                String errorMsg = param.getString("EVT_MSG") + ",尝试其他链接播放";
                if (mOnErrorListener != null) mOnErrorListener.onError(errorMsg);
            }
            String.valueOf(event);
        }
    }

    @Override
    public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {

    }

    public void setPlayerListener() {
    }

}
