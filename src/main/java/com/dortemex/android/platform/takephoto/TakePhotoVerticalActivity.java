/*
 * Runs a portrait photo screen with two ways to return an image path to the caller. A back-facing
 * CameraView takes a snapshot, a worker thread writes it as a JPEG, and the UI thread then swaps
 * the camera for a preview with cancel and submit buttons. Submit adds the file to the album and
 * returns its path under the "img" extra with RESULT_OK. The pick button instead hands off to
 * PhotoUtil, whose callback returns the same way. The camera opens only after the camera and
 * storage permission request succeeds, and the back key deletes any saved capture before
 * finishing.
 */
package com.dortemex.android.platform.takephoto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Preview;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.dortemex.android.lib.imageloader.ImageLoader;
import com.dortemex.android.lib.permission.onresult.PermissionRequestHelper;
import com.dortemex.android.lib.permission.onresult.inter.IPermissionCallBack;
import com.dortemex.android.lib.util.BitmapUtil;
import com.dortemex.android.lib.util.FileUtils;
import com.dortemex.android.lib.util.GlobalHandler;
import com.dortemex.android.lib.util.PreferenceUtil;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.manager.ThreadPoolManager;
import com.dortemex.android.platform.takephoto.base.BasePhotoActivity;
import com.dortemex.android.platform.takephoto.constant.PhotoConstant;
import com.dortemex.android.platform.takephoto.util.PhotoUtil;

public class TakePhotoVerticalActivity extends BasePhotoActivity {

    private CameraView mCameraView;
    /**
     * Path of the most recent saved capture, assigned on the worker thread before the preview is
     * shown; null until the first capture, and read by cancel, submit and the back key.
     */
    private String path;
    /**
     * Chooses between deleting discarded captures on a worker thread or inline, read once from the
     * "openChildDeleteFile" preference with a default of true.
     */
    boolean mChildThreadDelete;
    private PhotoUtil mPhotoUtil;
    private Runnable mRunnable;

