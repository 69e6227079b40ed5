/*
 * Runs a full-screen camera screen for one motorcycle check item: it captures either one photo or
 * one video, chosen by mTakeType, and closes after a successful upload. A photo goes from the
 * snapshot callback to a background file write, in-place compression and a preview. Confirming
 * adds a watermark and uploads that image, or also an untouched original when a remote switch is
 * on. A video is recorded to a file while a one-second ticker counts up, and is uploaded when
 * recording stops. Upload URLs stay in fields that the subclass packs into the result intent, and
 * timing fields feed one monitoring event per flow.
 */
package com.dortemex.android.business.checkcar.motorcycle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Preview;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.toolkit.FunctionOpenQueryHelper;
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.motorcycle.constant.TakeType;
import com.dortemex.android.business.checkcar.motorcycle.model.MotorcyclePhotoConfigModel;
import com.dortemex.android.business.checkcar.view.widget.VideoRecordButton;
import com.dortemex.android.lib.imageloader.ImageLoader;
import com.dortemex.android.lib.picture.compress.PicCompressUtil;
import com.dortemex.android.lib.uikit.color.THColor;
import com.dortemex.android.lib.uikit.dialog.THDialog;
import com.dortemex.android.lib.uikit.dialog.model.THDialogButtonModel;
import com.dortemex.android.lib.uikit.loading.THLoadingTextProgress;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.toast.THToastUtil;
import com.dortemex.android.lib.uikit.upload.THUploadView;
import com.dortemex.android.lib.util.BitmapUtil;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.DeviceUtils;
import com.dortemex.android.lib.util.FastClickUtils;
import com.dortemex.android.lib.util.FileUtils;
import com.dortemex.android.lib.util.GlobalHandler;
import com.dortemex.android.lib.util.PreferenceUtil;
import com.dortemex.android.lib.util.ScreenUtils;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.manager.ThreadPoolManager;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.dispatch.listener.IDispatchNotResultCallback;
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;
import com.dortemex.android.platform.takephoto.util.PhotoUtil;
import com.dortemex.android.platform.upload.UploadConfig;
import com.dortemex.android.platform.upload.hepler.TuHuUpload;
import com.dortemex.android.platform.upload.model.UploadResultResponse;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Subclasses supply the layout, the title and the result intent through the three abstract
 * methods.
 */
public abstract class MotorcycleBaseTakePhotoActivity extends TuhuShopBaseActivity {

    /**
     * Remote URL of the untouched original photo; only the two-image upload sets it, and
     * restoreTakePhoto clears it.
     */
    protected String mOriginImageUrl;

    /**
     * Remote URL of the uploaded photo or video; a non-null value makes uploadImagesWithOrigin
     * skip re-sending the photo.
     */
    protected String mUploadedUrl;

    /**
     * Created lazily by showUploadLoading and set back to null on dismiss, so each upload gets a
     * fresh loading view.
     */
    private THLoadingTextProgress mUploadDialog;

    /**
     * Cover-frame URL of the uploaded video, joined from the upload response's host and frame
     * path.
     */
    protected String mVideoFirstImageUrl;

    /**
     * Target file of the current recording; each recording start makes a new timestamped .mp4
     * path.
     */
    protected String mVideoRecordingPath;

    /**
     * Video length in whole seconds from the upload response, truncated to an int.
     */
    protected int mVideoSeconds;

    /**
     * Request values that ARouter injection or initData fills from intent extras.
     */
    protected String mCheckId;

    protected String mRecId;

    protected String mCameraType;

    protected String mOptionName;

    /**
     * Raw JSON from the photoConfig extra, parsed into mPhotoConfigModel by parsePhotoConfig.
     */
    protected String mPhotoConfigStr;

    protected MotorcyclePhotoConfigModel mPhotoConfigModel;

    /**
     * Local copy of the raw captured bytes, written only while the origin-resource switch is on;
     * it is never compressed or watermarked.
     */
    private String mOriginPicPath;

    /**
     * Local path of the photo that is previewed and uploaded; the compressed file and then the
     * watermarked file replace it in turn.
     */
    private String mExceptionPicPath;

    /**
     * Set asynchronously from the remote switch queried in onCreate. It is read when saving and
     * when choosing the upload path, so a capture made before the answer arrives runs as if the
     * switch were off.
     */
    private boolean mIsOpenOriginResource = false;

    /**
     * Makes onRequestPermissionsResult act on the first result only.
     */
    private boolean isPermissionHandled = false;

    protected CameraView mCameraView;

    protected FrameLayout fl_replication_line_layout;

    protected View cl_take_layout;

    protected ImageView iv_take_photo;

    protected View iv_take_video;

    protected View qrl_take_video_layout;
    private THTextView tv_capture_duration;
    private THTextView tv_max_capture_duration;
    protected VideoRecordButton iv_stop_video;

    /**
     * Holds only the user's choice. The camera flash itself is switched to torch just before a
     * capture and back off after it.
     */
    protected boolean isFlashOn = false;
    protected ImageView iv_camera_flash_torch;

    protected View cl_preview_photo_layout;
    protected ImageView imv_preview;
    protected View ll_re_take_photo;
    protected View ll_submit_photo;

    protected THUploadView tuv_example_image;
    protected View fl_example_layout;
    protected View qrl_example_layout;
    protected THUploadView iv_image;

    protected THTextView tv_hint_content;

    /**
     * Sixteen coordinate values built by initData; their layout is described there.
     */
    protected List<Float> mDefaultFloatList;

    /**
     * Recording limits in seconds; photoConfig replaces either one when it gives a value above
     * zero.
     */
    protected int mMaxCaptureDuration = 300;
    protected int mMinCaptureDuration = 3;

    /**
     * Seconds elapsed in the current recording, advanced by scheduleTask and reset by
     * restoreTakeVideo.
     */
    protected int mCurrentCaptureDuration = 0;

