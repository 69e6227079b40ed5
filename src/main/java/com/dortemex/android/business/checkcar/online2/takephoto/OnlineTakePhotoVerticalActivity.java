/*
 * Runs a portrait camera screen where the user takes one photo, checks it in a preview, can place
 * tag markers on it, and submits it. A capture is written to a local file on a pool thread and
 * shown by showPreviewImage. Submitting goes through doImageRecognition, which picks a
 * black-and-white screen check (native or in Java), an AI check (upload plus HTTP request), or
 * goes straight to doSubmit; failed checks open retake dialogs limited by local counters. doSubmit
 * saves the preview, adds a watermark, compresses and uploads the image, and finishWithIntentData
 * returns either the model or the uploaded URL. The callbacks share mPicPath (the current local
 * file), the isSaving guard, the marker count mChooseMarker and mRunnable, which holds the latest
 * background task.
 */
package com.dortemex.android.business.checkcar.online2.takephoto;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.camerakit.CameraKitView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.toolkit.FunctionOpenQueryHelper;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.config.CheckCarInit;
import com.dortemex.android.business.checkcar.online2.helper.ImageRecognitionUtil;
import com.dortemex.android.business.checkcar.online2.model.OnlineImageRecognitionConfigModel;
import com.dortemex.android.business.checkcar.online2.model.OnlineImageRecognitionResultModel;
import com.dortemex.android.business.checkcar.online2.takephoto.model.OnlineTakePhotoModel;
import com.dortemex.android.business.checkcar.online2.takephoto.view.OnlineExceptionPictureTagLayout;
import com.dortemex.android.business.checkcar.service.IBusinessCheckCarService;
import com.dortemex.android.lib.imageloader.ImageLoader;
import com.dortemex.android.lib.imageloader.ImageLoaderUtils;
import com.dortemex.android.lib.picture.compress.PicCompressUtil;
import com.dortemex.android.lib.util.BitmapUtil;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.DeviceUtils;
import com.dortemex.android.lib.util.FastDoubleClickUtils;
import com.dortemex.android.lib.util.FileUtils;
import com.dortemex.android.lib.util.GlobalHandler;
import com.dortemex.android.lib.util.PreferenceUtil;
import com.dortemex.android.lib.util.android.titlebar.TitleBarUtil;
import com.dortemex.android.lib.util.log.LoadTimeObserverUtil;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.manager.ThreadPoolManager;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.dialog.THBaseLoadingDialog;
import com.dortemex.android.platform.dialog.THDialogHelper;
import com.dortemex.android.platform.dialog.handler.ProgressDialogHandler;
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;
import com.dortemex.android.platform.takephoto.base.BasePhotoActivity;
import com.dortemex.android.platform.takephoto.camera.CameraUtil;
import com.dortemex.android.platform.takephoto.camera.ISaveImageCallback;
import com.dortemex.android.platform.takephoto.service.ITakePhotoService;
import com.dortemex.android.platform.takephoto.util.PhotoUtil;
import com.dortemex.android.platform.upload.UploadConfig;
import com.dortemex.android.platform.upload.hepler.TuHuUpload;
import com.dortemex.android.platform.upload.model.UploadResultResponse;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * showToast and finishTransparent, called throughout, are inherited from BasePhotoActivity.
 */
public class OnlineTakePhotoVerticalActivity extends BasePhotoActivity {

    /**
     * 拍照按钮
     */
    private ImageButton bt_take_photo;

    /**
     * 操作的按钮：闪光灯按钮，手电筒按钮
     */
    private ImageButton bt_operate_flash, bt_operate_flashlight;

    /**
     * 圆角按钮：从相册中选择
     */
    private QMUIRoundButton qrb_pick_photo;

    /**
     * 避免重复保存图片的标识
     */
    private boolean isSaving;

    /**
     * 转换图片路径
     */
    private String mPicPath;

    /**
     * 可拍摄数量
     */
    private int maxCount = 1;
    /**
     * Created on the first album pick and reused afterwards; onActivityResult forwards request
     * 8002 to it.
     */
    private PhotoUtil mPhotoUtil;
    /**
     * Holds the capture controls; it is hidden while a preview is shown and visible again on
     * cancel or retake.
     */
    private LinearLayout ll_take_photo;
    /**
     * Overlay that holds the tag markers drawn over the preview; each child's view tag is its
     * 0-based position, renumbered after a deletion.
     */
    private OnlineExceptionPictureTagLayout rl_tag;

    /**
     * 预览UI控件
     */
    private LinearLayout ll_preview;
    /**
     * Shows the captured file, and is passed to CameraUtil.saveImage together with the output path
     * when the photo is submitted.
     */
    private ImageView iv_preview;

    /**
     * 拍照，预览控件切换
     */
    private CameraKitView mCameraView;
    /**
     * Camera flip control; hidden together with ll_take_photo and the camera view while a preview
     * is on screen.
     */
    private View ll_camera_flip;
    private View ll_add_abnormal;
    /**
     * bt_cancel returns to the camera and deletes the preview file; iv_submit starts recognition
     * and saving.
     */
    private ImageView bt_cancel, iv_submit;
    protected ProgressDialogHandler imgProgressHandler;
    /**
     * Shows mTagName; it is set once in initView after the intent has been read.
     */
    private TextView tv_tag_name;
    /**
     * Label text for every marker added by addTab; it is also appended to the add and delete
     * tracking names.
     */
    private String mTagName;
    /**
     * 添加水印开关
     */
    private boolean mNeedWaterMark = true;
    /**
     * Number of markers currently on rl_tag and the index for the next one; showPreviewImage
     * resets it to 0, and doSubmit refuses to save at 0 when mRequiredTag is set.
     */
    private int mChooseMarker = 0;
    /**
     * Page input; when it cannot be read from the intent the activity finishes at once. On the
     * non-Flutter path it is returned in the result intent.
     */
    private OnlineTakePhotoModel mOnlineTakePhotoModel;
    /**
     * When true, doSubmit needs at least one marker before it saves.
     */
    private boolean mRequiredTag;
    /**
     * When true, showPreviewImage adds one centred marker right after a new preview appears.
     */
    private boolean mAutoAddTag;
    private TextView tv_focus_take_photo_hint;
    private TextView tv_focus_take_photo_hint_for_fire;
    /**
     * Read from the preference "openChildDeleteFile" (default true); every delete site uses it to
     * choose between deleting on a worker thread and deleting at once.
     */
    private boolean mChildThreadDelete;

    /**
     * List returned by the model's getImageList; uploadImg appends each uploaded URL to it before
     * the model is returned.
     */
    private List<String> takePhotoImageList;
    /**
     * 业务Id
     */
    private String mCheckId;
    /**
     * Passed to the example viewer, the watermark call, the AI check body and every analytics
     * event.
     */
    private String recId;

    /**
     * 是否启用新版图片质量C++算法的功能开关 code
     */
    private String OPEN_NCNN_FUNCTION_CODE = "image_check_ncnn_recognition_switch";
    /**
     * Set by an asynchronous feature query in initFunctionOpen, so it stays false (Java check)
     * until that answer arrives. doImageToBuffer sets it back to false after a native failure, so
     * later submits in this activity use the Java check.
     */
    private boolean isOpenNcnnImageCheck = false;
    /**
     * URL of the last successful upload; it is returned to Flutter as "imageUrl" and stays null
     * when nothing was uploaded.
     */
    private String mImageUrl;
    /**
     * Written by the initParamAndBinData worker: false while the model files are being written or
     * after an exception, true once both paths are settled.
     */
    private boolean isWriteBestFileSuccess = false;
    /**
     * Cut-off for the native score: a score above it means not a pure-colour image, a score below
     * it marks the photo unqualified. It defaults to 0.5 and can be replaced from the intent
     * config.
     */
    private double pureColorThresholdValue = 0.5;
    /**
     * Target size passed to the native recognition call and reported in analytics; defaults to 224
     * unless the config gives one.
     */
    private int targetSize = 224;

    /**
     * Model parameter and weight file locations passed to the native call along with the
     * AssetManager; initParamAndBinData replaces both with paths in app file storage.
     */
    private String assetBestParamPath = "model7.ncnn.param";
    private String assetBestBinPath = "model7.ncnn.bin";

    /**
     * Measures the time from the start of onCreate to its end and reports it as page performance.
     */
    private LoadTimeObserverUtil mLoadTimeObserver;
    /**
     * 是否来源于 Flutter
     */
    private boolean mIsFromFlutter = false;

    /**
     * Exactly one of these two layouts is visible; initView picks the fire-box layout when the
     * config turns on the auxiliary box.
     */
    private ConstraintLayout ll_online_take_photo_for_firebox;
    private LinearLayout ll_online_take_photo;