    @Override
    protected void onCreate(Bundle saveBundle) {
        super.onCreate(saveBundle);
        setContentView(R.layout.platform_take_photo_activity_take_photo_vertical_camera);
        mCameraView = findViewById(R.id.camera);
        // Ties the camera's open and close to this activity's lifecycle.
        mCameraView.setLifecycleOwner(this);
        // 设置摄像头前后移
        mCameraView.setFacing(Facing.BACK);
        FrameLayout fl_preview = findViewById(R.id.fl_preview);
        ImageView iv_preview = findViewById(R.id.iv_preview);
        ImageView btCancel = findViewById(R.id.bt_cancel);
        ImageView ivSubmit = findViewById(R.id.iv_submit);
        QMUIRoundButton button = findViewById(R.id.qrb_pick_photo);
        ImageButton bt_take_photo = findViewById(R.id.bt_take_photo);
        mChildThreadDelete = PreferenceUtil.getBoolean(this, "openChildDeleteFile", true);

        // 拍照状态下取消
        btCancel.setOnClickListener(view -> {
            fl_preview.setVisibility(View.GONE);
            bt_take_photo.setVisibility(View.VISIBLE);
            mCameraView.setVisibility(View.VISIBLE);

            if (mChildThreadDelete) {
                FileUtils.deleteFileInWorkerThread(path, null);
            } else {
                FileUtils.deleteFile(path);
            }
        });
        // 拍照状态下提交
        ivSubmit.setOnClickListener(view -> {
            // 将图片插入到系统相册中
            FileUtils.insertIntoAlbum(this, path);
            // Submit returns the same path that was written and previewed; the caller reads it
            // from the "img" extra.
            Intent intent = new Intent();
            intent.putExtra("img", path);
            setResult(Activity.RESULT_OK, intent);

            finishTransparent();
        });

        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(view -> {
                    // PhotoUtil is built on the first tap and reused after that, so its settings
                    // and callback are applied only once.
                    if (mPhotoUtil == null) {
                        mPhotoUtil = new PhotoUtil(this, "order");

                        mPhotoUtil.setEditType(1);
                        mPhotoUtil.setTakePhotoCallBack((imgPath, bitmap) -> {
                            Intent intent = new Intent();
                            intent.putExtra("img", imgPath);
                            setResult(Activity.RESULT_OK, intent);

                            finishTransparent();
                        });
                        mPhotoUtil.setNeedWaterTime(false);
                    }
                    // The picked image comes back through onActivityResult, which forwards it to
                    // mPhotoUtil, which then calls the callback set above.
                    mPhotoUtil.pickPhoto();
        }
        );


        mCameraView.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(PictureResult result) {
                super.onPictureTaken(result);
                // Pictures that arrive while a video is recording are logged and dropped.
                if (mCameraView.isTakingVideo()) {
                    LogUtil.e("Captured while taking video.");
                    return;
                }
                try {
                    // The task is kept in a field so onDestroy can remove it from the pool if it
                    // has not started yet.
                    mRunnable = () -> {
                        // Each capture gets a new file named from the current time in
                        // milliseconds, with a ".jpg" extension.
                        path = FileUtils.generatePath(TakePhotoVerticalActivity.this, "order", String.valueOf(System.currentTimeMillis()), ".jpg");
                        LogUtil.e(String.format("path = %s", path));

                        BitmapUtil.createFileWithByte(result.getData(), path);
                        runOnUiThread(() -> {
                            // The activity may have finished while the file was being written, so
                            // the views are only touched while it is still alive.
                            if (!isFinishing() && !isDestroyed()) {
                                fl_preview.setVisibility(View.VISIBLE);
                                bt_take_photo.setVisibility(View.GONE);
                                // onDestroy sets mCameraView to null, so this late UI-thread step
                                // checks it first.
                                if (mCameraView != null) {
                                    mCameraView.setVisibility(View.GONE);
                                }
                                ImageLoader.getInstance(TakePhotoVerticalActivity.this)
                                        .url(path)
                                        .placeHolder(0)
                                        .into(iv_preview);
                            }
                        });
                    };
                    ThreadPoolManager.getInstance().execute(mRunnable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        findViewById(R.id.bt_take_photo).setOnClickListener(view -> {
            if (mCameraView != null) {
                // A tap does nothing while a picture is already being taken or when the preview is
                // not GL_SURFACE. Otherwise the snapshot is posted to the global handler with zero
                // delay, so it runs on a later pass of that handler's looper.
                if (!mCameraView.isTakingPicture() && mCameraView.getPreview() == Preview.GL_SURFACE) {
                    GlobalHandler.getHandler().postDelayed(() -> mCameraView.takePictureSnapshot(), 0L);
                }
            }
        });

        // If the user refuses, the screen closes without setting a result.
        PermissionRequestHelper.requestCameraStorage(this, new IPermissionCallBack() {
            @Override
            public void onHasPermission() {
                if (mCameraView != null && !mCameraView.isOpened()) {
                    mCameraView.open();
                }
            }

            @Override
            public void onUserCancelPermission(String... permission) {
                finishTransparent();
            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        // Nulling the view makes the pending UI callbacks skip their camera steps, and removing
        // the runnable drops a capture task that is still queued.
        mCameraView = null;
        ThreadPoolManager.getInstance().remove(mRunnable);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void permissionAllowed(int requestCode, String[] permissions) {
        super.permissionAllowed(requestCode, permissions);
        // A second way to open the camera, used when the base class reports a permission grant.
        if (mCameraView != null && !mCameraView.isOpened()) {
            mCameraView.open();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On back press, any saved but unsubmitted capture is deleted before finishing. The event
        // still goes on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!TextUtils.isEmpty(path)) {
                if (mChildThreadDelete) {
                    FileUtils.deleteFileInWorkerThread(path, null);
                } else {
                    FileUtils.deleteFile(path);
                }
            }
            // activity关闭
            finishTransparent();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful gallery-pick results are forwarded, and only once mPhotoUtil exists.
        if (resultCode == Activity.RESULT_OK && requestCode == PhotoConstant.REQUEST_PHOTO_PICK_PHOTO) {
            if (mPhotoUtil != null) {
                mPhotoUtil.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
