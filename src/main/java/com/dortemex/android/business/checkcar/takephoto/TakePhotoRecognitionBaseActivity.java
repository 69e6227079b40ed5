/*
 * Provides the shared capture flow for photo-recognition pages: subclasses supply the layout,
 * title, hint and recognition step, while this class drives the camera, flash, saving, compression
 * and upload. A tap on the shutter takes a preview snapshot, and the picture bytes are written to
 * a JPEG on a pool thread. The file is then compressed in place, shown as a preview and uploaded,
 * and the uploaded URL is handed to doPhotoRecognition. A failure along the way calls
 * restoreTakePhoto, which hides the loading state and switches back to the live camera. isSaving
 * marks the span from saving until the camera is shown again, and isFlashOn only records the
 * user's choice until the next shot.
 */
package com.dortemex.android.business.checkcar.takephoto;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Preview;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.router.RouterHelper;
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.lib.imageloader.ImageLoader;
import com.dortemex.android.lib.permission.onresult.PermissionRequestHelper;
import com.dortemex.android.lib.permission.onresult.inter.IPermissionCallBack;
import com.dortemex.android.lib.picture.compress.PicCompressUtil;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.util.BitmapUtil;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.DensityUtils;
import com.dortemex.android.lib.util.DeviceUtils;
import com.dortemex.android.lib.util.FastClickUtils;
import com.dortemex.android.lib.util.FileUtils;
import com.dortemex.android.lib.util.GlobalHandler;
import com.dortemex.android.lib.util.ToastUtil;
import com.dortemex.android.lib.util.android.titlebar.TitleBarUtil;
import com.dortemex.android.lib.util.log.LoadTimeObserverUtil;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.manager.ThreadPoolManager;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;
import com.dortemex.android.platform.upload.UploadConfig;
import com.dortemex.android.platform.upload.hepler.TuHuUpload;
import com.dortemex.android.platform.upload.model.UploadResultResponse;

/**
 * 同拍照识别相关页面的基类
 */

public abstract class TakePhotoRecognitionBaseActivity extends TuhuShopBaseActivity {

    protected CameraView mCameraView;
    protected ImageView iv_camera_flash, iv_preview;
    /**
     * Read from the bizType extra in initData; stays null when the intent carries no extras and
     * becomes empty when only the key is missing.
     */
    protected String mBizType;

    protected int mRecognitionFailureCount = 0;
    /**
     * Size of the compressed upload file, filled only when needGetCompressedPicInfo returns true;
     * zero means unknown and makes the scale getters return 1.0.
     */
    private int mCompressedPicWidth, mCompressedPicHeight;
    /**
     * Kept so onDestroy can ask the pool to drop a save task that is still queued.
     */
    private Runnable mRunnable;
    private boolean isFlashOn = false; // 闪光灯 是否开启
    /**
     * Set when picture bytes start being saved and cleared when the live camera view is shown
     * again.
     */
    protected boolean isSaving;

