/*
 * Concrete overlay for on-demand video, inflated from one layout. It has a seek bar with current
 * and total time, a full-screen toggle, a center play/pause button, a danmu toggle and a loading
 * indicator. Player events arrive through the inherited listener callbacks and update these
 * widgets, while clicks and seek-bar drags become calls on the shared player. The bottom bar and
 * center button hide 2.5 seconds after construction or the last showView, through a delayed
 * handler message that each showView restarts. Full-screen icons can be chosen through XML
 * attributes.
 */
package com.dortemex.android.platform.video.player.vod;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.platform.video.players.R;

import java.lang.ref.WeakReference;

public class ThVodSimpleControlView extends ThVodBaseControlView implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

  private static final int HANDLER_HIDE_VIEW = 100;

  private MyHandler mHandler;

  private FrameLayout mTouchForPauseView;
  private SeekBar mSeekBar;
  private TextView mCurrentTimeTv;
  private TextView mTotalTimeTv;
  private ImageView mFullScreenBtnIv;
  private ImageView mCenterPlayerBtnIv;
  private LinearLayout mPlayerBottomBarLayout;
  private ProgressBar mLoadingView;
  private ImageView mPlayDanmu;

  /**
   * Icon resources read from XML; when the view is built without attributes both stay 0.
   */
  private int mFullScreenId;
  private int mNoFullScreenId;

  public ThVodSimpleControlView(Context context) {
    super(context);
    init(context, null);
  }

  public ThVodSimpleControlView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public ThVodSimpleControlView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs) {

    if (attrs != null) {
      TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ThVodSimpleControlView);
      mFullScreenId = array.getResourceId(R.styleable.ThVodSimpleControlView_full_screen, R.mipmap.platform_video_player_default_exit_fullscreen);
      mNoFullScreenId = array.getResourceId(R.styleable.ThVodSimpleControlView_no_full_screen, R.mipmap.platform_video_player_default_service_xuanzhuan);
    }

    LayoutInflater.from(context).inflate(R.layout.platform_video_player_view_player_vod_base_control, this);

    mTouchForPauseView = findViewById(R.id.touch_for_pause_view);
    mSeekBar = findViewById(R.id.player_view_current_seekBar_sb);
    mCurrentTimeTv = findViewById(R.id.player_view_current_time_tv);
    mTotalTimeTv = findViewById(R.id.player_view_total_time_tv);
    mFullScreenBtnIv = findViewById(R.id.player_view_play_full_iv);
    mPlayDanmu = findViewById(R.id.player_danmu);
    mCenterPlayerBtnIv = findViewById(R.id.player_view_center_play_iv);
    mPlayerBottomBarLayout = findViewById(R.id.player_view_bottom_bar_layout_ll);
    mLoadingView = findViewById(R.id.player_view_loading_view);

    //默认非全屏图标
    mFullScreenBtnIv.setImageResource(mNoFullScreenId);
    mFullScreenBtnIv.setOnClickListener(this);
    mPlayDanmu.setOnClickListener(this);
    mCenterPlayerBtnIv.setOnClickListener(this);
    mTouchForPauseView.setOnClickListener(this);
    mSeekBar.setOnSeekBarChangeListener(this);

    // Starts the first hide countdown. The handler hides only once a player is bound, so before
    // setPlayer the controls stay visible until the next showView.
    sendMessage(HANDLER_HIDE_VIEW, 2500);
  }

  @Override
  public void onClick(View v) {
    if (v != null) {
      if (v.getId() == R.id.player_view_play_full_iv) {
        //全屏/竖屏切换
        setFullScreen(!isFullScreen);
      } else if (v.getId() == R.id.player_view_play_controller_iv
          || v.getId() == R.id.player_view_center_play_iv) {
        //播放控制播放/暂停
        if (mPlayer != null && mPlayer.isPlaying()) {
          // Pausing swaps the center icon to the play image at once. The resume branch changes no
          // icon here, because playView runs only from onPlay.
          mPlayer.pause();
          unPlayView();
        } else if (mPlayer != null) {
          mPlayer.resume();
        }
      } else if (v.getId() == R.id.touch_for_pause_view) {
        //展示播放控制
        showView();
      } else if (v.getId() == R.id.player_danmu) {
        //弹幕控制
        boolean showDanMu = mPlayDanmu.isSelected();
        // The current selected state is sent before toggling. For example, an unselected button
        // sends showDanmu(false) and then becomes selected; the player relays the value to
        // listeners as onShowDanmu.
        if (mPlayer != null) {
          mPlayer.showDanmu(showDanMu);
        }
        mPlayDanmu.setSelected(!showDanMu);
      }
    }
    // Every click, even with a null view, is passed to the analytics helper after the branch is
    // handled.
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  private void playView() {
    mCenterPlayerBtnIv.setImageResource(R.mipmap.platform_video_player_default_suspend_img);
  }

  private void unPlayView() {
    mCenterPlayerBtnIv.setImageResource(R.mipmap.platform_video_player_default_play_img);
  }

  private void hideView() {
    mPlayerBottomBarLayout.setVisibility(View.GONE);
    mCenterPlayerBtnIv.setVisibility(View.GONE);
  }

  private void showView() {
    mPlayerBottomBarLayout.setVisibility(View.VISIBLE);
    mCenterPlayerBtnIv.setVisibility(View.VISIBLE);
    sendMessage(HANDLER_HIDE_VIEW, 2500);
  }

  private void sendMessage(int what, long duration) {
    if (mHandler == null) {
      mHandler = new MyHandler(this);
    }
    // Removing the pending message first restarts the countdown instead of queuing a second hide.
    // For example, two taps 1 s apart hide the controls 2.5 s after the second tap.
    mHandler.removeMessages(what);
    mHandler.sendEmptyMessageDelayed(what, duration);
  }

  @Override
  public void onLandscape(boolean landscape) {
    super.onLandscape(landscape);
    // Called back by the player after setFullScreen, so the icon follows the reported state. The
    // controls are shown again and the hide countdown restarts.
    mFullScreenBtnIv.setImageResource(landscape ? mFullScreenId : mNoFullScreenId);
    showView();
  }

  @Override
  public void onLoading() {
    super.onLoading();
    mLoadingView.setVisibility(View.VISIBLE);
  }

  @Override
  public void onPlay() {
    super.onPlay();
    mLoadingView.setVisibility(View.GONE);
    playView();
  }

  @Override
  public void onCompletion() {
    super.onCompletion();
    unPlayView();
  }

  @Override
  public void onProgress(long progress, long current, long play) {
    super.onProgress(progress, current, play);
    // Callback values are milliseconds, while the seek bar works in whole seconds, e.g. a total of
    // 90500 ms gives a max of 90. The secondary progress marks how far is playable.
    mSeekBar.setMax((int) (progress / 1000));
    mSeekBar.setProgress((int) (current / 1000));
    mSeekBar.setSecondaryProgress((int) (play / 1000));
    mCurrentTimeTv.setText(getFormatTime((int) current));
    mTotalTimeTv.setText(getFormatTime((int) progress));
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // Progress is in seconds, so it is scaled back to milliseconds for formatting. This also runs
    // for the setProgress calls made in onProgress, not only for user drags.
    mCurrentTimeTv.setText(getFormatTime(progress*1000));
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {

  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    // The seek bar's value, in seconds, is passed straight to seekTo, which hands it to the
    // player's seek.
    int le = seekBar.getProgress();
    if (mPlayer != null) {
      mPlayer.seekTo(le);
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
  }


  /**
   * Takes milliseconds, and the hour field appears only when nonzero, e.g. 3725000 gives 01:02:05
   * and 65000 gives 01:05.
   */
  private String getFormatTime(int current) {
    int second = current / 1000;
    int hour = second / 3600;
    int minute = second % 3600 / 60;
    second = second % 60;
    return hour != 0
        ? String.format("%02d:%02d:%02d", hour, minute, second) :
        String.format("%02d:%02d", minute, second);
  }

  /**
   * Holds the view weakly so a pending delayed hide does not keep a detached view alive; the
   * message is dropped if the view was collected.
   */
  private static class MyHandler extends Handler {

    private WeakReference<ThVodSimpleControlView> controlViewWeakReference;

    public MyHandler(ThVodSimpleControlView controlView) {
      controlViewWeakReference = new WeakReference<>(controlView);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (controlViewWeakReference != null) {
        ThVodSimpleControlView view = controlViewWeakReference.get();
        if (msg.what == HANDLER_HIDE_VIEW && view != null && view.mPlayer != null) {
          view.hideView();
        }
      }
    }
  }
}
