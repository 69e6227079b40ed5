/*
 * Runs a camera page for the car-check photo flow and its storage-battery variants, from capture
 * through local checks, server checks, upload and returning a result. getInitIntentData reads the
 * model and recognition config and sets the mode flags; initView then chooses the guide frame and
 * dialogs. A shutter tap saves the snapshot bytes to a file on the thread pool. Normal mode then
 * shows a tag preview; the battery modes submit at once. The shot goes through doImageRecognition,
 * an optional local black/white or model check, upload, server AI check, watermark, compression
 * and final upload. Shared fields such as mPicPath, mRunnable, canTakePhoto, isSaving, mImageUrl
 * and mOriginImageUrl carry state between these asynchronous steps.
 */
package com.dortemex.android.business.checkcar.takephoto;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Preview;
import com.otaliastudios.cameraview.markers.SquareAutoFocusMarker;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.toolkit.FunctionOpenQueryHelper;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.online2.helper.ImageRecognitionUtil;
import com.dortemex.android.business.checkcar.online2.helper.OnlineCheckErrorTrackingHelper;
import com.dortemex.android.business.checkcar.online2.model.OnlineAuxiliaryBoxConfig;
import com.dortemex.android.business.checkcar.online2.model.OnlineImageAiCheckResultModel;
import com.dortemex.android.business.checkcar.online2.model.OnlineImageCheckParamModel;
import com.dortemex.android.business.checkcar.online2.model.OnlineImageRecognitionResultModel;
import com.dortemex.android.business.checkcar.online2.model.OnlineImageScreenInfoModel;
import com.dortemex.android.business.checkcar.online2.model.photoconfig.BlackWhiteScreenModel;
import com.dortemex.android.business.checkcar.online2.model.photoconfig.OnlinePhotographConfigModel;
import com.dortemex.android.business.checkcar.online2.model.photoconfig.PhotographSceneConfig;
import com.dortemex.android.business.checkcar.online2.model.photoconfig.PhotographTypeExtendConfigModel;
import com.dortemex.android.business.checkcar.online2.model.photoconfig.PhotographTypeModel;
import com.dortemex.android.business.checkcar.online2.takephoto.IOFileUtil;
import com.dortemex.android.business.checkcar.online2.takephoto.OnlineViewPhotoActivity;
import com.dortemex.android.business.checkcar.online2.takephoto.eventmodel.OnlineTakePhotoEvent;
import com.dortemex.android.business.checkcar.online2.takephoto.model.OnlineTakePhotoModel;
import com.dortemex.android.business.checkcar.online2.takephoto.view.OnlineExceptionPictureTagLayout;
import com.dortemex.android.business.checkcar.service.IBusinessCheckCarService;
import com.dortemex.android.lib.imageloader.ImageLoader;
import com.dortemex.android.lib.imageloader.ImageLoaderUtils;
import com.dortemex.android.lib.picture.compress.PicCompressUtil;
import com.dortemex.android.lib.uikit.dialog.THDialog;
import com.dortemex.android.lib.uikit.dialog.THDialogUtil;
import com.dortemex.android.lib.uikit.dialog.model.THDialogButtonModel;
import com.dortemex.android.lib.uikit.loading.THLoadingDialog;
import com.dortemex.android.lib.uikit.loading.THLoadingTextProgress;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.toast.THToastUtil;
import com.dortemex.android.lib.util.BitmapUtil;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.DeviceUtils;
import com.dortemex.android.lib.util.FastDoubleClickUtils;
import com.dortemex.android.lib.util.FileUtils;
import com.dortemex.android.lib.util.GlobalHandler;
import com.dortemex.android.lib.util.PreferenceUtil;
import com.dortemex.android.lib.util.ToastUtil;
import com.dortemex.android.lib.util.android.titlebar.TitleBarUtil;
import com.dortemex.android.lib.util.log.LoadTimeObserverUtil;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.manager.ThreadPoolManager;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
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
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上检拍照Activity
 */
public class OnlineTakeStorageBatteryPhotoActivity extends BasePhotoActivity {
    private final int TAKE_PHOTO = 10001;
    /**
     * Camera preview bound to this activity's lifecycle in initView. It is hidden while a captured
     * shot is shown in the tag preview, and openCamera makes it visible again for the next shot.
     */
    private CameraView mCameraView;
    private ImageButton bt_take_photo;
    private ImageButton bt_operate_flash;
    private ImageButton bt_operate_flashlight;
    private View ll_camera_flip;
    private View ll_cancel;
    private View ll_submit;
    private View ll_add_abnormal;
    private QMUIRoundButton qrb_pick_photo;
    private LinearLayout ll_preview;
    /**
     * Guard for doSubmit and doSubmitBatteryImage. It is set to true when a save starts, so a
     * second tap returns early. openCamera and handleFailUploadTwoPic set it back to false.
     */
    private boolean isSaving;
    private ImageView iv_preview;
    private LinearLayout ll_take_photo;
    private OnlineExceptionPictureTagLayout rl_tag;
    /**
     * Path of the compressed tagged image produced by saveImageWithTags. uploadImagesWithOrigin
     * uploads it, and openCamera deletes the file and clears the field.
     */
    private String mExceptionPicPath;
    /**
     * Second copy of the raw capture bytes. savePicture writes it only when both mNeedOriginImage
     * and mIsOpenOriginResource are true. It is deleted after the two-image uploads or when the
     * user goes back to the camera.
     */
    private String mOriginPicPath;
    /**
     * Progress dialog for the two-image uploads. It is created lazily and set to null after it is
     * hidden, so each upload builds a fresh one. onDestroy also hides it.
     */
    private THLoadingTextProgress mUploadDialog;
    /**
     * Tag labels from the type-specific config. showPreviewImage adds one marker per entry in
     * boot-ability mode and in auto-tag mode.
     */
    private List<String> mAutoTagClickText;
    /**
     * Gallery picker helper, built on the first pick tap and reused after that. onActivityResult
     * forwards successful request 8002 results to it.
     */
    private PhotoUtil mPhotoUtil;
    /**
     * Flash mode chosen by the user. The camera itself is kept at Flash.OFF; onTakePhoto switches
     * to TORCH only around the capture, and onPictureTaken turns it off again. The flag stays set
     * for later shots.
     */
    private boolean isFlashOn;
    protected ProgressDialogHandler imgProgressHandler;
    /**
     * Measures page load time. onCreate registers it before super.onCreate and removes it as the
     * last step, and its listener reports the measurement under the customCamera route.
     */
    private LoadTimeObserverUtil mLoadTimeObserver;
    /** 是否在子线程删除文件 */
    private boolean mChildThreadDelete;
    /** 上传后的图片地址 */
    private String mImageUrl;
    /** 上传后的原图地址 */
    private String mOriginImageUrl;
    /** 拍照辅助框相关View */
    private TextView tv_focus_take_photo_hint;
    /**
     * Default guide frame, shown when no auxiliary box is enabled or the box type is not
     * rectangle. After initView, exactly one of the four guide frames is visible.
     */
    private LinearLayout ll_online_take_photo;
    /**
     * Rectangle guide frame used for types that are neither battery scan, plate, no-power,
     * boot-ability nor battery input.
     */
    private ConstraintLayout ll_online_take_photo_for_firebox;
    private TextView tv_focus_take_photo_hint_for_fire;
    /**
     * Rectangle guide frame for secondary scan, plate, no-power and boot-ability modes, with an
     * optional tip text from the box config.
     */
    private ConstraintLayout cl_bccaotpv_online_take_photo_for_storage_battery;
    private THTextView tv_bccaotpv_storage_battery_take_photo_hint;
    /**
     * Rectangle guide frame for the remaining battery input items, with its own tip text view.
     */
    private ConstraintLayout cl_bccaotpv_online_take_photo_for_battery_item;
    private THTextView tv_bccaotpv_storage_battery_item_take_photo_hint;
    /** 是否允许拍照，防止重复走拍照流程 */
    private boolean canTakePhoto = true;
    private int maxCount = 1;
    /**
     * Never reassigned in this class, so doSubmit and oldSaveImage always take the watermark
     * branch.
     */
    private boolean mNeedWaterMark = true;
    /**
     * URL list taken from the incoming model. updateImageInfo and uploadImg append or replace
     * entries in it, and they clear it first when the brake scene type changed.
     */
    private List<String> takePhotoImageList;
    /**
     * Per-image entries (URL, origin URL, scene type) taken from the model. Each upload success
     * path either replaces the matching entry or appends a new one. mImageInfoModel then points at
     * the entry touched last.
     */
    private List<OnlineImageScreenInfoModel> takePhotoImageScreenList;
    /**
     * Count of markers on rl_tag and the index given to the next one. addTab increments it; the
     * tag click handler decrements it and renumbers the remaining children; showPreviewImage
     * resets it to 0. doSubmit refuses 0 when mRequiredTag is set.
     */
    private int mChooseMarker = 0;
    /**
     * Label for the manual add-marker button and for the auto-added marker. When it is empty,
     * initView hides the button.
     */
    private String mTagName;
    /**
     * 是否必传异常点
     */
    private boolean mRequiredTag;
    /**
     * 是否 自动添加异常点
     */
    private boolean mAutoAddTag;
    /** 检测Id，用于埋点 */
    private String mCheckId;
    /** 上检流程Id */
    private String recId;
    /** 拍照流程封装内容 */
    private OnlineTakePhotoModel mOnlineTakePhotoModel;
    /** 图片路径，用来删除 */
    private String mPicPath;

    /**
     * 本地模型图片检测开关
     */
    private final String OPEN_NCNN_FUNCTION_CODE = "image_check_ncnn_recognition_switch";
    /**
     * Filled by the asynchronous switch query in initFunctionOpen. When true, doImageRecognition
     * tries the local model first. Any model failure sets it back to false, so later shots on this
     * page use the pixel-statistics check instead.
     */
    private boolean isOpenNcnnImageCheck = false;
    /**
     * Last task handed to the thread pool, shared by every background job in this class. Each job
     * removes whatever task the field holds when the job ends. onDestroy removes the current one.
     */
    private Runnable mRunnable;
    private boolean isWriteBestFileSuccess = false;
    /**
     * 通用算法部分数据
     */
    private OnlinePhotographConfigModel onlinePhotographConfigModel;
    /**
     * Local screen-check config. When it is null or not open, doImageRecognition skips to the
     * server stage. Its number sets how many failed local checks force a retake before continuing
     * is offered.
     */
    private BlackWhiteScreenModel blackWhiteScreenModel;
    /**
     * Cut-off for the model score: a score below it is treated as a pure-colour image and fails.
     * It defaults to 0.5 and is replaced by config in getInitIntentData. For example, 0.3 fails
     * and 0.8 passes.
     */
    private double pureColorThresholdValue = 0.5;
    /**
     * Model input size passed to the JNI recognition. It is 224 unless the config supplies
     * imageTargetSize.
     */
    private int targetSize = 224;
    /**
     * 拍照类型
     */
    private String photographTypeCode;
    /**
     * 图片类型特有配置
     */
    private PhotographTypeExtendConfigModel photographTypeExtendConfigModel;
    /**
     * 拍照场景配置
     */
    private PhotographSceneConfig photographSceneConfig;
    /**
     * Model file paths passed, with the asset manager, to doImageQualityJniRecognition in
     * doImageToBuffer.
     */
    private String assetBestParamPath = "model7.ncnn.param";
    private String assetBestBinPath = "model7.ncnn.bin";
    /**
     * Set when fromSource is flutter. The model then arrives as a JSON string, and the result goes
     * back as flat url, imageSceneType and originUrl extras rather than as the model object.
     */
    private boolean mIsFromFlutter = false;
    /**
     * Entry written last by an upload success path. finishWithResultFlutter reads its URL, scene
     * type and origin URL, and falls back to mImageUrl for the URL when the entry is missing.
     */
    private OnlineImageScreenInfoModel mImageInfoModel;
    /**
     * Remote switch queried in onCreate. Together with mNeedOriginImage, it decides whether the
     * raw capture is kept and uploaded as a second, origin image.
     */
    private boolean mIsOpenOriginResource = false;

