/*
 * Runs a custom camera screen that captures one photo and returns it to the caller, either as a
 * local file path or as uploaded-file JSON. After camera and storage permission is granted,
 * CameraView opens. The shutter takes a snapshot, first lighting the torch for 500 ms when flash
 * is toggled on. The bytes are written to a jpg file on a pool thread, and then the screen
 * switches to preview mode showing that file. Retake returns to shoot mode, and confirm finishes
 * with the result. mIsPreviewMode and mPicPath are the shared state that decides which actions
 * still respond.
 */
package com.talvivia.takephoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Preview;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.talvivia.R;
import com.talvivia.utils.ResultHelper;
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity;
import com.dortemex.android.lib.permission.onresult.PermissionRequestHelper;
import com.dortemex.android.lib.permission.onresult.inter.IPermissionCallBack;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.toast.THToastUtil;
import com.dortemex.android.lib.util.BitmapUtil;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.FastDoubleClickUtils;
import com.dortemex.android.lib.util.FileUtils;
import com.dortemex.android.lib.util.GlobalHandler;
import com.dortemex.android.lib.util.ToastUtil;
import com.dortemex.android.lib.util.android.titlebar.TitleBarUtil;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.manager.ThreadPoolManager;
import com.dortemex.android.platform.dialog.handler.ProgressDialogHandler;
import com.dortemex.android.platform.upload.UploadConfig;
import com.dortemex.android.platform.upload.hepler.TuHuUpload;
import com.dortemex.android.platform.upload.model.UploadResultResponse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * TMS 工服自定义相机拍摄。
 * <p>
 * - extras.needUploadImage 控制是否上传
 * - RESULT_OK 返回上传结果 JSON 或本地图片路径
 */
public class TmsWorkUniformCameraActivity extends TuhuShopBaseActivity {

    /** 透传开关：true=上传图片；false=仅返回本地路径 */
    private boolean mNeedUploadImage = true;
    /** 图片保存路径 */
    private String mPicPath;
    /** 闪光灯开关 */
    private boolean mIsFlashOn = false;
    /** 标记进入预览模式 */
    private boolean mIsPreviewMode = false;
    /** 保存图片 runnable */
    private Runnable mSaveRunnable;
    /** 上传进度 */
    private ProgressDialogHandler mProgressHandler;

