/*
 * Records a short portrait video with CameraView, lets the user play it back, then uploads it and
 * returns the uploaded result to the calling page. Launch parameters are injected by the router,
 * backfilled from the Intent and turned into duration and count limits. A tap starts a snapshot
 * recording, after a torch delay when the torch is wanted. A one-second handler tick counts the
 * duration until the user stops past the minimum or the camera stops at the maximum, both ending
 * in onVideoTaken. That result swaps the capture area for the preview area, where the overlay
 * drives play, pause and seek. Submit uploads and finishes with a result Intent, while retake,
 * back and failure paths delete the local file. The flags mIsVideoRecording, mMannerStopVideo and
 * mManualStopRecording are shared by these paths and decide whether a finished recording is
 * previewed or discarded.
 */
package com.dortemex.android.business.checkcar.online2.takephoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Preview;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.router.RouterHelper;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.online2.model.OnlineImageScreenInfoModel;
import com.dortemex.android.business.checkcar.view.CustomClosedPathView;
import com.dortemex.android.business.checkcar.view.widget.VideoPreviewOverlayView;
import com.dortemex.android.business.checkcar.view.widget.VideoRecordButton;
import com.dortemex.android.lib.imageloader.ImageLoaderUtils;
import com.dortemex.android.lib.permission.onresult.PermissionRequestHelper;
import com.dortemex.android.lib.permission.onresult.inter.IPermissionCallBack;
import com.dortemex.android.lib.uikit.color.THColor;
import com.dortemex.android.lib.uikit.dialog.THDialog;
import com.dortemex.android.lib.uikit.dialog.model.THDialogButtonModel;
import com.dortemex.android.lib.uikit.loading.THLoadingTextProgress;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.toast.THToastUtil;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.DeviceUtils;
import com.dortemex.android.lib.util.FastDoubleClickUtils;
import com.dortemex.android.lib.util.FileUtils;
import com.dortemex.android.lib.util.GlobalHandler;
import com.dortemex.android.lib.util.PreferenceUtil;
import com.dortemex.android.lib.util.ScreenUtils;
import com.dortemex.android.lib.util.android.titlebar.TitleBarUtil;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.manager.ThreadPoolManager;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.dispatch.base.IBusinessFlutterBaseDispatch;
import com.dortemex.android.platform.dispatch.listener.IDispatchNotResultCallback;
import com.dortemex.android.platform.takephoto.base.BasePhotoActivity;
import com.dortemex.android.platform.upload.UploadConfig;
import com.dortemex.android.platform.upload.hepler.TuHuUpload;
import com.dortemex.android.platform.upload.model.UploadResultResponse;
import com.dortemex.android.platform.video.player.listener.IVideoPlayerChange;
import com.dortemex.android.platform.video.player.view.TxVideoPlayerView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 在线检测-视频录制页面（竖屏低分辨率版本）
 * <p>
 * 支持重新拍摄和预览，完成后返回上一页
 * </p>
 */
public class OnlineTakeVideoVerticalActivityV2 extends BasePhotoActivity {

    // ==================== 常量 ====================

    private static final String TAG = "OnlineTakeVideoV2";

    /**
     * 示例视频预览 RN 路由
     */
    private static final String PATH_RN_EXAMPLE_VIDEO_PREVIEW = "/common/th_rn_package?biz=checkcar&component=TireRepairMediaBrowserPage";

    /**
     * 默认最小录制时长（秒）
     */
    private static final int DEFAULT_MIN_VIDEO_TIME = 5;
    /**
     * 默认最大录制时长（秒）
     */
    private static final int DEFAULT_MAX_VIDEO_TIME = 120;
    /**
     * 默认最大视频数量
     */
    private static final int DEFAULT_MAX_VIDEO_COUNT = 3;
    /**
     * 视频媒体类型
     */
    private static final String MEDIA_TYPE_VIDEO = "video";

    // ==================== 常量 ====================

    // ==================== Handler ====================

    private final Handler mHandler = new Handler();


    // ==================== 视图控件 ====================

    // 摄像头
    private CameraView mCameraView;

    // 栅格线
    private List<Float> mGridLinePoints;

    // 底部拍摄区
    private LinearLayout llTakeVideo;

    // 底部预览区
    private LinearLayout llPreview;

    // 拍摄按钮
    private ImageButton btTakeVideo;

    // 停止按钮
    private VideoRecordButton ivStopVideo;

    // 闪光灯按钮
    private THTextView btOperateFlashlight;

    // 示例视频
    private View flExampleVideo;
    private ImageView ivExampleVideo;

    // 录制状态
    private View qrlTakeVideoLayout;
    private TextView tvCaptureDuration;
    private TextView tvMaxCaptureDuration;
    private TextView tvPageTitle;
    private View flTitle;
    private TextView tvTitle;
    private TextView tvSubTitle;

    // 预览操作
    private View llCancel;
    private View llSubmit;
    private TxVideoPlayerView mVideoPreviewPlayer;
    private ImageView mVideoPreviewCover;
    private VideoPreviewOverlayView mVideoPreviewOverlay;

    // ==================== 视图控件 ====================

    // ==================== 参数 ====================

    String projectName;
    String recId;
    String exampleVideoUrls;
    String exampleVideoCoverUrls;
    String itemName;
    String subItemName;
    String imageSceneType;
    String fromSource;
    String useRnExamplePreview;
    /**
     * Zero or negative means "not given"; normalizeVideoConfig replaces such values, and
     * maxVideoCount is only passed on as the RN preview's maxCaptureCount.
     */
    int maxVideoCount;
    int minVideoTime;
    int maxVideoTime;

    // ==================== 参数 ====================

    // ==================== 状态变量 ====================

    /** 是否来自 Flutter/RN 页面 */
    private boolean mIsFromFlutter;
    /** 是否使用 RN 示例视频预览 */
    private boolean mUseRnExamplePreview;
    /** 闪光灯是否开启 */
    private boolean mIsFlashOn;
    /** 当前录制时长（秒） */
    private int mCurrentCaptureDuration;
    /** 实录秒数，用于兼容无法读取元数据时的兜底时长 */
    private int mRecordedSeconds;
    /** 当前请求相机权限是否已通过 */
    private boolean mHasCameraPermission;
    /** 录制视频临时文件路径 */
    private String mVideoRecordingPath;
    /** 上传成功后的视频地址 */
    private String mUploadedUrl;
    /** 上传成功后的首帧地址 */
    private String mVideoFirstImageUrl;
    /** 上传成功后的录制时长（秒） */
    private int mVideoSeconds;
    /** 是否由用户手动停止录制 */
    private boolean mManualStopRecording;
    /** 是否正在录制 */
    private boolean mIsVideoRecording;
    /**
     * Holds the delete-and-finish task that confirmFinish starts during recording, so onDestroy
     * can remove it from the thread pool if it has not run yet.
     */
    private Runnable mDeleteRunnable;
    /** 是否是子线程删除本地文件 */
    private boolean mChildThreadDelete = true;
    /**
     * Cleared when an upload starts and set again in both upload callbacks, so submit taps are
     * ignored while an upload is in flight.
     */
    private boolean mCanOperate = true;
    /**
     * When true a finished recording is kept and previewed; onStop and confirmFinish set it false
     * during recording so handleTakenLocalVideo deletes the file instead.
     */
    private boolean mMannerStopVideo = true;
    /** 示例视频地址列表 */
    private List<String> mExampleVideoUrlList = new ArrayList<>();
    /** 示例视频首帧地址列表 */
    private List<String> mExampleVideoCoverUrlList = new ArrayList<>();

    /** 当前预览视频时长（毫秒） */
    private int mPreviewDurationMs;
    /** 上传进度 Loading */
    private THLoadingTextProgress mUploadDialog;
    /** 预览是否处于暂停态，区分重开播与继续播放 */
    private boolean mPreviewPausedForResume;

    /**
     * 最小录制时长（秒）
     */
    private int mMinCaptureDuration = DEFAULT_MIN_VIDEO_TIME;

