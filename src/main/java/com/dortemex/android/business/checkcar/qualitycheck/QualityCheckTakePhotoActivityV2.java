/*
 * Camera screen for a quality-check photo: it requests camera and storage permission, shows a
 * CameraView preview bound to the activity lifecycle, and takes a preview snapshot when the
 * shutter is tapped. The snapshot bytes are written to a JPEG on a pool thread and watermarked
 * with recId, and an unwatermarked copy is also saved when requested. The paths and the caller's
 * two position values go back through setResult before the page closes. Flash is split between
 * isFlashOn, a flash-on-capture mode that only lights the torch just before a snapshot, and a
 * separate persistent torch toggle. updateFlashView keeps their two icons from showing on
 * together.
 */
package com.dortemex.android.business.checkcar.qualitycheck;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Preview;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.lib.permission.onresult.PermissionRequestHelper;
import com.dortemex.android.lib.permission.onresult.inter.IPermissionCallBack;
import com.dortemex.android.lib.util.BitmapUtil;
import com.dortemex.android.lib.util.FastClickUtils;
import com.dortemex.android.lib.util.FileUtils;
import com.dortemex.android.lib.util.GlobalHandler;
import com.dortemex.android.lib.util.ToastUtil;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.manager.ThreadPoolManager;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch;
import com.dortemex.android.platform.takephoto.util.PhotoUtil;

public class QualityCheckTakePhotoActivityV2 extends TuhuShopBaseActivity {

    /**
     * 相机预览页
     */
    private CameraView mCameraView;

    /**
     * 闪光灯是否打开
     */
    private boolean isFlashOn = false;

    // 拍照触发弹窗的控件位置,拍照的时候传给上一个页面
    private int parentPosition;

    /**
     * Read from the launching extras and returned unchanged in the result intent, like
     * parentPosition.
     */
    private int position;
    // 到店记录
    private String recId;
    /**
     * Holds the pending save task so onDestroy can ask the thread pool to drop it.
     */
    private Runnable mRunnable;
    /**
     * 闪光灯开关图标
     */
    private ImageView iv_camera_flash, iv_flash_lamp;

    /**
     * 是否需要原图
     */
    private boolean mNeedOriginImage = false;
    /**
     * 是否走rn质检流程
     */
    private boolean mUseRnQualityCheckFlow = false;

