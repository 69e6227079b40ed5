/*
 * Lets the user shoot one photo with a CameraView, save it as a JPEG on a pool thread, and get
 * back its path. Launch it through openCommonCamera: the intent extras set the title and the
 * watermark type and message. onCreate runs initView first, which wires the camera callbacks and
 * requests permissions, then initData, which reads the extras and configures PhotoUtil. A capture
 * goes onTakePhoto → onPictureTaken → savePicture. savePicture writes the file, optionally
 * compresses it, and watermarks it unless the type is "no_water", then switches to the preview.
 * onSubmit returns mPicPath to the caller.
 */
package com.dortemex.android.platform.takephoto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Preview;
import com.dortemex.android.lib.imageloader.ImageLoader;
import com.dortemex.android.lib.permission.onresult.PermissionRequestHelper;
import com.dortemex.android.lib.permission.onresult.inter.IPermissionCallBack;
import com.dortemex.android.lib.picture.compress.PicCompressUtil;
import com.dortemex.android.lib.util.BitmapUtil;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.FileUtils;
import com.dortemex.android.lib.util.GlobalHandler;
import com.dortemex.android.lib.util.PreferenceUtil;
import com.dortemex.android.lib.util.ToastUtil;
import com.dortemex.android.lib.util.android.titlebar.TitleBarUtil;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.manager.ThreadPoolManager;
import com.dortemex.android.platform.takephoto.base.BasePhotoActivity;
import com.dortemex.android.platform.takephoto.constant.PhotoConstant;
import com.dortemex.android.platform.takephoto.util.PhotoUtil;

/**
 * 通用拍照页面
 */
public class CommonTakePhotoActivity extends BasePhotoActivity {

    /**
     * mLlTakenPhoto holds the capture controls and mLlPreview the taken picture;
     * showPreviewOrCamera makes one visible and hides the other.
     */
    private LinearLayout mLlTakenPhoto;
    private LinearLayout mLlPreview;
    private ImageView mImvPreView;
    private CameraView mCameraView;
    private ImageButton mImbFlash;
    private ImageButton mImbFlashTouch;
    /**
     * Records the user's flash choice only; the camera's flash mode stays OFF, and the torch is
     * lit briefly around a capture in onTakePhoto.
     */
    private boolean isFlashOn = false;
    /**
     * Built once in initData and configured by waterType; the watermark itself is drawn through
     * the static PhotoUtil.makeWaterPic.
     */
    private PhotoUtil mPhotoUtil;
    //水印类型：logo 自定义 时间 无
    private String waterType = "no_water";
    /**
     * Only printed for "diy_water" and only when non-empty, as waterText decides.
     */
    private String waterMsg = "";
    /**
     * Path of the latest saved capture; it is null until the first save finishes, is replaced on
     * every capture, and is what onSubmit returns.
     */
    private String mPicPath;
    /**
     * Read from the "need_compress_resource" extra, which openCommonCamera never puts, so only
     * callers building their own intent turn compression on.
     */
    private boolean needCompressResource = false;
    //保存图片的任务
    private Runnable mRunnable;

    private TextView mTvTitle;

    /**
     * 打开相机拍照
     *
     * @param activity
     * @param tip     标题
     * @param waterType 水印类型：logo 自定义 时间 无
     */
    public static void openCommonCamera(Activity activity,String tip,String waterType, String waterMsg) {
        // A null activity is ignored without starting anything.
        if(activity == null){
            return;
        }
        Intent intent = new Intent(activity, CommonTakePhotoActivity.class);
        // Each extra is added only when CheckNull accepts it; otherwise initData falls back to its
        // defaults, "no_water" and an empty message.
        if (CheckNull.checkNotNull(tip)) {
            intent.putExtra("title", tip);
        }
        if (CheckNull.checkNotNull(waterType)) {
            intent.putExtra("waterType", waterType);
        }
        if (CheckNull.checkNotNull(waterMsg)) {
            intent.putExtra("waterMsg",waterMsg);
        }
        // The photo path set in onSubmit comes back to the caller's onActivityResult under 8001.
        activity.startActivityForResult(intent, PhotoConstant.REQUEST_PHOTO_TAKE_PICTURE);
    }

    @Override
    protected void onCreate(Bundle saveBundle) {
        super.onCreate(saveBundle);
        // initView must run before initData, because initData writes the title into mTvTitle,
        // which initView looks up.
        setContentView(R.layout.platform_common_take_photo_activity_with_camerview);
        initView();
        initData();
    }