    /** 示例弹框是否只显示一次 */
    private boolean mBatteryShowTakePhotoDialogOnce;
    /** True：蓄电池录入项拍照 */
    private boolean mBatteryInputTakePhoto;
    /** True：掉电检测仪拍照 */
    private boolean mBatteryNoPowerTakePhoto;
    /** True：通过EventBus额外发送拍照结果 */
    private boolean mNeedManualSendData;
    /** 蓄电池图片AI检测次数 */
    private int mBatteryImageAiCheckNumber = 0;
    /** True:蓄电池检测第二次拍照 */
    private boolean mBatteryScanSecondaryTakePhoto;
    /** 蓄电池检测业务Id */
    private String mBizId;
    /** True:车牌检测 */
    private boolean mIsBatteryCarPlatePhotograph;
    /**
     * True when the battery option key contains bootAbilityValue. It excludes input mode, hides
     * the manual add-marker button, selects the example dialog and adds the configured tags
     * automatically in the preview.
     */
    private boolean mBatteryNormalValidError;
    /**
     * Intent flag requesting the origin image. It has an effect only together with
     * mIsOpenOriginResource, and every origin branch checks both.
     */
    private boolean mNeedOriginImage = false;
    /** 本地黑白屏识别不合格次数 */
    private int localBlackWhiteScreenNumber = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The observer is registered before super.onCreate, so the measured time also covers the
        // base class setup, the layout and the view binding done below.
        mLoadTimeObserver = new LoadTimeObserverUtil();
        mLoadTimeObserver.setLoadEndListener(performanceModel -> {
            SensorBuryData.trackPagePerformanceMonitor("/customCamera/onlineCheck", performanceModel);
        });
        mLoadTimeObserver.addObservable();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_check_car_activity_online_take_storage_battery_photo);

        // Intent data must be read before initView. initView reads the mode flags, the scene
        // config and mOnlineTakePhotoModel to choose the guide frame, the title and the dialogs.
        getInitIntentData();
        initView();
        // Both switch queries answer through callbacks. Until they do, isOpenNcnnImageCheck and
        // mIsOpenOriginResource keep their false defaults, so an early shot runs without the local
        // model or the origin copy.
        initFunctionOpen();
        FunctionOpenQueryHelper.getInstance().queryFunctionState("car_check_origin_resource_switch", isOpen -> mIsOpenOriginResource = isOpen);
        // Listeners attach to views found in initView, so this call must come after it.
        bindListener();
        onShowTrack("loaded_show", "加载");

        DeviceUtils.fitNavigationBarColor(this, R.color.th_color_white);

        // Read once per page, with a default of true. It decides whether every file deletion in
        // this class runs on a worker thread or inline.
        mChildThreadDelete = PreferenceUtil.getBoolean(this, "openChildDeleteFile", true);

        mLoadTimeObserver.removeObservable();
    }

    /**
     * 查询是否开启本地模型图片检测
     */
    private void initFunctionOpen() {
        FunctionOpenQueryHelper.getInstance().queryFunctionState(OPEN_NCNN_FUNCTION_CODE, isOpenNcnnImageCheck -> this.isOpenNcnnImageCheck = isOpenNcnnImageCheck);
    }

    /**
     * 初始化参数和bin文件
     * */
    private void initParamAndBinData() {
        mRunnable = () -> {
            try {
                long startTime = System.currentTimeMillis();
                assetBestParamPath = IOFileUtil.getInstance().publicFilePath(OnlineTakeStorageBatteryPhotoActivity.this, "best6.param");
                assetBestBinPath = IOFileUtil.getInstance().publicFilePath(OnlineTakeStorageBatteryPhotoActivity.this,  "best6.bin");
                boolean isFileExistParam = IOFileUtil.getInstance().isFileExist(assetBestParamPath);
                LogUtil.e(String.format("initParamAndBinData，isFileExist 耗时：%s", System.currentTimeMillis() - startTime));

                startTime = System.currentTimeMillis();
                boolean isFileExistPng = IOFileUtil.getInstance().isFileExist(assetBestParamPath);
                LogUtil.e(String.format("initParamAndBinData，isFileExist 耗时：%s", System.currentTimeMillis() - startTime));

                if (!isFileExistParam || !isFileExistPng) {
                    isWriteBestFileSuccess = false;
                    startTime = System.currentTimeMillis();
                    assetBestParamPath = IOFileUtil.getInstance().writeFile(OnlineTakeStorageBatteryPhotoActivity.this, "best6.param");
                    LogUtil.e("initParamAndBinData，assetBestParamPath 写入耗时：" + (System.currentTimeMillis() -  startTime));

                    startTime = System.currentTimeMillis();
                    assetBestBinPath = IOFileUtil.getInstance().writeFile(OnlineTakeStorageBatteryPhotoActivity.this, "best6.bin");
                    LogUtil.e("initParamAndBinData，assetBestParamPath 写入耗时：" + (System.currentTimeMillis() -  startTime));
                }

                isWriteBestFileSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
                isWriteBestFileSuccess = false;
            } finally {
                ThreadPoolManager.getInstance().remove(mRunnable);
            }
        };
        ThreadPoolManager.getInstance().execute(mRunnable);
    }

    private void initView() {
        TitleBarUtil.setTitleBarColor(this, findViewById(R.id.status_bar), R.color.th_color_transparent, false);
        mCameraView = findViewById(R.id.camera);
        // 绑定相机的生命周期
        mCameraView.setLifecycleOwner(this);
        // 设置对焦监听
        mCameraView.setAutoFocusMarker(new SquareAutoFocusMarker());
        // 设置相机监听
        mCameraView.addCameraListener(new CameraListener() {

            @Override
            public void onCameraError(CameraException exception) {
                super.onCameraError(exception);
            }

            //图片拍照后返回的 byte[]图片数据
            @Override
            public void onPictureTaken(final PictureResult result) {
                super.onPictureTaken(result);
                // A frame delivered while video is recording is ignored and not saved.
                if (mCameraView.isTakingVideo()) {
                    LogUtil.e("Captured while taking video.");
                    return;
                }

                if (result == null) {
                    LogUtil.e("PictureResult is null");
                }
                // With the flash chosen, onTakePhoto turned on TORCH for the capture, so it is
                // switched off once the frame arrives. isFlashOn stays true for the next shot.
                if (isFlashOn) {
                    // 图片拍照完成，关闭闪光
                    mCameraView.setFlash(Flash.OFF);
                }
                // This callback only hands over the JPEG bytes; savePicture writes the file on the
                // thread pool.
                savePicture(result.getData());
            }

        });
        ll_camera_flip = findViewById(R.id.ll_camera_flip);
        ll_take_photo = findViewById(R.id.ll_take_photo);
        bt_operate_flash = findViewById(R.id.bt_operate_flash);
        bt_operate_flashlight = findViewById(R.id.bt_operate_flashlight);
        tv_focus_take_photo_hint = findViewById(R.id.tv_focus_take_photo_hint);
        ll_online_take_photo = findViewById(R.id.ll_online_take_photo);
        // 火箱业务
        ll_online_take_photo_for_firebox = findViewById(R.id.ll_online_take_photo_for_firebox);
        tv_focus_take_photo_hint_for_fire = findViewById(R.id.tv_focus_take_photo_hint_for_fire);
        // 蓄电池
        cl_bccaotpv_online_take_photo_for_storage_battery = findViewById(R.id.cl_bccaotpv_online_take_photo_for_storage_battery);
        tv_bccaotpv_storage_battery_take_photo_hint = findViewById(R.id.tv_bccaotpv_storage_battery_take_photo_hint);
        // 蓄电池-项点
        cl_bccaotpv_online_take_photo_for_battery_item = findViewById(R.id.cl_bccaotpv_online_take_photo_for_battery_item);
        tv_bccaotpv_storage_battery_item_take_photo_hint = findViewById(R.id.tv_bccaotpv_storage_battery_item_take_photo_hint);
        // 需要弹框提示的业务
        if (CheckNull.checkNotNull(photographTypeExtendConfigModel) && CheckNull.checkNotNull(photographTypeExtendConfigModel.getFeelerDialog())) {
            PhotographTypeExtendConfigModel.NeedShowDialogModel content = photographTypeExtendConfigModel.getFeelerDialog();
            if (content != null && CheckNull.checkNotNull(content.getTitle()) && CheckNull.checkNotNull(content.getClickText()) && CheckNull.checkNotNull(content.getContent()) && CheckNull.checkNotNull(content.getImgUrl())) {
                ll_camera_flip.post(() -> showFeelerDialog(photographTypeExtendConfigModel.getFeelerDialog()));
            }
        }
        // Secondary scan mode shows the continued-use dialog each time the page opens, with no
        // counter and no stored flag.
        if (mBatteryScanSecondaryTakePhoto && CheckNull.checkNotNull(photographTypeExtendConfigModel) && CheckNull.checkNotNull(photographTypeExtendConfigModel.getContinuedUseDialog())) {
            PhotographTypeExtendConfigModel.NeedShowDialogModel content = photographTypeExtendConfigModel.getContinuedUseDialog();
            if (content != null && CheckNull.checkNotNull(content.getTitle()) && CheckNull.checkNotNull(content.getClickText()) && CheckNull.checkNotNull(content.getContent()) && CheckNull.checkNotNull(content.getImgUrl())) {
                ll_camera_flip.post(() -> showBatteryScanSecondaryDialog(photographTypeExtendConfigModel.getContinuedUseDialog()));
            }
        }
        if (mBatteryInputTakePhoto && CheckNull.checkNotNull(photographTypeExtendConfigModel) && CheckNull.checkNotNull(photographTypeExtendConfigModel.getExampleImageDialog())) {
            // 只弹一次的类型，已弹过则不再弹
            if (!mBatteryShowTakePhotoDialogOnce || PreferenceUtil.getBoolean(this, "needShowBatteryInputDialog-" + mOnlineTakePhotoModel.getBatteryOptionKey(), true)) {
                PhotographTypeExtendConfigModel.NeedShowDialogModel exampleImageDialog = photographTypeExtendConfigModel.getExampleImageDialog();
                if (exampleImageDialog != null && CheckNull.checkNotNull(exampleImageDialog.getClickText()) && CheckNull.checkNotNull(exampleImageDialog.getContent()) && CheckNull.checkNotNull(exampleImageDialog.getImgUrl())) {
                    ll_camera_flip.post(() -> showBatteryInputDialog(photographTypeExtendConfigModel.getExampleImageDialog()));
                }
            }
        }
        // Boot-ability mode reuses the example image dialog config but shows it through
        // showExampleDialog. That method tracks under its own route and has no once-only limit.
        if (mBatteryNormalValidError && CheckNull.checkNotNull(photographTypeExtendConfigModel) && CheckNull.checkNotNull(photographTypeExtendConfigModel.getExampleImageDialog())) {
            PhotographTypeExtendConfigModel.NeedShowDialogModel exampleImageDialog = photographTypeExtendConfigModel.getExampleImageDialog();
            if (exampleImageDialog != null && CheckNull.checkNotNull(exampleImageDialog.getClickText()) && CheckNull.checkNotNull(exampleImageDialog.getContent()) && CheckNull.checkNotNull(exampleImageDialog.getImgUrl())) {
                ll_camera_flip.post(() -> showExampleDialog(photographTypeExtendConfigModel.getExampleImageDialog()));
            }
        }
        // 根据AuxiliaryBox类型显示不同的摄像框UI,默认正常摄像框
        if (photographSceneConfig != null && photographSceneConfig.getAuxiliaryBoxConfig() != null && photographSceneConfig.getAuxiliaryBoxConfig().getOpen()) {
            // rectangle:方框   其他:正常
            if (TextUtils.equals(photographSceneConfig.getAuxiliaryBoxConfig().getType(), "rectangle")) {
                ll_online_take_photo.setVisibility(View.GONE);
                // Secondary scan, plate, no-power and boot-ability modes use the storage battery
                // frame, the other input modes use the item frame, and all other types use the
                // firebox frame. In each branch the tip text is hidden when the box config has
                // none.
                if (mBatteryScanSecondaryTakePhoto || mIsBatteryCarPlatePhotograph || mBatteryNoPowerTakePhoto || mBatteryNormalValidError) {
                    ll_online_take_photo_for_firebox.setVisibility(View.GONE);
                    cl_bccaotpv_online_take_photo_for_storage_battery.setVisibility(View.VISIBLE);
                    cl_bccaotpv_online_take_photo_for_battery_item.setVisibility(View.GONE);
                    OnlineAuxiliaryBoxConfig onlineAuxiliaryBoxConfig = photographSceneConfig.getAuxiliaryBoxConfig().getConfig();
                    if (CheckNull.checkNotNull(onlineAuxiliaryBoxConfig) && CheckNull.checkNotNull(onlineAuxiliaryBoxConfig.getTipText())) {
                        tv_bccaotpv_storage_battery_take_photo_hint.setVisibility(View.VISIBLE);
                        tv_bccaotpv_storage_battery_take_photo_hint.setText(onlineAuxiliaryBoxConfig.getTipText());
                    } else {
                        tv_bccaotpv_storage_battery_take_photo_hint.setVisibility(View.GONE);
                    }
                } else if (mBatteryInputTakePhoto) {
                    ll_online_take_photo_for_firebox.setVisibility(View.GONE);
                    cl_bccaotpv_online_take_photo_for_storage_battery.setVisibility(View.GONE);
                    cl_bccaotpv_online_take_photo_for_battery_item.setVisibility(View.VISIBLE);
                    OnlineAuxiliaryBoxConfig onlineAuxiliaryBoxConfig = photographSceneConfig.getAuxiliaryBoxConfig().getConfig();
                    if (CheckNull.checkNotNull(onlineAuxiliaryBoxConfig) && CheckNull.checkNotNull(onlineAuxiliaryBoxConfig.getTipText())) {
                        tv_bccaotpv_storage_battery_item_take_photo_hint.setVisibility(View.VISIBLE);
                        tv_bccaotpv_storage_battery_item_take_photo_hint.setText(onlineAuxiliaryBoxConfig.getTipText());
                    } else {
                        tv_bccaotpv_storage_battery_item_take_photo_hint.setVisibility(View.GONE);
                    }
                } else {
                    ll_online_take_photo_for_firebox.setVisibility(View.VISIBLE);
                    cl_bccaotpv_online_take_photo_for_storage_battery.setVisibility(View.GONE);
                    cl_bccaotpv_online_take_photo_for_battery_item.setVisibility(View.GONE);
                    OnlineAuxiliaryBoxConfig onlineAuxiliaryBoxConfig = photographSceneConfig.getAuxiliaryBoxConfig().getConfig();
                    if (CheckNull.checkNotNull(onlineAuxiliaryBoxConfig) && CheckNull.checkNotNull(onlineAuxiliaryBoxConfig.getTipText())) {
                        tv_focus_take_photo_hint_for_fire.setVisibility(View.VISIBLE);
                        tv_focus_take_photo_hint_for_fire.setText(onlineAuxiliaryBoxConfig.getTipText());
                    } else {
                        tv_focus_take_photo_hint_for_fire.setVisibility(View.GONE);
                    }
                }
            } else {
                /*
                 * 几种摄像框互斥
                 * */
                ll_online_take_photo.setVisibility(View.VISIBLE);
                ll_online_take_photo_for_firebox.setVisibility(View.GONE);
                cl_bccaotpv_online_take_photo_for_storage_battery.setVisibility(View.GONE);
                cl_bccaotpv_online_take_photo_for_battery_item.setVisibility(View.GONE);
            }
        } else {
            // Without an enabled auxiliary box config, only the default guide frame is visible.
            ll_online_take_photo.setVisibility(View.VISIBLE);
            ll_online_take_photo_for_firebox.setVisibility(View.GONE);
            cl_bccaotpv_online_take_photo_for_storage_battery.setVisibility(View.GONE);
            cl_bccaotpv_online_take_photo_for_battery_item.setVisibility(View.GONE);
        }
        View qmuLlTitle = findViewById(R.id.qmu_ll_title);
        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvSubTitle = findViewById(R.id.tv_sub_title);
        View flExampleImage = findViewById(R.id.fl_example_image);
        ImageView ivExampleImage = findViewById(R.id.iv_example_image);
        TextView tagImageNum = findViewById(R.id.tag_image_num);
        // The example viewer gets a new model holding only the max count and an image list. Scene
        // sample images take priority over the model's example list, and editing is turned off.
        flExampleImage.setOnClickListener(v -> {
            onClickTrack("example_img_click", "示例图 - 点击");
            OnlineTakePhotoModel onlineTakePhotoModel = new OnlineTakePhotoModel();
            onlineTakePhotoModel.setMaxPhotoCount(mOnlineTakePhotoModel.getMaxPhotoCount());
            if (photographSceneConfig != null && CheckNull.checkNotNull(photographSceneConfig.getSampleImages())) {
                onlineTakePhotoModel.setImageList(photographSceneConfig.getSampleImages());
            } else {
                onlineTakePhotoModel.setImageList(mOnlineTakePhotoModel.getExampleImageList());
            }
            Intent intent = new Intent(OnlineTakeStorageBatteryPhotoActivity.this, OnlineViewPhotoActivity.class);
            intent.putExtra("needEdit", false);
            intent.putExtra("takePhotoModel", onlineTakePhotoModel);
            intent.putExtra("recId", recId);
            startActivity(intent);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        ll_preview = findViewById(R.id.ll_preview);
        iv_preview = (ImageView) findViewById(R.id.iv_preview);
        ll_add_abnormal = findViewById(R.id.ll_add_abnormal);
        // The add-marker button is hidden in boot-ability mode, where tags are added
        // automatically, and when there is no tag name to add.
        if (mBatteryNormalValidError || CheckNull.checkNull(mTagName)) {
            ll_add_abnormal.setVisibility(View.GONE);
        }
        TextView tv_tag_name = findViewById(R.id.tv_tag_name);
        tv_tag_name.setText(mTagName);
        rl_tag = findViewById(R.id.rl_tag);
        ll_cancel = findViewById(R.id.ll_cancel);
        ll_submit = findViewById(R.id.ll_submit);
        qrb_pick_photo = findViewById(R.id.qrb_pick_photo);
        bt_take_photo = findViewById(R.id.bt_take_photo);
        // When getInitIntentData found no model, it called finishTransparent, and the title, hint
        // and example views below are left as the layout defines them.
        if (mOnlineTakePhotoModel != null) {
            //拍照界面
            String title = mOnlineTakePhotoModel.getTitle();
            String subTitle = mOnlineTakePhotoModel.getSubTitle();
            //查看是否需要显示对焦提示语
            String requiredFocusTagHint = mOnlineTakePhotoModel.getRequiredFocusTagHint();
            tvTitle.setText(title);
            tvSubTitle.setText(subTitle);
            // The title bar is hidden when both texts are empty, and always in battery input mode,
            // whose item frame carries its own tip.
            if ((TextUtils.isEmpty(title) && TextUtils.isEmpty(subTitle)) || mBatteryInputTakePhoto) {
                qmuLlTitle.setVisibility(View.GONE);
            } else {
                qmuLlTitle.setVisibility(View.VISIBLE);
            }
            // The focus hint follows the model's required-focus text and is hidden when that text
            // is empty.
            if (TextUtils.isEmpty(requiredFocusTagHint)) {
                tv_focus_take_photo_hint.setVisibility(View.GONE);
            } else {
                tv_focus_take_photo_hint.setVisibility(View.VISIBLE);
                tv_focus_take_photo_hint.setText(requiredFocusTagHint);
            }
            // 示例图
            List<String> exampleImageList = mOnlineTakePhotoModel.getExampleImageList();
            // Scene sample images win over the model's example list. The thumbnail shows the first
            // entry and the badge shows the count, so three images give a badge built from "3".
            if (photographSceneConfig != null && CheckNull.checkNotNull(photographSceneConfig.getSampleImages())) {
                List<String> sampleImages = photographSceneConfig.getSampleImages();
                ImageLoaderUtils.INSTANCE.displayIcon(ivExampleImage, sampleImages.get(0));
                tagImageNum.setText(getString(R.string.business_check_car_sample_graph_num, String.valueOf(sampleImages.size())));
                flExampleImage.setVisibility(View.VISIBLE);
                onShowTrack("example_img_show", "示例图 - 显示");
            } else if (CheckNull.checkNotNull(exampleImageList)) {
                ImageLoaderUtils.INSTANCE.displayIcon(ivExampleImage, exampleImageList.get(0));
                tagImageNum.setText(getString(R.string.business_check_car_sample_graph_num, String.valueOf(exampleImageList.size())));
                flExampleImage.setVisibility(View.VISIBLE);
                onShowTrack("example_img_show", "示例图 - 显示");
            } else {
                flExampleImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Keeps the two icons mutually exclusive: turning one on forces the other's off icon. (false,
     * false) shows both off. If both were true, the flashlight block runs last, so the
     * flashlight-on state would win.
     */
    private void updateFlashView(boolean isFlash, boolean isFlashLight) {
        if (isFlash) {
            if (bt_operate_flash != null) {
                bt_operate_flash.setImageResource(R.drawable.business_check_car_flash_on);
            }
            if (bt_operate_flashlight != null) {
                bt_operate_flashlight.setImageResource(R.drawable.business_check_car_flashlight_off);
            }
        } else {
            if (bt_operate_flash != null) {
                bt_operate_flash.setImageResource(R.drawable.business_check_car_flash_off);
            }
        }
        if (isFlashLight) {
            if (bt_operate_flashlight != null) {
                bt_operate_flashlight.setImageResource(R.drawable.business_check_car_flashlight_on);
            }
            if (bt_operate_flash != null) {
                bt_operate_flash.setImageResource(R.drawable.business_check_car_flash_off);
            }
        } else {
            if (bt_operate_flashlight != null) {
                bt_operate_flashlight.setImageResource(R.drawable.business_check_car_flashlight_off);
            }
        }
    }

    /**
     * 切换 手电筒
     * @param v
     */
    public void onFlashTouch(View v) {
        // Nothing happens without a camera view. The front lens rejects the flashlight with a log
        // and a toast.
        if (mCameraView != null) {
            // 相机是前置的 不支持手电筒设置
            if (mCameraView.getFacing() == Facing.FRONT) {
                LogUtil.e("前置摄像头，不支持手电筒设置");
                ToastUtil.getInstance().showShort(this, "前置摄像头，不支持手电筒设置");
                return;
            }
            // The new state is taken from the camera's current flash rather than from a field.
            // TORCH means the flashlight is on, so the toggle sets OFF from TORCH and TORCH from
            // anything else.
            boolean isFlashlightOn = mCameraView.getFlash() == Flash.TORCH;
            mCameraView.setFlash(isFlashlightOn ? Flash.OFF : Flash.TORCH);
            // 手电筒打开，清空闪光灯状态
            if (isFlashlightOn == false) {
                isFlashOn = false;
            }
            // Starting from OFF: isFlashlightOn is false, the camera goes to TORCH, and the icons
            // show flashlight on and flash off.
            updateFlashView(false, !isFlashlightOn);
        }
    }

    /**
     *  切换前后置摄像头
     * @param v
     */
    public void onChangeFace(View v) {
        // 切换，先要关闭手电筒 和 闪光灯
        if (mCameraView != null) {
            // The flash goes to OFF before the lens switches, and both icons are reset, because
            // the front lens rejects both controls in onFlashTouch and onFlashClick.
            mCameraView.setFlash(Flash.OFF);
            boolean isBack = mCameraView.getFacing() == Facing.BACK;
            mCameraView.setFacing(isBack ? Facing.FRONT : Facing.BACK);
            updateFlashView(false, false);
        }
    }

    /**
     * 闪光灯
     * @param v
     */
    public void onFlashClick(View v) {
        // The front lens rejects the flash choice with a log and a toast, leaving the flag
        // unchanged.
        if (mCameraView != null) {
            // 相机是前置的 不支持闪光灯设置
            if (mCameraView.getFacing() == Facing.FRONT) {
                LogUtil.e("前置摄像头，不支持闪光灯设置");
                ToastUtil.getInstance().showShort(this, "前置摄像头，不支持闪光灯设置");
                return;
            }
            // The camera flash is kept OFF here, which also stops a running flashlight. Only the
            // flag records the choice, and onTakePhoto applies it with TORCH at capture time.
            mCameraView.setFlash(Flash.OFF);
            // Icons are updated from the new state before the flag flips. With isFlashOn false,
            // the icons show flash on and then the flag becomes true.
            updateFlashView(!isFlashOn, false);
            isFlashOn = !isFlashOn;
        }
    }

    //保存拍照数据到本地文件
    private void savePicture(byte[] data) {
        // Without bytes there is nothing to save, and the camera view stays as it is.
        if (data == null) {
            LogUtil.i("picture data is null");
            return;
        }
        // Input mode allows one capture in flight. canTakePhoto is cleared here and set back by
        // openCamera, the retake buttons or the failure branches of the recognition steps.
        if (mBatteryInputTakePhoto && !canTakePhoto) {
            LogUtil.i("已拍一张照片，正在走拍照流程");
            return;
        }
        if (mBatteryInputTakePhoto) {
            canTakePhoto = false;
        }
        try {
            // The file work runs on the pool. Any previous capture file is deleted first, so
            // repeated shots in the direct-submit modes do not pile up files. Then a new path
            // named from the current time is generated.
            mRunnable = () -> {
                try {
                    if (!TextUtils.isEmpty(mPicPath)) {
                        FileUtils.deleteFile(mPicPath);
                    }
                    mPicPath = FileUtils.generatePath(this, "order", String.valueOf(System.currentTimeMillis()), ".jpg");
                    LogUtil.e(String.format("path = %s", mPicPath));
                    BitmapUtil.createFileWithByte(data, mPicPath);
                    // 保存原图
                    if (mNeedOriginImage && mIsOpenOriginResource) {
                        mOriginPicPath = FileUtils.generatePath(this, "order", System.currentTimeMillis() + "_origin", ".jpg");
                        BitmapUtil.createFileWithByte(data, mOriginPicPath);
                        LogUtil.e(String.format("originPath = %s", mOriginPicPath));
                    }
                    // If the activity is finishing or destroyed once the files are written,
                    // nothing is shown or submitted.
                    if (isFinishing() || isDestroyed()) return;
                    // Normal mode goes to the tag preview. Secondary scan and input modes skip the
                    // preview: the loading dialog is shown on the UI thread and the shot is
                    // submitted at once.
                    if (!mBatteryScanSecondaryTakePhoto && !mBatteryInputTakePhoto) {
                        showPreviewImage(mPicPath);
                    } else {
                        runOnUiThread(() -> {
                            // The loading dialog is not cancelable, so the user cannot dismiss it
                            // while recognition and upload run.
                            loading(false);
                            // 提交
                            submitPhoto();
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                        THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
                    }
                } finally {
                    ThreadPoolManager.getInstance().remove(mRunnable);
                }
            };
            ThreadPoolManager.getInstance().execute(mRunnable);
        } catch (Exception e) {
            canTakePhoto = true;
            e.printStackTrace();
            if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
            }
        }

    }

    /**
     * 获取业务数据
     */
    private void getInitIntentData() {
        // Reads every extra this page uses and derives the mode flags. A missing model closes the
        // page.
        Intent intent = getIntent();
        if (intent != null) {
            String fromSource = intent.getStringExtra("fromSource");
            // When true, finishWithIntentData also posts the model as JSON on EventBus.
            mNeedManualSendData = intent.getBooleanExtra("needManualSendData", false);
            mNeedOriginImage = intent.getBooleanExtra("needOriginImage", false);
            // 解析传递参数
            if ("flutter".equals(fromSource)) {
                mIsFromFlutter = true;
                // flutter 传入的是 json 字符串
                mOnlineTakePhotoModel = JSON.parseObject(intent.getStringExtra("takePhotoModel"), OnlineTakePhotoModel.class);
                String recognitionConfig = intent.getStringExtra("recognitionConfig");
                if (CheckNull.checkNotNull(recognitionConfig)) {
                    onlinePhotographConfigModel = JSON.parseObject(recognitionConfig, OnlinePhotographConfigModel.class);
                }
            } else {
                if(intent.getSerializableExtra("takePhotoModel") != null){
                    mOnlineTakePhotoModel = ((OnlineTakePhotoModel) intent.getSerializableExtra("takePhotoModel"));
                }
                if (intent.getSerializableExtra("recognitionConfig") != null) {
                    onlinePhotographConfigModel = (OnlinePhotographConfigModel) intent.getSerializableExtra("recognitionConfig");
                }
            }
            // 解析算法识别配置
            if (onlinePhotographConfigModel != null) {
                // 本地黑白屏识别配置
                blackWhiteScreenModel = onlinePhotographConfigModel.getBlackWhiteScreen();
                // 拍照类型
                PhotographTypeModel photographType = onlinePhotographConfigModel.getPhotographType();
                if (photographType != null) {
                    photographTypeCode = photographType.getTypeCode();
                    // 拍照类型特定配置
                    photographTypeExtendConfigModel = photographType.getConfig();
                    if (photographTypeExtendConfigModel != null) {
                        mAutoTagClickText = photographTypeExtendConfigModel.getImgClickText();
                    }
                    // 拍照场景配置
                    List<PhotographSceneConfig> photographSceneConfigs = photographType.getSceneConfigs();
                    // Only one scene config is used. For brakeType it is the one with code feeler,
                    // or none if no such entry exists; for any other type it is the first entry.
                    if (CheckNull.checkNotNull(photographSceneConfigs)) {
                        // brakeType 取 feeler 场景，其他类型取第一个场景
                        if (TextUtils.equals(photographTypeCode, "brakeType")) {
                            for (PhotographSceneConfig config : photographSceneConfigs) {
                                if (TextUtils.equals("feeler", config.getCode())) {
                                    photographSceneConfig = config;
                                    break;
                                }
                            }
                        } else {
                            photographSceneConfig = photographSceneConfigs.get(0);
                        }
                    }
                }
            }

            // ----------黑白屏的处理图片参数----[begin]
            if (CheckNull.checkNotNull(blackWhiteScreenModel) && CheckNull.checkNotNull(blackWhiteScreenModel.getConfig()) && CheckNull.checkNotNull(blackWhiteScreenModel.getConfig().getImageCheckParam())) {
                if (CheckNull.checkNotNull(blackWhiteScreenModel.getConfig().getImageCheckParam().getImageTargetSize())) {
                    targetSize = blackWhiteScreenModel.getConfig().getImageCheckParam().getImageTargetSize();
                }
                if (CheckNull.checkNotNull(blackWhiteScreenModel.getConfig().getImageCheckParam().getPureColorThresholdValue())) {
                    pureColorThresholdValue = blackWhiteScreenModel.getConfig().getImageCheckParam().getPureColorThresholdValue();
                }
            }
            // ----------黑白屏的处理图片参数----[end]

            mCheckId = intent.getStringExtra("checkId");
            // recId and checkId are attached to requests and tracking events; bizId is sent only
            // by the secondary battery check.
            recId = intent.getStringExtra("recId");
            mBizId = intent.getStringExtra("bizId");
        }

        // Without a model there is nothing to take a photo for, so the page closes and the fields
        // below keep their defaults.
        if (mOnlineTakePhotoModel == null) {
            finishTransparent();
        } else {
            takePhotoImageList = mOnlineTakePhotoModel.getImageList();
            takePhotoImageScreenList = mOnlineTakePhotoModel.getImageInfoList();
            maxCount = mOnlineTakePhotoModel.getMaxPhotoCount();
            mTagName = mOnlineTakePhotoModel.getTagName();
            mRequiredTag = mOnlineTakePhotoModel.isRequiredTag();
            mAutoAddTag = mOnlineTakePhotoModel.isAutoAddTag();
            /** true：示例弹框只显示一次的类型 */
            mBatteryShowTakePhotoDialogOnce = TextUtils.equals("bootVoltage", mOnlineTakePhotoModel.getBatteryOptionKey()) ||
                    TextUtils.equals("batteryLifeValue", mOnlineTakePhotoModel.getBatteryOptionKey()) ||
                    TextUtils.equals("batteryItemCarPlate", mOnlineTakePhotoModel.getBatteryOptionKey());
            // Boot-ability keys are matched with contains, so any option key that includes
            // bootAbilityValue turns this mode on.
            if (CheckNull.checkNotNull(mOnlineTakePhotoModel.getBatteryOptionKey())) {
                mBatteryNormalValidError = mOnlineTakePhotoModel.getBatteryOptionKey().contains("bootAbilityValue");
            }
            /** true：蓄电池二次拍照 */
            mBatteryScanSecondaryTakePhoto = TextUtils.equals(photographTypeCode, "storageBatteryType");
            // Input mode is any non-empty option key that is not boot-ability, so plate and
            // no-power keys are input mode as well. For example, bootVoltage gives input true,
            // show-once true, plate false and no-power false. The secondary scan flag comes from
            // the type code and is set independently.
            mBatteryInputTakePhoto = !mBatteryNormalValidError && CheckNull.checkNotNull(mOnlineTakePhotoModel) && CheckNull.checkNotNull(mOnlineTakePhotoModel.getBatteryOptionKey());
            /** true：车牌 */
            mIsBatteryCarPlatePhotograph = TextUtils.equals("batteryItemCarPlate", mOnlineTakePhotoModel.getBatteryOptionKey());
            /** true：掉电检测仪拍照 */
            mBatteryNoPowerTakePhoto = TextUtils.equals("batteryNoPowerForOtherDetector", mOnlineTakePhotoModel.getBatteryOptionKey()) ||
                    TextUtils.equals("batteryNoPowerForTuhuDetector", mOnlineTakePhotoModel.getBatteryOptionKey());
        }
    }

    private void bindListener() {
        // 返回
        findViewById(R.id.back).setOnClickListener(v -> {
            // Back closes with closePage true and no pass flag, the same result as the system back
            // key.
            finishActivity(false, true);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // 切换前后置摄像头
        ll_camera_flip.setOnClickListener(v -> {
            onClickTrack("flip_camera_click", "翻转");
            onChangeFace(v);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        //手电筒
        bt_operate_flashlight.setOnClickListener(v -> {
            onClickTrack("flashlight_click", "手电筒");
            onFlashTouch(v);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // 闪光灯
        bt_operate_flash.setOnClickListener(v -> {
            onClickTrack("flash_click", "闪光灯");
            onFlashClick(v);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        ll_add_abnormal.setOnClickListener(v -> {
            addTab(mTagName);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // A delete tap is ignored when the count is already 0. Otherwise the remaining markers are
        // renumbered, so their tags match positions 0 to n-1 again.
        rl_tag.setTagClick(v -> {
            if (mChooseMarker < 1) {
                return;
            }
            mChooseMarker--;
            rl_tag.removeView(v);
            for (int i = 0; i < rl_tag.getChildCount(); i++) {
                rl_tag.getChildAt(i).setTag(i);
            }
            onClickTrack("delete_tag_click", "删除 - " + mTagName);
        });
        ll_cancel.setOnClickListener(v -> {
            // Cancel discards the shot: openCamera deletes the local files, clears the uploaded
            // URLs and shows the camera again.
            openCamera();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        ll_submit.setOnClickListener(v -> {
            // Submit taps within 2000 ms of the previous one are dropped and only tracked.
            if (FastDoubleClickUtils.isFastDoubleClick(R.id.ll_submit, 2000L)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            submitPhoto();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        qrb_pick_photo.setOnClickListener(v -> {
            // The picker helper is created once, and the gallery is opened on every click.
            if (mPhotoUtil == null) {
                mPhotoUtil = new PhotoUtil(this, "order");
                mPhotoUtil.setEditType(1);
                // A picked gallery image skips recognition and upload here. Its path goes back as
                // the img extra and the page closes.
                mPhotoUtil.setTakePhotoCallBack((picUrl, isThreeGoods) -> {
                    Intent intent = new Intent();
                    intent.putExtra("img", picUrl);
                    setResult(RESULT_OK, intent);
                    finishTransparent();
                });
                mPhotoUtil.setNeedWaterTime(false);
            }
            mPhotoUtil.pickPhoto();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        bt_take_photo.setOnClickListener(v -> {
            onClickTrack("take_photo_click", "拍照");
            // The shutter uses the double-click check without an explicit interval; a dropped tap
            // is still tracked.
            if (FastDoubleClickUtils.isFastDoubleClick(R.id.bt_take_photo)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            onTakePhoto(v);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Entry to the recognition pipeline, used by the preview submit button and by the
     * direct-submit modes. mPicPath is empty when saving the capture failed, and then the camera
     * is reopened.
     */
    private void submitPhoto() {
        if (!TextUtils.isEmpty(mPicPath)) {
            doImageRecognition(mPicPath);
        } else {
            showToast("保存图片失败");
            // 打开相机
            openCamera();
        }
    }

    /**
     * 拍照
     * @param v
     */
    public void onTakePhoto(View v) {
        // 正在拍照，或预览模式不是 GL_SURFACE 时不允许拍照
        if (mCameraView == null || mCameraView.isTakingPicture() || (mCameraView.getPreview() != Preview.GL_SURFACE)) {
            // Returns when the camera view is missing, a picture is already being taken, or the
            // preview is not GL_SURFACE, which takePictureSnapshot needs.
            return;
        }

        // With the flash chosen, the torch is turned on and the snapshot is delayed 500 ms so the
        // scene is lit. Otherwise the snapshot is posted with no delay.
        int delay = 0;
        if (isFlashOn == true) {
            // 闪光开启时先打开手电筒，延迟0.5秒再拍照
            mCameraView.setFlash(Flash.TORCH);
            delay = 500;
        }
        // Posted on the global handler even at 0 ms, so the snapshot runs after the current click
        // has been handled.
        GlobalHandler.getHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // 获取照片
                mCameraView.takePictureSnapshot();
            }
        }, delay);
    }

    /**
     * 打开摄像头
     */
    private void openCamera() {
        // Returns the page to live capture. It resets both guards, hides the preview, shows the
        // camera controls, deletes the capture, origin and compressed files, and clears both
        // uploaded URLs. Callers that still need a URL afterwards must set it again, as
        // uploadBatteryImg does.
        isSaving = false;
        canTakePhoto = true;
        ll_preview.setVisibility(View.GONE);
        ll_camera_flip.setVisibility(View.VISIBLE);
        ll_take_photo.setVisibility(View.VISIBLE);
        mCameraView.setVisibility(View.VISIBLE);
        if (mChildThreadDelete) {
            FileUtils.deleteFileInWorkerThread(mPicPath, null);
            if (!TextUtils.isEmpty(mOriginPicPath)) {
                // On the worker-thread branch, the origin and exception fields are cleared only
                // inside the deletion callbacks, not right away. The inline branch clears them
                // immediately.
                FileUtils.deleteFileInWorkerThread(mOriginPicPath, deleted -> mOriginPicPath = null);
            }
            if (!TextUtils.isEmpty(mExceptionPicPath)) {
                FileUtils.deleteFileInWorkerThread(mExceptionPicPath, deleted -> mExceptionPicPath = null);
            }
        } else {
            FileUtils.deleteFile(mPicPath);
            if (!TextUtils.isEmpty(mOriginPicPath)) {
                FileUtils.deleteFile(mOriginPicPath);
                mOriginPicPath = null;
            }
            if (!TextUtils.isEmpty(mExceptionPicPath)) {
                FileUtils.deleteFile(mExceptionPicPath);
                mExceptionPicPath = null;
            }
        }
        // Clearing the URLs makes beforeUpLoadImage, uploadImagesWithOrigin and the battery
        // uploads send files again for the next shot, instead of reusing the previous image.
        mImageUrl = null;
        mOriginImageUrl = null;
        onClickTrack("back_to_photo_click", "返回拍照");
    }

    /**
     * 真正保存图片的位置
     */
    private void doSubmit() {
        // isSaving blocks a repeat save until openCamera or handleFailUploadTwoPic resets it.
        if (isSaving) {
            return;
        }
        onClickTrack("save_photo_click", "保存图片");
        // When a marker is required, it must be placed before saving. The check runs before
        // isSaving is set, so the user can add a marker and submit again.
        if (mChooseMarker == 0 && mRequiredTag) {
            showToast("请至少选择1个异常点！");
            return;
        }
        isSaving = true;
        // The composed image gets a new path in the arrive folder. An empty path means no file
        // could be created, and the camera reopens.
        String path = FileUtils.generatePath(this, getFolder(), ".jpg");
        if (TextUtils.isEmpty(path)) {
            showToast("保存图片失败");
            // 打开相机
            openCamera();
        } else {
            //异步删除文件，不阻塞主线程
            if (mChildThreadDelete) {
                // The raw capture file is deleted before the new image is saved to path. mPicPath
                // still names the deleted file until the watermark callback overwrites the field.
                FileUtils.deleteFileInWorkerThread(mPicPath, null);
            } else {
                FileUtils.deleteFile(mPicPath);
            }
            // Delete buttons on the markers are hidden before the save and shown again only when
            // the save fails.
            rl_tag.showDeleteBt(false);
            // The save waits 200 ms after the delete buttons are hidden. A preference, true by
            // default, chooses the callback-based save over oldSaveImage.
            GlobalHandler.getHandler().postDelayed(() -> {
                if (PreferenceUtil.getBoolean(this, "isOpenThreadSaveImage", true)) {
                    // 回调方式保存图片操作
                    CameraUtil.saveImage(this, path, iv_preview, new ISaveImageCallback() {
                        @Override
                        public void saveImageResult(boolean isSuccess) {
                            if (isSuccess) {
                                // Watermarking runs on the pool. The watermark callback deletes
                                // the unwatermarked file, stores the watermarked path in mPicPath
                                // and hands it to saveImageWithTags for compression and upload.
                                mRunnable = () -> {
                                    if (mNeedWaterMark) {
                                        File file = new File(path);
                                        PhotoUtil.getWateredPicUrl(OnlineTakeStorageBatteryPhotoActivity.this, path, file.getName().replace(".jpg", ""), PhotoUtil.getDefaultWaterMsg(), mPicPath -> {
                                            if (!TextUtils.isEmpty(path)) {
                                                //异步删除文件，不阻塞主线程
                                                if (mChildThreadDelete) {
                                                    FileUtils.deleteFileInWorkerThread(path, null);
                                                } else {
                                                    FileUtils.deleteFile(path);
                                                }
                                            }
                                            // The callback parameter shadows the field, so the
                                            // qualified name is needed to store the watermarked
                                            // path.
                                            OnlineTakeStorageBatteryPhotoActivity.this.mPicPath = mPicPath;
                                            saveImageWithTags(OnlineTakeStorageBatteryPhotoActivity.this.mPicPath);
                                        }, true, recId);
                                    } else {
                                        saveImageWithTags(path);
                                    }
                                    ThreadPoolManager.getInstance().remove(mRunnable);
                                };
                                ThreadPoolManager.getInstance().execute(mRunnable);
                            } else {
                                // A failed save shows the delete buttons again, shows a toast and
                                // returns to the camera, which also resets isSaving.
                                rl_tag.showDeleteBt(true);
                                showToast("保存图片失败");
                                // 打开相机
                                openCamera();
                            }
                        }
                    });
                } else {
                    // old方式保存图片操作
                    oldSaveImage(path);
                }
            }, 200L);
        }
    }

    /**
     * Battery path without markers. It shows the success toast before anything is uploaded. Then,
     * on the pool, it watermarks mPicPath, deletes the unwatermarked file, compresses in place and
     * uploads either the single image or the image plus the origin copy.
     */
    private void doSubmitBatteryImage() {
        if (isSaving) {
            return;
        }
        onClickTrack("save_photo_click", "保存图片");
        THToastUtil.getInstance().showSuccessIconTHToast(this, "拍摄成功");
        isSaving = true;
        mRunnable = () -> {
            File file = new File(mPicPath);
            // The watermark callback's picUrl replaces mPicPath. The old file is deleted first,
            // because mPicPath still names it at that point.
            PhotoUtil.getWateredPicUrl(this, mPicPath, file.getName().replace(".jpg", ""), PhotoUtil.getDefaultWaterMsg(), picUrl -> {
                if (!TextUtils.isEmpty(mPicPath)) {
                    if (mChildThreadDelete) {
                        FileUtils.deleteFileInWorkerThread(mPicPath, null);
                    } else {
                        FileUtils.deleteFile(mPicPath);
                    }
                }
                mPicPath = picUrl;
                // Compression targets the same path. The result path passed on is the one that is
                // uploaded and then deleted.
                PicCompressUtil.compress(mPicPath, mPicPath, (success, result) -> {
                    LogUtil.i("原图 = " + mPicPath);
                    LogUtil.i("压缩后 = " + result);
                    // The origin copy goes with the upload only when both the intent flag and the
                    // remote switch are on, the same test savePicture used to write it.
                    if (mNeedOriginImage && mIsOpenOriginResource) {
                        uploadBatteryImagesWithOrigin(result);
                    } else {
                        uploadBatteryImg(result);
                    }
                });
            }, true, recId);
            ThreadPoolManager.getInstance().remove(mRunnable);
        };
        ThreadPoolManager.getInstance().execute(mRunnable);
    }

    /**
     * 上传蓄电池图片
     * @param path 压缩后的图片路径
     */
    private void uploadBatteryImg(String path) {
        // The upload service call is posted to the UI thread. Its callback reports success and
        // either the URL or the error text.
        runOnUiThread(() -> {
            THServiceManager
                    .get(ITakePhotoService.class)
                    .uploadImg(OnlineTakeStorageBatteryPhotoActivity.this, path, (success, url) -> {
                        if (success) {
                            //异步删除文件，不阻塞主线程
                            if (mChildThreadDelete) {
                                FileUtils.deleteFileInWorkerThread(path, null);
                            } else {
                                FileUtils.deleteFile(path);
                            }
                            mImageUrl = url;
                            // The list is updated only when the model has a battery option key. An
                            // entry whose scene type equals the key has its URLs replaced.
                            // No-power mode never matches in the loop, so every no-power shot adds
                            // an entry.
                            if (takePhotoImageScreenList != null) {
                                if (mOnlineTakePhotoModel != null && CheckNull.checkNotNull(mOnlineTakePhotoModel.getBatteryOptionKey())) {
                                    boolean isBatteryReplace = false;
                                    for (OnlineImageScreenInfoModel onlineImageScreenInfoModel : takePhotoImageScreenList) {
                                        // 掉电检测仪拍照每次都新增一张图片
                                        if (mOnlineTakePhotoModel.getBatteryOptionKey().equals(onlineImageScreenInfoModel.getImageSceneType()) && !mBatteryNoPowerTakePhoto) {
                                            onlineImageScreenInfoModel.setUrl(mImageUrl);
                                            if (CheckNull.checkNotNull(mOriginImageUrl)) {
                                                onlineImageScreenInfoModel.setOriginUrl(mOriginImageUrl);
                                            }
                                            mImageInfoModel = onlineImageScreenInfoModel;
                                            isBatteryReplace = true;
                                            break;
                                        }
                                    }
                                    // With key batteryLifeValue and an existing batteryLifeValue
                                    // entry, the entry is replaced and nothing is appended. With
                                    // key batteryNoPowerForOtherDetector, a new entry is appended
                                    // every time.
                                    if (!isBatteryReplace || mBatteryNoPowerTakePhoto) {
                                        OnlineImageScreenInfoModel onlineImageScreenInfoModel = new OnlineImageScreenInfoModel();
                                        onlineImageScreenInfoModel.setUrl(mImageUrl);
                                        if (CheckNull.checkNotNull(mOriginImageUrl)) {
                                            onlineImageScreenInfoModel.setOriginUrl(mOriginImageUrl);
                                        }
                                        if (CheckNull.checkNotNull(mOnlineTakePhotoModel.getBatteryOptionKey())) {
                                            onlineImageScreenInfoModel.setImageSceneType(mOnlineTakePhotoModel.getBatteryOptionKey());
                                        }
                                        mImageInfoModel = onlineImageScreenInfoModel;
                                        takePhotoImageScreenList.add(onlineImageScreenInfoModel);
                                    }
                                }
                            }
                            // openCamera clears mImageUrl, so it is set again from url for the
                            // finish step. This path finishes with continueTakePhoto true.
                            openCamera();
                            mImageUrl = url;
                            // 完成
                            finishWithIntentData(true);
                        } else {
                            // On failure the camera reopens, the error text passed in url is
                            // shown, and the compressed file is deleted, so the user retakes.
                            openCamera();
                            runOnUiThread(() -> showToast(url));
                            //异步删除文件，不阻塞主线程
                            if (mChildThreadDelete) {
                                FileUtils.deleteFileInWorkerThread(path, null);
                            } else {
                                FileUtils.deleteFile(path);
                            }
                        }
                    });
        });
    }

    /**
     * 蓄电池批量上传两张图片（异常图和原图）
     */
    private void uploadBatteryImagesWithOrigin(String exceptionPicPath) {
        // Dialog creation and progress updates happen on the UI thread. If an earlier recognition
        // upload already gave the origin URL, the local origin file is deleted and only the
        // compressed image is sent; otherwise both files are sent in one batch.
        runOnUiThread(() -> {
            if (mUploadDialog == null) {
                mUploadDialog = THLoadingTextProgress.getInstance(new WeakReference<>(this));
            }
            if (mUploadDialog != null) {
                mUploadDialog.setText("上传中", 0);
                mUploadDialog.show();
            }

            LogUtil.i("uploadBatteryImagesWithOrigin - 开始上传异常图和原图");

            String compressedOriginImagePath = null;

            // 原图已上传，删除本地原图文件，不再重复上传
            if (CheckNull.checkNotNull(mOriginImageUrl)) {
                if (mChildThreadDelete) {
                    FileUtils.deleteFileInWorkerThread(mOriginPicPath, deleted -> mOriginPicPath = null);
                } else {
                    FileUtils.deleteFile(mOriginPicPath);
                    mOriginPicPath = null;
                }
            } else {
                compressedOriginImagePath = mOriginPicPath;
            }

            // The second path is null when the origin URL is already known. firstImageUrl belongs
            // to the compressed image and secondImageUrl to the origin.
            TuHuUpload.uploadTwoImages(
                    exceptionPicPath,
                    compressedOriginImagePath,
                    UploadConfig.UploadBizType.shoporder,
                    true,
                    new TuHuUpload.MultipleUploadListener() {
                        @Override
                        public void onStart() {
                            LogUtil.i("开始上传蓄电池图片");
                        }

                        @Override
                        public void onProgress(long currentSize, long totalSize) {
                            // Progress is a whole percentage capped at 100; 300 of 1200 bytes
                            // gives 25. A zero total is skipped, so there is no division by zero.
                            if (mUploadDialog != null && totalSize > 0) {
                                int progress = (int) (currentSize * 100 / totalSize);
                                runOnUiThread(() -> {
                                    if (mUploadDialog != null) {
                                        mUploadDialog.setText("上传中", Math.min(progress, 100));
                                    }
                                });
                            }
                        }

                        @Override
                        public void onSuccess(TuHuUpload.MultipleUploadResult result) {
                            runOnUiThread(() -> {
                                if (mUploadDialog != null) {
                                    mUploadDialog.hideLoading();
                                    mUploadDialog = null;
                                }

                                if (result != null) {
                                    // 保存上传成功的 URL
                                    if (CheckNull.checkNull(mImageUrl) && CheckNull.checkNotNull(result.firstImageUrl)) {
                                        mImageUrl = result.firstImageUrl;
                                    }
                                    if (CheckNull.checkNull(mOriginImageUrl) && CheckNull.checkNotNull(result.secondImageUrl)) {
                                        mOriginImageUrl = result.secondImageUrl;
                                    }

                                    // 判断是否需要上传原图
                                    if (mNeedOriginImage && mIsOpenOriginResource) {
                                        if (CheckNull.checkNotNull(mImageUrl) && CheckNull.checkNotNull(mOriginImageUrl)) {
                                            // 异常图和原图都上传成功
                                            handleSuccessBatteryUploadTwoPic();
                                        } else {
                                            // 部分上传成功，不完整
                                            handleFailBatteryUploadTwoPic(exceptionPicPath, "部分上传成功，需要上传原图，上传失败");
                                        }
                                    } else {
                                        // 不需要上传原图
                                        if (CheckNull.checkNotNull(mImageUrl)) {
                                            handleSuccessBatteryUploadTwoPic();
                                        } else {
                                            // 异常图上传失败
                                            handleFailBatteryUploadTwoPic(exceptionPicPath, "部分上传成功，不需要上传原图，上传失败");
                                        }
                                    }
                                } else {
                                    // result 为 null，上传失败
                                    handleFailBatteryUploadTwoPic(exceptionPicPath, "result上传结果为空");
                                }
                                // Local files are deleted after every result, whether the upload
                                // succeeded or failed.
                                deleteTwoPic(exceptionPicPath);
                            });
                        }

                        @Override
                        public void onFailed(String errorMessage) {
                            runOnUiThread(() -> {
                                if (mUploadDialog != null) {
                                    mUploadDialog.hideLoading();
                                    mUploadDialog = null;
                                }
                                handleFailBatteryUploadTwoPic(exceptionPicPath, "上传失败");
                                deleteTwoPic(exceptionPicPath);
                            });
                        }
                    }
            );
        });
    }

    /**
     * Deletes the compressed image and the origin capture. On the worker-thread branch,
     * mOriginPicPath is cleared in the deletion callback.
     */
    private void deleteTwoPic(String exceptionPicPath) {
        // 删除压缩的异常图
        if (CheckNull.checkNotNull(exceptionPicPath)) {
            if (mChildThreadDelete) {
                FileUtils.deleteFileInWorkerThread(exceptionPicPath, null);
            } else {
                FileUtils.deleteFile(exceptionPicPath);
            }
        }

        // 删除原图
        if (!TextUtils.isEmpty(mOriginPicPath)) {
            if (mChildThreadDelete) {
                FileUtils.deleteFileInWorkerThread(mOriginPicPath, deleted -> mOriginPicPath = null);
            } else {
                FileUtils.deleteFile(mOriginPicPath);
                mOriginPicPath = null;
            }
        }

    }

    /**
     * updateBatteryImageInfo must run before openCamera, which clears the URLs it reads. The page
     * then finishes with continueTakePhoto true.
     */
    private void handleSuccessBatteryUploadTwoPic() {
        onShowTrack("upload_two_picture", "上传成功");
        updateBatteryImageInfo();
        // 恢复拍照界面
        openCamera();
        // 完成
        finishWithIntentData(true);
    }

    /**
     * Unlike handleFailUploadTwoPic, this reopens the camera and deletes both local files, so the
     * user has to retake.
     */
    private void handleFailBatteryUploadTwoPic(String exceptionPicPath, String errorMessage) {
        onShowTrack("upload_two_picture", "上传失败: " + errorMessage);
        // 恢复拍照界面
        openCamera();
        showToast("提交失败，请重试");
        LogUtil.e("蓄电池图片上传失败: " + errorMessage + ", 删除本地图片，需要重新拍照");

        // 删除本地压缩图
        if (!TextUtils.isEmpty(exceptionPicPath)) {
            if (mChildThreadDelete) {
                FileUtils.deleteFileInWorkerThread(exceptionPicPath, null);
            } else {
                FileUtils.deleteFile(exceptionPicPath);
            }
        }

        // 删除本地原图
        if (!TextUtils.isEmpty(mOriginPicPath)) {
            if (mChildThreadDelete) {
                FileUtils.deleteFileInWorkerThread(mOriginPicPath, null);
            } else {
                FileUtils.deleteFile(mOriginPicPath);
            }
            mOriginPicPath = null;
        }
    }

    /**
     * Applies the same rule as uploadBatteryImg: the entry whose scene type matches the option key
     * is replaced, otherwise a new entry is appended. mImageInfoModel is left pointing at the
     * entry that was written.
     */
    private void updateBatteryImageInfo() {
        boolean isBatteryReplace = false;
        if (takePhotoImageScreenList != null) {
            if (CheckNull.checkNotNull(mOnlineTakePhotoModel.getBatteryOptionKey())) {
                for (OnlineImageScreenInfoModel onlineImageScreenInfoModel : takePhotoImageScreenList) {
                    if (mOnlineTakePhotoModel.getBatteryOptionKey().equals(onlineImageScreenInfoModel.getImageSceneType())) {
                        // 掉电检测仪拍照每次都新增一张图片
                        if (!mBatteryNoPowerTakePhoto) {
                            onlineImageScreenInfoModel.setUrl(mImageUrl);
                            if (!TextUtils.isEmpty(mOriginImageUrl)) {
                                onlineImageScreenInfoModel.setOriginUrl(mOriginImageUrl);
                            }
                            mImageInfoModel = onlineImageScreenInfoModel;
                            isBatteryReplace = true;
                            break;
                        }
                    }
                }
                // No-power mode appends even when a matching entry exists, because the loop skips
                // matches in that mode.
                if (!isBatteryReplace || mBatteryNoPowerTakePhoto) {
                    OnlineImageScreenInfoModel onlineImageScreenInfoModel = new OnlineImageScreenInfoModel();
                    onlineImageScreenInfoModel.setUrl(mImageUrl);
                    if (!TextUtils.isEmpty(mOriginImageUrl)) {
                        onlineImageScreenInfoModel.setOriginUrl(mOriginImageUrl);
                    }
                    if (CheckNull.checkNotNull(mOnlineTakePhotoModel.getBatteryOptionKey())) {
                        onlineImageScreenInfoModel.setImageSceneType(mOnlineTakePhotoModel.getBatteryOptionKey());
                    }
                    mImageInfoModel = onlineImageScreenInfoModel;
                    takePhotoImageScreenList.add(onlineImageScreenInfoModel);
                }
            }
        }
    }

    /**
     * 打开老方式使用 保存图片
     * @param path
     */
    private void oldSaveImage(String path) {
        // 保存图片操作
        boolean isSuccess = CameraUtil.saveImage(this, path, iv_preview);
        // Synchronous variant of the save in doSubmit, used when isOpenThreadSaveImage is false.
        // It runs from the delayed UI-thread post, and the watermark call is made from there as
        // well.
        if (isSuccess) {
            if (mNeedWaterMark) {
                File file = new File(path);
                PhotoUtil.getWateredPicUrl(this, path, file.getName().replace(".jpg", ""), PhotoUtil.getDefaultWaterMsg(), mPicPath -> {
                    if (!TextUtils.isEmpty(path)) {
                        //异步删除文件，不阻塞主线程
                        if (mChildThreadDelete) {
                            FileUtils.deleteFileInWorkerThread(path, null);
                        } else {
                            FileUtils.deleteFile(path);
                        }
                    }
                    // The callback parameter shadows the field, so the field is set through the
                    // class-qualified reference before compression and upload.
                    OnlineTakeStorageBatteryPhotoActivity.this.mPicPath = mPicPath;
                    saveImageWithTags(mPicPath);
                }, true, recId);
            } else {
                saveImageWithTags(path);
            }
        } else {
            rl_tag.showDeleteBt(true);
            showToast("保存图片失败");
            // 打开相机
            openCamera();
        }
    }

    /**
     * Shared loading dialog. dismissLoading sets it to null, so the next loading call builds a new
     * one.
     */
    private THLoadingDialog loadingDialog;

    public void loading(boolean cancelable) {
        // Secondary scan mode gets the dimmed background.
        loading(cancelable, mBatteryScanSecondaryTakePhoto);
    }

    public void loading(boolean cancelable, boolean isBgTransparent) {
        if (loadingDialog == null) {
            loadingDialog = new THLoadingDialog(this);
        }
        // It is not shown when the activity is finishing, and a dialog that is already showing is
        // left as it is.
        if (!isFinishing() && !loadingDialog.isShowing()) {
            Window window = loadingDialog.getWindow();
            if (window != null && window.getAttributes() != null) {
                // isBgTransparent true gives a dim amount of 0.6; false gives no dimming.
                window.getAttributes().dimAmount = isBgTransparent ? 0.6f : 0f;
            }
            loadingDialog.setCancelable(cancelable);
            loadingDialog.show();
        }
    }

    /**
     * Posted to the UI thread so that pool tasks and upload callbacks can call it. It does nothing
     * when the dialog is not showing.
     */
    public void dismissLoading() {
        runOnUiThread(() -> {
            if (!isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        });
    }

    /**
     * Routes a saved shot. An open black/white config runs a local check (the model when its
     * switch is on, otherwise pixel statistics), which continues through imageDetection. Without
     * it, secondary scan or an open algorithm config goes to the AI check, input mode goes to the
     * battery upload, and any other mode saves through doSubmit.
     */
    private void doImageRecognition(String path) {
        long start = System.currentTimeMillis();
        if (blackWhiteScreenModel != null) {
            LogUtil.e("开始识别，已耗时：" + (System.currentTimeMillis() - start));
            if (blackWhiteScreenModel.getOpen()) {
                if (isOpenNcnnImageCheck) {
                    // 优先本地模型识别
                    doImageToBuffer(path);
                } else {
                    // 黑白屏识别
                    doSubmitBlackWhiteScreenCheck(path);
                }
                return;
            }
        }
        // 如果场景识别没配置
        if (mBatteryScanSecondaryTakePhoto || (photographSceneConfig != null && photographSceneConfig.getAlgorithmConfig() != null && photographSceneConfig.getAlgorithmConfig().getOpen())) {
            // 上传智能识别
            beforeUpLoadImage(path);
        } else if (mBatteryInputTakePhoto) {
            // Input mode reaches this point with the loading dialog from savePicture still
            // showing, so it is dismissed before the upload starts.
            dismissLoading();
            doSubmitBatteryImage();
        } else {
            // 提交
            doSubmit();
        }


    }

    /**
     * 本地获取图片BGR的buffer图片数据
     */
    private void doImageToBuffer(String path) {
        runOnUiThread(() -> {
            // 上传中
            loading(false);
        });
        mRunnable = () -> {
            try {
                LogUtil.i("doImageToBuffer", "调用 doImageToBuffer，将图片生成 byte[] pBGRBuffer");

                long startTime = System.currentTimeMillis();
                // The scale is 0.25 without config and the configured rate otherwise; at 0.25, a
                // 4000x3000 image becomes 1000x750.
                double imageResizeRate = 0.25;
                if (CheckNull.checkNotNull(blackWhiteScreenModel)
                        && CheckNull.checkNotNull(blackWhiteScreenModel.getConfig())
                        && CheckNull.checkNotNull(blackWhiteScreenModel.getConfig().getImageCheckParam())) {
                    imageResizeRate = blackWhiteScreenModel.getConfig().getImageCheckParam().getImageResizeRate();
                }
                Bitmap bitmap;
                if (CheckNull.checkNotNull(imageResizeRate)) {
                    bitmap = changeBitmapSize(BitmapUtil.fileToBitmap(path), (float) imageResizeRate);
                } else {
                    bitmap = BitmapUtil.fileToBitmap(path);
                }
                // An unreadable image ends the check, dismisses the loading dialog and re-enables
                // capture.
                if (CheckNull.checkNull(bitmap)) {
                    dismissLoading();
                    canTakePhoto = true;
                    return;
                }
                // 按 B、G、R 顺序写入
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                // Three bytes per pixel, written row by row in blue, green, red order; 1000x750
                // gives 2,250,000 bytes.
                byte[] pBGRBuffer = new byte[w * h * 3];

                int iPos = 0;
                int pixColor;
                for (int j = 0; j < h; j++) {
                    for (int i = 0; i < w; i++) {
                        pixColor = bitmap.getPixel(i, j);
                        pBGRBuffer[iPos++] = (byte) Color.blue(pixColor);
                        pBGRBuffer[iPos++] = (byte) Color.green(pixColor);
                        pBGRBuffer[iPos++] = (byte) Color.red(pixColor);
                    }
                }

                int imageWidth = w;
                int imageHeight = h;

                long costTime = System.currentTimeMillis() - startTime;
                String[] recognizeVectorNew = null;

                // The JNI recognition is reached through a service lookup. Without the service the
                // result stays null and the fallback below runs.
                IBusinessCheckCarService businessCheckCarService = THServiceManager.get(IBusinessCheckCarService.class);
                if (CheckNull.checkNotNull(businessCheckCarService)) {
                    recognizeVectorNew = businessCheckCarService.doImageQualityJniRecognition(
                            pBGRBuffer,
                            imageWidth,
                            imageHeight,
                            assetBestParamPath,
                            assetBestBinPath,
                            targetSize,
                            getAssets());
                }

                // A usable result has at least two entries: index 0 is the score as a string and
                // index 1 the inference time in ms.
                if (CheckNull.checkNotNull(recognizeVectorNew) && recognizeVectorNew.length > 1) {
                    LogUtil.e("doImageToBuffer", "图片地址：" + path + "\n结果: " + recognizeVectorNew[0] + "\n（返回大于" + pureColorThresholdValue + "，代表不是纯色图；返回小于" + pureColorThresholdValue + "，代表是纯色图）" +
                            "\n 图片读取转化耗时：" + costTime + " ms \n 推理模型调用耗时：" + recognizeVectorNew[1] + " ms");
                    doSubmitJniRecognitionTrack(path, recognizeVectorNew, pureColorThresholdValue, costTime);
                } else {
                    // Any model failure turns the local model off for the rest of the page.
                    // Secondary scan then falls back to the pixel check; other modes stop loading
                    // and allow a new shot.
                    isOpenNcnnImageCheck = false;
                    // 蓄电池二次拍照降级为黑白屏识别
                    if (mBatteryScanSecondaryTakePhoto) {
                        runOnUiThread(() -> {
                            // 黑白屏识别
                            doSubmitBlackWhiteScreenCheck(path);
                        });
                    } else {
                        dismissLoading();
                        canTakePhoto = true;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                isOpenNcnnImageCheck = false;
                // 蓄电池二次拍照降级为黑白屏识别
                if (mBatteryScanSecondaryTakePhoto) {
                    runOnUiThread(() -> {
                        // 黑白屏识别
                        doSubmitBlackWhiteScreenCheck(path);
                    });
                } else {
                    dismissLoading();
                    canTakePhoto = true;
                }
            } finally {
                ThreadPoolManager.getInstance().remove(mRunnable);
            }
        };
        ThreadPoolManager.getInstance().execute(mRunnable);
    }

    // 上传图片，并上报通用模型识别结果埋点
    private void doSubmitJniRecognitionTrack(String path, String[] recognizeVectorNew, double pureColorThresholdValue, long costTime) {
        // Uploads the capture so the tracking event can carry its URL, then decides from the score
        // however the upload ends. When origin upload is on, this URL is kept as the origin URL,
        // so later steps reuse it instead of uploading the same file again.
        runOnUiThread(() -> {
            // 图片上传耗时
            long startTime = System.currentTimeMillis();
            // 上传中
            loading(false);
            TuHuUpload.startNotRefreshToken(path, new TuHuUpload.TuHuUploadListener() {
                @Override
                public void Progress(long arg0, long arg1) {
                    // 不处理上传进度
                }

                @Override
                public void success(UploadResultResponse uploadResultResponse) {
                    long finishImageUpPicTime = System.currentTimeMillis() - startTime;
                    dismissLoading();
                    // 上传成功
                    String url = uploadResultResponse.getDefaultHost() + uploadResultResponse.getPath();

                    // 需要原图时，上传的即为原图，标记为已上传
                    if (mNeedOriginImage && mIsOpenOriginResource) {
                        mOriginImageUrl = url;
                        LogUtil.e("上传原图URL: " + mOriginImageUrl + ", 已标记为已上传");
                    }

                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("name", "上检拍照-事中识别-黑白屏-通用模型识别");
                        // jni库返回的字段串
                        jsonObject.put("recognitionResultNew", String.format("out[0]: %s", recognizeVectorNew[0]));
                        // 算法区分是纯色还是不是纯色的分隔点
                        jsonObject.put("pureColorThresholdValue", pureColorThresholdValue);
                        // 模型输入尺寸
                        jsonObject.put("imageTargetSize", targetSize);
                        // 图片读取和转换耗时
                        jsonObject.put("imageToBGRBufferTime", String.format("图片读取时间：%s ms", costTime));
                        // C++模型推理耗时
                        jsonObject.put("checkTime", String.format("C++算法调用时间：%s ms", recognizeVectorNew[1]));
                        // 识别结果是否大于纯色阈值
                        jsonObject.put("checkResult", Double.parseDouble(recognizeVectorNew[0]) > pureColorThresholdValue);
                        // 图片访问地址
                        jsonObject.put("picUrl", url);
                        // 上检流程Id
                        jsonObject.put("recId", recId);
                        // 检测Id，可选
                        jsonObject.put("checkId", mCheckId);
                        // 图片上传耗时
                        jsonObject.put("upLoadImageTimeStr", String.format("%s ms", finishImageUpPicTime));
                        LogUtil.e("通用C++算法识别结果上报" + jsonObject);
                        SensorBuryData.track("commonRecognitionEvent", jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // 提交
                    imageDetection(Double.parseDouble(recognizeVectorNew[0]) < pureColorThresholdValue);
                }

                @Override
                public void failed(String error) {
                    dismissLoading();
                    // 上传失败
                    showToast(error);
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("name", "上检拍照-事中识别-黑白屏-通用模型识别");
                        // jni库返回的字段串
                        jsonObject.put("recognitionResultNew", String.format("out[0]: %s", recognizeVectorNew[0]));
                        // 算法区分是纯色还是不是纯色的分隔点
                        jsonObject.put("pureColorThresholdValue", pureColorThresholdValue);
                        // 模型输入尺寸
                        jsonObject.put("imageTargetSize", targetSize);
                        // 图片读取和转换耗时
                        jsonObject.put("imageToBGRBufferTime", String.format(" 图片读取时间：%s ms", costTime));
                        // C++模型推理耗时
                        jsonObject.put("checkTime", String.format(" C++算法调用时间：%s ms", recognizeVectorNew[1]));
                        // 识别结果是否大于纯色阈值
                        jsonObject.put("checkResult", Double.parseDouble(recognizeVectorNew[0]) > pureColorThresholdValue);
                        // 上传失败，无图片地址
                        jsonObject.put("picUrl", "--");
                        // 上检流程Id
                        jsonObject.put("recId", recId);
                        // 检测Id，可选
                        jsonObject.put("checkId", mCheckId);
                        LogUtil.e("通用C++算法识别结果上报" + jsonObject);
                        SensorBuryData.track("commonRecognitionEvent", jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // 提交
                    imageDetection(Double.parseDouble(recognizeVectorNew[0]) < pureColorThresholdValue);
                }
            }, UploadConfig.Type.IMG, UploadConfig.UploadBizType.Custom);
        });
    }

    private void doSubmitBlackWhiteScreenCheck(String path) {
        runOnUiThread(() -> {
            // 上传中
            loading(false);
        });
        // Pool task: reads every threshold from the image check config, scales the image, computes
        // colour averages, the gray ratio and the pure-colour flag, then passes the outcome to the
        // upload-and-track step.
        mRunnable = () -> {
            long startTime = System.currentTimeMillis();
            // Without the image check config the pixel check cannot run. The loading dialog
            // closes, capture is re-enabled and the task removes its runnable before returning.
            if (CheckNull.checkNull(blackWhiteScreenModel) || CheckNull.checkNull(blackWhiteScreenModel.getConfig()) || CheckNull.checkNull(blackWhiteScreenModel.getConfig().getImageCheckParam())) {
                dismissLoading();
                canTakePhoto = true;
                ThreadPoolManager.getInstance().remove(mRunnable);
                return;
            }
            OnlineImageCheckParamModel imageCheckParamConfig = blackWhiteScreenModel.getConfig().getImageCheckParam();
            double imageResizeRate = imageCheckParamConfig.getImageResizeRate();
            double grayRatio = imageCheckParamConfig.getGrayRatio();
            double grayMaxCount = imageCheckParamConfig.getGrayMaxCount();
            double standardDeviationRMax = imageCheckParamConfig.getStandardDeviationRMax();
            double standardDeviationGMax = imageCheckParamConfig.getStandardDeviationGMax();
            double standardDeviationBMax = imageCheckParamConfig.getStandardDeviationBMax();
            double grayRateR = imageCheckParamConfig.getGrayRateR();
            double grayRateG = imageCheckParamConfig.getGrayRateG();
            double grayRateB = imageCheckParamConfig.getGrayRateB();
            Bitmap bitmap = changeBitmapSize(BitmapUtil.fileToBitmap(path), (float) imageResizeRate);
            if (CheckNull.checkNull(bitmap)) {
                dismissLoading();
                canTakePhoto = true;
                ThreadPoolManager.getInstance().remove(mRunnable);
                return;
            }
            // 算法：计算图片各项属性
            ImageRecognitionUtil.ImageRecognizeObj imageRecognizeObj = ImageRecognitionUtil.calImgRGBAvg(bitmap, grayMaxCount, grayRateR, grayRateG, grayRateB);
            double grayRatioResult = ImageRecognitionUtil.calGrayRatio(imageRecognizeObj);
            boolean isPureColor = ImageRecognitionUtil.isPureColor(bitmap, imageRecognizeObj, standardDeviationRMax, standardDeviationGMax, standardDeviationBMax);
            long finishPicTime = System.currentTimeMillis() - startTime;
            LogUtil.e("黑白屏算法识别已耗时：" + finishPicTime);
            // The image passes when it is not pure colour and its gray ratio is below the
            // configured limit; a ratio of 0.2 against a limit of 0.6 passes. checkResult true
            // means passed.
            doSubmitBlackWhiteScreenTrack(path, grayRatioResult, isPureColor, finishPicTime, !isPureColor && grayRatioResult < grayRatio, imageRecognizeObj);
            ThreadPoolManager.getInstance().remove(mRunnable);
        };
        ThreadPoolManager.getInstance().execute(mRunnable);
    }

    /**
     * 按比例缩放图片
     */
    private static Bitmap changeBitmapSize(Bitmap bitmap, float compressionRatio) {
        // Scales both sides by the same ratio with filtering, and returns null for a null input. A
        // ratio of 0.5 turns 2000x1000 into 1000x500.
        if (CheckNull.checkNull(bitmap)) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(compressionRatio, compressionRatio);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    // 上传图片，并上报黑白屏识别结果埋点
    private void doSubmitBlackWhiteScreenTrack(String path, double grayRatioResult, boolean isPureColor, long finishPicTime, boolean checkResult, ImageRecognitionUtil.ImageRecognizeObj imageRecognizeObj) {
        // Uploads the capture and tracks the pixel-check figures with its URL, or with an empty
        // URL when the upload fails. Both outcomes call imageDetection with !checkResult, so a
        // failed check asks for a retake.
        runOnUiThread(() -> {
            // 图片上传耗时
            long startTime = System.currentTimeMillis();
            // 上传中
            loading(false);
            TuHuUpload.startNotRefreshToken(path, new TuHuUpload.TuHuUploadListener() {
                @Override
                public void Progress(long arg0, long arg1) {
                    // 不处理上传进度
                }

                @Override
                public void success(UploadResultResponse uploadResultResponse) {
                    long finishUpLoadPicTime = System.currentTimeMillis() - startTime;
                    dismissLoading();
                    // 上传成功
                    String url = uploadResultResponse.getDefaultHost() + uploadResultResponse.getPath();

                    // 需要原图时，上传的即为原图，标记为已上传
                    if (mNeedOriginImage && mIsOpenOriginResource) {
                        mOriginImageUrl = url;
                        LogUtil.e("上传原图URL: " + mOriginImageUrl + ", 已标记为已上传");
                    }

                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("name", "上检拍照-事中识别-黑白屏识别");
                        // 黑屏部分数据
                        jsonObject.put("grayRatio", grayRatioResult);
                        jsonObject.put("isPureColor", isPureColor);
                        // 算法处理图片时间
                        jsonObject.put("checkTime", String.format("%s ms", finishPicTime));
                        // 识别是否通过
                        jsonObject.put("checkResult", checkResult);
                        // 图片访问地址
                        jsonObject.put("picUrl", url);
                        // 上检流程Id
                        jsonObject.put("recId", recId);
                        // 检测Id，可选
                        jsonObject.put("checkId", mCheckId);
                        // 图片上传耗时
                        jsonObject.put("upLoadImageTime", finishUpLoadPicTime);
                        // 黑白屏内部详细属性
                        jsonObject.put("imageAttribute", com.alibaba.fastjson.JSONObject.toJSONString(imageRecognizeObj));
                        // 黑白屏识别参数
                        jsonObject.put("imageRecognitionConfig", com.alibaba.fastjson.JSONObject.toJSONString(blackWhiteScreenModel.getConfig().getImageCheckParam()));
                        LogUtil.e("黑白屏算法识别结果上报" + jsonObject);
                        SensorBuryData.track("blackWhiteRecognitionEvent", jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // 提交
                    imageDetection(!checkResult);
                }

                @Override
                public void failed(String error) {
                    dismissLoading();
                    // 上传失败
                    showToast(error);
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("name", "上检拍照-事中识别-黑白屏识别");
                        // 黑屏部分数据
                        jsonObject.put("grayRatio", grayRatioResult);
                        jsonObject.put("isPureColor", isPureColor);
                        // 算法处理图片时间
                        jsonObject.put("checkTime", String.format("%s ms", finishPicTime));
                        // 识别是否通过
                        jsonObject.put("checkResult", checkResult);
                        // 图片访问地址
                        jsonObject.put("picUrl", "");
                        // 上检流程Id
                        jsonObject.put("recId", recId);
                        // 检测Id，可选
                        jsonObject.put("checkId", mCheckId);
                        // 黑白屏内部详细属性
                        jsonObject.put("imageAttribute", com.alibaba.fastjson.JSONObject.toJSONString(imageRecognizeObj));
                        // 黑白屏识别参数
                        jsonObject.put("imageRecognitionConfig", com.alibaba.fastjson.JSONObject.toJSONString(blackWhiteScreenModel.getConfig().getImageCheckParam()));
                        LogUtil.e("黑白屏算法识别结果上报" + jsonObject);
                        SensorBuryData.track("blackWhiteRecognitionEvent", jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // 提交
                    imageDetection(!checkResult);
                }
            }, UploadConfig.Type.IMG, UploadConfig.UploadBizType.Custom);
        });
    }

    /**
     * 处理本地识别结果
     * @param b true：照片不合格，弹出重拍提示； false：继续后续提交流程
     */
    private void imageDetection(boolean b) {
        // A failed local check increments the page counter. Within the config's number only retake
        // is offered. Beyond it the user may also continue, which resumes the same mode-specific
        // step as a pass.
        if (b) {
            localBlackWhiteScreenNumber++;
            List<THDialogButtonModel> buttonModelList = new ArrayList<>();
            // With a number of 2, failures 1 and 2 offer only retake, and failure 3 onwards also
            // offers continue.
            if (blackWhiteScreenModel.getNumber() >= localBlackWhiteScreenNumber) {
                buttonModelList.add(new THDialogButtonModel("重拍", (dialog, whichButton) -> {
                    dialog.dismiss();
                    openCamera();
                }));
                // When the config is missing, the dialog message is empty.
                THDialogUtil.showWarningDialog(this, false, false, "重拍提示", CheckNull.checkNotNull(blackWhiteScreenModel.getConfig()) ? blackWhiteScreenModel.getConfig().getCheckFailedMsg() : "", buttonModelList);
            } else {
                buttonModelList.add(new THDialogButtonModel("继续提交", (dialog, whichButton) -> {
                    if (mBatteryScanSecondaryTakePhoto) {
                        beforeUpLoadImage(mPicPath);
                    } else if (mBatteryInputTakePhoto) {
                        doSubmitBatteryImage();
                    } else {
                        doSubmit();
                    }
                    dialog.dismiss();
                }));
                buttonModelList.add(new THDialogButtonModel("重拍", (dialog, whichButton) -> {
                    dialog.dismiss();
                    openCamera();
                }));
                THDialogUtil.showWarningDialog(this, false, false, "重拍提示", "系统判断照片不合格，该类照片后台人工会重点检查，请谨慎提交", buttonModelList);
            }
        } else {
            // A pass repeats the choice made in doImageRecognition. Without secondary scan and
            // without an open algorithm config, the image is saved directly; otherwise it goes to
            // the AI check.
            if (!mBatteryScanSecondaryTakePhoto && (photographSceneConfig == null || photographSceneConfig.getAlgorithmConfig() == null || !photographSceneConfig.getAlgorithmConfig().getOpen())) {
                if (mBatteryInputTakePhoto) {
                    doSubmitBatteryImage();
                } else {
                    doSubmit();
                }
            } else {
                // 上传智能识别
                beforeUpLoadImage(mPicPath);
            }
        }
    }

    /**
     * 原图已上传时直接用原图地址做智能识别，否则先上传图片
     * @param path
     */
    private void beforeUpLoadImage(String path) {
        // A known origin URL means the file is already on the server from the local-check upload,
        // so that URL is reused and no second upload happens. In secondary scan mode the local
        // file is deleted at this point.
        if (!TextUtils.isEmpty(mOriginImageUrl)) {
            if (mBatteryScanSecondaryTakePhoto) {
                if (mChildThreadDelete) {
                    FileUtils.deleteFileInWorkerThread(path, null);
                } else {
                    FileUtils.deleteFile(path);
                }
                batteryImageAiCheck(mOriginImageUrl);
            } else if (mBatteryInputTakePhoto) {
                batteryImageAiCheck(mOriginImageUrl);
            } else {
                imageAiCheck(mOriginImageUrl);
            }
        } else {
            // 上传图片
            upLoadImage(path);
        }
    }

    /**
     * 上传图片到图片服务器
     * @param path 图片地址
     */
    private void upLoadImage(String path) {
        // 上传中
        loading(false);

        // Uploads to the shop image bucket and, on success, picks the battery or the general AI
        // check by mode. When origin upload is on, the URL is also recorded as the origin URL.
        TuHuUpload.startNotRefreshToken(path, new TuHuUpload.TuHuUploadListener() {
            @Override
            public void Progress(long arg0, long arg1) {
                // 不处理上传进度
            }

            @Override
            public void success(UploadResultResponse uploadResultResponse) {
                // 上传成功
                dismissLoading();
                String url = uploadResultResponse.getDefaultHost() + uploadResultResponse.getPath();

                // An empty URL or a failed upload skips the AI check. Outside secondary scan the
                // image is saved anyway; in secondary scan the loading ends and the user stays on
                // the camera.
                if (!TextUtils.isEmpty(url)) {
                    // 需要原图时，上传的即为原图，标记为已上传
                    if (mNeedOriginImage && mIsOpenOriginResource) {
                        mOriginImageUrl = url;
                        LogUtil.e("AI识别上传原图URL: " + mOriginImageUrl + ", 已标记为已上传");
                    }

                    if (mBatteryScanSecondaryTakePhoto) {
                        //异步删除文件，不阻塞主线程
                        if (mChildThreadDelete) {
                            FileUtils.deleteFileInWorkerThread(path, null);
                        } else {
                            FileUtils.deleteFile(path);
                        }
                        // 智能识别蓄电池
                        batteryImageAiCheck(url);
                    } else if (mBatteryInputTakePhoto){
                        // 智能识别蓄电池
                        batteryImageAiCheck(url);
                    } else {
                        // 智能识别
                        imageAiCheck(url);
                    }
                } else {
                    // 非蓄电池二次拍照，直接提交
                    if (!mBatteryScanSecondaryTakePhoto) {
                        doSubmit();
                    }
                }
            }

            @Override
            public void failed(String error) {
                dismissLoading();
                // 上传失败
                showToast(error);
                // 非蓄电池二次拍照，直接提交
                if (!mBatteryScanSecondaryTakePhoto) {
                    doSubmit();
                }
            }
        }, UploadConfig.Type.IMG, UploadConfig.UploadBizType.shopimage);
    }

    /**
     * 执行AI智能识别监测
     * @param url 图片路径
     */
    private void imageAiCheck(String url) {
        // Request body: the image URL and recId, plus checkType and checkLink when the algorithm
        // config has them, plus the check item and target value from the model.
        com.alibaba.fastjson.JSONObject parmsJson = new com.alibaba.fastjson.JSONObject();
        parmsJson.put("url", url);
        parmsJson.put("recId", recId);

        // 配置了算法参数时带上检测类型和检测环节
        try {
            if (CheckNull.checkNotNull(photographSceneConfig) && CheckNull.checkNotNull(photographSceneConfig.getAlgorithmConfig()) && CheckNull.checkNotNull(photographSceneConfig.getAlgorithmConfig().getConfig())) {
                parmsJson.put("checkType", photographSceneConfig.getAlgorithmConfig().getConfig().getCheckType());
                parmsJson.put("checkLink", photographSceneConfig.getAlgorithmConfig().getConfig().getCheckLink());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        parmsJson.put("checkItem", mOnlineTakePhotoModel.getLocalAncestorItemSv());
        parmsJson.put("targetValue", mOnlineTakePhotoModel.getOptionContent());
        // 图片上传成功，调用服务器接口进行识别
        final String imgUrl = url;
        THHttpPlatFormRequest.builder(OnlineTakeStorageBatteryPhotoActivity.this, LanHuGlobal.getShopGateWayHost() + getString(R.string.online_check_image_ai_check))
                .loading(true)
                .response(new THHttpPlatFormResponse<OnlineImageRecognitionResultModel>() {

                    @Override
                    public void success(final OnlineImageRecognitionResultModel onlineImageRecognitionResultModel) {
                        if (onlineImageRecognitionResultModel != null) {

                            doAiRecognitionSensorBuryData(onlineImageRecognitionResultModel, imgUrl);
                            // Only a finished check with status 1 counts as a failure. Any other
                            // status, or an unfinished check, saves the image through doSubmit.
                            if (onlineImageRecognitionResultModel.isFinishCheck()) {
                                if (onlineImageRecognitionResultModel.getCheckStatus() == 1) {
                                    // 识别结果不合格
                                    localAiRecognitionNumber++;
                                    List<THDialogButtonModel> buttonModelList = new ArrayList<>();
                                    // Counted per page. With an algorithm number N, failures 1 to
                                    // N offer only retake and later failures also offer continue.
                                    // Without algorithm config, the continue dialog is shown from
                                    // the first failure.
                                    if (photographSceneConfig != null && photographSceneConfig.getAlgorithmConfig() != null && photographSceneConfig.getAlgorithmConfig().getNumber() >= localAiRecognitionNumber) {
                                        // 未超过次数，只能重拍
                                        final String content = !TextUtils.isEmpty(onlineImageRecognitionResultModel.getRemark()) ?
                                                onlineImageRecognitionResultModel.getRemark() : "系统判断照片不合格，请确保异常点清晰可见";
                                        final String title = !TextUtils.isEmpty(onlineImageRecognitionResultModel.getHint()) ?
                                                onlineImageRecognitionResultModel.getHint() : "重拍提示";
                                        String failCode = onlineImageRecognitionResultModel.getFailCode();
                                        buttonModelList.add(new THDialogButtonModel("重拍", (dialog, whichButton) -> {
                                            dialog.dismiss();
                                            OnlineCheckErrorTrackingHelper.trackErrorDialogClick("拍照页",
                                                    recId,
                                                    mOnlineTakePhotoModel != null ? mOnlineTakePhotoModel.getLocalAncestorItemSv() : "",
                                                    mOnlineTakePhotoModel != null ? mOnlineTakePhotoModel.getOptionSv() : "",
                                                    getErrorDialogTrackStatus(),
                                                    failCode, title, content, "重拍", "重拍");
                                            openCamera();
                                        }));
                                        OnlineCheckErrorTrackingHelper.trackErrorDialogShow("拍照页",
                                                recId,
                                                mOnlineTakePhotoModel != null ? mOnlineTakePhotoModel.getLocalAncestorItemSv() : "",
                                                mOnlineTakePhotoModel != null ? mOnlineTakePhotoModel.getOptionSv() : "",
                                                getErrorDialogTrackStatus(),
                                                failCode, title, content, "重拍");
                                        THDialogUtil.showWarningDialog(OnlineTakeStorageBatteryPhotoActivity.this, false, false, title, content, buttonModelList);
                                    } else {
                                        // 超过次数，可继续提交
                                        final String content = !TextUtils.isEmpty(onlineImageRecognitionResultModel.getRemark()) ?
                                                onlineImageRecognitionResultModel.getRemark() : "系统判断照片不合格，该类照片后台人工会重点检查，请谨慎提交";
                                        final String title = !TextUtils.isEmpty(onlineImageRecognitionResultModel.getHint()) ?
                                                onlineImageRecognitionResultModel.getHint() : "重拍提示";
                                        String failCode = onlineImageRecognitionResultModel.getFailCode();
                                        buttonModelList.add(new THDialogButtonModel("继续提交", (dialog, whichButton) -> {
                                            doSubmit();
                                            dialog.dismiss();
                                            OnlineCheckErrorTrackingHelper.trackErrorDialogClick("拍照页",
                                                    recId,
                                                    mOnlineTakePhotoModel != null ? mOnlineTakePhotoModel.getLocalAncestorItemSv() : "",
                                                    mOnlineTakePhotoModel != null ? mOnlineTakePhotoModel.getOptionSv() : "",
                                                    getErrorDialogTrackStatus(),
                                                    failCode, title, content, "继续提交、重拍", "继续提交");
                                        }));
                                        buttonModelList.add(new THDialogButtonModel("重拍", (dialog, whichButton) -> {
                                            dialog.dismiss();
                                            OnlineCheckErrorTrackingHelper.trackErrorDialogClick("拍照页",
                                                    recId,
                                                    mOnlineTakePhotoModel != null ? mOnlineTakePhotoModel.getLocalAncestorItemSv() : "",
                                                    mOnlineTakePhotoModel != null ? mOnlineTakePhotoModel.getOptionSv() : "",
                                                    getErrorDialogTrackStatus(),
                                                    failCode, title, content, "继续提交、重拍", "重拍");
                                            openCamera();
                                        }));
                                        OnlineCheckErrorTrackingHelper.trackErrorDialogShow("拍照页",
                                                recId,
                                                mOnlineTakePhotoModel != null ? mOnlineTakePhotoModel.getLocalAncestorItemSv() : "",
                                                mOnlineTakePhotoModel != null ? mOnlineTakePhotoModel.getOptionSv() : "",
                                                getErrorDialogTrackStatus(),
                                                failCode, title, content, "继续提交、重拍");
                                        THDialogUtil.showWarningDialog(OnlineTakeStorageBatteryPhotoActivity.this, false,false, title, content, buttonModelList);
                                    }
                                } else {
                                    // 提交
                                    doSubmit();
                                }
                            } else {
                                // 提交
                                doSubmit();
                            }
                        }
                    }

                    @Override
                    public void failed(int i, String s, String s1) {
                        // A failed request does not block the user: the message is shown and the
                        // image is saved.
                        showToast(s);
                        // 图片检查失败，提交
                        doSubmit();
                    }
                }).build().postBody(parmsJson);
    }

    /**
     * 蓄电池图片AI智能检测
     * 检测通过则继续流程，否则弹出错误提示
     */
    private void batteryImageAiCheck(String url) {
        com.alibaba.fastjson.JSONObject param = new com.alibaba.fastjson.JSONObject();
        String bizCode;
        // Secondary scan sends BATTERY_CHECK with the battery business id. Other modes send
        // BATTERY_CHECK_V1, with recId as bizId in plate mode and no bizId otherwise.
        if (mBatteryScanSecondaryTakePhoto) {
            bizCode = "BATTERY_CHECK";
        } else {
            bizCode = "BATTERY_CHECK_V1";
        }
        param.put("url", url);
        if (mBatteryScanSecondaryTakePhoto) {
            param.put("bizId", mBizId);
        } else if (mIsBatteryCarPlatePhotograph) {
            param.put("bizId", recId);
        }
        param.put("bizCode", bizCode);
        THHttpPlatFormRequest.builder(OnlineTakeStorageBatteryPhotoActivity.this, LanHuGlobal.getShopGateWayHost() + getString(R.string.business_checkcar_online_image_smart_check))
                .response(new THHttpPlatFormResponse<OnlineImageAiCheckResultModel>() {
                    @Override
                    public void success(OnlineImageAiCheckResultModel response) {
                        if (response != null) {
                            // Status 2 is the pass. Secondary scan then closes with
                            // batteryImagePassCheck true, and input mode continues to watermark
                            // and upload. Any other status shows the retake dialog.
                            if (response.getCheckStatus() == 2) {
                                // 检测结果正常
                                if (mBatteryScanSecondaryTakePhoto) {
                                    canTakePhoto = true;
                                    // 检测通过，关闭页面并回传结果
                                    finishActivity(true, false);
                                } else if (mBatteryInputTakePhoto) {
                                    doSubmitBatteryImage();
                                }
                            } else {
                                // 检测不通过，弹出提示
                                showBatteryErrorDialog(response);
                            }
                        }
                    }

                    @Override
                    public void failed(int i, String s, String s1) {
                        // A failed request moves straight on to the watermark-and-upload step,
                        // except in secondary mode, where the user stays on the camera.
                        showToast(s);
                        if (mBatteryScanSecondaryTakePhoto) {
                            canTakePhoto = true;
                        } else {
                            // 请求失败，直接提交图片
                            doSubmitBatteryImage();
                        }
                    }
                }).build().postBody(param);
    }

    /**
     * 蓄电池类型图片AI智能识别出错提示
     */
    private void showBatteryErrorDialog(OnlineImageAiCheckResultModel response) {
        // 记录识别次数
        mBatteryImageAiCheckNumber++;
        // The counter is per page. With an algorithm number of 2, the third failed check is the
        // first beyond the limit. Without algorithm config, the limit is never reached.
        String title = "请重新拍摄";
        String content = "请按照示例重新拍摄";
        boolean isTuhuDevice = false;
        // The device flag comes from the response's paramCollect and stays false when that is
        // absent.
        if (CheckNull.checkNotNull(response.getParamCollect())) {
            isTuhuDevice = response.getParamCollect().isTuhuDevice();
        }
        /** 重拍超出的条件判断 */
        boolean isExceedNumber = photographSceneConfig != null && photographSceneConfig.getAlgorithmConfig() != null && mBatteryImageAiCheckNumber > photographSceneConfig.getAlgorithmConfig().getNumber();
        // The device case shows the response description under a fixed title. Otherwise, past the
        // limit, the configured texts are used: description X with configured content Y gives X，Y,
        // and without configured content the fixed retake sentence is appended to X.
        if (isTuhuDevice) {
            content = response.getCheckStatusDesc();
            title = "请使用扫码录入";
        } else {
            if (isExceedNumber && photographTypeExtendConfigModel != null && photographTypeExtendConfigModel.getReachedMaxNumberText() != null) {
                PhotographTypeExtendConfigModel.DialogTextModel dialogTextModel = photographTypeExtendConfigModel.getReachedMaxNumberText();
                // 重拍超出的时候，使用配置的提示文案
                if (!TextUtils.isEmpty(dialogTextModel.getTitleText())) {
                    title = dialogTextModel.getTitleText();
                }
                if (!TextUtils.isEmpty(response.getCheckStatusDesc())) {
                    content = !TextUtils.isEmpty(dialogTextModel.getContentText()) ? (response.getCheckStatusDesc() + "，" + dialogTextModel.getContentText()) : (response.getCheckStatusDesc() + "，请按照示例重新拍摄");
                } else if (!TextUtils.isEmpty(dialogTextModel.getContentText())) {
                    content = dialogTextModel.getContentText();
                }
            } else if (!TextUtils.isEmpty(response.getCheckStatusDesc())) {
                content = response.getCheckStatusDesc() + "，请按照示例重新拍摄";
            }
        }
        List<THDialogButtonModel> buttonModelList = new ArrayList<>();
        // Device case: the only button closes the page with RESULT_OK, the model and the
        // batteryClearData and reset flags set.
        if (isTuhuDevice) {
            final String fTitle = title, fContent = content;
            buttonModelList.add(new THDialogButtonModel("知道了", (dialog, whichButton) -> {
                dialog.dismiss();
                // 点击知道了按钮，页面直接关掉
                canTakePhoto = true;
                OnlineCheckErrorTrackingHelper.trackErrorDialogClick("拍照页",
                        recId,
                        mOnlineTakePhotoModel != null ? mOnlineTakePhotoModel.getLocalAncestorItemSv() : "",
                        mOnlineTakePhotoModel != null ? mOnlineTakePhotoModel.getOptionSv() : "",
                        getErrorDialogTrackStatus(),
                        "", fTitle, fContent, "知道了", "知道了");
                Intent intent = new Intent();
                intent.putExtra("takePhotoModel",mOnlineTakePhotoModel);
                intent.putExtra("batteryClearData", true);
                intent.putExtra("reset", true);
                setResult(RESULT_OK, intent);
                finishTransparent();
            }));
            OnlineCheckErrorTrackingHelper.trackErrorDialogShow("拍照页",
                    recId,
                    mOnlineTakePhotoModel != null ? mOnlineTakePhotoModel.getLocalAncestorItemSv() : "",
                    mOnlineTakePhotoModel != null ? mOnlineTakePhotoModel.getOptionSv() : "",
                    getErrorDialogTrackStatus(),
                    "", title, content, "知道了");
        } else {
            // After the limit, secondary mode can only close without a passing result, and plate
            // mode may continue or retake. Other input modes keep the retake button.
            if (isExceedNumber && (mBatteryScanSecondaryTakePhoto || mIsBatteryCarPlatePhotograph)) {
                if (mBatteryScanSecondaryTakePhoto) {
                    final String fTitle = title, fContent = content;
                    buttonModelList.add(new THDialogButtonModel("知道了", (dialog, whichButton) -> {
                        dialog.dismiss();
                        // 二次拍照超出重拍次数后，回传结果并关闭当前拍照页面
                        canTakePhoto = true;
                        OnlineCheckErrorTrackingHelper.trackErrorDialogClick("拍照页",
                                recId,
                                mOnlineTakePhotoModel != null ? mOnlineTakePhotoModel.getLocalAncestorItemSv() : "",
                                mOnlineTakePhotoModel != null ? mOnlineTakePhotoModel.getOptionSv() : "",
                                getErrorDialogTrackStatus(),
                                "", fTitle, fContent, "知道了", "知道了");
                        // Secondary scan past the limit closes without the pass flag and without
                        // closePage.
                        finishActivity(false, false);
                    }));
                    OnlineCheckErrorTrackingHelper.trackErrorDialogShow("拍照页",
                            recId,
                            mOnlineTakePhotoModel != null ? mOnlineTakePhotoModel.getLocalAncestorItemSv() : "",
                            mOnlineTakePhotoModel != null ? mOnlineTakePhotoModel.getOptionSv() : "",
                            getErrorDialogTrackStatus(),
                            "", title, content, "知道了");
                } else if (mIsBatteryCarPlatePhotograph) {
                    // 车牌拍照超出重拍次数后，可继续提交
                    final String fTitle = title, fContent = content;
                    buttonModelList.add(new THDialogButtonModel("继续提交", (dialog, whichButton) -> {
                        onClickTrack("battery_item_car_plate_continue_submit", "继续提交");
                        dialog.dismiss();
                        OnlineCheckErrorTrackingHelper.trackErrorDialogClick("拍照页",
                                recId,
                                mOnlineTakePhotoModel != null ? mOnlineTakePhotoModel.getLocalAncestorItemSv() : "",
                                mOnlineTakePhotoModel != null ? mOnlineTakePhotoModel.getOptionSv() : "",
                                getErrorDialogTrackStatus(),
                                "", fTitle, fContent, "继续提交、重拍", "继续提交");
                        // Plate mode past the limit may continue to the watermark and upload
                        // despite the failed check.
                        doSubmitBatteryImage();
                    }));
                    buttonModelList.add(new THDialogButtonModel("重拍", (dialog, whichButton) -> {
                        onClickTrack("battery_item_car_plate_rephoto", "重拍");
                        dialog.dismiss();
                        OnlineCheckErrorTrackingHelper.trackErrorDialogClick("拍照页",
                                recId,
                                mOnlineTakePhotoModel != null ? mOnlineTakePhotoModel.getLocalAncestorItemSv() : "",
                                mOnlineTakePhotoModel != null ? mOnlineTakePhotoModel.getOptionSv() : "",
                                getErrorDialogTrackStatus(),
                                "", fTitle, fContent, "继续提交、重拍", "重拍");
                        // Retake only re-enables capture. In these modes the camera never left
                        // live view, and the next savePicture replaces the old file.
                        canTakePhoto = true;
                    }));
                    OnlineCheckErrorTrackingHelper.trackErrorDialogShow("拍照页",
                            recId,
                            mOnlineTakePhotoModel != null ? mOnlineTakePhotoModel.getLocalAncestorItemSv() : "",
                            mOnlineTakePhotoModel != null ? mOnlineTakePhotoModel.getOptionSv() : "",
                            getErrorDialogTrackStatus(),
                            "", title, content, "继续提交、重拍");
                }
            } else {
                final String fTitle = title, fContent = content;
                buttonModelList.add(new THDialogButtonModel("重拍", (dialog, whichButton) -> {
                    if (mIsBatteryCarPlatePhotograph) {
                        onClickTrack("battery_item_car_plate_rephoto", "重拍");
                    }
                    dialog.dismiss();
                    OnlineCheckErrorTrackingHelper.trackErrorDialogClick("拍照页",
                            recId,
                            mOnlineTakePhotoModel != null ? mOnlineTakePhotoModel.getLocalAncestorItemSv() : "",
                            mOnlineTakePhotoModel != null ? mOnlineTakePhotoModel.getOptionSv() : "",
                            getErrorDialogTrackStatus(),
                            "", fTitle, fContent, "重拍", "重拍");
                    // Below the limit, and in input modes other than plate, retake is the only
                    // choice offered.
                    canTakePhoto = true;
                }));
                OnlineCheckErrorTrackingHelper.trackErrorDialogShow("拍照页",
                        recId,
                        mOnlineTakePhotoModel != null ? mOnlineTakePhotoModel.getLocalAncestorItemSv() : "",
                        mOnlineTakePhotoModel != null ? mOnlineTakePhotoModel.getOptionSv() : "",
                        getErrorDialogTrackStatus(),
                        "", title, content, "重拍");
            }
        }
        if (isTuhuDevice) {
            onShowTrack("battery_item_car_plate_tuhu_device", "示例检测仪");
        }
        // Neither back nor an outside touch closes the dialog, so the user must press one of the
        // buttons.
        THDialogUtil.showWarningDialog(this, false, false, title, content, buttonModelList);
    }

    /**
     * Reports each AI result with the current failure count. It runs before that count is
     * incremented for this result, so a first failure is reported with 0.
     */
    private void doAiRecognitionSensorBuryData(OnlineImageRecognitionResultModel onlineImageRecognitionResultModel, String url) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", "上检拍照-事中识别-IOT识别");
            jsonObject.put("localAiRecognitionFailNumber", localAiRecognitionNumber);
            jsonObject.put("checkStatus", onlineImageRecognitionResultModel.getCheckStatus());
            jsonObject.put("success", onlineImageRecognitionResultModel.isFinishCheck());
            jsonObject.put("url", url);
            SensorBuryData.trackClickElement("onlineTakePhotoAiRecognition", "/online/onlineTakePhotoAiRecognition", jsonObject.toString(), null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** AI识别不合格次数 */
    private int localAiRecognitionNumber = 0;

    /**
     * Compresses in place. The result path becomes mExceptionPicPath and goes either to the batch
     * upload with the origin image or to the single upload.
     */
    private void saveImageWithTags(String path) {
        PicCompressUtil.compress(path, path, (success, result) -> {
            LogUtil.i("原图 = " + path);
            LogUtil.i("压缩后 = " + result);
            mExceptionPicPath = result;
            // 判断是否需要上传原图（根据开关和needOriginImage）
            if (mNeedOriginImage && mIsOpenOriginResource) {
                // 需要上传原图，使用批量上传
                uploadImagesWithOrigin();
            } else {
                // 不需要上传原图，使用单图上传
                uploadImg(result);
            }
        });
    }

    /**
     * 批量上传图片（异常图和原图）
     */
    private void uploadImagesWithOrigin() {
        runOnUiThread(() -> {
            if (mUploadDialog == null) {
                mUploadDialog = THLoadingTextProgress.getInstance(new WeakReference<>(this));
            }
            if (mUploadDialog != null) {
                mUploadDialog.setText("上传中", 0);
                mUploadDialog.show();
            }

            // 要上传的路径（已压缩的异常图 + 原图）
            String compressedExceptionImagePath = null;
            // Each path stays null when its image is already on the server, so only missing images
            // are sent.
            String compressedOriginImagePath = null;

            // 如果已经有 imageUrl，说明异常图已上传，只需上传原图
            if (CheckNull.checkNotNull(mImageUrl)) {
                // 异常图已上传，删除压缩的异常图文件
                if (mChildThreadDelete) {
                    // When the compressed image's URL is already set, its local file is deleted.
                    // In the inline branch, mExceptionPicPath keeps its old value.
                    FileUtils.deleteFileInWorkerThread(mExceptionPicPath, deleted -> mExceptionPicPath = null);
                } else {
                    FileUtils.deleteFile(mExceptionPicPath);
                }
            } else {
                // 异常图未上传，需要上传
                compressedExceptionImagePath = mExceptionPicPath;
            }

            // 如果已经有 originImageUrl，说明原图已上传，不需要重复上传
            if (TextUtils.isEmpty(mOriginImageUrl)) {
                // 原图未上传，需要上传
                compressedOriginImagePath = mOriginPicPath;
            }

            // 原图已上传，删除本地原图文件
            if (CheckNull.checkNotNull(mOriginImageUrl)) {
                if (mChildThreadDelete) {
                    FileUtils.deleteFileInWorkerThread(mOriginPicPath, deleted -> mOriginPicPath = null);
                } else {
                    FileUtils.deleteFile(mOriginPicPath);
                }
            }

            LogUtil.i("uploadImagesWithOrigin - 需要上传异常图: " + (compressedExceptionImagePath != null) +
                    ", 需要上传原图: " + (compressedOriginImagePath != null));

            String finalCompressedExceptionImagePath = compressedExceptionImagePath;
            String finalCompressedOriginImagePath = compressedOriginImagePath;
            // The results fill only URLs that were missing, and the local files for the uploaded
            // images are deleted on success.
            TuHuUpload.uploadTwoImages(
                    finalCompressedExceptionImagePath,
                    finalCompressedOriginImagePath,
                    UploadConfig.UploadBizType.shoporder,
                    true,
                    new TuHuUpload.MultipleUploadListener() {
                        @Override
                        public void onStart() {
                            LogUtil.i("开始上传图片");
                        }

                        @Override
                        public void onProgress(long currentSize, long totalSize) {
                            if (mUploadDialog != null && totalSize > 0) {
                                int progress = (int) (currentSize * 100 / totalSize);
                                runOnUiThread(() -> {
                                    if (mUploadDialog != null) {
                                        mUploadDialog.setText("上传中", Math.min(progress, 100));
                                    }
                                });
                            }
                        }

                        @Override
                        public void onSuccess(TuHuUpload.MultipleUploadResult result) {
                            runOnUiThread(() -> {
                                if (mUploadDialog != null) {
                                    mUploadDialog.hideLoading();
                                    mUploadDialog = null;
                                }

                                if (result != null) {
                                    // mPicPath is cleared, so finishWithIntentData finds no
                                    // capture file to delete.
                                    mPicPath = null;
                                    // 异常图上传成功，保存地址并删除本地文件
                                    if (!TextUtils.isEmpty(result.firstImageUrl)) {
                                        mImageUrl = result.firstImageUrl;
                                        if (CheckNull.checkNotNull(finalCompressedExceptionImagePath)) {
                                            if (mChildThreadDelete) {
                                                FileUtils.deleteFileInWorkerThread(finalCompressedExceptionImagePath, null);
                                            } else {
                                                FileUtils.deleteFile(finalCompressedExceptionImagePath);
                                            }
                                        }
                                    }
                                    // 原图上传成功，保存地址并删除本地文件
                                    if (mOriginImageUrl == null && !TextUtils.isEmpty(result.secondImageUrl)) {
                                        mOriginImageUrl = result.secondImageUrl;
                                        if (CheckNull.checkNotNull(finalCompressedOriginImagePath)) {
                                            if (mChildThreadDelete) {
                                                FileUtils.deleteFileInWorkerThread(finalCompressedOriginImagePath, null);
                                            } else {
                                                FileUtils.deleteFile(finalCompressedOriginImagePath);
                                            }
                                        }
                                    }
                                    LogUtil.i("异常图URL: " + mImageUrl);
                                    LogUtil.i("原图URL: " + mOriginImageUrl);
                                    // 判断是否需要上传原图
                                    if (mNeedOriginImage && mIsOpenOriginResource) {
                                        if (CheckNull.checkNotNull(mImageUrl) && CheckNull.checkNotNull(mOriginImageUrl)) {
                                            // 异常图和原图都上传成功
                                            handleSuccessUploadTwoPic();
                                        } else {
                                            // 部分上传成功，不完整
                                            handleFailUploadTwoPic("部分上传成功，需要上传原图，上传失败");
                                        }
                                    } else {
                                        // 不需要上传原图
                                        if (CheckNull.checkNotNull(mImageUrl)) {
                                            handleSuccessUploadTwoPic();
                                        } else {
                                            // 异常图上传失败
                                            handleFailUploadTwoPic("部分上传成功，不需要上传原图，上传失败");
                                        }
                                    }
                                } else {
                                    // result 为 null，上传失败
                                    handleFailUploadTwoPic("result上传结果为空");
                                }
                            });
                        }

                        @Override
                        public void onFailed(String errorMessage) {
                            runOnUiThread(() -> {
                                if (mUploadDialog != null) {
                                    mUploadDialog.hideLoading();
                                    mUploadDialog = null;
                                }
                                // Failure leaves the preview and its markers in place and
                                // re-enables submit; no local file is deleted here.
                                handleFailUploadTwoPic(errorMessage);
                            });
                        }
                    }
            );
        });
    }

    /**
     * 处理完全成功上传两张照片
     */
    private void handleSuccessUploadTwoPic() {
        // Order matters: updateImageInfo reads both URLs before openCamera clears them. The result
        // then tells the caller not to continue taking photos.
        onShowTrack("upload_two_picture", "上传成功");
        updateImageInfo();
        // 恢复拍照界面
        openCamera();
        boolean continueTakePhoto = false;
        // 完成
        finishWithIntentData(continueTakePhoto);
    }

    /**
     * Leaves the preview in place. Submit can be tapped again because isSaving is reset.
     */
    private void handleFailUploadTwoPic(String errorMessage) {
        isSaving = false;
        canTakePhoto = true;
        showToast("提交失败，请重试");
        onShowTrack("upload_two_picture", "上传失败: " + errorMessage);
    }

    /**
     * For brakeType, when the first entry's scene type differs from the current scene, both lists
     * are cleared first. An entry with scene type bootAbilityValue is replaced in place; otherwise
     * a new entry with the scene's type is appended.
     */
    private void updateImageInfo() {
        boolean isReplace = false;
        boolean isClear = false;
        String featureUrl = null;
        if (takePhotoImageScreenList != null) {
            // 场景类型变化时清空已有数据
            boolean isTire = TextUtils.equals(photographTypeCode, "brakeType");
            if (isTire) {
                if (takePhotoImageScreenList.size() > 0) {
                    OnlineImageScreenInfoModel tempModel = takePhotoImageScreenList.get(0);
                    if (tempModel != null && CheckNull.checkNotNull(tempModel.getImageSceneType()) && photographSceneConfig != null && CheckNull.checkNotNull(photographSceneConfig.getImageSceneType())) {
                        if (!TextUtils.equals(tempModel.getImageSceneType(), photographSceneConfig.getImageSceneType())) {
                            takePhotoImageScreenList.clear();
                            isClear = true;
                        }
                    }
                }
            }

            for (OnlineImageScreenInfoModel onlineImageScreenInfoModel : takePhotoImageScreenList) {
                if ("bootAbilityValue".equals(onlineImageScreenInfoModel.getImageSceneType())) {
                    featureUrl = onlineImageScreenInfoModel.getUrl();
                    onlineImageScreenInfoModel.setUrl(mImageUrl);
                    if (CheckNull.checkNotNull(mOriginImageUrl)) {
                        onlineImageScreenInfoModel.setOriginUrl(mOriginImageUrl);
                    }
                    mImageInfoModel = onlineImageScreenInfoModel;
                    isReplace = true;
                    break;
                }
            }
            if (!isReplace) {
                OnlineImageScreenInfoModel onlineImageScreenInfoModel = new OnlineImageScreenInfoModel();
                onlineImageScreenInfoModel.setUrl(mImageUrl);
                if (CheckNull.checkNotNull(mOriginImageUrl)) {
                    onlineImageScreenInfoModel.setOriginUrl(mOriginImageUrl);
                }
                if (photographSceneConfig != null) {
                    onlineImageScreenInfoModel.setImageSceneType(photographSceneConfig.getImageSceneType());
                }
                mImageInfoModel = onlineImageScreenInfoModel;
                takePhotoImageScreenList.add(onlineImageScreenInfoModel);
            }
        }

        // 同步图片地址列表
        if (takePhotoImageList != null) {
            if (isClear && takePhotoImageList.size() > 0) {
                takePhotoImageList.clear();
            }
            if (!isReplace) {
                takePhotoImageList.add(mImageUrl);
            } else if (CheckNull.checkNotNull(featureUrl)) {
                for (int i = 0; i < takePhotoImageList.size(); i++) {
                    if (TextUtils.equals(featureUrl, takePhotoImageList.get(i))) {
                        takePhotoImageList.set(i, mImageUrl);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 上传图片
     * @param path
     */
    private void uploadImg(String path) {
        // Single-image variant. On success it applies the same list update as updateImageInfo
        // inline and finishes with continueTakePhoto false. On failure it reopens the camera and
        // shows the message.
        runOnUiThread(() -> {
            THServiceManager
                    .get(ITakePhotoService.class)
                    .uploadImg(OnlineTakeStorageBatteryPhotoActivity.this, path, (success, url) -> {
                        if (success) {
                            //异步删除文件，不阻塞主线程
                            if (mChildThreadDelete) {
                                FileUtils.deleteFileInWorkerThread(path, null);
                            } else {
                                FileUtils.deleteFile(path);
                            }
                            // mPicPath is cleared, so finishWithIntentData has no capture file
                            // left to delete.
                            mPicPath = null;
                            mImageUrl = url;
                            boolean isReplace = false;
                            boolean isClear = false;
                            String featureUrl = null;
                            if (takePhotoImageScreenList != null) {
                                // 场景类型变化时清空已有数据
                                boolean isTire = TextUtils.equals(photographTypeCode, "brakeType");
                                if (isTire) {
                                    if (takePhotoImageScreenList.size() > 0) {
                                        OnlineImageScreenInfoModel tempModel = takePhotoImageScreenList.get(0);
                                        if (tempModel != null && CheckNull.checkNotNull(tempModel.getImageSceneType()) && photographSceneConfig != null && CheckNull.checkNotNull(photographSceneConfig.getImageSceneType())) {
                                            if (!TextUtils.equals(tempModel.getImageSceneType(), photographSceneConfig.getImageSceneType())) {
                                                takePhotoImageScreenList.clear();
                                                isClear = true;
                                            }
                                        }
                                    }

                                }

                                for (OnlineImageScreenInfoModel onlineImageScreenInfoModel : takePhotoImageScreenList) {
                                    if ("bootAbilityValue".equals(onlineImageScreenInfoModel.getImageSceneType())) {
                                        featureUrl = onlineImageScreenInfoModel.getUrl();
                                        onlineImageScreenInfoModel.setUrl(mImageUrl);
                                        if (!TextUtils.isEmpty(mOriginImageUrl)) {
                                            onlineImageScreenInfoModel.setOriginUrl(mOriginImageUrl);
                                        }
                                        mImageInfoModel = onlineImageScreenInfoModel;
                                        isReplace = true;
                                        break;
                                    }
                                }
                                if (!isReplace) {
                                    OnlineImageScreenInfoModel onlineImageScreenInfoModel = new OnlineImageScreenInfoModel();
                                    onlineImageScreenInfoModel.setUrl(mImageUrl);
                                    if (!TextUtils.isEmpty(mOriginImageUrl)) {
                                        onlineImageScreenInfoModel.setOriginUrl(mOriginImageUrl);
                                    }
                                    if (photographSceneConfig != null) {
                                        onlineImageScreenInfoModel.setImageSceneType(photographSceneConfig.getImageSceneType());
                                    }
                                    mImageInfoModel = onlineImageScreenInfoModel;
                                    takePhotoImageScreenList.add(onlineImageScreenInfoModel);
                                }
                            }

                            // 同步图片地址列表
                            if (takePhotoImageList != null) {
                                if (isClear && takePhotoImageList.size() > 0) {
                                    takePhotoImageList.clear();
                                }
                                if (!isReplace) {
                                    takePhotoImageList.add(mImageUrl);
                                } else if (CheckNull.checkNotNull(featureUrl)) {
                                    for (int i = 0; i < takePhotoImageList.size(); i++) {
                                        if (TextUtils.equals(featureUrl, takePhotoImageList.get(i))) {
                                            takePhotoImageList.set(i, mImageUrl);
                                            break;
                                        }

                                    }
                                }

                            }
                            // 恢复拍照界面
                            openCamera();
                            boolean continueTakePhoto = false;
                            // 完成
                            finishWithIntentData(continueTakePhoto);
                        } else {
                            // 恢复拍照界面
                            openCamera();
                            // On failure the callback passes the error text in url, and that text
                            // is what the toast shows.
                            showToast(url);
                            //异步删除文件，不阻塞主线程
                            if (mChildThreadDelete) {
                                FileUtils.deleteFileInWorkerThread(path, null);
                            } else {
                                FileUtils.deleteFile(path);
                            }
                        }
                    });
        });
    }

    private void finishWithIntentData(boolean continueTakePhoto) {
        // toast提示
        if (mBatteryNormalValidError || (CheckNull.checkNotNull(mOnlineTakePhotoModel) && TextUtils.equals("bootAbilityValue", mOnlineTakePhotoModel.getBatteryOptionKey()))) {
            THToastUtil.getInstance().showSuccessIconTHToast(this, "拍摄成功");
        }
        // 图片地址清空
        if (!TextUtils.isEmpty(mPicPath)) {
            if (mChildThreadDelete) {
                FileUtils.deleteFileInWorkerThread(mPicPath, null);
            } else {
                FileUtils.deleteFile(mPicPath);
            }
            mPicPath = null;
        }
        // Flutter callers get flat extras. Native callers get the whole model, whose lists were
        // updated above, plus continueTakePhoto.
        if (mIsFromFlutter) {
            finishWithResultFlutter();
        } else {
            Intent intent = new Intent();
            intent.putExtra("takePhotoModel", mOnlineTakePhotoModel);
            intent.putExtra("continueTakePhoto", continueTakePhoto);
            setResult(RESULT_OK, intent);
            // Callers that asked for manual data also get the model as JSON on EventBus, in
            // addition to the activity result.
            if (mNeedManualSendData) {
                EventBus.getDefault().post(new OnlineTakePhotoEvent(1, JSON.toJSONString(mOnlineTakePhotoModel)));
            }
            finishTransparent();
        }
    }

    /**
     * 结束页面并把图片数据返回Flutter端
     */
    private void finishWithResultFlutter() {
        // Missing scene type and origin URL are sent as empty strings. The URL falls back to
        // mImageUrl when no entry was written.
        Intent intent = new Intent();
        String imageUrl;
        String imageSceneType;
        String originUrl;
        if (mImageInfoModel != null && CheckNull.checkNotNull(mImageInfoModel.getUrl())) {
            imageUrl = mImageInfoModel.getUrl();
        } else {
            imageUrl = mImageUrl;
        }
        if (mImageInfoModel != null && CheckNull.checkNotNull(mImageInfoModel.getImageSceneType())) {
            imageSceneType = mImageInfoModel.getImageSceneType();
        } else {
            imageSceneType = "";
        }
        if (mImageInfoModel != null && CheckNull.checkNotNull(mImageInfoModel.getOriginUrl())) {
            originUrl = mImageInfoModel.getOriginUrl();
        } else {
            originUrl = "";
        }
        intent.putExtra("url", imageUrl);
        intent.putExtra("imageSceneType", imageSceneType);
        intent.putExtra("originUrl", originUrl);
        setResult(RESULT_OK, intent);
        finishTransparent();
    }

    /**
     * 显示拍照图片
     * @param path 照片地址
     */
    private void showPreviewImage(String path) {
        // Switches to the preview: clears old markers and the count, hides the camera controls and
        // loads the file. Boot-ability mode adds every configured tag. Auto-tag mode adds the
        // named tag first, then the configured ones.
        runOnUiThread(() -> {
            ll_preview.setVisibility(View.VISIBLE);
            rl_tag.removeAllViews();
            mChooseMarker = 0;
            ll_camera_flip.setVisibility(View.GONE);
            ll_take_photo.setVisibility(View.GONE);
            if (mCameraView != null) {
                mCameraView.setVisibility(View.GONE);
            }
            ImageLoader.getInstance(OnlineTakeStorageBatteryPhotoActivity.this).url(path).placeHolder(0).into(iv_preview);
            if (mBatteryNormalValidError) {
                if (CheckNull.checkNotNull(mAutoTagClickText)) {
                    for (int i = 0; i < mAutoTagClickText.size(); i++) {
                        int finalI = i;
                        // Adds are posted to rl_tag so they run after it is laid out, when
                        // getWidth and getHeight give its visible size.
                        rl_tag.post(() -> addTab(mAutoTagClickText.get(finalI), false));
                    }
                }
            } else if (mAutoAddTag) {
                if (CheckNull.checkNotNull(mTagName)) {
                    rl_tag.post(() -> addTab(mTagName));
                }
                if (CheckNull.checkNotNull(mAutoTagClickText)) {
                    for (int i = 0; i < mAutoTagClickText.size(); i++) {
                        int finalI = i;
                        rl_tag.post(() -> addTab(mAutoTagClickText.get(finalI), false));
                    }
                }
            }
        });
    }

    /*
     * 添加一个异常点标记
     */
    private void addTab(String name, boolean isReplace) {
        // Stacks markers vertically: each marker sits 200 px lower per earlier marker, so the
        // third one (index 2) is 400 px below the centre. Its index is the current count.
        int markerDis = mChooseMarker;
        rl_tag.addLab(rl_tag.getWidth() / 2, (rl_tag.getHeight() / 2 + (markerDis * 200)), name, mChooseMarker, "", isReplace);
        mChooseMarker++;
        onClickTrack("add_tag_click", "添加 - " + name);
    }

    /*
     * 添加一个异常点标记
     */
    private void addTab(String name) {
        // Every manual marker is placed at the centre, with the current count as its index.
        int markerDis = mChooseMarker;
        rl_tag.addLab(rl_tag.getWidth() / 2, rl_tag.getHeight() / 2, name, markerDis, "");
        mChooseMarker++;
        onClickTrack("add_tag_click", "添加 - " + name);
    }

    /***** 以下为拍照提示弹框显示逻辑 *****/

    /**
     * 拍照提示弹框，最多显示三次
     * @param needShowDialogModel
     */
    private void showFeelerDialog(PhotographTypeExtendConfigModel.NeedShowDialogModel needShowDialogModel) {
        if (needShowDialogModel == null) return;
        // 最多提示三次
        int count = PreferenceUtil.getInt(this, "showFeelerDialogNum", 0);
        if (count < 3) {
            PreferenceUtil.setInt(this, "showFeelerDialogNum", ++count);
            View view = LayoutInflater.from(this).inflate(R.layout.business_check_dialog_feeler_photograph, null, false);
            THTextView tv_title = view.findViewById(R.id.tv_title);
            tv_title.setText(needShowDialogModel.getTitle());
            THTextView tv_content = view.findViewById(R.id.tv_content);
            tv_content.setText(needShowDialogModel.getContent());
            ImageView iv_image = view.findViewById(R.id.iv_image);
            ImageLoaderUtils.INSTANCE.displayBanner(iv_image, needShowDialogModel.getImgUrl());
            List<THDialogButtonModel> buttonModelList = new ArrayList<>();
            buttonModelList.add(new THDialogButtonModel(needShowDialogModel.getClickText(), (dialog, whichButton) -> dialog.dismiss()));
            THDialog thDialog = new THDialog();
            thDialog.setCustomView(view).setButtonList(buttonModelList).show(this);
        }
    }

    /**
     * 蓄电池二次拍照提示弹框
     * @param needShowDialogModel
     */
    private void showBatteryScanSecondaryDialog(PhotographTypeExtendConfigModel.NeedShowDialogModel needShowDialogModel) {
        // Neither back nor an outside touch closes this dialog; only its button does.
        if (needShowDialogModel == null) return;
        View view = LayoutInflater.from(this).inflate(R.layout.business_check_dialog_battery_photograph, null, false);
        THTextView tv_title = view.findViewById(R.id.tv_bcdbp_title);
        tv_title.setText(needShowDialogModel.getTitle());
        THTextView tv_content = view.findViewById(R.id.tv_bcdbp_content);
        tv_content.setText(needShowDialogModel.getContent());
        ImageView iv_image = view.findViewById(R.id.iv_bcdbp_image);
        ImageLoaderUtils.INSTANCE.displayBanner(iv_image, needShowDialogModel.getImgUrl());
        List<THDialogButtonModel> buttonModelList = new ArrayList<>();
        buttonModelList.add(new THDialogButtonModel(needShowDialogModel.getClickText(), (dialog, whichButton) -> dialog.dismiss()));
        THDialog thDialog = new THDialog();
        thDialog.setCustomView(view).setButtonList(buttonModelList).setCanceledOnTouchOutside(false).setCancelable(false).show(this);
    }

    /**
     * 蓄电池录入项-示例图弹框
     * @param needShowDialogModel
     */
    private void showBatteryInputDialog(PhotographTypeExtendConfigModel.NeedShowDialogModel needShowDialogModel) {
        if (needShowDialogModel == null) return;
        // The flag is stored as soon as the dialog is built, so show-once types never show it
        // again, even if the page closes without a tap.
        if (mBatteryShowTakePhotoDialogOnce) {
            // 只弹一次，记录该类型已弹过
            PreferenceUtil.setBoolean(this, "needShowBatteryInputDialog-" + mOnlineTakePhotoModel.getBatteryOptionKey(), false);
        }
        View view = LayoutInflater.from(this).inflate(R.layout.business_check_dialog_battery_input_photograph, null, false);
        THTextView tv_bcdbip_content = view.findViewById(R.id.tv_bcdbip_content);
        tv_bcdbip_content.setText(needShowDialogModel.getContent());
        ImageView iv_bcdbip_image = view.findViewById(R.id.iv_bcdbip_image);
        ImageLoaderUtils.INSTANCE.displayBanner(iv_bcdbip_image, needShowDialogModel.getImgUrl());
        List<THDialogButtonModel> buttonModelList = new ArrayList<>();
        buttonModelList.add(new THDialogButtonModel(needShowDialogModel.getClickText(), (dialog, whichButton) -> {
            onClickTrack(mIsBatteryCarPlatePhotograph ? "battery_item_car_plate_dialog_click" : "battery_input_item_dialog_click", "去拍照");
            dialog.dismiss();
        }));
        // The dialog's appearance is tracked through onClickTrack, with an event id that depends
        // on plate mode.
        onClickTrack(mIsBatteryCarPlatePhotograph ? "battery_item_car_plate_example_image" : "battery_input_item_example_image", "示例图");
        THDialog thDialog = new THDialog();
        thDialog.setCustomView(view).setButtonList(buttonModelList).setCanceledOnTouchOutside(false).setCancelable(false).show(this);
    }

    /**
     * 启动能力拍照-示例图弹框
     * @param needShowDialogModel
     */
    private void showExampleDialog(PhotographTypeExtendConfigModel.NeedShowDialogModel needShowDialogModel) {
        // Same layout as the input dialog, but tracked under the bootAbility route, and the
        // shown-once flag is never stored.
        if (needShowDialogModel == null) return;
        // 示例图展示埋点
        SensorBuryData.trackShowElement("example_img_show", "/takePhoto/bootAbility", "拍照页 - 示例图 - 显示", "showElement");
        View view = LayoutInflater.from(this).inflate(R.layout.business_check_dialog_battery_input_photograph, null, false);
        THTextView tv_bcdbip_content = view.findViewById(R.id.tv_bcdbip_content);
        tv_bcdbip_content.setText(needShowDialogModel.getContent());
        ImageView iv_bcdbip_image = view.findViewById(R.id.iv_bcdbip_image);
        ImageLoaderUtils.INSTANCE.displayBanner(iv_bcdbip_image, needShowDialogModel.getImgUrl());
        List<THDialogButtonModel> buttonModelList = new ArrayList<>();
        buttonModelList.add(new THDialogButtonModel(needShowDialogModel.getClickText(), (dialog, whichButton) -> {
            SensorBuryData.trackClickElement("save_photo_click", "/takePhoto/bootAbility", "拍照页 - 去拍摄", "clickElement");
            dialog.dismiss();
        }));
        THDialog thDialog = new THDialog();
        thDialog.setCustomView(view).setButtonList(buttonModelList).setCanceledOnTouchOutside(false).setCancelable(false).show(this);
    }

    /**
     * Name used in the tracking prefix. Option keys other than the three listed give an empty
     * name.
     */
    private String getBatteryName() {
        String batteryName = "";
        if (CheckNull.checkNotNull(mOnlineTakePhotoModel)) {
            if ("batteryItemCarPlate".equals(mOnlineTakePhotoModel.getBatteryOptionKey())) {
                batteryName = "车牌检测仪";
            } else if ("batteryLifeValue".equals(mOnlineTakePhotoModel.getBatteryOptionKey())) {
                batteryName = "寿命值";
            } else if ("bootVoltage".equals(mOnlineTakePhotoModel.getBatteryOptionKey())) {
                batteryName = "蓄电池电压";
            }
        }
        return batteryName;
    }

    /*
     * =============== 生命周期相关 ==================
     */
    @Override
    protected void onDestroy() {
        // Removes only the task last stored in mRunnable; earlier tasks are not held anywhere.
        ThreadPoolManager.getInstance().remove(mRunnable);
        if (mUploadDialog != null) {
            mUploadDialog.hideLoading();
            mUploadDialog = null;
        }
        super.onDestroy();
    }

    private void onClickTrack(String eventId, String eventDescription) {
        // Events use the prefix from getTrackPrefixName plus the description, under the /takePhoto
        // route.
        SensorBuryData.trackClickElement(eventId, getTrackUrl(), getTrackPrefixName() + eventDescription, "clickElement");
    }

    private void onShowTrack(String eventId, String eventDescription) {
        SensorBuryData.trackShowElement(eventId, getTrackUrl(), getTrackPrefixName() + eventDescription, "showElement");
    }

    /**
     * 获取埋点名称前缀
     */
    private String getTrackPrefixName() {
        // Input mode prefixes events with the battery name, for example the bootVoltage name
        // between hyphens; other modes use the page prefix.
        return mBatteryInputTakePhoto ? "上检拍照-" + getBatteryName() + "-" : "拍照页 - ";
    }

    /**
     * 获取埋点路径
     */
    private String getTrackUrl() {
        return "/takePhoto";
    }

    /**
     * 权限通过
     * @param requestCode
     * @param perms
     */
    @Override
    protected void permissionAllowed(int requestCode, String[] perms) {
        super.permissionAllowed(requestCode, perms);
        // Opens the camera when permission arrives after creation, unless it is already open.
        if (mCameraView != null && !mCameraView.isOpened()) {
            mCameraView.open();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 8002 goes to the gallery picker helper; other
        // results get only the base class handling.
        if (resultCode == RESULT_OK && requestCode == 8002) {
            if (mPhotoUtil != null) {
                mPhotoUtil.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // 关闭页面，不携带图片数据
        finishActivity(false, true);
    }

    /**
     * 退出
     * @param batteryImagePassCheck  蓄电池图片是否检测通过
     * @param closePage  是否直接关闭页面
     */
    private void finishActivity(boolean batteryImagePassCheck, boolean closePage) {
        // Always RESULT_OK; the caller reads batteryImagePassCheck and closePage to tell these
        // cases apart. Back sends (false, true), a passed secondary check sends (true, false), and
        // secondary scan past the limit sends (false, false).
        Intent intent = new Intent();
        intent.putExtra("batteryImagePassCheck", batteryImagePassCheck);
        intent.putExtra("closePage", closePage);
        setResult(RESULT_OK, intent);
        finishTransparent();
    }

    private String getFolder() {
        return "arrive";
    }

    private String getErrorDialogTrackStatus() {
        // Tracking status taken from the model's abnormal flag; a missing model counts as normal.
        return mOnlineTakePhotoModel != null && mOnlineTakePhotoModel.isAbnormal() ? "异常": "正常";
    }

}
