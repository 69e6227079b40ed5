/*
 * Wraps a live-stream player and its video view in a FrameLayout and exposes them through
 * IThPlayer. Each constructor inflates the layout, attaches the player to the view and configures
 * it. Configuration registers a TxLivePlayListener holding the same listener list as this class,
 * so listeners added later through setPlayerListener also receive the stream events it translates.
 * Full-screen, danmu and pause notifications are fanned out to that list directly. Seeking,
 * duration and play time are not tracked; destroy tears down playback and empties the list.
 */
package com.dortemex.android.platform.video.player.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.dortemex.android.lib.log.BaseLogUtil;
import com.dortemex.android.platform.video.player.listener.IThPlayer;
import com.dortemex.android.platform.video.player.listener.IThPlayerListener;
import com.dortemex.android.platform.video.players.R;

import java.util.ArrayList;
import java.util.List;

public class ThLivePlayer extends FrameLayout implements IThPlayer {

    private static final String TAG = "ThLivePlayer";

    private TXLivePlayer mLivePlayer;
    private TXCloudVideoView mView;
    /**
     * Shared by reference with TxLivePlayListener; replacing this list instead of mutating it
     * would cut that listener off from later registrations.
     */
    private List<IThPlayerListener> mListeners = new ArrayList<>();

    public ThLivePlayer(Context context) {
        super(context);
        initViewAndPlayer(context);
    }

    public ThLivePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViewAndPlayer(context);
    }

    public ThLivePlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViewAndPlayer(context);
    }

    private void initViewAndPlayer(Context context){
        LayoutInflater.from(context).inflate(R.layout.platform_video_player_view_player_live,this);
        mView = (TXCloudVideoView)findViewById(R.id.video_view);
        mLivePlayer = new TXLivePlayer(context);
        mLivePlayer.setPlayerView(mView);//将画面置为播放画面
        initPlayer();//初始化数据
    }

    private void initPlayer(){
        TXLivePlayConfig config = new TXLivePlayConfig();
        config.setAutoAdjustCacheTime(true);
        config.setMinAutoAdjustCacheTime(1);
        config.setMaxAutoAdjustCacheTime(5);
        // Runs during construction, when mListeners is still the empty list from its initializer,
        // so no listener is told about this default.
        setFullScreen(false); //默认非全屏

        if (mLivePlayer != null) {
            //设置播放引擎参数
            mLivePlayer.setRenderMode(1);//设置画面显示模式

            mLivePlayer.setConfig(config); //设置播放配置

            // Passing mListeners itself rather than a copy is what lets later registrations see
            // play, loading, error and completion events.
            mLivePlayer.setPlayListener(new TxLivePlayListener(mListeners));//设置播放回调
        }
    }

    @Override
    public void startPlay(String url,int type) {
        if (mLivePlayer != null) {
            mLivePlayer.startPlay(url, type);
            //开始直播
        }
    }

    @Override
    public void startPlay(String url) {
        if (mLivePlayer != null) {
            // The one-argument form always starts with type 1; callers needing another type use
            // the two-argument overload.
            mLivePlayer.startPlay(url, 1);
            //开始直播
        }
    }

    @Override
    public void setFullScreen(boolean isFullScreen) {
        //改变横屏状态
        if (mListeners != null) {
            for (int i = 0; i < mListeners.size(); i++) {
                IThPlayerListener listener = mListeners.get(i);
                if (listener != null) {
                    listener.onLandscape(isFullScreen);//横竖屏
                }
            }
        }
    }

    @Override
    public void pause() {
        // Listeners get onPause even when no player exists, because the notification sits outside
        // this null check.
        if (mLivePlayer != null) {
            //停止请求视频
            mLivePlayer.pause();
        }
        //通过暂停回调通知上层
        onPause();
    }

    @Override
    public void resume() {
        if (mLivePlayer != null) {
            //继续播放
            mLivePlayer.resume();
        }
    }

    /**
     * 停止播放，释放画面并清空监听
     */
    @Override
    public void destroy() {
        BaseLogUtil.e(TAG,"LivePlayerView destory mLivePlayer"+this);
        // Order: stop playback, detach and destroy the view, then clear the shared list so
        // TxLivePlayListener has no one left to call.
        if (mLivePlayer != null) {
            //停止播放
            mLivePlayer.stopPlay(true);
        }
        if(mView!=null){
            mView.removeVideoView();
            mView.onDestroy();
        }

        if(mListeners!=null){
            mListeners.clear();
        }
    }
    /**
     * Has no effect; a position passed here is ignored.
     */
    @Override
    public void seekTo(long positionInMs) {
    }
    /**
     * Unlike destroy, end neither removes the video view nor clears the listeners, so
     * registrations stay attached.
     */
    @Override
    public void end() {
        if (mLivePlayer != null) {
            //停止播放
            mLivePlayer.stopPlay(true);
        }
        if(mView!=null)
            mView.onDestroy();
    }

    @Override
    public void setPlayerListener(IThPlayerListener listener) {
        if (mListeners == null) {
            mListeners = new ArrayList<IThPlayerListener>();
        }
        // indexOf compares with equals, so registering the same listener twice keeps one entry; a
        // null listener can be stored and is skipped by every fan-out loop.
        if (mListeners.indexOf(listener) == -1) {
            mListeners.add(listener);
        }
    }

    @Override
    public boolean isPlaying() {
        if (mLivePlayer != null) {
            return mLivePlayer.isPlaying();
        }
        return false;
    }

    @Override
    public void showDanmu(boolean isShow) {
        //控制弹幕发射
            if (mListeners != null) {
                for (int i = 0; i < mListeners.size(); i++) {
                    IThPlayerListener listener = mListeners.get(i);
                    if (listener != null) {
                        listener.onShowDanmu(isShow);//弹幕开关
                    }
                }
            }
    }

    @Override
    public void sendDanmu(String msg) {
        //发送弹幕
        if (mListeners != null) {
            for (int i = 0; i < mListeners.size(); i++) {
                IThPlayerListener listener = mListeners.get(i);
                if (listener != null) {
                    listener.onSendDanmu(msg);//传递弹幕进去
                }
            }
        }
    }

    //通知暂停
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

    /**
     * Neither duration nor play time is tracked here, so both always return 0.
     */
    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public long getCurrentPlayTime() {
        return 0;
    }
}