    private void initData() {
        // Without extras, the field defaults stay: no watermark and no compression.
        if (getIntent() != null && getIntent().getExtras() != null) {
            String title = getIntent().getExtras().getString("title","");
            if (CheckNull.checkNotNull(title)) {
                if(mTvTitle != null){
                    mTvTitle.setText(title);
                }
            }
            waterType = getIntent().getExtras().getString("waterType","no_water");
            waterMsg = getIntent().getExtras().getString("waterMsg","");
            needCompressResource= getIntent().getExtras().getBoolean("need_compress_resource",false);
        }
        if (mPhotoUtil == null) {
            //初始化工具类
            mPhotoUtil = new PhotoUtil(this, "order");
            // Unknown types share the "no_water" branch here and turn the time watermark off, yet
            // savePicture still watermarks them.
            switch (waterType) {
                case "no_water"://不需要打水印
                default:
                    mPhotoUtil.setNeedWaterTime(false);
                    break;
                case "logo_water"://logo水印
                    mPhotoUtil.setNeedWaterTime(true);
                    mPhotoUtil.setNeedLogoWaterPic(true);
                    break;
                case "diy_water"://自定义水印
                    mPhotoUtil.setNeedWaterTime(true);
                    mPhotoUtil.setWaterMsg(waterMsg);
                    break;
                case "time_water"://时间水印
                    mPhotoUtil.setNeedWaterTime(true);
                    break;
            }
        }
    }

    private void initView() {
        TitleBarUtil.setTitleBarColor(this,findViewById(R.id.status_bar),R.color.platform_take_photo_th_color_transparent, false);
        mLlTakenPhoto = (LinearLayout) findViewById(R.id.ll_take_photo);
        mLlPreview = (LinearLayout) findViewById(R.id.ll_preview);
        mImvPreView = (ImageView) findViewById(R.id.imv_preview);
        mTvTitle = (TextView) findViewById(R.id.title);
        mImbFlash = (ImageButton)findViewById(R.id.imb_operate_flash);
        mImbFlashTouch = (ImageButton)findViewById(R.id.imb_flashlight);
        mCameraView = (CameraView)findViewById(R.id.camera);

        //设置生命周期，通过该设置，相机可以自动绑定页面的生命周期
        mCameraView.setLifecycleOwner(this);
        //CameraView监听回调
        mCameraView.addCameraListener(new CameraListener() {

            @Override
            public void onCameraError(CameraException exception) {
                super.onCameraError(exception);
            }

            /**
             * 拍照成功
             * @param result
             */
            @Override
            public void onPictureTaken(PictureResult result) {
                super.onPictureTaken(result);
                // A picture delivered while video is recording is dropped.
                if (mCameraView.isTakingVideo()) {
                    LogUtil.e("Captured while taking video.");
                    return;
                }
                if (result == null) LogUtil.e("PictureResult is null");
                // 拍照后关闭闪光灯
                if (isFlashOn) {
                    mCameraView.setFlash(Flash.OFF);
                }
                // The raw snapshot bytes are handed off; writing them happens on a pool thread.
                savePicture(result.getData());
            }
        });
        //申请相机及存储权限
        PermissionRequestHelper.requestCameraStorage(this, new IPermissionCallBack() {
            @Override
            public void onHasPermission() {
                if (mCameraView != null && !mCameraView.isOpened()) {
                    mCameraView.open();
                }
            }

            @Override
            public void onUserCancelPermission(String... strings) {
                finishTransparent();
            }
        });
    }

    /**
     * 返回按钮
     * @param view
     */
    public void onBack(View view) {
        finishTransparent();
    }

    public void onFlashClick(View view) {
        if(mCameraView != null){
            // A front camera is assumed to have no flash, so it only gets a toast and nothing
            // changes.
            if(mCameraView.getFacing() == Facing.FRONT){//前摄像头，不支持
                LogUtil.e("\u524d\u7f6e\u6444\u50cf\u5934\uff0c\u4e0d\u652f\u6301\u95ea\u5149\u706f\u8bbe\u7f6e");
                ToastUtil.getInstance().showShort(this,"\u524d\u7f6e\u6444\u50cf\u5934\uff0c\u4e0d\u652f\u6301\u95ea\u5149\u706f\u8bbe\u7f6e");
                return;
            }
            // The mode is forced OFF and only the flag and icon toggle. For example, with
            // isFlashOn false, updateFlashView(true, false) shows the flash-on icon, then the flag
            // becomes true.
            mCameraView.setFlash(Flash.OFF);
            updateFlashView(!isFlashOn, false);
            isFlashOn = !isFlashOn;
        }
    }