    /**
     * 辅助框相关 View
     */
    protected THTextView tv_auxiliary_box_take_photo_hint;
    protected View view_auxiliary_box_bg;
    /**
     * 页面加载时间埋点
     */
    private LoadTimeObserverUtil mLoadTimeObserver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Measures setup time from before super.onCreate until the views are built, and reports it
        // under the page path below when loading ends.
        mLoadTimeObserver = new LoadTimeObserverUtil();
        mLoadTimeObserver.setLoadEndListener((loadTime) -> SensorBuryData.trackPagePerformanceMonitor("/customCamera/plateDashboard", loadTime));
        mLoadTimeObserver.addObservable();
        super.onCreate(savedInstanceState);
        // The content view must be set before the init methods, which look up views by id.
        setContentView(getLayoutId());
        //路由注解生成器加载类
        RouterHelper.inject(this);
        // initData runs first so fields read from the intent are ready before the title and views
        // are built.
        initData();
        initTitle();
        initView();
        //底部navigationbar颜色设置
        DeviceUtils.fitNavigationBarColor(this, R.color.dark_black);
        mLoadTimeObserver.removeObservable();
    }

    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mBizType = bundle.getString("bizType", "");
        }
    }

    protected abstract String getTitleContent();

    protected abstract int getLayoutId();

    private void calculateMarginTop() {
        ConstraintLayout cl_photo_layout = findViewById(R.id.cl_photo_layout);
        ConstraintSet set = new ConstraintSet();
        set.clone(cl_photo_layout);

        // 相机预览按 3:4 计算高度
        int marginTop = (int) (DensityUtils.getWidth(this) / 3.0 * 4.0 * 0.26);
        set.connect(R.id.view_auxiliary_box_bg, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, marginTop);
        set.applyTo(cl_photo_layout);
    }

    /**
     * @return 是否需要更新 盒仔拍摄页面的布局位置
     */
    protected boolean needUpdateAuxiliaryBoxPos() {
        return true;
    }

    protected void initView() {
        tv_auxiliary_box_take_photo_hint = findViewById(R.id.tv_auxiliary_box_take_photo_hint);
        tv_auxiliary_box_take_photo_hint.setText(getTakePhotoHint());
        if (needUpdateAuxiliaryBoxPos()) {
            //计算盒仔拍摄页面的布局位置距离顶部距离
            calculateMarginTop();
        }

        mCameraView = findViewById(R.id.cv_camera);
        // Tying the camera to the activity lifecycle lets the view open and close along with the
        // activity.
        mCameraView.setLifecycleOwner(this);
        mCameraView.addCameraListener(new CameraListener() {
            @Override
            public void onCameraError(@NonNull CameraException exception) {
                super.onCameraError(exception);
            }

            @Override
            public void onPictureTaken(@NonNull PictureResult result) {
                super.onPictureTaken(result);
                if (mCameraView.isTakingVideo()) {
                    LogUtil.e("Captured while taking video.");
                    return;
                }
                if (result == null) {
                    LogUtil.e("PictureResult is null");
                }
                // The torch turned on in onTakePhoto is switched off once the picture has arrived.
                if (isFlashOn) {
                    mCameraView.setFlash(Flash.OFF);
                }
                // Hands the JPEG bytes to savePicture, which starts the save, compress and upload
                // chain.
                savePicture(result.getData());
            }
        });

        iv_camera_flash = findViewById(R.id.iv_camera_flash);
        ImageView iv_take_photo = findViewById(R.id.iv_take_photo);
        // A cancelled grant closes the page; if the request itself throws, a tracking event is
        // sent and the page closes as well.
        try {
            PermissionRequestHelper.requestCameraStorage(this, new IPermissionCallBack() {
                @Override
                public void onHasPermission() {

                }

                @Override
                public void onUserCancelPermission(String... permissions) {
                    backPage("用户未授权，关闭页面");
                }
            });
        } catch (Exception e) {
            SensorBuryData.trackShowElement("permission_request_fail_dialog_show", "/customCamera/plateDashboard", "权限申请失败，请前往设置开启相机和存储权限", "showElement");
            backPage("权限申请异常");
        }
        findViewById(R.id.iv_camera_flash).setOnClickListener(this::onFlashClick);
        iv_take_photo.setOnClickListener((view) -> {
            // A click that comes too soon after the last one is tracked but does not take a
            // picture.
            if (FastClickUtils.isFastDoubleClick()) {
                //防连续点击
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            onTakePhoto(view);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);

        });
        view_auxiliary_box_bg = findViewById(R.id.view_auxiliary_box_bg);

        iv_preview = findViewById(R.id.iv_preview);
    }

    protected abstract String getTakePhotoHint();

    protected int getCameraHeight() {
        return mCameraView.getHeight();
    }

    protected int getCameraWidth() {
        return mCameraView.getWidth();
    }

    /**
     * Subclasses return true to have handleUploadImage record the compressed image size for the
     * scale getters.
     */
    protected boolean needGetCompressedPicInfo() {
        return false;
    }

    /**
     * Ratio of compressed image width to camera view width, e.g. 1080 / 540 = 2.0; it returns 1.0
     * when no size was recorded. It uses the view's current width, so it is only meaningful after
     * layout.
     */
    protected final double getWidthScale() {
        return mCompressedPicWidth != 0 ? mCompressedPicWidth * 1.0 / getCameraWidth() : 1.0;
    }

    protected final double getHeightScale() {
        return mCompressedPicHeight != 0 ? mCompressedPicHeight * 1.0 / getCameraHeight() : 1.0;
    }

    private void initTitle() {
        findViewById(R.id.tv_back_text).setOnClickListener((view) -> {
            backPage("用户手动返回，关闭页面");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        THTextView tv_header_title = findViewById(R.id.tv_title_text);
        tv_header_title.setText(getTitleContent());
        /*沉浸式标题栏，使 title 与状态栏融合在一起*/
        TitleBarUtil.setImmersiveTitleBar(this, findViewById(R.id.status_bar));
    }

    /**
     * msg is not used here; the back button, back key and permission refusal paths all end in
     * finishTransparent.
     */
    protected void backPage(String msg) {
        finishTransparent();
    }


    /**
     * 闪光灯设置
     */
    private void onFlashClick(View view) {
        if (mCameraView != null) {
            if (mCameraView.getFacing() == Facing.FRONT) {
                LogUtil.e("前置摄像头，不支持闪光灯设置");
                ToastUtil.getInstance().showShort(this, "前置摄像头，不支持闪光灯设置");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            //闪光灯开启状态下，点击闪光灯，则关闭，恢复模式
            mCameraView.setFlash(Flash.OFF);
            // The icon is updated to the new state before the flag flips.
            updateFlashView(!isFlashOn, false);
            isFlashOn = !isFlashOn;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    private void updateFlashView(boolean on, boolean isHuaWei) {
        if (on) {
            if (iv_camera_flash != null) {

                iv_camera_flash.setImageDrawable(getResources().getDrawable(R.drawable.business_check_camera_solid_flash_on));
            }
        } else {
            if (iv_camera_flash != null) {
                iv_camera_flash.setImageDrawable(getResources().getDrawable(R.drawable.business_check_camera_solid_flash_off));
            }
        }
    }

    public void onTakePhoto(View view) {
        // Skips the shot while one is already in progress or when the preview is not a GL surface.
        if (mCameraView != null && !mCameraView.isTakingPicture() && mCameraView.getPreview() == Preview.GL_SURFACE) {
            int delay = 0;
            if (isFlashOn) {
                mCameraView.setFlash(Flash.TORCH);
                // With flash on, the torch is lit and the snapshot waits 500 ms so the scene is
                // lit when captured; otherwise it is posted with no delay.
                delay = 500;
            }
            GlobalHandler.getHandler().postDelayed(() -> mCameraView.takePictureSnapshot(), delay);
        }
    }

    /**
     * 上传图片到服务器
     *
     * @param outfile 需要上传到服务器的图片路径
     */
    private void uploadImg(final String outfile) {
        TuHuUpload.startNotRefreshToken(outfile, new TuHuUpload.TuHuUploadListener() {
            @Override
            public void success(UploadResultResponse uploadResultResponse) {
                // The local file is removed once uploaded, and the server URL rather than the
                // local path goes to the subclass.
                FileUtils.deleteFileInWorkerThread(outfile, null);
                String path = uploadResultResponse.getUrl();
                doPhotoRecognition(path, uploadResultResponse);
            }

            @Override
            public void failed(String msg) {
                // An upload failure shows the message and returns to the live camera so the user
                // can shoot again.
                showToast(msg);
                restoreTakePhoto();
            }

            @Override
            public void Progress(long progress, long count) {

            }
        }, UploadConfig.Type.IMG, null, false);
    }

    protected abstract void doPhotoRecognition(String path, UploadResultResponse uploadResultResponse);

    protected abstract int getRecognitionFailureCount();

    /**
     * Switches views on the UI thread so it can be called from worker threads. true loads path
     * into the preview and hides the camera; false shows the camera again and clears isSaving.
     */
    protected void showPreviewOrCamera(boolean isShowPreviewImage, String path) {
        runOnUiThread(() -> {
            if (isShowPreviewImage) {
                if (CheckNull.checkNotNull(path)) {
                    ImageLoader.getInstance(this).url(path).placeHolder(0).into(iv_preview);
                }
                iv_preview.setVisibility(View.VISIBLE);
                mCameraView.setVisibility(View.GONE);
            } else {
                iv_preview.setVisibility(View.GONE);
                mCameraView.setVisibility(View.VISIBLE);
                isSaving = false;
            }
        });
    }

    /**
     * 保存图片到 sd 卡
     */
    private void savePicture(byte[] data) {
        if (null == data) {
            LogUtil.i("picture data is null");
            return;
        }
        isSaving = true;
        // Loading is shown before the background work starts and is dismissed in restoreTakePhoto.
        loading(false);
        try {
            // Writing the file, compressing and the steps after it start on a pool thread, off the
            // UI thread.
            mRunnable = () -> {
                // The file name is the current time in milliseconds with a .jpg suffix.
                String path = FileUtils.generatePath(this, "arrive", System.currentTimeMillis() + "", ".jpg");
                LogUtil.e(String.format("path = %s", path));
                BitmapUtil.createFileWithByte(data, path);
                handleImage(path);
            };
            ThreadPoolManager.getInstance().execute(mRunnable);
        } catch (Exception e) {
            e.printStackTrace();
            if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
            }
            restoreTakePhoto();
        }
    }

    /**
     * 恢复拍照预览
     */
    protected final void restoreTakePhoto() {
        // Posted to the UI thread so it can be called from any thread.
        runOnUiThread(() -> {
            isSaving = false;
            dismissLoading();
            showPreviewOrCamera(false, null);
        });
    }

    /**
     * Called on the pool thread with the saved file; subclasses may override it to change
     * processing before upload.
     */
    protected void handleImage(String path) {
        compress(path);
    }

    /**
     * 图片压缩
     */
    private void compress(final String path) {
        // Compresses in place, writing over the same path; a null output path restores the camera,
        // otherwise the overwritten file is uploaded.
        PicCompressUtil.compress(path, path, (isSuccessful, outPath) -> {
            if (null != outPath) {
                handleUploadImage(path);
            } else {
                restoreTakePhoto();
            }
        });
    }

    protected final void handleUploadImage(String path) {
        // The size is read from the compressed file before upload so getWidthScale and
        // getHeightScale can relate the camera view to the uploaded image.
        if (needGetCompressedPicInfo()) {
            BitmapFactory.Options options = BitmapUtil.getBitmapOptions(path);
            mCompressedPicWidth = options.outWidth;
            mCompressedPicHeight = options.outHeight;
        }
        // Preview and upload start together on the UI thread; the preview shows the local file.
        runOnUiThread(() -> {
            showPreviewOrCamera(true, path);
            uploadImg(path);
        });

    }

    /**
     * 相机权限允许了，打开相机
     */
    @Override
    protected void permissionAllowed(int requestCode, String[] permissions) {
        super.permissionAllowed(requestCode, permissions);
        // Opens the camera only if it is not already open, so a repeated grant does not reopen it.
        if (mCameraView != null && !mCameraView.isOpened()) {
            mCameraView.open();
        }
    }

    /**
     * 无权限，不能使用
     */
    @Override
    protected void permissionDenied(int requestCode, String[] permissions) {
        super.permissionDenied(requestCode, permissions);
        // Only request code 4 shows the message and closes the page; other denials get only the
        // base handling.
        if (requestCode == 4 /**相机存储权限*/) {
            showToast("相机权限未开启，不能使用此功能");
            backPage("用户未授权，关闭页面");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // backPage finishes the activity, and the key is still passed on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backPage("用户手动返回，关闭页面");
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks the pool to drop the save task if it is still queued.
        ThreadPoolManager.getInstance().remove(mRunnable);
        mRunnable = null;
    }
}
