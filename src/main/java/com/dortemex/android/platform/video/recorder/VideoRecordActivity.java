/*
 * Runs a full-screen back-camera video recorder that another screen starts for a result,
 * configured by a parcelable passed in the intent (time limits, output size, bitrate, frame rate,
 * folders, compression and keep-original switches). The surface callback opens and configures the
 * camera, the record button toggles startRecord and stopRecord, and a one-second Handler tick
 * advances the timer, the progress ring and the max-length stop. After a stop the camera is
 * released so the same surface can replay the clip through MediaPlayer. Cancel deletes the clip,
 * while submit returns its path, compressed on a worker thread when asked. Three release flags
 * track which of camera, recorder and player onStop and onDestroy still have to free.
 */
package com.dortemex.android.platform.video.recorder;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.hw.videoprocessor.VideoProcessor;
import com.dortemex.android.lib.log.BaseLogUtil;
import com.dortemex.android.lib.toast.NotifyMsgHelper;
import com.dortemex.android.lib.util.ToastUtil;
import com.dortemex.android.platform.video.recorder.view.CircularProgressBar;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class VideoRecordActivity extends FragmentActivity {
    private SurfaceView mSurfaceview;// SurfaceView对象：(视图组件)视频显示
    private Button mBtnPlay;// 播放录制按钮
    private Camera mCamera;// Camera对象，相机预览
    private CircularProgressBar mProgress;
    private LinearLayout mLlRecordOp;
    private LinearLayout mLlRecordBtn;
    private Button mBtnRecord;
    private Button mBtnCancel;
    private Button mBtnSubmit;
    private TextView tvTime;
    private MediaPlayer mMediaPlayer;// MediaPlayer对象
    private MediaRecorder mRecorder;// MediaRecorder对象
    private SurfaceHolder mSurfaceHolder;
    int width, height;
    private String path;//视频文件路径
    private String imgPath;//视频第一帧图片路径
    private ProgressDialog progressDialog;
    private String dirPath;//视频目录
    public final int TYPE_VIDEO = 0;
    public final int TYPE_IMAGE = 1;
    private final String TAG = "VideoRecordActivity";
    private static final String VIDEO_CONFIG = "video_config";
    /**
     * Final and fixed to TYPE_VIDEO, so startRecord always picks the .mp4 extension and submit
     * always returns type 0.
     */
    private final int mType = TYPE_VIDEO;
    private boolean needCompress = false;//是否需要压缩视频
    private boolean saveOriginalResource = true;//保存原视频
    /**
     * maxSec and minSec keep these defaults unless the config supplies a positive value.
     */
    private int maxSec = 60; // 默认60秒
    private int outWidth = 640; // 默认 640
    private int outHeight = 480; // 默认 480
    /**
     * Only set from the config, so it stays 0 without one; needCompress is then false as well, so
     * the compressor never sees this 0.
     */
    private int bitrate;
    private int frameRate = 18;
    private int minSec = 0; // 默认 0
    private String funcDirPath;//调用方功能目录（不传时在根目录）
    private String filePathFolder;
    private String tempFilePathFolder;


    /**
     * True from startRecord until a successful or short stop; the record button uses it to choose
     * between starting and stopping.
     */
    private boolean mStartedFlag = false;// 录制状态
    private boolean mPlayFlag = false;// 播放状态

    /**
     * Elapsed whole seconds of the current recording. startRecord resets it, each tick adds one,
     * and it is checked against minSec and maxSec and returned to the caller as "timer".
     */
    private int timer = 0;//时间参数

    /**
     * True while this screen holds an open camera that onStop or onDestroy must free. It starts
     * true because the surface callback opens the camera.
     */
    private boolean cameraReleaseEnable = true;//相机资源释放标志
    /**
     * True from creating a MediaRecorder until it is released, so onDestroy frees a recorder left
     * running.
     */
    private boolean recorderReleaseEnable = false;//录制器资源释放标志
    /**
     * Set once playback begins, so onDestroy releases the player.
     */
    private boolean playerReleaseEnable = false;//播放器资源释放标志

    /**
     * On RESULT_OK the returned intent carries path, imagePath, type, timer and
     * saveOriginalResource.
     */
    public static void goVideoRecorder(Activity activity, int requestCode, VideoConfigV2 videoConfig) {
        activity.startActivityForResult(new Intent(activity, VideoRecordActivity.class).putExtra(VIDEO_CONFIG, videoConfig), requestCode);
    }

    private void initData() {
        // Without a config every setting keeps its field default and progressDialog stays null.
        // That is safe to reach only because needCompress also stays false.
        VideoConfigV2 videoConfig = getIntent().getParcelableExtra(VIDEO_CONFIG);
        if (videoConfig == null) {
            return;
        }

        // Only positive values replace the defaults; for example, a recordMaxTime of 0 leaves
        // maxSec at 60.
        if (videoConfig.getRecordMaxTime() > 0) {
            maxSec = videoConfig.getRecordMaxTime();
        }
        if (videoConfig.getRecordMinTime() > 0) {
            minSec = videoConfig.getRecordMinTime();
        }
        // Copied as given, so a config that carries 0 here replaces the 640x480 default with 0.
        outWidth = videoConfig.getOutWidth();
        outHeight = videoConfig.getOutHeight();
        needCompress = videoConfig.getNeedCompress();
        saveOriginalResource = videoConfig.getSaveOriginalResource();
        funcDirPath = videoConfig.getCachePath();
        bitrate = videoConfig.getBitRate();
        frameRate = videoConfig.getFrameRate();
        filePathFolder = videoConfig.getFilePathFolder();
        tempFilePathFolder = videoConfig.getTempFilePathFolder();

        // Shown by submit while the worker thread compresses, and not cancelable, so the user
        // cannot leave mid-compression.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(null);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("视频压缩中......");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.platform_video_recorder_activity_video_record);

        // Runs before the buttons are wired, so every setting and the progress dialog exist before
        // any click can use them.
        initData();

        mSurfaceview = (SurfaceView) findViewById(R.id.mSurfaceview);
        mProgress = findViewById(R.id.mProgress);
        mBtnPlay = findViewById(R.id.mBtnPlay);
        mBtnRecord = findViewById(R.id.mBtnRecord);
        mBtnCancel = findViewById(R.id.mBtnCancle);
        mBtnSubmit = findViewById(R.id.mBtnSubmit);
        mLlRecordOp = findViewById(R.id.mLlRecordOp);
        mLlRecordBtn = findViewById(R.id.mLlRecordBtn);
        tvTime = findViewById(R.id.tvTime);


        //通过WindowManager获取
        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight();

        // An initial player, so stopPlay on cancel or submit works before any playback; playRecord
        // replaces it with one bound to the clip.
        mMediaPlayer = new MediaPlayer();
        mSurfaceview.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mSurfaceHolder = holder;
                // The first attempt keeps the camera's current preview size; the method retries
                // with a smaller one itself if setting parameters fails.
                initCameraParameter(false);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                if (holder.getSurface() == null) {
                    return;
                }
                if (mCamera != null) {
                    try {
                        mSurfaceHolder = holder;
                        // The preview is stopped before the display is swapped to the new holder,
                        // then restarted. The closing unlock hands the camera to the MediaRecorder
                        // that startRecord attaches with setCamera.
                        mCamera.stopPreview();
                        mCamera.setPreviewDisplay(null);
                        mCamera.setPreviewDisplay(mSurfaceHolder);
                        mCamera.startPreview();
                        mCamera.cancelAutoFocus();
                        mCamera.unlock();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // An open camera is now held again, so onStop will lock and release it.
                    cameraReleaseEnable = true;
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Stops the one-second tick once the surface goes away; an unfinished recording is
                // then ended by onStop.
                handler.removeCallbacks(runnable);
            }
        });

        //开始/停止录制
        mBtnRecord.setOnClickListener(v -> {
            if (mStartedFlag) {
                stopRecord();
            } else {
                startRecord();
            }
        });

        //播放录制的视频
        mBtnPlay.setOnClickListener(v -> {
            playRecord();
        });

        //取消并删除视频
        mBtnCancel.setOnClickListener(v -> {
            // Playback is stopped before the recorded file is deleted, and the caller receives
            // RESULT_CANCELED.
            stopPlay();
            File file = new File(path);
            if (file.exists() && file.isFile()) {
                file.delete();
            }
            setResult(RESULT_CANCELED);
            finish();
        });

        //跳转到结果界面
        mBtnSubmit.setOnClickListener(v -> {
            stopPlay();
            Intent intent = new Intent();
            intent.putExtra("imagePath", imgPath);
            intent.putExtra("type", mType);
            intent.putExtra("timer", timer);
            intent.putExtra("saveOriginalResource", saveOriginalResource);

            //是否压缩视频
            if (needCompress) {
                progressDialog.show();
                // The compressed file goes next to the recording, in the dirPath that startRecord
                // set, with a "_compress" suffix on a new time-based name.
                String outputFile = dirPath + "/" + getDate() + "_compress" + ".mp4";
                new Thread(() -> {
                    try {
                        // Trims from 0 to maxSec * 1000 ms, so maxSec 60 gives 60000 ms, and
                        // re-encodes at the configured size, bitrate and frame rate.
                        VideoProcessor
                                .processor(getApplicationContext())
                                .input(path)
                                .output(outputFile)
                                .outWidth(outWidth)
                                .outHeight(outHeight)
                                .bitrate(bitrate)
                                .frameRate(frameRate)
                                .startTimeMs(0)
                                .endTimeMs(maxSec * 1000)
                                .changeAudioSpeed(true)
                                .process();
                        // The raw recording is removed only after compression succeeded, and only
                        // when the caller asked not to keep it.
                        if (!saveOriginalResource) {//不保留原视频
                            doFileDelete(path);
                        }
                        intent.putExtra("path", outputFile);
                        setResult(RESULT_OK, intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On failure no result is set, so the caller gets the default
                        // RESULT_CANCELED. When originals are not kept, both the raw and any
                        // partial output file are removed.
                        if (!saveOriginalResource) {//不保留原视频
                            doFileDelete(path);
                            doFileDelete(outputFile);
                        }
                    }
                    // Skips dismissing the dialog and finishing when the activity was already
                    // destroyed during compression.
                    if (!isDestroyed()) {
                        progressDialog.dismiss();
                        finish();// 结束后要关闭
                    }
                }).start();
            } else {
                // Without compression the raw recording path is returned at once.
                intent.putExtra("path", path);
                setResult(RESULT_OK, intent);
                finish();// 结束后要关闭
            }
        });
    }

    /**
     * Opens the back camera and applies picture and preview size, JPEG format and quality, and
     * continuous-video focus. Called with false, it keeps the camera's current preview size; if
     * that throws, it calls itself with true to try a smaller supported size. If that also throws,
     * it re-applies the camera's own parameters and finishes the activity only when even that
     * fails.
     */
    private void initCameraParameter(boolean isJudgePreviewWH) {
        try {
            mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
        } catch (Exception e) {
            Log.e("camera", "相机打开失败");
            e.printStackTrace();
        }
        try {
            // Rotates the preview 90 degrees so the camera image shows upright on the portrait
            // screen.
            mCamera.setDisplayOrientation(90);
            Camera.Parameters parameters = mCamera.getParameters();
            Camera.Size previewSizes = parameters.getPreviewSize();
            int w = previewSizes.width;
            int h = previewSizes.height;

            if (isJudgePreviewWH) {
                List<Camera.Size> preSizeArray = parameters.getSupportedPreviewSizes();
                // Takes the first supported size strictly smaller in both dimensions than the
                // current one. For example, a current 1920x1080 with the list [1920x1080,
                // 1280x720, 640x480] gives 1280x720. If none is smaller the current size stays,
                // and a one-entry list is used as is.
                if (preSizeArray.size() > 1) {
                    for (Camera.Size pre : preSizeArray) {
                        if (pre.width < w && pre.height < h) {
                            w = pre.width;
                            h = pre.height;
                            break;
                        }
                    }
                } else if (preSizeArray.size() == 1) {
                    Camera.Size pre = preSizeArray.get(0);
                    w = pre.width;
                    h = pre.height;
                }

            }
            // Picture size is set equal to the chosen preview size.
            parameters.setPictureSize(w, h);
            parameters.setPreviewSize(w, h);
            parameters.setJpegQuality(100);
            parameters.setPictureFormat(ImageFormat.JPEG);
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            mCamera.setParameters(parameters);
        } catch (RuntimeException e) {
            Log.e("camera", e.getMessage());
            e.printStackTrace();
            if (isJudgePreviewWH) {
                try {
                    // 重设相机参数
                    Camera.Parameters parameters = mCamera.getParameters();
                    mCamera.setParameters(parameters);
                } catch (Exception e2) {
                    Log.e("camera", "相机设置参数失败");
                    e2.printStackTrace();
                    finish();
                }
            } else {
                // 重设相机参数
                initCameraParameter(true);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen stops playback, and ends any recording with leaving true so the
        // minSec toast cannot keep it running.
        if (mPlayFlag) {
            stopPlay();
        }
        if (mStartedFlag) {
            Log.d("页面stop", "");
            stopRecord(true);
        }
        if (cameraReleaseEnable && mCamera != null) {
            try {
                // lock takes the camera back from the recorder before the preview is stopped and
                // the camera released.
                mCamera.lock();
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
                // Cleared so onDestroy does not release the same camera again.
                cameraReleaseEnable = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees only what earlier steps left held, as recorded by the three release flags.
        if (recorderReleaseEnable) {
            mRecorder.release();
        }
        if (cameraReleaseEnable && mCamera != null) {
            try {
                mCamera.release();
                mCamera = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (playerReleaseEnable) {
            mMediaPlayer.release();
        }
    }

    private void startRecord() {
        try {
            // Each recording starts its elapsed-seconds count from 0.
            int count = 0;
            timer = count;
            // A second start while recording, or a start with no camera, turns into a stop request
            // instead.
            if (mStartedFlag || mCamera == null) {
                stopRecord();
                return;
            }
            mStartedFlag = true;
            // Hides the submit/cancel row and the play button and shows the recording controls,
            // progress and time.
            mLlRecordOp.setVisibility(View.INVISIBLE);
            mBtnPlay.setVisibility(View.INVISIBLE);
            mLlRecordBtn.setVisibility(View.VISIBLE);
            mProgress.setVisibility(View.VISIBLE);
            tvTime.setVisibility(View.VISIBLE);
            // The first tick fires one second in; each tick reposts itself.
            handler.postDelayed(runnable, 1000);//开始计时
            recorderReleaseEnable = true;
            mRecorder = new MediaRecorder();// 创建mediarecorder对象
            mRecorder.reset();
            // Uses the camera that surfaceChanged left unlocked; MediaRecorder can drive it only
            // while it is unlocked.
            mRecorder.setCamera(mCamera);
            // 设置录制视频源与音频源
            mRecorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT);
            mRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
            // The 480P profile fixes the container, encoders, size and bitrate of the raw clip.
            // The configured outWidth, outHeight, bitrate and frameRate apply only to the later
            // compression.
            CamcorderProfile mProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
            mRecorder.setProfile(mProfile);
            // Tags the file with a 90-degree rotation to match the rotated preview.
            mRecorder.setOrientationHint(90);
            //视频最长拍摄时间
            mRecorder.setMaxDuration(maxSec * 1000);
            // Folder choice: the configured folder, or the app default when empty. When originals
            // are not kept, the temp folder or the app default temp folder wins instead.
            String baseUrl = filePathFolder;
            if (TextUtils.isEmpty(baseUrl)) {
                baseUrl = getFolderBaseUrl();
            }
            if (!saveOriginalResource) {//不保留原视频
                baseUrl = tempFilePathFolder;
                if (TextUtils.isEmpty(baseUrl)) {
                    baseUrl = getTempFolderBaseUrl();
                }
            }
            // A caller subfolder is inserted when given; for example, funcDirPath "a" yields
            // base/a/VideoRecorder.
            if (!TextUtils.isEmpty(funcDirPath)) {
                path = baseUrl + File.separator + funcDirPath + File.separator + "VideoRecorder";
            } else {
                path = baseUrl + File.separator + "VideoRecorder";
            }
            try {
                File mydir = new File(path);
                if (!mydir.exists()) {
                    boolean isSuccess = mydir.mkdirs();
                    if (!isSuccess) {
                        Log.d(TAG, " 创建文件夹失败 ");
                    }
                }
                // Kept so submit can place the compressed file in the same folder.
                dirPath = mydir.getAbsolutePath();
                // path now changes from the folder to the file itself, named by getDate.
                path = mydir.getAbsolutePath() + "/" + getDate() + ((mType == TYPE_VIDEO) ? ".mp4" : ".png");
                Log.d(TAG, "文件路径： " + path);
                // 设置输出文件
                mRecorder.setOutputFile(path);
                // MediaRecorder needs this order: output file, then prepare, then start.
                mRecorder.prepare();
                // 开始录制
                mRecorder.start();
            } catch (Exception e) {
                Log.e(TAG, "Exception " + e.getMessage());
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopRecord() {
        stopRecord(false);
    }

    /** @param leaving the screen is being left, so a recording shorter than minSec is stopped too */
    private void stopRecord(boolean leaving) {
        // Returns without stopping while fewer than minSec timer ticks have passed, unless the
        // screen is being left. The timer counts one tick per second, so minSec 3 needs at least
        // three ticks. This check also applies when the max-time tick calls in.
        if (!leaving && minSec > 0 && minSec > timer) {
            ToastUtil.getInstance().show(this, String.format("请拍摄不少于%s秒的视频", minSec), Toast.LENGTH_SHORT);
            return;
        }
        // Does nothing unless a recording is running, so a repeated stop is harmless.
        if (mStartedFlag) {
            mStartedFlag = false;
            // The record button stays disabled after a good stop, so a finished clip is not
            // overwritten; only the short-clip path below enables it again.
            mBtnRecord.setEnabled(false);
            mBtnRecord.setClickable(false);
            mLlRecordBtn.setVisibility(View.INVISIBLE);
            mProgress.setVisibility(View.INVISIBLE);
            tvTime.setVisibility(View.GONE);
            handler.removeCallbacks(runnable);//停止计时
            try {
                // Listeners and preview are detached before stop so the recorder no longer reports
                // or draws.
                mRecorder.setOnErrorListener(null);
                mRecorder.setOnInfoListener(null);
                mRecorder.setPreviewDisplay(null);
                // MediaRecorder.stop throws a RuntimeException when no valid data was recorded;
                // that case, like the minSec check below, falls into the catch.
                mRecorder.stop();
                // 离开页面时不足最短时长：按拍摄时间过短处理，不提供提交
                if (minSec > timer) {
                    throw new RuntimeException("shorter than minSec");
                }
                // On a good stop both the recorder and the camera are released, freeing the
                // surface for playback.
                mRecorder.reset();
                mRecorder.release();
                recorderReleaseEnable = false;
                // 释放相机
                mCamera.lock();
                mCamera.stopPreview();
                mCamera.release();
                cameraReleaseEnable = false;
                mBtnPlay.setVisibility(View.VISIBLE);
                // The submit/cancel row appears only when a file path was set.
                if (!TextUtils.isEmpty(path)) {
                    mLlRecordOp.setVisibility(View.VISIBLE);
                }
            } catch (RuntimeException e) {
                // Short or failed clip: restores the recording controls with progress 0 and frees
                // the recorder. It then restarts the preview and unlocks the camera, so the next
                // press can record again.
                try {
                    e.printStackTrace();
                    NotifyMsgHelper.showInfo(VideoRecordActivity.this, "拍摄时间过短", false);
                    mBtnRecord.setEnabled(true);
                    mBtnRecord.setClickable(true);
                    mLlRecordBtn.setVisibility(View.VISIBLE);
                    mProgress.setVisibility(View.VISIBLE);
                    mProgress.setProgress(0);
                    mRecorder.reset();
                    mRecorder.release();
                    recorderReleaseEnable = false;
                    mCamera.startPreview();
                    mCamera.cancelAutoFocus();
                    mCamera.unlock();
                    cameraReleaseEnable = true;
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }
        }
    }

    /**
     * Releases the camera first when still held, because the player draws on the same surface the
     * preview used.
     */
    private void playRecord() {
        try {
            if (cameraReleaseEnable) {
                Log.d(TAG, "回收摄像头资源");
                mCamera.lock();
                mCamera.stopPreview();
                mCamera.release();
            }
            cameraReleaseEnable = false;
            playerReleaseEnable = true;
            mPlayFlag = true;
            mBtnPlay.setVisibility(View.INVISIBLE);
            // Resets the current player before a new one is created for the clip.
            mMediaPlayer.reset();
            Uri uri = Uri.parse(path);
            // create returns an already prepared player for the file, or null on failure. A blank
            // player then takes its place, so the calls below do not hit null.
            mMediaPlayer = MediaPlayer.create(VideoRecordActivity.this,
                    uri);
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();

            }

            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Draws the video onto the preview surface.
            mMediaPlayer.setDisplay(mSurfaceHolder);
            // The play button comes back when playback ends, allowing a replay.
            mMediaPlayer.setOnCompletionListener(mp -> {
                mBtnPlay.setVisibility(View.VISIBLE);
            });
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
                mMediaPlayer.release(); //释放资源
                mMediaPlayer = MediaPlayer.create(VideoRecordActivity.this, uri);
            }
            mMediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopPlay() {
        // Only stops; the player object stays for onDestroy to release.
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
    }

    /**
     * Builds a file-name stem from the current time fields joined without padding. MONTH is
     * 0-based, hence the +1, so month index 2 is written as 3. Fields such as day 7, hour 9,
     * minute 5 and second 4 therefore append "7954".
     */
    private String getDate() {
        Calendar ca = Calendar.getInstance();
        int year = ca.get(Calendar.YEAR);           // 获取年份
        int month = ca.get(Calendar.MONTH);         // 获取月份
        int day = ca.get(Calendar.DATE);            // 获取日
        int minute = ca.get(Calendar.MINUTE);       // 分
        int hour = ca.get(Calendar.HOUR);           // 小时
        int second = ca.get(Calendar.SECOND);       // 秒
        return "" + year + (month + 1) + day + hour + minute + second;
    }

    /**
     * Default folder for kept recordings under the app storage base.
     */
    public String getFolderBaseUrl() {
        return getAndroidFolderBaseUrl() + File.separator + "demo_shop";
    }

    private String getAndroidFolderBaseUrl() {
        // Environment.isExternalStorageRemovable() 是否可移除
        String filePath;
        // Uses the app-specific external files directory when external storage is mounted or not
        // removable, otherwise the internal files directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            //外部存储可用  /storage/emulated/0/Android/data/package_name/files
            filePath = getExternalFilesDir(null).getPath();
        } else {
            //外部存储不可用,用内置存储
            filePath = getFilesDir().getPath();
        }
        return filePath;
    }

    /**
     * Default folder used when originals are not kept.
     */
    public String getTempFolderBaseUrl() {
        return getAndroidFolderBaseUrl() + File.separator + "demoShopTemp";
    }

    /**
     * 删除文件
     *
     * @param filePath 文件路径
     * @return 是否删除成功
     */
    private boolean doFileDelete(String filePath) {
        boolean isSuccess = false;
        // An empty or null path returns false without touching the file system.
        if (TextUtils.isEmpty(filePath)) {
            return isSuccess;
        }
        try {
            File file = new File(filePath);
            // Directories and missing files are left alone and reported as failed.
            if (file.exists() && !file.isDirectory()) {
                isSuccess = file.delete();
            }
            BaseLogUtil.i(TAG, String.format("图片%s:删除%s", filePath, isSuccess ? "成功" : "失败"));
        } catch (Exception e) {
            e.printStackTrace();
            BaseLogUtil.i(TAG, "FileUtils deleteFile 删除文件出现异常");
        }
        return isSuccess;
    }

    /**
     * Created during construction on the main thread, so ticks run there and may update views.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {

        @Override
        public void run() {

            // Counts one second. Below maxSec it updates the ring and label and reposts; at maxSec
            // it sets the final progress, shows a toast and stops without reposting.
            timer++;
            if (timer < maxSec) {

                // Locale.US keeps '.' as the decimal mark so Float.parseFloat can read the text
                // back.
                NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);

                numberFormat.setMaximumFractionDigits(2);

                // Percent of maxSec to two decimals; for example, timer 20 with maxSec 60 gives
                // 33.33.
                String result = numberFormat.format((float) timer / (float) maxSec * 100);

                float mprogress = Float.parseFloat(result);
                mProgress.setProgress(mprogress);
                handler.postDelayed(this, 1000);//每一秒再调一次
                tvTime.setText(getCountTimeByLong(timer));
            } else {
                Log.d("到最大拍摄时间", "");
                NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);

                numberFormat.setMaximumFractionDigits(2);

                // Here timer has reached maxSec, so this gives 100 when the two are equal.
                String result = numberFormat.format((float) timer / (float) maxSec * 100);

                float mprogress = Float.parseFloat(result);
                mProgress.setProgress(mprogress);
                ToastUtil.getInstance().show(VideoRecordActivity.this, String.format("已达到最大长度限制"), Toast.LENGTH_SHORT);
                stopRecord();
            }
        }
    };

    /**
     * Formats seconds as mm:ss with whole hours dropped. For example, 3725 becomes 125 after
     * removing one hour, then 2 minutes and 5 seconds, so "02:05".
     */
    private String getCountTimeByLong(int finishTime) {
        int minute = 0, second = 0;

        if (finishTime >= 3600) {
            // 超过一小时只显示分秒
            finishTime = finishTime - finishTime / 3600 * 3600;
        }
        if (finishTime >= 60) {
            minute = finishTime / 60;
            finishTime = finishTime - minute * 60;
        }
        // Leftover seconds, which are always below 60 here for non-negative input.
        if (finishTime >= 0) {
            second = finishTime;
        }

        String result = unitFormat(minute) + ":" + unitFormat(second);
        Log.i("1234243", result);
        return result;
    }

    private static boolean isHooKdHandler;

    private static void hook(Toast toast) {
        try {
            Field tnFiled = Toast.class.getDeclaredField("mTN");
            tnFiled.setAccessible(true);
            Field handlerFiled = tnFiled.getType().getDeclaredField("mHandler");
            handlerFiled.setAccessible(true);
            Object tn = tnFiled.get(toast);
            Handler originHandler = (Handler) handlerFiled.get(tn);
            handlerFiled.set(tn, new SafelyHandlerWrapper(originHandler));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static class SafelyHandlerWrapper extends Handler {

        private Handler impl;

        SafelyHandlerWrapper(Handler impl) {
            this.impl = impl;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                impl.dispatchMessage(msg);
            } catch (Exception e) {
            }
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                impl.handleMessage(msg);
            } catch (Exception e) {
            }
        }
    }

    private static final int FAST_CLICK_DELAY_TIME = 1000;  // 快速点击间隔
    private long lastClickTime = 0;

    /**
     * 是否快速点击
     *
     * @return 距上次点击是否不足间隔时间
     */
    private boolean isFastClick() {
        long time = System.currentTimeMillis();
        boolean flag = time - lastClickTime < FAST_CLICK_DELAY_TIME;
        lastClickTime = time;
        return flag;
    }

    /**
     * Pads 0 to 9 with a leading zero, so 5 gives "05" and 12 gives "12"; negative numbers are
     * left unpadded.
     */
    private String unitFormat(int i) {
        String retStr;
        if (i >= 0 && i < 10) {
            retStr = "0" + i;
        } else {
            retStr = "" + i;
        }
        return retStr;
    }
}