    /**
     * True from the delayed start in onTakeVideo until handleTakenLocalVideo runs; onStop uses it
     * to decide whether to discard the recording.
     */
    private boolean mIsVideoRecording = false;

    /**
     * Carries only the one-second recording ticker, so clearing all of its callbacks stops the
     * ticker without touching other work.
     */
    protected final Handler mHandler = new Handler();

    /**
     * Read in initCamera and initView to pick photo or video controls, so a subclass must set it
     * before initView runs.
     */
    protected int mTakeType = TakeType.TAKE_IMAGE_TYPE;

    /**
     * False once the activity has stopped during a recording. A video result that arrives while it is false is
     * deleted and the recorder is reset instead of uploaded. restoreTakeVideo sets it back to
     * true.
     */
    private boolean mMannerStopVideo = true;

    /**
     * The latest task handed to the thread pool, kept so onDestroy can remove it if it has not
     * started.
     */
    protected Runnable mRunnable;

    /**
     * Page path reported to tracking for this screen.
     */
    @Override
    public String getTrackUrl(){
        return "/precheck/motorCycleCamera";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewLayoutId());

        // Fills the request fields and parses photoConfig before any view is built.
        initData();

        // The answer comes back through a callback that only updates the flag; nothing waits for
        // it.
        FunctionOpenQueryHelper.getInstance().queryFunctionState("car_check_origin_resource_switch", isOpen -> {
            mIsOpenOriginResource = isOpen;
        });

        initTitle();

        initView();

        bindListener();

        DeviceUtils.fitNavigationBarColor(this,R.color.dark_black);

        // Preference that picks worker-thread file deletion, defaulting to true; deleteFileSafely
        // and restoreTakePhoto read it.
        mChildThreadDelete = PreferenceUtil.getBoolean(this, "openChildDeleteFile", true);

