/*
 * Base camera screen that captures a photo, lets the user review it, then saves, uploads and
 * returns it to the caller. A CameraView snapshot is written to a timestamped file on a pool
 * thread and the path is handed to the subclass's handleImageAndPreview. showPreviewOrCamera(true,
 * path) switches to the review layout and records mPath, which the use-photo button later saves
 * through CameraUtil, uploads, optionally runs through the IoT smart check, and finishes with
 * RESULT_OK. The isSaving flag is shared by the review, upload and retake paths to block a second
 * submission while one is running.
 */
package com.dortemex.android.business.web.photo;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Preview;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity;
import com.dortemex.android.business.web.main.h5.R;
import com.dortemex.android.business.web.photo.inter.ISmartCheckResultCallBack;
import com.dortemex.android.lib.permission.onresult.PermissionRequestHelper;
import com.dortemex.android.lib.permission.onresult.inter.IPermissionCallBack;
import com.dortemex.android.lib.photoview.PhotoView;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.util.BitmapUtil;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.FastClickUtils;
import com.dortemex.android.lib.util.FileUtils;
import com.dortemex.android.lib.util.GlobalHandler;
import com.dortemex.android.lib.util.SoundUtils;
import com.dortemex.android.lib.util.ToastUtil;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.manager.ThreadPoolManager;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch;
import com.dortemex.android.platform.takephoto.camera.CameraUtil;
import com.dortemex.android.platform.takephoto.camera.ISaveImageCallback;
import com.dortemex.android.platform.upload.UploadConfig;
import com.dortemex.android.platform.upload.hepler.TuHuUpload;
import com.dortemex.android.platform.upload.model.UploadResultResponse;

public abstract class StoreHeadPictureTakeActivity extends TuhuShopBaseActivity {

    private ImageView iv_flash_lamp, iv_camera_flash;

    /**
     * true ：开启闪光灯 <br/>
     * false ：关闭闪光灯 <br/>
     */
    private boolean isFlashOn = false;

    private CameraView mCameraView;

    private View cl_take_photo_layout, cl_view_photo_layout, view_react_bg;

    /**
     * Set when use-photo starts and cleared on save failure, on upload success or failure, or when
     * returning to the camera layout; while it is true, further use-photo taps are ignored.
     */
    private boolean isSaving;

    private PhotoView photoView;

    /**
     * Path of the photo under review, set only by showPreviewOrCamera when it gets a non-empty
     * path, and read by the use-photo handler for both saving and uploading.
     */
    private String mPath;

    /**
     * 当前拍摄照片是否带物联网标记信息
     */
    protected boolean mIsWithIoT;

    /**
     * Comes from the "title" extra and is shown in the title bar; it stays null when the intent
     * has no extras at all.
     */
    protected String mTitle;

    /**
     * 标记是否为私有上传
     */
    protected boolean mIsPrivateUpload;

    /**
     * Passed unchanged as the directory argument of the upload call.
     */
    protected String mDirPath;

    /**
     * 音效player
     */
    private SoundUtils soundUtils;