    /**
     * Latest background task handed to the thread pool. Each task removes itself when done, and
     * onDestroy removes whatever this field holds, so a task created later replaces the reference
     * to an earlier one.
     */
    private Runnable mRunnable;

    /**
     * Read only from a Serializable extra on the non-Flutter path, so it stays null for Flutter
     * callers and recognition is then skipped. imageDetection reads it without a null check, so it
     * is reached only after doImageRecognition has seen it non-null.
     */
    private OnlineImageRecognitionConfigModel imageRecognitionConfig;

    /**
     * 相机正反面
     */
    private boolean isOpenFontCamera;

    /**
     * 黑白屏算法提交重拍次数、AI识别了提交重拍次数，用于前端限制重拍次数
     * 本地累计次数记录：本地黑白屏识别重拍限制次数
     * 本地记录Ai识别 提交过重拍次数
     */
    private int localBlackWhiteScreenNumber = 0;
    /**
     * Both counters are increased on each failed check and compared with the limits in the config:
     * while a count is within its limit only a retake is offered, and beyond it the user may also
     * submit anyway.
     */
    private int localAiRecognitionNumber = 0;

    @Override
    protected void onCreate(Bundle bundle) {
        // Timing starts before super.onCreate so that layout inflation and all setup below are
        // counted; removeObservable at the end of onCreate triggers the listener.
        mLoadTimeObserver = new LoadTimeObserverUtil();
        mLoadTimeObserver.setLoadEndListener(loadTime ->
                SensorBuryData.trackPagePerformanceMonitor("/customCamera/onlineCheck", loadTime));
        mLoadTimeObserver.addObservable();

        super.onCreate(bundle);
        setContentView(R.layout.business_check_car_activity_online_take_photo_vertical);

        // Must run before initView, which reads mOnlineTakePhotoModel, mTagName and
        // imageRecognitionConfig. When the model is missing it calls finishTransparent, but
        // onCreate still continues, so initView guards its model reads with a null check.
        getInitIntentData();

        initView();
        // The switch result arrives through a callback; until then isOpenNcnnImageCheck keeps its
        // default false.
        initFunctionOpen();
        bindListener();

        onShowTrack(EventName.loadedShow, EventName_Name.loadedShow);

        DeviceUtils.fitNavigationBarColor(this, R.color.th_color_white);

        // Read after initView and bindListener; no file deletion can happen before the user has
        // captured a photo, so the flag is ready in time.
        mChildThreadDelete = PreferenceUtil.getBoolean(this, "openChildDeleteFile", true);

        mLoadTimeObserver.removeObservable();
    }

    /**
     * 初始化功能开关状态
     */
    private void initFunctionOpen() {
        //ncnn 图片识别的功能开关
        FunctionOpenQueryHelper.getInstance().queryFunctionState(OPEN_NCNN_FUNCTION_CODE,
                openCallBack -> isOpenNcnnImageCheck = openCallBack);
    }

    /**
     * 写入 param 、bin 文件数据到内存卡
     */
    private void initParamAndBinData() {

        // Makes sure the native model parameter and weight files exist in app file storage: it
        // resolves their paths and copies both out of assets again when either check fails.
        mRunnable = () -> {
            try {

                long startTime = System.currentTimeMillis();

                //写入 assets 文件数据到内存中
                // 获取 files 路径 assetPath
                assetBestParamPath = IOFileUtil.getInstance().publicFilePath(this, "best6.param");
                assetBestBinPath = IOFileUtil.getInstance().publicFilePath(this, "best6.bin");

                // 判断 Files 路径是否存在文件数据
                boolean isFileExist = IOFileUtil.getInstance().isFileExist(assetBestParamPath);
                LogUtil.e(String.format("initParamAndBinData，isFileExist 耗时：%s", (System.currentTimeMillis() - startTime)));

                startTime = System.currentTimeMillis();
                boolean assetBestBinFileExist = IOFileUtil.getInstance().isFileExist(assetBestParamPath);
                LogUtil.e(String.format("initParamAndBinData，isFileExist 耗时：%s", (System.currentTimeMillis() - startTime)));
                // If either check fails, both files are written again and both paths are replaced
                // with the values that writeFile returns.
                if (!isFileExist || !assetBestBinFileExist) {

                    isWriteBestFileSuccess = false;
                    //如果不存在，重新写入文件
                    startTime = System.currentTimeMillis();
                    assetBestParamPath = IOFileUtil.getInstance().writeFile(this, "best6.param");
                    LogUtil.e("initParamAndBinData，assetBestParamPath 写入耗时：" + (System.currentTimeMillis() - startTime));

                    startTime = System.currentTimeMillis();
                    assetBestBinPath = IOFileUtil.getInstance().writeFile(this, "best6.bin");
                    LogUtil.e("initParamAndBinData，assetBestParamPath 写入耗时：" + (System.currentTimeMillis() - startTime));

                }
                // Reached both when the files already existed and after both were copied; an
                // exception from any step jumps to the catch and leaves the flag false.
                isWriteBestFileSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
                isWriteBestFileSuccess = false;
            } finally {
                // The task removes its own entry from the pool whether it succeeded or failed.
                ThreadPoolManager.getInstance().remove(mRunnable);
            }
        };
        ThreadPoolManager.getInstance().execute(mRunnable);
    }

