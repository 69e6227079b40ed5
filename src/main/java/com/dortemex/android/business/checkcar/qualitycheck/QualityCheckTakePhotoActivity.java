/*
 * Provides a full-screen camera capture for one quality-check item. onCreate reads which item the
 * photo belongs to, and initView wires the CameraKitView, the flash and lens toggles and the
 * permission requests. The lifecycle methods forward start, resume, pause and stop to the camera
 * view. A shutter press writes the JPEG bytes to a file on a pool thread, optionally keeps an
 * unmarked copy, and stamps a watermark onto the main file. It then returns the paths and item
 * positions to the caller on the UI thread. onDestroy drops the latest capture task and sets the
 * flash back to 0.
 */
package com.dortemex.android.business.checkcar.qualitycheck;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.camerakit.CameraKitView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.lib.permission.onresult.PermissionRequestHelper;
import com.dortemex.android.lib.permission.onresult.PermissionUtil;
import com.dortemex.android.lib.permission.onresult.inter.IPermissionCallBack;
import com.dortemex.android.lib.util.BitmapUtil;
import com.dortemex.android.lib.util.FastClickUtils;
import com.dortemex.android.lib.util.FileUtils;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.manager.ThreadPoolManager;
import com.dortemex.android.platform.takephoto.util.PhotoUtil;

public class QualityCheckTakePhotoActivity extends TuhuShopBaseActivity {

    /**
     * parentPosition and position are used here only to be echoed back in the result, so the
     * caller can match the photo to its list item. Both are 0 when no extras arrive.
     */
    private int parentPosition;

    private int position;

    /**
     * Follows the camera listener's opened and closed callbacks. The shutter checks it to decide
     * whether to start the camera view before capturing.
     */
    private boolean isOpenCamera;

    private PermissionUtil mPermissionUtil;

    private CameraKitView mCameraView;

    /**
     * Mirrors the facing value passed to the camera view: true pairs with 1 and false with 0.
     */
    private boolean isOpenFontCamera = false;

    private boolean isOpenFlash = false;

    /**
     * isOpenFlash and isOpenLamp are separate flags, but both drive the single flash setting of
     * the camera view. Whichever toggle was pressed last decides the value (lamp on gives 3, flash
     * on gives 1, either off gives 0), while the other flag and its icon keep their own state.
     */
    private boolean isOpenLamp = false;

    private TextView tv_change;

    private ImageView iv_back, iv_take_photo_change, iv_flash_lamp, iv_camera_flash, iv_take_photo;

    private long lastClickTime;

    /**
     * Holds the latest capture task submitted to ThreadPoolManager, so onDestroy can pass it to
     * remove.
     */
    private Runnable mRunnable;

    private boolean mNeedOriginImage = false; //是否需要保存原图

    private String recId;//水印中显示的记录ID

    private boolean mUseRnQualityCheckFlow = false;//是否使用 Rn 质检流程