    private CameraView mCameraView;
    private ImageView mIvPreview;
    private THTextView mTvFlash;
    private ImageView mIvCameraFlip;
    private ImageView mIvShutter;
    private View mLlShootBar;
    private View mLlPreviewBar;
    private View mLlShootGuide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tms_work_uniform_camera_activity);
        // parseIntent must run after setContentView because it looks up tv_title in the inflated
        // layout.
        parseIntent();
        initTitle();
        initView();
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        // When the extra is missing, the default is to upload.
        mNeedUploadImage = bundle.getBoolean("needUploadImage", true);
        String title = bundle.getString("title", "");
        if (!TextUtils.isEmpty(title)) {
            THTextView tvTitle = findViewById(R.id.tv_title);
            tvTitle.setText(title);
        }
    }

    private void initTitle() {
        TitleBarUtil.setImmersiveTitleBar(this, findViewById(R.id.status_bar));
        findViewById(R.id.tv_back).setOnClickListener(v -> {
            finishTransparent();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        //切换前后置摄像头
        mIvCameraFlip = findViewById(R.id.iv_camera_flip);
        mIvCameraFlip.setOnClickListener(v -> {
            // Flipping is ignored in preview mode. Flash is forced off and the flag is reset, so a
            // torch request chosen for one camera does not carry over to the other.
            if (!mIsPreviewMode && mCameraView != null) {
                mCameraView.setFlash(Flash.OFF);
                mCameraView.setFacing(mCameraView.getFacing() == Facing.BACK ? Facing.FRONT : Facing.BACK);
                //手动调用更新状态
                mIsFlashOn = false;
                updateFlashView(mIsFlashOn);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void initView() {
        mCameraView = findViewById(R.id.camera);
        mIvPreview = findViewById(R.id.iv_preview);
        mTvFlash = findViewById(R.id.tv_flash);
        mIvShutter = findViewById(R.id.iv_shutter);
        mLlShootBar = findViewById(R.id.ll_shoot_bar);
        mLlPreviewBar = findViewById(R.id.ll_preview_bar);
        mLlShootGuide = findViewById(R.id.ll_shoot_guide);

        // Binding to this activity's lifecycle lets CameraView open, close and release the camera
        // as the activity resumes, pauses and is destroyed.
        mCameraView.setLifecycleOwner(this);
        mCameraView.addCameraListener(new CameraListener() {
            @Override
            public void onCameraError(CameraException exception) {
                super.onCameraError(exception);
                LogUtil.e("工服拍照相机异常: " + exception.getMessage());
            }

            @Override
            public void onPictureTaken(PictureResult result) {
                super.onPictureTaken(result);
                if (mCameraView.isTakingVideo()) {
                    return;
                }
                //拍照结束后关闭闪光灯，再次拍照时再次打开
                if (mIsFlashOn && mCameraView != null) {
                    mCameraView.setFlash(Flash.OFF);
                }
                savePicture(result.getData());
            }
        });

        // Both grant paths, this callback and permissionAllowed, go through openCameraIfNeeded,
        // which does nothing when the camera is already open.
        PermissionRequestHelper.requestCameraStorage(this, new IPermissionCallBack() {
            @Override
            public void onHasPermission() {
                openCameraIfNeeded();
            }

            @Override
            public void onUserCancelPermission(String... permission) {
                finishTransparent();
            }
        });


        mTvFlash.setOnClickListener(view -> {
            toggleFlash();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        mIvShutter.setOnClickListener(view -> {
            // A second tap within 500 ms on the same view id is ignored, though the click is still
            // tracked.
            if (FastDoubleClickUtils.isFastDoubleClick(R.id.iv_shutter, 500)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            takePhoto();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        findViewById(R.id.ll_retake).setOnClickListener(view -> {
            if (FastDoubleClickUtils.isFastDoubleClick(R.id.ll_retake, 500)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            switchToShootMode();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        findViewById(R.id.ll_confirm).setOnClickListener(view -> {
            if (FastDoubleClickUtils.isFastDoubleClick(R.id.ll_confirm, 500)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            confirmPhoto();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    private void openCameraIfNeeded() {
        if (mCameraView != null && !mCameraView.isOpened()) {
            mCameraView.open();
        }
    }

    /** 手动切换闪光灯 */
    private void toggleFlash() {
        if (mCameraView == null || mIsPreviewMode) {
            return;
        }

        // 检查是否为前置摄像头
        if (mCameraView.getFacing() == Facing.FRONT) {
            LogUtil.e("前置摄像头，不支持闪光灯设置");
            ToastUtil.getInstance().showShort(this, "前置摄像头，不支持闪光灯设置");
            return;
        }

        //默认不开启，拍照时再打开
        mCameraView.setFlash(Flash.OFF);
        mIsFlashOn = !mIsFlashOn;
        //手动调用更新状态
        updateFlashView(mIsFlashOn);
    }

    /** 更新手电筒图标 */
    private void updateFlashView(boolean isFlashOn) {
        if (mTvFlash == null) {
            return;
        }
        mTvFlash.setText(isFlashOn
                ? R.string.uikit_icon_shanguangdeng_kaiqi
                : R.string.uikit_icon_shanguangdeng_guanbi);
    }

    /** 拍照 */
    private void takePhoto() {

        // Ignores the shutter while a capture is already in progress.
        if (mCameraView == null || mCameraView.isTakingPicture()) {
            return;
        }
        // The shutter does nothing unless the preview is GL_SURFACE.
        if (mCameraView.getPreview() != Preview.GL_SURFACE) {
            return;
        }
        // The delay is 0 ms without flash and 500 ms with flash, which gives the torch time to
        // light before the snapshot is taken.
        int delayMillis = 0;
        if (mIsFlashOn) {
            delayMillis = 500;
            mCameraView.setFlash(Flash.TORCH);
        }
        GlobalHandler.getHandler().postDelayed(() -> {
            // The activity may have finished or been destroyed while the delayed task waited.
            if (mCameraView == null || isFinishing() || isDestroyed()) {
                return;
            }
            mCameraView.takePictureSnapshot();
        }, delayMillis);
    }

    /** 保存照片 */
    private void savePicture(byte[] data) {
        if (data == null) {
            LogUtil.i("picture data is null");
            return;
        }
        // Kept in a field so that onDestroy can hand the same task back to the pool for removal.
        mSaveRunnable = () -> {
            // The file name comes from the current time in milliseconds. When generatePath returns
            // null, mPicPath keeps its previous value.
            String path = FileUtils.generatePath(this, "arrive", String.valueOf(System.currentTimeMillis()), ".jpg");
            if (CheckNull.checkNotNull(path)) {
                mPicPath = path;
            }
            BitmapUtil.createFileWithByte(data, mPicPath);
            // The file is written either way. Only the UI switch is skipped when the activity is
            // going away.
            if (isFinishing() || isDestroyed()) {
                return;
            }

            // File I/O runs on the pool thread, while the view changes must run on the main
            // thread.
            runOnUiThread(this::switchToPreviewMode);
        };
        ThreadPoolManager.getInstance().execute(mSaveRunnable);
    }

    /** 进入预览模式 */
    private void switchToPreviewMode() {
        // Without a saved path, the screen stays in shoot mode.
        if (TextUtils.isEmpty(mPicPath)) {
            return;
        }
        mIsPreviewMode = true;
        if (mCameraView != null) {
            mCameraView.setFlash(Flash.OFF);
            //手动调用更新状态
            mIsFlashOn = false;
            updateFlashView(mIsFlashOn);
            // The camera is closed while the photo is shown. switchToShootMode reopens it.
            if (mCameraView.isOpened()) {
                mCameraView.close();
            }
        }
        // The preview shows the decoded file on disk, not the bytes held in memory.
        mIvPreview.setImageBitmap(BitmapFactory.decodeFile(mPicPath));
        mIvPreview.setVisibility(View.VISIBLE);
        mCameraView.setVisibility(View.GONE);
        mLlShootBar.setVisibility(View.GONE);
        mLlPreviewBar.setVisibility(View.VISIBLE);
        mIvCameraFlip.setVisibility(View.INVISIBLE);
        setShootGuideVisible(false);
    }

    /** 切换到拍照模式 */
    private void switchToShootMode() {
        mIsPreviewMode = false;
        // Clearing the path makes confirm show the take-a-photo toast until a new picture is
        // saved.
        mPicPath = null;
        mIvPreview.setImageDrawable(null);
        mIvPreview.setVisibility(View.GONE);
        mCameraView.setVisibility(View.VISIBLE);
        mLlShootBar.setVisibility(View.VISIBLE);
        mLlPreviewBar.setVisibility(View.GONE);
        mIvCameraFlip.setVisibility(View.VISIBLE);
        setShootGuideVisible(true);
        openCameraIfNeeded();
    }

    /** 设置提示语显隐 */
    private void setShootGuideVisible(boolean visible) {
        if (mLlShootGuide != null) {
            mLlShootGuide.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** 确认拍照结果 */
    private void confirmPhoto() {
        if (TextUtils.isEmpty(mPicPath)) {
            THToastUtil.getInstance().showTHToast(this, "请先拍照");
            return;
        }
        if (mNeedUploadImage) {
            uploadImage(mPicPath);
        } else {
            Intent intent = new Intent();
            ArrayList<String> picList = new ArrayList<>();
            picList.add(mPicPath);
            // Without upload, the result is a one-element list holding the local file path under
            // "imgUrlList".
            intent.putExtra("imgUrlList", picList);
            setResult(RESULT_OK, intent);
            finishTransparent();
        }
    }

    private void uploadImage(String path) {
        if (mProgressHandler == null) {
            // The dialog handler is created on the first upload and reused afterwards. It holds
            // the activity only through a WeakReference.
            mProgressHandler = new ProgressDialogHandler(new WeakReference<Activity>(this),
                    "图片上传中", ProgressDialogHandler.LoadingType.Loading);
        }
        TuHuUpload.startNotRefreshToken(path, new TuHuUpload.TuHuUploadListener() {

            @Override
            public void Progress(long progress, long total) {
                // Message codes sent to the handler: 1 with the progress value in arg1 during
                // upload, 3 on success and 2 on failure. total is not passed on.
                Message message = Message.obtain();
                message.what = 1;
                message.arg1 = (int) progress;
                mProgressHandler.sendMessage(message);
            }

            @Override
            public void success(UploadResultResponse response) {
                mProgressHandler.sendEmptyMessage(3);
                String url = response.getUrl();
                // An empty URL is treated as a failure, even though the upload itself reported
                // success.
                if (TextUtils.isEmpty(url)) {
                    makeResultIntent(false, "上传失败:返回地址为空", null);
                    return;
                }
                // The result shape is a one-element array, for example [{"url":…, "host":…,
                // "path":…, "fileType":"jpg"}].
                JSONArray array = new JSONArray();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("url", url);
                jsonObject.put("host", response.getDefaultHost());
                jsonObject.put("path", response.getPath());
                jsonObject.put("fileType", "jpg");
                array.add(jsonObject);
                makeResultIntent(true, "", array);
            }

            @Override
            public void failed(String errorMsg) {
                mProgressHandler.sendEmptyMessage(2);
                makeResultIntent(false, "上传失败:" + errorMsg, null);
            }
        }, UploadConfig.Type.IMG, null, "", false);
    }

    private <T> void makeResultIntent(boolean isSuccess, String errorMsg, T data) {
        // Success and failure both return RESULT_OK, so the caller has to read the isSuccess flag
        // and message that ResultHelper puts into the intent.
        setResult(RESULT_OK, ResultHelper.makeResultIntent(isSuccess, errorMsg, data));
        finishTransparent();
    }

    @Override
    protected void permissionAllowed(int requestCode, String[] permissions) {
        super.permissionAllowed(requestCode, permissions);
        // The base activity's permission-result hook opens the camera on grant. On denial,
        // permissionDenied shows a toast and closes the screen.
        openCameraIfNeeded();
    }

    @Override
    protected void permissionDenied(int requestCode, String[] permissions) {
        super.permissionDenied(requestCode, permissions);
        ToastUtil.getInstance().showShort(this, "请打开相机及存储权限");
        finishTransparent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks the pool to drop the save task if it has not run yet. A task that is already
        // running checks isFinishing and isDestroyed before touching the UI.
        ThreadPoolManager.getInstance().remove(mSaveRunnable);
    }
}
