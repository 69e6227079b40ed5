/*
 * Hosts a video player on a cloud-player surface and wraps it in overlay controls: cover image,
 * loading spinner, top and bottom bars, a seek bar, a lock button, a clarity picker and an
 * end-of-video overlay with replay and next buttons. The constructor reads XML attributes,
 * inflates the layout, wires clicks and then configures and optionally starts the controller,
 * which reports back through the prepared, completion and error callbacks. While playing, a
 * one-second loop on its own handler refreshes the time labels and seek bar and detects an
 * interrupted stream. A second handler runs the delayed tasks that auto-hide the controls and
 * switch screen orientation, and the host supplies an Activity and a listener for full-screen and
 * clarity events.
 */
package com.dortemex.android.platform.video.player.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.platform.video.player.controller.TXVideoPlayerController;
import com.dortemex.android.platform.video.player.listener.IVideoPlayerChange;
import com.dortemex.android.platform.video.player.model.VideoPlayerModel;
import com.dortemex.android.platform.video.players.R;

import java.util.List;

/**
 * 腾讯云播放视频控件
 */
public class TxVideoPlayerView extends LinearLayout implements TXVideoPlayerController.OnCompletionListener, TXVideoPlayerController.OnErrorListener, TXVideoPlayerController.OnPreparedListener {

    /**
     * Message code for the self-reposting progress loop; start and isStartVideo post it, and
     * pause, onPause, stop, onDestroy and non-repeating completion remove it.
     */
    private static final int UPDATE_UI = 0x0001;
    private Context mContext;

    /**
     * These aspect-ratio codes are passed unchanged to the controller's setDisplayAspectRatio;
     * getAttr falls back to PAVED_PARENT (2) when the XML gives none.
     */
    public static final int ORIGIN = 0;
    public static final int FIT_PARENT = 1;
    public static final int PAVED_PARENT = 2;
    public static final int IS_16_9 = 3;
    public static final int FIS_4_3 = 4;
    private Toast mToast = null;
    private String nextBtnText;
    private String replayBtnText;
    private Activity mActivity;
    /**
     * Only returned by isDrawable; setDrawable changes the seek bar's enabled state but does not
     * store the value here.
     */
    private boolean drawable = true;
    private int aspectRatio;
    private URLImageView mCoverView;
    private ProgressBar mLoadingView;
    private TextView mCurrentTimeTv, mTotalTimeTv, mTitleTv;
    private SeekBar mSeekBar;
    private ImageView mPlayControllerIv, mFullScreenBtnIv, mLockScreenBtnIv, mBackBtnIv;
    private ImageView mCenterPlayerBtnIv;
    private LinearLayout mPlayerBottomBarLayout, mPlayerTopBarLayout, mCoverViewLayout;
    private LinearLayout mPlayerCompletedController;
    private TXVideoPlayerController mVideoPlayerController;
    private Button mReplayBtn, mNextBtn;
    private FrameLayout mTouchForPauseView;
    private LinearLayout mDistinctController;
    private Button mDistinctBtn, mBtn720, mBtn1080, mBtnBQ, mBtnLC;
    /**
     * Set from XML or setPlayerPath; isStartVideo and repeatPlay both reload from this value, so
     * it must hold the current source.
     */
    private String mVideoPath = null;
    //是否开始播放视频，默认不开始
    private boolean isStartVideo = false;
    //是否重复播放视频，默认不重复
    private boolean repeatPlay = false;

    /**
     * Drives visibility in onPrepared; isShowPlayerBottomBar(boolean) updates it along with the
     * bar itself.
     */
    private boolean isShowPlayerBottomBar = false;
    private boolean isShowLoadingView = true;
    private boolean isShowFullScreenBtn = true;
    private boolean isTouchForPause = true;
    private boolean isShowCenterPlayerBtn = true;
    private Drawable coverViewDrawable = null;
    /**
     * Tracks whether fullScreen put the Activity into landscape; showThenHide, start and pause
     * read it to decide which controls and icons to touch.
     */
    private boolean isFullScreen = false;
    /**
     * While true, showThenHide shows only the lock button and none of the bars, so a tap cannot
     * bring back the other controls.
     */
    private boolean isLock = false;
    private TxVideoPlayerView mVPlayerView;
    public OnCurrentProgressChange mOnCurrentProgressChange;
    /**
     * Lets setDistinctText skip the clarity listener on its first call, so setting the initial
     * label does not count as a user switch; switchClarity clears it before calling so clicks
     * always notify.
     */
    private boolean isFirst = true;
    public IVideoPlayerChange mOnScreenOrientationChange;

    /**
     * Set when the progress loop sees playback drop to position 0; the next replay click only
     * clears it, and a further click is needed to start playback.
     */
    private boolean isError = false;


    /**
     * Holds a resume position set through setStartPosition, and is then overwritten each second by
     * the progress loop with the last seen position; start resets it to 0 so the first tick after
     * starting is not taken as an interruption.
     */
    private int mStartPosition = 0;

    public TxVideoPlayerView(Context context) {
        this(context, null);
    }