        //摩托车-拍照打开
        onShowTrack("motor_precheck_camera_show", "cameraType: " + mCameraType + ", recId:" + mRecId);

    }

    /**
     * Layout passed to setContentView; it must contain every view id that initView and initCamera
     * look up.
     */
    abstract int getContentViewLayoutId();

    /**
     * Called after initData and before initView.
     */
    abstract void initTitle();

    /**
     * Each field is read from the intent only while it is empty, so values already set by ARouter
     * injection are kept.
     */
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            if (TextUtils.isEmpty(mRecId)) {
                mRecId = intent.getStringExtra("recId");
            }
            if (TextUtils.isEmpty(mCheckId)) {
                mCheckId = intent.getStringExtra("checkId");
            }
            if (TextUtils.isEmpty(mCameraType)) {
                mCameraType = intent.getStringExtra("cameraType");
            }
            if (TextUtils.isEmpty(mOptionName)) {
                mOptionName = intent.getStringExtra("optionName");
            }
            if (TextUtils.isEmpty(mPhotoConfigStr)) {
                mPhotoConfigStr = intent.getStringExtra("photoConfig");
            }
        }

        parsePhotoConfig();

        // Builds four segments as x1, y1, x2, y2 groups over an area as wide as the screen and 4/3
        // as tall. Two horizontal segments sit at one and two thirds of the height, and two
        // vertical ones at one and two thirds of the width. With a width of 1080 the height is
        // 1440, which gives horizontal segments at y 480 and 960 and vertical ones at x 360 and
        // 720.
        double widthBase = ScreenUtils.getScreenWidth(this);
        double heightBase = 4.0 * widthBase / 3.0;
        float floatWidthBase = (float) (widthBase / 3.0);
        float floatHeightBase = (float) (heightBase / 3.0);
        mDefaultFloatList = new ArrayList<>();
        mDefaultFloatList.add(0f);
        mDefaultFloatList.add(floatHeightBase);
        mDefaultFloatList.add((float) widthBase);
        mDefaultFloatList.add(floatHeightBase);
        mDefaultFloatList.add(0f);
        mDefaultFloatList.add(floatHeightBase * 2);
        mDefaultFloatList.add((float) widthBase);
        mDefaultFloatList.add(floatHeightBase * 2);
        mDefaultFloatList.add(floatWidthBase);
        mDefaultFloatList.add(0f);
        mDefaultFloatList.add(floatWidthBase);
        mDefaultFloatList.add((float) heightBase);
        mDefaultFloatList.add(floatWidthBase * 2);
        mDefaultFloatList.add(0f);
        mDefaultFloatList.add(floatWidthBase * 2);
        mDefaultFloatList.add((float) heightBase);
    }

    /**
     * Leaves the model null on empty or invalid JSON, and keeps each default duration unless the
     * config gives a value above zero. For example, videoMaxSeconds 60 with videoMinSeconds 0
     * yields a 60-second maximum and the default 3-second minimum.
     */
    private void parsePhotoConfig() {
        LogUtil.d("MotorcycleBaseTakePhotoActivity", "接收到的photoConfig字符串: " + mPhotoConfigStr );

        if (!TextUtils.isEmpty(mPhotoConfigStr)) {
            try {
                mPhotoConfigModel = JSON.parseObject(mPhotoConfigStr, MotorcyclePhotoConfigModel.class);
                if(null != mPhotoConfigModel){
                    if(mPhotoConfigModel.getVideoMaxSeconds() > 0){
                        mMaxCaptureDuration = mPhotoConfigModel.getVideoMaxSeconds();
                    }
                    if(mPhotoConfigModel.getVideoMinSeconds() > 0){
                        mMinCaptureDuration = mPhotoConfigModel.getVideoMinSeconds();
                    }
                    LogUtil.d("MotorcycleBaseTakePhotoActivity", "解析photoConfig成功，videoMaxSeconds=" + mPhotoConfigModel.getVideoMaxSeconds()
                            + ", videoMinSeconds=" + mPhotoConfigModel.getVideoMinSeconds());
                }
            } catch (Exception e) {
                LogUtil.e("MotorcycleBaseTakePhotoActivity", "解析photoConfig失败: " + e.getMessage());
                e.printStackTrace();
            }
        } else {
            LogUtil.e("MotorcycleBaseTakePhotoActivity", "photoConfig字符串为空");
        }
    }

    /**
     * Looks up every shared view and then sets up the camera, so the layout must contain all of
     * these ids.
     */
    protected void initView() {
        fl_replication_line_layout = findViewById(R.id.fl_replication_line_layout);
        cl_take_layout = findViewById(R.id.cl_take_layout);
        iv_take_photo = findViewById(R.id.iv_take_photo);
        qrl_take_video_layout = findViewById(R.id.qrl_take_video_layout);
        tv_capture_duration = findViewById(R.id.tv_capture_duration);
        tv_max_capture_duration = findViewById(R.id.tv_max_capture_duration);
        iv_take_video = findViewById(R.id.iv_take_video);
        iv_stop_video = findViewById(R.id.iv_stop_video);
        iv_camera_flash_torch = findViewById(R.id.iv_camera_flash_torch);
        cl_preview_photo_layout = findViewById(R.id.cl_preview_photo_layout);
        imv_preview = findViewById(R.id.imv_preview);
        ll_re_take_photo = findViewById(R.id.ll_re_take_photo);
        ll_submit_photo = findViewById(R.id.ll_submit_photo);
        tuv_example_image = findViewById(R.id.tuv_example_image);
        fl_example_layout = findViewById(R.id.fl_example_layout);
        qrl_example_layout = findViewById(R.id.qrl_example_layout);
        iv_image = findViewById(R.id.iv_image);
        tv_hint_content = findViewById(R.id.tv_hint_content);

        initCamera();
        // Hidden in video mode, matching the click handler, which toggles flash only for photos.
        if (mTakeType == TakeType.TAKE_VIDEO_TYPE) {
            iv_camera_flash_torch.setVisibility(View.GONE);
        } else {
            iv_camera_flash_torch.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the camera to the activity lifecycle and routes its picture and video results into the
     * save and upload flows.
     */
    private void initCamera() {
        mCameraView = findViewById(R.id.cv_camera);
        mCameraView.setLifecycleOwner(this);
        mCameraView.addCameraListener(new CameraListener() {
            @Override
            public void onCameraError(@NonNull CameraException exception) {
                super.onCameraError(exception);
            }

            @Override
            public void onPictureTaken(@NonNull PictureResult result) {
                super.onPictureTaken(result);
                // A picture snapshot that lands during a recording is dropped.
                if (mCameraView != null && mCameraView.isTakingVideo()) {
                    LogUtil.e("Captured while taking video.");
                    return;
                }
                if(null == result){
                    LogUtil.e("PictureResult is null");
                }
                // Turns off the torch that onTakePhoto switched on for this capture.
                if (isFlashOn) {
                    mCameraView.setFlash(Flash.OFF);
                }
                // Time from the delayed shutter task in onTakePhoto, which set mStartTime, to the
                // arrival of the bytes.
                mFetchDataGap = getCurrentTime() - mStartTime;
                savePicture(result.getData());

            }

            @Override
            public void onVideoTaken(@NonNull VideoResult result) {
                super.onVideoTaken(result);
                // Only a file with a path is passed on; otherwise the result is only logged.
                if (CheckNull.checkNotNull(result.getFile()) && CheckNull.checkNotNull(result.getFile().getAbsolutePath())) {
                    handleTakenLocalVideo(result.getFile().getAbsolutePath());
                } else {
                    LogUtil.e("onVideoTaken - result.getFile() or result.getFile().getAbsolutePath() is null");
                }
            }
        });

        // Video mode caps snapshots at 540 by 720 and the preview at 25 frames per second. Photo
        // mode passes zero for all three and shows only the shutter button.
        if (mTakeType == TakeType.TAKE_VIDEO_TYPE) {
            mCameraView.setSnapshotMaxWidth(540);
            mCameraView.setSnapshotMaxHeight(720);
            mCameraView.setPreviewFrameRate(25f);

            iv_take_photo.setVisibility(View.GONE);
            iv_take_video.setVisibility(View.VISIBLE);
        } else {
            mCameraView.setSnapshotMaxWidth(0);
            mCameraView.setSnapshotMaxHeight(0);
            mCameraView.setPreviewFrameRate(0F);

            iv_take_photo.setVisibility(View.VISIBLE);
            iv_take_video.setVisibility(View.GONE);
            qrl_take_video_layout.setVisibility(View.GONE);
        }
    }

    private boolean isSaving;

    /**
     * Writes the bytes off the UI thread to a new timestamped .jpg, after deleting any earlier
     * capture, then compresses it. With the origin switch on, the same bytes also go to a separate
     * _origin file.
     */
    private void savePicture(byte[] data) {
        if (data == null) {
            LogUtil.i("picture data is null");
            return;
        }
        isSaving = true;
        try {
            mRunnable= () -> {
                if (!TextUtils.isEmpty(mExceptionPicPath)) {
                    FileUtils.deleteFile(mExceptionPicPath);
                }
                mExceptionPicPath = FileUtils.generatePath(this, "other", String.valueOf(System.currentTimeMillis()), ".jpg");
                LogUtil.e(String.format("path = %s", mExceptionPicPath));
                BitmapUtil.createFileWithByte(data, mExceptionPicPath);

                if (mIsOpenOriginResource) {
                    mOriginPicPath = FileUtils.generatePath(this, "other", System.currentTimeMillis() + "_origin", ".jpg");
                    BitmapUtil.createFileWithByte(data, mOriginPicPath);
                    LogUtil.e(String.format("originPath = %s", mOriginPicPath));
                }

                compress(mExceptionPicPath);
            };
            // Only a failure to submit the task reaches the catch below; an exception thrown
            // inside the task on the pool thread does not.
            ThreadPoolManager.getInstance().execute(mRunnable);
        } catch (Exception e) {
            e.printStackTrace();

            ITrackUsabilityDispatch trackUsabilityDispatch = THServiceManager.get(ITrackUsabilityDispatch.class);
            if (trackUsabilityDispatch != null) {
                trackUsabilityDispatch.trackCodeError(e, "");
            }

            // Returns to the camera and clears local files and uploaded URLs.
            restoreTakePhoto();
        }
    }

    /**
     * Compresses in place, reading and writing the same path. A null result path sends the user
     * back to the camera; otherwise the preview is shown and the takePhoto timing is sent with its
     * handle gap.
     */
    private void compress(String originPath) {
        PicCompressUtil.compress(originPath, originPath, (success, path) -> {
            if (path != null) {
                mExceptionPicPath = path;
                showPreviewOrCamera(true);
                mHandleDataGap = getCurrentTime() - mStartTime;
                trackPhotoMonitor();
            } else {
                restoreTakePhoto();
            }
        });
    }

    /**
     * Entry point from the confirm button; it starts watermarking and uploading mExceptionPicPath.
     */
    protected void handleTakenLocalPhoto(String path) {
        addWatermarkAndUpload();
    }

    /**
     * Shows the loading view, then on a worker stamps the default watermark onto the photo,
     * passing the file name without .jpg and mRecId.
     */
    private void addWatermarkAndUpload() {
        if (TextUtils.isEmpty(mExceptionPicPath)) {
            LogUtil.e("异常图路径为空，无法添加水印");
            return;
        }

        showUploadLoading();
        mRunnable= () -> {
            File file = new File(mExceptionPicPath);
            PhotoUtil.getWateredPicUrl(
                    this,
                    mExceptionPicPath,
                    file.getName().replace(".jpg",""),
                    PhotoUtil.getDefaultWaterMsg(),
                    wateredPath -> {
                        // The unwatermarked file is deleted only when a different path came back,
                        // so a same-path result keeps its file.
                        if (!TextUtils.isEmpty(mExceptionPicPath) && !TextUtils.equals(mExceptionPicPath, wateredPath)) {
                            deleteFileSafely(mExceptionPicPath);
                        }
                        mExceptionPicPath = wateredPath;
                        LogUtil.i("异常图加水印完成，路径: " + mExceptionPicPath);

                        // The upload starts on the UI thread: both images when the origin switch
                        // is on, otherwise only the watermarked one.
                        runOnUiThread(() -> {
                            if (mIsOpenOriginResource) {
                                uploadImagesWithOrigin();
                            } else {
                                uploadImg(mExceptionPicPath, false);
                            }
                        });
                    },
                    true,
                    mRecId
            );
            // The task removes itself from the pool once getWateredPicUrl returns.
            ThreadPoolManager.getInstance().remove(mRunnable);
        };
        ThreadPoolManager.getInstance().execute(mRunnable);
    }

    /**
     * Ends the recording state and the ticker, then uploads the file. If the activity stopped
     * during the recording, it deletes the file and resets the video controls instead.
     */
    protected void handleTakenLocalVideo(String videoPath) {
        mIsVideoRecording = false;
        mMonitorType = "takeVideo";
        mHandler.removeCallbacksAndMessages(null);
        if (mMannerStopVideo) {
            uploadVideo(videoPath, false);
        } else {
            deleteFileSafely(mVideoRecordingPath);
            restoreTakeVideo();
        }
    }

    /**
     * Uploads one file; originFile false means the local copy is deleted after success. On
     * failure, the dialog's re-upload button calls this again with the same arguments.
     */
    protected final void uploadImg(String outfile, boolean originFile) {
        showUploadLoading();
        TuHuUpload.startNotRefreshToken(
                outfile,
                new TuHuUpload.TuHuUploadListener() {
                    @Override
                    public void Progress(long l, long l1) {
                        updateUploadProgress(l, l1);
                    }
                    @Override
                    public void success(UploadResultResponse uploadResultResponse) {
                        // Time since the confirm tap set mStartTime.
                        mUploadDataGap = getCurrentTime() - mStartTime;
                        mUploadedUrl = uploadResultResponse.getUrl();
                        if (!originFile) {
                            deleteFileSafely(outfile);
                        }
                        onShowTrack("motor_precheck_camera_image_upload_success", "异常项拍照-图片上传成功 " + "异常图：" +mUploadedUrl);
                        handleMediaUploadSuccessResult();
                    }
                    @Override
                    public void failed(String message) {
                        dismissUploadLoading();
                        onShowTrack("motor_precheck_camera_image_upload_fail", "异常项拍照-图片上传失败");
                        showUploadFailedDialog(() -> uploadImg(outfile, originFile));
                    }
                },
                UploadConfig.Type.IMG,
                null,
                true
        );
    }

    /**
     * Each image is sent only while its URL is still missing, so a retry after partial success
     * uploads just the other one. For example, if the first attempt returned only the photo URL,
     * the retry passes null for it and sends the original alone.
     */
    private void uploadImagesWithOrigin() {
        runOnUiThread(() -> {
            showUploadLoading();

            final String exceptionImagePath = CheckNull.checkNotNull(mUploadedUrl) ? null : mExceptionPicPath;
            final String originImagePath = CheckNull.checkNotNull(mOriginImageUrl) ? null : mOriginPicPath;

            LogUtil.i("uploadImagesWithOrigin - 需要上传异常图: " + (exceptionImagePath != null) + ", 需要上传原图: " + (originImagePath != null));

            TuHuUpload.uploadTwoImages(exceptionImagePath, originImagePath, UploadConfig.UploadBizType.shoporder, true, new TuHuUpload.MultipleUploadListener() {
                @Override
                public void onStart() {
                    LogUtil.i("开始上传图片");
                }
                @Override
                public void onProgress(long current, long total) {
                    updateUploadProgress(current, total);
                }
                @Override
                public void onSuccess(TuHuUpload.MultipleUploadResult result) {
                    runOnUiThread(() -> {
                        if(null == result){
                            handleFailUploadTwoPic("result上传结果为空");
                        }else{
                            mUploadDataGap = getCurrentTime() - mStartTime;
                            // firstImageUrl belongs to the photo and secondImageUrl to the
                            // original, matching the argument order of uploadTwoImages.
                            if(!TextUtils.isEmpty(result.firstImageUrl)){
                                mUploadedUrl = result.firstImageUrl;
                                if(CheckNull.checkNotNull(exceptionImagePath)){
                                    deleteFileSafely(exceptionImagePath);
                                }
                            }
                            // An original URL from an earlier attempt is kept.
                            if(null == mOriginImageUrl){
                                if(!TextUtils.isEmpty(result.secondImageUrl)){
                                    mOriginImageUrl = result.secondImageUrl;
                                    if(CheckNull.checkNotNull(originImagePath)){
                                        deleteFileSafely(originImagePath);
                                    }
                                }
                            }
                            LogUtil.i("异常图URL: " + mUploadedUrl);
                            LogUtil.i("原图URL: " + mOriginImageUrl);

                            // Both URLs are needed to finish; if either is missing, the failure
                            // dialog offers a retry.
                            if (CheckNull.checkNotNull(mUploadedUrl) && CheckNull.checkNotNull(mOriginImageUrl)) {
                                handleSuccessUploadTwoPic();
                            } else {
                                handleFailUploadTwoPic("部分上传成功，上传失败");
                            }
                        }
                    });
                }

                @Override
                public void onFailed(String error) {
                    runOnUiThread(() -> {
                        handleFailUploadTwoPic(error);
                    });
                }
            });
        });
    }

    private void handleSuccessUploadTwoPic() {
        onShowTrack("motor_precheck_camera_image_upload_success", "异常项拍照-图片上传成功 " + "原图：" + mOriginImageUrl + "， 异常图：" +mUploadedUrl);
        handleMediaUploadSuccessResult();
    }
    /**
     * A retry calls uploadImagesWithOrigin, which resends only what is still missing.
     */
    private void handleFailUploadTwoPic(String error) {
        isSaving = false;
        dismissUploadLoading();
        onShowTrack("motor_precheck_camera_image_upload_fail", "异常项拍照-图片上传失败：" + error);
        showUploadFailedDialog(() -> uploadImagesWithOrigin());
    }

    /**
     * Shared end of every successful upload: hide loading, send the monitor event and return the
     * result.
     */
    protected void handleMediaUploadSuccessResult() {
        dismissUploadLoading();
        trackPhotoMonitor();
        finishWithIntent();
    }

    /**
     * Restarts timing at the upload itself, so the video monitor event measures the upload from
     * this point.
     */
    protected final void uploadVideo(String outfile, boolean originFile) {
        mStartTime = getCurrentTime();
        resetDataGap();
        showUploadLoading();

        LogUtil.d("uploadVideo", "触发");

        TuHuUpload.startNotRefreshToken(
                outfile,
                new TuHuUpload.TuHuUploadListener() {
                    @Override
                    public void Progress(long current, long progress) {
                        LogUtil.e("Progress  current:" + current + ";total:" + progress);
                        updateUploadProgress(current, progress);
                    }

                    @Override
                    public void success(UploadResultResponse uploadResultResponse) {
                        mUploadDataGap = getCurrentTime() - mStartTime;
                        mUploadedUrl = uploadResultResponse.getUrl();
                        // The cover URL is set only when both host and frame are present; host
                        // "h/" with frame "f.jpg" becomes "h/f.jpg".
                        if (!TextUtils.isEmpty(uploadResultResponse.getDefaultHost()) && !TextUtils.isEmpty(uploadResultResponse.getFrame())) {
                            mVideoFirstImageUrl = uploadResultResponse.getDefaultHost() + uploadResultResponse.getFrame();
                        }
                        if (uploadResultResponse.getDuration() != null) {
                            mVideoSeconds = uploadResultResponse.getDuration().intValue();
                        }
                        if (!originFile) {
                            deleteFileSafely(outfile);
                        }
                        onShowTrack("motor_precheck_camera_video_upload_success", "异常项拍照-视频上传成功 " +mUploadedUrl);
                        handleMediaUploadSuccessResult();
                    }

                    @Override
                    public void failed(String message) {
                        dismissUploadLoading();
                        onShowTrack("motor_precheck_camera_video_upload_fail", "异常项拍照-视频上传失败");
                        showUploadFailedDialog(() -> uploadVideo(outfile, originFile));
                    }
                },
                UploadConfig.Type.VIDEO,
                true
        );
    }

    /**
     * Resets the recorder controls and the elapsed count to their idle state.
     */
    private void restoreTakeVideo() {
        mMannerStopVideo = true;
        iv_take_video.setVisibility(View.VISIBLE);
        iv_stop_video.setVisibility(View.GONE);
        iv_stop_video.setEnabled(true);
        iv_stop_video.stopProgressAnimation();
        iv_stop_video.resetProgress();
        mCurrentCaptureDuration = 0;
        tv_capture_duration.setText("00:00");
        tv_max_capture_duration.setText("");
        qrl_take_video_layout.setVisibility(View.GONE);
    }


    /**
     * Back and outside touches cannot close the dialog, so the user must pick a button. Retake
     * resets the screen for the current take type, and re-upload runs the given callback.
     */
    protected void showUploadFailedDialog(IDispatchNotResultCallback callback) {
        int theme_color = THColor.getInstance().getOrange500();
        String title = mTakeType == TakeType.TAKE_VIDEO_TYPE ? "视频上传失败" : "照片上传失败";
        String content = "可重新上传或拍摄";

        List<THDialogButtonModel> buttonList = new ArrayList<>();

        buttonList.add(new THDialogButtonModel("重新拍摄", (dialog, which) -> {
            dialog.dismiss();
            onClickTrack("upload_failed_retake", "上传失败-重新拍摄");
            if(mTakeType == TakeType.TAKE_VIDEO_TYPE){
                restoreTakeVideo();
            }else{
                restoreTakePhoto();
            }
        }));

        buttonList.add(new THDialogButtonModel("重新上传", (dialog, which) -> {
            dialog.dismiss();
            onClickTrack("upload_failed_reupload", "上传失败-重新上传");
            if(null != callback){
                callback.callback();
            }
        }));

        new THDialog()
                .setTitleText(title)
                .setIconText(getResources().getString(R.string.uikit_icon_mianxing_jinggao))
                .setIconColor(theme_color)
                .setTitleColor(theme_color)
                .setContentTextGravity(Gravity.CENTER)
                .setContentText(content)
                .setButtonList(buttonList)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .show(this);
        onShowTrack("upload_failed_dialog", "上传失败弹窗");
    }

    /**
     * Sends one event only when mStartTime is above zero. Which gaps are included depends on
     * mMonitorType, and any gap still at -1 from resetDataGap is left out. JSON errors are
     * swallowed.
     */
    protected final void trackPhotoMonitor() {
        if (mStartTime > 0L) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("startTime", mStartTime);
                if (TextUtils.equals(mMonitorType, "takeVideo")) {
                    if (mFetchDataGap >= 0L) {
                        jsonObject.put("fetchDataGap", mFetchDataGap);
                    }
                    if (mHandleDataGap >= 0L) {
                        jsonObject.put("handleDataGap", mHandleDataGap);
                    }
                    if (mUploadDataGap >= 0L) {
                        jsonObject.put("uploadDataGap", mUploadDataGap);
                    }
                    if (mTemporaryDataGap >= 0L) {
                        jsonObject.put("temporaryDataGap", mTemporaryDataGap);
                    }
                    if (mMaterialOCRGap >= 0L) {
                        jsonObject.put("materialOCRGap", mMaterialOCRGap);
                    }
                } else if (TextUtils.equals(mMonitorType, "takePhoto")) {
                    if (mFetchDataGap >= 0L) {
                        jsonObject.put("fetchDataGap", mFetchDataGap);
                    }
                    if (mHandleDataGap >= 0L) {
                        jsonObject.put("handleDataGap", mHandleDataGap);
                    }
                } else if (TextUtils.equals(mMonitorType, "confirmPhoto")) {
                    if (mUploadDataGap >= 0L) {
                        jsonObject.put("uploadDataGap", mUploadDataGap);
                    }
                }
                jsonObject.put("monitorType", mMonitorType);
                SensorBuryData.track("standard_check_monitor", jsonObject);
            } catch (Exception ignored) {
            }
        }
    }


    /**
     * Runs on the UI thread, so it can be called from upload callbacks. It deletes both local
     * images and clears both uploaded URLs, so the next confirm uploads both again.
     */
    protected final void restoreTakePhoto() {
        runOnUiThread(() -> {
            isSaving = false;
            dismissUploadLoading();
            showPreviewOrCamera(false);
            if (!TextUtils.isEmpty(mOriginPicPath)) {
                // With worker deletion the path is cleared in the callback after the delete;
                // otherwise it is cleared right away.
                if (mChildThreadDelete) {
                    FileUtils.deleteFileInWorkerThread(mOriginPicPath, isSuccess -> mOriginPicPath = null);
                } else {
                    FileUtils.deleteFile(mOriginPicPath);
                    mOriginPicPath = null;
                }
            }
            if (!TextUtils.isEmpty(mExceptionPicPath)) {
                if (mChildThreadDelete) {
                    FileUtils.deleteFileInWorkerThread(mExceptionPicPath, isSuccess -> mExceptionPicPath = null);
                } else {
                    FileUtils.deleteFile(mExceptionPicPath);
                    mExceptionPicPath = null;
                }
            }
            mOriginImageUrl = null;
            mUploadedUrl = null;
        });
    }


    /**
     * Reuses an open loading view and resets its progress to 0.
     */
    private void showUploadLoading() {
        runOnUiThread(() -> {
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
     * Turns bytes into a percentage before moving to the UI thread; 512 of 2048 gives 25, and
     * values above 100 are capped. A zero total or a closed dialog skips the update.
     */
    private void updateUploadProgress(long current, long total) {
        if (mUploadDialog != null && total > 0) {
            int progress = (int)(current * 100 / total);
            runOnUiThread(() -> {
                if (mUploadDialog != null) {
                    mUploadDialog.setText("上传中", Math.min(progress, 100));
                }
            });
        }
    }

    /**
     * Nulls the dialog so later progress calls are ignored and the next show creates a new one.
     */
    private void dismissUploadLoading() {
        runOnUiThread(() -> {
            if (mUploadDialog != null) {
                mUploadDialog.hideLoading();
                mUploadDialog = null;
            }
        });
    }

    /**
     * Removed from the thread pool in onDestroy.
     */
    protected Runnable mDeleteRunnable;
    /**
     * onCreate overwrites it from the openChildDeleteFile preference.
     */
    private boolean mChildThreadDelete = true;

    /**
     * Ignores empty paths; otherwise it deletes on a worker thread or right away, depending on
     * mChildThreadDelete, and clears no field.
     */
    @SuppressLint("DefaultLocale")
    private void deleteFileSafely(String path) {
        if (TextUtils.isEmpty(path)) return;
        if (mChildThreadDelete) {
            FileUtils.deleteFileInWorkerThread(path, null);
        } else {
            FileUtils.deleteFile(path);
        }
    }

    /**
     * Deletes both local photo files but leaves their path fields set.
     */
    protected void deleteLocalPhotosIfExists() {
        deleteFileSafely(mExceptionPicPath);
        deleteFileSafely(mOriginPicPath);
    }

    /**
     * Each listener reports the click to the analytics helper as its last step.
     */
    protected void bindListener() {
        iv_take_photo.setOnClickListener(v -> {
            // A rapid second tap is ignored, but the click is still reported.
            if (FastClickUtils.isFastDoubleClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            onClickTrack("motor_precheck_camera_take_photo", "拍照");
            onTakePhoto(v);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        if (null != iv_take_video) {
            iv_take_video.setOnClickListener(v -> {
                onClickTrack("motor_precheck_camera_record_video", "开始拍摄视频");
                // Taps during a recording do nothing except tracking.
                if (!getVideoRecording()) {
                    onTakeVideo(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        if (null != iv_stop_video) {
            iv_stop_video.setOnClickListener(v -> {
                onClickTrack("motor_precheck_camera_record_video", "停止拍摄视频");
                // Acts only while a video is recording and no picture is being taken. Below
                // mMinCaptureDuration seconds a toast asks for more; otherwise the button is
                // disabled so it cannot stop twice, and the ticker is cleared. The video then
                // arrives through onVideoTaken.
                if (mCameraView != null && !mCameraView.isTakingPicture() && mCameraView.isTakingVideo()) {
                    if (mCurrentCaptureDuration < mMinCaptureDuration) {
                        THToastUtil.getInstance().showTHToast(this, "视频至少拍摄" + mMinCaptureDuration + "秒");
                    } else {
                        iv_stop_video.setEnabled(false);
                        iv_stop_video.stopProgressAnimation();
                        mCameraView.stopVideo();
                        mHandler.removeCallbacksAndMessages(null);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        iv_camera_flash_torch.setOnClickListener(v -> {
            onClickTrack("click_flash", "闪光灯");
            // Flash toggling works only in photo mode.
            if (mTakeType == TakeType.TAKE_IMAGE_TYPE) {
                onFlashOperate();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        ll_re_take_photo.setOnClickListener(v -> {
            onClickTrack("retake", "重拍");
            restoreTakePhoto();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        ll_submit_photo.setOnClickListener(v -> {
            onClickTrack("confirm_photo", "确认照片");
            // Starts a fresh confirmPhoto timing, so the event after upload reports only the
            // upload gap.
            mMonitorType="confirmPhoto";
            mStartTime = getCurrentTime();
            resetDataGap();
            handleTakenLocalPhoto(mExceptionPicPath);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Durations in milliseconds measured from mStartTime; -1 marks one that has not been measured
     * in the current flow.
     */
    protected long mHandleDataGap;
    protected long mStartTime;
    protected long mFetchDataGap;
    protected long mUploadDataGap;
    protected long mTemporaryDataGap;
    protected long mMaterialOCRGap;
    protected String mMonitorType;

    /**
     * Acts only with a GL surface preview and no picture in progress. With flash chosen, the torch
     * is lit and the snapshot waits 500 ms; otherwise it is posted with no delay. Timing starts
     * when the delayed task runs.
     */
    public void onTakePhoto(View view) {
        if (mCameraView != null && !mCameraView.isTakingPicture() && mCameraView.getPreview() == Preview.GL_SURFACE) {
            int delay = 0;
            if (isFlashOn) {
                delay = 500;
                mCameraView.setFlash(Flash.TORCH);
            }
            GlobalHandler.getHandler().postDelayed(() -> {
                mStartTime = getCurrentTime();
                resetDataGap();
                mMonitorType="takePhoto";
                mCameraView.takePictureSnapshot();
            }, delay);
        }
    }

    /**
     * Marks these gaps as unmeasured, so trackPhotoMonitor omits them until they are set.
     */
    protected final void resetDataGap() {
        mFetchDataGap = -1L;
        mUploadDataGap = -1L;
        mTemporaryDataGap = -1L;
        mMaterialOCRGap = -1;
    }

    /**
     * Sets the camera's own duration cap from mMaxCaptureDuration in milliseconds, so 300 seconds
     * becomes 300000. It picks a new file path and, after the optional 500 ms torch delay, starts
     * a snapshot recording and the recording UI.
     */
    public void onTakeVideo(View view) {
        if (mCameraView != null && !mCameraView.isTakingVideo() && mCameraView.getPreview() == Preview.GL_SURFACE) {
            int delay = 0;
            if (isFlashOn) {
                delay = 500;
                mCameraView.setFlash(Flash.TORCH);
            }
            mCameraView.setVideoMaxDuration(mMaxCaptureDuration * 1000);
            mVideoRecordingPath = FileUtils.generatePath(this, "other", String.valueOf(System.currentTimeMillis()), ".mp4");
            GlobalHandler.getHandler().postDelayed(() -> {
                mMonitorType="takeVideo";
                mIsVideoRecording = true;
                mCameraView.takeVideoSnapshot(new File(mVideoRecordingPath));
                updateTakingVideoView();
            }, delay);
        }
    }

    /**
     * Zero or a negative value falls back to 120 seconds.
     */
    public final void setMaxCaptureDuration(int duration) {
        mMaxCaptureDuration = duration <= 0 ? 120 : duration;
    }

    protected void updateTakingVideoView() {
        scheduleTask();
        iv_take_video.setVisibility(View.GONE);
        iv_stop_video.setVisibility(View.VISIBLE);
        // The progress ring runs for the full maximum in milliseconds, the same cap given to the
        // camera.
        iv_stop_video.startProgressAnimation(mMaxCaptureDuration * 1000L);
        tv_max_capture_duration.setText("(最多" + showMaxMinutesOrSecondsText() + ")");
        qrl_take_video_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Adds one second per tick and reschedules until the count reaches mMaxCaptureDuration. With
     * the default of 300, the 300th tick sets the label to 05:00 and schedules nothing more.
     */
    protected void scheduleTask() {
        mHandler.postDelayed(() -> {
            mCurrentCaptureDuration += 1;
            if (mCurrentCaptureDuration < mMaxCaptureDuration) {
                scheduleTask();
            }
            updateCaptureDurationView();
        }, TimeUnit.SECONDS.toMillis(1L));
    }

    /**
     * Shows mm:ss, so 75 seconds give 01:15; minutes are not capped at 59.
     */
    @SuppressLint("DefaultLocale")
    protected void updateCaptureDurationView() {
        if (mCurrentCaptureDuration < 60) {
            tv_capture_duration.setText(String.format("%02d:%02d", 0, mCurrentCaptureDuration));
            return;
        }
        int minutes = mCurrentCaptureDuration / 60;
        int seconds = mCurrentCaptureDuration % 60;
        tv_capture_duration.setText(String.format("%02d:%02d", minutes, seconds));
    }

    protected boolean getVideoRecording() {
        return mIsVideoRecording;
    }

    /**
     * Leaving the screen during a recording marks the video for discard when its result arrives.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mIsVideoRecording) {
            mMannerStopVideo = false;
        }
    }


    /**
     * Formats the cap in second and minute units: 45 stays in seconds, 90 becomes 1 minute 30
     * seconds, and 300 becomes 5 minutes with no seconds part.
     */
    @SuppressLint("DefaultLocale")
    @SuppressWarnings("IntegerDivisionInFloatingPointContext")
    protected final String showMaxMinutesOrSecondsText() {
        if (mMaxCaptureDuration < 60) {
            return mMaxCaptureDuration + "秒";
        }

        int minutes = mMaxCaptureDuration / 60;
        int seconds = mMaxCaptureDuration % 60;
        if (seconds != 0) {
            return minutes + "分钟" + seconds + "秒";
        }

        return minutes + "分钟";
    }

    /**
     * With the front camera it shows a toast and leaves the state unchanged. Otherwise the flash
     * is set off and only the flag and icon flip; the torch is applied at capture time.
     */
    protected void onFlashOperate() {
        if (null != mCameraView) {
            if(mCameraView.getFacing() == Facing.FRONT){
                LogUtil.e("前置摄像头，不支持闪光灯设置");
                THToastUtil.getInstance().showTHToast(this, "前置摄像头，不支持闪光灯设置");
                return;
            }

            mCameraView.setFlash(Flash.OFF);
            updateFlashView(!isFlashOn);
            isFlashOn = !isFlashOn;
        }
    }

    /**
     * Changes the icon only in photo mode.
     */
    protected void updateFlashView(boolean isFlashOn) {
        if (mTakeType == TakeType.TAKE_IMAGE_TYPE) {
            if (isFlashOn) {
                if(null != iv_camera_flash_torch){
                    iv_camera_flash_torch.setImageResource(R.drawable.icon_camera_solid_flash_on);
                }
            } else {
                if(null != iv_camera_flash_torch){
                    iv_camera_flash_torch.setImageResource(R.drawable.icon_camera_solid_flash_off);
                }
            }
        }
    }

    /**
     * Stops a running recording and removes pending pool tasks and the loading view; the camera
     * itself follows the lifecycle set in initCamera.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCameraView != null && mCameraView.isTakingVideo()) {
            mCameraView.stopVideo();
        }
        ThreadPoolManager.getInstance().remove(mRunnable);
        mRunnable=null;
        ThreadPoolManager.getInstance().remove(mDeleteRunnable);
        mDeleteRunnable=null;
        if (mUploadDialog != null) {
            mUploadDialog.hideLoading();
            mUploadDialog = null;
        }
    }

    /**
     * May return null, in which case an empty intent is sent.
     */
    abstract Intent getFinishIntentData();

    /**
     * Reports RESULT_OK, including when reached from permissionDenied.
     */
    void finishWithIntent() {
        Intent resultIntent = getFinishIntentData();
        if (resultIntent == null) {
            resultIntent = new Intent();
        }
        setResult(Activity.RESULT_OK, resultIntent);
        onShowTrack("motor_precheck_camera_finish", "相机页关闭");
        finish();
    }

    /**
     * Swaps between the capture controls and the preview; the preview loads mExceptionPicPath as
     * it stands when the UI task runs.
     */
    private void showPreviewOrCamera(boolean isShowPreview) {
        runOnUiThread(() -> {
            if (isShowPreview) {
                cl_take_layout.setVisibility(View.GONE);
                cl_preview_photo_layout.setVisibility(View.VISIBLE);
                ImageLoader.getInstance(this).url(mExceptionPicPath).placeHolder(0).into(imv_preview);
            } else {
                cl_take_layout.setVisibility(View.VISIBLE);
                cl_preview_photo_layout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Turns off CameraView's own permission requests and forwards only the first result; later
     * results are ignored.
     */
    @SuppressWarnings("MissingPermission")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (!isPermissionHandled) {
            mCameraView.setRequestPermissions(false);
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            isPermissionHandled = true;
        }
    }

    /**
     * A denied permission closes the screen through finishWithIntent.
     */
    @Override
    protected void permissionDenied(int requestCode, @NonNull String[] permission) {
        super.permissionDenied(requestCode, permission);
        finishWithIntent();
    }

    /**
     * Wall-clock milliseconds used for every timing gap.
     */
    protected final long getCurrentTime() {
        return System.currentTimeMillis();
    }
}
