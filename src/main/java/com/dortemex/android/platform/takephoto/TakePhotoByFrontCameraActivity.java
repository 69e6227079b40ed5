/*
 * Captures one photo with the device camera, preferring the front lens, and hands the saved file
 * path back to the caller. onCreate reads the save and compress flags from the intent and requests
 * camera and storage permissions; the camera itself is started from onStart or
 * onRequestPermissionsResult once both permissions are held. A shutter tap writes the JPEG bytes
 * to a new file on a pool thread, optionally compresses it in place, then swaps the camera for a
 * preview. From the preview, cancel deletes the file and returns to the camera, and submit returns
 * the path as a result; the back key also deletes any captured file before closing.
 */
package com.dortemex.android.platform.takephoto;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.camerakit.CameraKitView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.lib.imageloader.ImageLoader;
import com.dortemex.android.lib.permission.onresult.PermissionRequestHelper;
import com.dortemex.android.lib.permission.onresult.PermissionUtil;
import com.dortemex.android.lib.permission.onresult.inter.IPermissionCallBack;
import com.dortemex.android.lib.picture.compress.PicCompressUtil;
import com.dortemex.android.lib.util.BitmapUtil;
import com.dortemex.android.lib.util.FileUtils;
import com.dortemex.android.lib.util.PreferenceUtil;
import com.dortemex.android.lib.util.camera.CameraUtils;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.manager.ThreadPoolManager;
import com.dortemex.android.platform.takephoto.base.BasePhotoActivity;

public class TakePhotoByFrontCameraActivity extends BasePhotoActivity implements View.OnClickListener {


    private CameraKitView mCameraView;
    /**
     * Path of the last capture; it is assigned only inside the capture callback, so it stays null
     * until the first shot and is then used by cancel, submit and the back key.
     */
    private String path;
    private ImageView iv_preview;
    /**
     * Time in milliseconds of the last shutter tap that was accepted, used by the 1.5 second
     * throttle in onClick.
     */
    private long lastClickTime = 0;
    private PermissionUtil mPermissionUtil;

    /**
     * Chooses between deleting discarded photos on a worker thread or on the calling thread; read
     * from the "openChildDeleteFile" preference, default true.
     */
    boolean mChildThreadDelete;
    private FrameLayout fl_preview;
    private ImageButton bt_take_photo;
    /**
     * Kept in step by the camera listener so a shutter tap can restart the camera if it has been
     * closed.
     */
    private boolean isCameraOpen;
    //是否共有照片
    private boolean saveResourceToLibrary = true;
    /**
     * From the "need_compress_resource" extra; when true the written file is compressed in place
     * before the preview shows.
     */
    private boolean needCompressResource = false;