    public void onFlashTouch(View view) {
        if(mCameraView != null){
            if(mCameraView.getFacing() == Facing.FRONT){//前摄像头，不支持
                LogUtil.e("\u524d\u7f6e\u6444\u50cf\u5934\uff0c\u4e0d\u652f\u6301\u95ea\u5149\u706f\u8bbe\u7f6e");
                ToastUtil.getInstance().showShort(this,"\u524d\u7f6e\u6444\u50cf\u5934\uff0c\u4e0d\u652f\u6301\u624b\u7535\u7b52\u8bbe\u7f6e");
                return;
            }
            // Toggles the torch. Switching it on clears isFlashOn, so flash and torch are never
            // both selected: updateFlashView(false, true) shows flash off and torch on.
            boolean on = mCameraView.getFlash() == Flash.TORCH;
            mCameraView.setFlash(on ? Flash.OFF : Flash.TORCH);
            if (!on) {
                isFlashOn = false;
            }
            updateFlashView(false, !on);
        }
    }

    /**
     * 切换前后摄像头
     * @param view
     */
    public void onChangeFace(View view) {
        if(mCameraView != null){
            // Switching cameras turns the flash off and resets both icons to off.
            mCameraView.setFlash(Flash.OFF);
            mCameraView.setFacing(mCameraView.getFacing() == Facing.BACK ? Facing.FRONT : Facing.BACK);
            updateFlashView(false,false);
        }
    }

    public void onTakePhoto(View view) {
        // Taps are ignored while a picture is in progress or when the preview is not GL_SURFACE,
        // which takePictureSnapshot relies on here.
        if(mCameraView != null && !mCameraView.isTakingPicture() && mCameraView.getPreview() == Preview.GL_SURFACE){
            int delay = 0;
            // With flash chosen, the torch is lit and the snapshot is delayed 500 ms so the frame
            // is lit; otherwise it is posted with 0 ms delay.
            if(isFlashOn){
                mCameraView.setFlash(Flash.TORCH);
                delay = 500;
            }
            GlobalHandler.getHandler().postDelayed(() -> mCameraView.takePictureSnapshot(),delay);
        }
    }

    public void onReTakePhoto(View view) {
        // Only switches the views back; the old file is deleted when the next capture is saved.
        showPreviewOrCamera(false);
    }

    public void onSubmit(View view) {
        Intent intent = new Intent();
        // The same path goes under both keys; it is null if no capture was saved yet.
        intent.putExtra("imgUrl", mPicPath);
        intent.putExtra("photo_path", mPicPath);
        setResult(Activity.RESULT_OK, intent);
        finishTransparent();
    }

    /**
     * The parameters shadow the field isFlashOn. The second block always sets the torch icon,
     * overriding the first: (true, false) ends as flash on, torch off, and (false, true) as flash
     * off, torch on.
     */
    private void updateFlashView(boolean isFlashOn, boolean isLightOpen) {
        if (isFlashOn) {//闪光灯打开
            if(mImbFlash != null){
                mImbFlash.setImageResource(R.drawable.platform_take_photo_flash_on);
            }
            if(mImbFlashTouch != null){
                mImbFlashTouch.setImageResource(R.drawable.platform_take_photo_flashlight_on);
            }
        } else {
            if(mImbFlash != null){
                mImbFlash.setImageResource(R.drawable.platform_take_photo_flash_off);
            }
        }
        if (isLightOpen) {//手电筒打开
            if(mImbFlashTouch != null){
                mImbFlashTouch.setImageResource(R.drawable.platform_take_photo_flashlight_on);
            }
            if(mImbFlash != null){
                mImbFlash.setImageResource(R.drawable.platform_take_photo_flash_off);
            }
        } else {
            if(mImbFlashTouch != null){
                mImbFlashTouch.setImageResource(R.drawable.platform_take_photo_flashlight_off);
            }
        }
    }

