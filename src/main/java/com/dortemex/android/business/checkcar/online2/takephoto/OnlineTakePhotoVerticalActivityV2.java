/*
 * Runs a portrait-mode camera screen that takes one inspection photo, checks it and hands the
 * result back to the caller. A capture's bytes are written to a file on a worker thread. Battery
 * scan and battery input flows go straight to submitPhoto; every other flow shows a preview where
 * tags can be added before submit. doImageRecognition then routes the file through an optional
 * black/white-screen check (a JNI model or pixel statistics), an optional server AI check, and a
 * save path: watermark, compress and upload, or the battery upload. Every step shares the mutable
 * fields for paths, URLs, retry counters and the canTakePhoto/isSaving flags, and
 * getInitIntentData must fill the config fields before initView reads them. Results leave through
 * setResult, as Serializable extras for native callers or flat string extras for flutter/rn
 * callers.
 */
package com.dortemex.android.business.checkcar.online2.takephoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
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
import com.dortemex.android.business.base.router.RouterHelper;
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
import com.dortemex.android.business.checkcar.online2.model.photoconfig.PhotographAuxiliaryBox;
import com.dortemex.android.business.checkcar.online2.model.photoconfig.PhotographSceneConfig;
import com.dortemex.android.business.checkcar.online2.model.photoconfig.PhotographTypeExtendConfigModel;
import com.dortemex.android.business.checkcar.online2.model.photoconfig.PhotographTypeModel;
import com.dortemex.android.business.checkcar.online2.takephoto.eventmodel.OnlineTakePhotoEvent;
import com.dortemex.android.business.checkcar.online2.takephoto.model.OnlineTakePhotoModel;
import com.dortemex.android.business.checkcar.online2.takephoto.view.OnlineExceptionPictureTagLayout;
import com.dortemex.android.business.checkcar.service.IBusinessCheckCarService;
import com.dortemex.android.lib.imageloader.ImageLoader;
import com.dortemex.android.lib.imageloader.ImageLoaderUtils;
import com.dortemex.android.lib.permission.onresult.PermissionRequestHelper;
import com.dortemex.android.lib.permission.onresult.inter.IPermissionCallBack;
import com.dortemex.android.lib.picture.compress.PicCompressUtil;
import com.dortemex.android.lib.uikit.color.THColor;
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
 * 事中检查图片竖版拍照页面
 */
public class OnlineTakePhotoVerticalActivityV2 extends BasePhotoActivity {

    /**
     * 跳转拍摄轮毂和刹车片的请求码
     */
    private final int TAKE_PHOTO = 10001;

    /**
     * 页面性能埋点路径
     */
    private final static String PAGE_TAG_PATH = "/customCamera/onlineCheck";

    // 界面元素
    private LinearLayout ll_take_photo;//拍照布局
    private ImageButton bt_operate_flash;//闪光灯
    private ImageButton bt_operate_flashlight;//手电筒
    private ImageButton bt_take_photo;//拍照
    private LinearLayout ll_preview;//预览界面
    private ImageView iv_preview;//预览图片
    private View ll_submit;//提交按钮
    private View ll_cancel;//取消按钮
    private View ll_camera_flip;
    private View ll_add_abnormal;
    private OnlineExceptionPictureTagLayout rl_tag;
    private QMUIRoundButton qrb_pick_photo;//选择图片按钮

    /**
     * 单图检测结果上传使用，数据存储model
     */
    private OnlineImageScreenInfoModel mImageInfoModel;
    /**
     * 页面来源（flutter / rn）
     */
    String fromSource;


    /**
     * Created by initView from the layout and bound to this activity's lifecycle; each capture,
     * flash, torch and facing change goes through it.
     */
    private CameraView mCameraView;
    /**
     * 最大拍照数量
     */
    private int maxCount = 1;
    /**
     * 图片保存地址
     */
    private String mPicPath;
    /**
     * Second copy of the captured bytes, written only when the caller asked for an origin image
     * and the remote switch is on; openCamera deletes it and clears the path on retake.
     */
    private String mOriginPicPath;
    /**
     * 图片URL
     */
    private String mImageUrl;
    /**
     * URL of the unprocessed capture once it has been uploaded by a recognition step or by
     * uploadImagesWithOrigin; while it is non-empty, beforeUpLoadImage skips its own upload and
     * uploadImagesWithOrigin skips the origin upload.
     */
    private String mOriginImageUrl;
    /**
     * 是否需要添加水印
     */
    private boolean mNeedWaterMark = true;
    /**
     * Read from the "needOriginImage" extra; together with mIsOpenOriginResource it decides
     * whether an origin copy is written, uploaded and reported back.
     */
    boolean mNeedOriginImage;
    /**
     * True when the battery option key equals "batteryItemCarPlate"; it picks the rectangle
     * overlay, sends recId as bizId in the battery AI check and adds a continue-submit button once
     * the failure limit is passed.
     */
    private boolean mIsBatteryCarPlatePhotograph;
    /**
     * 标签编号
     */
    private int mChooseMarker = 0;
    /**
     * 异常点图片路径
     */
    private String mExceptionPicPath;
    /**
     * Taken from the "checkId" extra, or left as it was when the extra is empty; sent only in
     * tracking payloads.
     */
    String mCheckId;

    /**
     * 标签名称
     */
    private String mTagName;
    /**
     * 是否必须打标签
     */
    private boolean mRequiredTag;
    /**
     * 是否自动打标签
     */
    private boolean mAutoAddTag;
    /**
     * 标签文本
     */
    private List<String> mAutoTagClickText;
    /**
     * 页面传入的拍照数据model
     */
    private OnlineTakePhotoModel mOnlineTakePhotoModel;
    /**
     * Image URL list taken from the incoming model; uploadImg and updateImageInfoList append to it
     * or replace one entry in place, and clear it when the brake scene type changes.
     */
    private List<String> takePhotoImageList;
    /**
     * Scene info entries taken from the incoming model; the upload paths update the matching entry
     * in place or append a new one, and mImageInfoModel points at the entry touched last.
     */
    private List<OnlineImageScreenInfoModel> takePhotoImageScreenList;
    /**
     * Type code from the recognition config; "brakeType" enables the hub/brake link, the feeler
     * scene lookup and list reset on scene change, and "storageBatteryType" turns on the battery
     * scan flow.
     */
    private String photographTypeCode;
    /**
     * Created lazily by loading; dismissLoading drops the reference, so the next loading call
     * builds a new dialog and applies its dim amount again.
     */
    private THLoadingDialog loadingDialog;
    protected ProgressDialogHandler imgProgressHandler;

    // 是否是蓄电池扫描二次拍照标示
    private boolean mBatteryScanSecondaryTakePhoto;
    // 顶底盘蓄电池信息录入拍摄
    private boolean mBatteryInputTakePhoto;
    // 蓄电池-检测总可用值错误拍摄
    private boolean mBatteryNormalValidError;
    // 路由传递的参数
    String recId,takePhotoModel;
    /**
     * Read from the "bizId" extra and sent as bizId only in the battery scan AI request.
     */
    private String mBizId;
    /**
     * Set when fromSource is "flutter" or "rn"; those callers get flat string extras from
     * finishWithResultFlutter instead of the Serializable model.
     */
    private boolean mIsFromFlutter;
    /**
     * Filled later by the callback of the feature switch query in onCreate, so it reads false for
     * any capture that completes before that query answers.
     */
    private boolean mIsOpenOriginResource;

    /**
     * Created on the first tap of the pick-photo button; onActivityResult forwards request code
     * 8002 to it.
     */
    private PhotoUtil mPhotoUtil;

    /**
     * 是否正在保存
     */
    private boolean isSaving;

    /**
     * 可否进行拍照操作
     */
    private boolean canTakePhoto = true;

    /**
     * 黑白屏识别配置
     */
    private BlackWhiteScreenModel blackWhiteScreenModel;

    /**
     * Counts the time spent in onCreate: observation starts before super.onCreate and ends at the
     * last line, and the listener reports the time under PAGE_TAG_PATH.
     */
    private LoadTimeObserverUtil mLoadTimeObserver;
    /**
     * 后台线程执行的任务
     */
    private Runnable mRunnable;

    /**
     * NCNN算法功能开关
     */
    private final String OPEN_NCNN_FUNCTION_CODE = "image_check_ncnn_recognition_switch";
    /**
     * Turned on by the NCNN feature switch; doImageToBuffer sets it back to false after any JNI
     * failure, so later captures in the same activity use the pixel-statistics check.
     */
    private boolean isOpenNcnnImageCheck = false;
    /**
     * Written by initParamAndBinData: true once both model files are found or written, false if
     * that work throws.
     */
    private boolean isWriteBestFileSuccess = false;
    /**
     * Cut-off for the JNI score; a score below it rejects the image. With 0.5 and a score of 0.3,
     * imageDetection(true) runs. getInitIntentData replaces it with the configured value when one
     * is present.
     */
    private double pureColorThresholdValue = 0.5;
    /**
     * Input size passed to the JNI recognition call; getInitIntentData replaces it with the
     * configured image target size when present.
     */
    private int targetSize = 224;
    /**
     * Model file paths passed to the JNI call; initParamAndBinData replaces both with paths from
     * IOFileUtil, writing the files first when either is missing.
     */
    private String assetBestParamPath = "model7.ncnn.param";
    private String assetBestBinPath = "model7.ncnn.bin";

    /**
     * Progress dialog used by uploadImagesWithOrigin, created once per upload run and hidden and
     * cleared on success, on failure and in onDestroy.
     */
    private THLoadingTextProgress mUploadDialog;
    /**
     * Read from the "openChildDeleteFile" preference, default true; each local-file delete in this
     * class checks it to choose between deleteFileInWorkerThread and a direct deleteFile.
     */
    private boolean mChildThreadDelete;

    // 闪光灯开启状态
    private boolean isFlashOn = false;

    // 是否需要手动发送上检拍照页面状态数据
    private boolean mNeedManualSendData;
    // 蓄电池录入示例弹框是否只展示一次
    private boolean mBatteryShowTakePhotoDialogOnce;
    private boolean mBatteryNoPowerTakePhoto;// 蓄电池无电压数据快闪/通用检测仪拍照流程，需要上传图片
    /**
     * Counts battery AI checks that did not pass; showBatteryErrorDialog increments it first, then
     * compares it with the algorithm config number. With a limit of 2, the third failure gives 3 >
     * 2 and the reached-max dialog.
     */
    private int mBatteryImageAiCheckNumber;
    private OnlinePhotographConfigModel onlinePhotographConfigModel;
    private PhotographTypeExtendConfigModel photographTypeExtendConfigModel;
    private PhotographSceneConfig photographSceneConfig;
    /**
     * Counts captures rejected by the black/white-screen check in this activity; openCamera does
     * not reset it, so retakes keep counting toward blackWhiteScreenModel.getNumber().
     */
    private int localBlackWhiteScreenNumber = 0;
    /**
     * Counts server AI rejections (checkStatus 1) in this activity; once it passes the algorithm
     * config number, the retake dialog also offers continue-submit.
     */
    private int localAiRecognitionNumber = 0;

    @Override
    protected void onCreate(Bundle bundle) {
        // The observer starts before any setup work so that layout inflation, intent parsing and
        // view binding fall inside the measured load time.
        mLoadTimeObserver = new LoadTimeObserverUtil();
        mLoadTimeObserver.setLoadEndListener(
                time -> SensorBuryData.trackPagePerformanceMonitor(PAGE_TAG_PATH, time));
        mLoadTimeObserver.addObservable();
        super.onCreate(bundle);
        setContentView(R.layout.business_check_car_activity_online_take_photo_verticalv2);
        // Runs before getInitIntentData, which keeps a field's prior value whenever the matching
        // extra is empty; whatever is assigned here is therefore the fallback for recId and
        // takePhotoModel.
        RouterHelper.inject(this);
        // Must come before initView, which reads photographTypeCode, the extend and scene configs,
        // the battery flags and mTagName set here; a null model schedules finishTransparent while
        // setup still runs.
        getInitIntentData();
        initView();
        // Starts the asynchronous NCNN switch query; until it answers, isOpenNcnnImageCheck is
        // false and recognition uses the pixel-statistics check.
        initFunctionOpen();
        //查询原图功能开关是否打开，查询成功后走回调
        FunctionOpenQueryHelper.getInstance()
                .queryFunctionState("car_check_origin_resource_switch",
                        isOpen -> mIsOpenOriginResource = isOpen);
        bindListener();
        onShowTrack("loaded_show", "加载");
        DeviceUtils.fitNavigationBarColor(this, R.color.th_color_white);
        // Chosen once per activity; every later delete in this class reads it instead of the
        // preference.
        mChildThreadDelete = PreferenceUtil.getBoolean(this, "openChildDeleteFile", true);
        mLoadTimeObserver.removeObservable();
    }

    /**
     * 初始化部分功能开关
     */
    private void initFunctionOpen() {
        // The callback may arrive at any time after onCreate; doImageRecognition reads the flag
        // when a photo is submitted, so a late answer only affects later submits.
        FunctionOpenQueryHelper.getInstance().queryFunctionState(OPEN_NCNN_FUNCTION_CODE, enable -> {
            isOpenNcnnImageCheck = enable;
        });
    }