    /**
     * Kept in a field so that the task can remove itself from the pool when done and onDestroy can
     * remove it if it is still pending.
     */
    private Runnable mRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById, and initData must run first because
        // initTitle reads mTitle and initView reads mIsWithIoT.
        setContentView(getLayoutId());
        initData();
        initTitle();
        initView();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mIsWithIoT = bundle.getBoolean("withIoT", false);
            mTitle = bundle.getString("title", "");
            mIsPrivateUpload = bundle.getBoolean("is_private_upload", false);
            mDirPath = bundle.getString("dir_path", "");
        }
        // The hint sound is only set up and played for IoT-tagged photos, so soundUtils stays null
        // otherwise.
        if (mIsWithIoT) {
            initSoundUtilsAndPlay();
        }
    }

    protected void initView() {
        View group_photo_hint = findViewById(R.id.group_take_photo_hint);
        View qfl_view_photo_text_hint = findViewById(R.id.qfl_view_photo_text_hint);
        if (mIsWithIoT) {
            group_photo_hint.setVisibility(View.VISIBLE);
            qfl_view_photo_text_hint.setVisibility(View.VISIBLE);
        } else {
            group_photo_hint.setVisibility(View.GONE);
            qfl_view_photo_text_hint.setVisibility(View.GONE);
        }
        mCameraView = findViewById(R.id.cv_camera);
        // Binding to the activity lifecycle lets CameraView open and close the camera with the
        // activity's resume and pause.
        mCameraView.setLifecycleOwner(this);
        mCameraView.addCameraListener(new CameraListener() {
            @Override
            public void onCameraError(CameraException exception) {
                super.onCameraError(exception);
            }

            @Override
            public void onPictureTaken(PictureResult result) {
                super.onPictureTaken(result);
                if (mCameraView.isTakingVideo()) {
                    LogUtil.e("Captured while taking video.");
                    return;
                }
                if (result == null) {
                    LogUtil.e("PictureResult is null");
                    return;
                }
                // 若闪光灯开启，拍照之后置为关闭
                if (isFlashOn) {
                    // onTakePhoto lights the torch to act as a flash, so it is turned off here;
                    // isFlashOn stays true, so the next shot uses the torch again.
                    mCameraView.setFlash(Flash.OFF);
                }
                savePicture(result.getData());
            }
        });

        iv_flash_lamp = findViewById(R.id.iv_flash_lamp);
        iv_camera_flash = findViewById(R.id.iv_camera_flash);
        ImageView iv_take_photo = findViewById(R.id.iv_take_photo);

        // Cancelling the permission prompt closes the screen; granting it reaches
        // permissionAllowed, which opens the camera if it is not yet open.
        PermissionRequestHelper.requestCameraStorage(this, new IPermissionCallBack() {
            @Override
            public void onHasPermission() {
            }

            @Override
            public void onUserCancelPermission(String... permission) {
                finish();
            }

        });

        findViewById(R.id.fl_flash_lamp).setOnClickListener(this::onFlashTouch);
        findViewById(R.id.fl_camera_flash).setOnClickListener(this::onFlashClick);
        iv_take_photo.setOnClickListener(v -> {
            // Rapid repeat taps are dropped, but the click is still reported to the tracker on
            // both branches.
            if (FastClickUtils.isFastDoubleClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            onTakePhoto(v);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        cl_take_photo_layout = findViewById(R.id.cl_take_photo_layout);
        cl_view_photo_layout = findViewById(R.id.cl_view_photo_layout);

        findViewById(R.id.tv_retake_photo).setOnClickListener(v -> {
            // Going back to the camera layout also clears isSaving, so a fresh photo can be
            // submitted.
            showPreviewOrCamera(false, null);
            onClickTrack("retake_photo", "重拍");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        findViewById(R.id.tv_use_photo).setOnClickListener(v -> {
            if (isSaving) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // The flag is set before the delayed save is posted, so taps during the 200 ms wait
            // and during the upload are ignored.
            isSaving = true;
            loading(false);
            // view_react_bg is made transparent for the save and restored to its drawable on save
            // failure or when the upload ends.
            view_react_bg.setBackgroundColor(ContextCompat.getColor(StoreHeadPictureTakeActivity.this, R.color.transparent));
            // The save runs 200 ms later on the global handler, after this click handler has
            // returned.
            GlobalHandler.getHandler().postDelayed(() -> {
                CameraUtil.saveImage(StoreHeadPictureTakeActivity.this, mPath, view_react_bg, new ISaveImageCallback() {
                    @Override
                    public void saveImageResult(boolean saveSuccess) {
                        if (saveSuccess) {
                            // On success isSaving stays true and loading stays visible until the
                            // upload callback clears them.
                            uploadImg(mPath);
                        } else {
                            view_react_bg.setBackgroundResource(R.drawable.business_web_review_photo_rect_bg);
                            showToast("保存图片失败");
                            isSaving = false;
                            dismissLoading();
                        }
                    }
                });
            }, 200);

            onClickTrack("use_photo", "使用照片");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        view_react_bg = findViewById(R.id.view_react_bg);
        photoView = findViewById(R.id.photo_view_image);
    }

    private void initTitle() {
        // 返回按钮
        findViewById(R.id.tv_back_text).setOnClickListener((v) -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // 标题展示
        ((THTextView) findViewById(R.id.tv_title_text)).setText(mTitle);
    }

    /**
     * Toggles the continuous torch, which the back camera supports but the front one does not.
     * Turning the torch on also clears flash mode, so the two are exclusive. For example, with
     * flash mode on, getFlash is OFF, so this sets TORCH, sets isFlashOn to false, and calls
     * updateFlashView(false, true): the flash icon shows off and the lamp icon shows on. Turning
     * the torch off leaves isFlashOn as it is.
     */
    public void onFlashTouch(View view) {
        if (mCameraView != null) {
            if (mCameraView.getFacing() == Facing.FRONT) {
                LogUtil.e("前置摄像头，不支持闪光灯设置");
                ToastUtil.getInstance().showShort(this, "前置摄像头，不支持手电筒设置");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            boolean isTorchOn = mCameraView.getFlash() == Flash.TORCH;
            mCameraView.setFlash(isTorchOn ? Flash.OFF : Flash.TORCH);
            if (!isTorchOn) {
                isFlashOn = false;
            }
            updateFlashView(false, !isTorchOn);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Flash mode is only a flag read by onTakePhoto; the camera itself is set to OFF here, which
     * also puts out a lit torch. The icons are updated from the flag's new value before it is
     * flipped, and the lamp icon always ends up off.
     */
    public void onFlashClick(View view) {
        if (mCameraView != null) {
            if (mCameraView.getFacing() == Facing.FRONT) {
                LogUtil.e("前置摄像头，不支持闪光灯设置");
                ToastUtil.getInstance().showShort(this, "前置摄像头，不支持闪光灯设置");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            mCameraView.setFlash(Flash.OFF);
            updateFlashView(!isFlashOn, false);
            isFlashOn = !isFlashOn;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Switches between the front and back cameras and resets the light to OFF with both icons in
     * their off state; isFlashOn is not changed here.
     */
    public void onChangeFace(View view) {
        if (mCameraView != null) {
            mCameraView.setFlash(Flash.OFF);
            mCameraView.setFacing(mCameraView.getFacing() == Facing.BACK ? Facing.FRONT : Facing.BACK);
            updateFlashView(false, false);
        }
    }

    /**
     * isOn picks the flash icon and touch picks the lamp icon. When touch is true, the flash icon
     * is forced off afterwards, so (true, true) shows the flash icon off and the lamp icon on.
     */
    private void updateFlashView(boolean isOn, boolean touch) {
        if (isOn) {
            if (iv_camera_flash != null) {
                iv_camera_flash.setImageDrawable(getResources().getDrawable(R.drawable.business_web_camera_flash_on));
            }
            if (iv_flash_lamp != null) {
                iv_flash_lamp.setImageDrawable(getDrawable(R.drawable.business_web_flash_lamp_off));
            }
        } else {
            if (iv_camera_flash != null) {
                iv_camera_flash.setImageDrawable(getResources().getDrawable(R.drawable.business_web_camera_flash_off));
            }
        }
        if (touch) {
            if (iv_flash_lamp != null) {
                iv_flash_lamp.setImageDrawable(getDrawable(R.drawable.business_web_flash_lamp_on));
            }
            if (iv_camera_flash != null) {
                iv_camera_flash.setImageDrawable(getResources().getDrawable(R.drawable.business_web_camera_flash_off));
            }
        } else {
            if (iv_flash_lamp != null) {
                iv_flash_lamp.setImageDrawable(getDrawable(R.drawable.business_web_flash_lamp_off));
            }
        }
    }

    public void onTakePhoto(View view) {
        // takePictureSnapshot in CameraView needs the GL_SURFACE preview, and a capture already in
        // progress is not started twice.
        if (mCameraView != null && !mCameraView.isTakingPicture() && mCameraView.getPreview() == Preview.GL_SURFACE) {
            int time = 0;
            if (isFlashOn) {
                mCameraView.setFlash(Flash.TORCH);
                // When flash mode is on, the torch is lit 500 ms before the snapshot so the scene
                // is lit; otherwise the snapshot is posted with no delay.
                time = 500;
            }
            GlobalHandler.getHandler().postDelayed(() -> mCameraView.takePictureSnapshot(), time);
        }
    }

    /**
     * Uploads the saved local file. On success the local copy is deleted and the flow either
     * finishes or goes through the IoT check. On failure the file is kept, a toast shows the
     * message, and the screen stays on the review layout so the user can try again.
     */
    private void uploadImg(final String cropFileName) {
        TuHuUpload.startNotRefreshToken(cropFileName, new TuHuUpload.TuHuUploadListener() {
            @Override
            public void success(UploadResultResponse uploadResultResponse) {
                isSaving = false;
                dismissLoading();
                FileUtils.deleteFileInWorkerThread(cropFileName, null);
                String url = uploadResultResponse.getUrl();
                view_react_bg.setBackgroundResource(R.drawable.business_web_review_photo_rect_bg);
                if (mIsWithIoT) {
                    doIoTSmartCheck(url, uploadResultResponse);
                } else {
                    finishWithIntentData(url, uploadResultResponse, null);
                }
            }

            @Override
            public void failed(String msg) {
                isSaving = false;
                view_react_bg.setBackgroundResource(R.drawable.business_web_review_photo_rect_bg);
                showToast(msg);
                dismissLoading();
            }

            @Override
            public void Progress(long progress, long total) {
            }
        }, mIsPrivateUpload ? UploadConfig.Type.PRIVATE : UploadConfig.Type.IMG, null, mDirPath, false);
    }

    private void doIoTSmartCheck(String url, UploadResultResponse uploadResultResponse) {
        // A retake choice returns to the camera layout. Any other outcome finishes with the
        // check's detail message, and the track event is recorded only when the user continued
        // from the below-standard dialog.
        IotSmartCheckHelper.getInstance().smartCheck(this, url, null, new ISmartCheckResultCallBack() {
            @Override
            public void smartResult(boolean result, boolean reTake, boolean fromBelowStandardDialog, String detailMsg) {
                if (reTake) {
                    onClickTrack("dialog_retake_photo", "重拍");
                    showPreviewOrCamera(false, null);
                } else {
                    if (fromBelowStandardDialog) {
                        onClickTrack("dialog_continue_use_photo", "继续使用");
                    }
                    finishWithIntentData(url, uploadResultResponse, detailMsg);
                }
            }
        });
    }

    /**
     * Returns the upload result to the caller. host, path and fileType "jpg" are added only when a
     * response exists, and checkResult only when CheckNull accepts detailMsg, so non-IoT results
     * carry no checkResult.
     */
    private void finishWithIntentData(String url, UploadResultResponse uploadResultResponse, String detailMsg) {
        Intent intent = new Intent();
        intent.putExtra("url", url);
        if (uploadResultResponse != null) {
            intent.putExtra("host", uploadResultResponse.getDefaultHost());
            intent.putExtra("path", uploadResultResponse.getPath());
            intent.putExtra("fileType", "jpg");
        }
        if (CheckNull.checkNotNull(detailMsg)) {
            intent.putExtra("checkResult", detailMsg);
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * With isPreview true, a non-empty path replaces mPath and the image shown, while an empty
     * path keeps the previous photo. With false, the screen goes back to the camera layout and
     * isSaving is released.
     */
    protected final void showPreviewOrCamera(boolean isPreview, String path) {
        if (isPreview) {
            if (CheckNull.checkNotNull(path)) {
                mPath = path;
                photoView.setImageURI(Uri.parse(path));
            }
            cl_view_photo_layout.setVisibility(View.VISIBLE);
            cl_take_photo_layout.setVisibility(View.GONE);
        } else {
            cl_view_photo_layout.setVisibility(View.GONE);
            cl_take_photo_layout.setVisibility(View.VISIBLE);
            isSaving = false;
        }
    }

    /**
     * The file is named from the current millisecond time under the "order" directory. Writing the
     * bytes and calling handleImageAndPreview both happen inside the pool task, so the subclass
     * hook runs off the calling thread.
     */
    private void savePicture(byte[] data) {
        if (data == null) {
            LogUtil.i("picture data is null");
            return;
        }
        try {
            mRunnable = () -> {
                String path = FileUtils.generatePath(this, "order", System.currentTimeMillis() + "", ".jpg");
                LogUtil.e(String.format("path = %s", path));
                BitmapUtil.createFileWithByte(data, path);
                handleImageAndPreview(path);
                // The task removes itself from the pool once it has finished.
                ThreadPoolManager.getInstance().remove(mRunnable);
            };
            ThreadPoolManager.getInstance().execute(mRunnable);
        } catch (Exception e) {
            e.printStackTrace();
            if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
            }
        }
    }

    /**
     * The layout must contain every view id looked up in initTitle and initView.
     */
    protected abstract int getLayoutId();

    /**
     * Receives the path of the freshly written file; calling showPreviewOrCamera(true, path) from
     * here is what makes the photo reviewable and sets mPath.
     */
    protected abstract void handleImageAndPreview(String path);

    @Override
    protected void permissionAllowed(int requestCode, String[] permission) {
        // The camera is opened here only if CameraView has not opened it already.
        super.permissionAllowed(requestCode, permission);
        if (mCameraView != null && !mCameraView.isOpened()) {
            mCameraView.open();
        }
    }

    @Override
    protected void permissionDenied(int requestCode, String[] permission) {
        super.permissionDenied(requestCode, permission);
        // Only a denial for request code 4 shows the toast and closes the screen; other denials
        // are left to the base class.
        if (requestCode == 4) {
            showToast("相机权限未开启，不能使用此功能");
            finishTransparent();
        }
    }

    /**
     * 初始化音效并播放音效
     */
    protected final void initSoundUtilsAndPlay() {
        // Uses the music stream, so the volume keys handled in onKeyDown change this player's
        // volume.
        soundUtils = new SoundUtils(getApplicationContext(), AudioManager.STREAM_MUSIC);
        playRawSound();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen. The hardware focus and camera keys are consumed so they cannot
        // trigger a capture. Volume keys go to the sound player and are consumed even when there
        // is no player, so they never change the system volume here.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
            case KeyEvent.KEYCODE_FOCUS:
            case KeyEvent.KEYCODE_CAMERA:
                /*
                 * 禁掉相机键硬件拍摄按钮
                 * */
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (soundUtils != null) {
                    soundUtils.volumnDown();
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (soundUtils != null) {
                    soundUtils.volumnUp();
                }
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The sound player is released before the base teardown, and any still-pending write task
        // is then removed from the pool and dropped.
        if (soundUtils != null) {
            soundUtils.release();
        }
        super.onDestroy();
        ThreadPoolManager.getInstance().remove(mRunnable);
        mRunnable = null;
    }

    /**
     * 播放音效
     */
    private void playRawSound() {
        // Plays only when the player exists, which means only for IoT photos, and only if the
        // subclass allows it.
        if (soundUtils != null && shouldPlayRawSound()) {
            soundUtils.playRawSound(getRawSoundId());
        }
    }

    /**
     * Raw resource id of the hint sound, used only when shouldPlayRawSound returns true.
     */
    protected abstract int getRawSoundId();

    /** Whether this kind of photo has a hint sound to play. */
    protected boolean shouldPlayRawSound() {
        return true;
    }

}