    /**
     * Order matters: getAttr must fill the flags before initView, because setClickListenerEvent
     * reads isShowFullScreenBtn, and initView must create the controller before initPlayerView
     * configures it. Field initialisers such as the handlers run before this body, so they already
     * exist.
     */
    public TxVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        getAttr(attrs);
        initView();
        setPlayerOptions();
        initPlayerView();

    }

    /**
     * Reads every styleable attribute with its default; with a null AttributeSet, as from the
     * one-argument constructor, all defaults apply and the path stays null. The TypedArray is
     * recycled right after reading.
     */
    private void getAttr(AttributeSet attrs) {
        TypedArray mTypedArray = mContext.obtainStyledAttributes(attrs, R.styleable.VideoPlayerView);

        mVideoPath = mTypedArray.getString(R.styleable.VideoPlayerView_player_videoPath);
        isStartVideo = mTypedArray.getBoolean(R.styleable.VideoPlayerView_player_isStart, false);
        repeatPlay = mTypedArray.getBoolean(R.styleable.VideoPlayerView_player_repeatPlay, false);
        isShowPlayerBottomBar = mTypedArray.getBoolean(R.styleable.VideoPlayerView_player_isShowPlayerBottomBar, false);
        isShowLoadingView = mTypedArray.getBoolean(R.styleable.VideoPlayerView_player_isShowLoadingView, true);
        isShowFullScreenBtn = mTypedArray.getBoolean(R.styleable.VideoPlayerView_player_isShowFullScreenBtn, true);
        isTouchForPause = mTypedArray.getBoolean(R.styleable.VideoPlayerView_player_isTouchForPause, true);
        coverViewDrawable = mTypedArray.getDrawable(R.styleable.VideoPlayerView_player_coverViewDrawableId);
        aspectRatio = mTypedArray.getInt(R.styleable.VideoPlayerView_player_aspectRatio, PAVED_PARENT);
        mTypedArray.recycle();
    }

    /**
     * Inflates into this layout itself, then looks up every child once; the controller is built
     * here around the layout's video surface, so anything that uses mVideoPlayerController must
     * run after this method.
     */
    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.platform_video_player_video_player_view_layout, this);
        mCoverViewLayout = findViewById(R.id.player_view_cover_view_layout);
        mPlayerBottomBarLayout = findViewById(R.id.player_view_bottom_bar_layout_ll);
        mPlayerTopBarLayout = findViewById(R.id.player_view_top_bar_layout_ll);
        TXCloudVideoView mVideoPlayer = findViewById(R.id.VideoView);
        mVideoPlayerController = new TXVideoPlayerController(mContext, mVideoPlayer);
        mCoverView = findViewById(R.id.player_view_cover_view);
        mLoadingView = findViewById(R.id.player_view_loading_view);
        mTitleTv = findViewById(R.id.player_view_title_tv);
        mBackBtnIv = findViewById(R.id.player_view_back_iv);

        mLockScreenBtnIv = findViewById(R.id.player_view_lock_iv);

        mTouchForPauseView = findViewById(R.id.touch_for_pause_view);
        mPlayControllerIv = findViewById(R.id.player_view_play_controller_iv);
        mCurrentTimeTv = findViewById(R.id.player_view_current_time_tv);
        mTotalTimeTv = findViewById(R.id.player_view_total_time_tv);
        mSeekBar = findViewById(R.id.player_view_current_seekBar_sb);
        mCenterPlayerBtnIv = findViewById(R.id.player_view_center_play_iv);
        mFullScreenBtnIv = findViewById(R.id.player_view_play_full_iv);


        mReplayBtn = findViewById(R.id.player_view_replayer_button);
        mNextBtn = findViewById(R.id.player_view_next_button);
        mPlayerCompletedController = findViewById(R.id.player_view_completed_controller);
        mDistinctController = findViewById(R.id.distinct_layout);
        mDistinctBtn = findViewById(R.id.distinct_button);
        mBtn720 = findViewById(R.id.btn720);
        mBtn1080 = findViewById(R.id.btn1080);
        mBtnLC = findViewById(R.id.btnLC);
        mBtnBQ = findViewById(R.id.btnBQ);

        // The small play/pause icon starts hidden and is only shown in full screen; in portrait
        // the centre button toggles playback instead.
        mPlayControllerIv.setVisibility(GONE);

        setClickListenerEvent();
    }

    public boolean isDrawable() {
        return drawable;
    }

    /**
     * Sets clickable, enabled, selected and focusable together, so false stops the user from
     * dragging the seek bar, while the progress loop can still move it.
     */
    public void setDrawable(boolean drawable) {
        mSeekBar.setClickable(drawable);
        mSeekBar.setEnabled(drawable);
        mSeekBar.setSelected(drawable);
        mSeekBar.setFocusable(drawable);
    }

    public String getReplayBtnText() {
        return replayBtnText;
    }

    /**
     * Stores the text as given but updates the button only when the text is non-empty, so null or
     * empty keeps the layout's label.
     */
    public void setReplayBtnText(String replayBtnText) {
        this.replayBtnText = replayBtnText;
        if (!TextUtils.isEmpty(replayBtnText)) {
            mReplayBtn.setText(replayBtnText);
        }
    }

    public String getNextBtnText() {
        return nextBtnText;
    }

    public void setNextBtnText(String nextBtnText) {
        this.nextBtnText = nextBtnText;
        if (!TextUtils.isEmpty(nextBtnText)) {
            mNextBtn.setText(nextBtnText);
        }

    }

    /**
     * Makes one clarity button visible for each model whose definition matches one of the four
     * labels; unknown labels are skipped and nothing is hidden. A null definition throws
     * NullPointerException from the string switch, and an empty list changes nothing.
     */
    public TxVideoPlayerView setDefinitionBtn(List<VideoPlayerModel> mVideoPlayerModels) {
        for (VideoPlayerModel mVideoPlayerModel : mVideoPlayerModels) {
            String def = mVideoPlayerModel.getDefinition();
            switch (def) {
                case "超清":
                    mBtn1080.setVisibility(VISIBLE);
                    break;
                case "高清":
                    mBtn720.setVisibility(VISIBLE);
                    break;
                case "标清":
                    mBtnBQ.setVisibility(VISIBLE);
                    break;
                case "低清":
                    mBtnLC.setVisibility(VISIBLE);
                    break;
            }
        }
        return this;
    }

    /**
     * 视频控件点击事件
     */
    private void setClickListenerEvent() {
        // Tapping the video shows the controls for 2.5 seconds, but only when the centre button is
        // enabled and tap-to-pause is on; completion and an interrupted stream turn tap-to-pause
        // off until start runs again.
        mTouchForPauseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowCenterPlayerBtn) {//当中间播放按钮可见且点击暂停事件时才可点击事件
                    if (isTouchForPause) showThenHide();

                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Each clarity button passes its index to switchClarity: 0 for the 1080 button, 1 for 720,
        // 2 for BQ and 3 for LC, the same order setDistinctText and initDistinctController use.
        mBtn1080.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchClarity(0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mBtn720.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchClarity(1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mBtnBQ.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchClarity(2);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        mBtnLC.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchClarity(3);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        mPlayControllerIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playController();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mCenterPlayerBtnIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playController();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mPlayControllerIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playController();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The clarity panel opens only while playing, and showThenHide closes it again on the next
        // tap.
        mDistinctBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlaying()) mDistinctController.setVisibility(VISIBLE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Locking hides both bars and the clarity button and swaps the lock icon; unlocking brings
        // back the bars and clarity button but not the centre play button, which returns on the
        // next tap through showThenHide.
        mLockScreenBtnIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isLock) {
                    isLock = true;
                    mPlayerBottomBarLayout.setVisibility(INVISIBLE);


                    Log.i("VideoPlayerView", "onClick:触发");
                    mDistinctBtn.setVisibility(INVISIBLE);
                    mPlayerTopBarLayout.setVisibility(INVISIBLE);
                    mLockScreenBtnIv.setImageResource(R.mipmap.platform_video_player_default_lockscreen_exit);
                    if (mCenterPlayerBtnIv.getVisibility() == VISIBLE) {
                        mCenterPlayerBtnIv.setVisibility(INVISIBLE);
                    }
                } else {
                    isLock = false;
                    mPlayerBottomBarLayout.setVisibility(VISIBLE);
                    mDistinctBtn.setVisibility(VISIBLE);
                    mLockScreenBtnIv.setImageResource(R.mipmap.platform_video_player_default_lockscreen);
                    mPlayerTopBarLayout.setVisibility(VISIBLE);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });


        //重播按钮绑定事件
        mReplayBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // After an interruption the first click only resets the flag; while the flag is
                // false each click restarts playback through start.
                if (isError) {

                    isError = false;

                } else {

                    start();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        //按钮绑定事件
        mNextBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the next-button click to the listener set through
                // setOnScreenOrientationChange.
                mOnScreenOrientationChange.onNextStep();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });


        // The click handler is attached only when the XML attribute is true at construction;
        // turning the button on later with isShowFullScreenBtn(true) makes it visible but gives it
        // no click handler.
        if (isShowFullScreenBtn) {
            mFullScreenBtnIv.setVisibility(VISIBLE);
            mFullScreenBtnIv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    fullScreen();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            mFullScreenBtnIv.setVisibility(GONE);
        }

        // A click on the top bar also switches screen mode, just like the full-screen button.
        mPlayerTopBarLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fullScreen();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Seeks only when the user lets go, not while dragging. The bar's max is the duration
            // set by the progress loop, so its progress is already a position in the controller's
            // units.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                seekTo(progress);
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Runs for user drags and for the loop's setProgress calls alike, so the current-time
            // label follows the thumb during a drag before any seek happens.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateTextViewWithTimeFormat(mCurrentTimeTv, progress);
            }
        });
    }

    //切换清晰度
    private void switchClarity(int clarity) {
        setStartPosition((int) mVideoPlayerController.getCurrentPosition());
        isFirst = false;
        setDistinctText(clarity);
        initDistinctController(clarity);
    }

    /**
     * Maps index to label: 0 to 3 go to the four labels in button order, and any other index keeps
     * the default, which is the same label as index 3. It also closes the clarity panel, and the
     * listener is called on every call except the first made while isFirst is still true.
     */
    public void setDistinctText(int clarity) {
        String ClarityText = "低清";
        switch (clarity) {
            case 0:
                ClarityText = "超清";
                break;
            case 1:
                ClarityText = "高清";
                break;
            case 2:
                ClarityText = "标清";
                break;
            case 3:
                ClarityText = "低清";
                break;
        }
        mDistinctBtn.setText(ClarityText);
        mDistinctController.setVisibility(INVISIBLE);
        if (!isFirst) {
            mOnScreenOrientationChange.onSwitchClarity(ClarityText);
        }
        isFirst = false;

    }

    /**
     * Resets all four buttons to white text and the unselected background, then marks one as
     * current with the selected colour list and background; an index outside 0 to 3 falls to the
     * default branch and marks the 1080 button.
     */
    public void initDistinctController(int clarity) {
        mBtn1080.setTextColor(Color.WHITE);
        mBtn1080.setBackgroundResource(R.drawable.platform_video_player_unselect_button);

        mBtn720.setTextColor(Color.WHITE);
        mBtn720.setBackgroundResource(R.drawable.platform_video_player_unselect_button);

        mBtnBQ.setTextColor(Color.WHITE);
        mBtnBQ.setBackgroundResource(R.drawable.platform_video_player_unselect_button);

        mBtnLC.setTextColor(Color.WHITE);
        mBtnLC.setBackgroundResource(R.drawable.platform_video_player_unselect_button);

        ColorStateList colorStateList;
        colorStateList = mContext.getResources().getColorStateList(R.color.platform_video_player_colorButton);
        switch (clarity) {
            case 0:
            default:
                mBtn1080.setTextColor(colorStateList);
                mBtn1080.setBackgroundResource(R.drawable.platform_video_player_current_button);
                break;
            case 1:
                mBtn720.setTextColor(colorStateList);
                mBtn720.setBackgroundResource(R.drawable.platform_video_player_current_button);
                break;
            case 2:
                mBtnBQ.setTextColor(colorStateList);
                mBtnBQ.setBackgroundResource(R.drawable.platform_video_player_current_button);
                break;
            case 3:
                mBtnLC.setTextColor(colorStateList);
                mBtnLC.setBackgroundResource(R.drawable.platform_video_player_current_button);
                break;
        }

    }

    /**
     * Hold the last scheduled auto-hide tasks so showThenHide can cancel them before posting a new
     * one; both run on handler, which is separate from the progress loop handler.
     */
    Runnable start;
    Handler handler = new Handler();
    Runnable hide;

    /**
     * Cancels any pending hide from start or an earlier tap, shows the controls that fit the mode
     * (top bar, clarity button and lock in full screen, centre button in portrait, bottom bar in
     * both, with the lock state holding back all but the lock button), and then hides them all
     * after 2500 ms. Repeated taps keep pushing the hide back.
     */
    private void showThenHide() {
        mDistinctController.setVisibility(INVISIBLE);
        handler.removeCallbacks(start);
        handler.removeCallbacks(hide);
        if (isFullScreen) {
            if (!isLock) {
                mPlayerTopBarLayout.setVisibility(VISIBLE);
                mDistinctBtn.setVisibility(VISIBLE);
            }
            mLockScreenBtnIv.setVisibility(VISIBLE);
        } else {
            if (!isLock) {
                mCenterPlayerBtnIv.setVisibility(VISIBLE);
            }
        }
        if (!isLock) {
            mPlayerBottomBarLayout.setVisibility(VISIBLE);
        }
        hide = new Runnable() {
            @Override
            public void run() {
                Log.i("VideoPlayerView", "hide 触发");
                mPlayerBottomBarLayout.setVisibility(INVISIBLE);
                mCenterPlayerBtnIv.setVisibility(INVISIBLE);
                mPlayerTopBarLayout.setVisibility(INVISIBLE);
                mLockScreenBtnIv.setVisibility(INVISIBLE);
                mDistinctBtn.setVisibility(INVISIBLE);
            }
        };
        handler.postDelayed(hide, 2500);
    }

    /**
     * Clears every pending task on handler, including auto-hide and spinner timers, but not the
     * progress loop. The orientation request is delayed 400 ms, while the window flag, icons and a
     * one-second spinner change at once. Without an Activity only showThenHide runs.
     */
    public void fullScreen() {
        handler.removeCallbacksAndMessages(null);
        if (mActivity != null) {
            if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                }, 400);
                isFullScreen = true;
                mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                mFullScreenBtnIv.setImageResource(R.mipmap.platform_video_player_default_exit_fullscreen);
                mLoadingView.setVisibility(VISIBLE);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mLoadingView.setVisibility(INVISIBLE);
                    }
                }, 1000);


                mPlayControllerIv.setVisibility(VISIBLE);
                mCenterPlayerBtnIv.setVisibility(INVISIBLE);
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }, 400);


                isFullScreen = false;
                mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                mFullScreenBtnIv.setImageResource(R.mipmap.platform_video_player_default_service_xuanzhuan);
                mPlayerTopBarLayout.setVisibility(INVISIBLE);
                mLockScreenBtnIv.setVisibility(INVISIBLE);
                mLoadingView.setVisibility(VISIBLE);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        mLoadingView.setVisibility(INVISIBLE);
                    }
                }, 1000);


                // When leaving full screen, the centre button comes back only if paused, because
                // start and pause update its icon only outside full screen.
                if (!mVideoPlayerController.isPlaying()) {
                    mCenterPlayerBtnIv.setVisibility(VISIBLE);
                }
                mPlayControllerIv.setVisibility(GONE);
                mDistinctBtn.setVisibility(INVISIBLE);


            }

            // Reports the new mode after the flag is flipped, so the listener gets true when
            // entering landscape and false when leaving.
            if (mOnScreenOrientationChange != null) {
                mOnScreenOrientationChange.onScreenOrientationChange(isFullScreen);
            }
        }
        showThenHide();

    }

    /**
     * Toggles on the controller's own playing state; the small icon and the centre button both use
     * it, so either one pauses a playing video and starts a paused one.
     */
    private void playController() {
        if (mVideoPlayerController != null) {
            if (mVideoPlayerController.isPlaying()) {
                pause();
            } else {
                start();
            }
        }
    }

    /**
     * Routes through the button for the current mode, so it has the same toggle effect as a tap:
     * if the video is already paused, this starts it.
     */
    public void onPausePlayer() {
        if (isFullScreen) {
            mPlayControllerIv.performClick();
        } else {
            mCenterPlayerBtnIv.performClick();
        }
    }

    public void setPlayerOptions() {
    }

    /**
     * Registers this view for the three controller callbacks, and makes the spinner the buffering
     * indicator only when enabled. Looping is set here from the XML flag alone. The path is
     * applied before the optional auto-start, since starting needs a source.
     */
    private void initPlayerView() {

        mVideoPlayerController.setOnPreparedListener(this);
        mVideoPlayerController.setOnCompletionListener(this);
        mVideoPlayerController.setOnErrorListener(this);
        if (isShowLoadingView) {
            mLoadingView.setVisibility(VISIBLE);
            mVideoPlayerController.setBufferingIndicator(mLoadingView);
        }

        //设置屏幕宽高比
        mVideoPlayerController.setDisplayAspectRatio(aspectRatio);

        //设置重复播放
        if (repeatPlay) {
            mVideoPlayerController.setLooping(true);
        }
        //设置视频地址
        setVideoPlayerPath(mVideoPath);
        //是否开始播放视频
        isStartVideo(isStartVideo);
    }

    /**
     * 设置视频封面
     *
     * @param coverUrl
     * @return
     */
    public TxVideoPlayerView setCoverView(String coverUrl) {
        if (CheckNull.checkNotNull(coverUrl)) {
            mCoverView.setImageURL(coverUrl);
            mCoverViewLayout.setVisibility(VISIBLE);
            mVideoPlayerController.setCoverView(mCoverView);

            if (mStartPosition != 0)
                mCoverView.setVisibility(INVISIBLE);
        }
        return this;

    }

    /**
     * 设置视频是否自动播放，默认是false，不自动播放
     *
     * @param isStartVideo
     */
    private void isStartVideo(boolean isStartVideo) {
        // Auto-start calls the controller directly instead of start(), so mStartPosition keeps its
        // value, the icons stay as they are and no auto-hide is scheduled; it still starts the
        // one-second UI loop.
        if (isStartVideo && mVideoPath != null && !"".equals(mVideoPath)) {
            if (mVideoPlayerController != null) {
                mVideoPlayerController.start();
                mTimeUIHandler.sendEmptyMessage(UPDATE_UI);
            }
        }
    }

    public String getVideoPath() {
        return mVideoPath;
    }

    private void setVideoPlayerPath(String mVideoPath) {
        if (mVideoPath != null) {
            if (mVideoPlayerController != null) {
                mVideoPlayerController.setVideoPath(mVideoPath);
            }
        }
    }

    /**
     * Calls the controller's seek with the value as given; after onDestroy it does nothing and
     * still returns this for chaining.
     */
    public TxVideoPlayerView seekTo(long msec) {
        if (mVideoPlayerController != null) {
            mVideoPlayerController.seekTo(msec);
        }
        return this;
    }

    private void updateTextViewWithTimeFormat(TextView tv, int millisecond) {
        tv.setText(getFormatTime(millisecond));
    }

    /**
     * Truncates to whole seconds and drops the hour field when it is zero: 65,000 gives 65 s and
     * "01:05", while 3,725,000 gives 3725 s, hh = 1, mm = 125 / 60 = 2, ss = 5 and "01:02:05".
     */
    private String getFormatTime(int millisecond) {
        int second = millisecond / 1000;
        int hh = second / 3600;
        int mm = second % 3600 / 60;
        int ss = second % 60;
        if (hh != 0) {
            return String.format("%02d:%02d:%02d", hh, mm, ss);
        }
        return String.format("%02d:%02d", mm, ss);
    }

    /**
     * Cancels the previous toast before showing a new one, so repeated errors replace each other
     * instead of queueing.
     */
    private void showToastTips(String message) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
        mToast.show();
    }


    public void onResume() {

        start();
    }


    /**
     * Unlike pause, this leaves the centre button icon as it is and only updates the small icon.
     */
    public void onPause() {
        if (mVideoPlayerController != null) {
            mVideoPlayerController.pause();
            mTimeUIHandler.removeMessages(UPDATE_UI);
            mPlayControllerIv.setImageResource(R.mipmap.platform_video_player_default_service_video_play_xiao);

        }
    }

    /**
     * Removes the UPDATE_UI messages and pending tasks before nulling the controller, since the
     * loop uses the controller without a null check. After this, methods that check for null do
     * nothing.
     */
    public void onDestroy() {
        if (mVideoPlayerController != null) {
            mVideoPlayerController.onDestroy();
            mTimeUIHandler.removeMessages(UPDATE_UI);
            handler.removeCallbacksAndMessages(null);
            mVideoPlayerController = null;
        }
    }

    /**
     * Resets mStartPosition to 0 so the first progress tick cannot read as an interruption, turns
     * tap-to-pause back on, hides the end overlay and starts the one-second loop. The 2500 ms task
     * then hides the cover and all controls; showThenHide cancels it if the user taps first.
     */
    public TxVideoPlayerView start() {
        if (mVideoPlayerController != null) {
            mStartPosition = 0;
            mVideoPlayerController.start();
            isTouchForPause = true;
            mTimeUIHandler.sendEmptyMessage(UPDATE_UI);
            mPlayControllerIv.setImageResource(R.mipmap.platform_video_player_default_service_video_suspend);
            mPlayerCompletedController.setVisibility(INVISIBLE);
            if (isShowCenterPlayerBtn && !isFullScreen) {
                mCenterPlayerBtnIv.setImageResource(R.mipmap.platform_video_player_default_suspend_img);
            }
            start = new Runnable() {
                @Override
                public void run() {
                    mCoverViewLayout.setVisibility(View.INVISIBLE);
                    mPlayerTopBarLayout.setVisibility(INVISIBLE);
                    mPlayerBottomBarLayout.setVisibility(INVISIBLE);
                    Log.i("VideoPlayerView", "start 触发");
                    mCenterPlayerBtnIv.setVisibility(INVISIBLE);
                    mLockScreenBtnIv.setVisibility(INVISIBLE);
                }
            };
            handler.postDelayed(start, 2500);
        }
        return this;
    }

    public TxVideoPlayerView sentCurrentToActivity() {
        mVideoPlayerController.getCurrentPosition();

        return this;
    }

    /**
     * Stopping the UI loop here freezes the labels and seek bar at the last tick; start sends
     * UPDATE_UI again to resume them.
     */
    public void pause() {
        if (mVideoPlayerController != null) {
            mVideoPlayerController.pause();
            mTimeUIHandler.removeMessages(UPDATE_UI);
            mPlayControllerIv.setImageResource(R.mipmap.platform_video_player_default_service_video_play_xiao);
            if (isShowCenterPlayerBtn && !isFullScreen) {
                mCenterPlayerBtnIv.setImageResource(R.mipmap.platform_video_player_default_play_img);
            }
            sentCurrentToActivity();
        }
    }

    /**
     * Stops the source and the loop but leaves the icons and overlays unchanged.
     */
    public void stop() {
        if (mVideoPlayerController != null) {
            mVideoPlayerController.stopVodPlay();
            mTimeUIHandler.removeMessages(UPDATE_UI);
        }
    }

    /**
     * Reloads the stored path before start, so playback begins from the source again and not from
     * where it ended.
     */
    public void repeatPlay() {
        if (mVideoPlayerController != null) {
            mVideoPlayerController.setVideoPath(mVideoPath);
            start();
        }
    }

    /**
     * 设置视频文件地址
     *
     * @param videoPath
     */
    public TxVideoPlayerView setPlayerPath(String videoPath) {
        if (!TextUtils.isEmpty(videoPath)) {
            this.mVideoPath = videoPath;

            if (mLoadingView != null) {
                mLoadingView.setVisibility(VISIBLE);
            }
            mVideoPlayerController.setVideoPath(videoPath);
        }
        return this;
    }

    /**
     * 设置视频文件URI地址
     *
     * @param uri
     * @return
     */
    public TxVideoPlayerView setPlayerUriPath(Uri uri) {
        if (uri != null) {
            setPlayerPath(uri.getPath());
        }
        return this;
    }

    public TxVideoPlayerView setSound(float fSound) {
        mVideoPlayerController.setVolume(fSound);
        return this;
    }


    /**
     * Uses GONE to hide the bar, while the auto-hide tasks use INVISIBLE; showThenHide still makes
     * the bar visible on the next tap whatever this flag says.
     */
    public TxVideoPlayerView isShowPlayerBottomBar(boolean isShowPlayerBottomBar) {
        this.isShowPlayerBottomBar = isShowPlayerBottomBar;
        if (isShowPlayerBottomBar) {
            mPlayerBottomBarLayout.setVisibility(VISIBLE);
            Log.i("VideoPlayerView", "xxx 触发");
        } else {
            mPlayerBottomBarLayout.setVisibility(GONE);
        }
        return this;
    }

    /**
     * Only changes visibility; see setClickListenerEvent for when the button gets a click handler.
     */
    public TxVideoPlayerView isShowFullScreenBtn(boolean isShowFullScreenBtn) {
        if (isShowFullScreenBtn) {
            mFullScreenBtnIv.setVisibility(VISIBLE);
        } else {
            mFullScreenBtnIv.setVisibility(GONE);
        }
        return this;
    }

    public void isShowNextBtn(boolean isShowNextBtn) {
        if (isShowNextBtn) {
            mNextBtn.setVisibility(VISIBLE);
        } else {
            mNextBtn.setVisibility(GONE);
        }
    }

    public TxVideoPlayerView setRenderMode() {

        mVideoPlayerController.setRenderMode();
        return this;
    }

    public TxVideoPlayerView setScreenRatio(int ratio) {
        mVideoPlayerController.setDisplayAspectRatio(ratio);
        return this;
    }

    /**
     * 设置是否显示缓冲Icon
     *
     * @param isShowLoadingView
     * @return
     */
    public TxVideoPlayerView isShowLoadingView(boolean isShowLoadingView) {
        // Visibility only; the spinner stays registered as the controller's buffering indicator,
        // which may show or hide it later.
        if (isShowLoadingView) {
            mLoadingView.setVisibility(VISIBLE);
        } else {
            mLoadingView.setVisibility(INVISIBLE);
        }
        return this;
    }


    /**
     * 设置是否可以点击暂停事件
     *
     * @param isTouchForPause
     * @return
     */
    public TxVideoPlayerView isTouchForPause(boolean isTouchForPause) {
        this.isTouchForPause = isTouchForPause;
        return this;
    }

    /**
     * 设置是否重复播放
     *
     * @param repeatPlay
     * @return
     */
    public TxVideoPlayerView isRepeatPlay(boolean repeatPlay) {
        this.repeatPlay = repeatPlay;
        return this;
    }

    /**
     * 设置是否显示中间播放按钮
     *
     * @param isShowCenterPlayerBtn
     * @return
     */
    public TxVideoPlayerView isShowCenterPlayerBtn(boolean isShowCenterPlayerBtn) {
        this.isShowCenterPlayerBtn = isShowCenterPlayerBtn;

        if (!isShowCenterPlayerBtn) {
            mCenterPlayerBtnIv.setVisibility(INVISIBLE);
        }
        return this;
    }

    /**
     * 获取播放状态，播放中为true，其他false
     *
     * @return
     */
    public boolean isPlaying() {
        if (mVideoPlayerController != null) {
            return mVideoPlayerController.isPlaying();
        }
        return false;
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    /**
     * Gives a whole percentage of position over duration: 30,000 of 120,000 gives 25. A duration
     * of -1 leaves the result at 0.
     */
    public int getCurrentProgress() {
        int current = 0;
        double currentPosition = mVideoPlayerController.getCurrentPosition();
        double duration = mVideoPlayerController.getDuration();
        if (duration != -1) {
            current = (int) ((currentPosition / duration) * 100);
        }
        return current;
    }

    /**
     * Both branches format the same way; with no controller the duration stays 0 and the result is
     * "00:00".
     */
    public String getTotalTime() {
        int duration = 0;
        if (mVideoPlayerController != null) {
            duration = (int) mVideoPlayerController.getDuration();
            return getFormatTime(duration);
        }
        return getFormatTime(duration);
    }

    public TxVideoPlayerView setTitle(String title) {
        mTitleTv.setText(title);

        return this;
    }

    /**
     * Buffering is off while the URL is added to the cache and turned back on afterwards.
     */
    public void setCache(String url) {
        mVideoPlayerController.setBufferingEnabled(false);

        mVideoPlayerController.addCache(url);
        mVideoPlayerController.setBufferingEnabled(true);
    }

    public void delCache(String url) {
        mVideoPlayerController.delCache(url);
    }

    /**
     * Runs once a second while playing, using the controller's current position. A jump from a
     * known non-zero position to 0 counts as a broken stream: it shows the replay overlay, blocks
     * tap-to-show, leaves landscape if needed, pauses and sets isError. Any other reading becomes
     * the new mStartPosition, the last seen position.
     */
    private class TimeUIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == UPDATE_UI) {
                int duration;
                int currentPosition;
                int percent;
                currentPosition = (int) mVideoPlayerController.getCurrentPosition();
                // 位置被重置为0说明播放中断，显示重播界面并退出全屏
                if (mStartPosition != 0 && currentPosition == 0) {
                    mPlayerCompletedController.setVisibility(VISIBLE);
                    isTouchForPause = false;
                    if (mActivity != null) {
                        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            isFullScreen = false;
                            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            mFullScreenBtnIv.setImageResource(R.mipmap.platform_video_player_default_service_xuanzhuan);
                            mPlayerTopBarLayout.setVisibility(View.INVISIBLE);
                            mLockScreenBtnIv.setVisibility(View.INVISIBLE);
                            mCenterPlayerBtnIv.setVisibility(View.INVISIBLE);

                            mPlayControllerIv.setVisibility(View.GONE);
                            mDistinctBtn.setVisibility(View.INVISIBLE);
                        }
                    }
                    // pause removes the pending UPDATE_UI, but the re-post at the end of this
                    // method then schedules the loop again.
                    pause();
                    isError = true;
                } else {
                    mStartPosition = currentPosition;
                }
                Log.e("VideoPlayerView", "currentPosition = " + currentPosition);
                duration = (int) mVideoPlayerController.getDuration();
                percent = mVideoPlayerController.getBufferPercentage();

                // The buffered percentage becomes a seek-bar position: 50% of a 120,000 duration
                // gives 60,000. The product is computed in int before dividing.
                int secondProgress = percent * duration / 100;
                updateTextViewWithTimeFormat(mCurrentTimeTv, currentPosition);
                updateTextViewWithTimeFormat(mTotalTimeTv, duration);
                // The max is set before the progress so the progress is not clamped to an older,
                // smaller max.
                mSeekBar.setMax(duration);
                mSeekBar.setProgress(currentPosition);
                mSeekBar.setSecondaryProgress(secondProgress);
                if (mOnCurrentProgressChange != null) {
                    mOnCurrentProgressChange.onCurrentProgressChange(getCurrentProgress(), getFormatTime(currentPosition));
                }
                sentCurrentToActivity();
                // Schedules the next tick; the loop goes on until one of the stop paths removes
                // UPDATE_UI.
                mTimeUIHandler.sendEmptyMessageDelayed(UPDATE_UI, 1000);
            }
        }
    }

    /**
     * Declared here but set up with the other field initialisers before the constructor body, so
     * initPlayerView can post to it during construction.
     */
    private TimeUIHandler mTimeUIHandler = new TimeUIHandler();

    public TxVideoPlayerView getInstance() {
        return this;
    }

    public TxVideoPlayerView setViewPlayer(TxVideoPlayerView v) {
        this.mVPlayerView = v;

        return this;
    }

    public void setAutoPlay() {
        playController();
    }

    public interface OnVideoCompletionListener {
        void doOnVideoCompletionListener();
    }

    public interface OnCurrentProgressChange {
        void onCurrentProgressChange(int percent, String currentTime);
    }

    /**
     * Called each second from the progress loop with the percentage and formatted time, and once
     * with 100 on completion.
     */
    public TxVideoPlayerView setOnCurrentProgressChange(OnCurrentProgressChange l) {
        mOnCurrentProgressChange = l;
        return this;
    }

    /**
     * Receives orientation changes, clarity switches, completion and next-button clicks; the
     * clarity and next paths call it without a null check.
     */
    public TxVideoPlayerView setOnScreenOrientationChange(IVideoPlayerChange l) {
        mOnScreenOrientationChange = l;
        return this;
    }

    @Override
    public void onCompletion() {
        if (mOnCurrentProgressChange != null) {
            mOnCurrentProgressChange.onCurrentProgressChange(100, getTotalTime());
        }
        if (repeatPlay) {
            repeatPlay();
        } else {

            mPlayControllerIv.setImageResource(R.mipmap.platform_video_player_default_service_video_play_xiao);
            mTimeUIHandler.removeMessages(UPDATE_UI);
        }
        if (mOnScreenOrientationChange != null) {
            mOnScreenOrientationChange.onCompletion();
        }

        if (!repeatPlay) {
            mPlayerCompletedController.setVisibility(VISIBLE);
            isTouchForPause = false;
        }
        if (mActivity != null) {
            if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                isFullScreen = false;
                mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                mFullScreenBtnIv.setImageResource(R.mipmap.platform_video_player_default_service_xuanzhuan);
                mPlayerTopBarLayout.setVisibility(View.INVISIBLE);
                mLockScreenBtnIv.setVisibility(View.INVISIBLE);
                mCenterPlayerBtnIv.setVisibility(View.INVISIBLE);

                mPlayControllerIv.setVisibility(View.GONE);
                mDistinctBtn.setVisibility(View.INVISIBLE);
            }
        }


        if (mOnScreenOrientationChange != null) {
            mOnScreenOrientationChange.onScreenOrientationChange(isFullScreen);
        }

    }

    /**
     * Stores the Activity used for orientation and window flags; without it full-screen clicks
     * only show the controls, and completion or interruption leave the orientation alone.
     */
    public TxVideoPlayerView setOnFullScreenClickListener(Activity activity) {
        mActivity = activity;
        return this;
    }

    public int getStartPosition() {
        return mStartPosition;
    }

    /**
     * Also passes the position to the controller, which uses it as the start point. This is the
     * value switchClarity saves, and the progress loop later overwrites it.
     */
    public void setStartPosition(int mStartPosition) {
        this.mStartPosition = mStartPosition;
        if (mVideoPlayerController != null) {
            mVideoPlayerController.setStartPosition(mStartPosition);
        }
    }

    @Override
    public void onError(String errorMessage) {
        if (!TextUtils.isEmpty(errorMessage)) {
            showToastTips(errorMessage);
        }
    }

    @Override
    public void onPrepared() {
        if (isShowPlayerBottomBar) {
            mPlayerBottomBarLayout.setVisibility(VISIBLE);
        }
        if (mLoadingView != null) {
            mLoadingView.setVisibility(GONE);
        }
        if (mVideoPlayerController != null) {
            int d = (int) mVideoPlayerController.getDuration();
            if (d > 0) {
                updateTextViewWithTimeFormat(mTotalTimeTv, d);
            }
        }
    }
}