    private void initView() {
        TitleBarUtil.setTitleBarColor(this, findViewById(R.id.status_bar)
                , R.color.th_color_transparent, false);
        mCameraView = findViewById(R.id.camera);
        // Facing 0 is the rear camera in CameraKit, which matches the default false of
        // isOpenFontCamera.
        mCameraView.setFacing(0);
        ll_camera_flip = findViewById(R.id.ll_camera_flip);
        ll_take_photo = findViewById(R.id.ll_take_photo);
        bt_operate_flash = findViewById(R.id.bt_operate_flash);
        bt_operate_flashlight = findViewById(R.id.bt_operate_flashlight);
        tv_focus_take_photo_hint = findViewById(R.id.tv_focus_take_photo_hint);
        ll_online_take_photo = findViewById(R.id.ll_online_take_photo);
        ll_online_take_photo_for_firebox = findViewById(R.id.ll_online_take_photo_for_firebox);
        tv_focus_take_photo_hint_for_fire = findViewById(R.id.tv_focus_take_photo_hint_for_fire);
        // 1：闪光灯模式
        if (mCameraView.getFlash() == 1) {
            // The flash icon is set from the camera's current flash mode instead of being assumed
            // off.
            bt_operate_flash.setImageResource(R.drawable.business_check_car_flash_on);
        } else {
            bt_operate_flash.setImageResource(R.drawable.business_check_car_flash_off);
        }

        // Depends on getInitIntentData having run already; the tip text is shown only when both
        // the auxiliary box config and its text are present.
        if (imageRecognitionConfig != null && imageRecognitionConfig.isAuxiliaryBoxOpen()) {
            ll_online_take_photo.setVisibility(View.GONE);
            ll_online_take_photo_for_firebox.setVisibility(View.VISIBLE);
            if (CheckNull.checkNotNull(imageRecognitionConfig.getAuxiliaryBoxConfig())
                    && CheckNull.checkNotNull(imageRecognitionConfig.getAuxiliaryBoxConfig().getTipText())) {
                tv_focus_take_photo_hint_for_fire.setVisibility(View.VISIBLE);
                tv_focus_take_photo_hint_for_fire.setText(imageRecognitionConfig.getAuxiliaryBoxConfig().getTipText());
            } else {
                tv_focus_take_photo_hint_for_fire.setVisibility(View.GONE);
            }

        } else {
            ll_online_take_photo.setVisibility(View.VISIBLE);
            ll_online_take_photo_for_firebox.setVisibility(View.GONE);
        }

        View ll_title = findViewById(R.id.qmu_ll_title);
        TextView tv_title = findViewById(R.id.tv_title);
        TextView tv_sub_title = findViewById(R.id.tv_sub_title);
        View example_image = findViewById(R.id.fl_example_image);
        ImageView iv_example_image = findViewById(R.id.iv_example_image);
        TextView tag_image_num = findViewById(R.id.tag_image_num);
        // Opens a read-only viewer (needEdit false) with a new model that carries only the maximum
        // photo count and the example images, so the page's own model is not handed over.
        example_image.setOnClickListener(view -> {
            onClickTrack(EventName.exampleImgClick, EventName_Name.exampleImgClick);
            OnlineTakePhotoModel takePhotoModel = new OnlineTakePhotoModel();
            //放入数量
            takePhotoModel.setMaxPhotoCount(mOnlineTakePhotoModel.getMaxPhotoCount());
            //放入示例图
            takePhotoModel.setImageList(mOnlineTakePhotoModel.getExampleImageList());
            Intent intent = new Intent(this, OnlineViewPhotoActivity.class);
            intent.putExtra("needEdit", false);
            intent.putExtra("takePhotoModel", takePhotoModel);
            intent.putExtra("recId", recId);
            startActivity(intent);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        ll_preview = findViewById(R.id.ll_preview);
        iv_preview = findViewById(R.id.iv_preview);
        ll_add_abnormal = findViewById(R.id.ll_add_abnormal);
        tv_tag_name = findViewById(R.id.tv_tag_name);
        // mTagName may be null when the model has no tag name; TextView shows null as an empty
        // label.
        tv_tag_name.setText(mTagName);
        rl_tag = findViewById(R.id.rl_tag);
        bt_cancel = findViewById(R.id.bt_cancel);
        iv_submit = findViewById(R.id.iv_submit);
        qrb_pick_photo = findViewById(R.id.qrb_pick_photo);
        bt_take_photo = findViewById(R.id.bt_take_photo);

        // The model can be null here because getInitIntentData finishes the activity but onCreate
        // keeps going.
        if (mOnlineTakePhotoModel != null) {
            String title = mOnlineTakePhotoModel.getTitle();
            String subTitle = mOnlineTakePhotoModel.getSubTitle();
            String hint = mOnlineTakePhotoModel.getRequiredFocusTagHint();
            tv_title.setText(title);
            tv_sub_title.setText(subTitle);
            //标题标注均为空不显示
            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(subTitle)) {
                ll_title.setVisibility(View.GONE);
            } else {
                ll_title.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(hint)) {
                tv_focus_take_photo_hint.setVisibility(View.GONE);
            } else {
                tv_focus_take_photo_hint.setVisibility(View.VISIBLE);
                tv_focus_take_photo_hint.setText(hint);
            }
            List<String> exampleImageList = mOnlineTakePhotoModel.getExampleImageList();
            // The thumbnail shows the first example image and the label shows the count, for
            // example "3" when three example URLs are given.
            if (CheckNull.checkNotNull(exampleImageList)) {
                ImageLoaderUtils.INSTANCE.displayIcon(iv_example_image, exampleImageList.get(0));
                tag_image_num.setText(getString(R.string.business_check_car_sample_graph_num, String.valueOf(exampleImageList.size())));
                example_image.setVisibility(View.VISIBLE);
                onShowTrack(EventName.exampleImgShow, EventName_Name.exampleImgShow);
            } else {
                example_image.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 获取传递的数据
     */
    private void getInitIntentData() {
        Intent intent = getIntent();
        if (null != intent) {
            String fromSource = intent.getStringExtra("fromSource");
            // Flutter callers pass the model as a JSON string parsed with fastjson and pass no
            // recognition config, so imageRecognitionConfig stays null on this path.
            if ("flutter".equals(fromSource)) {
                mIsFromFlutter = true;
                String takePhotoModelStr = intent.getStringExtra("takePhotoModel");
                mOnlineTakePhotoModel = JSON.parseObject(takePhotoModelStr, OnlineTakePhotoModel.class);
            } else {
                // Other callers pass Serializable extras; a missing extra leaves the field null
                // instead of overwriting it.
                if (intent.getSerializableExtra("takePhotoModel") != null) {
                    mOnlineTakePhotoModel = (OnlineTakePhotoModel) intent.getSerializableExtra("takePhotoModel");
                }
                if (intent.getSerializableExtra("recognitionConfig") != null) {
                    imageRecognitionConfig = (OnlineImageRecognitionConfigModel) intent.getSerializableExtra("recognitionConfig");
                }
            }

            //ncnn 识别需要的参数数据初始化：图片目标尺寸、纯色图阈值
            if (CheckNull.checkNotNull(imageRecognitionConfig)
                    && CheckNull.checkNotNull(imageRecognitionConfig.getBlackWhiteScreenConfig())
                    && CheckNull.checkNotNull(imageRecognitionConfig.getBlackWhiteScreenConfig().getImageCheckParam())) {
                // Each value is replaced only when present; without an image check param the
                // defaults 224 and 0.5 remain.
                if (CheckNull.checkNotNull(imageRecognitionConfig.getBlackWhiteScreenConfig().getImageCheckParam().getImageTargetSize())) {
                    targetSize = imageRecognitionConfig.getBlackWhiteScreenConfig().getImageCheckParam().getImageTargetSize();
                }
                if (CheckNull.checkNotNull(imageRecognitionConfig.getBlackWhiteScreenConfig().getImageCheckParam().getPureColorThresholdValue())) {
                    pureColorThresholdValue = imageRecognitionConfig.getBlackWhiteScreenConfig().getImageCheckParam().getPureColorThresholdValue();
                }
            }
            // checkId and recId are read for both caller types.
            mCheckId = intent.getStringExtra("checkId");
            recId = intent.getStringExtra("recId");
        }
        // Without a model the page cannot work, so it closes right away and the model-derived
        // fields below keep their defaults (tag flags false, tag name null).
        if (mOnlineTakePhotoModel == null) {
            finishTransparent();
            return;
        }
        //设置下相册 可拍摄的数量
        takePhotoImageList = mOnlineTakePhotoModel.getImageList();
        maxCount = mOnlineTakePhotoModel.getMaxPhotoCount();

        //设置拍摄后标记信息
        mTagName = mOnlineTakePhotoModel.getTagName();
        //拍摄是否需要设置标注点
        mRequiredTag = mOnlineTakePhotoModel.isRequiredTag();
        // Read only when a new preview is shown.
        mAutoAddTag = mOnlineTakePhotoModel.isAutoAddTag();
    }

    private void bindListener() {
        // Works the same as the hardware back key: deletes any pending local file and returns the
        // result.
        findViewById(R.id.back).setOnClickListener(view -> {
            finishWithIntentData();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        //切换摄像头点击
        ll_camera_flip.setOnClickListener(view -> {
            onClickTrack(EventName.flipCameraClick, EventName_Name.flipCameraClick);

            // 0：后置摄像头，1：前置摄像头
            if (mCameraView.getFacing() == 0) {
                // Switches between rear (0) and front (1) and records the side, so that the flash
                // button can refuse on the front camera.
                isOpenFontCamera = true;
                mCameraView.setFacing(1);
            } else {
                isOpenFontCamera = false;
                mCameraView.setFacing(0);
            }
            // Only the icons are reset to off on a flip; no setFlash call is made here.
            bt_operate_flashlight.setImageResource(R.drawable.business_check_car_flashlight_off);
            bt_operate_flash.setImageResource(R.drawable.business_check_car_flash_off);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        //手电筒 开关
        bt_operate_flashlight.setOnClickListener(view -> {
            // Mode 3 is torch in CameraKit; because the camera holds a single flash mode, turning
            // the torch on also shows the flash icon as off.
            onClickTrack(EventName.flashlightClick, EventName_Name.flashlightClick);

            // 3：手电筒模式
            if (mCameraView.getFlash() == 3) {
                //设置为关灯模式
                mCameraView.setFlash(0);
                bt_operate_flashlight.setImageResource(R.drawable.business_check_car_flashlight_off);
            } else {
                //设置为开启手电筒模式
                mCameraView.setFlash(3);
                bt_operate_flash.setImageResource(R.drawable.business_check_car_flash_off);
                bt_operate_flashlight.setImageResource(R.drawable.business_check_car_flashlight_on);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        //闪光灯开关
        bt_operate_flash.setOnClickListener(view -> {
            onClickTrack(EventName.flashClick, EventName_Name.flashClick);

            // Returns before changing any mode, so the flash state stays as it was.
            if (isOpenFontCamera) {
                showToast("前置摄像头没有闪光灯");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }

            // 1：闪光灯模式
            if (mCameraView.getFlash() == 1) {
                //设置为关灯模式
                mCameraView.setFlash(0);
                // Turning flash on (mode 1) replaces torch mode, which is why the torch icon is
                // switched off as well.
                bt_operate_flash.setImageResource(R.drawable.business_check_car_flash_off);
            } else {
                //设置为闪光灯模式
                mCameraView.setFlash(1);
                bt_operate_flashlight.setImageResource(R.drawable.business_check_car_flashlight_off);
                bt_operate_flash.setImageResource(R.drawable.business_check_car_flash_on);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        //添加异常点
        ll_add_abnormal.setOnClickListener(view -> {
            // Adds a marker at the centre of rl_tag with the page's tag name.
            addTab(mTagName);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        //Tag点击事件
        rl_tag.setTagClick(v -> {
            //删除自定义控件
            if (mChooseMarker < 1) {
                // Guards the count from going below zero when no markers are recorded.
                return;
            }
            mChooseMarker--;
            rl_tag.removeView(v);
            // Renumbers the remaining markers so their tags stay contiguous; for example, removing
            // the marker tagged 1 from 0, 1, 2 leaves tags 0 and 1.
            for (int j = 0; j < rl_tag.getChildCount(); j++) {
                //重新给Tag设置tag值
                rl_tag.getChildAt(j).setTag(j);
            }
            onClickTrack(EventName.deleteTagClick, EventName_Name.deleteTagClick + " - " + mTagName);
        });

        // Same steps as openCamera: show the camera again, delete the preview file and clear
        // isSaving so a new submit is possible.
        bt_cancel.setOnClickListener(view -> {
            ll_preview.setVisibility(View.GONE);
            ll_camera_flip.setVisibility(View.VISIBLE);
            ll_take_photo.setVisibility(View.VISIBLE);
            mCameraView.setVisibility(View.VISIBLE);

            //删除或稍后删除图片
            if (mChildThreadDelete) {
                FileUtils.deleteFileInWorkerThread(mPicPath, null);
            } else {
                FileUtils.deleteFile(mPicPath);
            }
            isSaving = false;
            onClickTrack(EventName.backToPhotoClick, EventName_Name.backToPhotoClick);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        //保存图片，并回传点
        iv_submit.setOnClickListener(view -> {
            // Ignores a second tap within 2000 ms, so recognition and upload are not started
            // twice.
            if (FastDoubleClickUtils.isFastDoubleClick(R.id.iv_submit, 2000L)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }

            // mPicPath is filled by the capture worker; an empty value means no preview file has
            // been written yet.
            if (!TextUtils.isEmpty(mPicPath)) {
                doImageRecognition(mPicPath);
            } else {
                showToast("保存图片失败");
                isSaving = false;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        //从相册中选择图片
        qrb_pick_photo.setOnClickListener(view -> {
            // The picked image is sent back at once as the "img" result, without recognition,
            // markers, watermark or upload.
            if (mPhotoUtil == null) {
                mPhotoUtil = new PhotoUtil(this, "order");
                mPhotoUtil.setEditType(1);
                mPhotoUtil.setTakePhotoCallBack((path, fromCamera) -> {
                    //进行回传 将图片路径通过Intent回传出去
                    Intent intent = new Intent();
                    intent.putExtra("img", path);
                    setResult(RESULT_OK, intent);
                    finishTransparent();

                });
                mPhotoUtil.setNeedWaterTime(false);
            }
            mPhotoUtil.pickPhoto();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        //相机拍照按钮
        bt_take_photo.setOnClickListener(view -> {

            onClickTrack(EventName.takePhotoClick, EventName_Name.takePhotoClick);

            // Uses the helper's default double-tap interval; the tap is still tracked above before
            // the check.
            if (FastDoubleClickUtils.isFastDoubleClick(R.id.bt_take_photo)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }

            // The callback delivers the captured JPEG bytes; writing the file is moved to a pool
            // thread.
            mCameraView.captureImage((cameraKitView, capturedImage) -> {
                try {

                    // 开启子线程 处理拍照回来的数据流
                    mRunnable = () -> {
                        try {
                            //删除原图片
                            if (!TextUtils.isEmpty(mPicPath)) {
                                FileUtils.deleteFile(mPicPath);
                            }

                            //获取路径
                            mPicPath = FileUtils.generatePath(this, "order", String.valueOf(System.currentTimeMillis()), ".jpg");
                            LogUtil.e(String.format("path = %s", mPicPath));

                            //将数据转换为图片
                            BitmapUtil.createFileWithByte(capturedImage, mPicPath);

                            //判断Activity的状态
                            if (!isFinishing() && !isDestroyed()) {
                                showPreviewImage(mPicPath);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The error is reported only when a usability tracker service is
                            // registered.
                            if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                                THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
                            }
                        } finally {
                            ThreadPoolManager.getInstance().remove(mRunnable);
                        }
                    };
                    ThreadPoolManager.getInstance().execute(mRunnable);

                } catch (Exception e) {
                    e.printStackTrace();
                    if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                        THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
                    }
                }

            });
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    /**
     * 打开相机预览页面
     */
    private void openCamera() {
        // Used by the retake buttons of the recognition dialogs; it resets the same state as the
        // cancel button.
        ll_preview.setVisibility(View.GONE);
        ll_camera_flip.setVisibility(View.VISIBLE);
        ll_take_photo.setVisibility(View.VISIBLE);
        mCameraView.setVisibility(View.VISIBLE);

        //删除或稍后删除图片
        if (mChildThreadDelete) {
            FileUtils.deleteFileInWorkerThread(mPicPath, null);
        } else {
            FileUtils.deleteFile(mPicPath);
        }
        isSaving = false;
        onClickTrack(EventName.backToPhotoClick, EventName_Name.backToPhotoClick);
    }

    /**
     * 提交图片数据
     */
    private void doSubmit() {
        // Prevents a second save while one is running; the flag is set only after the marker check
        // passes and is cleared on every failure path and after the upload result.
        if (isSaving) {
            return;
        }
        onClickTrack(EventName.savePhotoClick, EventName_Name.savePhotoClick);

        // For example, with mRequiredTag true and no marker placed, the user gets a toast and
        // isSaving stays false.
        if (mChooseMarker == 0 && mRequiredTag) {
            showToast("请至少选择1个异常点！");
            return;
        }

        isSaving = true;
        // The output goes to a new file in the "arrive" folder, separate from the preview file
        // held in mPicPath.
        final String path = FileUtils.generatePath(this, getFolder(), ".jpg");
        if (TextUtils.isEmpty(path)) {
            showToast("保存图片失败");
            isSaving = false;
            return;
        }

        //删除或稍后删除图片
        if (mChildThreadDelete) {
            // The raw capture is deleted here; from now on the image comes from iv_preview through
            // CameraUtil.saveImage.
            FileUtils.deleteFileInWorkerThread(mPicPath, null);
        } else {
            FileUtils.deleteFile(mPicPath);
        }

        // The marker delete buttons are hidden first and the save runs 200 ms later on the main
        // handler; every failure path calls showDeleteBt(true) again.
        rl_tag.showDeleteBt(false);

        GlobalHandler.getHandler().postDelayed(() -> {

            // The preference "isOpenThreadSaveImage" (default true) picks the callback-based save;
            // otherwise oldSaveImage saves synchronously.
            boolean isThreadSaveImage = PreferenceUtil.getBoolean(OnlineTakePhotoVerticalActivity.this, "isOpenThreadSaveImage", true);
            if (isThreadSaveImage) {
                //对图片保存进行抽成，延迟一下
                CameraUtil.saveImage(OnlineTakePhotoVerticalActivity.this, path, iv_preview, new ISaveImageCallback() {
                    @Override
                    public void saveImageResult(boolean isSaveResult) {

                        // On success, watermarking, compression and upload start from a pool
                        // thread.
                        if (isSaveResult) {

                            mRunnable = () -> {
                                // With a watermark, a new file is made from path; the
                                // unwatermarked file is then deleted and mPicPath is pointed at
                                // the watermarked file before it is compressed and uploaded.
                                if (mNeedWaterMark) {
                                    File file = new File(path);

                                    PhotoUtil.getWateredPicUrl(OnlineTakePhotoVerticalActivity.this, path, file.getName().replace(".jpg", ""),
                                            PhotoUtil.getDefaultWaterMsg(), wateredPicUrl -> {

                                                if (!TextUtils.isEmpty(path)) {
                                                    if (mChildThreadDelete) {
                                                        FileUtils.deleteFileInWorkerThread(path, null);
                                                    } else {
                                                        FileUtils.deleteFile(path);
                                                    }
                                                }
                                                mPicPath = wateredPicUrl;
                                                saveImageWithTags(mPicPath);
                                            }, true, recId);
                                } else {
                                    saveImageWithTags(path);
                                }
                                ThreadPoolManager.getInstance().remove(mRunnable);
                            };
                            ThreadPoolManager.getInstance().execute(mRunnable);

                        } else {
                            // A failed save restores the delete buttons and clears isSaving so the
                            // user can submit again.
                            String msg = "保存图片失败";
                            rl_tag.showDeleteBt(true);
                            showToast(msg);
                            isSaving = false;
                        }
                    }
                });


            } else {
                oldSaveImage(path);
            }

        }, 200L);
    }


    /**
     * Same steps as the callback branch of doSubmit, but CameraUtil.saveImage returns its result
     * directly and the steps run on the calling main thread.
     */
    private void oldSaveImage(String path) {
        if (CameraUtil.saveImage(OnlineTakePhotoVerticalActivity.this, path, iv_preview)) {
            if (mNeedWaterMark) {
                File file = new File(path);

                PhotoUtil.getWateredPicUrl(OnlineTakePhotoVerticalActivity.this, path, file.getName().replace(".jpg", ""),
                        PhotoUtil.getDefaultWaterMsg(), wateredPicUrl -> {

                            if (!TextUtils.isEmpty(path)) {
                                if (mChildThreadDelete) {
                                    FileUtils.deleteFileInWorkerThread(path, null);
                                } else {
                                    FileUtils.deleteFile(path);
                                }
                            }
                            mPicPath = wateredPicUrl;
                            saveImageWithTags(mPicPath);
                        }, true, recId);
            } else {
                saveImageWithTags(path);
            }
        } else {
            String msg = "保存图片失败";
            rl_tag.showDeleteBt(true);
            showToast(msg);
            isSaving = false;
        }
    }

    private THBaseLoadingDialog loadingDialog;


    /**
     * One dialog is created and reused while it exists; it is shown only when the page is not
     * finishing and it is not already showing, so repeated calls do not stack dialogs.
     */
    public void loading(boolean isCancel) {
        if (loadingDialog == null) {
            loadingDialog = new THBaseLoadingDialog(this);
        }
        if (!isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.setCancelable(isCancel);
            loadingDialog.show();
        }
    }

    /**
     * The reference is cleared after dismissal, so the next loading call builds a fresh dialog.
     */
    public void dismissLoading() {
        if (!isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * 进行图片识别
     *
     * @param path 图片路径
     */
    private void doImageRecognition(String path) {
        // Chooses a single first step. The black-and-white check comes first and its result
        // decides later whether the AI check runs; for example, black-and-white off and AI on
        // uploads at once, and both off saves directly. A null config always goes straight to
        // doSubmit.
        long startTime = System.currentTimeMillis();

        if (imageRecognitionConfig != null) {
            LogUtil.e("开始识别，已耗时：" + (System.currentTimeMillis() - startTime));
            //黑白屏算法识别开关是否打开
            if (imageRecognitionConfig.isBlackWhiteScreenOpen()) {
                //黑白屏 C++算法，图片缩放压缩
                if (isOpenNcnnImageCheck) {
                    doImageToBuffer(path);
                } else {
                    doSubmitBlackWhiteScreenCheck(path);
                }
            } else if (imageRecognitionConfig.isAiRecognitionOpen()) {
                //AI识别调用
                //上传图片
                upLoadImage(path);
            } else {
                //执行保存操作
                doSubmit();
            }
        } else {
            //执行保存操作
            doSubmit();
        }
    }

    /**
     * 新版图片质量算法C++版：图片缩放，转 byte 数组，并调用算法处理，然后根据结果进行 trackSensor 处理
     */
    private void doImageToBuffer(String mPicPath) {
        // The loading dialog is shown on the UI thread before the heavy work is handed to a pool
        // thread.
        runOnUiThread(() -> {
            loading(false);
        });
        //耗时操作，开启子线程操作
        mRunnable = () -> {
            try {

                LogUtil.i("doImageToBuffer", "调用 doImageToBuffer，将图片生成 byte[] pBGRBuffer");
                long getImageBGRBuffer = System.currentTimeMillis();
                // The default scale is 0.25 and is replaced when the config has an image check
                // param; for example, a 4000x3000 photo at 0.25 becomes 1000x750 before
                // conversion.
                double imageResizeRate = 0.25;
                if (CheckNull.checkNotNull(imageRecognitionConfig)
                        && CheckNull.checkNotNull(imageRecognitionConfig.getBlackWhiteScreenConfig())
                        && CheckNull.checkNotNull(imageRecognitionConfig.getBlackWhiteScreenConfig().getImageCheckParam())) {
                    imageResizeRate = imageRecognitionConfig.getBlackWhiteScreenConfig().getImageCheckParam().getImageResizeRate();
                }
                Bitmap bitmap;
                //图片进行缩放  然后操作bytes
                if (CheckNull.checkNotNull(imageResizeRate)) {
                    //图片缩放压缩，精度有损
                    bitmap = changeBitmapSize(BitmapUtil.fileToBitmap(mPicPath), (float) imageResizeRate);
                } else {
                    bitmap = BitmapUtil.fileToBitmap(mPicPath);
                }

                // An undecodable file ends the native check here, and the flow goes on without it.
                if (CheckNull.checkNull(bitmap)) {
                    continueWithoutBlackWhiteCheck();
                    return;
                }
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();

                // 图片数据信息，按 BGR 顺序排列
                byte[] pBGRBuffer = new byte[width * height * 3];

                int index = 0;
                for (int row = 0; row < height; row++) {
                    for (int column = 0; column < width; column++) {
                        int color = bitmap.getPixel(column, row);
                        int blue = Color.blue(color);
                        int green = Color.green(color);
                        int red = Color.red(color);

                        pBGRBuffer[index++] = (byte) blue;
                        pBGRBuffer[index++] = (byte) green;
                        pBGRBuffer[index++] = (byte) red;
                    }
                }

                long finishBGRBufferTime = System.currentTimeMillis() - getImageBGRBuffer;

                // When the service is not registered the result stays null and the else branch
                // turns the native check off.
                IBusinessCheckCarService service = THServiceManager.get(IBusinessCheckCarService.class);
                //传入图片 BGR 数据、宽高、模型参数文件路径、目标尺寸及 assetManager，返回 [识别结果, 推理耗时]
                String[] jniRecognitionResult = null;
                if (CheckNull.checkNotNull(service)) {
                    // Per the call's comment, the result holds the score at index 0 and the
                    // inference time at index 1.
                    jniRecognitionResult = service.doImageQualityJniRecognition(pBGRBuffer, width, height, assetBestParamPath, assetBestBinPath, targetSize, this.getAssets());
                }
                // At least two entries are needed because both the score and the time are read
                // later; anything shorter is treated as a failed call.
                if (CheckNull.checkNotNull(jniRecognitionResult) && jniRecognitionResult.length > 1) {
                    LogUtil.e("doImageToBuffer", "图片地址：" + mPicPath
                            + "\n结果: " + jniRecognitionResult[0]
                            + "\n（返回大于" + pureColorThresholdValue + "，代表不是纯色图；返回小于" + pureColorThresholdValue + "，代表是纯色图）"
                            + "\n" + " 图片读取转化耗时：" + finishBGRBufferTime + " ms" + " \n" + " 推理模型调用耗时：" + jniRecognitionResult[1] + " ms");

                    // The score and threshold are handed on; the qualified/unqualified decision is
                    // made after the analytics upload.
                    doSubmitJniRecognitionTrack(mPicPath, jniRecognitionResult, pureColorThresholdValue, finishBGRBufferTime);
                } else {
                    //算法调用失败，关闭 ncnn 识别，避免反复调用C++算法
                    isOpenNcnnImageCheck = false;
                    continueWithoutBlackWhiteCheck();
                }

            } catch (Exception e) {
                // Any exception, including from decoding or the native call, also turns the native
                // check off for the rest of this activity and continues as if the photo had
                // passed.
                e.printStackTrace();
                //算法调用失败，关闭 ncnn 识别，避免反复调用C++算法
                isOpenNcnnImageCheck = false;
                continueWithoutBlackWhiteCheck();
            } finally {
                ThreadPoolManager.getInstance().remove(mRunnable);
            }
        };
        ThreadPoolManager.getInstance().execute(mRunnable);
    }

    /**
     * 处理C++算法进行图片识别
     *
     * @param picPath                     图片地址
     * @param jniRecognitionResult        算法返回结果：识别结果、调用耗时
     * @param pureColorThresholdValue     图片地址JNI识别阈值
     * @param getImageToBGABufferTimeByte 图片byte[] 数组生成耗时
     */
    private void doSubmitJniRecognitionTrack(String picPath, String[] jniRecognitionResult, double pureColorThresholdValue, long getImageToBGABufferTimeByte) {

        // The photo is uploaded only so its URL can go into the analytics event; both upload
        // outcomes then call imageDetection with score below threshold. For example, a score of
        // "0.31" with threshold 0.5 gives checkResult false and marks the photo unqualified.
        runOnUiThread(() -> {
            long startTime = System.currentTimeMillis();
            loading(false);
            TuHuUpload.startNotRefreshToken(picPath, new TuHuUpload.TuHuUploadListener() {

                @Override
                public void success(UploadResultResponse response) {
                    long endTime = System.currentTimeMillis();
                    // Upload time is measured from when the UI-thread task started.
                    long upLoadImageTimeStr = endTime - startTime;
                    dismissLoading();
                    // The public URL is built by joining the default host and the returned path.
                    String imgUrl = response.getDefaultHost() + response.getPath();
                    try {
                        JSONObject dataObj = new JSONObject();
                        dataObj.put("name", "上检拍照-事中识别-黑白屏-通用模型识别");
                        dataObj.put("recognitionResultNew", String.format("out[0]: %s", jniRecognitionResult[0]));
                        dataObj.put("pureColorThresholdValue", pureColorThresholdValue);//C++ 判断返回结果阈值
                        dataObj.put("imageTargetSize", targetSize);
                        dataObj.put("imageToBGRBufferTime", String.format("图片读取时间：%s ms", getImageToBGABufferTimeByte));
                        dataObj.put("checkTime", String.format("C++算法调用时间：%s ms", jniRecognitionResult[1]));
                        // checkResult is true when the photo passes (score above threshold), the
                        // opposite of the flag given to imageDetection below.
                        dataObj.put("checkResult", (Double.parseDouble(jniRecognitionResult[0])) > pureColorThresholdValue);
                        dataObj.put("picUrl", imgUrl);
                        dataObj.put("recId", recId);
                        dataObj.put("checkId", mCheckId);
                        dataObj.put("upLoadImageTimeStr", String.format("%s ms", upLoadImageTimeStr));
                        LogUtil.e("通用C++算法识别结果上报" + dataObj);
                        SensorBuryData.track("commonRecognitionEvent", dataObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    imageDetection((Double.parseDouble(jniRecognitionResult[0])) < pureColorThresholdValue);

                }

                @Override
                public void failed(String errMsg) {
                    dismissLoading();
                    showToast(errMsg);
                    try {
                        JSONObject dataObj = new JSONObject();
                        dataObj.put("name", "上检拍照-事中识别-黑白屏-通用模型识别");
                        dataObj.put("recognitionResultNew", String.format("out[0]: %s", jniRecognitionResult[0]));
                        dataObj.put("pureColorThresholdValue", pureColorThresholdValue);//C++ 判断返回结果阈值
                        dataObj.put("imageTargetSize", targetSize);
                        dataObj.put("imageToBGRBufferTime", String.format(" 图片读取时间：%s ms", getImageToBGABufferTimeByte));
                        dataObj.put("checkTime", String.format(" C++算法调用时间：%s ms", jniRecognitionResult[1]));
                        dataObj.put("checkResult", (Double.parseDouble(jniRecognitionResult[0])) > pureColorThresholdValue);
                        // Without an upload there is no URL, so a placeholder is recorded and no
                        // upload time is sent.
                        dataObj.put("picUrl", "--");
                        dataObj.put("recId", recId);
                        dataObj.put("checkId", mCheckId);
                        LogUtil.e("通用C++算法识别结果上报" + dataObj);
                        SensorBuryData.track("commonRecognitionEvent", dataObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    imageDetection((Double.parseDouble(jniRecognitionResult[0])) < pureColorThresholdValue);
                }

                @Override
                public void Progress(long p, long total) {

                }
            }, UploadConfig.Type.IMG, UploadConfig.UploadBizType.Custom);
        });
    }


    /**
     * 黑白屏算法图片识别：图片缩放，转 bitmap ，并调用算法处理
     */
    private void doSubmitBlackWhiteScreenCheck(String path) {
        // Runs on a pool thread; every threshold comes from the config, and the photo is scaled
        // before its colours are measured.
        mRunnable = () -> {
            long startTime = System.currentTimeMillis();
            // A missing config part skips the check and continues as if the photo had passed.
            if (CheckNull.checkNull(imageRecognitionConfig)
                    || CheckNull.checkNull(imageRecognitionConfig.getBlackWhiteScreenConfig())
                    || CheckNull.checkNull(imageRecognitionConfig.getBlackWhiteScreenConfig().getImageCheckParam())) {
                continueWithoutBlackWhiteCheck();
                return;
            }

            double imageResizeRate = imageRecognitionConfig.getBlackWhiteScreenConfig().getImageCheckParam().getImageResizeRate();
            double grayRatioValue = imageRecognitionConfig.getBlackWhiteScreenConfig().getImageCheckParam().getGrayRatio();
            double grayMaxCount = imageRecognitionConfig.getBlackWhiteScreenConfig().getImageCheckParam().getGrayMaxCount();

            double standardDeviationRMax = imageRecognitionConfig.getBlackWhiteScreenConfig().getImageCheckParam().getStandardDeviationRMax();
            double standardDeviationGMax = imageRecognitionConfig.getBlackWhiteScreenConfig().getImageCheckParam().getStandardDeviationGMax();
            double standardDeviationBMax = imageRecognitionConfig.getBlackWhiteScreenConfig().getImageCheckParam().getStandardDeviationBMax();

            double grayRateR = imageRecognitionConfig.getBlackWhiteScreenConfig().getImageCheckParam().getGrayRateR();
            double grayRateG = imageRecognitionConfig.getBlackWhiteScreenConfig().getImageCheckParam().getGrayRateG();
            double grayRateB = imageRecognitionConfig.getBlackWhiteScreenConfig().getImageCheckParam().getGrayRateB();

            // Uses the configured scale with no default, unlike the native path.
            Bitmap bitmap = changeBitmapSize(BitmapUtil.fileToBitmap(path), (float) imageResizeRate);
            if (CheckNull.checkNull(bitmap)) {
                continueWithoutBlackWhiteCheck();
                return;
            }

            // calImgRGBAvg gathers colour averages under the given gray limits; the gray ratio and
            // the pure-colour test (standard deviation per channel) are both derived from that
            // result.
            ImageRecognitionUtil.ImageRecognizeObj mRecImageReturnObj = ImageRecognitionUtil.calImgRGBAvg(bitmap, grayMaxCount, grayRateR, grayRateG, grayRateB);
            //计算灰度值
            double grayRatio = ImageRecognitionUtil.calGrayRatio(mRecImageReturnObj);

            //判断标准差大小
            boolean isPureColor = ImageRecognitionUtil.isPureColor(bitmap, mRecImageReturnObj, standardDeviationRMax, standardDeviationGMax, standardDeviationBMax);

            long finishPicTime = System.currentTimeMillis() - startTime;
            LogUtil.e("黑白屏算法识别已耗时：" + finishPicTime);

            // The last flag means the photo passed: not pure colour and gray ratio below the
            // configured limit. For example, a pure-colour image gives false, and
            // imageDetection(true) then asks for a retake.
            doSubmitBlackWhiteScreenTrack(path, grayRatio, isPureColor, finishPicTime, (!isPureColor) && (grayRatio < grayRatioValue), mRecImageReturnObj);
            ThreadPoolManager.getInstance().remove(mRunnable);
        };
        ThreadPoolManager.getInstance().execute(mRunnable);
    }


    /**
     * Closes the loading dialog and goes on as if the black-and-white check had passed.
     */
    private void continueWithoutBlackWhiteCheck() {
        // Runs on the UI thread because imageDetection may open dialogs or start an upload.
        runOnUiThread(() -> {
            dismissLoading();
            imageDetection(false);
        });
    }

    /**
     * 对图片进行缩放处理
     *
     * @param src   图片 bitmap
     * @param scale 缩放率
     */
    private static Bitmap changeBitmapSize(Bitmap src, float scale) {
        // A null source, for example a file that could not be decoded, gives null, and callers
        // treat that as "skip the check".
        if (CheckNull.checkNull(src)) {
            return null;
        }
        int bmpWidth = src.getWidth();
        int bmpHeight = src.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // Filtering is on for smoother scaling; the scale must keep both sides at least one pixel,
        // since Bitmap.createBitmap rejects a zero-sized result.
        return Bitmap.createBitmap(src, 0, 0, bmpWidth, bmpHeight, matrix, true);
    }

    /**
     * Mirrors doSubmitJniRecognitionTrack for the Java check: uploads the photo for its URL,
     * records the colour statistics and the config params as JSON, then calls imageDetection with
     * the negated pass flag on either upload outcome.
     */
    private void doSubmitBlackWhiteScreenTrack(String picPath, double grayRatio, boolean isPureColor, long finishPicTime, boolean isBlackWhiteScreenDetection, ImageRecognitionUtil.ImageRecognizeObj mRecImageReturnObj) {

        runOnUiThread(() -> {
            long startTime = System.currentTimeMillis();
            loading(false);
            TuHuUpload.startNotRefreshToken(picPath, new TuHuUpload.TuHuUploadListener() {

                @Override
                public void success(UploadResultResponse response) {
                    long endTime = System.currentTimeMillis();
                    long upLoadImageTimeStr = endTime - startTime;
                    dismissLoading();
                    String imgUrl = response.getDefaultHost() + response.getPath();
                    try {
                        JSONObject dataObj = new JSONObject();
                        dataObj.put("name", "上检拍照-事中识别-黑白屏识别");
                        dataObj.put("grayRatio", grayRatio);
                        dataObj.put("isPureColor", isPureColor);
                        dataObj.put("checkTime", String.format("%s ms", finishPicTime));
                        dataObj.put("checkResult", isBlackWhiteScreenDetection);
                        dataObj.put("picUrl", imgUrl);
                        dataObj.put("recId", recId);
                        dataObj.put("checkId", mCheckId);
                        dataObj.put("upLoadImageTime", upLoadImageTimeStr);
                        dataObj.put("imageAttribute", com.alibaba.fastjson.JSONObject.toJSONString(mRecImageReturnObj));
                        // Safe to dereference here because doSubmitBlackWhiteScreenCheck returned
                        // early when any config part was missing.
                        dataObj.put("imageRecognitionConfig", com.alibaba.fastjson.JSONObject.toJSONString(imageRecognitionConfig.getBlackWhiteScreenConfig().getImageCheckParam()));
                        LogUtil.e("黑白屏算法识别结果上报" + dataObj);
                        SensorBuryData.track("blackWhiteRecognitionEvent", dataObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    imageDetection(!isBlackWhiteScreenDetection);

                }

                @Override
                public void failed(String errMsg) {
                    dismissLoading();
                    showToast(errMsg);
                    try {
                        JSONObject dataObj = new JSONObject();
                        dataObj.put("name", "上检拍照-事中识别-黑白屏识别");
                        dataObj.put("grayRatio", grayRatio);
                        dataObj.put("isPureColor", isPureColor);
                        dataObj.put("checkTime", String.format("%s ms", finishPicTime));
                        dataObj.put("checkResult", isBlackWhiteScreenDetection);
                        dataObj.put("picUrl", "");
                        dataObj.put("recId", recId);
                        dataObj.put("checkId", mCheckId);
                        dataObj.put("imageAttribute", com.alibaba.fastjson.JSONObject.toJSONString(mRecImageReturnObj));
                        dataObj.put("imageRecognitionConfig", com.alibaba.fastjson.JSONObject.toJSONString(imageRecognitionConfig.getBlackWhiteScreenConfig().getImageCheckParam()));
                        LogUtil.e("黑白屏算法识别结果上报" + dataObj);
                        SensorBuryData.track("blackWhiteRecognitionEvent", dataObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    imageDetection(!isBlackWhiteScreenDetection);
                }

                @Override
                public void Progress(long p, long total) {

                }
            }, UploadConfig.Type.IMG, UploadConfig.UploadBizType.Custom);
        });
    }

    /**
     * 图片识别检测 ： 如果不合格则关闭预览，重新拍照
     */
    private void imageDetection(boolean isUnqualified) {

        if (isUnqualified) {
            //本地累计黑白屏识别不合格次数，未超过配置次数时只允许重拍
            localBlackWhiteScreenNumber = localBlackWhiteScreenNumber + 1;
            // The count is increased before the comparison, so a limit of N allows N retake-only
            // dialogs. For example, with a limit of 2, failures 1 and 2 allow only a retake and
            // failure 3 also offers "continue". With a limit of 0, the first failure already
            // offers it.
            if (imageRecognitionConfig.getBlackWhiteScreenNumber() >= localBlackWhiteScreenNumber) {
                THDialogHelper.showOneButtonDialog(OnlineTakePhotoVerticalActivity.this,
                        "重拍提示"
                        , "系统判断照片不合格，请确保异常点清晰可见"
                        , "重拍", false,
                        dialog -> {
                            dialog.dismiss();
                            openCamera();
                        });
            } else {
                THDialogHelper.showDialog(OnlineTakePhotoVerticalActivity.this, "重拍提示"
                        , "系统判断照片不合格，该类照片后台人工会重点检查，请谨慎提交", false,
                        "继续提交", dialog -> {
                            // Continuing saves the current photo as it is, without running the
                            // check again.
                            doSubmit();
                            dialog.dismiss();
                        }, "重拍", dialog -> {
                            dialog.dismiss();
                            openCamera();
                        });
            }

        } else {
            //AI识别处理，以下两个操作逻辑互斥，只执行其中之一
            //AI识别是否开启
            if (imageRecognitionConfig.isAiRecognitionOpen()) {
                //上传图片
                upLoadImage(mPicPath);
            } else {
                //执行保存操作
                doSubmit();
            }
        }

    }


    /**
     * 图片上传
     *
     * @param path 本地图片地址
     */
    private void upLoadImage(String path) {

        // Any upload failure or empty URL goes straight to doSubmit, so the AI check is skipped
        // rather than blocking the submit.
        loading(false);

        TuHuUpload.startNotRefreshToken(path, new TuHuUpload.TuHuUploadListener() {

            @Override
            public void success(UploadResultResponse response) {
                dismissLoading();
                // The URL is built from host plus path and then checked for emptiness before the
                // AI request.
                String imgUrl = response.getDefaultHost() + response.getPath();
                if (!TextUtils.isEmpty(imgUrl)) {
                    imageAiCheck(imgUrl);
                } else {
                    //执行保存操作
                    doSubmit();
                }

            }

            @Override
            public void failed(String errMsg) {
                dismissLoading();
                showToast(errMsg);
                //执行保存操作
                doSubmit();
            }

            @Override
            public void Progress(long p, long total) {

            }
        }, UploadConfig.Type.IMG, UploadConfig.UploadBizType.shopimage);
    }


    /**
     * 图片Ai识别校验
     *
     * @param url 图片上传成功后的地址
     */
    private void imageAiCheck(String url) {
        // The request carries the image URL, recId, the optional check type and link from the
        // config, and the model's item and option values.
        com.alibaba.fastjson.JSONObject postBody = new com.alibaba.fastjson.JSONObject();
        postBody.put("url", url);
        postBody.put("recId", recId);
        try {
            if (CheckNull.checkNotNull(imageRecognitionConfig)
                    && CheckNull.checkNotNull(imageRecognitionConfig.getAiRecognitionConfig())
                    && CheckNull.checkNotNull(imageRecognitionConfig.getAiRecognitionConfig().getAiCheckParam())) {
                postBody.put("checkType", imageRecognitionConfig.getAiRecognitionConfig().getAiCheckParam().getCheckType());
                postBody.put("checkLink", imageRecognitionConfig.getAiRecognitionConfig().getAiCheckParam().getCheckLink());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        postBody.put("checkItem", mOnlineTakePhotoModel.getLocalAncestorItemSv());
        postBody.put("targetValue", mOnlineTakePhotoModel.getOptionContent());
        THHttpPlatFormRequest.builder(this, LanHuGlobal.getShopGateWayHost() + getString(R.string.online_check_image_ai_check))
                .loading(true)
                .response(new THHttpPlatFormResponse<OnlineImageRecognitionResultModel>() {
                    @Override
                    public void success(OnlineImageRecognitionResultModel response) {
                        // A null response does nothing more: no save runs and the preview stays,
                        // so the user can submit again.
                        if (response == null) {
                            return;
                        }
                        // Recorded before the counter is increased, so the reported fail number
                        // counts only earlier failures.
                        doAiRecognitionSensorBuryData(response, url);
                        // An unfinished check saves directly; a finished check with status 1 is
                        // unqualified, and any other status counts as qualified.
                        if (response.isFinishCheck()) {
                            if (response.getCheckStatus() != 1) {
                                //合格
                                doSubmit();
                            } else {
                                //不合格，累计本地重拍次数
                                localAiRecognitionNumber = localAiRecognitionNumber + 1;
                                // Same counting rule as for the black-and-white check, using the
                                // AI retake limit.
                                if (imageRecognitionConfig.getAiRecognitionNumber() >= localAiRecognitionNumber) {
                                    //提示用户重拍
                                    String remark = !TextUtils.isEmpty(response.getRemark()) ? response.getRemark() : "系统判断照片不合格，请确保异常点清晰可见";
                                    THDialogHelper.showOneButtonDialog(OnlineTakePhotoVerticalActivity.this,
                                            "重拍提示"
                                            , remark
                                            , "重拍", false,
                                            dialog -> {
                                                dialog.dismiss();
                                                openCamera();
                                            });

                                } else {
                                    //无须再次拍照

                                    String remark = !TextUtils.isEmpty(response.getRemark()) ? response.getRemark() : "系统判断照片不合格，该类照片后台人工会重点检查，请谨慎提交";
                                    THDialogHelper.showDialog(OnlineTakePhotoVerticalActivity.this, "重拍提示"
                                            , remark, false,
                                            "继续提交", dialog -> {

                                                //执行保存操作
                                                doSubmit();
                                                dialog.dismiss();
                                            }, "重拍", dialog -> {
                                                dialog.dismiss();
                                                openCamera();
                                            });
                                }
                            }
                        } else {
                            //跳转关闭页面，执行保存操作
                            doSubmit();
                        }
                    }

                    @Override
                    public void failed(int code, String msg, String result) {
                        //商店网关接口失败统一走合格处理
                        if (CheckCarInit.getInstance().getAppChannel() != 0) {
                            showToast(msg);
                        }

                        //执行保存操作
                        doSubmit();
                    }
                })
                .build().postBody(postBody);
    }

    /**
     * Sends one click-element event holding the check status, whether the check finished, the
     * image URL and the local fail count.
     */
    private void doAiRecognitionSensorBuryData(OnlineImageRecognitionResultModel response, String picUrl) {
        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("name", "上检拍照-事中识别-IOT识别");
            dataObj.put("localAiRecognitionFailNumber", localAiRecognitionNumber);
            dataObj.put("checkStatus", response.getCheckStatus());
            dataObj.put("success", response.isFinishCheck());
            dataObj.put("url", picUrl);
            SensorBuryData.trackClickElement("onlineTakePhotoAiRecognition", "/online/onlineTakePhotoAiRecognition", dataObj.toString(), null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Compresses into the same path; the path given to the callback is uploaded whether or not
     * compression reported success.
     */
    private void saveImageWithTags(String path) {

        //在上传图片前对照片进行压缩客户端自己压缩
        PicCompressUtil.compress(path, path, (success, path1) -> {
            LogUtil.i("原图 = " + path);
            LogUtil.i("压缩后 = " + path1);

            uploadImg(path1);
        });
    }

    private void uploadImg(String path) {
        // The upload service is looked up and called on the UI thread. Success deletes the local
        // file, clears mPicPath, stores the URL and adds it to the model's list before the page
        // closes.
        runOnUiThread(() -> THServiceManager.get(ITakePhotoService.class).uploadImg(OnlineTakePhotoVerticalActivity.this,
                path, (success, res) -> {
                    if (success) {
                        if (mChildThreadDelete) {
                            FileUtils.deleteFileInWorkerThread(path, null);
                        } else {
                            FileUtils.deleteFile(path);
                        }
                        isSaving = false;
                        mPicPath = null;
                        mImageUrl = res;
                        if (takePhotoImageList != null) {
                            takePhotoImageList.add(res);
                        }
                        //通过Intent回传出去上传成功的数据
                        finishWithIntentData();
                    } else {
                        // On failure, isSaving is cleared and the delete buttons return so the
                        // user can retry.
                        isSaving = false;
                        rl_tag.showDeleteBt(true);
                        showToast(res);
                        // The file is kept while mPicPath still refers to it, so submit can run again.
                        if (!TextUtils.equals(path, mPicPath)) {
                            if (mChildThreadDelete) {
                                FileUtils.deleteFileInWorkerThread(path, null);
                            } else {
                                FileUtils.deleteFile(path);
                            }
                        }
                    }
                }));
    }

    private void finishWithIntentData() {

        // Removes any preview file that was not uploaded before leaving; mPicPath is null after a
        // successful upload, so nothing is deleted twice.
        if (!TextUtils.isEmpty(mPicPath)) {
            if (mChildThreadDelete) {
                FileUtils.deleteFileInWorkerThread(mPicPath, null);
            } else {
                FileUtils.deleteFile(mPicPath);
            }
            mPicPath = null;
        }

        // Flutter callers get only the uploaded URL (null if nothing was uploaded); other callers
        // get the whole model, including the list of URLs.
        if (mIsFromFlutter) {
            finishWithResultFlutter();
        } else {
            Intent intent = new Intent();
            intent.putExtra("takePhotoModel", mOnlineTakePhotoModel);
            setResult(RESULT_OK, intent);
            finishTransparent();

        }
    }

    /**
     * 上传后的结果回传 Flutter
     */
    private void finishWithResultFlutter() {
        // Only "imageUrl" is returned; the model is not sent back on this path.
        Intent intent = new Intent();
        intent.putExtra("imageUrl", mImageUrl);
        setResult(RESULT_OK, intent);
        finishTransparent();
    }

    /**
     * 将数据预览切换成相机预览
     */
    private void updateView(boolean isCamera) {
        // Only true changes anything: it shows the camera and hides the preview, and false leaves
        // the views unchanged.
        if (isCamera) {
            ll_camera_flip.setVisibility(View.VISIBLE);
            ll_take_photo.setVisibility(View.VISIBLE);
            if (mCameraView != null) {
                mCameraView.setVisibility(View.VISIBLE);
            }
            ll_preview.setVisibility(View.GONE);
        }
    }

    /**
     * 展示图片
     */
    private void showPreviewImage(String path) {
        // Each new preview clears old markers and resets the count, so marker indices start again
        // at 0.
        runOnUiThread(() -> {
            ll_preview.setVisibility(View.VISIBLE);
            rl_tag.removeAllViews();
            mChooseMarker = 0;
            ll_camera_flip.setVisibility(View.GONE);
            ll_take_photo.setVisibility(View.GONE);
            if (mCameraView != null) {
                mCameraView.setVisibility(View.GONE);
            }

            // Placeholder 0 means no placeholder image while the file loads.
            ImageLoader.getInstance(this).url(path).placeHolder(0).into(iv_preview);

            if (mAutoAddTag) {
                // Posted to rl_tag so the marker is added after a layout pass, when its width and
                // height are known and the centre is correct.
                rl_tag.post(() -> addTab(mTagName));
            }
        });
    }

    /**
     * 添加标签
     */
    private void addTab(String text) {
        //添加新布局
        int index = mChooseMarker;
        // The index equals the current count, so indices stay 0 to n-1, the same as the
        // renumbering after a deletion.
        rl_tag.addLab(rl_tag.getWidth() / 2, rl_tag.getHeight() / 2, text, index, "");
        mChooseMarker++;
        onClickTrack(EventName.addTagClick, EventName_Name.addTagClick + " - " + text);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // CameraKitView must get the activity lifecycle calls to open and close the camera.
        mCameraView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCameraView.onResume();
    }

    @Override
    protected void onPause() {
        // The camera is paused and stopped before super runs, so it is released ahead of the base
        // class teardown.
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
        // Flash is turned off before the reference is dropped, and the latest pool task is
        // removed.
        mCameraView.setFlash(0);
        mCameraView = null;
        ThreadPoolManager.getInstance().remove(mRunnable);
        super.onDestroy();
    }

    private void onClickTrack(String eventName, String eventNameChinese) {
        // Tracking names are "拍照页 - " plus the given name, under the page path "/takePhoto".
        SensorBuryData.trackClickElement(eventName, getTrackUrl(), getTrackPrefixName() + eventNameChinese, "clickElement");
    }

    private void onShowTrack(String eventName, String eventNameChinese) {
        SensorBuryData.trackShowElement(eventName, getTrackUrl(), getTrackPrefixName() + eventNameChinese, "showElement");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the permission result to CameraKitView after the base class has handled it.
        mCameraView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The result is set and the page is closed before the default key handling, so back always
        // returns data.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finishWithIntentData();
        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results with request code 8002 are forwarded to PhotoUtil; cancelled
        // picks are dropped here.
        if (resultCode == RESULT_OK && requestCode == 8002) {
            if (mPhotoUtil != null) {
                mPhotoUtil.onActivityResult(requestCode, resultCode, data);
            }
        }
    }


    /**
     * Folder used by doSubmit for the saved output image.
     */
    private String getFolder() {
        return "arrive";
    }

    private String getTrackPrefixName() {
        return "拍照页 - ";
    }

    private String getTrackUrl() {
        return "/takePhoto";
    }

    /**
     * Event keys, paired by field name with the labels in EventName_Name.
     */
    private static final class EventName {
        private static final String exampleImgShow = "example_img_show";
        private static final String exampleImgClick = "example_img_click";

        private static final String takePhotoClick = "take_photo_click";
        private static final String deleteTagClick = "delete_tag_click";
        private static final String backToPhotoClick = "back_to_photo_click";
        private static final String savePhotoClick = "save_photo_click";
        private static final String flashClick = "flash_click";
        private static final String flashlightClick = "flashlight_click";

        private static final String addTagClick = "add_tag_click";

        private static final String loadedShow = "loaded_show";

        private static final String flipCameraClick = "flip_camera_click";


    }

    /**
     * Labels appended to the tracking prefix; each field name matches a key in EventName.
     */
    private static final class EventName_Name {
        private static final String exampleImgClick = "示例图 - 点击";
        private static final String exampleImgShow = "示例图 - 显示";

        private static final String takePhotoClick = "拍照";
        private static final String deleteTagClick = "删除";
        private static final String backToPhotoClick = "返回拍照";
        private static final String savePhotoClick = "保存图片";
        private static final String flashClick = "闪光灯";
        private static final String flashlightClick = "手电筒";

        private static final String addTagClick = "添加";

        private static final String loadedShow = "加载";

        private static final String flipCameraClick = "翻转";

    }
}