    @Override
    protected void onCreate(Bundle saveBundle) {
        super.onCreate(saveBundle);
        setContentView(R.layout.platform_take_photo_activity_take_photo_by_front_camera);
        mPermissionUtil = PermissionUtil.with(this);
        mChildThreadDelete = PreferenceUtil.getBoolean(this, "openChildDeleteFile", true);
        Intent intent = getIntent();
        if (intent != null) {
            saveResourceToLibrary = intent.getBooleanExtra("save_resource", true);
            needCompressResource = intent.getBooleanExtra("need_compress_resource", false);
        }
        mCameraView = findViewById(R.id.camera);
        fl_preview = findViewById(R.id.fl_preview);
        iv_preview = findViewById(R.id.iv_preview);
        ImageView bt_cancel = findViewById(R.id.bt_cancel);
        ImageView bt_submit = findViewById(R.id.iv_submit);
        bt_take_photo = findViewById(R.id.bt_take_photo);
        bt_cancel.setOnClickListener(this);
        bt_submit.setOnClickListener(this);
        findViewById(R.id.bt_take_photo).setOnClickListener(this);
        // 0 = back camera, 1 = front camera
        if (CameraUtils.cannotFindFrontCamera(this)) {
            mCameraView.setFacing(0);
        } else {
            mCameraView.setFacing(1);
        }

        mCameraView.setCameraListener(new CameraKitView.CameraListener() {
            @Override
            public void onOpened() {
                isCameraOpen = true;
            }

            @Override
            public void onClosed() {
                isCameraOpen = false;
            }
        });
        // Nothing is done on grant, because onRequestPermissionsResult and onStart start the
        // camera after checking both permissions themselves; cancelling the request closes the
        // screen.
        PermissionRequestHelper.requestCameraStorage(this, new IPermissionCallBack() {
            @Override
            public void onHasPermission() {
            }

            @Override
            public void onUserCancelPermission(String... permission) {
                TakePhotoByFrontCameraActivity.this.finishTransparent();
            }

        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_cancel) {
            // Cancel from the preview: hide the preview, bring back the shutter and camera, then
            // discard the file just taken.
            fl_preview.setVisibility(View.GONE);
            bt_take_photo.setVisibility(View.VISIBLE);
            mCameraView.setVisibility(View.VISIBLE);
            // 删除文件
            if (mChildThreadDelete) {
                FileUtils.deleteFileInWorkerThread(path, null);
            } else {
                FileUtils.deleteFile(path);
            }
        } else if (id == R.id.iv_submit) {
            // Submit returns the path under "img" together with the save flag, so the caller knows
            // whether the file was also added to the album.
            if (saveResourceToLibrary) {
                //插入系统相册
                FileUtils.insertIntoAlbum(this, path);
            }
            Intent intent = new Intent();
            intent.putExtra("img", path);
            intent.putExtra("save_resource", saveResourceToLibrary);
            setResult(RESULT_OK, intent);
            finishTransparent();
        } else if (id == R.id.bt_take_photo) {
            //间隔1.5秒
            if (System.currentTimeMillis() - lastClickTime <= 1500) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            lastClickTime = System.currentTimeMillis();
            if (!isCameraOpen) {
                // Reopen the camera if the listener reported it closed, so captureImage works
                // against a live camera.
                mCameraView.onStart();
            }
            try {
                mCameraView.captureImage((view, imageBytes) -> {
                    // The new timestamped path is assigned inside the log argument, so this line
                    // both logs and sets path; removing the logging call would also remove the
                    // assignment.
                    LogUtil.e(String.format("path = %s", path = FileUtils.generatePath(TakePhotoByFrontCameraActivity.this, "employee", "" + System.currentTimeMillis(), ".jpg")));
                    try {
                        // File writing and compression run off the UI thread; the view changes are
                        // posted back with runOnUiThread.
                        ThreadPoolManager.getInstance().execute(() -> {
                            BitmapUtil.createFileWithByte(imageBytes, path);
                            if (needCompressResource) {
                                // Source and destination are the same path, so the compressed
                                // image replaces the raw one; the success flag is not read and the
                                // preview is shown either way.
                                PicCompressUtil.compress(path, path, (success, file) ->
                                        runOnUiThread(() -> {
                                            fl_preview.setVisibility(View.VISIBLE);
                                            bt_take_photo.setVisibility(View.GONE);
                                            // onDestroy sets mCameraView to null and this runnable
                                            // can arrive after that, so the view is checked first.
                                            if (mCameraView != null) {
                                                mCameraView.setVisibility(View.GONE);
                                            }
                                            ImageLoader.getInstance(TakePhotoByFrontCameraActivity.this).url(path).placeHolder(0).into(iv_preview);
                                        }));
                            } else {
                                runOnUiThread(() -> {
                                    fl_preview.setVisibility(View.VISIBLE);
                                    bt_take_photo.setVisibility(View.GONE);
                                    if (mCameraView != null) {
                                        mCameraView.setVisibility(View.GONE);
                                    }
                                    ImageLoader.getInstance(TakePhotoByFrontCameraActivity.this).url(path).placeHolder(0).into(iv_preview);
                                });
                            }
                        });

                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // The camera starts here only when both storage read and camera permissions are already
        // granted; on a first launch that check can fail, and the start then happens in
        // onRequestPermissionsResult.
        if (mPermissionUtil != null && mPermissionUtil.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
            mCameraView.onStart();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        mCameraView.onResume();
    }


    @Override
    protected void onPause() {
        // The camera view is paused here, and stopped in onStop, before the superclass call; in
        // onStart and onResume it is started and resumed after super.
        mCameraView.onPause();
        super.onPause();
    }


    @Override
    protected void onStop() {
        mCameraView.onStop();
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        // Set to null so capture callbacks that arrive late see null instead of touching a
        // released view.
        mCameraView = null;
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Retries the camera start that onStart skipped while the permissions were still being
        // requested.
        if (mPermissionUtil != null && mPermissionUtil.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
            mCameraView.onStart();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // A back press discards any photo already taken, the same way cancel does, before
            // closing; super still receives the event.
            if (!TextUtils.isEmpty(path)) {
                // 删除文件
                if (mChildThreadDelete) {
                    FileUtils.deleteFileInWorkerThread(path, null);
                } else {
                    FileUtils.deleteFile(path);
                }
            }
            finishTransparent();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void permissionAllowed(int requestCode, String[] perms) {
        super.permissionAllowed(requestCode, perms);
    }

    @Override
    protected void permissionDenied(int requestCode, String[] perms) {
        super.permissionDenied(requestCode, perms);
        // Without the permissions the screen cannot capture anything, so it closes.
        finishTransparent();
    }

}