    /**
     * With no extras, both positions stay 0, recId stays null and both flags stay false.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quality_check_take_photo_v2);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            parentPosition = bundle.getInt("parentPosition");
            position = bundle.getInt("position");
            recId = bundle.getString("recId");
            mNeedOriginImage = bundle.getBoolean("needOriginImage", false);
            mUseRnQualityCheckFlow = bundle.getBoolean("useRnQualityCheckFlow", false);
        }
        initView();
    }

    private void initView() {
        ImageView ivBack = this.findViewById(R.id.iv_back);

        mCameraView = this.findViewById(R.id.cv_camera);
        // Binding to the lifecycle lets CameraView open and close the camera as the activity
        // resumes and pauses.
        mCameraView.setLifecycleOwner(this);

        mCameraView.addCameraListener(new CameraListener() {
            @Override
            public void onCameraError(CameraException exception) {
                super.onCameraError(exception);
            }

            @Override
            public void onPictureTaken(PictureResult result) {
                super.onPictureTaken(result);
                // A result that arrives while video is recording is logged and discarded.
                if (mCameraView.isTakingVideo()) {
                    LogUtil.e("Captured while taking video.");
                    return;
                }

                if (result == null) {
                    LogUtil.e("PictureResult is null");
                }
                // Turns off the torch that onTakePhoto lit for flash-on-capture. isFlashOn stays
                // true, so the next shot flashes again.
                if (isFlashOn) {
                    mCameraView.setFlash(Flash.OFF);
                }
                savePicture(result.getData());
            }
        });

        TextView tvChange = this.findViewById(R.id.tv_change);
        ImageView ivChange = this.findViewById(R.id.iv_take_photo_change);
        ImageView ivFlashLamp = this.findViewById(R.id.iv_flash_lamp);
        iv_flash_lamp = ivFlashLamp;
        //应用内闪光灯开关
        iv_camera_flash = this.findViewById(R.id.iv_camera_flash);
        ImageView ivTakePhoto = this.findViewById(R.id.iv_take_photo);

        ivBack.setOnClickListener(v -> {
            finishTransparent();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        PermissionRequestHelper.requestCameraStorage(this, new IPermissionCallBack() {
            @Override
            public void onHasPermission() {
            }

            @Override
            public void onUserCancelPermission(String... permissions) {
                QualityCheckTakePhotoActivityV2.this.finish();
            }
        });

        // 切换摄像头的监听，需要两个都设置监听
        ivChange.setOnClickListener(this::onChangeFace);
        tvChange.setOnClickListener(this::onChangeFace);
        ivFlashLamp.setOnClickListener(this::onFlashTouch);
        iv_camera_flash.setOnClickListener(this::onFlashClick);

        // FastClickUtils rejects a tap that follows the previous one too closely, so a double tap
        // cannot queue two captures. The click is still tracked.
        ivTakePhoto.setOnClickListener(v -> {
            if (FastClickUtils.isFastDoubleClick()) {
                //短时间多次点击
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // start take picture
            onTakePhoto(v);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * 闪光灯触摸方法，用于给标签设置触摸开关类的闪光灯功能
     *
     * @param view 点击的视图本身
     */
    public void onFlashTouch(View view) {
        if (mCameraView != null) {
            // The front camera has no flash, so both flash controls refuse to act while it is
            // facing.
            if (mCameraView.getFacing() == Facing.FRONT) {
                LogUtil.e("前置摄像头，不支持闪光灯设置");
                ToastUtil.getInstance().showShort(this, "前置摄像头，不支持手电筒设置");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            // Toggles the persistent torch. Example: the flash is OFF, so isTorchOn is false. The
            // flash becomes TORCH, isFlashOn is cleared, and updateFlashView(false, true) shows
            // the lamp on and the capture icon off. A second tap sets OFF and calls
            // updateFlashView(false, false).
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
     * 点击图标开关闪光灯
     *
     * @param view 点击的view本身
     */
    public void onFlashClick(View view) {
        if (mCameraView != null) {
            if (mCameraView.getFacing() == Facing.FRONT) {
                LogUtil.e("前置摄像头，不支持闪光灯设置");
                ToastUtil.getInstance().showShort(this, "前置摄像头，不支持闪光灯设置");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            // Forces any torch off before toggling capture mode, so the two modes never run
            // together. The camera flash stays OFF until onTakePhoto lights it.
            mCameraView.setFlash(Flash.OFF);
            // The icons get the new value before the field flips. Going from false to true calls
            // updateFlashView(true, false), which shows the capture icon on and the lamp off.
            updateFlashView(!isFlashOn, false);
            isFlashOn = !isFlashOn;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    /**
     * 切换摄像头
     */
    public void onChangeFace(View view) {
        if (mCameraView != null) {
            // 在切换前确保闪光灯处于关闭状态
            mCameraView.setFlash(Flash.OFF);
            mCameraView.setFacing(mCameraView.getFacing() == Facing.BACK ? Facing.FRONT : Facing.BACK);
            // Both icons are reset to off. isFlashOn is not changed here.
            updateFlashView(false, false);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 更新闪光灯图片状态
     *
     * @param isTorch 应用内闪光灯图标是否为打开状态
     * @param isOn    手电筒标签是否为打开状态
     */
    private void updateFlashView(boolean isTorch, boolean isOn) {
        // The two flags are applied one after the other, so where they overlap the isOn branch
        // wins: (true, true) would end with the capture icon off and the lamp on. Every caller in
        // this class passes at most one true.
        if (isTorch) {
            // 更新应用内闪光灯背景图
            if (iv_camera_flash != null) {
                iv_camera_flash.setImageDrawable(getResources().getDrawable(R.drawable.business_check_camera_flash_on));
            }
            // 闪光灯标签关闭
            if (iv_flash_lamp != null) {
                iv_flash_lamp.setImageDrawable(getDrawable(R.drawable.business_check_flash_lamp_off));
            }
        } else {
            // 更新应用内闪光灯背景图
            if (iv_camera_flash != null) {
                iv_camera_flash.setImageDrawable(getResources().getDrawable(R.drawable.business_check_camera_flash_off));
            }
        }

        if (isOn) {
            // 闪光灯标签打开
            if (iv_flash_lamp != null) {
                iv_flash_lamp.setImageDrawable(getDrawable(R.drawable.business_check_flash_lamp_on));
            }
            // 更新应用内闪光灯背景图
            if (iv_camera_flash != null) {
                iv_camera_flash.setImageDrawable(getResources().getDrawable(R.drawable.business_check_camera_flash_off));
            }
        } else {
            if (iv_flash_lamp != null) {
                iv_flash_lamp.setImageDrawable(getDrawable(R.drawable.business_check_flash_lamp_off));
            }
        }
    }

    /**
     * 拍照
     */
    public void onTakePhoto(View view) {
        // A missing view or a capture already in progress makes the tap do nothing.
        if (mCameraView == null || mCameraView.isTakingPicture()) {
            return;
        }

        // Only a GL_SURFACE preview goes on to capture. Any other preview type skips the capture
        // silently.
        if (mCameraView.getPreview() != Preview.GL_SURFACE) {
            return;
        }

        // With flash-on-capture on, the torch is lit and the snapshot waits 500 ms so the frame is
        // grabbed with the light on. Otherwise the snapshot is posted with a 0 ms delay.
        int delayMillis = 0;
        if (isFlashOn) {
            // 拍照前闪一下
            // 截屏之前需要打开一下闪光灯
            mCameraView.setFlash(Flash.TORCH);
            delayMillis = 500;
        }
        GlobalHandler.getHandler().postDelayed(() -> mCameraView.takePictureSnapshot(), delayMillis);
    }


    private void savePicture(final byte[] data) {
        // Null data returns with no result set, and the camera page stays open.
        if (data == null) {
            LogUtil.i("picture data is null");
            return;
        }

        try {
            mRunnable = () -> {
                long time = System.currentTimeMillis();
                // Both file names come from one timestamp. For example, time 1234 gives the name
                // parts "1234" and "1234_origin", so the pair stays matched.
                final String path = FileUtils.generatePath(QualityCheckTakePhotoActivityV2.this, "order", time + "", ".jpg");
                LogUtil.e(String.format("path = %s", path));

                String originPath = null;
                if (mNeedOriginImage) {
                    originPath = FileUtils.generatePath(QualityCheckTakePhotoActivityV2.this, "order", time + "_origin", ".jpg");
                    // The raw bytes are written before watermarking, because makeWaterPic below
                    // overwrites path in place.
                    BitmapUtil.createFileWithByte(data, originPath);
                    LogUtil.e(String.format("originPath = %s", originPath));
                }

                BitmapUtil.createFileWithByte(data, path);
                String time_tag = "到店记录";
                if (mUseRnQualityCheckFlow) {
                    time_tag = "单据ID";
                }
                // Source and target are the same path. The label shown beside recId is the
                // visit-record text by default and the document-ID text when
                // mUseRnQualityCheckFlow is set.
                PhotoUtil.makeWaterPic(this, path, path, PhotoUtil.getDefaultWaterMsg(), true, recId, false, "", time_tag);
                final String originPathCopy = originPath;
                // setResult and finishing run on the UI thread. originPhotoPath is added only when
                // the raw copy was requested.
                runOnUiThread(() -> {
                    Intent intent = new Intent();
                    intent.putExtra("photoPath", path);
                    intent.putExtra("parentPosition", parentPosition);
                    intent.putExtra("position", position);
                    if (mNeedOriginImage && originPathCopy != null) {
                        intent.putExtra("originPhotoPath", originPathCopy);
                    }
                    setResult(Activity.RESULT_OK, intent);
                    finishTransparent();

                });
            };
            ThreadPoolManager.getInstance().execute(mRunnable);
        } catch (Exception e) {
            e.printStackTrace();
            if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
            }
        }
    }

    @Override
    protected void permissionAllowed(int requestCode, String[] permissions) {
        super.permissionAllowed(requestCode, permissions);
        // Opens the camera once permission is granted, unless it is already open.
        if (mCameraView != null && !mCameraView.isOpened()) {
            mCameraView.open();
        }
    }


    @Override
    protected void permissionDenied(int requestCode, String[] permissions) {
        super.permissionDenied(requestCode, permissions);
        // 获取不到相机和储存权限
        if (requestCode == 4) {
            showToast("相机权限未开启，不能使用此功能");
            finishTransparent();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks the pool to remove the save task and clears the reference.
        ThreadPoolManager.getInstance().remove(mRunnable);
        mRunnable = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