    /**
     * Returns false until initView has created mPermissionUtil. On API 33 and above it asks about
     * the media image and video permissions plus camera. Below that it asks about external-storage
     * read plus camera.
     */
    private boolean hasCameraStoragePermission() {
        if (mPermissionUtil == null) {
            return false;
        }
        // Android 13+ 不再需要 READ_EXTERNAL_STORAGE 运行时权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return mPermissionUtil.hasPermissions(
                    this,
                    android.Manifest.permission.READ_MEDIA_IMAGES,
                    android.Manifest.permission.READ_MEDIA_VIDEO,
                    android.Manifest.permission.CAMERA
            );
        } else {
            return mPermissionUtil.hasPermissions(
                    this,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.CAMERA
            );
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_quality_check_take_photo);

        // Without extras every field keeps its default: positions 0, recId null and both flags
        // false.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            parentPosition = extras.getInt("parentPosition");
            position = extras.getInt("position");
            recId = extras.getString("recId");
            mNeedOriginImage = extras.getBoolean("needOriginImage", false);
            mUseRnQualityCheckFlow = extras.getBoolean("useRnQualityCheckFlow", false);
        }

        initView();
    }

    private void initView() {
        mPermissionUtil = PermissionUtil.with(this);

        iv_back = (ImageView) findViewById(R.id.iv_back);

        mCameraView = (CameraKitView) findViewById(R.id.cv_camera);
        // Starts at facing value 0, which matches isOpenFontCamera being false.
        mCameraView.setFacing(0);
        mCameraView.setAdjustViewBounds(true);
        mCameraView.setFocus(2);

        tv_change = (TextView) findViewById(R.id.tv_change);
        iv_take_photo_change = findViewById(R.id.iv_take_photo_change);

        iv_flash_lamp = findViewById(R.id.iv_flash_lamp);
        iv_camera_flash = findViewById(R.id.iv_camera_flash);

        iv_take_photo = findViewById(R.id.iv_take_photo);

        iv_back.setOnClickListener(v -> {
            finishTransparent();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        mCameraView.setCameraListener(new CameraKitView.CameraListener() {
            @Override
            public void onOpened() {
                isOpenCamera = true;
            }

            @Override
            public void onClosed() {
                isOpenCamera = false;
            }
        });

        // Cancelling the storage request closes the screen with finish(), and cancelling the
        // camera request closes it with finishTransparent(). The grant callbacks are empty because
        // the camera view is started from onStart and onRequestPermissionsResult once
        // hasCameraStoragePermission passes.
        PermissionRequestHelper.requestStorage(this, new IPermissionCallBack() {
            @Override
            public void onHasPermission() {
            }

            @Override
            public void onUserCancelPermission(String... permissions) {
                finish();
            }
        });

        PermissionRequestHelper.requestCamera(this, new IPermissionCallBack() {
            @Override
            public void onHasPermission() {
            }

            @Override
            public void onUserCancelPermission(String... permissions) {
                finishTransparent();
            }
        });

        // The icon and the text toggle the lens with identical code, so the shared flag keeps both
        // in step.
        iv_take_photo_change.setOnClickListener(v -> {
            if (isOpenFontCamera) {
                isOpenFontCamera = false;
                mCameraView.setFacing(0);
            } else {
                isOpenFontCamera = true;
                mCameraView.setFacing(1);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        tv_change.setOnClickListener(v -> {
            if (isOpenFontCamera) {
                isOpenFontCamera = false;
                mCameraView.setFacing(0);
            } else {
                isOpenFontCamera = true;
                mCameraView.setFacing(1);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        iv_flash_lamp.setOnClickListener(v -> {
            if (isOpenLamp) {
                isOpenLamp = false;
                mCameraView.setFlash(0);
                iv_flash_lamp.setImageDrawable(getDrawable(R.drawable.business_check_flash_lamp_off));
            } else {
                isOpenLamp = true;
                mCameraView.setFlash(3);
                iv_flash_lamp.setImageDrawable(getDrawable(R.drawable.business_check_flash_lamp_on));
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        iv_camera_flash.setOnClickListener(v -> {
            if (isOpenFlash) {
                isOpenFlash = false;
                mCameraView.setFlash(0);
                iv_camera_flash.setImageDrawable(getResources().getDrawable(R.drawable.business_check_camera_flash_off));
            } else {
                isOpenFlash = true;
                mCameraView.setFlash(1);
                iv_camera_flash.setImageDrawable(getResources().getDrawable(R.drawable.business_check_camera_flash_on));
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        iv_take_photo.setOnClickListener(v -> {
            // A rapid second tap is still tracked but never reaches capture.
            if (FastClickUtils.isFastDoubleClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            // If the listener has not reported the camera as open, onStart is called and
            // captureImage is issued right after it.
            if (!isOpenCamera) {
                mCameraView.onStart();
            }

            mCameraView.captureImage((cameraKitView, photoBytes) ->
                    ThreadPoolManager.getInstance().execute(mRunnable = () -> {
                        long updateTime = System.currentTimeMillis();

                        // Both file names come from one timestamp. For example, a time of 1000
                        // gives 1000.jpg and 1000_origin.jpg under the order folder.
                        String path = FileUtils.generatePath(this, "order", updateTime + "", ".jpg");
                        LogUtil.e(String.format("path = %s", path));

                        String originPath = null;
                        if (mNeedOriginImage) {
                            originPath = FileUtils.generatePath(this, "order", updateTime + "_origin", ".jpg");
                            // The original copy is written from the raw bytes before the watermark
                            // step, so it stays unmarked.
                            BitmapUtil.createFileWithByte(photoBytes, originPath);
                            LogUtil.e(String.format("originPath = %s", originPath));
                        }

                        //将图片数据保存至文件
                        BitmapUtil.createFileWithByte(photoBytes, path);

                        // Uses the document-ID label in the RN quality-check flow and the
                        // store-visit-record label otherwise.
                        String source = mUseRnQualityCheckFlow ? "单据ID" : "到店记录";

                        //添加【水印】
                        PhotoUtil.makeWaterPic(this,
                                path,
                                path,
                                PhotoUtil.getDefaultWaterMsg(),
                                true,
                                recId,
                                false,
                                "",
                                source);

                        // originPath is assigned after its declaration and so cannot be captured
                        // by the lambda directly. Both paths are therefore copied into finals.
                        final String photoPath = path;
                        final String photoOriginPath = originPath;

                        runOnUiThread(() -> {
                            Intent intent = new Intent();
                            intent.putExtra("photoPath", photoPath);
                            intent.putExtra("parentPosition", parentPosition);
                            intent.putExtra("position", position);
                            // originPhotoPath is added only when an original copy was requested
                            // and its path was generated.
                            if (mNeedOriginImage && photoOriginPath != null) {
                                intent.putExtra("originPhotoPath", photoOriginPath);
                            }
                            setResult(Activity.RESULT_OK, intent);
                            finishTransparent();
                        });
                    })
            );

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // After any permission answer, the camera view is started only if
        // hasCameraStoragePermission passes.
        if (hasCameraStoragePermission()) {
            mCameraView.onStart();
        }
    }

    @Override
    protected void permissionAllowed(int requestCode, String[] perms) {
        // Only delegates. Starting the camera after a grant happens in onRequestPermissionsResult.
        super.permissionAllowed(requestCode, perms);
    }

    @Override
    protected void permissionDenied(int requestCode, String[] perms) {
        super.permissionDenied(requestCode, perms);
        // A denial with request code 4 reports that camera permission is off and closes the
        // screen. Other codes only reach the base handling.
        if (requestCode == 4) {
            showToast("相机权限未开启，不能使用此功能");
            finishTransparent();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (hasCameraStoragePermission()) {
            mCameraView.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause are forwarded unconditionally, unlike start, which waits for
        // permissions.
        mCameraView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCameraView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mCameraView.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The latest capture task is handed to remove before the view reference is cleared. A
        // non-zero flash value is reset to 0 so no flash mode stays set on the view.
        ThreadPoolManager.getInstance().remove(mRunnable);
        mRunnable = null;
        //关闭闪光灯
        if (mCameraView.getFlash() != 0) {
            mCameraView.setFlash(0);
        }
        //清除引用
        mCameraView = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