    /**
     * 最大录制时长（秒）
     */
    private int mMaxCaptureDuration = DEFAULT_MAX_VIDEO_TIME;

    // ==================== 状态变量 ====================

    // ==================== 生命周期方法 ====================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.business_check_car_activity_online_take_video_verticalv2);

        // Injection must run before parseIntentData, which only backfills fields still empty, and
        // before initView, which reads the title fields.
        RouterHelper.inject(this);
        parseIntentData();

        // Must come before initView, because initCameraView hands mGridLinePoints to the grid
        // overlay.
        initGridLinePoints();
        initView();
        bindListener();
        DeviceUtils.fitNavigationBarColor(this, R.color.dark_black);

        // 获取是否使用子线程删除本地文件
        mChildThreadDelete = PreferenceUtil.getBoolean(this, "openChildDeleteFile", true);

    }


    // ==================== 生命周期方法 ====================

    // ==================== 初始化方法 ====================

    /**
     * 解析 Intent 传入的页面参数
     */
    private void parseIntentData() {
        // Each extra is read again only when injection left the field empty or non-positive, so
        // injected values win; int reads default to 0, which normalizeVideoConfig turns into
        // defaults.
        Intent intent = getIntent();
        if (intent != null) {
            if (TextUtils.isEmpty(recId)) {
                recId = intent.getStringExtra("recId");
            }
            if (TextUtils.isEmpty(projectName)) {
                projectName = intent.getStringExtra("projectName");
            }
            if (TextUtils.isEmpty(exampleVideoUrls)) {
                exampleVideoUrls = intent.getStringExtra("exampleVideoUrls");
            }
            if (TextUtils.isEmpty(exampleVideoCoverUrls)) {
                exampleVideoCoverUrls = intent.getStringExtra("exampleVideoCoverUrls");
            }
            if (TextUtils.isEmpty(itemName)) {
                itemName = intent.getStringExtra("itemName");
            }
            if (TextUtils.isEmpty(subItemName)) {
                subItemName = intent.getStringExtra("subItemName");
            }
            if (maxVideoCount <= 0) {
                maxVideoCount = intent.getIntExtra("maxVideoCount", 0);
            }
            if (minVideoTime <= 0) {
                minVideoTime = intent.getIntExtra("minVideoTime", 0);
            }
            if (maxVideoTime <= 0) {
                maxVideoTime = intent.getIntExtra("maxVideoTime", 0);
            }
            if (TextUtils.isEmpty(fromSource)) {
                fromSource = intent.getStringExtra("fromSource");
            }
            if (TextUtils.isEmpty(imageSceneType)) {
                imageSceneType = intent.getStringExtra("imageSceneType");
            }
            if (TextUtils.isEmpty(useRnExamplePreview)) {
                useRnExamplePreview = intent.getStringExtra("useRnExamplePreview");
            }
        }

        // 示例视频预览路由开关：默认 Flutter
        mUseRnExamplePreview = "true".equals(useRnExamplePreview);

        // The cover list is matched to the video list by index, so the two strings are parsed the
        // same way but kept separate.
        mExampleVideoUrlList = parseUrlList(exampleVideoUrls);
        mExampleVideoCoverUrlList = parseUrlList(exampleVideoCoverUrls);
        normalizeVideoConfig();

        // 来源区分
        mIsFromFlutter = "flutter".equals(fromSource) || "rn".equals(fromSource);
    }

    /**
     * 规范化视频录制配置参数
     */
    private void normalizeVideoConfig() {
        // Example: maxVideoCount 0, minVideoTime 0 and maxVideoTime 60 give a count of 3 and a 5
        // to 60 second range.
        if (maxVideoCount <= 0) {
            maxVideoCount = DEFAULT_MAX_VIDEO_COUNT;
        }
        mMinCaptureDuration = minVideoTime > 0 ? minVideoTime : DEFAULT_MIN_VIDEO_TIME;
        mMaxCaptureDuration = maxVideoTime > 0 ? maxVideoTime : DEFAULT_MAX_VIDEO_TIME;
    }

    /**
     * 构建页面副标题：细项名-子项名
     */
    private String buildDisplaySubTitle() {
        // Text that is empty or equals "null" in any letter case counts as missing. Example:
        // "Tyre" and "Front" give "Tyre-Front", "NULL" and "Front" give "Front", and both missing
        // give "".
        String primaryText = !TextUtils.isEmpty(itemName) && !TextUtils.equals("null", itemName.toLowerCase()) ? itemName : "";
        String secondaryText = !TextUtils.isEmpty(subItemName) && !TextUtils.equals("null", subItemName.toLowerCase()) ? subItemName : "";
        if (!TextUtils.isEmpty(secondaryText)) {
            primaryText = TextUtils.isEmpty(primaryText) ? secondaryText : primaryText + "-" + secondaryText;
        }
        return primaryText;
    }

    /**
     * 解析示例视频列表参数，兼容单个 URL 和 URL 数组两种格式。
     */
    private List<String> parseUrlList(String urlText) {
        // Empty input yields an empty list, which hides the example entry.
        if (TextUtils.isEmpty(urlText)) {
            return new ArrayList<>();
        }
        String trimText = urlText.trim();
        // Text starting with "[" after trimming is parsed as a JSON string array; a parse failure
        // is logged and gives an empty list instead of throwing.
        if (trimText.startsWith("[")) {
            try {
                List<String> urlList = JSON.parseArray(trimText, String.class);
                return urlList == null ? new ArrayList<>() : urlList;
            } catch (Exception e) {
                LogUtil.e("OnlineTakeVideoVerticalActivityV2 示例视频参数解析失败: " + e.getMessage());
                return new ArrayList<>();
            }
        }
        // Any other text counts as one URL, so "a.mp4" becomes a one-element list; it is wrapped
        // so the caller gets a modifiable list, not the fixed singleton.
        return new ArrayList<>(Collections.singletonList(trimText));
    }

    /**
     * 初始化栅格坐标（3:4 比例）
     */
    private void initGridLinePoints() {
        // The grid assumes a 3:4 preview as wide as the screen, so its height is 4/3 of the width.
        // Values are x,y pairs, four per line. The first eight draw horizontal lines at one and
        // two thirds of that height, the last eight vertical lines at one and two thirds of the
        // width. Example: width 1080 gives height 1440, horizontal lines at y 480 and 960 and
        // vertical lines at x 360 and 720.
        double screenWidth = ScreenUtils.getScreenWidth(this);
        double screenHeight = 4.0 * screenWidth / 3.0;
        float thirdScreenWidth = (float) (screenWidth / 3.0);
        float thirdScreenHeight = (float) (screenHeight / 3.0);
        mGridLinePoints = new ArrayList<>();
        mGridLinePoints.add(0F);
        mGridLinePoints.add(thirdScreenHeight);
        mGridLinePoints.add((float) screenWidth);
        mGridLinePoints.add(thirdScreenHeight);
        mGridLinePoints.add(0F);
        mGridLinePoints.add(thirdScreenHeight * 2);
        mGridLinePoints.add((float) screenWidth);
        mGridLinePoints.add(thirdScreenHeight * 2);

        mGridLinePoints.add(thirdScreenWidth);
        mGridLinePoints.add(0F);
        mGridLinePoints.add(thirdScreenWidth);
        mGridLinePoints.add((float) screenHeight);
        mGridLinePoints.add(thirdScreenWidth * 2);
        mGridLinePoints.add(0F);
        mGridLinePoints.add(thirdScreenWidth * 2);
        mGridLinePoints.add((float) screenHeight);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        TitleBarUtil.setTitleBarColor(this, findViewById(R.id.status_bar), R.color.th_color_transparent, false);
        llTakeVideo = findViewById(R.id.ll_take_video);
        llPreview = findViewById(R.id.ll_preview);
        btTakeVideo = findViewById(R.id.bt_take_video);
        ivStopVideo = findViewById(R.id.iv_stop_video);
        btOperateFlashlight = findViewById(R.id.bt_operate_flashlight);
        flExampleVideo = findViewById(R.id.fl_example_video);
        ivExampleVideo = findViewById(R.id.iv_example_video);
        qrlTakeVideoLayout = findViewById(R.id.qrl_take_video_layout);
        tvCaptureDuration = findViewById(R.id.tv_capture_duration);
        tvMaxCaptureDuration = findViewById(R.id.tv_max_capture_duration);
        tvPageTitle = findViewById(R.id.title);
        flTitle = findViewById(R.id.fl_ll_title);
        tvTitle = findViewById(R.id.tv_title);
        tvSubTitle = findViewById(R.id.tv_sub_title);
        llCancel = findViewById(R.id.ll_cancel);
        llSubmit = findViewById(R.id.ll_submit);
        mVideoPreviewPlayer = findViewById(R.id.video_preview_player);
        mVideoPreviewCover = findViewById(R.id.iv_video_preview_cover);
        mVideoPreviewOverlay = findViewById(R.id.video_preview_overlay);
        // The back arrow goes through confirmFinish, as the system back key does, so recording and
        // local files are cleaned up the same way.
        findViewById(R.id.back).setOnClickListener(view -> {
            confirmFinish();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        String displayTitle = projectName;
        String displaySubTitle = buildDisplaySubTitle();
        tvTitle.setText(displayTitle);
        tvSubTitle.setText(displaySubTitle);
        // The title block is hidden only when both the project name and the built subtitle are
        // empty.
        boolean hasTitleContent = !TextUtils.isEmpty(displayTitle) || !TextUtils.isEmpty(displaySubTitle);
        flTitle.setVisibility(hasTitleContent ? View.VISIBLE : View.GONE);

        // These set-up steps use the views found above, so they must follow the lookups.
        initExampleVideoView();
        initCameraView();
        initPreviewPlayer();

        // 申请相机/录音/存储权限，授权后打开相机
        PermissionRequestHelper.requestMedia(this, new IPermissionCallBack() {
            // The flag must be set before openCameraIfNeeded, which returns early without it.
            @Override
            public void onHasPermission() {
                mHasCameraPermission = true;
                logCameraState("permission_on_has_permission");
                openCameraIfNeeded();
            }

            @Override
            public void onUserCancelPermission(String... permissions) {
                LogUtil.e(TAG, "用户取消相机/录音/存储权限: " + JSON.toJSONString(permissions));
                // Refusing any requested permission closes the page, since no video can be
                // recorded.
                finishTransparent();
            }
        });
    }

    /**
     * 初始化示例视频区
     */
    private void initExampleVideoView() {
        // The entry is hidden when there are no example URLs. Otherwise the thumbnail uses the
        // first cover and falls back to loading the first video URL itself as the image.
        if (CheckNull.checkNull(mExampleVideoUrlList)) {
            flExampleVideo.setVisibility(View.GONE);
            return;
        }
        flExampleVideo.setVisibility(View.VISIBLE);
        String coverUrl = getExampleCoverUrl(0);
        if (CheckNull.checkNotNull(coverUrl)) {
            ImageLoaderUtils.INSTANCE.displayIcon(ivExampleVideo, coverUrl);
        } else {
            ImageLoaderUtils.INSTANCE.displayIcon(ivExampleVideo, mExampleVideoUrlList.get(0));
        }
    }

    /**
     * 根据视频下标获取配置的示例视频首帧
     */
    private String getExampleCoverUrl(int index) {
        // Covers may be fewer than videos. With three videos and one cover, index 0 returns the
        // cover and indexes 1 and 2 return null.
        if (CheckNull.checkNotNull(mExampleVideoCoverUrlList) && index < mExampleVideoCoverUrlList.size()) {
            return mExampleVideoCoverUrlList.get(index);
        }
        return null;
    }

    /**
     * 初始化相机
     */
    private void initCameraView() {
        mCameraView = findViewById(R.id.camera);
        // Binding to the activity lifecycle lets CameraView open and close with the page;
        // openCameraIfNeeded also opens it explicitly once permission is known.
        mCameraView.setLifecycleOwner(this);

        // 限制分辨率
        mCameraView.setSnapshotMaxWidth(540);
        // These caps bound the size of video snapshots, which is how this page records.
        mCameraView.setSnapshotMaxHeight(720);

        // 帧数调整
        mCameraView.setPreviewFrameRate(25);
        // The open, close and error callbacks only log. onVideoTaken is the single point where a
        // recording, whether stopped by the user, by the duration limit or by confirmFinish, comes
        // back.
        mCameraView.addCameraListener(new CameraListener() {
            @Override
            public void onCameraError(CameraException exception) {
                super.onCameraError(exception);
                LogUtil.e(TAG, "相机异常: " + exception);
                logCameraState("camera_error");
            }

            @Override
            public void onCameraOpened(CameraOptions options) {
                super.onCameraOpened(options);
                logCameraState("camera_opened");
            }

            @Override
            public void onCameraClosed() {
                super.onCameraClosed();
                logCameraState("camera_closed");
            }

            @Override
            public void onVideoTaken(VideoResult result) {
                super.onVideoTaken(result);
                LogUtil.d(TAG, "onVideoTaken file=" + (result.getFile() == null ? "null" : result.getFile().getAbsolutePath()));
                // A result with a file path goes to handleTakenLocalVideo, which chooses between
                // preview and discard; a missing file just resets the capture UI.
                if (result.getFile() != null && CheckNull.checkNotNull(result.getFile().getAbsolutePath())) {
                    handleTakenLocalVideo(result.getFile().getAbsolutePath());
                } else {
                    LogUtil.e(TAG, "录制结果为空");
                    restoreTakeVideo();
                }
            }
        });

        // The grid is drawn by a separate view stacked in its own layout, not by the camera view.
        FrameLayout llGridLineLayout = findViewById(R.id.fl_grid_line_layout);
        CustomClosedPathView customPathView = new CustomClosedPathView(this);
        customPathView.setPoints(mGridLinePoints, true);
        llGridLineLayout.addView(customPathView);

        // Posted so the logged width and height are the measured ones after layout.
        mCameraView.post(() -> logCameraState("camera_post_layout"));
    }

    /**
     * 在已拿到权限后主动打开相机。
     */
    private void openCameraIfNeeded() {
        // It is called from permission callbacks, onResume, retake and restore; it does nothing
        // before permission is recorded and never reopens an already open camera.
        if (!mHasCameraPermission) {
            LogUtil.d(TAG, "openCameraIfNeeded skipped: permission not granted");
            return;
        }
        if (mCameraView != null && !mCameraView.isOpened()) {
            logCameraState("open_camera_before");
            mCameraView.open();
            logCameraState("open_camera_after_call");
        }
    }

    /**
     * 打印相机状态。
     */
    private void logCameraState(String tag) {
        if (mCameraView == null) {
            LogUtil.d(TAG, tag + " camera=null");
            return;
        }
        LogUtil.d(TAG, tag
                + ", opened=" + mCameraView.isOpened()
                + ", takingVideo=" + mCameraView.isTakingVideo()
                + ", preview=" + mCameraView.getPreview()
                + ", width=" + mCameraView.getWidth()
                + ", height=" + mCameraView.getHeight()
                + ", visibility=" + mCameraView.getVisibility()
                + ", hasPermission=" + mHasCameraPermission);
    }

    /**
     * 初始化预览播放器
     */
    private void initPreviewPlayer() {
        // All built-in player controls are turned off because the overlay is the only control
        // surface; applyPreviewPlayerSettings repeats these before each start.
        mVideoPreviewPlayer.isShowCenterPlayerBtn(false);
        mVideoPreviewPlayer.isShowFullScreenBtn(false);
        mVideoPreviewPlayer.isShowPlayerBottomBar(false);
        mVideoPreviewPlayer.isShowLoadingView(false);
        mVideoPreviewPlayer.isTouchForPause(false);
        mVideoPreviewPlayer.setOnCurrentProgressChange((progress, currentTime) -> {
            if (mVideoPreviewOverlay == null) {
                return;
            }
            // Progress is ignored unless the overlay is in its playing state, so a paused or reset
            // bar is not moved.
            if (!mVideoPreviewOverlay.isPlayingState()) {
                return;
            }
            // 播放进度换算为 0~1000，播放到末尾时补满
            int syncProgress = Math.max(0, Math.min(progress * 10, 1000));
            // syncProgress above is the player progress times ten, clamped to 0..1000, so 42
            // becomes 420 and 150 becomes 1000; the time text is parsed to detect the end.
            int currentSeconds = parseTimeTextToSeconds(currentTime);
            int totalSeconds = Math.max(mPreviewDurationMs / 1000, 0);
            // The bar is forced full when the reported time reaches the whole-second duration. For
            // example, 7500 ms gives 7 s, so "00:07" fills the bar even if progress lags.
            if (totalSeconds > 0 && currentSeconds >= totalSeconds) {
                syncProgress = 1000;
            }
            mVideoPreviewOverlay.updateProgress(
                    syncProgress,
                    1000,
                    currentTime
            );
        });
        mVideoPreviewPlayer.setOnScreenOrientationChange(new IVideoPlayerChange() {
            @Override
            public void onSwitchClarity(String url) {

            }

            @Override
            public void onScreenOrientationChange(boolean isChange) {

            }

            @Override
            public void onCompletion() {
                // The work is moved to the UI thread because it changes views. The full bar is
                // drawn first, then the reset stops the player and shows the play state.
                runOnUiThread(() -> {
                    if (mVideoPreviewOverlay != null && mVideoPreviewOverlay.isPlayingState()) {
                        mVideoPreviewOverlay.updateProgress(
                                1000,
                                1000,
                                formatDurationText(mPreviewDurationMs)
                        );
                    }
                    // 播放完成后重置按钮图标为预览态
                    resetPreviewToIdleState();
                });
            }

            @Override
            public void onNextStep() {

            }
        });

        mVideoPreviewOverlay.setOnPreviewControlListener(new VideoPreviewOverlayView.OnPreviewControlListener() {

            @Override
            public void onPlayClick() {
                startPreviewPlay();
            }

            @Override
            public void onPauseClick() {
                pausePreviewPlayer();
            }

            @Override
            public void onSeekTo(int progress, int max) {
                // Without a player or a known duration there is nothing to map the position onto,
                // so the seek is dropped.
                if (mVideoPreviewPlayer == null) {
                    return;
                }
                if (max <= 0 || mPreviewDurationMs <= 0) {
                    return;
                }
                // 根据进度条位置计算目标播放时间（毫秒）
                long targetMs = (long) progress * mPreviewDurationMs / max;
                // The position maps linearly onto milliseconds: progress 250 of 1000 with 8000 ms
                // gives 2000 ms. The long cast before multiplying keeps progress times duration
                // from overflowing int.
                mVideoPreviewPlayer.seekTo(targetMs);
            }
        });
    }

    /**
     * 开始当前录制视频的预览播放
     */
    private void startPreviewPlay() {
        // Play needs the player, the overlay and a recorded file; without a recording path nothing
        // happens.
        if (mVideoPreviewPlayer == null || mVideoPreviewOverlay == null) {
            return;
        }
        if (TextUtils.isEmpty(mVideoRecordingPath)) {
            return;
        }
        // 如果当前是暂停态，直接 start 继续播放，无需重新初始化播放器
        if (mPreviewPausedForResume) {
            // Resume only calls start. The flag is cleared first so a later play after reset or
            // completion takes the full reload path below.
            mPreviewPausedForResume = false;
            hideVideoCover();
            mVideoPreviewOverlay.showPlayingState();
            applyPreviewPlayerSettings();
            mVideoPreviewPlayer.start();
            // Internal controls are hidden again after each start, as after every state change on
            // this page.
            hidePlayerInternalControls();
            return;
        }
        // 首次点击播放，隐藏封面，切换控制按钮后初始化播放器
        hideVideoCover();
        // The cover is hidden before the overlay switches to playing, so the video shows through.
        mVideoPreviewOverlay.showPlayingState();
        applyPreviewPlayerSettings();
        // A fresh start stops any earlier playback, loads the recording path and starts from the
        // beginning.
        mVideoPreviewPlayer.stop();
        mVideoPreviewPlayer.setPlayerPath(mVideoRecordingPath);
        mVideoPreviewPlayer.start();
        hidePlayerInternalControls();
    }

    /**
     * 设置播放器参数
     */
    private void applyPreviewPlayerSettings() {
        if (mVideoPreviewPlayer == null) {
            return;
        }
        mVideoPreviewPlayer.isShowCenterPlayerBtn(false);
        mVideoPreviewPlayer.isShowFullScreenBtn(false);
        mVideoPreviewPlayer.isShowPlayerBottomBar(false);
        mVideoPreviewPlayer.isShowLoadingView(false);
        mVideoPreviewPlayer.isTouchForPause(false);
    }

    /**
     * 预览页主动恢复到可再次播放的初始状态
     */
    private void resetPreviewToIdleState() {
        // 空闲态：清除暂停标记，底部按钮恢复为 play
        // 但封面图始终显示，不随按钮切换而隐藏
        mPreviewPausedForResume = false;
        // Stopping here, together with the cleared pause flag, sends the next play through the
        // full reload path.
        if (mVideoPreviewPlayer != null) {
            mVideoPreviewPlayer.stop();
        }
        if (mVideoPreviewOverlay != null) {
            mVideoPreviewOverlay.showPreviewState();
        }
        // 预览态始终显示首帧封面，作为视频预览图
        showLocalVideoCover(mVideoRecordingPath);
        hidePlayerInternalControls();
    }

    /**
     * 异步读取并显示本地视频首帧。
     */
    private void showLocalVideoCover(String videoPath) {
        if (mVideoPreviewCover == null || TextUtils.isEmpty(videoPath)) {
            return;
        }
        // The frame is read on a pool thread and the bitmap is posted to the main handler, because
        // only the main thread may touch the view.
        ThreadPoolManager.getInstance().execute(() -> {
            Bitmap bitmap = getVideoFirstFrame(videoPath);
            if (bitmap == null) {
                return;
            }
            GlobalHandler.getHandler().post(() -> {
                // A frame whose recording has since been retaken or uploaded is dropped, since
                // those paths change or clear mVideoRecordingPath.
                if (!TextUtils.equals(videoPath, mVideoRecordingPath)) {
                    return;
                }
                mVideoPreviewCover.setImageBitmap(bitmap);
                mVideoPreviewCover.setVisibility(View.VISIBLE);
            });
        });
    }

    /**
     * 隐藏预览封面图。
     */
    private void hideVideoCover() {
        if (mVideoPreviewCover != null) {
            mVideoPreviewCover.setVisibility(View.GONE);
        }
    }

    /**
     * 获取视频首帧
     */
    private Bitmap getVideoFirstFrame(String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            return null;
        }
        // Any failure gives null, and the retriever is released in finally whether or not a frame
        // was read.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // Asks for time 0 with OPTION_CLOSEST_SYNC, which returns the nearest sync frame
            // rather than decoding an exact frame.
            return retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (Exception e) {
            LogUtil.e(TAG, "读取视频首帧失败: " + e.getMessage());
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 隐藏页面标题。
     */
    private void updatePreviewTitle(boolean isPreviewShowing) {
        if (tvPageTitle == null) {
            return;
        }
        tvPageTitle.setVisibility(View.GONE);
    }

    /**
     * 读取视频时长（毫秒）
     */
    private int readVideoDurationMs(String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            String durationText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Missing, unparsable or unreadable duration metadata all give 0, which
            // resolveVideoSeconds treats as unknown.
            if (TextUtils.isEmpty(durationText)) {
                return 0;
            }
            return Integer.parseInt(durationText);
        } catch (Exception e) {
            LogUtil.e(TAG, "读取视频时长失败: " + e.getMessage());
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 格式化时长文本
     */
    private String formatDurationText(int durationMs) {
        // Truncates to whole seconds: 65999 ms gives 65 s and "01:05"; negative input shows
        // "00:00".
        int safeDurationSeconds = Math.max(durationMs / 1000, 0);
        return formatDurationTextBySeconds(safeDurationSeconds);
    }

    /**
     * 直接根据秒数格式化时长文本
     */
    private String formatDurationTextBySeconds(int durationSeconds) {
        int safeDurationSeconds = Math.max(durationSeconds, 0);
        // Minutes are not capped at 59, so 3700 seconds formats as "61:40".
        int minutes = safeDurationSeconds / 60;
        int seconds = safeDurationSeconds % 60;
        return String.format("%02d:%02d", minutes, seconds);
    }

    /**
     * 根据播放进度估算当前时长文本
     */
    private String formatDurationTextByProgress(int progress) {
        // Progress is on the 0..1000 scale. It gives "00:00" when either progress or the duration
        // is zero, and the full duration at 1000 or more.
        int totalSeconds = Math.max(mPreviewDurationMs / 1000, 0);
        if (totalSeconds <= 0 || progress <= 0) {
            return "00:00";
        }
        if (progress >= 1000) {
            return formatDurationTextBySeconds(totalSeconds);
        }
        // Rounds up, but stays below the total until the bar is full. With a 10 s total, progress
        // 1 gives "00:01" and 950 gives 10, capped to "00:09"; only 1000 shows "00:10".
        int currentSeconds = (progress * totalSeconds + 999) / 1000;
        return formatDurationTextBySeconds(Math.min(currentSeconds, Math.max(totalSeconds - 1, 0)));
    }

    /**
     * 将时间文本解析为秒数
     */
    private int parseTimeTextToSeconds(String timeText) {
        if (TextUtils.isEmpty(timeText)) {
            return 0;
        }
        // Accepts "mm:ss" or "hh:mm:ss": "01:02:03" gives 3723 and "02:05" gives 125. Any other
        // shape or non-numeric part gives 0.
        String[] parts = timeText.split(":");
        try {
            if (parts.length == 3) {
                return Integer.parseInt(parts[0]) * 3600
                        + Integer.parseInt(parts[1]) * 60
                        + Integer.parseInt(parts[2]);
            }
            if (parts.length == 2) {
                return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
            }
        } catch (NumberFormatException e) {
            LogUtil.e(TAG, "解析播放时间失败: " + timeText);
        }
        return 0;
    }

    /**
     * 解析最终上传时长（秒）
     */
    private int resolveVideoSeconds(String videoPath) {
        // Without a user stop the recording is taken to have hit the limit, so the configured
        // maximum is returned without reading the file.
        if (!mManualStopRecording) {
            return mMaxCaptureDuration;
        }
        // Metadata milliseconds are truncated to seconds, so 7800 ms gives 7.
        int durationMs = readVideoDurationMs(videoPath);
        if (durationMs > 0) {
            return durationMs / 1000;
        }
        // The tick counter is the fallback when metadata cannot be read.
        if (mRecordedSeconds > 0) {
            return mRecordedSeconds;
        }
        // The result is at least 1, so an uploaded video never reports zero seconds.
        return 1;
    }

    // ==================== 初始化方法 ====================

    // ==================== UI 绑定 / 交互方法 ====================

    /**
     * 绑定监听
     */
    private void bindListener() {
        btTakeVideo.setOnClickListener(v -> {
            // A rapid repeat tap is still tracked but does nothing. The same button starts or
            // stops depending on mIsVideoRecording.
            if (FastDoubleClickUtils.isFastDoubleClick(R.id.bt_take_video)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (mIsVideoRecording) {
                stopVideoRecording();
            } else {
                onTakeVideo();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        ivStopVideo.setOnClickListener(v -> {
            stopVideoRecording();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        btOperateFlashlight.setOnClickListener(v -> {
            onFlashOperate();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        flExampleVideo.setOnClickListener(v -> {
            openExampleVideo();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        llCancel.setOnClickListener(v -> {
            retakeVideo();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        llSubmit.setOnClickListener(v -> {
            // A 2000 ms double-tap window sits in front of the mCanOperate guard inside useVideo.
            if (FastDoubleClickUtils.isFastDoubleClick(R.id.ll_submit, 2000)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            useVideo();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * 开始录制
     */
    private void onTakeVideo() {
        // Recording is refused while a video is already being taken, or when the preview is not
        // GL_SURFACE, which CameraView video snapshots require.
        if (mCameraView == null
                || mCameraView.isTakingVideo()
                || mCameraView.getPreview() != Preview.GL_SURFACE) {
            logCameraState("take_video_blocked");
            return;
        }
        // If the camera is still not open after this call, the tap is dropped and the user must
        // tap again.
        openCameraIfNeeded();
        if (!mCameraView.isOpened()) {
            logCameraState("take_video_not_opened");
            return;
        }
        int delay = 0;
        // When the torch is wanted it is switched on and the start is delayed 500 ms; otherwise a
        // delay of 0 still posts the start to a later handler turn.
        if (mIsFlashOn) {
            mCameraView.setFlash(Flash.TORCH);
            delay = 500;
        }

        // 设置录制最大时长，达到后自动结束并回调 onVideoTaken
        mCameraView.setVideoMaxDuration(mMaxCaptureDuration * 1000);

        // A new timestamped path is made for each take. With the duration limit set just above,
        // for example 120 s becomes 120000 ms, CameraView ends the take by itself.
        mVideoRecordingPath = FileUtils.generatePath(this, "other", String.valueOf(System.currentTimeMillis()), ".mp4");

        GlobalHandler.getHandler().postDelayed(() -> {
            // This is re-checked after the delay because another start could have begun in the
            // meantime.
            if (mCameraView == null || mCameraView.isTakingVideo()) {
                logCameraState("take_video_delay_blocked");
                return;
            }
            logCameraState("take_video_before_snapshot");
            // The flags are reset just before recording: the result is kept by default, counts as
            // not user-stopped, and both counters start from zero.
            mIsVideoRecording = true;
            mMannerStopVideo = true;
            mManualStopRecording = false;
            mRecordedSeconds = 0;
            mCurrentCaptureDuration = 0;
            updateCaptureDurationView();

            // The recording UI and the tick start only after the snapshot call, so the counter
            // starts with the recording.
            mCameraView.takeVideoSnapshot(new File(mVideoRecordingPath));
            updateRecordingView();
        }, delay);
    }

    /**
     * 停止录制
     */
    private void stopVideoRecording() {
        // Ignored when not recording, or when an earlier stop already disabled the button and is
        // still waiting for the result.
        if (mCameraView == null || !mIsVideoRecording || !ivStopVideo.isEnabled()) {
            return;
        }
        // Below the minimum, a toast shows the seconds still needed and recording goes on. For
        // example, a 5 s minimum after 3 ticks shows 2.
        if (mCurrentCaptureDuration < mMinCaptureDuration) {
            THToastUtil.getInstance().showTHToast(this, getString(R.string.business_check_car_video_min_duration_toast, mMinCaptureDuration - mCurrentCaptureDuration));
            return;
        }

        // Disabling the button makes repeat taps return early until updateRecordingView or
        // restoreTakeVideo enables it again.
        ivStopVideo.setEnabled(false);
        ivStopVideo.stopProgressAnimation();
        // 标记用户主动点停止，后续走 onVideoTaken -> handleTakenLocalVideo -> showVideoPreview。
        mManualStopRecording = true;
        // If the camera is no longer taking video, no onVideoTaken will follow, so the capture UI
        // is restored directly.
        if (mCameraView.isTakingVideo()) {
            mCameraView.stopVideo();
        } else {
            restoreTakeVideo();
        }
        // Removing every pending message stops the tick, so the counter freezes at the stop.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 更新录制中界面
     */
    private void updateRecordingView() {
        // 更新录制时间
        updateCaptureDurationView();
        // 录制时间进度
        scheduleDurationTask();

        btTakeVideo.setVisibility(View.GONE);
        ivStopVideo.setVisibility(View.VISIBLE);
        ivStopVideo.setEnabled(true);
        // The ring animates over the whole maximum in milliseconds, for example 120 s as 120000
        // ms, matching the camera's duration limit.
        ivStopVideo.startProgressAnimation(mMaxCaptureDuration * 1000L);
        btOperateFlashlight.setVisibility(View.GONE);
        flExampleVideo.setVisibility(View.GONE);
        // The hint shows both bounds, for example 5 and 120 seconds.
        tvMaxCaptureDuration.setText(getString(R.string.business_check_car_video_min_max_duration, mMinCaptureDuration, mMaxCaptureDuration));
        qrlTakeVideoLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 录制计时
     */
    private void scheduleDurationTask() {
        // Each tick posts the next one until the count reaches the maximum. mRecordedSeconds
        // mirrors the count as the fallback duration. With a maximum of 3, ticks 1 and 2
        // reschedule and tick 3 does not.
        mHandler.postDelayed(() -> {
            mCurrentCaptureDuration++;
            mRecordedSeconds = mCurrentCaptureDuration;
            if (mCurrentCaptureDuration < mMaxCaptureDuration) {
                scheduleDurationTask();
            }
            updateCaptureDurationView();
        }, TimeUnit.SECONDS.toMillis(1));
    }

    /**
     * 更新录制时间
     */
    private void updateCaptureDurationView() {
        // Both branches give mm:ss: 9 shows "00:09" and 75 shows "01:15".
        if (mCurrentCaptureDuration < 60) {
            tvCaptureDuration.setText(String.format("%02d:%02d", 0, mCurrentCaptureDuration));
        } else {
            int minutes = mCurrentCaptureDuration / 60;
            int seconds = mCurrentCaptureDuration % 60;
            tvCaptureDuration.setText(String.format("%02d:%02d", minutes, seconds));
        }
    }

    /**
     * 处理录制结果
     */
    private void handleTakenLocalVideo(String videoPath) {
        // Recording state, pending ticks and the ring are cleared before choosing, whichever way
        // the take ended.
        mIsVideoRecording = false;
        mHandler.removeCallbacksAndMessages(null);
        ivStopVideo.stopProgressAnimation();
        ivStopVideo.resetProgress();

        // A kept take adopts the path from the result and goes to preview. A discarded one deletes
        // the file at the path chosen when recording started and returns to capture.
        if (mMannerStopVideo) {
            mVideoRecordingPath = videoPath;
            showVideoPreview(videoPath);
        } else {
            deleteLocalVideoSafely(mVideoRecordingPath);
            restoreTakeVideo();
        }
    }

    /**
     * 显示视频预览
     */
    private void showVideoPreview(String videoPath) {
        // Views change here, so the work runs on the UI thread. The camera view is hidden while
        // the recording plays back.
        runOnUiThread(() -> {
            llTakeVideo.setVisibility(View.GONE);
            llPreview.setVisibility(View.VISIBLE);
            updatePreviewTitle(true);
            if (mCameraView != null) {
                mCameraView.setVisibility(View.GONE);
            }
            setupPreviewPlayer(videoPath);
        });
    }

    /**
     * 设置预览播放器
     */
    private void setupPreviewPlayer(String videoPath) {
        if (mVideoPreviewPlayer == null) {
            return;
        }
        // The duration is whole seconds from resolveVideoSeconds, stored in milliseconds for seek
        // and progress math, so 7 becomes 7000.
        int durationSeconds = resolveVideoSeconds(videoPath);
        mPreviewDurationMs = durationSeconds * 1000;
        mPreviewPausedForResume = false;
        if (mVideoPreviewOverlay != null) {
            mVideoPreviewOverlay.showPreviewState();
            mVideoPreviewOverlay.setTotalTimeText(formatDurationTextBySeconds(durationSeconds));
        }
        // 预览态始终显示封面图
        showLocalVideoCover(videoPath);
        // Posted to the player's queue. The path check skips the work if the recording was
        // replaced meanwhile. Stopping leaves the player idle with only the cover visible until
        // play is tapped.
        mVideoPreviewPlayer.post(() -> {
            if (!TextUtils.equals(videoPath, mVideoRecordingPath)) {
                return;
            }
            mVideoPreviewPlayer.stop();
            applyPreviewPlayerSettings();
            // 初始化时隐藏所有播放器内部控制按钮，只保留封面图
            hidePlayerInternalControls();
        });
    }

    /**
     * 将播放器内部自带的多余播放控制逐层隐藏。
     */
    private void hidePlayerInternalControls() {
        if (mVideoPreviewPlayer == null) {
            return;
        }
        // Posted to the player's queue so it runs after the view changes already queued there.
        mVideoPreviewPlayer.post(() -> hidePlayerInternalControls(mVideoPreviewPlayer));
    }

    /**
     * 递归隐藏播放器内部的控制视图，但不隐藏播放器根视图本身。
     * player_view_completed_controller 额外从父布局中移除。
     */
    private void hidePlayerInternalControls(ViewGroup root) {
        // Walks the whole view tree. Children are matched by resource entry name, and every
        // ViewGroup is visited, even one whose own id does not match.
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            // A lookup failure for an id is swallowed, so one odd child does not stop the walk.
            if (child.getId() != View.NO_ID) {
                try {
                    String idName = getResources().getResourceEntryName(child.getId());
                    if ("player_view_completed_controller".equals(idName)) {
                        child.setVisibility(View.GONE);
                        if (child.getParent() instanceof ViewGroup) {
                            ViewGroup parent = (ViewGroup) child.getParent();
                            // Removal is posted rather than done inline, because removing a child
                            // during this index-based loop would shift the later indexes.
                            child.post(() -> parent.removeView(child));
                        }
                    } else if ("player_view_center_play_iv".equals(idName)
                            || "player_view_bottom_bar_layout_ll".equals(idName)
                            || "touch_for_pause_view".equals(idName)
                            || "player_view_loading_view".equals(idName)
                            || "player_view_top_bar_layout_ll".equals(idName)) {
                        child.setVisibility(View.GONE);
                    }
                } catch (Exception ignored) {
                }
            }
            if (child instanceof ViewGroup) {
                hidePlayerInternalControls((ViewGroup) child);
            }
        }
    }

    /**
     * 打开示例视频
     */
    private void openExampleVideo() {
        if (CheckNull.checkNull(mExampleVideoUrlList)) {
            return;
        }
        // mUseRnExamplePreview is true only for the exact string "true"; any other value opens the
        // Flutter browser.
        if (mUseRnExamplePreview) {
            openExampleVideoByRn();
        } else {
            openExampleVideoByFlutter();
        }
    }

    /**
     * 通过 RN 组件预览示例视频。
     */
    private void openExampleVideoByRn() {
        // Query parameters are added to the fixed RN route. appendQueryParameter encodes the JSON
        // list so it survives as a single value.
        Uri.Builder builder = Uri.parse(PATH_RN_EXAMPLE_VIDEO_PREVIEW).buildUpon();
        builder.appendQueryParameter("isEditable", "false");
        builder.appendQueryParameter("captureType", MEDIA_TYPE_VIDEO);
        builder.appendQueryParameter("currentIndex", "0");
        builder.appendQueryParameter("maxCaptureCount", String.valueOf(maxVideoCount));
        builder.appendQueryParameter("mediaListJson", buildExampleMediaListJson());

        String url = builder.build().toString();
        LogUtil.e(TAG, "示例视频预览-RN：" + url);
        RouterHelper.goAnyActivityByRouterUrl(OnlineTakeVideoVerticalActivityV2.this, url);
    }

    /**
     * 构建 RN 组件需要的视频列表 JSON，有首帧时一并带上。
     */
    private String buildExampleMediaListJson() {
        // Builds one entry per example URL, in the form
        // [{"url":...,"mediaType":"video","videoFirstImageUrl":...}]; the cover key is left out
        // when no cover exists at that index.
        List<Map<String, String>> mediaList = new ArrayList<>();
        for (int i = 0; i < mExampleVideoUrlList.size(); i++) {
            Map<String, String> mediaItem = new HashMap<>();
            mediaItem.put("url", mExampleVideoUrlList.get(i));
            mediaItem.put("mediaType", MEDIA_TYPE_VIDEO);
            String coverUrl = getExampleCoverUrl(i);
            if (!TextUtils.isEmpty(coverUrl)) {
                mediaItem.put("videoFirstImageUrl", coverUrl);
            }
            mediaList.add(mediaItem);
        }
        return JSON.toJSONString(mediaList);
    }

    /**
     * 通过 Flutter 图片浏览页播放示例视频。
     */
    private void openExampleVideoByFlutter() {
        if (CheckNull.checkNull(mExampleVideoUrlList)) {
            return;
        }
        // The list is copied into an ArrayList so the map holds a concrete list type; maxPicPage
        // is simply the number of examples.
        ArrayList<String> urlList = new ArrayList<>(mExampleVideoUrlList);
        Map<String, Object> map = new HashMap<>();
        map.put("urlList", urlList);
        map.put("canEdit", false);
        map.put("currentIndex", 0);
        map.put("maxPicPage", urlList.size());
        map.put("videoLooping", false);
        String coverUrl = getExampleCoverUrl(0);
        if (!TextUtils.isEmpty(coverUrl)) {
            map.put("coverImageUrl", coverUrl);
        }
        IBusinessFlutterBaseDispatch flutterBaseDispatch = THServiceManager.get(IBusinessFlutterBaseDispatch.class);
        // If no Flutter dispatch service is registered, or it returns no Intent, nothing is opened
        // and nothing is reported.
        if (null == flutterBaseDispatch) return;
        Intent intent = flutterBaseDispatch.getFlutterBoost("/th_flutter_router/checkCar/construction/newImageBrowser", map);
        if (intent != null)
            startActivity(intent);
    }

    /**
     * 重录视频
     */
    private void retakeVideo() {
        // The player is reset while the path is still set, then the file is deleted and the path
        // cleared, so the cover task queued by the reset finds the path changed and skips.
        resetPreviewToIdleState();
        deleteLocalVideoSafely(mVideoRecordingPath);
        mVideoRecordingPath = null;
        mUploadedUrl = null;
        mVideoFirstImageUrl = null;
        mVideoSeconds = 0;
        mPreviewDurationMs = 0;

        // restoreTakeVideo runs while the capture area is still hidden, so its own camera open is
        // skipped; the camera is opened below once the area is visible.
        restoreTakeVideo();
        llPreview.setVisibility(View.GONE);
        llTakeVideo.setVisibility(View.VISIBLE);
        updatePreviewTitle(false);
        if (mCameraView != null) {
            mCameraView.setVisibility(View.VISIBLE);
            openCameraIfNeeded();
        }
        initExampleVideoView();
    }

    /**
     * 使用该段视频
     */
    private void useVideo() {
        // Without a recorded file a toast explains why nothing happens.
        if (TextUtils.isEmpty(mVideoRecordingPath)) {
            showToast("视频文件不存在");
            return;
        }
        if (!mCanOperate) {
            return;
        }
        // The flag is cleared before upload; both the success and failure callbacks set it back.
        mCanOperate = false;
        // 上传前暂停预览播放器
        pausePreviewPlayer();
        // The preview is paused first, so playback does not run behind the loading dialog.
        uploadVideo(mVideoRecordingPath);
    }

    /**
     * 上传视频到服务端
     */
    private void uploadVideo(String videoPath) {
        showUploadLoading();
        LogUtil.d("OnlineTakeVideoVerticalActivityV2", "开始上传视频");
        // Progress callbacks feed the loading percentage; the callbacks below close the dialog and
        // release mCanOperate before going on.
        TuHuUpload.startNotRefreshToken(videoPath, new TuHuUpload.TuHuUploadListener() {

            @Override
            public void Progress(long currentSize, long totalSize) {
                updateUploadProgress(currentSize, totalSize);
            }

            @Override
            public void success(UploadResultResponse data) {
                dismissUploadLoading();
                mCanOperate = true;
                // A null response is treated like a failure and offers the same retry dialog.
                if (data == null) {
                    showUploadFailedDialog(() -> uploadVideo(videoPath));
                    return;
                }
                mUploadedUrl = data.getUrl();
                // The first-frame URL is set only when both host and frame are present; otherwise
                // it keeps its earlier value.
                if (!TextUtils.isEmpty(data.getDefaultHost()) && !TextUtils.isEmpty(data.getFrame()))
                    mVideoFirstImageUrl = data.getDefaultHost() + data.getFrame();

                // The duration is worked out before the local file is deleted, because
                // resolveVideoSeconds may read the file's metadata.
                mVideoSeconds = resolveVideoSeconds(videoPath);
                deleteLocalVideoSafely(videoPath);
                mVideoRecordingPath = null;
                // 上传成功后，回传给上一页并关闭当前页面
                finishWithIntentData();
            }

            @Override
            public void failed(String message) {
                dismissUploadLoading();
                mCanOperate = true;
                showUploadFailedDialog(() -> uploadVideo(videoPath));
            }
        }, UploadConfig.Type.VIDEO, true);
    }

    /**
     * 视频上传成功后，将结果设置到 Intent 返回给上一页并关闭
     */
    private void finishWithIntentData() {
        // The single result model is wrapped in a one-element list and sent as the JSON extra
        // "imageSceneList"; imageSceneType is set only when present.
        OnlineImageScreenInfoModel model = new OnlineImageScreenInfoModel();
        model.setUrl(mUploadedUrl);
        model.setMediaType(MEDIA_TYPE_VIDEO);
        model.setVideoFirstImageUrl(mVideoFirstImageUrl);
        model.setVideoSeconds((long) mVideoSeconds);
        if (CheckNull.checkNotNull(imageSceneType)) {
            model.setImageSceneType(imageSceneType);
        }

        List<OnlineImageScreenInfoModel> outputList = new ArrayList<>();
        outputList.add(model);
        String jsonString = JSON.toJSONString(outputList);

        // Both branches set the same video extras and finish with RESULT_OK; the Flutter/RN branch
        // also adds "url".
        if (mIsFromFlutter) {
            // Flutter/RN 链路：imageSceneList 之外额外携带 url 字段
            Intent intent = new Intent();
            intent.putExtra("imageSceneList", jsonString);
            intent.putExtra("url", mUploadedUrl);
            intent.putExtra("videoUrl", mUploadedUrl);
            intent.putExtra("videoFirstImageUrl", mVideoFirstImageUrl);
            intent.putExtra("videoSeconds", mVideoSeconds);
            intent.putExtra("mediaType", MEDIA_TYPE_VIDEO);
            setResult(Activity.RESULT_OK, intent);
            finishTransparent();
        } else {
            // 原生页面：imageSceneList 包含多媒体字段，同时携带扁平化的 videoUrl/videoFirstImageUrl/videoSeconds
            Intent intent = new Intent();
            intent.putExtra("imageSceneList", jsonString);
            intent.putExtra("videoUrl", mUploadedUrl);
            intent.putExtra("videoFirstImageUrl", mVideoFirstImageUrl);
            intent.putExtra("videoSeconds", mVideoSeconds);
            intent.putExtra("mediaType", MEDIA_TYPE_VIDEO);
            setResult(Activity.RESULT_OK, intent);
            finishTransparent();
        }
    }

    /**
     * 恢复拍摄状态
     */
    private void restoreTakeVideo() {
        // All recording flags go back to their defaults and pending ticks are dropped, so a later
        // onVideoTaken or tick cannot act on stale state.
        mMannerStopVideo = true;
        mManualStopRecording = false;
        mIsVideoRecording = false;
        mCurrentCaptureDuration = 0;
        mHandler.removeCallbacksAndMessages(null);

        btTakeVideo.setVisibility(View.VISIBLE);
        ivStopVideo.setVisibility(View.GONE);
        ivStopVideo.setEnabled(true);
        ivStopVideo.stopProgressAnimation();
        ivStopVideo.resetProgress();
        btOperateFlashlight.setVisibility(View.VISIBLE);

        tvCaptureDuration.setText("00:00");
        tvMaxCaptureDuration.setText("");
        qrlTakeVideoLayout.setVisibility(View.GONE);
        initExampleVideoView();
        // The camera is reopened only when the capture area is showing; retakeVideo opens it
        // itself after switching areas.
        if (llTakeVideo.getVisibility() == View.VISIBLE) {
            openCameraIfNeeded();
        }
    }

    /**
     * 闪光灯操作
     */
    private void onFlashOperate() {
        if (null == mCameraView) return;
        // The torch is refused on the front camera with a toast.
        if (mCameraView.getFacing() == Facing.FRONT) {
            LogUtil.e(TAG, "前置摄像头，不支持手电筒设置");
            THToastUtil.getInstance().showTHToast(this, "前置摄像头，不支持手电筒设置");
            return;
        }
        // Toggles from the camera's current flash, so anything other than TORCH turns it on.
        // onTakeVideo later reads mIsFlashOn to apply the torch and the 500 ms delay.
        mIsFlashOn = mCameraView.getFlash() != Flash.TORCH;
        mCameraView.setFlash(mIsFlashOn ? Flash.TORCH : Flash.OFF);
        updateFlashView(mIsFlashOn);
    }

    /**
     * 更新闪光灯图标和字体颜色
     */
    private void updateFlashView(boolean flashOn) {
        if (btOperateFlashlight == null) {
            return;
        }
        if (flashOn) {
            btOperateFlashlight.setText(R.string.uikit_icon_shanguangdeng_kaiqi);
            btOperateFlashlight.setTextColor(getResources().getColor(R.color.white100));
        } else {
            btOperateFlashlight.setText(R.string.uikit_icon_shanguangdeng_guanbi);
            btOperateFlashlight.setTextColor(getResources().getColor(R.color.white70));
        }
    }

    /**
     * 确认关闭
     */
    private void confirmFinish() {
        // 拍摄中，直接停止录制
        if (mIsVideoRecording) {
            // During recording the result is marked for discard before stopping, so the coming
            // onVideoTaken deletes the file and does not preview it.
            if (null != mCameraView && mCameraView.isTakingVideo()) {
                mMannerStopVideo = false;
                mCameraView.stopVideo();
                mHandler.removeCallbacksAndMessages(null);
            }
            // Deletion runs on a pool thread and the finish goes back to the UI thread; the
            // runnable is kept so onDestroy can remove it if it has not run yet.
            this.mDeleteRunnable = () -> {
                deleteLocalVideoSafely(mVideoRecordingPath);
                runOnUiThread(this::finishTransparent);
            };
            ThreadPoolManager.getInstance().execute(mDeleteRunnable);
            return;
        }

        // In preview the recorded file is deleted before leaving, since it was never uploaded.
        if (llPreview.getVisibility() == View.VISIBLE) {
            deleteLocalVideoSafely(mVideoRecordingPath);
            mVideoRecordingPath = null;
            finishTransparent();
            return;
        }

        // In the plain capture state there is no file to clean up.
        finishTransparent();
    }

    /**
     * 显示统一上传 Loading。
     */
    private void showUploadLoading() {
        runOnUiThread(() -> {
            // The dialog is created lazily with a weak reference to the activity and reset to 0
            // percent on each upload.
            if (mUploadDialog == null) {
                mUploadDialog = THLoadingTextProgress.getInstance(new WeakReference<>(this));
            }
            if (mUploadDialog != null) {
                mUploadDialog.setText("上传中", 0);
                mUploadDialog.show();
            }
        });
    }

    /**
     * 更新上传进度。
     */
    private void updateUploadProgress(long current, long total) {
        if (mUploadDialog == null || total <= 0) {
            return;
        }
        // The percentage is computed in long before the cast, so 3 MB of 12 MB gives 25; the total
        // guard above avoids a division by zero.
        int progress = (int) (current * 100 / total);
        runOnUiThread(() -> {
            if (mUploadDialog != null) {
                mUploadDialog.setText("上传中", Math.min(progress, 100));
            }
        });
    }

    /**
     * 关闭 Loading。
     */
    private void dismissUploadLoading() {
        runOnUiThread(() -> {
            if (mUploadDialog != null) {
                mUploadDialog.hideLoading();
                // The field is cleared so the next upload creates a fresh dialog.
                mUploadDialog = null;
            }
        });
    }

    /**
     * 展示统一上传失败弹窗。
     */
    private void showUploadFailedDialog(IDispatchNotResultCallback callback) {
        int color = THColor.getInstance().getOrange500();
        List<THDialogButtonModel> buttonList = new ArrayList<>();
        // "Retake" discards the file and returns to capture, and "re-upload" runs the retry
        // callback. The dialog cannot be cancelled, so one of the two must be chosen.
        buttonList.add(new THDialogButtonModel("重新拍摄", (dialog, btn) -> {
            dialog.dismiss();
            retakeVideo();
        }));
        buttonList.add(new THDialogButtonModel("重新上传", (dialog, btn) -> {
            dialog.dismiss();
            if (null != callback) callback.callback();
        }));
        new THDialog()
                .setTitleText(getString(R.string.business_check_car_video_upload_failed))
                .setIconText(getResources().getString(R.string.uikit_icon_mianxing_jinggao))
                .setIconColor(color)
                .setTitleColor(color)
                .setContentTextGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL)
                .setContentText(getString(R.string.business_check_car_video_upload_failed_hint)).setButtonList(buttonList)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .show(this);
    }

    /**
     * 删除本地视频文件
     */
    private void deleteLocalVideoSafely(String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        // The preference "openChildDeleteFile", read in onCreate with default true, chooses a
        // worker-thread delete over an immediate one.
        if (mChildThreadDelete) {
            FileUtils.deleteFileInWorkerThread(videoPath, null);
        } else {
            FileUtils.deleteFile(videoPath);
        }
    }

    /**
     * 当前播放器如果正在播放，则先暂停并记录暂停态，便于继续播放。
     */
    private void pausePreviewPlayer() {
        // Playback state is read before pausing, so only a player that was actually playing marks
        // resume; pausing an idle player leaves the next play on the full reload path.
        boolean isPlaying = mVideoPreviewPlayer != null && mVideoPreviewPlayer.isPlaying();
        if (mVideoPreviewPlayer != null) {
            mVideoPreviewPlayer.pause();
        }
        if (isPlaying) {
            mPreviewPausedForResume = true;
        }
        if (mVideoPreviewOverlay != null) {
            // 切换回预览态控制区
            mVideoPreviewOverlay.showPreviewState();
        }
        hidePlayerInternalControls();
    }

    // ==================== UI 绑定 / 交互方法 ====================

    @Override
    protected void permissionAllowed(int requestCode, String[] permissionArr) {
        super.permissionAllowed(requestCode, permissionArr);
        // A permission grant reported through the base class also records permission and opens the
        // camera.
        mHasCameraPermission = true;
        LogUtil.d(TAG, "permissionAllowed requestCode=" + requestCode + ", permissions=" + JSON.toJSONString(permissionArr));
        openCameraIfNeeded();
    }

    @Override
    protected void onStop() {
        super.onStop();
        logCameraState("onStop");
        if (mIsVideoRecording) {
            // Stopping mid-recording marks the take for discard, so if it ends while the page is
            // hidden, handleTakenLocalVideo deletes it and restores capture.
            mMannerStopVideo = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        logCameraState("onResume");
        // The camera is reopened on resume only outside the preview area.
        if (null != llPreview && llPreview.getVisibility() != View.VISIBLE) {
            openCameraIfNeeded();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        logCameraState("onPause");
        // 页面不可见时暂停预览播放
        pausePreviewPlayer();
    }

    @Override
    protected void onDestroy() {
        logCameraState("onDestroy");
        // Ends any recording, releases the player, drops ticks, removes a pending delete task and
        // closes the dialog before the base class tears down.
        if (null != mCameraView && mCameraView.isTakingVideo()) {
            mCameraView.stopVideo();
        }
        if (mVideoPreviewPlayer != null) {
            mVideoPreviewPlayer.onDestroy();
        }
        mHandler.removeCallbacksAndMessages(null);
        ThreadPoolManager.getInstance().remove(mDeleteRunnable);
        dismissUploadLoading();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The system back key shares confirmFinish with the back arrow.
        confirmFinish();
    }
    // ==================== 生命周期方法 ====================

}