    private void initParamAndBinData() {
        // Resolves both model file paths on a pool thread. When either file is missing, both are
        // written again; the success flag is set after both branches, cleared if anything throws,
        // and the finally block removes the task that mRunnable refers to at that moment.
        mRunnable = () -> {
            try {
                long time1 = System.currentTimeMillis();
                assetBestParamPath = IOFileUtil.getInstance().publicFilePath(OnlineTakePhotoVerticalActivityV2.this,
                        "best6.param");
                assetBestBinPath = IOFileUtil.getInstance().publicFilePath(OnlineTakePhotoVerticalActivityV2.this,
                        "best6.bin");
                boolean assetBestParamPathIsFileExist = IOFileUtil.getInstance().isFileExist(assetBestParamPath);
                LogUtil.e(String.format("initParamAndBinData，isFileExist 耗时：%s", System.currentTimeMillis() - time1));

                long time2 = System.currentTimeMillis();
                boolean assetBestBinPathIsFileExist = IOFileUtil.getInstance().isFileExist(assetBestBinPath);
                LogUtil.e(String.format("initParamAndBinData，isFileExist 耗时：%s", System.currentTimeMillis() - time2));

                // Both files are rewritten even if only one is missing, so the param and bin pair
                // always come from the same write.
                if (!assetBestParamPathIsFileExist || !assetBestBinPathIsFileExist) {
                    isWriteBestFileSuccess = false;
                    long time3 = System.currentTimeMillis();
                    assetBestParamPath =
                            IOFileUtil.getInstance().writeFile(OnlineTakePhotoVerticalActivityV2.this, "best6.param");
                    LogUtil.e("initParamAndBinData，assetBestParamPath 写入耗时：" + (System.currentTimeMillis() - time3));

                    long time4 = System.currentTimeMillis();
                    assetBestBinPath =
                            IOFileUtil.getInstance().writeFile(OnlineTakePhotoVerticalActivityV2.this, "best6.bin");
                    LogUtil.e("initParamAndBinData，assetBestParamPath 写入耗时：" + (System.currentTimeMillis() - time4));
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

    /**
     * 页面view初始化
     */
    private void initView() {
        TitleBarUtil.setTitleBarColor(this, findViewById(R.id.status_bar), R.color.th_color_transparent, false);
        // The camera is set up before the permission request so that permissionAllowed can open it
        // once access is granted.
        mCameraView = findViewById(R.id.camera);
        // Binding to this activity lets the CameraView library open and close the camera with the
        // activity lifecycle.
        mCameraView.setLifecycleOwner(this);
        mCameraView.setAutoFocusMarker(new SquareAutoFocusMarker());
        // Listener that turns a finished capture into a saved file; the flash reset happens before
        // saving so that torch mode used as flash never stays on after the shot.
        mCameraView.addCameraListener(new CameraListener() {
            @Override
            public void onCameraError(CameraException exception) {
                super.onCameraError(exception);
            }

            @Override
            public void onPictureTaken(PictureResult result) {
                super.onPictureTaken(result);
                // A capture that arrives while video recording is running is logged and dropped.
                if (mCameraView.isTakingVideo()) {
                    LogUtil.e("Captured while taking video.");
                    return;
                }
                if (result == null) {
                    LogUtil.e("PictureResult is null");
                }
                // 开启了闪光灯，拍照完成之后，就强制关闭闪光灯
                if (isFlashOn) {
                    mCameraView.setFlash(Flash.OFF);
                }

                // Hands the encoded picture bytes to savePicture, which writes them to disk on a
                // pool thread.
                savePicture(result.getData());
            }
        });
        // On cancel the screen closes; on grant nothing happens here, because permissionAllowed
        // opens the camera.
        PermissionRequestHelper.requestCameraStorage(this, new IPermissionCallBack() {
            @Override
            public void onHasPermission() {

            }

            @Override
            public void onUserCancelPermission(String... permission) {
                finishTransparent();
            }
        });
        ll_camera_flip = findViewById(R.id.ll_camera_flip);
        ll_take_photo = findViewById(R.id.ll_take_photo);
        bt_operate_flash = findViewById(R.id.bt_operate_flash);
        bt_operate_flashlight = findViewById(R.id.bt_operate_flashlight);
        TextView tv_focus_take_photo_hint = findViewById(R.id.tv_focus_take_photo_hint);
        LinearLayout ll_online_take_photo = findViewById(R.id.ll_online_take_photo);
        ConstraintLayout ll_online_take_photo_for_firebox = findViewById(R.id.ll_online_take_photo_for_firebox);
        TextView tv_focus_take_photo_hint_for_fire = findViewById(R.id.tv_focus_take_photo_hint_for_fire);
        View auxiliaryBoxLayout = findViewById(R.id.ll_online_take_photo_for_auxiliary_box);
        THTextView auxiliaryBoxHint = findViewById(R.id.tv_auxiliary_box_take_photo_hint_for_fire);
        THTextView auxiliaryBoxClickText = findViewById(R.id.tv_auxiliary_box_take_photo_click_text);
        View fl_ll_title = findViewById(R.id.fl_ll_title);
        final TextView tv_title = findViewById(R.id.tv_title);
        final TextView tv_sub_title = findViewById(R.id.tv_sub_title);
        ConstraintLayout rectangleLayout = findViewById(R.id.cl_bccaotpv_online_take_photo_for_storage_battery);
        THTextView rectangleHint = findViewById(R.id.tv_bccaotpv_storage_battery_take_photo_hint);
        ConstraintLayout rbatteryItemLayout = findViewById(R.id.cl_bccaotpv_online_take_photo_for_battery_item);
        THTextView batteryItemHint = findViewById(R.id.tv_bccaotpv_storage_battery_item_take_photo_hint);
        LinearLayout dynamicMaskLayout = findViewById(R.id.ll_bccaotpv_online_take_photo_for_dynamic_mask);
        ImageView dynamicMaskImg = findViewById(R.id.iv_bccaotpv_dynamic_mask);
        THTextView dynamicMaskTips = findViewById(R.id.tv_bccaotpv_dynamic_mask_tip);
        // The hub/brake link is shown only for the brake type when the extend config carries its
        // click text, which is rendered as HTML with the flag-taking overload on API 24 and above.
        if (TextUtils.equals(photographTypeCode, "brakeType") && CheckNull.checkNotNull(photographTypeExtendConfigModel) && CheckNull.checkNotNull(photographTypeExtendConfigModel.getToHubAndBrakeClickText())) {
            auxiliaryBoxClickText.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(photographTypeExtendConfigModel.getToHubAndBrakeClickText(), Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(photographTypeExtendConfigModel.getToHubAndBrakeClickText()));
            auxiliaryBoxClickText.setVisibility(View.VISIBLE);
            auxiliaryBoxClickText.setOnClickListener(v -> {
                PhotographTypeExtendConfigModel.NeedShowDialogModel dialogModel = photographTypeExtendConfigModel.getToHubAndBrakeDialog();
                // The dialog opens only when both title and content are present; otherwise the tap
                // is tracked and nothing else happens.
                if (dialogModel != null && CheckNull.checkNotNull(dialogModel.getTitle()) && CheckNull.checkNotNull(dialogModel.getContent())) {
                    THDialogUtil.showTHDialog(OnlineTakePhotoVerticalActivityV2.this, false, false, dialogModel.getTitle(), dialogModel.getContent(), "取消", (dialog, model) -> {
                        dialog.dismiss();
                    }, "去拍摄", (dialog, model) -> {
                        // Flutter/rn callers get switchToHub=true and decide the next screen
                        // themselves; native callers get the hub and brake screen started with the
                        // same model, ids and config.
                        if (mIsFromFlutter) {
                            dialog.dismiss();
                            finishWithResultFlutter(true);
                        } else {
                            Intent intent = new Intent(OnlineTakePhotoVerticalActivityV2.this, OnlineTakeHubAndBrakePadsActivity.class);
                            intent.putExtra("recognitionConfig", onlinePhotographConfigModel);
                            intent.putExtra("needManualSendData", true);
                            intent.putExtra("takePhotoModel", mOnlineTakePhotoModel);
                            intent.putExtra("checkId", mCheckId);
                            intent.putExtra("recId", recId);
                            startActivityForResult(intent, TAKE_PHOTO);
                            dialog.dismiss();
                            // This activity finishes right after the launch, so the hub and brake
                            // screen takes its place in the stack.
                            finish();
                        }
                    });
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        } else {
            auxiliaryBoxClickText.setVisibility(View.GONE);
        }
        // The feeler hint is posted to run after the current setup finishes, and only when title,
        // click text, content and image URL are all set; showFeelerDialog also caps it at three
        // showings.
        if (CheckNull.checkNotNull(photographTypeExtendConfigModel) && CheckNull.checkNotNull(photographTypeExtendConfigModel.getFeelerDialog())) {
            PhotographTypeExtendConfigModel.NeedShowDialogModel dialogModel = photographTypeExtendConfigModel.getFeelerDialog();
            if (dialogModel != null && CheckNull.checkNotNull(dialogModel.getTitle()) && CheckNull.checkNotNull(dialogModel.getClickText()) && CheckNull.checkNotNull(dialogModel.getContent()) && CheckNull.checkNotNull(dialogModel.getImgUrl())) {
                ll_camera_flip.post(() -> showFeelerDialog(photographTypeExtendConfigModel.getFeelerDialog()));
            }
        }

        // The continued-use dialog appears only in the battery scan flow and needs all four dialog
        // fields set.
        if (mBatteryScanSecondaryTakePhoto && CheckNull.checkNotNull(photographTypeExtendConfigModel) && CheckNull.checkNotNull(photographTypeExtendConfigModel.getContinuedUseDialog())) {
            PhotographTypeExtendConfigModel.NeedShowDialogModel dialogModel = photographTypeExtendConfigModel.getContinuedUseDialog();
            if (dialogModel != null && CheckNull.checkNotNull(dialogModel.getTitle()) && CheckNull.checkNotNull(dialogModel.getClickText()) && CheckNull.checkNotNull(dialogModel.getContent()) && CheckNull.checkNotNull(dialogModel.getImgUrl())) {
                ll_camera_flip.post(() -> showBatteryScanSecondaryDialog(photographTypeExtendConfigModel.getContinuedUseDialog()));
            }
        }

        // Shown when the show-once flag is off, or when the per-option preference is still true.
        // For option key "bootVoltage" the key is "needShowBatteryInputDialog-bootVoltage", which
        // showBatteryInputDialog sets to false when the show-once flag is on.
        if (mBatteryInputTakePhoto && CheckNull.checkNotNull(photographTypeExtendConfigModel) && CheckNull.checkNotNull(photographTypeExtendConfigModel.getExampleImageDialog()) && (!mBatteryShowTakePhotoDialogOnce || PreferenceUtil.getBoolean(this, "needShowBatteryInputDialog-" + mOnlineTakePhotoModel.getBatteryOptionKey(), true))) {
            PhotographTypeExtendConfigModel.NeedShowDialogModel dialogModel = photographTypeExtendConfigModel.getExampleImageDialog();
            if (dialogModel != null && CheckNull.checkNotNull(dialogModel.getClickText()) && CheckNull.checkNotNull(dialogModel.getContent()) && CheckNull.checkNotNull(dialogModel.getImgUrl())) {
                ll_camera_flip.post(() -> showBatteryInputDialog(photographTypeExtendConfigModel.getExampleImageDialog()));
            }
        }

        // For a normal-valid-error capture the same example dialog config is shown through
        // showExampleDialog, without any show-once limit.
        if (mBatteryNormalValidError && CheckNull.checkNotNull(photographTypeExtendConfigModel) && CheckNull.checkNotNull(photographTypeExtendConfigModel.getExampleImageDialog())) {
            PhotographTypeExtendConfigModel.NeedShowDialogModel dialogModel = photographTypeExtendConfigModel.getExampleImageDialog();
            if (dialogModel != null && CheckNull.checkNotNull(dialogModel.getClickText()) && CheckNull.checkNotNull(dialogModel.getContent()) && CheckNull.checkNotNull(dialogModel.getImgUrl())) {
                ll_camera_flip.post(() -> showExampleDialog(photographTypeExtendConfigModel.getExampleImageDialog()));
            }
        }

        // Picks one overlay from the scene's auxiliary box config. "dynamicMask" shows the mask
        // image and tip, "rectangle" picks a frame by flow, and any other type, or a closed or
        // missing config, falls back to the default ll_online_take_photo layout.
        if (photographSceneConfig != null && photographSceneConfig.getAuxiliaryBoxConfig() != null && photographSceneConfig.getAuxiliaryBoxConfig().getOpen()) {
            PhotographAuxiliaryBox photographAuxiliaryBox = photographSceneConfig.getAuxiliaryBoxConfig();
            if (TextUtils.equals(photographAuxiliaryBox.getType(), "dynamicMask")) {
                dynamicMaskLayout.setVisibility(View.VISIBLE);
                fl_ll_title.setBackgroundColor(THColor.getInstance().getBlack60());
                ll_online_take_photo.setVisibility(View.GONE);
                ll_online_take_photo_for_firebox.setVisibility(View.GONE);
                auxiliaryBoxLayout.setVisibility(View.GONE);
                rectangleLayout.setVisibility(View.GONE);
                rbatteryItemLayout.setVisibility(View.GONE);
                OnlineAuxiliaryBoxConfig config = photographSceneConfig.getAuxiliaryBoxConfig().getConfig();
                if (CheckNull.checkNotNull(config) && CheckNull.checkNotNull(config.getTipText())) {
                    dynamicMaskTips.setVisibility(View.VISIBLE);
                    dynamicMaskTips.setText(config.getTipText());
                } else {
                    dynamicMaskTips.setVisibility(View.GONE);
                }
                if (CheckNull.checkNotNull(config)) {
                    ImageLoaderUtils.INSTANCE.displayBanner(dynamicMaskImg, config.getDynamicMaskUrl());
                }
            } else if (TextUtils.equals(photographAuxiliaryBox.getType(), "rectangle")) {
                ll_online_take_photo.setVisibility(View.GONE);
                dynamicMaskLayout.setVisibility(View.GONE);
                fl_ll_title.setBackgroundColor(THColor.getInstance().getTransparent());
                if (TextUtils.equals(photographTypeCode, "brakeType")) {
                    ll_online_take_photo_for_firebox.setVisibility(View.GONE);
                    auxiliaryBoxLayout.setVisibility(View.VISIBLE);
                    rectangleLayout.setVisibility(View.GONE);
                    rbatteryItemLayout.setVisibility(View.GONE);
                    OnlineAuxiliaryBoxConfig config = photographSceneConfig.getAuxiliaryBoxConfig().getConfig();
                    if (CheckNull.checkNotNull(config) && CheckNull.checkNotNull(config.getTipText())) {
                        auxiliaryBoxHint.setVisibility(View.VISIBLE);
                        auxiliaryBoxHint.setText(config.getTipText());
                    } else {
                        auxiliaryBoxHint.setVisibility(View.GONE);
                    }
                } else {
                    if (mBatteryScanSecondaryTakePhoto || mIsBatteryCarPlatePhotograph || mBatteryNoPowerTakePhoto || mBatteryNormalValidError) {
                        ll_online_take_photo_for_firebox.setVisibility(View.GONE);
                        auxiliaryBoxLayout.setVisibility(View.GONE);
                        rectangleLayout.setVisibility(View.VISIBLE);
                        rbatteryItemLayout.setVisibility(View.GONE);
                        OnlineAuxiliaryBoxConfig config = photographSceneConfig.getAuxiliaryBoxConfig().getConfig();
                        if (CheckNull.checkNotNull(config) && CheckNull.checkNotNull(config.getTipText())) {
                            rectangleHint.setVisibility(View.VISIBLE);
                            rectangleHint.setText(config.getTipText());
                        } else {
                            rectangleHint.setVisibility(View.GONE);
                        }
                    } else if (mBatteryInputTakePhoto) {
                        ll_online_take_photo_for_firebox.setVisibility(View.GONE);
                        auxiliaryBoxLayout.setVisibility(View.GONE);
                        rectangleLayout.setVisibility(View.GONE);
                        rbatteryItemLayout.setVisibility(View.VISIBLE);
                        OnlineAuxiliaryBoxConfig config = photographSceneConfig.getAuxiliaryBoxConfig().getConfig();
                        if (CheckNull.checkNotNull(config) && CheckNull.checkNotNull(config.getTipText())) {
                            batteryItemHint.setVisibility(View.VISIBLE);
                            batteryItemHint.setText(config.getTipText());
                        } else {
                            batteryItemHint.setVisibility(View.GONE);
                        }
                    } else {
                        ll_online_take_photo_for_firebox.setVisibility(View.VISIBLE);
                        auxiliaryBoxLayout.setVisibility(View.GONE);
                        rectangleLayout.setVisibility(View.GONE);
                        rbatteryItemLayout.setVisibility(View.GONE);
                        OnlineAuxiliaryBoxConfig config = photographSceneConfig.getAuxiliaryBoxConfig().getConfig();
                        if (CheckNull.checkNotNull(config) && CheckNull.checkNotNull(config.getTipText())) {
                            tv_focus_take_photo_hint_for_fire.setVisibility(View.VISIBLE);
                            tv_focus_take_photo_hint_for_fire.setText(config.getTipText());
                        } else {
                            tv_focus_take_photo_hint_for_fire.setVisibility(View.GONE);
                        }
                        auxiliaryBoxLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                ll_online_take_photo.setVisibility(View.VISIBLE);
                ll_online_take_photo_for_firebox.setVisibility(View.GONE);
                auxiliaryBoxLayout.setVisibility(View.GONE);
                rectangleLayout.setVisibility(View.GONE);
                rbatteryItemLayout.setVisibility(View.GONE);
                dynamicMaskLayout.setVisibility(View.GONE);
                fl_ll_title.setBackgroundColor(THColor.getInstance().getTransparent());
            }
        } else {
            ll_online_take_photo.setVisibility(View.VISIBLE);
            ll_online_take_photo_for_firebox.setVisibility(View.GONE);
            auxiliaryBoxLayout.setVisibility(View.GONE);
            rectangleLayout.setVisibility(View.GONE);
            rbatteryItemLayout.setVisibility(View.GONE);
            dynamicMaskLayout.setVisibility(View.GONE);
            fl_ll_title.setBackgroundColor(THColor.getInstance().getTransparent());
        }

        // The example thumbnail and its viewer prefer the scene config sample images and fall back
        // to the model's example list.
        View fl_example_image = findViewById(R.id.fl_example_image);
        ImageView iv_example_image = findViewById(R.id.iv_example_image);
        TextView tag_image_num = findViewById(R.id.tag_image_num);
        // Opens the viewer read-only (needEdit false) with a fresh model holding only the sample
        // list and the caller's max photo count.
        fl_example_image.setOnClickListener(v -> {
            onClickTrack("example_img_click", "示例图 - 点击");
            OnlineTakePhotoModel model = new OnlineTakePhotoModel();
            model.setMaxPhotoCount(mOnlineTakePhotoModel.getMaxPhotoCount());
            if (photographSceneConfig != null && CheckNull.checkNotNull(photographSceneConfig.getSampleImages())) {
                model.setImageList(photographSceneConfig.getSampleImages());
            } else {
                model.setImageList(mOnlineTakePhotoModel.getExampleImageList());
            }
            Intent intent = new Intent(OnlineTakePhotoVerticalActivityV2.this, OnlineViewPhotoActivity.class);
            intent.putExtra("needEdit", false);
            intent.putExtra("takePhotoModel", model);
            intent.putExtra("recId", recId);
            startActivity(intent);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        ll_preview = findViewById(R.id.ll_preview);
        iv_preview = findViewById(R.id.iv_preview);

        ll_add_abnormal = findViewById(R.id.ll_add_abnormal);
        // Without a tag name there is nothing to add, so the add-abnormal button is hidden.
        if (CheckNull.checkNull(mTagName)) ll_add_abnormal.setVisibility(View.GONE);
        TextView tv_tag_name = findViewById(R.id.tv_tag_name);
        tv_tag_name.setText(mTagName);
        rl_tag = findViewById(R.id.rl_tag);
        ll_cancel = findViewById(R.id.ll_cancel);
        ll_submit = findViewById(R.id.ll_submit);
        qrb_pick_photo = findViewById(R.id.qrb_pick_photo);
        bt_take_photo = findViewById(R.id.bt_take_photo);
        if (mOnlineTakePhotoModel != null) {
            String title = mOnlineTakePhotoModel.getTitle();
            String subTitle = mOnlineTakePhotoModel.getSubTitle();
            String required_focus_tag_hint = mOnlineTakePhotoModel.getRequiredFocusTagHint();
            tv_title.setText(title);
            tv_sub_title.setText(subTitle);
            // The title bar is hidden when both texts are empty, and always in the battery input
            // flow, whose dialog and frame carry the guidance.
            if ((TextUtils.isEmpty(title) && TextUtils.isEmpty(subTitle)) || mBatteryInputTakePhoto) {
                fl_ll_title.setVisibility(View.GONE);
            } else {
                fl_ll_title.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(required_focus_tag_hint)) {
                tv_focus_take_photo_hint.setVisibility(View.GONE);
            } else {
                tv_focus_take_photo_hint.setVisibility(View.VISIBLE);
                tv_focus_take_photo_hint.setText(required_focus_tag_hint);
            }
            List<String> exampleImageList = mOnlineTakePhotoModel.getExampleImageList();
            // The first sample becomes the thumbnail and the list size fills the count text; a
            // list of three samples shows a count of 3.
            if (photographSceneConfig != null && CheckNull.checkNotNull(photographSceneConfig.getSampleImages())) {
                List<String> sample_image_list = photographSceneConfig.getSampleImages();
                ImageLoaderUtils.INSTANCE.displayIcon(iv_example_image, sample_image_list.get(0));
                tag_image_num.setText(getString(R.string.business_check_car_sample_graph_num, String.valueOf(sample_image_list.size())));
                fl_example_image.setVisibility(View.VISIBLE);
                onShowTrack("example_img_show", "示例图 - 显示");
            } else if (CheckNull.checkNotNull(exampleImageList)) {
                ImageLoaderUtils.INSTANCE.displayIcon(iv_example_image, exampleImageList.get(0));
                tag_image_num.setText(getString(R.string.business_check_car_sample_graph_num, String.valueOf(exampleImageList.size())));
                fl_example_image.setVisibility(View.VISIBLE);
                onShowTrack("example_img_show", "示例图 - 显示");
            } else {
                fl_example_image.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 刷新相机闪光灯样式
     */
    private void updateFlashView(boolean isFlashOpen, boolean isFlashlightOpen) {
        if (isFlashOpen) {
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

        if (isFlashlightOpen) {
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
     * Toggles the torch from the camera's current flash mode, on the rear camera only.
     */
    public void onFlashTouch(View view) {
        if (mCameraView == null) {
            return;
        }
        if (mCameraView.getFacing() == Facing.FRONT) {
            LogUtil.e("前置摄像头，不支持手电筒设置");
            ToastUtil.getInstance().showShort(this, "前置摄像头，不支持手电筒设置");
            return;
        }
        // Reads the real camera mode rather than a field, so the toggle follows any earlier change
        // made by onFlashClick, onChangeFace or onPictureTaken.
        boolean isFlashlightOpen = mCameraView.getFlash() == Flash.TORCH;
        mCameraView.setFlash(isFlashlightOpen ? Flash.OFF : Flash.TORCH);
        // 打开手电筒时关闭闪光灯
        if (!isFlashlightOpen) {
            // Turning the torch on clears the flash flag, so onTakePhoto will not add its torch
            // warm-up delay on top of a torch that is already lit.
            isFlashOn = false;
        }
        updateFlashView(false, !isFlashlightOpen);
    }

    /**
     * Switching between the front and back camera always turns the flash mode off and resets both
     * icons to off.
     */
    public void onChangeFace(View view) {
        if (mCameraView == null) {
            return;
        }
        mCameraView.setFlash(Flash.OFF);
        // 切换前置、后置摄像头
        mCameraView.setFacing(mCameraView.getFacing() == Facing.BACK ? Facing.FRONT : Facing.BACK);
        updateFlashView(false, false);
    }

    /**
     * The flash is emulated: the camera mode stays OFF and only isFlashOn changes; onTakePhoto
     * later switches on TORCH for 500 ms before the snapshot, and onPictureTaken turns it off
     * again.
     */
    public void onFlashClick(View view) {
        if (mCameraView == null) {
            return;
        }
        if (mCameraView.getFacing() == Facing.FRONT) {
            LogUtil.e("前置摄像头，不支持闪光灯设置");
            ToastUtil.getInstance().showShort(this, "前置摄像头，不支持闪光灯设置");
            return;
        }
        mCameraView.setFlash(Flash.OFF);
        updateFlashView(!isFlashOn, false);
        isFlashOn = !isFlashOn;
    }

    /**
     * Writes the capture to a new timestamped .jpg in the "order" folder on a pool thread,
     * deleting the previous capture file first. Battery scan and input flows continue straight to
     * submitPhoto on the UI thread; other flows show the preview.
     */
    private void savePicture(final byte[] data) {
        if (data == null) {
            LogUtil.i("picture data is null");
            return;
        }
        // 蓄电池录入拍照时，已拍照片正在处理则不再处理
        if (mBatteryInputTakePhoto && !canTakePhoto) {
            LogUtil.i("已拍一张照片，正在走拍照流程");
            return;
        }
        // 蓄电池录入拍照流程中禁止再次拍照
        if (mBatteryInputTakePhoto) canTakePhoto = false;
        try {
            mRunnable = () -> {
                try {
                    if (!TextUtils.isEmpty(mPicPath)) {
                        FileUtils.deleteFile(mPicPath);
                    }
                    mPicPath = FileUtils.generatePath(this, "order", String.valueOf(System.currentTimeMillis()), ".jpg");
                    LogUtil.e(String.format("path = %s", mPicPath));
                    BitmapUtil.createFileWithByte(data, mPicPath);
                    // The origin copy gets its own "_origin" timestamped name in the same folder
                    // and holds the same bytes as the main file.
                    if (mNeedOriginImage && mIsOpenOriginResource) {
                        mOriginPicPath = FileUtils.generatePath(this, "order", System.currentTimeMillis() + "_origin", ".jpg");
                        BitmapUtil.createFileWithByte(data, mOriginPicPath);
                        LogUtil.e(String.format("originPath = %s", mOriginPicPath));
                    }
                    // A finishing or destroyed activity stops here, after the files are written
                    // but before any UI work is posted.
                    if (isFinishing() || isDestroyed()) return;
                    if (mBatteryScanSecondaryTakePhoto || mBatteryInputTakePhoto) {
                        runOnUiThread(() -> {
                            // The loading dialog shown here stays open until a recognition, upload
                            // or AI callback dismisses it.
                            loading(false);
                            submitPhoto();
                        });
                    } else {
                        showPreviewImage(mPicPath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Errors inside the task are only reported to the usability tracker;
                    // canTakePhoto is not reset here, unlike the outer catch.
                    if (THServiceManager.get(
                            ITrackUsabilityDispatch.class) != null) THServiceManager.get(
                            ITrackUsabilityDispatch.class).trackCodeError(e, "");
                } finally {
                    ThreadPoolManager.getInstance().remove(mRunnable);
                }
            };
            ThreadPoolManager.getInstance().execute(mRunnable);
        } catch (Exception e) {
            // 图片存储异常，允许重新拍照
            canTakePhoto = true;
            e.printStackTrace();
            if (THServiceManager.get(
                    ITrackUsabilityDispatch.class) != null) THServiceManager.get(
                    ITrackUsabilityDispatch.class).trackCodeError(e, "");
        }
    }

    /**
     * 获取上下检页面传递的数据
     */
    private void getInitIntentData() {
        Intent takePhotoIntent = getIntent();
        if (takePhotoIntent != null) {
            String source = takePhotoIntent.getStringExtra("fromSource");
            // An empty or missing extra keeps the field's prior value instead of overwriting it
            // with an empty string.
            fromSource = TextUtils.isEmpty(source) ? fromSource : source;
            mNeedManualSendData = takePhotoIntent.getBooleanExtra("needManualSendData", false);
            mNeedOriginImage = takePhotoIntent.getBooleanExtra("needOriginImage", mNeedOriginImage);
            if ("flutter".equals(fromSource) || "rn".equals(fromSource)) {// flutter / rn 页面进来的
                mIsFromFlutter = true;
                String model = takePhotoIntent.getStringExtra("takePhotoModel");
                takePhotoModel = TextUtils.isEmpty(model) ? takePhotoModel : model;
                if ("rn".equals(fromSource) && !TextUtils.isEmpty(takePhotoModel)) {
                    //对rn传递的字符串进行解码
                    takePhotoModel = Uri.decode(takePhotoModel);
                }
                // Parses the JSON model; an empty string leaves mOnlineTakePhotoModel null, which
                // leads to finishTransparent below.
                mOnlineTakePhotoModel = JSON.parseObject(takePhotoModel, OnlineTakePhotoModel.class);
                String recognitionConfig = takePhotoIntent.getStringExtra("recognitionConfig");
                if (CheckNull.checkNotNull(recognitionConfig)) {
                    onlinePhotographConfigModel = JSON.parseObject(recognitionConfig, OnlinePhotographConfigModel.class);
                }
            } else {// 原生页面进来的
                if (takePhotoIntent.getSerializableExtra("takePhotoModel") != null) {
                    mOnlineTakePhotoModel =
                            (OnlineTakePhotoModel) takePhotoIntent.getSerializableExtra("takePhotoModel");
                }
                if (takePhotoIntent.getSerializableExtra("recognitionConfig") != null) {
                    onlinePhotographConfigModel = (OnlinePhotographConfigModel) takePhotoIntent.getSerializableExtra("recognitionConfig");
                }
            }
            if (onlinePhotographConfigModel != null) {
                blackWhiteScreenModel = onlinePhotographConfigModel.getBlackWhiteScreen();
                PhotographTypeModel photographType = onlinePhotographConfigModel.getPhotographType();
                if (photographType != null) {
                    photographTypeCode = photographType.getTypeCode();
                    photographTypeExtendConfigModel = photographType.getConfig();
                    if (photographTypeExtendConfigModel != null) {
                        mAutoTagClickText = photographTypeExtendConfigModel.getImgClickText();
                    }
                    List<PhotographSceneConfig> sceneConfigs = photographType.getSceneConfigs();
                    if (CheckNull.checkNotNull(sceneConfigs)) {
                        // The brake type uses only the scene config whose code is "feeler" and
                        // leaves it null when none matches; any other type uses the first scene
                        // config.
                        if (TextUtils.equals(photographTypeCode, "brakeType")) {
                            for (PhotographSceneConfig configModel : sceneConfigs) {
                                if (TextUtils.equals("feeler", configModel.getCode())) {
                                    photographSceneConfig = configModel;
                                    break;
                                }
                            }
                        } else {
                            photographSceneConfig = sceneConfigs.get(0);
                        }
                    }
                }
            }

            // Overrides the JNI target size and the pure-colour threshold only when the whole
            // config chain and each value are present; otherwise the defaults 224 and 0.5 stay.
            if (CheckNull.checkNotNull(blackWhiteScreenModel) && CheckNull.checkNotNull(blackWhiteScreenModel.getConfig()) && CheckNull.checkNotNull(blackWhiteScreenModel.getConfig().getImageCheckParam())) {
                if (CheckNull.checkNotNull(blackWhiteScreenModel.getConfig().getImageCheckParam().getImageTargetSize())) {
                    targetSize = blackWhiteScreenModel.getConfig().getImageCheckParam().getImageTargetSize();
                }
                if (CheckNull.checkNotNull(blackWhiteScreenModel.getConfig().getImageCheckParam().getPureColorThresholdValue())) {
                    pureColorThresholdValue = blackWhiteScreenModel.getConfig().getImageCheckParam().getPureColorThresholdValue();
                }
            }

            String checkId = takePhotoIntent.getStringExtra("checkId");
            mCheckId = TextUtils.isEmpty(checkId) ? mCheckId : checkId;
            String recId = takePhotoIntent.getStringExtra("recId");
            this.recId = TextUtils.isEmpty(recId) ? this.recId : recId;
            mBizId = takePhotoIntent.getStringExtra("bizId");
        }

        if (mOnlineTakePhotoModel == null) {
            finishTransparent();
        } else {
            takePhotoImageList = mOnlineTakePhotoModel.getImageList();
            takePhotoImageScreenList = mOnlineTakePhotoModel.getImageInfoList();
            maxCount = mOnlineTakePhotoModel.getMaxPhotoCount();
            mTagName = mOnlineTakePhotoModel.getTagName();
            mRequiredTag = mOnlineTakePhotoModel.isRequiredTag();
            mAutoAddTag = mOnlineTakePhotoModel.isAutoAddTag();
            mBatteryNormalValidError = mOnlineTakePhotoModel.getIsNormalValidError();
            // Flags derived from the model and type code. For key
            // "batteryNoPowerForOtherDetector", input and no-power are both true and the show-once
            // flag ends up false whatever the extra says; a normal-valid-error model never counts
            // as battery input.
            mBatteryScanSecondaryTakePhoto = TextUtils.equals(photographTypeCode, "storageBatteryType");
            mBatteryInputTakePhoto = !mBatteryNormalValidError && CheckNull.checkNotNull(mOnlineTakePhotoModel) && CheckNull.checkNotNull(mOnlineTakePhotoModel.getBatteryOptionKey());
            mIsBatteryCarPlatePhotograph = TextUtils.equals("batteryItemCarPlate", mOnlineTakePhotoModel.getBatteryOptionKey());
            mBatteryNoPowerTakePhoto = TextUtils.equals("batteryNoPowerForOtherDetector", mOnlineTakePhotoModel.getBatteryOptionKey()) || TextUtils.equals("batteryNoPowerForTuhuDetector", mOnlineTakePhotoModel.getBatteryOptionKey());
            if (takePhotoIntent != null) {
                mBatteryShowTakePhotoDialogOnce = takePhotoIntent.getBooleanExtra("batteryShowTakePhotoDialogOnce", true) && !mBatteryNoPowerTakePhoto;
            }
        }
    }

    /**
     * 绑定事件
     */
    private void bindListener() {
        // Leaving by the back button returns RESULT_OK with batteryImagePassCheck false and
        // uploads nothing.
        findViewById(R.id.back).setOnClickListener(v -> {
            // 页面返回不上传图片
            finishActivity(false);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        ll_camera_flip.setOnClickListener(v -> {
            onClickTrack("flip_camera_click", "翻转");
            onChangeFace(v);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        bt_operate_flashlight.setOnClickListener(v -> {
            onClickTrack("flashlight_click", "手电筒");
            onFlashTouch(v);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        bt_operate_flash.setOnClickListener(v -> {
            onClickTrack("flash_click", "闪光灯");
            onFlashClick(v);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        ll_add_abnormal.setOnClickListener(v -> {
            // Once doSubmit has started saving, adding tags is locked; a retake clears the preview
            // and the tags so they can be added again.
            if (rl_tag != null && !rl_tag.isCanAddTag()) {
                showToast("不可新增异常点，如需新增请重拍");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            addTab(mTagName);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Deleting a tag renumbers the remaining tag views 0..n-1 and lowers the count. With tags
        // 0, 1 and 2, deleting 1 leaves two tags renumbered 0 and 1, and the next added tag gets
        // index 2.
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
            // Retake is refused while a capture or submit is being processed, so the preview files
            // are not deleted under a running upload.
            if (!canTakePhoto) {
                LogUtil.e("图片正在处理中，不可返回拍照！");
                onClickTrack("back_to_photo_click_error","图片正在处理中，不可返回拍照");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            openCamera();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        ll_submit.setOnClickListener(v -> {
            // 提交处理中，禁止返回拍照
            canTakePhoto = false;
            if (FastDoubleClickUtils.isFastDoubleClick(R.id.ll_submit, 2000L)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Normal-valid-error captures and the "bootAbilityValue" option show a success toast
            // before any checks run.
            if (mBatteryNormalValidError || (CheckNull.checkNotNull(mOnlineTakePhotoModel) && TextUtils.equals("bootAbilityValue", mOnlineTakePhotoModel.getBatteryOptionKey()))) {
                THToastUtil.getInstance().showSuccessIconTHToast(OnlineTakePhotoVerticalActivityV2.this, "拍摄成功");
            }
            submitPhoto();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        qrb_pick_photo.setOnClickListener(v -> {
            // The picker helper is created on the first tap and opened on every tap. A picked
            // image is returned as the "img" path without upload or checks.
            if (mPhotoUtil == null) {
                mPhotoUtil = new PhotoUtil(OnlineTakePhotoVerticalActivityV2.this, "order");
                mPhotoUtil.setEditType(1);
                mPhotoUtil.setTakePhotoCallBack((path, isTakePhoto) -> {
                    Intent intent = new Intent();
                    intent.putExtra("img", path);
                    setResult(Activity.RESULT_OK, intent);
                    finishTransparent();
                });
                mPhotoUtil.setNeedWaterTime(false);
            }
            mPhotoUtil.pickPhoto();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        bt_take_photo.setOnClickListener(v -> {
            onClickTrack("take_photo_click", "拍照");
            // Taps inside the double-click window are tracked but not acted on, so only one
            // capture is started at a time.
            if (FastDoubleClickUtils.isFastDoubleClick(R.id.bt_take_photo)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            onTakePhoto(v);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * 提交图片
     */
    private void submitPhoto() {
        // Recognition starts only when a capture file path exists; otherwise the user sees a
        // failure toast and may capture again.
        if (!TextUtils.isEmpty(mPicPath)) {
            doImageRecognition(mPicPath);
        } else {
            // 图片保存失败，允许重新拍照
            showToast("保存图片失败");
            isSaving = false;
            canTakePhoto = true;
        }
    }

    /**
     * 拍照功能实现
     */
    public void onTakePhoto(View v) {
        // Returns early while a picture is already being taken, and when the preview is not
        // GL_SURFACE, which snapshot capture is used with.
        if (mCameraView == null || mCameraView.isTakingPicture() || mCameraView.getPreview() != Preview.GL_SURFACE) {
            return;
        }
        // 开启闪光灯时先打开补光，延迟后再拍照
        int time = 0;
        // Flash mode lights the torch and waits 500 ms before the snapshot; without flash the
        // snapshot is posted with no delay.
        if (isFlashOn) {//开启闪光灯状态下拍照
            mCameraView.setFlash(Flash.TORCH);
            time = 500;
        }
        GlobalHandler.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mCameraView.takePictureSnapshot();
            }
        }, time);
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        // 点击重拍时候，恢复状态
        canTakePhoto = true;
        ll_preview.setVisibility(View.GONE);
        ll_camera_flip.setVisibility(View.VISIBLE);
        ll_take_photo.setVisibility(View.VISIBLE);
        mCameraView.setVisibility(View.VISIBLE);
        // 清空数据
        if (mChildThreadDelete) {
            // In worker-thread mode the path fields are cleared in the delete callbacks; in direct
            // mode they are cleared right after each delete.
            FileUtils.deleteFileInWorkerThread(mPicPath, null);
            if (!TextUtils.isEmpty(mOriginPicPath)){
                FileUtils.deleteFileInWorkerThread(mOriginPicPath, s -> mOriginPicPath = null);
            }
            if (!TextUtils.isEmpty(mExceptionPicPath)){
                FileUtils.deleteFileInWorkerThread(mExceptionPicPath, s -> mExceptionPicPath = null);
            }
        } else {
            FileUtils.deleteFile(mPicPath);
            if (!TextUtils.isEmpty(mOriginPicPath)) {
                FileUtils.deleteFile(mOriginPicPath);
                mOriginPicPath = null;
            }
            if (!TextUtils.isEmpty(mExceptionPicPath)){
                FileUtils.deleteFile(mExceptionPicPath);
                mExceptionPicPath = null;
            }
        }
        mImageUrl = null;
        mOriginImageUrl = null;
        isSaving = false;

        onClickTrack("back_to_photo_click","返回拍照");
    }

    /**
     * 保存图片方法
     */
    private void doSubmit() {
        if (isSaving) return;
        onClickTrack("save_photo_click", "保存图片");

        // A required tag with no tags placed stops the save and makes the retake button usable
        // again.
        if (mChooseMarker == 0 && mRequiredTag) {
            showToast("请至少选择1个异常点！");
            canTakePhoto = true;
            return;
        }
        isSaving = true;
        String path = FileUtils.generatePath(this, getFolder(), ".jpg");
        if (TextUtils.isEmpty(path)) {
            // 图片保存失败，允许重新拍照
            showToast("保存图片失败");
            isSaving = false;
            canTakePhoto = true;
            return;
        }
        // 添加异常点之前将不含异常点的图片删除掉
        if (mChildThreadDelete) {
            FileUtils.deleteFileInWorkerThread(mPicPath, null);
        } else {
            FileUtils.deleteFile(mPicPath);
        }
        // Tag deletion and adding are locked for the save; only a failed save unlocks them again.
        rl_tag.showDeleteBt(false);
        rl_tag.setCanAddTag(false);
        GlobalHandler.getHandler().postDelayed(() -> {
            // 区分保存图像是否采用子线程实现
            if (PreferenceUtil.getBoolean(this, "isOpenThreadSaveImage", true)) {
                CameraUtil.saveImage(OnlineTakePhotoVerticalActivityV2.this, path, iv_preview, new ISaveImageCallback() {
                    @Override
                    public void saveImageResult(boolean isOk) {
                        if (isOk) {
                            mRunnable = () -> {
                                // The watermark uses the file name without ".jpg" ("abc.jpg" gives
                                // "abc"); when it is done, the unwatermarked file is deleted and
                                // mPicPath points at the watermarked file.
                                if (mNeedWaterMark) {
                                    File file = new File(path);
                                    String name = file.getName().replace(".jpg", "");
                                    PhotoUtil.getWateredPicUrl(OnlineTakePhotoVerticalActivityV2.this, path, name, PhotoUtil.getDefaultWaterMsg(), newPicPath -> {
                                        if (!TextUtils.isEmpty(path))
                                            if (mChildThreadDelete) {
                                                FileUtils.deleteFileInWorkerThread(path, null);
                                            } else {
                                                FileUtils.deleteFile(path);
                                            }
                                        mPicPath = newPicPath;
                                        saveImageWithTags(mPicPath);
                                    }, true, recId);
                                } else {
                                    saveImageWithTags(path);
                                }
                                ThreadPoolManager.getInstance().remove(mRunnable);
                            };
                            ThreadPoolManager.getInstance().execute(mRunnable);
                        } else {
                            rl_tag.showDeleteBt(true);
                            rl_tag.setCanAddTag(true);
                            showToast("保存图片失败");
                            isSaving = false;
                            canTakePhoto = true;
                        }
                    }
                });
            } else {
                oldSaveImage(path);
            }
        }, 200);
    }

    /**
     * 蓄电池录入图片加水印、压缩后上传
     */
    private void doSubmitBatteryImage() {
        if (isSaving) return;
        onClickTrack("save_photo_click", "保存图片");
        THToastUtil.getInstance().showSuccessIconTHToast(OnlineTakePhotoVerticalActivityV2.this, "拍摄成功");
        isSaving = true;

        mRunnable = () -> {
            File file = new File(mPicPath);
            String name = file.getName().replace(".jpg", "");
            PhotoUtil.getWateredPicUrl(OnlineTakePhotoVerticalActivityV2.this, mPicPath, name, PhotoUtil.getDefaultWaterMsg(), newPicPath -> {
                if (!TextUtils.isEmpty(mPicPath))
                    if (mChildThreadDelete) {
                        FileUtils.deleteFileInWorkerThread(mPicPath, null);
                    } else {
                        FileUtils.deleteFile(mPicPath);
                    }
                mPicPath = newPicPath;
                // 将压缩后的图片再上传
                PicCompressUtil.compress(newPicPath, newPicPath, (isSuccess, picPath) -> {
                    LogUtil.i("原图 = " + mPicPath);
                    LogUtil.i("压缩后 = " + picPath);
                    runOnUiThread(() -> THServiceManager.get(ITakePhotoService.class).uploadImg(OnlineTakePhotoVerticalActivityV2.this, mPicPath, (isOk, url) -> {
                        if (isOk) {
                            if (mChildThreadDelete) {
                                FileUtils.deleteFileInWorkerThread(mPicPath, null);
                            } else {
                                FileUtils.deleteFile(mPicPath);
                            }
                            mImageUrl = url;
                            boolean isAddOperation = true;
                            // Replaces the URL of the entry whose scene type matches the option
                            // key and appends a new entry when none matches. For key "bootVoltage"
                            // with an existing "bootVoltage" entry, only its URL changes. No-power
                            // flows always append.
                            if (takePhotoImageScreenList != null && CheckNull.checkNotNull(mOnlineTakePhotoModel.getBatteryOptionKey())) {
                                for (OnlineImageScreenInfoModel item : takePhotoImageScreenList) {
                                    if (mOnlineTakePhotoModel.getBatteryOptionKey().equals(item.getImageSceneType()) && !mBatteryNoPowerTakePhoto) {
                                        isAddOperation = false;
                                        item.setUrl(mImageUrl);
                                        if (CheckNull.checkNotNull(mOriginImageUrl)) item.setOriginUrl(mOriginImageUrl);
                                        mImageInfoModel = item;
                                        break;
                                    }
                                }
                                // 如果是添加操作，则需要添加元素
                                if (isAddOperation || mBatteryNoPowerTakePhoto) {
                                    OnlineImageScreenInfoModel screenInfoModel = new OnlineImageScreenInfoModel();
                                    screenInfoModel.setUrl(mImageUrl);
                                    if (CheckNull.checkNotNull(mOriginImageUrl)) screenInfoModel.setOriginUrl(mOriginImageUrl);
                                    if (CheckNull.checkNotNull(mOnlineTakePhotoModel.getBatteryOptionKey()))
                                        screenInfoModel.setImageSceneType(mOnlineTakePhotoModel.getBatteryOptionKey());
                                    mImageInfoModel = screenInfoModel;
                                    takePhotoImageScreenList.add(screenInfoModel);
                                }
                            }
                            canTakePhoto = true;
                            isSaving = false;
                            finishWithIntentData(true);
                        } else {
                            canTakePhoto = true;
                            isSaving = false;
                            // On failure, the callback's second argument is shown as the message
                            // and the local file is deleted, so a retry needs a new capture.
                            runOnUiThread(() -> showToast(url));
                            if (mChildThreadDelete) {
                                FileUtils.deleteFileInWorkerThread(mPicPath, null);
                            } else {
                                FileUtils.deleteFile(mPicPath);
                            }
                        }
                    }));
                });
            }, true, recId);
            ThreadPoolManager.getInstance().remove(mRunnable);
        };
        ThreadPoolManager.getInstance().execute(mRunnable);


    }

    /**
     * 在当前线程保存图片（处理逻辑同上面回调方式）
     */
    private void oldSaveImage(String path) {
        if (CameraUtil.saveImage(OnlineTakePhotoVerticalActivityV2.this, path, iv_preview)) {
            if (mNeedWaterMark) {
                File file = new File(path);
                String name = file.getName().replace(".jpg", "");
                PhotoUtil.getWateredPicUrl(OnlineTakePhotoVerticalActivityV2.this, path, name,
                        PhotoUtil.getDefaultWaterMsg(), path1 -> {
                            if (!TextUtils.isEmpty(path)) {
                                if (mChildThreadDelete) {
                                    FileUtils.deleteFileInWorkerThread(path, null);
                                } else {
                                    FileUtils.deleteFile(path);
                                }
                            }
                            mPicPath = path1;
                            saveImageWithTags(path1);
                        }, true,recId);
            } else {
                saveImageWithTags(path);
            }
        } else {
            rl_tag.showDeleteBt(true);
            rl_tag.setCanAddTag(true);
            showToast("保存图片失败");
            isSaving = false;
            canTakePhoto = true;
        }
    }


    /**
     * 展示加载弹框
     *
     * @param cancelable 是否可以取消
     */
    public void loading(boolean cancelable) {
        // By default the background is dimmed only in the battery scan flow.
        loading(cancelable, mBatteryScanSecondaryTakePhoto);
    }

    /**
     * @param cancelable    是否可以取消
     * @param needBackColor 是否需要设置背景颜色
     */
    public void loading(boolean cancelable, boolean needBackColor) {
        if (loadingDialog == null) {
            loadingDialog = new THLoadingDialog(this);
        }

        // Does nothing while finishing or already showing, so repeated calls from chained steps
        // open at most one dialog.
        if (isFinishing() || loadingDialog.isShowing()) {
            return;
        }
        Window window = loadingDialog.getWindow();
        if (window != null && window.getAttributes() != null) {
            // Dim amount 0.6 when a background colour is wanted, otherwise 0.0 for a transparent
            // backdrop.
            window.getAttributes().dimAmount = needBackColor ? 0.6f : 0.0f;
        }
        loadingDialog.setCancelable(cancelable);
        loadingDialog.show();
    }

    public void dismissLoading() {
        // Posted to the UI thread so worker tasks can call it directly; dropping the reference
        // makes the next loading call build a fresh dialog.
        runOnUiThread(() -> {
            if (isFinishing()) {
                return;
            }
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        });
    }


    /**
     * 检测图片的过程
     *
     * @param imagePath
     */
    private void doImageRecognition(String imagePath) {
        long startTime = System.currentTimeMillis();
        // 黑白屏识别
        if (blackWhiteScreenModel != null) {
            LogUtil.e("开始识别，已耗时：" + (System.currentTimeMillis() - startTime));
            if (blackWhiteScreenModel.getOpen()) {
                if (isOpenNcnnImageCheck) {
                    doImageToBuffer(imagePath);
                } else {
                    doSubmitBlackWhiteScreenCheck(imagePath);
                }
                return;
            }
        }
        if (mBatteryScanSecondaryTakePhoto) {
            beforeUpLoadImage(imagePath);
        } else if (photographSceneConfig != null && photographSceneConfig.getAlgorithmConfig() != null && photographSceneConfig.getAlgorithmConfig().getOpen()) {
            beforeUpLoadImage(imagePath);
        } else if (mBatteryInputTakePhoto) {
            doSubmitBatteryImage();
        } else {
            doSubmit();
        }
    }

    /**
     * 新增添加判断结果算法NCNN调用结果
     *
     * @param path
     */
    private void doImageToBuffer(String path) {
        runOnUiThread(() -> loading(false));

        mRunnable = () -> {
            try {
                LogUtil.i("doImageToBuffer", "调用 doImageToBuffer，将图片生成 byte[] pBGRBuffer");
                long startTime = System.currentTimeMillis();
                Bitmap bitmap;
                // 配置的缩放比例，未配置时默认0.25
                double resizeRate = 0.25;
                // The configured resize rate replaces the 0.25 default when the config chain
                // exists; a 4000x3000 photo at 0.25 becomes 1000x750.
                if (CheckNull.checkNotNull(blackWhiteScreenModel) && CheckNull.checkNotNull(blackWhiteScreenModel.getConfig()) && CheckNull.checkNotNull(blackWhiteScreenModel.getConfig().getImageCheckParam())) {
                    resizeRate = blackWhiteScreenModel.getConfig().getImageCheckParam().getImageResizeRate();
                }
                if (CheckNull.checkNotNull(resizeRate)) {
                    bitmap = changeBitmapSize(BitmapUtil.fileToBitmap(path), (float) resizeRate);
                } else {
                    bitmap = BitmapUtil.fileToBitmap(path);
                }
                // An undecodable file ends recognition silently: the loading dialog is closed and
                // capture is allowed again.
                if (CheckNull.checkNull(bitmap)) {
                    dismissLoading();
                    canTakePhoto = true;
                    return;
                }
                int nWidth = bitmap.getWidth();
                int nHeight = bitmap.getHeight();

                // 按 BGR 顺序读取每个像素
                byte[] pBGRBuffer = new byte[nWidth * nHeight * 3];
                int index = 0;
                for (int i = 0; i < nHeight; ++i) {
                    for (int j = 0; j < nWidth; ++j) {
                        int pixel = bitmap.getPixel(j, i);
                        pBGRBuffer[index++] = (byte) Color.blue(pixel);
                        pBGRBuffer[index++] = (byte) Color.green(pixel);
                        pBGRBuffer[index++] = (byte) Color.red(pixel);
                    }
                }
                long finishBGRBufferTime = System.currentTimeMillis() - startTime;
                // 调用JNI算法，结果不足两项时降级处理
                String[] strings = null;
                IBusinessCheckCarService businessCheckCarService = THServiceManager.get(IBusinessCheckCarService.class);
                if (CheckNull.checkNotNull(businessCheckCarService)) {
                    // Result entry 0 is the score compared with pureColorThresholdValue and entry
                    // 1 is the model time in milliseconds, as the log below reads them.
                    strings = businessCheckCarService.doImageQualityJniRecognition(pBGRBuffer, nWidth, nHeight, assetBestParamPath, assetBestBinPath, targetSize, getAssets());
                }
                if (CheckNull.checkNotNull(strings) && strings.length > 1) {
                    LogUtil.e("doImageToBuffer", "图片地址：" + path + "\n结果: " + strings[0] + "\n（返回大于" + pureColorThresholdValue + "，代表不是纯色图；返回小于" + pureColorThresholdValue + "，代表是纯色图）" + "\n 图片读取转化耗时：" + finishBGRBufferTime + " ms \n 推理模型调用耗时：" + strings[1] + " ms");
                    doSubmitJniRecognitionTrack(path, strings, pureColorThresholdValue, finishBGRBufferTime);
                } else {
                    // 本地初始化异常的话，需要降级处理回原来算法逻辑
                    isOpenNcnnImageCheck = false;
                    runOnUiThread(() -> doSubmitBlackWhiteScreenCheck(path));
                }
            } catch (Exception e) {
                // 本地初始化异常的话，需要降级处理回原来算法逻辑
                e.printStackTrace();
                isOpenNcnnImageCheck = false;
                runOnUiThread(() -> doSubmitBlackWhiteScreenCheck(path));
            } finally {
                ThreadPoolManager.getInstance().remove(mRunnable);
            }
        };
        ThreadPoolManager.getInstance().execute(mRunnable);
    }

    /**
     * Uploads the capture, then tracks the JNI score with timing and upload data. Success and
     * failure both continue to imageDetection, so a failed upload does not block the photo flow.
     */
    private void doSubmitJniRecognitionTrack(
            String path,
            String[] strings,
            double pureColorThresholdValue,
            long finishBGRBufferTime) {
        runOnUiThread(() -> {
            long currentTimeMillis = System.currentTimeMillis();
            loading(false);
            TuHuUpload.startNotRefreshToken(path, new TuHuUpload.TuHuUploadListener() {
                @Override
                public void success(UploadResultResponse uploadResultModel) {
                    long upLoadImageTimeStr = System.currentTimeMillis() - currentTimeMillis;
                    dismissLoading();
                    String picUrl = uploadResultModel.getDefaultHost() + uploadResultModel.getPath();
                    // 上传原图（上传成功）
                    if (mNeedOriginImage && mIsOpenOriginResource) {
                        mOriginImageUrl = picUrl;
                        LogUtil.e("识别上传原图URL: " + mOriginImageUrl + ", 已标记为已上传");
                    }
                    try {
                        JSONObject sensorsData = new JSONObject();
                        sensorsData.put("name", "上检拍照-事中识别-黑白屏-通用模型识别");
                        sensorsData.put("recognitionResultNew", String.format("out[0]: %s", strings[0]));
                        sensorsData.put("pureColorThresholdValue", pureColorThresholdValue);
                        sensorsData.put("imageTargetSize", targetSize);
                        sensorsData.put("imageToBGRBufferTime", String.format("图片读取时间：%s ms", finishBGRBufferTime));
                        sensorsData.put("checkTime", String.format("C++算法调用时间：%s ms", strings[1]));
                        // The tracked result means pass when the score is above the threshold,
                        // while rejection needs a score below it; with threshold 0.5 a score of
                        // exactly 0.5 is tracked as false yet passes.
                        sensorsData.put("checkResult", Double.parseDouble(strings[0]) > pureColorThresholdValue);
                        sensorsData.put("picUrl", picUrl);
                        sensorsData.put("recId", recId);
                        sensorsData.put("checkId", mCheckId);
                        sensorsData.put("upLoadImageTimeStr", String.format("%s ms", upLoadImageTimeStr));
                        LogUtil.e("通用C++算法识别结果上报" + sensorsData);
                        SensorBuryData.track("commonRecognitionEvent", sensorsData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    imageDetection(Double.parseDouble(strings[0]) < pureColorThresholdValue);
                }

                @Override
                public void failed(String error) {
                    dismissLoading();
                    showToast(error);
                    try {
                        JSONObject sensorsData = new JSONObject();
                        sensorsData.put("name", "上检拍照-事中识别-黑白屏-通用模型识别");
                        sensorsData.put("recognitionResultNew", String.format("out[0]: %s", strings[0]));
                        sensorsData.put("pureColorThresholdValue", pureColorThresholdValue);
                        sensorsData.put("imageTargetSize", targetSize);
                        sensorsData.put("imageToBGRBufferTime", String.format(" 图片读取时间：%s ms", finishBGRBufferTime));
                        sensorsData.put("checkTime", String.format(" C++算法调用时间：%s ms", strings[1]));
                        sensorsData.put("checkResult", Double.parseDouble(strings[0]) > pureColorThresholdValue);
                        sensorsData.put("picUrl", "--");
                        sensorsData.put("recId", recId);
                        sensorsData.put("checkId", mCheckId);
                        LogUtil.e("通用C++算法识别结果上报" + sensorsData);
                        SensorBuryData.track("commonRecognitionEvent", sensorsData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    imageDetection(Double.parseDouble(strings[0]) < pureColorThresholdValue);
                }

                @Override
                public void Progress(long progressNum, long total) {

                }
            }, UploadConfig.Type.IMG, UploadConfig.UploadBizType.Custom);
        });

    }

    // AI识别逻辑

    /**
     * 开始黑白屏识别
     *
     * @param path 存储图片本地地址
     */
    private void doSubmitBlackWhiteScreenCheck(String path) {
        runOnUiThread(() -> loading(false));

        mRunnable = () -> {
            long currentTimeMillis = System.currentTimeMillis();
            // A missing config chain ends the check silently, with the loading dialog closed and
            // capture allowed again.
            if (CheckNull.checkNull(blackWhiteScreenModel) || CheckNull.checkNull(blackWhiteScreenModel.getConfig()) || CheckNull.checkNull(blackWhiteScreenModel.getConfig().getImageCheckParam())) {
                dismissLoading();
                ThreadPoolManager.getInstance().remove(mRunnable);
                canTakePhoto = true;
                return;
            }
            OnlineImageCheckParamModel imageCheckParam = blackWhiteScreenModel.getConfig().getImageCheckParam();
            double resizeRate = imageCheckParam.getImageResizeRate();
            double grayRatio = imageCheckParam.getGrayRatio();
            double grayMaxCount = imageCheckParam.getGrayMaxCount();
            double standardDeviationRMax = imageCheckParam.getStandardDeviationRMax();
            double standardDeviationGMax = imageCheckParam.getStandardDeviationGMax();
            double standardDeviationBMax = imageCheckParam.getStandardDeviationBMax();
            double grayRateR = imageCheckParam.getGrayRateR();
            double grayRateG = imageCheckParam.getGrayRateG();
            double grayRateB = imageCheckParam.getGrayRateB();
            Bitmap sourceBitmap = BitmapUtil.fileToBitmap(path);
            //按配置的resizeRate缩放
            Bitmap resizeBitmap = changeBitmapSize(sourceBitmap, (float) resizeRate);
            if (CheckNull.checkNull(resizeBitmap)) {
                // 图片为空，结束识别，允许重新拍照
                dismissLoading();
                ThreadPoolManager.getInstance().remove(mRunnable);
                canTakePhoto = true;
                return;
            }
            // 计算均值
            ImageRecognitionUtil.ImageRecognizeObj imageRecognizeObj = ImageRecognitionUtil.calImgRGBAvg(resizeBitmap, grayMaxCount, grayRateR, grayRateG, grayRateB);
            //灰度颜色值占比
            double grayRatioResult = ImageRecognitionUtil.calGrayRatio(imageRecognizeObj);
            //是否是纯色
            boolean isPureColor = ImageRecognitionUtil.isPureColor(resizeBitmap, imageRecognizeObj, standardDeviationRMax, standardDeviationGMax, standardDeviationBMax);
            long finishPicTime = System.currentTimeMillis() - currentTimeMillis;
            LogUtil.e("黑白屏算法识别已耗时：" + finishPicTime);
            //黑白屏算法结果上报
            doSubmitBlackWhiteScreenTrack(path, grayRatioResult, isPureColor, finishPicTime, !isPureColor && grayRatioResult < grayRatio, imageRecognizeObj);
            ThreadPoolManager.getInstance().remove(mRunnable);
        };
        ThreadPoolManager.getInstance().execute(mRunnable);
    }

    /**
     * Scales both sides by the same factor with filtering on; a null bitmap gives null, which the
     * callers treat as a failed read.
     */
    private static Bitmap changeBitmapSize(Bitmap bitmap, float scale) {
        if (CheckNull.checkNull(bitmap)) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale); //长和宽放大缩小的比例
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }

    /**
     * 上传图片后将黑白屏识别结果上报埋点
     *
     * @param path              本地图片路径
     * @param grayRatioResult   灰度颜色值占比
     * @param isPureColor       是否是纯色
     * @param finishPicTime     识别耗时
     * @param checkResult       结果是否符合规范
     * @param imageRecognizeObj 图片识别计算值
     */
    private void doSubmitBlackWhiteScreenTrack(String path, double grayRatioResult, boolean isPureColor, long finishPicTime, boolean checkResult, ImageRecognitionUtil.ImageRecognizeObj imageRecognizeObj) {
        runOnUiThread(() -> {
            long currentTimeMillis = System.currentTimeMillis();
            loading(false);
            TuHuUpload.startNotRefreshToken(path, new TuHuUpload.TuHuUploadListener() {
                public void success(UploadResultResponse uploadResultModel) {
                    long upLoadImageTimeStr = System.currentTimeMillis() - currentTimeMillis;
                    dismissLoading();
                    String picUrl = uploadResultModel.getDefaultHost() + uploadResultModel.getPath();
                    // 上传原图（上传成功）
                    if (mNeedOriginImage && mIsOpenOriginResource) {
                        mOriginImageUrl = picUrl;
                        LogUtil.e("AI识别上传原图URL: " + mOriginImageUrl + ", 已标记为已上传");
                    }
                    try {
                        JSONObject sensorsData = new JSONObject();
                        sensorsData.put("name", "上检拍照-事中识别-黑白屏识别");
                        sensorsData.put("grayRatio", grayRatioResult);
                        sensorsData.put("isPureColor", isPureColor);
                        sensorsData.put("checkTime", String.format("%s ms", finishPicTime));
                        sensorsData.put("checkResult", checkResult);
                        sensorsData.put("picUrl", picUrl);
                        sensorsData.put("recId", recId);
                        sensorsData.put("checkId", mCheckId);
                        sensorsData.put("upLoadImageTime", upLoadImageTimeStr);
                        sensorsData.put("imageAttribute", com.alibaba.fastjson.JSONObject.toJSONString(imageRecognizeObj));
                        sensorsData.put("imageRecognitionConfig", com.alibaba.fastjson.JSONObject.toJSONString(blackWhiteScreenModel.getConfig().getImageCheckParam()));
                        LogUtil.e("黑白屏算法识别结果上报" + sensorsData);
                        SensorBuryData.track("blackWhiteRecognitionEvent", sensorsData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // 传入本次图片是否不合格
                    imageDetection(!checkResult);
                }

                public void failed(String error) {
                    dismissLoading();
                    showToast(error);
                    try {
                        JSONObject sensorsData = new JSONObject();
                        sensorsData.put("name", "上检拍照-事中识别-黑白屏识别");
                        sensorsData.put("grayRatio", grayRatioResult);
                        sensorsData.put("isPureColor", isPureColor);
                        sensorsData.put("checkTime", String.format("%s ms", finishPicTime));
                        sensorsData.put("checkResult", checkResult);
                        sensorsData.put("picUrl", "");
                        sensorsData.put("recId", recId);
                        sensorsData.put("checkId", mCheckId);
                        sensorsData.put("imageAttribute", com.alibaba.fastjson.JSONObject.toJSONString(imageRecognizeObj));
                        sensorsData.put("imageRecognitionConfig", com.alibaba.fastjson.JSONObject.toJSONString(blackWhiteScreenModel.getConfig().getImageCheckParam()));
                        LogUtil.e("黑白屏算法识别结果上报" + sensorsData);
                        SensorBuryData.track("blackWhiteRecognitionEvent", sensorsData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // 传入本次图片是否不合格
                    imageDetection(!checkResult);
                }

                public void Progress(long progressNum, long total) {

                }
            }, UploadConfig.Type.IMG, UploadConfig.UploadBizType.Custom);
        });
    }

    /**
     * AI图片识别检测入口
     */
    private void imageDetection(boolean checkResult) {
        if (checkResult) {
            // （本次）图片不符合规范
            localBlackWhiteScreenNumber += 1;
            List<THDialogButtonModel> buttonList = new ArrayList<>();
            if (blackWhiteScreenModel.getNumber() >= localBlackWhiteScreenNumber) {
                buttonList.add(new THDialogButtonModel("重拍", (dialog, model) -> {
                    dialog.dismiss();
                    openCamera();
                }));
                THDialogUtil.showWarningDialog(OnlineTakePhotoVerticalActivityV2.this, false, false, "重拍提示", CheckNull.checkNotNull(blackWhiteScreenModel.getConfig()) ? blackWhiteScreenModel.getConfig().getCheckFailedMsg() : "", buttonList);
            } else {
                // Continue-submit routes like a pass but skips the algorithm-config branch, so a
                // rejected image that is submitted anyway goes to the save paths without the
                // server AI check, except in battery scan.
                buttonList.add(new THDialogButtonModel("继续提交", (dialog, model) -> {
                    if (mBatteryScanSecondaryTakePhoto) {
                        beforeUpLoadImage(mPicPath);
                    } else if (mBatteryInputTakePhoto) {
                        doSubmitBatteryImage();
                    } else {
                        doSubmit();
                    }
                    dialog.dismiss();
                }));
                buttonList.add(new THDialogButtonModel("重拍", (dialog, model) -> {
                    dialog.dismiss();
                    openCamera();
                }));
                THDialogUtil.showWarningDialog(OnlineTakePhotoVerticalActivityV2.this, false, false, "重拍提示", "系统判断照片不合格，该类照片后台人工会重点检查，请谨慎提交", buttonList);
            }

        } else {
            // （本次）图片符合规范
            if (mBatteryScanSecondaryTakePhoto) {
                beforeUpLoadImage(mPicPath);
            } else if (photographSceneConfig != null && photographSceneConfig.getAlgorithmConfig() != null && photographSceneConfig.getAlgorithmConfig().getOpen()) {
                beforeUpLoadImage(mPicPath);
            } else if (mBatteryInputTakePhoto) {
                doSubmitBatteryImage();
            } else {
                doSubmit();
            }
        }
    }

    /**
     * 上传图片前判断：已上传过原图时直接使用原图URL，不再重复上传
     */
    private void beforeUpLoadImage(String imagePath) {
        if (!TextUtils.isEmpty(mOriginImageUrl)) {
            if (mBatteryScanSecondaryTakePhoto) {//AI蓄电池识别
                if (mChildThreadDelete) {
                    FileUtils.deleteFileInWorkerThread(imagePath, null);
                } else {
                    FileUtils.deleteFile(imagePath);
                }
                batteryImageAiCheck(mOriginImageUrl);
            } else if (mBatteryInputTakePhoto) {//信息录入
                batteryImageAiCheck(mOriginImageUrl);
            } else {//普通单图识别，接口逻辑
                imageAiCheck(mOriginImageUrl);
            }
        } else {
            upLoadImage(imagePath);
        }
    }

    /**
     * 上传图片后进行AI识别
     */
    private void upLoadImage(String path) {
        loading(false);
        TuHuUpload.startNotRefreshToken(path, new TuHuUpload.TuHuUploadListener() {
            public void success(UploadResultResponse uploadResultModel) {
                dismissLoading();
                String url = uploadResultModel.getDefaultHost() + uploadResultModel.getPath();
                if (!TextUtils.isEmpty(url)) {
                    if (mNeedOriginImage && mIsOpenOriginResource) {
                        mOriginImageUrl = url;
                        LogUtil.e("AI识别上传原图URL: " + mOriginImageUrl + ", 已标记为已上传");
                    }
                    if (mBatteryScanSecondaryTakePhoto) {
                        if (mChildThreadDelete) {
                            FileUtils.deleteFileInWorkerThread(path, null);
                        } else {
                            FileUtils.deleteFile(path);
                        }
                        // 图片上传请求接口AI识别
                        batteryImageAiCheck(url);
                    } else if (mBatteryInputTakePhoto) {
                        batteryImageAiCheck(url);
                    } else {
                        // 单图AI识别
                        imageAiCheck(url);
                    }
                } else {
                    // 上传地址为空时的容错处理
                    if (!mBatteryScanSecondaryTakePhoto) doSubmit();
                    else canTakePhoto = true;
                }
            }

            public void failed(String error) {
                dismissLoading();
                showToast(error);
                if (!mBatteryScanSecondaryTakePhoto) doSubmit();
                else canTakePhoto = true;
            }

            public void Progress(long progressNum, long total) {

            }
        }, UploadConfig.Type.IMG, UploadConfig.UploadBizType.shopimage);
    }

    /**
     * 调用AI图片识别（蓄电池扫描之外的其他单图识别）
     *
     * @param picUrl
     */
    private void imageAiCheck(String picUrl) {
        com.alibaba.fastjson.JSONObject jsonParams = new com.alibaba.fastjson.JSONObject();
        jsonParams.put("url", picUrl);
        jsonParams.put("recId", recId);

        try {
            if (CheckNull.checkNotNull(photographSceneConfig)
                    && CheckNull.checkNotNull(photographSceneConfig.getAlgorithmConfig())
                    && CheckNull.checkNotNull(photographSceneConfig.getAlgorithmConfig().getConfig())) {
                jsonParams.put("checkType", photographSceneConfig.getAlgorithmConfig().getConfig().getCheckType());
                jsonParams.put("checkLink", photographSceneConfig.getAlgorithmConfig().getConfig().getCheckLink());
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        jsonParams.put("checkItem", mOnlineTakePhotoModel.getLocalAncestorItemSv());
        jsonParams.put("targetValue", mOnlineTakePhotoModel.getOptionContent());
        THHttpPlatFormRequest.builder(OnlineTakePhotoVerticalActivityV2.this, LanHuGlobal.getShopGateWayHost() + getString(R.string.online_check_image_ai_check)).loading(true).response(new THHttpPlatFormResponse<OnlineImageRecognitionResultModel>() {
            @Override
            public void success(OnlineImageRecognitionResultModel result) {
                if (result != null) {
                    doAiRecognitionSensorBuryData(result, picUrl);
                    if (result.isFinishCheck()) {
                        if (result.getCheckStatus() == 1) {
                            // 弹窗提示重拍
                            localAiRecognitionNumber += 1;
                            List<THDialogButtonModel> buttonList = new ArrayList<>();
                            // Without an algorithm config the limit check is false, so even the
                            // first rejection offers continue-submit.
                            if (photographSceneConfig != null && photographSceneConfig.getAlgorithmConfig() != null && photographSceneConfig.getAlgorithmConfig().getNumber() >= localAiRecognitionNumber) {
                                // Server remark and hint are used when present, with fixed texts
                                // as fallback; the same values go to the dialog and to the show
                                // and click tracking.
                                String remark = !TextUtils.isEmpty(result.getRemark()) ? result.getRemark() : "系统判断照片不合格，请确保异常点清晰可见";
                                String hint = !TextUtils.isEmpty(result.getHint()) ? result.getHint() : "重拍提示";
                                String failCode = result.getFailCode();
                                buttonList.add(new THDialogButtonModel("重拍", (dialog, model) -> {
                                    dialog.dismiss();
                                    OnlineCheckErrorTrackingHelper.trackErrorDialogClick("拍照页", recId, mOnlineTakePhotoModel != null ? mOnlineTakePhotoModel.getLocalAncestorItemSv() : "", mOnlineTakePhotoModel != null ? mOnlineTakePhotoModel.getOptionSv() : "", getErrorDialogTrackStatus(), failCode, hint, remark, "重拍", "重拍");
                                    openCamera();
                                }));
                                OnlineCheckErrorTrackingHelper.trackErrorDialogShow("拍照页", recId, mOnlineTakePhotoModel != null ? mOnlineTakePhotoModel.getLocalAncestorItemSv() : "", mOnlineTakePhotoModel != null ? mOnlineTakePhotoModel.getOptionSv() : "", getErrorDialogTrackStatus(), failCode, hint, remark, "重拍");
                                THDialogUtil.showWarningDialog(OnlineTakePhotoVerticalActivityV2.this, false, false, hint, remark, buttonList);
                            } else {
                                String remark = !TextUtils.isEmpty(result.getRemark()) ? result.getRemark() : "系统判断照片不合格，该类照片后台人工会重点检查，请谨慎提交";
                                String hint = !TextUtils.isEmpty(result.getHint()) ? result.getHint() : "重拍提示";
                                String failCode = result.getFailCode();
                                buttonList.add(new THDialogButtonModel("继续提交", (dialog, model) -> {
                                    // 继续提交
                                    doSubmit();
                                    dialog.dismiss();
                                    OnlineCheckErrorTrackingHelper.trackErrorDialogClick("拍照页", recId, mOnlineTakePhotoModel != null ? mOnlineTakePhotoModel.getLocalAncestorItemSv() : "", mOnlineTakePhotoModel != null ? mOnlineTakePhotoModel.getOptionSv() : "", getErrorDialogTrackStatus(), failCode, hint, remark, "继续提交、重拍", "继续提交");
                                }));
                                buttonList.add(new THDialogButtonModel("重拍", (dialog, model) -> {
                                    dialog.dismiss();
                                    openCamera();
                                    OnlineCheckErrorTrackingHelper.trackErrorDialogClick("拍照页", recId, mOnlineTakePhotoModel != null ? mOnlineTakePhotoModel.getLocalAncestorItemSv() : "", mOnlineTakePhotoModel != null ? mOnlineTakePhotoModel.getOptionSv() : "", getErrorDialogTrackStatus(), failCode, hint, remark, "继续提交、重拍", "重拍");
                                }));
                                OnlineCheckErrorTrackingHelper.trackErrorDialogShow("拍照页", recId, mOnlineTakePhotoModel != null ? mOnlineTakePhotoModel.getLocalAncestorItemSv() : "", mOnlineTakePhotoModel != null ? mOnlineTakePhotoModel.getOptionSv() : "", getErrorDialogTrackStatus(), failCode, hint, remark, "继续提交、重拍");
                                THDialogUtil.showWarningDialog(OnlineTakePhotoVerticalActivityV2.this, false, false, hint, remark, buttonList);
                            }

                        } else {
                            // 继续提交，不弹出提示
                            doSubmit();
                        }
                    } else {
                        // 接口未完结识别，兜底
                        doSubmit();
                    }
                } else {
                    // A null result only re-enables capture, and the preview stays on screen for
                    // the user to retake or submit.
                    canTakePhoto = true;
                }

            }

            @Override
            public void failed(int code, String msg, String detailMsg) {
                showToast(msg);
                //兜底逻辑，允许保存图片
                doSubmit();
            }
        }).build().postBody(jsonParams);
    }

    /**
     * 蓄电池图片上传成功后进行AI识别
     */
    private void batteryImageAiCheck(String imageUrl) {
        com.alibaba.fastjson.JSONObject jsonParams = new com.alibaba.fastjson.JSONObject();
        String bizCode = mBatteryScanSecondaryTakePhoto ? "BATTERY_CHECK" : "BATTERY_CHECK_V1";
        jsonParams.put("url", imageUrl);
        if (mBatteryScanSecondaryTakePhoto) {
            jsonParams.put("bizId", mBizId);
        } else if (mIsBatteryCarPlatePhotograph) {
            jsonParams.put("bizId", recId);
        }
        jsonParams.put("bizCode", bizCode);
        THHttpPlatFormRequest.builder(OnlineTakePhotoVerticalActivityV2.this, LanHuGlobal.getShopGateWayHost() + getString(R.string.business_checkcar_online_image_smart_check)).response(new THHttpPlatFormResponse<OnlineImageAiCheckResultModel>() {
            @Override
            public void success(OnlineImageAiCheckResultModel result) {
                if (result != null) {
                    if (result.getCheckStatus() == 2) {
                        // On a pass, battery scan returns batteryImagePassCheck true without
                        // uploading again, and battery input runs the watermark-and-upload path;
                        // other flows do nothing here.
                        if (mBatteryScanSecondaryTakePhoto) {
                            canTakePhoto = true;
                            finishActivity(true);
                        } else if (mBatteryInputTakePhoto) {
                            doSubmitBatteryImage();
                        }
                    } else {
                        showBatteryErrorDialog(result);
                    }
                } else {
                    canTakePhoto = true;
                }

            }

            @Override
            public void failed(int code, String msg, String detailMsg) {
                // A failed request falls back to the battery upload in any flow, so the photo can
                // still be saved.
                showToast(msg);
                //兜底逻辑，允许保存图片
                doSubmitBatteryImage();
            }
        }).build().postBody(jsonParams);
    }

    /**
     * 蓄电池AI识别未通过时的提示弹框
     *
     * @param result AI识别结果
     */
    private void showBatteryErrorDialog(OnlineImageAiCheckResultModel result) {
        boolean isTuHuInstrument = false;
        boolean isReachedMax = false;
        mBatteryImageAiCheckNumber++;
        if (CheckNull.checkNotNull(result.getParamCollect()) && result.getParamCollect().isTuhuDevice()) {
            isTuHuInstrument = true;
        }
        // Reached max means more failures than the configured number; with no algorithm config it
        // never applies.
        if (photographSceneConfig != null && photographSceneConfig.getAlgorithmConfig() != null && mBatteryImageAiCheckNumber > photographSceneConfig.getAlgorithmConfig().getNumber()) {
            isReachedMax = true;
        }
        String hint = "请重新拍摄";
        String remark = "请按照示例重新拍摄";
        if (isTuHuInstrument) {// 蓄电池-判断途虎设备
            hint = "请使用扫码录入";
            remark = result.getCheckStatusDesc();
        } else if (isReachedMax) {// 达到最大识别次数的弹框文案
            if (photographTypeExtendConfigModel != null && photographTypeExtendConfigModel.getReachedMaxNumberText() != null) {
                PhotographTypeExtendConfigModel.DialogTextModel reachedMaxNumberText = photographTypeExtendConfigModel.getReachedMaxNumberText();
                if (!TextUtils.isEmpty(reachedMaxNumberText.getTitleText())) {
                    hint = reachedMaxNumberText.getTitleText();
                }
                // With a limit text configured, the server description and the configured content
                // are joined with a full-width comma: "X" and "Y" give "X，Y". Without one, the
                // description gets the fixed retake suffix.
                if (!TextUtils.isEmpty(result.getCheckStatusDesc())) {
                    remark = result.getCheckStatusDesc();
                    if (!TextUtils.isEmpty(reachedMaxNumberText.getContentText())) {
                        remark = remark + "，" + reachedMaxNumberText.getContentText();
                    } else {
                        remark = remark + "，请按照示例重新拍摄";
                    }
                } else {
                    if (!TextUtils.isEmpty(reachedMaxNumberText.getContentText())) {
                        remark = reachedMaxNumberText.getContentText();
                    }
                }
            } else {
                if (!TextUtils.isEmpty(result.getCheckStatusDesc())) {
                    remark = result.getCheckStatusDesc() + "，请按照示例重新拍摄";
                }
            }
        } else {
            if (!TextUtils.isEmpty(result.getCheckStatusDesc())) {
                remark = result.getCheckStatusDesc() + "，请按照示例重新拍摄";
            }
        }
        final String dialogHint = hint;
        final String dialogRemark = remark;
        List<THDialogButtonModel> buttonList = new ArrayList<>();
        if (isTuHuInstrument) {
            buttonList.add(new THDialogButtonModel("知道了", (dialog, model) -> {
                dialog.dismiss();
                canTakePhoto = true;
                OnlineCheckErrorTrackingHelper.trackErrorDialogClick("拍照页",
                        recId,
                        mOnlineTakePhotoModel != null ? mOnlineTakePhotoModel.getLocalAncestorItemSv() : "",
                        mOnlineTakePhotoModel != null ? mOnlineTakePhotoModel.getOptionSv() : "",
                        getErrorDialogTrackStatus(),
                        "",
                        dialogHint,
                        dialogRemark,
                        "知道了",
                        "知道了");
                // The device case returns RESULT_OK with reset and batteryClearData set, so the
                // caller can clear its battery data.
                Intent intent = new Intent();
                intent.putExtra("takePhotoModel", mOnlineTakePhotoModel);
                intent.putExtra("batteryClearData", true);
                intent.putExtra("reset", true);
                setResult(Activity.RESULT_OK, intent);
                finishTransparent();
            }));
            OnlineCheckErrorTrackingHelper.trackErrorDialogShow("拍照页", recId, mOnlineTakePhotoModel != null ? mOnlineTakePhotoModel.getLocalAncestorItemSv() : "", mOnlineTakePhotoModel != null ? mOnlineTakePhotoModel.getOptionSv() : "", getErrorDialogTrackStatus(), "", hint, remark, "知道了");
        } else if (isReachedMax) {// 达到最大识别次数
            // Battery scan at the limit gives up and returns batteryImagePassCheck false; the car
            // plate flow may continue to the upload or retake; other flows only retake.
            if (mBatteryScanSecondaryTakePhoto) {
                buttonList.add(new THDialogButtonModel("知道了", (dialog, model) -> {
                    dialog.dismiss();
                    canTakePhoto = true;
                    OnlineCheckErrorTrackingHelper.trackErrorDialogClick("拍照页", recId, mOnlineTakePhotoModel != null ? mOnlineTakePhotoModel.getLocalAncestorItemSv() : "", mOnlineTakePhotoModel != null ? mOnlineTakePhotoModel.getOptionSv() : "", getErrorDialogTrackStatus(), "", dialogHint, dialogRemark, "知道了", "知道了");
                    finishActivity(false);
                }));
                OnlineCheckErrorTrackingHelper.trackErrorDialogShow("拍照页", recId, mOnlineTakePhotoModel != null ? mOnlineTakePhotoModel.getLocalAncestorItemSv() : "", mOnlineTakePhotoModel != null ? mOnlineTakePhotoModel.getOptionSv() : "", getErrorDialogTrackStatus(), "", hint, remark, "知道了");
            } else if (mIsBatteryCarPlatePhotograph) {
                buttonList.add(new THDialogButtonModel("继续提交", (dialog, model) -> {
                    onClickTrack("battery_item_car_plate_continue_submit", "继续提交");
                    OnlineCheckErrorTrackingHelper.trackErrorDialogClick("拍照页", recId, mOnlineTakePhotoModel != null ? mOnlineTakePhotoModel.getLocalAncestorItemSv() : "", mOnlineTakePhotoModel != null ? mOnlineTakePhotoModel.getOptionSv() : "", getErrorDialogTrackStatus(), "", dialogHint, dialogRemark, "继续提交、重拍", "继续提交");
                    dialog.dismiss();
                    doSubmitBatteryImage();
                }));
                buttonList.add(new THDialogButtonModel("重拍", (dialog, model) -> {
                    onClickTrack("battery_item_car_plate_rephoto", "重拍");
                    OnlineCheckErrorTrackingHelper.trackErrorDialogClick("拍照页", recId, mOnlineTakePhotoModel != null ? mOnlineTakePhotoModel.getLocalAncestorItemSv() : "", mOnlineTakePhotoModel != null ? mOnlineTakePhotoModel.getOptionSv() : "", getErrorDialogTrackStatus(), "", dialogHint, dialogRemark, "继续提交、重拍", "重拍");
                    dialog.dismiss();
                    canTakePhoto = true;
                }));
                OnlineCheckErrorTrackingHelper.trackErrorDialogShow("拍照页", recId, mOnlineTakePhotoModel != null ? mOnlineTakePhotoModel.getLocalAncestorItemSv() : "", mOnlineTakePhotoModel != null ? mOnlineTakePhotoModel.getOptionSv() : "", getErrorDialogTrackStatus(), "", hint, remark, "继续提交、重拍");
            } else {
                // Retake buttons only re-enable capture: battery flows never show the preview, so
                // the camera is still on screen.
                buttonList.add(new THDialogButtonModel("重拍", (dialog, model) -> {
                    dialog.dismiss();
                    canTakePhoto = true;
                }));
            }
        } else {
            buttonList.add(new THDialogButtonModel("重拍", (dialog, model) -> {
                if (mIsBatteryCarPlatePhotograph) {
                    onClickTrack("battery_item_car_plate_rephoto", "重拍");
                }
                dialog.dismiss();
                OnlineCheckErrorTrackingHelper.trackErrorDialogClick("拍照页", recId, mOnlineTakePhotoModel != null ? mOnlineTakePhotoModel.getLocalAncestorItemSv() : "", mOnlineTakePhotoModel != null ? mOnlineTakePhotoModel.getOptionSv() : "", getErrorDialogTrackStatus(), "", dialogHint, dialogRemark, "重拍", "重拍");
                canTakePhoto = true;
            }));
            OnlineCheckErrorTrackingHelper.trackErrorDialogShow("拍照页", recId, mOnlineTakePhotoModel != null ? mOnlineTakePhotoModel.getLocalAncestorItemSv() : "", mOnlineTakePhotoModel != null ? mOnlineTakePhotoModel.getOptionSv() : "", getErrorDialogTrackStatus(), "", hint, remark, "重拍");
        }
        if (isTuHuInstrument) {
            onShowTrack("battery_item_car_plate_tuhu_device", "途虎检测仪");
        }
        THDialogUtil.showWarningDialog(OnlineTakePhotoVerticalActivityV2.this, false, false, hint, remark, buttonList);
    }

    /**
     * 识别AI埋点逻辑
     */
    private void doAiRecognitionSensorBuryData(OnlineImageRecognitionResultModel result, String picUrl) {
        JSONObject data = new JSONObject();
        try {
            data.put("name", "上检拍照-事中识别-IOT识别");
            data.put("localAiRecognitionFailNumber", localAiRecognitionNumber);
            data.put("checkStatus", result.getCheckStatus());
            data.put("success", result.isFinishCheck());
            data.put("url", picUrl);
            SensorBuryData.trackClickElement("onlineTakePhotoAiRecognition", "/online/onlineTakePhotoAiRecognition", data.toString(), null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Compresses the saved image in place. The resulting path is kept as mExceptionPicPath so
     * openCamera can delete it. With the origin image enabled, both images are uploaded; otherwise
     * only this one.
     */
    private void saveImageWithTags(String picPath) {
        PicCompressUtil.compress(picPath, picPath, (isSuccess, newPicPath) -> {
            LogUtil.i("原图 = " + picPath);
            LogUtil.i("压缩后 = " + newPicPath);
            mExceptionPicPath = newPicPath;
            if (mNeedOriginImage && mIsOpenOriginResource) {
                uploadImagesWithOrigin();
            } else {
                uploadImg(newPicPath);
            }
        });
    }

    /**
     * 上传原图和异常图
     */
    private void uploadImagesWithOrigin() {
        runOnUiThread(() -> {
            if (mUploadDialog == null) {
                // 使用带进度显示的加载框
                mUploadDialog = THLoadingTextProgress.getInstance(new WeakReference<>(OnlineTakePhotoVerticalActivityV2.this));
            }
            if (mUploadDialog != null) {
                mUploadDialog.setText("上传中", 0);
                mUploadDialog.show();
            }
            // A null path tells uploadTwoImages to skip that slot; after a partial success a retry
            // uploads only the image whose URL is still missing.
            String mNeedUploadExceptionPicPath = CheckNull.checkNotNull(mImageUrl) ? null : mExceptionPicPath;
            String mNeedUploadOrigin = TextUtils.isEmpty(mOriginImageUrl) ? mOriginPicPath : null;
            LogUtil.i("uploadImagesWithOrigin - 需要上传异常图: " + (mNeedUploadExceptionPicPath != null) + ", 需要上传原图: " + (mNeedUploadOrigin != null));
            String finalMNeedUploadExceptionPicPath = mNeedUploadExceptionPicPath;
            String finalMNeedUploadOrigin = mNeedUploadOrigin;
            TuHuUpload.uploadTwoImages(
                    mNeedUploadExceptionPicPath,
                    mNeedUploadOrigin,
                    UploadConfig.UploadBizType.shoporder,
                    true,
                    new TuHuUpload.MultipleUploadListener() {
                        @Override
                        public void onStart() {
                            LogUtil.i("开始上传图片");
                        }

                        @Override
                        public void onProgress(long current, long total) {
                            if (mUploadDialog != null && total > 0) {
                                // Percent done from bytes; 300 of 1200 gives 25, capped at 100 and
                                // posted to the UI thread because progress may arrive on another
                                // thread.
                                int progress = (int) (current * 100 / total);
                                // 确保在主线程更新UI
                                runOnUiThread(() -> {
                                    if (mUploadDialog != null) {
                                        mUploadDialog.setText("上传中", Math.min(progress, 100));
                                    }
                                });
                            }
                        }

                        @Override
                        public void onSuccess(TuHuUpload.MultipleUploadResult result) {
                            // 在主线程更新UI
                            runOnUiThread(() -> {
                                if (mUploadDialog != null) {
                                    mUploadDialog.hideLoading();
                                    mUploadDialog = null;
                                }
                                if (result != null) {
                                    isSaving = false;

                                    //处理异常图结果
                                    if (!TextUtils.isEmpty(result.firstImageUrl)) {
                                        mImageUrl = result.firstImageUrl;
                                        if (CheckNull.checkNotNull(finalMNeedUploadExceptionPicPath)){
                                            if (mChildThreadDelete) {
                                                FileUtils.deleteFileInWorkerThread(finalMNeedUploadExceptionPicPath, null);
                                            } else {
                                                FileUtils.deleteFile(finalMNeedUploadExceptionPicPath);
                                            }
                                        }
                                    }

                                    //处理原图结果
                                    if (mOriginImageUrl == null && !TextUtils.isEmpty(result.secondImageUrl)) {
                                        mOriginImageUrl = result.secondImageUrl;
                                        if (CheckNull.checkNotNull(finalMNeedUploadOrigin)){
                                            if (mChildThreadDelete) {
                                                FileUtils.deleteFileInWorkerThread(finalMNeedUploadOrigin, null);
                                            } else {
                                                FileUtils.deleteFile(finalMNeedUploadOrigin);
                                            }
                                        }
                                    }

                                    LogUtil.i("异常图URL: " + mImageUrl);
                                    LogUtil.i("原图URL: " + mOriginImageUrl);

                                    //处理上传结果
                                    if (mNeedOriginImage && mIsOpenOriginResource) {
                                        if (CheckNull.checkNotNull(mImageUrl) && CheckNull.checkNotNull(mOriginImageUrl)) {
                                            handleSuccessUploadTwoPic();
                                        } else {
                                            handleFailUploadTwoPic("部分上传成功，需要上传原图，上传失败");
                                        }
                                    } else {
                                        if (CheckNull.checkNotNull(mImageUrl)){
                                            handleSuccessUploadTwoPic();
                                        }else {
                                            handleFailUploadTwoPic("部分上传成功，不需要上传原图，上传失败");
                                        }
                                    }
                                } else {
                                    handleFailUploadTwoPic("result上传结果为空");
                                }
                            });
                        }

                        @Override
                        public void onFailed(String error) {
                            runOnUiThread(() -> {
                                if (mUploadDialog != null) {
                                    mUploadDialog.hideLoading();
                                    mUploadDialog = null;
                                }
                                handleFailUploadTwoPic(error);
                            });
                        }
                    });
        });

    }

    /**
     * Clears mPicPath so finishWithIntentData does not delete a file again, records the URLs and
     * returns with continueTakePhoto false.
     */
    private void handleSuccessUploadTwoPic() {
        onShowTrack("upload_two_picture", "上传成功");
        mPicPath = null;
        updateImageInfoList();
        canTakePhoto = true;
        finishWithIntentData(false);
    }

    /**
     * Resets the save flags so the user can submit again; the tag controls stay as doSubmit left
     * them.
     */
    private void handleFailUploadTwoPic(String failMsg) {
        isSaving = false;
        canTakePhoto = true;
        showToast("提交失败，请重试");
        onShowTrack("upload_two_picture", "上传失败: "+failMsg);
    }


    /**
     * 图片上传成功后更新到图片集合中
     */
    private void updateImageInfoList() {
        boolean isAddOperation = true;
        String anotherUrl = null;
        boolean isMoreChange = false;
        if (takePhotoImageScreenList != null) {
            if (TextUtils.equals(photographTypeCode, "brakeType") && takePhotoImageScreenList.size() > 0) {
                OnlineImageScreenInfoModel screenInfoModel = takePhotoImageScreenList.get(0);
                if (screenInfoModel != null && CheckNull.checkNotNull(screenInfoModel.getImageSceneType()) && photographSceneConfig != null && CheckNull.checkNotNull(photographSceneConfig.getImageSceneType()) && !TextUtils.equals(screenInfoModel.getImageSceneType(), photographSceneConfig.getImageSceneType())) {
                    isMoreChange = true;
                    takePhotoImageScreenList.clear();//场景类型不同时，清空后重新添加
                }
            }
            // Given entry url "u1" with scene type "bootAbilityValue" and image list ["u1"], a new
            // URL "u2" gives the entry "u2" and the list ["u2"].
            for (OnlineImageScreenInfoModel item : takePhotoImageScreenList) {
                if ("bootAbilityValue".equals(item.getImageSceneType())) {
                    isAddOperation = false;
                    anotherUrl = item.getUrl();
                    item.setUrl(mImageUrl);
                    if (CheckNull.checkNotNull(mOriginImageUrl)) item.setOriginUrl(mOriginImageUrl);
                    mImageInfoModel = item;
                    break;
                }
            }
            // 如果是添加操作，则需要添加元素
            if (isAddOperation) {
                OnlineImageScreenInfoModel screenInfoModel = new OnlineImageScreenInfoModel();
                screenInfoModel.setUrl(mImageUrl);
                if (CheckNull.checkNotNull(mOriginImageUrl)) screenInfoModel.setOriginUrl(mOriginImageUrl);
                if (photographSceneConfig != null)
                    screenInfoModel.setImageSceneType(photographSceneConfig.getImageSceneType());
                mImageInfoModel = screenInfoModel;
                takePhotoImageScreenList.add(screenInfoModel);
            }
        }

        if (takePhotoImageList != null) {
            if (isMoreChange && takePhotoImageList.size() > 0) {
                takePhotoImageList.clear();//场景类型不同时，清空后重新添加
            }
            if (isAddOperation) {
                takePhotoImageList.add(mImageUrl);
            } else if (CheckNull.checkNotNull(anotherUrl)) {
                for (int i = 0; i < takePhotoImageList.size(); i++) {
                    if (TextUtils.equals(anotherUrl, takePhotoImageList.get(i))) {
                        takePhotoImageList.set(i, mImageUrl);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 上传图片
     */
    private void uploadImg(String picPath) {
        runOnUiThread(() -> THServiceManager.get(ITakePhotoService.class).uploadImg(OnlineTakePhotoVerticalActivityV2.this, picPath, (isOk, url) -> {
            if (isOk) {
                if (mChildThreadDelete) {
                    FileUtils.deleteFileInWorkerThread(picPath, null);
                } else {
                    FileUtils.deleteFile(picPath);
                }
                isSaving = false;
                mPicPath = null;
                mImageUrl = url;
                boolean isAddOperation = true;
                String anotherUrl = null;
                boolean isMoreChange = false;
                if (takePhotoImageScreenList != null) {
                    if (TextUtils.equals(photographTypeCode, "brakeType") && takePhotoImageScreenList.size() > 0) {
                        OnlineImageScreenInfoModel screenInfoModel = takePhotoImageScreenList.get(0);
                        if (screenInfoModel != null && CheckNull.checkNotNull(screenInfoModel.getImageSceneType()) && photographSceneConfig != null && CheckNull.checkNotNull(photographSceneConfig.getImageSceneType()) && !TextUtils.equals(screenInfoModel.getImageSceneType(), photographSceneConfig.getImageSceneType())) {
                            isMoreChange = true;
                            takePhotoImageScreenList.clear();//场景类型不同时，清空后重新添加
                        }
                    }
                    for (OnlineImageScreenInfoModel item : takePhotoImageScreenList) {
                        if ("bootAbilityValue".equals(item.getImageSceneType())) {
                            isAddOperation = false;
                            anotherUrl = item.getUrl();
                            item.setUrl(mImageUrl);
                            if (!TextUtils.isEmpty(mOriginImageUrl)) item.setOriginUrl(mOriginImageUrl);
                            mImageInfoModel = item;
                            break;
                        }
                    }
                    // 如果是添加操作，则需要添加元素
                    if (isAddOperation) {
                        OnlineImageScreenInfoModel screenInfoModel = new OnlineImageScreenInfoModel();
                        screenInfoModel.setUrl(url);
                        if (CheckNull.checkNotNull(mOriginImageUrl)) screenInfoModel.setOriginUrl(mOriginImageUrl);
                        if (photographSceneConfig != null)
                            screenInfoModel.setImageSceneType(photographSceneConfig.getImageSceneType());
                        mImageInfoModel = screenInfoModel;
                        takePhotoImageScreenList.add(screenInfoModel);
                    }
                }

                if (takePhotoImageList != null) {
                    if (isMoreChange && takePhotoImageList.size() > 0) {
                        takePhotoImageList.clear();//场景类型不同时，清空后重新添加
                    }
                    if (isAddOperation) {
                        takePhotoImageList.add(mImageUrl);
                    } else if (CheckNull.checkNotNull(anotherUrl)) {
                        for (int i = 0; i < takePhotoImageList.size(); i++) {
                            if (TextUtils.equals(anotherUrl, takePhotoImageList.get(i))) {
                                takePhotoImageList.set(i, mImageUrl);
                                break;
                            }
                        }
                    }
                }
                canTakePhoto = true;
                finishWithIntentData(false);
            } else {
                // 图片保存失败，允许重新拍照
                isSaving = false;
                canTakePhoto = true;
                // On failure the callback's second argument is the message shown to the user, and
                // the local file is removed.
                showToast(url);
                if (mChildThreadDelete) {
                    FileUtils.deleteFileInWorkerThread(picPath, null);
                } else {
                    FileUtils.deleteFile(picPath);
                }
            }


        }));
    }

    /**
     * 返回拍照结果
     *  @param continueTakePhoto：是否继续拍摄
     */
    private void finishWithIntentData(boolean continueTakePhoto) {
        if (!TextUtils.isEmpty(mPicPath)) {
            // 删除临时文件
            if (mChildThreadDelete) {
                FileUtils.deleteFileInWorkerThread(mPicPath, null);
            } else {
                FileUtils.deleteFile(mPicPath);
            }
            mPicPath = null;
        }
        if (mIsFromFlutter) {
            finishWithResultFlutter(false);
        } else {
            Intent intent = new Intent();
            intent.putExtra("takePhotoModel", mOnlineTakePhotoModel);
            intent.putExtra("continueTakePhoto", continueTakePhoto);
            setResult(Activity.RESULT_OK, intent);
            // When requested, the model is also sent as JSON in an event of type 1 for a listener
            // that does not use the activity result.
            if (mNeedManualSendData) {
                EventBus.getDefault().post(new OnlineTakePhotoEvent(1, JSON.toJSONString(mOnlineTakePhotoModel)));
            }
            finishTransparent();
        }
    }


    /**
     * 返回数据给flutter / rn页面
     * goToPadBrakeRoute：是否切换去拍摄轮毂和刹车片
     */
    private void finishWithResultFlutter(boolean goToPadBrakeRoute) {
        Intent intent = new Intent();
        intent.putExtra("imageUrl", mImageUrl);
        String imageUrlResult = mImageInfoModel != null && CheckNull.checkNotNull(mImageInfoModel.getUrl()) ? mImageInfoModel.getUrl() : mImageUrl;
        String imageSceneTypeResult = mImageInfoModel != null && CheckNull.checkNotNull(mImageInfoModel.getImageSceneType()) ? mImageInfoModel.getImageSceneType() : "";
        String originImageUrlResult = mImageInfoModel != null && CheckNull.checkNotNull(mImageInfoModel.getOriginUrl()) ? mImageInfoModel.getOriginUrl() : "";
        intent.putExtra("url", imageUrlResult);
        intent.putExtra("imageSceneType", imageSceneTypeResult);
        intent.putExtra("originUrl", originImageUrlResult);
        intent.putExtra("switchToHub", goToPadBrakeRoute);
        setResult(Activity.RESULT_OK, intent);
        finishTransparent();
    }

    /**
     * 拍照后替换预览视图
     */
    private void showPreviewImage(final String path) {
        runOnUiThread(() -> {
            ll_preview.setVisibility(View.VISIBLE);
            rl_tag.removeAllViews();
            mChooseMarker = 0;
            ll_camera_flip.setVisibility(View.GONE);
            ll_take_photo.setVisibility(View.GONE);
            if (mCameraView != null) {
                mCameraView.setVisibility(View.GONE);
            }
            ImageLoader.getInstance(OnlineTakePhotoVerticalActivityV2.this).url(path)
                    .placeHolder(0).into(iv_preview);
            // Auto tags are posted to rl_tag's queue, so they run after this block; the tag name
            // gets index 0 and each click text the next index.
            if (mAutoAddTag) {
                if (CheckNull.checkNotNull(mTagName)) {
                    rl_tag.post(() -> addTab(mTagName));
                }
                if (CheckNull.checkNotNull(mAutoTagClickText)) {
                    for (int i = 0; i < mAutoTagClickText.size(); i++) {
                        final int finalI = i;
                        rl_tag.post(() -> addTab(mAutoTagClickText.get(finalI), false));
                    }
                }
            }
        });
    }

    /**
     * 添加异常点
     *
     * @param content 展示内容
     * @param isAuto  是否是自动添加
     */
    private void addTab(String content, boolean isAuto) {
        int index = mChooseMarker;
        rl_tag.addLab(rl_tag.getWidth() / 2,
                rl_tag.getHeight() / 2 + index * 200, content, index, "", isAuto);
        mChooseMarker++;
        onClickTrack("add_tag_click", "添加 - " + content);
    }

    /**
     * 添加异常点
     *
     * @param content 标签文本
     */
    private void addTab(String content) {
        // Places the tag at the centre of the tag layout with the current count as its index.
        int index = mChooseMarker;
        rl_tag.addLab(rl_tag.getWidth() / 2, rl_tag.getHeight() / 2, content, index,
                "");
        mChooseMarker++;
        onClickTrack("add_tag_click", "添加 - " + content);
    }

    /**
     * 显示塞尺拍照弹窗（最多展示3次）
     */
    private void showFeelerDialog(PhotographTypeExtendConfigModel.NeedShowDialogModel dialog) {
        if (dialog == null) return;
        int recordNum = PreferenceUtil.getInt(OnlineTakePhotoVerticalActivityV2.this, "showFeelerDialogNum", 0);
        if (recordNum >= 3) return;
        recordNum += 1;
        PreferenceUtil.setInt(OnlineTakePhotoVerticalActivityV2.this, "showFeelerDialogNum", recordNum);
        View customView = LayoutInflater.from(this).inflate(R.layout.business_check_dialog_feeler_photograph, null, false);
        ((THTextView) customView.findViewById(R.id.tv_title)).setText(dialog.getTitle());
        ((THTextView) customView.findViewById(R.id.tv_content)).setText(dialog.getContent());
        ImageView iv_image = customView.findViewById(R.id.iv_image);
        ImageLoaderUtils.INSTANCE.displayBanner(iv_image, dialog.getImgUrl());
        List<THDialogButtonModel> buttonList = new ArrayList<>();
        buttonList.add(new THDialogButtonModel(dialog.getClickText(), (dialog1, model) -> dialog1.dismiss()));
        THDialog thDialog = new THDialog();
        thDialog.setCustomView(customView).setButtonList(buttonList).show(OnlineTakePhotoVerticalActivityV2.this);
    }

    /**
     * 显示扫描蓄电池弹出框
     */
    private void showBatteryScanSecondaryDialog(PhotographTypeExtendConfigModel.NeedShowDialogModel dialog) {
        // Must be acknowledged by its button; outside taps and back presses do not close it.
        if (dialog == null) return;
        View customView = LayoutInflater.from(this).inflate(R.layout.business_check_dialog_battery_photograph, null, false);
        ((THTextView) customView.findViewById(R.id.tv_bcdbp_title)).setText(dialog.getTitle());
        ((THTextView) customView.findViewById(R.id.tv_bcdbp_content)).setText(dialog.getContent());
        ImageView iv_image = customView.findViewById(R.id.iv_bcdbp_image);
        ImageLoaderUtils.INSTANCE.displayBanner(iv_image, dialog.getImgUrl());
        List<THDialogButtonModel> buttonList = new ArrayList<>();
        buttonList.add(new THDialogButtonModel(dialog.getClickText(), (dialog2, model) -> dialog2.dismiss()));
        THDialog thDialog = new THDialog();
        thDialog.setCustomView(customView).setButtonList(buttonList).setCanceledOnTouchOutside(false).setCancelable(false).show(OnlineTakePhotoVerticalActivityV2.this);
    }

    /**
     * 录入信息弹出框
     */
    private void showBatteryInputDialog(PhotographTypeExtendConfigModel.NeedShowDialogModel dialog) {
        // With the show-once flag on, the per-option preference is cleared before showing, so
        // initView will not show it again for that option key.
        if (dialog == null) return;
        if (mBatteryShowTakePhotoDialogOnce) {
            PreferenceUtil.setBoolean(OnlineTakePhotoVerticalActivityV2.this, "needShowBatteryInputDialog-" + mOnlineTakePhotoModel.getBatteryOptionKey(), false);
        }
        View customView = LayoutInflater.from(this).inflate(R.layout.business_check_dialog_battery_input_photograph, null, false);
        ((THTextView) customView.findViewById(R.id.tv_bcdbip_content)).setText(dialog.getContent());
        ImageView iv_image = customView.findViewById(R.id.iv_bcdbip_image);
        ImageLoaderUtils.INSTANCE.displayBanner(iv_image, dialog.getImgUrl());
        List<THDialogButtonModel> buttonList = new ArrayList<>();
        buttonList.add(new THDialogButtonModel(dialog.getClickText(), (dialog1, model) -> {
            onClickTrack(mIsBatteryCarPlatePhotograph ? "battery_item_car_plate_dialog_click" : "battery_input_item_dialog_click", "去拍照");
            dialog1.dismiss();
        }));
        onClickTrack(mIsBatteryCarPlatePhotograph ? "battery_item_car_plate_example_image" : "battery_input_item_example_image", "示例图");
        THDialog thDialog = new THDialog();
        thDialog.setCustomView(customView).setButtonList(buttonList).setCanceledOnTouchOutside(false).setCancelable(false).show(OnlineTakePhotoVerticalActivityV2.this);
    }

    /**
     * 图片不合格弹出框
     */
    private void showExampleDialog(PhotographTypeExtendConfigModel.NeedShowDialogModel dialog) {
        // The tracking path is fixed to "/takePhoto/bootAbility" instead of using getTrackUrl and
        // the prefix.
        if (dialog == null) return;
        SensorBuryData.trackShowElement("example_img_show", "/takePhoto/bootAbility", "拍照页 - 示例图 - 显示", "showElement");
        View customView = LayoutInflater.from(this).inflate(R.layout.business_check_dialog_battery_input_photograph, null, false);
        ((THTextView) customView.findViewById(R.id.tv_bcdbip_content)).setText(dialog.getContent());
        ImageView iv_image = customView.findViewById(R.id.iv_bcdbip_image);
        ImageLoaderUtils.INSTANCE.displayBanner(iv_image, dialog.getImgUrl());
        List<THDialogButtonModel> buttonList = new ArrayList<>();
        buttonList.add(new THDialogButtonModel(dialog.getClickText(), (dialog1, model) -> {
            SensorBuryData.trackClickElement("save_photo_click", "/takePhoto/bootAbility", "拍照页 - 去拍摄", "clickElement");
            dialog1.dismiss();
        }));
        THDialog thDialog = new THDialog();
        thDialog.setCustomView(customView).setButtonList(buttonList).setCanceledOnTouchOutside(false).setCancelable(false).show(OnlineTakePhotoVerticalActivityV2.this);
    }

    /**
     * 获取蓄电池名称（目前只区分三种情况）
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

    @Override
    protected void onDestroy() {
        // Only the task stored last in mRunnable is removed from the pool here.
        ThreadPoolManager.getInstance().remove(mRunnable);
        if (mUploadDialog != null) {
            mUploadDialog.hideLoading();
            mUploadDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Folder for final tagged images from doSubmit; raw captures and origin copies go to "order".
     */
    private String getFolder() {
        return "arrive";
    }

    /**
     * 埋点页面路径
     */
    private String getTrackUrl() {
        return "/takePhoto";
    }

    /**
     * Opens the camera once permission is granted, unless it is already open.
     */
    @Override
    protected void permissionAllowed(int code, String[] permissions) {
        super.permissionAllowed(code, permissions);
        if (mCameraView != null && !mCameraView.isOpened()) {
            mCameraView.open();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 8002 with RESULT_OK is passed on, to the picker helper; other requests
        // get only the base handling.
        if (resultCode == Activity.RESULT_OK && requestCode == 8002) {
            if (mPhotoUtil != null) {
                mPhotoUtil.onActivityResult(requestCode, resultCode, data);
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Back behaves like the back button: RESULT_OK with batteryImagePassCheck false, without
        // the base back handling.
        finishActivity(false);
    }

    /**
     * Click events go to the fixed "/takePhoto" path with the flow-specific name prefix.
     */
    private void onClickTrack(String eventName, String ponitName) {
        SensorBuryData.trackClickElement(eventName, getTrackUrl(), getTrackPrefixName().concat(ponitName), "clickElement");
    }

    private void onShowTrack(String eventName, String pointName) {
        SensorBuryData.trackShowElement(eventName, getTrackUrl(), getTrackPrefixName().concat(pointName), "showElement");
    }

    /**
     * Battery input flows use a battery prefix built from getBatteryName; every other flow uses
     * the photo page prefix.
     */
    private String getTrackPrefixName() {
        return mBatteryInputTakePhoto ? "上检拍照-".concat(getBatteryName()).concat("-") : "拍照页 - ";
    }

    /**
     * Always returns RESULT_OK, so callers tell pass from fail by the batteryImagePassCheck extra,
     * not by the result code.
     */
    private void finishActivity(boolean isOk) {
        Intent intent = new Intent();
        intent.putExtra("batteryImagePassCheck", isOk);
        setResult(Activity.RESULT_OK, intent);
        finishTransparent();
    }

    /**
     * Tracking status comes from the model's abnormal flag and is "正常" when the model is null.
     */
    private String getErrorDialogTrackStatus() {
        return mOnlineTakePhotoModel != null && mOnlineTakePhotoModel.isAbnormal() ? "异常" : "正常";
    }
}
