/*
 * Binds an activity and a player so that user-driven controls can be forwarded to them. A
 * full-screen switch requests landscape or portrait on the activity, passes the flag to the player
 * and records it in isFullScreen for subclasses, while the danmu toggle and send calls go straight
 * to the player. bindActivity and setPlayer must both be called before setFullScreen has any
 * effect.
 */
package com.dortemex.android.platform.video.player.live;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.dortemex.android.platform.video.player.listener.IThPlayer;
import com.dortemex.android.platform.video.player.listener.IThPlayerControlView;

public class ThLiveBaseControlView extends FrameLayout implements IThPlayerControlView{
    private String TAG="PlayerBaseController";
    //当前的activity实例
    private Activity mActivity;
    // player
    private IThPlayer mPlayer;
    // 是否全屏
    protected boolean isFullScreen;

    public ThLiveBaseControlView(Context context) {
        super(context);
    }

    public ThLiveBaseControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThLiveBaseControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindActivity(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void setPlayer(IThPlayer player) {
        mPlayer = player;
    }

    @Override
    public void setFullScreen(boolean isFullScreen) {
        // Both references are required; without either one the request is only logged, no
        // orientation is requested and isFullScreen keeps its old value.
        if (mActivity == null || mPlayer == null) {
            Log.i(TAG, " activity or player is null");
            return;
        }
        if(isFullScreen) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else{
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (mPlayer != null) {
            mPlayer.setFullScreen(isFullScreen);
        }
        this.isFullScreen = isFullScreen;//更新全屏
    }

    @Override
    public void controlDanmu(boolean danMuEnable) {
        // Danmu toggles and messages are dropped silently until setPlayer has been called.
        if (mPlayer != null) {
            mPlayer.showDanmu(danMuEnable);//弹幕开关
        }
    }

    @Override
    public void sendDanmu(String msg) {
        if (mPlayer != null) {
            mPlayer.sendDanmu(msg);//发送弹幕
        }

    }

}