    /**
     * 保存图片
     *
     * @param data
     */
    private void savePicture(final byte[] data) {
        // Null data logs and returns, leaving the capture view up.
        if (data == null) {
            LogUtil.i("picture data is null");
            return;
        }
        try {
            // The task is kept in mRunnable so completion and onDestroy can remove it from the
            // pool; a new capture replaces the reference.
            mRunnable = () -> {
                // Deletes the previous capture so only the latest file is kept.
                if (!TextUtils.isEmpty(mPicPath)) {
                    FileUtils.deleteFile(mPicPath);
                }
                // The file name is the current time in milliseconds, under FileUtils' "arrive"
                // location.
                mPicPath = FileUtils.generatePath(this, "arrive", String.valueOf(System.currentTimeMillis()), ".jpg");
                LogUtil.e(String.format("path = %s", mPicPath));
                BitmapUtil.createFileWithByte(data, mPicPath);
                if (needCompressResource) {
                    // Compresses in place. The "isOpenThreadTakePhoto" preference, true by
                    // default, decides whether the result is handled on a pool thread or in the
                    // callback itself.
                    PicCompressUtil.compress(mPicPath, mPicPath, (isSuccess, outFile) -> {
                        //是否在子线程处理压缩结果
                        if (PreferenceUtil.getBoolean(this,"isOpenThreadTakePhoto",true)) {
                            ThreadPoolManager.getInstance().execute(() -> handleCompressImage(isSuccess, outFile));
                        } else {
                            handleCompressImage(isSuccess, outFile);
                        }
                    });
                } else {
                    // Any water type other than "no_water", including unrecognized ones, gets a
                    // watermark, with the text waterText gives.
                    if (!TextUtils.equals(waterType, "no_water")) {
                        //打水印
                        PhotoUtil.makeWaterPic(this, mPicPath, mPicPath, waterText(), true,"");
                    }
                    // The preview is shown only while the activity is alive; showPreviewOrCamera
                    // posts it to the UI thread.
                    if (!isFinishing() && !isDestroyed()) {
                        showPreviewOrCamera(true);
                        ThreadPoolManager.getInstance().remove(mRunnable);
                    }
                }
            };
            ThreadPoolManager.getInstance().execute(mRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** "diy_water" prints waterMsg when one is given; every other watermark, the default message. */
    private String waterText() {
        // For example, "diy_water" with "ABC" prints "ABC", "diy_water" with an empty message
        // prints the default, and "time_water" prints the default.
        return TextUtils.equals(waterType, "diy_water") && !TextUtils.isEmpty(waterMsg) ? waterMsg : PhotoUtil.getDefaultWaterMsg();
    }

    /**
     * On success the compressed outFile is watermarked; on failure the uncompressed mPicPath is
     * watermarked instead. Either way the preview loads mPicPath.
     */
    private void handleCompressImage(boolean isSuccess, String outFile) {
        //压缩图片成功
        if (isSuccess) {
            if (!TextUtils.equals(waterType, "no_water")) {
                //打水印
                PhotoUtil.makeWaterPic(this, outFile, outFile, waterText(), true,"");
            }
        } else {
            if (!TextUtils.equals(waterType, "no_water")) {
                //压缩失败，对原图打水印
                PhotoUtil.makeWaterPic(this, mPicPath, mPicPath, waterText(), true,"");
            }
        }
        if (!isFinishing() && !isDestroyed()) {
            showPreviewOrCamera(true);
            ThreadPoolManager.getInstance().remove(mRunnable);
        }

    }
    private void showPreviewOrCamera(boolean isShowPreview) {
        // Callers run on pool threads, so view changes are posted to the UI thread.
        runOnUiThread(() -> {
            if (isShowPreview) {
                mLlTakenPhoto.setVisibility(View.GONE);
                mLlPreview.setVisibility(View.VISIBLE);
                // A placeholder of 0 shows no placeholder image while loading.
                ImageLoader.getInstance(this).url(mPicPath).placeHolder(0).into(mImvPreView);
            } else {
                mLlTakenPhoto.setVisibility(View.VISIBLE);
                mLlPreview.setVisibility(View.GONE);
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only forwards to the base class, which dispatches to permissionAllowed or
        // permissionDenied.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void permissionAllowed(int requestCode, String[] permissions) {
        super.permissionAllowed(requestCode, permissions);
        if (mCameraView != null && !mCameraView.isOpened()) {
            mCameraView.open();
        }
    }

    @Override
    protected void permissionDenied(int requestCode, String[] permissions) {
        super.permissionDenied(requestCode, permissions);
        // Without permissions the page shows a toast and closes.
        LogUtil.e("\u76f8\u673a\u6743\u9650\u6ca1\u6709\u6253\u5f00");
        ToastUtil.getInstance().showShort(this, "\u8bf7\u6253\u5f00\u76f8\u673a\u53ca\u5b58\u50a8\u6743\u9650");
        finishTransparent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a save task still queued, so it does not run after the activity is gone.
        ThreadPoolManager.getInstance().remove(mRunnable);
    }


}
