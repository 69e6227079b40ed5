/*
 * Plays a list of video variants, one per definition, in a TxVideoPlayerView. All settings come
 * from the launching Intent's extras. Entries with an empty url are dropped, and the first
 * remaining entry is loaded. Setting a different clarity swaps the source and keeps playing if
 * playback was running. The activity acts as the player's IVideoPlayerChange callback, so
 * full-screen, clarity, completion and "next" events from the view come back here. Every exit path
 * first calls setResultForVideo, so the caller always receives RESULT_OK with the isComplete and
 * clickNext flags as they were at exit.
 */
package com.dortemex.android.platform.video.player;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.dortemex.android.lib.toast.NotifyMsgHelper;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.ScreenUtils;
import com.dortemex.android.lib.util.ToastUtil;
import com.dortemex.android.lib.util.android.ActivityHookUtil;
import com.dortemex.android.lib.util.android.CustomUtils;
import com.dortemex.android.lib.util.android.titlebar.TitleBarUtil;
import com.dortemex.android.platform.video.player.listener.IVideoPlayerChange;
import com.dortemex.android.platform.video.player.model.VideoPlayerModel;
import com.dortemex.android.platform.video.player.view.TxVideoPlayerView;
import com.dortemex.android.platform.video.players.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VideoPlayerActivity extends FragmentActivity implements IVideoPlayerChange {

    private boolean isAdaptation;
    private boolean autoPlay;
    private TxVideoPlayerView videoPlayer;
    private LinearLayout titleBar;
    private int height;
    private List<VideoPlayerModel> videos = new ArrayList<>();
    //是否播放完成
    private boolean isComplete = false;
    //是否点击完成按钮
    private boolean clickNext = false;
    private String title;
    private String coverUrl;
    // 是否为wifi环境
    private boolean isWifi;
    // wifi/网络提示文案
    private String netMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityHookUtil.hookOrientation(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player_layout);

        // The default is the field's own initial value, false.
        isAdaptation = getIntent().getBooleanExtra("isAdaptation", isAdaptation);
        autoPlay = getIntent().getBooleanExtra("autoPlay", false);
        videos = getIntent().getParcelableArrayListExtra("videos");
        title = getIntent().getStringExtra("title");
        coverUrl = getIntent().getStringExtra("coverUrl");
        // isWifi defaults to true, so without this extra the auto-play check below can pass.
        isWifi = getIntent().getBooleanExtra("isWifi", true);
        netMsg = getIntent().getStringExtra("netMsg");
        String nextTitle = getIntent().getStringExtra("buttonText");

        initTitleBar();
        // Filtering runs before the check below, so index 0 from here on is the first entry that
        // has a url.
        removeUnFitUrl();

        if (CheckNull.checkNotNull(videos)) {
            videoPlayer = findViewById(R.id.videoPlayer);
            // In adaptation mode the player sits below the title bar, uses the full screen height
            // and shows the cover image. Otherwise it gets a 4:3 height derived from the width.
            if (isAdaptation) {
                RelativeLayout.LayoutParams playerLayoutParams = (RelativeLayout.LayoutParams) videoPlayer.getLayoutParams();
                playerLayoutParams.addRule(RelativeLayout.BELOW, R.id.title_bar);

                height = ScreenUtils.getScreenHeight(this);
                if (CheckNull.checkNotNull(coverUrl)) {
                    videoPlayer.setCoverView(coverUrl);
                }
            } else {
                // The division is integer and happens first. A width of 1080 gives 270 × 3 = 810,
                // and 1081 also gives 810.
                height = (ScreenUtils.getScreenWidth(this) / 4) * 3;
            }
            // Passing false takes the non-portrait branch: the height computed above is applied
            // and the title bar is shown.
            onScreenOrientationChange(false);

            String url = videos.get(0).getUrl();
            videoPlayer.setPlayerPath(url)
                    .isShowFullScreenBtn(true)
                    .setOnFullScreenClickListener(this)
                    .setOnScreenOrientationChange(this)
                    .setViewPlayer(videoPlayer)
                    .setRenderMode()
                    .setTitle(title)
                    .setDefinitionBtn(videos)
                    .setStartPosition(0);

            // Both calls use index 0, the same index as the entry whose url was just set.
            videoPlayer.initDistinctController(0);
            videoPlayer.setDistinctText(0);

            videoPlayer.setDrawable(getIntent().getBooleanExtra("isPass", true));
            if (!TextUtils.isEmpty(nextTitle)) {
                videoPlayer.isShowNextBtn(true);
                videoPlayer.setNextBtnText(nextTitle);
            } else {
                videoPlayer.isShowNextBtn(false);
            }

            // Auto-play needs all of adaptation mode, the autoPlay extra and isWifi. When
            // auto-play is refused, netMsg is shown as a long bottom toast if it is present.
            // Outside adaptation mode neither happens.
            if (isAdaptation) {
                if (autoPlay && isWifi) {
                    videoPlayer.setAutoPlay();
                } else if (CheckNull.checkNotNull(netMsg)) {
                    ToastUtil.getInstance().show(this, netMsg, Toast.LENGTH_LONG,Gravity.BOTTOM);
                }
            }

        }else {
            // videoPlayer stays null on this path. onKeyDown checks for that.
            if(!isFinishing()){
                NotifyMsgHelper.showInfo(this, "视频地址有误", false);
            }
        }
    }

    private void initTitleBar() {
        titleBar = findViewById(R.id.title_bar);
        View statusBar = findViewById(R.id.status_bar);

        ImageView back = findViewById(R.id.back);
        ((TextView) findViewById(R.id.tv_title)).setText(TextUtils.isEmpty(title) ? "视频播放" : title);
        // The result is set before finishing so that the caller receives the flags.
        back.setOnClickListener(v-> {
            setResultForVideo();
            finishWithAlphaTransparent();
        });

        TitleBarUtil.setTitleBarColor(this, statusBar, R.color.platform_video_player_white, true);
    }


    private void removeUnFitUrl() {
        if (CheckNull.checkNull(videos)) {
            return;
        }

        // Removing through the Iterator allows deletion during the loop without a
        // ConcurrentModificationException. A null list returns early above.
        Iterator<VideoPlayerModel> iterator = videos.iterator();
        while (iterator.hasNext()) {
            VideoPlayerModel model = iterator.next();
            if (TextUtils.isEmpty(model.getUrl())) {
                iterator.remove();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            videoPlayer.onPausePlayer();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoPlayer != null) {
            videoPlayer.onDestroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        /**
         * keycode == 4 和back效果一样
         */
        if (videoPlayer == null) {
            setResultForVideo();
            return super.onKeyDown(keyCode, event);
        }

        // In full screen, Back calls fullScreen() and returns true, so the activity stays open. In
        // every other case the result is written and default key handling continues.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {//修改全屏时返回键
            if (videoPlayer.isFullScreen()) {
                videoPlayer.fullScreen();
                return true;
            } else {//竖屏按返回键退出Activity
                setResultForVideo();
                return super.onKeyDown(keyCode, event);
            }
        } else {
            setResultForVideo();
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * true makes the player fill its parent and hides the title bar. false restores the height
     * chosen in onCreate and shows the title bar.
     */
    @Override
    public void onScreenOrientationChange(boolean isPortrait) {
        ViewGroup.LayoutParams playerLayoutParams = videoPlayer.getLayoutParams();

        if (isPortrait) {
            playerLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            titleBar.setVisibility(View.GONE);
        } else {
            playerLayoutParams.height = height;
            titleBar.setVisibility(View.VISIBLE);
        }

        videoPlayer.setLayoutParams(playerLayoutParams);
    }

    @Override
    public void onSwitchClarity(String clarity) {
        boolean isPlaying = videoPlayer.isPlaying();
        // A running player is stopped before its path is replaced and restarted only after the new
        // options are set. A paused player just gets the new source.
        if (isPlaying) {
            videoPlayer.stop();
            int startPosition = videoPlayer.getStartPosition();
            videoPlayer.setStartPosition(startPosition);
        }

        String url = findUrl(clarity);
        // A clarity with no matching entry falls back to the first entry's url.
        if (TextUtils.isEmpty(url)) {
            url = videos.get(0).getUrl();
        }

        videoPlayer.setPlayerPath(url);
        videoPlayer.setCache(url);
        videoPlayer.setPlayerOptions();

        if (isPlaying) {
            videoPlayer.start();
        }
    }

    /**
     * Returns the url of the first entry whose definition equals clarity, or "" when none matches.
     * TextUtils.equals treats two nulls as equal.
     */
    private String findUrl(String clarity) {
        for (VideoPlayerModel model : videos) {
            if (TextUtils.equals(clarity, model.getDefinition())) {
                return model.getUrl();
            }
        }
        return "";
    }

    @Override
    public void onNextStep() {
        // The flag is set before the result is written so that it is included in that result.
        clickNext = true;
        setResultForVideo();
        finishWithAlphaTransparent();
    }

    private void finishWithAlphaTransparent(){
        finish();
        CustomUtils.alphaFinishTransparent(this);
    }

    @Override
    public void onCompletion() {
        // This flag is only sent when setResultForVideo next runs, so it reports whether playback
        // ended before the user left.
        isComplete = true;
    }

    /**
     * Called on each exit path. A later call replaces the earlier result, and the result code is
     * always RESULT_OK.
     */
    private void setResultForVideo() {
        Intent intent = new Intent();
        intent.putExtra("isComplete", isComplete);
        intent.putExtra("clickNext", clickNext);
        setResult(RESULT_OK, intent);
    }
}
