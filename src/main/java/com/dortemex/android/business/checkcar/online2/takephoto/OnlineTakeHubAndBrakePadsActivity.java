/*
 * Runs a two-scene camera screen that captures one hub photo and one brake-pad photo and returns
 * both to the caller. Each shot goes from the CameraView listener to a background file write and a
 * preview. It then passes through an optional local black/white-screen check or native-model check
 * and an optional server AI check, followed by watermarking, compression and upload; the resulting
 * URL is stored on the active scene's model. The two scene models, the active-scene flag, the
 * local capture path and the uploaded URLs are shared fields that most steps read and reset. After
 * one scene uploads the page moves to the other, and submit returns results to a native or a
 * Flutter caller depending on how the page was opened.
 */
package com.dortemex.android.business.checkcar.online2.takephoto;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Preview;
import com.otaliastudios.cameraview.markers.SquareAutoFocusMarker;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundFrameLayout;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.toolkit.FunctionOpenQueryHelper;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.online2.helper.ImageRecognitionUtil;
import com.dortemex.android.business.checkcar.online2.helper.OnlineCheckErrorTrackingHelper;
import com.dortemex.android.business.checkcar.online2.model.OnlineAuxiliaryBoxConfig;
import com.dortemex.android.business.checkcar.online2.model.OnlineImageCheckParamModel;
import com.dortemex.android.business.checkcar.online2.model.OnlineImageRecognitionResultModel;
import com.dortemex.android.business.checkcar.online2.model.OnlineImageScreenInfoModel;
import com.dortemex.android.business.checkcar.online2.model.photoconfig.BlackWhiteScreenModel;
import com.dortemex.android.business.checkcar.online2.model.photoconfig.OnlinePhotographConfigModel;
import com.dortemex.android.business.checkcar.online2.model.photoconfig.PhotographAiAlgorithmConfig;
import com.dortemex.android.business.checkcar.online2.model.photoconfig.PhotographAuxiliaryBox;
import com.dortemex.android.business.checkcar.online2.model.photoconfig.PhotographSceneConfig;
import com.dortemex.android.business.checkcar.online2.model.photoconfig.PhotographTypeExtendConfigModel;
import com.dortemex.android.business.checkcar.online2.model.photoconfig.PhotographTypeModel;
import com.dortemex.android.business.checkcar.online2.takephoto.eventmodel.OnlineTakePhotoEvent;
import com.dortemex.android.business.checkcar.online2.takephoto.model.OnlineTakePhotoModel;
import com.dortemex.android.business.checkcar.service.IBusinessCheckCarService;
import com.dortemex.android.lib.imageloader.ImageLoader;
import com.dortemex.android.lib.imageloader.ImageLoaderUtils;
import com.dortemex.android.lib.picture.compress.PicCompressUtil;
import com.dortemex.android.lib.uikit.dialog.THDialogUtil;
import com.dortemex.android.lib.uikit.dialog.model.THDialogButtonModel;
import com.dortemex.android.lib.uikit.loading.THLoadingTextProgress;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.util.BitmapUtil;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.DensityUtils;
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
import com.dortemex.android.platform.dialog.THBaseLoadingDialog;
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

public class OnlineTakeHubAndBrakePadsActivity extends BasePhotoActivity {
    /**
     * Feature-switch key queried in initFunctionOpen; its answer sets isOpenNcnnImageCheck, which
     * decides whether doImageRecognition uses the native model instead of the local pixel check.
     */
    private final String OPEN_NCNN_FUNCTION_CODE = "image_check_ncnn_recognition_switch";
    //水印
    private boolean mNeedWaterMark = true;
    private CameraView mCameraView;
    /**
     * iv_preview shows the captured file or a scene's saved URL, and doSubmit passes this view to
     * CameraUtil.saveImage to write the file that gets watermarked and uploaded; iv_submit returns
     * the results.
     */
    private ImageView iv_preview, iv_submit;
    /**
     * Retake button in the operate layout; it clears the active scene's photo and reopens the
     * camera.
     */
    private ImageView bt_cancel;
    //原图
    private String mOriginPicPath;
    //上传后的图片地址
    private String mImageUrl;
    //原图上传的了图片地址
    private String mOriginImageUrl;
    /**
     * Set by doSubmit and cleared on every save or upload failure, on upload success and by
     * openCamera; while it is true doSubmit returns at once, so a second "continue" tap cannot
     * start a parallel save.
     */
    private boolean isSaving;
    /**
     * Holds only the most recently scheduled pool task; the tasks call remove with this field's
     * current value when they finish, and onDestroy can cancel only this latest one.
     */
    private Runnable mRunnable;
    /**
     * Container of the capture controls; it is hidden while a preview shows and restored by
     * openCamera.
     */
    private View cl_take_photo;
    /**
     * Count label drawn on the example thumbnail, e.g. the number 3 when three sample images
     * exist.
     */
    private TextView tag_image_num;
    private View ll_camera_flip;
    /**
     * Shutter and torch buttons; the shutter is also hidden whenever a scene shows a saved photo
     * or the operate layout is up.
     */
    private ImageButton bt_take_photo, bt_operate_flashlight;
    private View fl_example_image;
    private ImageView iv_example_image;
    private THTextView tv_operate_flash;
    private View ll_operate_flash;
    /**
     * Layout holding retake and submit; it is shown only when both scenes have URLs and hidden on
     * any delete, retake or camera reset.
     */
    private View ll_view_operate_layout;
    /**
     * 拍照辅助框
     */
    private View ll_online_take_photo_for_auxiliary_box;
    /**
     * Circular overlay used when the scene's auxiliary box type is hubCircle; the field above is
     * the rectangular one.
     */
    private View ll_online_take_photo_for_auxiliary_box_hub;
    /**
     * Tip text views for the rectangular and the circular overlay, filled from the box config's
     * tip text.
     */
    private THTextView tv_auxiliary_box_take_photo_hint_for_fire;
    private THTextView tv_auxiliary_box_hub_take_photo_hint_for_fire;

    /**
     * Tab containers for the two scenes; a tap switches the active scene only when it is not
     * already active.
     */
    private View ll_hub_layout,ll_brake_pads_layout;
    private THTextView tv_bub_title,tv_brake_pads_title;
    private THTextView tv_bub_delete,tv_brake_pads_delete;
    /**
     * Placeholder icons shown while a scene has no URL; updateHubOrBrakeImageShowView swaps them
     * with the thumbnails below.
     */
    private ImageView iv_bub_no_image_show_view,iv_brake_pads_no_image_show_view;
    private ImageView iv_bub_show_view, iv_brake_pads_show_view;
    /**
     * Rounded tab frames whose QMUIRoundButtonDrawable backgrounds updateChooseSceneView recolours
     * to mark the active scene.
     */
    private QMUIRoundFrameLayout fl_bub_show_view;
    private QMUIRoundFrameLayout fl_brake_pads_show_view;


    /**
     * Recognition config from the intent; it supplies blackWhiteScreenModel, the scene configs and
     * the extended type config, and is forwarded unchanged when the feeler page is started
     * natively.
     */
    private OnlinePhotographConfigModel onlinePhotographConfigModel;
    protected ProgressDialogHandler imgProgressHandler;
    /**
     * Created lazily by loading and set to null by dismissLoading, so each show after a dismiss
     * gets a new dialog.
     */
    private THBaseLoadingDialog loadingDialog;
    /**
     * 黑白屏质量识别配置
     */
    private BlackWhiteScreenModel blackWhiteScreenModel;
    /**
     * 本地质量识别几次
     */
    private int localBlackWhiteScreenNumber;
    /**
     * 本地 ai 识别几次
     */
    private int localAiRecognitionNumber;

    /**
     * 开启 ncnn 质量识别：默认关闭
     */
    private boolean isOpenNcnnImageCheck = false;

    /**
     * 变量-裁切图尺寸大小，默认224
     */
    private int targetSize = 224;

    /**
     * 判定为纯色的阈值，默认0.5
     */
    private double pureColorThresholdValue = 0.5D;

    /**
     * assets 文件夹中的模型参数文件
     */
    private String assetBestParamPath = "model7.ncnn.param";

    /**
     * assets 文件夹中的模型权重文件
     */
    private String assetBestBinPath = "model7.ncnn.bin";
    /**
     * Extended type config; only its feeler link text is read, in initView, to decide whether the
     * links to the feeler page appear.
     */
    private PhotographTypeExtendConfigModel photographTypeExtendConfigModel;
    /**
     * 照片配置
     */
    private PhotographSceneConfig photographSceneConfig;
    /**
     * hub 照片配置
     */
    private PhotographSceneConfig photographHubSceneConfig;

    /**
     * 刹车片照片配置
     */
    private PhotographSceneConfig photographBrakeSceneConfig;

    /**
     * 是否从 flutter 进入拍照页
     */
    private boolean mIsFromFlutter = false;
    /**
     * Page input model; getInitIntentData finishes the page when it is null, its image info list
     * seeds the two scene models, and finishWithIntentData writes the new lists back into it.
     */
    private OnlineTakePhotoModel mOnlineTakePhotoModel;


    /**
     * Flash choice toggled by onFlashClick; when true, onTakePhoto lights the torch and waits 500
     * ms before the snapshot, and onPictureTaken turns the flash off afterwards.
     */
    private boolean isFlashOn = false;
    /**
     * Answer of the car_check_origin_resource_switch feature query; together with mNeedOriginImage
     * it decides whether the raw capture is also uploaded and its URL kept in mOriginImageUrl.
     */
    private boolean mIsOpenOriginResource = false;

    /**
     * Check id from the intent; it is sent with the recognition tracking events and passed on to
     * the feeler page.
     */
    private String mCheckId;

    /**
     * Hub scene model, bound from the input entry whose scene type is hub or created on the first
     * hub upload; a non-empty URL on it marks the hub photo as done.
     */
    private OnlineImageScreenInfoModel hubImageSceneImage;
    /**
     * Brake-pad scene model, bound from the input entry whose scene type is brakePads or created
     * on the first brake upload; its URL marks that photo as done.
     */
    private OnlineImageScreenInfoModel brakeSceneImageSceneImage;
    /**
     * Active scene, true for hub; deletes, retake and uploads act on the scene this flag names,
     * and only getInitIntentData and updatePhotographSceneConfig change it.
     */
    private boolean mIsHubPhotoMode = true;
    /**
     * When true and both photos are present at submit, the updated model is also posted on
     * EventBus as JSON.
     */
    private boolean mNeedManualSendData = false;
    /**
     * Intent flag asking for the raw capture to be uploaded too; it has effect only while
     * mIsOpenOriginResource is also true.
     */
    private boolean mNeedOriginImage = false;
    /**
     * Measures page load between addObservable and removeObservable in onCreate and reports it as
     * page performance for "/customCamera/onlineCheck".
     */
    private LoadTimeObserverUtil mLoadTimeObserver;
    /**
     * Preference choice, default true, between deleting files on a worker thread or inline; with
     * the worker thread the path fields are set to null inside the delete callback instead of at
     * once.
     */
    private boolean mChildThreadDelete;

    /**
     * Progress dialog for the two-image upload; it is set to null after hiding so the next upload
     * builds a new one.
     */
    private THLoadingTextProgress mUploadDialog;
    /**
     * Record id from the intent, sent in the AI check request, tracking events and watermark call,
     * and forwarded to the example viewer and the feeler page.
     */
    private String recId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //监听加载时间
        mLoadTimeObserver = new LoadTimeObserverUtil();
        // The listener reports the measured load time; addObservable here and removeObservable at
        // the end of onCreate bracket the measurement.
        mLoadTimeObserver.setLoadEndListener(loadTime -> SensorBuryData.trackPagePerformanceMonitor("/customCamera/onlineCheck", loadTime));
        mLoadTimeObserver.addObservable();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_check_car_activity_online_take_bub_and_brake_photo);
        // Must run before initView, because the parsed models decide the feeler link, titles,
        // example image, start scene, overlay and tab highlighting that initView builds.
        getInitIntentData();
        initView();
        initFunctionOpen();
        // The answer arrives through a callback, so mIsOpenOriginResource stays false until then
        // and any upload started earlier treats the original as not needed.
        FunctionOpenQueryHelper
                .getInstance()
                .queryFunctionState("car_check_origin_resource_switch", isOpen -> mIsOpenOriginResource = isOpen);
        bindListener();
        onShowTrack("loaded_show","加载");
        //修改虚拟按键的颜色
        DeviceUtils.fitNavigationBarColor(this, R.color.dark_black);
        // Default true selects worker-thread deletes for every later cleanup step.
        mChildThreadDelete = PreferenceUtil.getBoolean(this, "openChildDeleteFile", true);
        mLoadTimeObserver.removeObservable();
    }

    /**
     * Until this callback fires isOpenNcnnImageCheck stays false, so early captures use the local
     * pixel check; doImageToBuffer also sets it back to false when the native check fails, so
     * later shots fall back.
     */
    private void initFunctionOpen() {
        //ncnn 离线识别：开关是否打开
        FunctionOpenQueryHelper
                .getInstance()
                .queryFunctionState(OPEN_NCNN_FUNCTION_CODE, isOpen -> {
                    isOpenNcnnImageCheck = isOpen;
                });
    }

    /**
     * 初始化View
     */
    private void initView() {
        TitleBarUtil.setTitleBarColor(this, findViewById(R.id.status_bar), R.color.th_color_transparent, false);
        mCameraView = findViewById(R.id.camera);
        // Binding the camera to the activity lifecycle lets CameraView open and close with the
        // page; permissionAllowed opens it again if it is still closed.
        mCameraView.setLifecycleOwner(this);
        //对焦
        mCameraView.setAutoFocusMarker(new SquareAutoFocusMarker());
        //监听拍照结果
        mCameraView.addCameraListener(new CameraListener() {
            @Override
            public void onCameraError(CameraException exception) {
                super.onCameraError(exception);
            }

            @Override
            public void onPictureTaken(PictureResult result) {
                // Captures made while recording video are dropped; otherwise an active flash
                // choice is switched off and the bytes go to savePicture, which does the slow file
                // write on the pool.
                super.onPictureTaken(result);
                if (mCameraView.isTakingVideo()) {
                    LogUtil.e("Captured while taking video.");
                    return;
                }
                if (null == result) {
                    LogUtil.e("PictureResult is null");
                }
                if (isFlashOn) {
                    mCameraView.setFlash(Flash.OFF);
                }
                savePicture(result.getData());
            }
        });

        //翻转摄像机镜头
        cl_take_photo = findViewById(R.id.cl_take_photo);
        ll_camera_flip = findViewById(R.id.ll_camera_flip);
        ll_operate_flash = findViewById(R.id.ll_operate_flash);
        tv_operate_flash = findViewById(R.id.tv_operate_flash);
        bt_operate_flashlight = findViewById(R.id.bt_operate_flashlight);

        ll_online_take_photo_for_auxiliary_box = findViewById(R.id.ll_online_take_photo_for_auxiliary_box);
        tv_auxiliary_box_take_photo_hint_for_fire = findViewById(R.id.tv_auxiliary_box_take_photo_hint_for_fire);
        THTextView tv_auxiliary_box_take_photo_click_text = findViewById(R.id.tv_auxiliary_box_take_photo_click_text);

        ll_online_take_photo_for_auxiliary_box_hub = findViewById(R.id.ll_online_take_photo_for_auxiliary_box_hub);
        tv_auxiliary_box_hub_take_photo_hint_for_fire = findViewById(R.id.tv_auxiliary_box_hub_take_photo_hint_for_fire);
        THTextView tv_auxiliary_box_take_photo_click_text_hub = findViewById(R.id.tv_auxiliary_box_hub_take_photo_click_text);
        // The feeler link is set on both overlay styles only when the extended config has link
        // text; tapping either link leaves for the feeler page and closes this one.
        if (CheckNull.checkNotNull(photographTypeExtendConfigModel) && CheckNull.checkNotNull(photographTypeExtendConfigModel.getToFeelerClickText())) {
            Spanned spanned;
            // The Html.fromHtml overload with a mode flag exists from API 24; older devices use
            // the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                spanned = Html.fromHtml(photographTypeExtendConfigModel.getToFeelerClickText(), Html.FROM_HTML_MODE_LEGACY);
            } else {
                spanned = Html.fromHtml(photographTypeExtendConfigModel.getToFeelerClickText());
            }
            tv_auxiliary_box_take_photo_click_text.setText(spanned);
            tv_auxiliary_box_take_photo_click_text.setVisibility(View.VISIBLE);
            tv_auxiliary_box_take_photo_click_text.setOnClickListener(v -> {
                goToFeelerTakePhoto();
                finish();
            });

            tv_auxiliary_box_take_photo_click_text_hub.setText(spanned);
            tv_auxiliary_box_take_photo_click_text_hub.setVisibility(View.VISIBLE);
            tv_auxiliary_box_take_photo_click_text_hub.setOnClickListener(v -> {
                goToFeelerTakePhoto();
                finish();
            });
        } else {
            tv_auxiliary_box_take_photo_click_text.setVisibility(View.GONE);
            tv_auxiliary_box_take_photo_click_text_hub.setVisibility(View.GONE);
        }

        // Uses the scene config chosen in getInitIntentData, so the overlay matches the starting
        // scene before any tab is tapped.
        updateAuxiliaryBoxView();

        View qmu_ll_title = findViewById(R.id.qmu_ll_title);
        TextView tv_title = findViewById(R.id.tv_title);
        TextView tv_sub_title = findViewById(R.id.tv_sub_title);


        fl_example_image = findViewById(R.id.fl_example_image);
        iv_example_image = findViewById(R.id.iv_example_image);

        tag_image_num = findViewById(R.id.tag_image_num);


        // The example viewer gets the active scene's sample images when present, otherwise the
        // page model's example list, with needEdit false and the same max photo count.
        fl_example_image.setOnClickListener(v -> {
            onClickTrack("example_img_click", "示例图 - 点击");
            OnlineTakePhotoModel model = new OnlineTakePhotoModel();
            model.setMaxPhotoCount(mOnlineTakePhotoModel.getMaxPhotoCount());
            if (photographSceneConfig != null && CheckNull.checkNotNull(photographSceneConfig.getSampleImages())) {
                model.setImageList(photographSceneConfig.getSampleImages());
            } else {
                model.setImageList(mOnlineTakePhotoModel.getExampleImageList());
            }
            Intent intent = new Intent(this, OnlineViewPhotoActivity.class);
            intent.putExtra("needEdit", false);
            intent.putExtra("takePhotoModel", model);
            intent.putExtra("recId", recId);
            startActivity(intent);
        });

        //操作
        iv_preview = findViewById(R.id.iv_preview);

        ll_view_operate_layout = findViewById(R.id.ll_view_operate_layout);
        bt_cancel = findViewById(R.id.bt_cancel);
        iv_submit = findViewById(R.id.iv_submit);


        //拍照按钮
        this.bt_take_photo = findViewById(R.id.bt_take_photo);
        // The title strip is hidden only when both title and subtitle are empty; one non-empty
        // text keeps it visible.
        if (mOnlineTakePhotoModel != null) {
            String title = mOnlineTakePhotoModel.getTitle();
            String subTitle = mOnlineTakePhotoModel.getSubTitle();
            mOnlineTakePhotoModel.getRequiredFocusTagHint();
            tv_title.setText(title);
            tv_sub_title.setText(subTitle);
            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(subTitle)) {
                qmu_ll_title.setVisibility(View.GONE);
            } else {
                qmu_ll_title.setVisibility(View.VISIBLE);
            }
            updateExampleImageView();

        }

        // Runs last because cameraOrPreviewSwitch and openCamera touch bt_take_photo, iv_preview
        // and the control views found above.
        initChooseSceneView();
    }

    /**
     * Scene sample images take priority over the page model's list; the first URL becomes the
     * thumbnail and the label shows the list size. With neither list the example frame is hidden,
     * and it is re-evaluated on every scene switch.
     */
    private void updateExampleImageView() {
        if (photographSceneConfig != null && CheckNull.checkNotNull(photographSceneConfig.getSampleImages())) {
            List<String> sampleImages = photographSceneConfig.getSampleImages();
            ImageLoaderUtils.INSTANCE.displayIcon(iv_example_image, sampleImages.get(0));
            tag_image_num.setText(getString(R.string.business_check_car_sample_graph_num, String.valueOf(sampleImages.size())));
            fl_example_image.setVisibility(View.VISIBLE);
            onShowTrack("example_img_show", "示例图 - 显示");
        } else {
            if (mOnlineTakePhotoModel != null && CheckNull.checkNotNull(mOnlineTakePhotoModel.getExampleImageList())) {
                List<String> exampleImageList = mOnlineTakePhotoModel.getExampleImageList();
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
     * Wires the two tabs and their delete buttons, then shows either the saved photo or the live
     * camera for the start scene, fills both thumbnails and highlights the active tab.
     */
    private void initChooseSceneView() {
        ll_hub_layout = findViewById(R.id.ll_hub_layout);
        tv_bub_title = findViewById(R.id.tv_bub_title);
        fl_bub_show_view = findViewById(R.id.fl_bub_show_view);
        iv_bub_no_image_show_view = findViewById(R.id.iv_bub_no_image_show_view);
        iv_bub_show_view = findViewById(R.id.iv_bub_show_view);
        tv_bub_delete = findViewById(R.id.tv_bub_delete);
        ll_hub_layout.setOnClickListener(v -> {
            // Compared by mode, so tapping the current tab does nothing and keeps its
            // preview, counters and box.
            if (!mIsHubPhotoMode) {
                updatePhotographSceneConfig(true, photographHubSceneConfig);
                cameraOrPreviewSwitch(hubImageSceneImage);
            }
        });
        // The camera is reopened only when the hub scene is active; deleting the hub photo while
        // on the brake scene just clears the URLs and thumbnail. The operate layout is hidden
        // either way, so submit is not offered until both photos exist again.
        tv_bub_delete.setOnClickListener(v -> {
            if (mIsHubPhotoMode) {
                openCamera();
            }
            if (hubImageSceneImage != null) {
                hubImageSceneImage.setUrl(null);
                hubImageSceneImage.setOriginUrl(null);
            }
            updateHubOrBrakeImageShowView(hubImageSceneImage, iv_bub_no_image_show_view, iv_bub_show_view, tv_bub_delete, R.drawable.business_checkcar_icon_hub_white);
            ll_view_operate_layout.setVisibility(View.GONE);
        });
        ll_brake_pads_layout = findViewById(R.id.ll_brake_pads_layout);
        tv_brake_pads_title = findViewById(R.id.tv_brake_pads_title);
        fl_brake_pads_show_view = findViewById(R.id.fl_brake_pads_show_view);
        iv_brake_pads_no_image_show_view = findViewById(R.id.iv_brake_pads_no_image_show_view);
        iv_brake_pads_show_view = findViewById(R.id.iv_brake_pads_show_view);
        tv_brake_pads_delete = findViewById(R.id.tv_brake_pads_delete);
        // Mirror of the hub tab: it acts only while hub is active, so tapping the brake tab while
        // already on it keeps its preview, counters and overlay.
        ll_brake_pads_layout.setOnClickListener(v -> {
            if (mIsHubPhotoMode) {
                updatePhotographSceneConfig(false, photographBrakeSceneConfig);
                cameraOrPreviewSwitch(brakeSceneImageSceneImage);
            }
        });
        // Same as the hub delete: the camera reopens only when the brake scene is active, and the
        // URLs, thumbnail and operate layout are cleared in any case.
        tv_brake_pads_delete.setOnClickListener(v -> {
            if (!mIsHubPhotoMode) {
                openCamera();
            }
            if (brakeSceneImageSceneImage != null) {
                brakeSceneImageSceneImage.setUrl(null);
                brakeSceneImageSceneImage.setOriginUrl(null);
            }
            updateHubOrBrakeImageShowView(brakeSceneImageSceneImage, iv_brake_pads_no_image_show_view, iv_brake_pads_show_view, tv_brake_pads_delete, R.drawable.business_checkcar_icon_brake_pads_white);
            ll_view_operate_layout.setVisibility(View.GONE);
        });
        // The start scene was chosen in getInitIntentData; a scene that already has a URL shows
        // that image instead of the live camera.
        if (mIsHubPhotoMode) {
            cameraOrPreviewSwitch(hubImageSceneImage);
        } else {
            cameraOrPreviewSwitch(brakeSceneImageSceneImage);
        }

        updateHubOrBrakeImageShowView(hubImageSceneImage, iv_bub_no_image_show_view, iv_bub_show_view, tv_bub_delete, R.drawable.business_checkcar_icon_hub_white);
        updateHubOrBrakeImageShowView(brakeSceneImageSceneImage, iv_brake_pads_no_image_show_view, iv_brake_pads_show_view, tv_brake_pads_delete, R.drawable.business_checkcar_icon_brake_pads_white);
        updateChooseSceneView();
    }

    /**
     * A scene with a URL shows the saved image and hides the shutter; a null model or empty URL
     * goes to openCamera, which also deletes any leftover local capture.
     */
    private void cameraOrPreviewSwitch(OnlineImageScreenInfoModel imageScreenInfoModel) {
        if (imageScreenInfoModel != null && CheckNull.checkNotNull(imageScreenInfoModel.getUrl())) {
            bt_take_photo.setVisibility(View.GONE);
            showPreviewImage(imageScreenInfoModel.getUrl());
        } else {
            openCamera();
        }
    }

    /**
     * Shows the scene's thumbnail and delete button when its URL is set, otherwise the placeholder
     * icon resId and no delete button; a null model counts as no photo.
     */
    private void updateHubOrBrakeImageShowView(OnlineImageScreenInfoModel imageScreenInfoModel, ImageView noImageShowView, ImageView imageShowView, THTextView delete, int resId) {
        if (imageScreenInfoModel != null && CheckNull.checkNotNull(imageScreenInfoModel.getUrl())) {
            ImageLoaderUtils.INSTANCE.displayIcon(imageShowView, imageScreenInfoModel.getUrl());
            delete.setVisibility(View.VISIBLE);
            noImageShowView.setVisibility(View.GONE);
            imageShowView.setVisibility(View.VISIBLE);
        } else {
            noImageShowView.setVisibility(View.VISIBLE);
            imageShowView.setVisibility(View.GONE);
            noImageShowView.setImageResource(resId);
            delete.setVisibility(View.GONE);
        }
    }

    /**
     * Switching scene swaps the config used by the overlay, example image and AI check, and resets
     * both retake counters so each scene gets its own allowance before "continue" is offered.
     */
    private void updatePhotographSceneConfig(boolean isHubScene, PhotographSceneConfig photographSceneConfig) {
        this.photographSceneConfig = photographSceneConfig;
        this.mIsHubPhotoMode = isHubScene;
        updateAuxiliaryBoxView();
        updateChooseSceneView();
        updateExampleImageView();
        localBlackWhiteScreenNumber = 0;
        localAiRecognitionNumber = 0;
    }

    /**
     * The active tab gets a blue title, dark fill and 2 dp blue stroke, the other a white title
     * and a 0 dp stroke; the casts require both frames to keep QMUIRoundButtonDrawable
     * backgrounds.
     */
    private void updateChooseSceneView() {
        QMUIRoundButtonDrawable hubBackground = (QMUIRoundButtonDrawable) fl_bub_show_view.getBackground();
        QMUIRoundButtonDrawable brakeBackground = (QMUIRoundButtonDrawable) fl_brake_pads_show_view.getBackground();
        if (mIsHubPhotoMode) {
            tv_bub_title.setTextColor(getResources().getColor(R.color.blue200));
            hubBackground.setBgData(ContextCompat.getColorStateList(this, R.color.business_check_car_color_0C173C));
            hubBackground.setStrokeData(DensityUtils.dip2px(2f), ContextCompat.getColorStateList(this, R.color.blue500));

            tv_brake_pads_title.setTextColor(getResources().getColor(R.color.white100));
            brakeBackground.setBgData(ContextCompat.getColorStateList(this, R.color.white80));
            brakeBackground.setStrokeData(DensityUtils.dip2px(0f), ContextCompat.getColorStateList(this, R.color.white80));
        } else {
            tv_bub_title.setTextColor(getResources().getColor(R.color.white100));
            hubBackground.setBgData(ContextCompat.getColorStateList(this, R.color.white80));
            hubBackground.setStrokeData(DensityUtils.dip2px(0f), ContextCompat.getColorStateList(this, R.color.white80));

            tv_brake_pads_title.setTextColor(getResources().getColor(R.color.blue200));
            brakeBackground.setBgData(ContextCompat.getColorStateList(this, R.color.business_check_car_color_0C173C));
            brakeBackground.setStrokeData(DensityUtils.dip2px(2f), ContextCompat.getColorStateList(this, R.color.blue500));
        }
    }

    /**
     * The box config must exist and be open; type hubCircle shows the circular overlay and
     * rectangle the rectangular one, while any other type or a closed box hides both. Each tip
     * text shows only when the box config has one.
     */
    private void updateAuxiliaryBoxView() {
        if (photographSceneConfig != null && photographSceneConfig.getAuxiliaryBoxConfig() != null && photographSceneConfig.getAuxiliaryBoxConfig().getOpen()) {
            PhotographAuxiliaryBox photographAuxiliaryBox = photographSceneConfig.getAuxiliaryBoxConfig();
            if (TextUtils.equals(photographAuxiliaryBox.getType(), "hubCircle")) {
                ll_online_take_photo_for_auxiliary_box.setVisibility(View.GONE);
                ll_online_take_photo_for_auxiliary_box_hub.setVisibility(View.VISIBLE);
                OnlineAuxiliaryBoxConfig auxiliaryBoxConfig = photographSceneConfig.getAuxiliaryBoxConfig().getConfig();
                if (CheckNull.checkNotNull(auxiliaryBoxConfig) && CheckNull.checkNotNull(auxiliaryBoxConfig.getTipText())) {
                    tv_auxiliary_box_hub_take_photo_hint_for_fire.setVisibility(View.VISIBLE);
                    tv_auxiliary_box_hub_take_photo_hint_for_fire.setText(auxiliaryBoxConfig.getTipText());
                } else {
                    tv_auxiliary_box_hub_take_photo_hint_for_fire.setVisibility(View.GONE);
                }
            } else if (TextUtils.equals(photographAuxiliaryBox.getType(), "rectangle")) {
                ll_online_take_photo_for_auxiliary_box_hub.setVisibility(View.GONE);
                ll_online_take_photo_for_auxiliary_box.setVisibility(View.VISIBLE);
                OnlineAuxiliaryBoxConfig auxiliaryBoxConfig = photographSceneConfig.getAuxiliaryBoxConfig().getConfig();
                if (CheckNull.checkNotNull(auxiliaryBoxConfig) && CheckNull.checkNotNull(auxiliaryBoxConfig.getTipText())) {
                    tv_auxiliary_box_take_photo_hint_for_fire.setVisibility(View.VISIBLE);
                    tv_auxiliary_box_take_photo_hint_for_fire.setText(auxiliaryBoxConfig.getTipText());
                } else {
                    tv_auxiliary_box_take_photo_hint_for_fire.setVisibility(View.GONE);
                }
            } else {
                ll_online_take_photo_for_auxiliary_box.setVisibility(View.GONE);
                ll_online_take_photo_for_auxiliary_box_hub.setVisibility(View.GONE);
            }

        } else {
            ll_online_take_photo_for_auxiliary_box.setVisibility(View.GONE);
            ll_online_take_photo_for_auxiliary_box_hub.setVisibility(View.GONE);
        }
    }


    /**
     * 更新闪光灯UI状态
     *
     * @param roundEnterFlutter
     * @param isOpen
     */
    private void updateFlashView(boolean roundEnterFlutter, boolean isOpen) {
        // With roundEnterFlutter true the label gets uikit_icon_shanguangdeng_kai and the torch
        // icon is set to off, otherwise the label gets uikit_icon_shanguangdeng_guan. The isOpen
        // branch then overrides: true sets the torch-on icon and the _guan label, false the
        // torch-off icon.
        if (roundEnterFlutter) {
            if (null != tv_operate_flash) {
                tv_operate_flash.setText(R.string.uikit_icon_shanguangdeng_kai);
            }
            if (null != bt_operate_flashlight) {
                bt_operate_flashlight.setImageResource(R.drawable.business_check_car_flashlight_off);
            }
        } else {
            if (null != tv_operate_flash) {
                tv_operate_flash.setText(R.string.uikit_icon_shanguangdeng_guan);
            }
        }

        if (isOpen) {
            if (null != bt_operate_flashlight) {
                bt_operate_flashlight.setImageResource(R.drawable.business_check_car_flashlight_on);
            }

            if (null != tv_operate_flash) {
                tv_operate_flash.setText(R.string.uikit_icon_shanguangdeng_guan);
            }
        } else {
            if (null != bt_operate_flashlight) {
                bt_operate_flashlight.setImageResource(R.drawable.business_check_car_flashlight_off);
            }
        }
    }


    /**
     * 点击手电筒
     *
     * @param v
     */
    public void onFlashTouch(View v) {
        // Only the back camera toggles between TORCH and OFF; the front camera shows a toast and
        // nothing changes.
        if (mCameraView != null) {
            //前置摄像头，不支持手电筒
            if (mCameraView.getFacing() == Facing.FRONT) {
                LogUtil.e("前置摄像头，不支持闪光灯设置");
                ToastUtil.getInstance().showShort(this, "前置摄像头，不支持手电筒设置");
                return;
            } else {
                //后置摄像头
                boolean tochIsOpen = mCameraView.getFlash() == Flash.TORCH; //true = open 点亮  false = off 熄灭
                //设置手电筒
                mCameraView.setFlash(tochIsOpen ? Flash.OFF : Flash.TORCH);


                // Lighting the torch clears the flash choice, so onTakePhoto does not also drive
                // the torch for the shot.
                if (!tochIsOpen) {
                    //打开手电筒时，不使用闪光灯
                    isFlashOn = false;
                }

                updateFlashView(false, !tochIsOpen);
            }

        }
    }

    /**
     * 翻转摄像机镜头
     *
     * @param view
     */
    public void onChangeFace(View view) {
        // The flash is forced off before the flip because front-camera flash settings are refused
        // elsewhere, and the icons are reset to the off state.
        if (mCameraView != null) {
            //翻转镜头
            //置灭闪光灯
            mCameraView.setFlash(Flash.OFF);
            mCameraView.setFacing(mCameraView.getFacing() == Facing.BACK
                    ? Facing.FRONT
                    : Facing.BACK);

            updateFlashView(false, false);
        }

    }

    /**
     * 点击闪光灯
     *
     * @param v
     */
    public void onFlashClick(View v) {
        // The torch is switched off now; isFlashOn only records the choice and onTakePhoto lights
        // the torch just for the shot.
        if (mCameraView != null) {
            //前置摄像头，不支持闪光灯
            if (mCameraView.getFacing() == Facing.FRONT) {
                LogUtil.e("前置摄像头，不支持闪光灯设置");
                ToastUtil.getInstance().showShort(this, "前置摄像头，不支持闪光灯设置");
                return;
            }
            //关闭手电筒，拍照时再按需打开
            mCameraView.setFlash(Flash.OFF);


            // updateFlashView receives the value from before the toggle, e.g. going from off to on
            // passes true and shows the _kai label with the torch icon off.
            updateFlashView(!isFlashOn, false);

            isFlashOn = !isFlashOn;
        }
    }

    //-----保存文件----

    /**
     * 保存照片
     *
     * @param data
     */
    private void savePicture(final byte[] data) {
        // Null data ends the shot with only a log, leaving the camera visible. The file write runs
        // on the pool, and the previous capture is deleted first so only one raw file is kept.
        if (null == data) {
            LogUtil.i("picture data is null");
            return;
        }
        try {
            mRunnable = () -> {
                try {
                    if (!TextUtils.isEmpty(mOriginPicPath)) {
                        FileUtils.deleteFile(mOriginPicPath);
                    }
                    // The file name is the current millisecond with .jpg, placed by
                    // FileUtils.generatePath under the order folder.
                    mOriginPicPath = FileUtils.generatePath(this, "order", String.valueOf(System.currentTimeMillis()), ".jpg");
                    LogUtil.e(String.format("path = %s", mOriginPicPath));
                    BitmapUtil.createFileWithByte(data, mOriginPicPath);
                    // If the page closed during the write, the preview and checks are skipped.
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    // showPreviewImage and autoSaveImage both post to the UI thread, so this pool
                    // task may call them directly.
                    showPreviewImage(mOriginPicPath);
                    autoSaveImage();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Failures are reported to the usability tracker only when that service is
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
    }


    /**
     * Flutter callers send the models as JSON strings parsed with fastjson, native callers as
     * Serializable extras; needManualSendData and needOriginImage default to false.
     */
    private void getInitIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            final String fromSource = intent.getStringExtra("fromSource");
            mNeedManualSendData = intent.getBooleanExtra("needManualSendData", false);
            mNeedOriginImage = intent.getBooleanExtra("needOriginImage", false);
            if ("flutter".equals(fromSource)) {
                mIsFromFlutter = true;
                mOnlineTakePhotoModel = JSON.parseObject(intent.getStringExtra("takePhotoModel"), OnlineTakePhotoModel.class);
                String configJson = intent.getStringExtra("recognitionConfig");
                if (CheckNull.checkNotNull(configJson)) {
                    onlinePhotographConfigModel = JSON.parseObject(configJson, OnlinePhotographConfigModel.class);
                }
            } else {
                if (null != intent.getSerializableExtra("takePhotoModel")) {
                    mOnlineTakePhotoModel = (OnlineTakePhotoModel) intent.getSerializableExtra("takePhotoModel");
                }
                if (null != intent.getSerializableExtra("recognitionConfig")) {
                    onlinePhotographConfigModel = (OnlinePhotographConfigModel) intent.getSerializableExtra("recognitionConfig");
                }
            }

            // Each input image is bound by its scene type; with duplicates the last entry wins,
            // and entries of other types are ignored.
            if (mOnlineTakePhotoModel != null && CheckNull.checkNotNull(mOnlineTakePhotoModel.getImageInfoList())) {
                List<OnlineImageScreenInfoModel> imageInfoList = mOnlineTakePhotoModel.getImageInfoList();
                for (OnlineImageScreenInfoModel item : imageInfoList) {
                    String imageSceneType = item.getImageSceneType();
                    if (TextUtils.equals("hub", imageSceneType)) {
                        hubImageSceneImage = item;
                    } else if (TextUtils.equals("brakePads", imageSceneType)) {
                        brakeSceneImageSceneImage = item;
                    }
                }
            }
            if (onlinePhotographConfigModel != null) {
                //初始化拍照配置
                blackWhiteScreenModel = onlinePhotographConfigModel.getBlackWhiteScreen();
                PhotographTypeModel photographTypeModel = onlinePhotographConfigModel.getPhotographType();
                if (photographTypeModel != null) {
                    String typeCode = photographTypeModel.getTypeCode();
                    photographTypeExtendConfigModel = photographTypeModel.getConfig();
                    List<PhotographSceneConfig> photographSceneConfigs = photographTypeModel.getSceneConfigs();
                    if (CheckNull.checkNotNull(photographSceneConfigs)) {
                        // Only type code brakeType splits the configs by code into hub and
                        // brakePads, with the last match winning; any other type uses the first
                        // scene config as the active one and leaves both per-scene configs null.
                        if (TextUtils.equals(typeCode, "brakeType")) {
                            for (PhotographSceneConfig item : photographSceneConfigs) {
                                if (TextUtils.equals("hub", item.getCode())) {
                                    photographHubSceneConfig = item;
                                } else if (TextUtils.equals("brakePads", item.getCode())) {
                                    photographBrakeSceneConfig = item;
                                }
                            }
                        } else {
                            photographSceneConfig = photographSceneConfigs.get(0);
                        }
                    }
                }
            }
            // The page starts on the brake scene only when the hub has a URL and the brake pads do
            // not; both done or both empty start on hub. The per-scene config fills
            // photographSceneConfig only when the branch above left it null.
            if (hubImageSceneImage != null && CheckNull.checkNotNull(hubImageSceneImage.getUrl())
                    && (brakeSceneImageSceneImage == null || CheckNull.checkNull(brakeSceneImageSceneImage.getUrl()))) {
                // 轮毂已拍，刹车片未拍：进入刹车片拍摄
                mIsHubPhotoMode = false;
                if (photographSceneConfig == null) {
                    photographSceneConfig = photographBrakeSceneConfig;
                }
            } else {
                mIsHubPhotoMode = true;
                if (photographSceneConfig == null) {
                    photographSceneConfig = photographHubSceneConfig;
                }
            }


            // Native-model tuning: a configured target size and pure-colour threshold replace the
            // defaults 224 and 0.5; when any level of the config is missing the defaults stay.
            if (CheckNull.checkNotNull(blackWhiteScreenModel) && CheckNull.checkNotNull(blackWhiteScreenModel.getConfig()) && CheckNull.checkNotNull(blackWhiteScreenModel.getConfig().getImageCheckParam())) {
                //初始化 C++质量识别配置，目标图片大小
                if (CheckNull.checkNotNull(blackWhiteScreenModel.getConfig().getImageCheckParam().getImageTargetSize())) {
                    targetSize = blackWhiteScreenModel.getConfig().getImageCheckParam().getImageTargetSize();
                }
                if (CheckNull.checkNotNull(blackWhiteScreenModel.getConfig().getImageCheckParam().getPureColorThresholdValue())) {
                    pureColorThresholdValue = blackWhiteScreenModel.getConfig().getImageCheckParam().getPureColorThresholdValue();
                }
            }


            mCheckId = intent.getStringExtra("checkId");
            recId = intent.getStringExtra("recId");
        }

        // A missing page model closes the page at once.
        if (null == mOnlineTakePhotoModel) {
            finishTransparent();
        } else {
            mOnlineTakePhotoModel.getImageList();
            mOnlineTakePhotoModel.getMaxPhotoCount();
            mOnlineTakePhotoModel.getTagName();
            mOnlineTakePhotoModel.isRequiredTag();
            mOnlineTakePhotoModel.isAutoAddTag();
        }
    }

    private void bindListener() {
        findViewById(R.id.back).setOnClickListener(v -> {
            finish();
        });
        //翻转摄像头
        ll_camera_flip.setOnClickListener(v -> {
            onClickTrack("flip_camera_click", "翻转");
            onChangeFace(v);
        });
        //手电筒
        bt_operate_flashlight.setOnClickListener(v -> {
            onClickTrack("flashlight_click", "手电筒");
            onFlashTouch(v);
        });

        //闪光灯打开\关闭
        ll_operate_flash.setOnClickListener(v -> {
            onClickTrack("flash_click", "闪光灯");
            onFlashClick(v);
        });
        // Retake clears the active scene's URLs, thumbnail and the cached original URL, then
        // backToTakePhoto runs openCamera, which deletes the local capture.
        bt_cancel.setOnClickListener(v -> {
            if (mIsHubPhotoMode) {
                if (hubImageSceneImage != null) {
                    hubImageSceneImage.setUrl(null);
                    hubImageSceneImage.setOriginUrl(null);
                }
                updateHubOrBrakeImageShowView(hubImageSceneImage, iv_bub_no_image_show_view, iv_bub_show_view, tv_bub_delete, R.drawable.business_checkcar_icon_hub_white);
            } else {
                if (brakeSceneImageSceneImage != null) {
                    brakeSceneImageSceneImage.setUrl(null);
                    brakeSceneImageSceneImage.setOriginUrl(null);
                }
                updateHubOrBrakeImageShowView(brakeSceneImageSceneImage, iv_brake_pads_no_image_show_view, iv_brake_pads_show_view, tv_brake_pads_delete, R.drawable.business_checkcar_icon_brake_pads_white);
            }
            mOriginImageUrl = null;
            ll_view_operate_layout.setVisibility(View.GONE);
            backToTakePhoto();
        });
        //确定提交
        iv_submit.setOnClickListener(v -> {
            // The 2000 ms guard ignores a second submit tap within two seconds, so results are
            // returned once.
            if (FastDoubleClickUtils.isFastDoubleClick(R.id.iv_submit, 2000L)) {
                return;
            }
            finishWithIntentData();

        });
        //拍照按钮
        bt_take_photo.setOnClickListener(v -> {
            // The click is tracked before the double-click guard, so rejected taps are still
            // counted.
            onClickTrack("take_photo_click", "拍照");
            if (FastDoubleClickUtils.isFastDoubleClick(R.id.bt_take_photo)) {
                return;
            }
            onTakePhoto(v);
        });
    }


    private void backToTakePhoto() {
        openCamera();
    }


    /**
     * 自动保存当前图片
     */
    private void autoSaveImage() {
        // Recognition shows dialogs and starts uploads, so it runs on the UI thread; an empty path
        // means the write failed, and the shot is reset with a toast.
        runOnUiThread(() -> {
            if (!TextUtils.isEmpty(mOriginPicPath)) {
                doImageRecognition(mOriginPicPath);
            } else {
                //保存失败，提醒用户重拍
                showToast("保存图片失败");
                isSaving = false;
                openCamera();
            }
        });


    }


    /**
     * A capture already in progress is ignored, and capture only happens with the GL_SURFACE
     * preview, via takePictureSnapshot; other preview modes do nothing. With flash chosen the
     * torch is lit and the snapshot waits 500 ms, otherwise the delay is 0.
     */
    public void onTakePhoto(View v) {
        if (null != mCameraView) {
            //正在拍照时，不允许点击拍照按钮
            if (mCameraView.isTakingPicture()) {
                return;
            }

            int waitTime = 0;
            //仅在 GL_SURFACE 预览下拍照
            if (mCameraView.getPreview() == Preview.GL_SURFACE) {
                if (isFlashOn) {
                    mCameraView.setFlash(Flash.TORCH);
                    waitTime = 500;
                }

                GlobalHandler.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mCameraView.takePictureSnapshot();
                    }
                }, waitTime);

            }

        }
    }


    /**
     * 新的拍照
     */
    private void openCamera() {
        // Restores the live-capture controls and hides the preview. It deletes the local capture
        // and clears mOriginImageUrl so the next shot uploads its own original, and releases
        // isSaving. With worker deletes, mOriginPicPath becomes null only when the delete
        // finishes.
        iv_preview.setVisibility(View.GONE);
        ll_view_operate_layout.setVisibility(View.GONE);
        ll_camera_flip.setVisibility(View.VISIBLE);
        ll_operate_flash.setVisibility(View.VISIBLE);
        cl_take_photo.setVisibility(View.VISIBLE);
        bt_take_photo.setVisibility(View.VISIBLE);
        mCameraView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(mOriginPicPath)) {
            //用户进入拍照页面之后，点击重拍，子线程进行删除图片
            if (mChildThreadDelete) {
                FileUtils.deleteFileInWorkerThread(mOriginPicPath, s -> mOriginPicPath = null);
            } else {
                FileUtils.deleteFile(mOriginPicPath);
                mOriginPicPath = null;
            }
        }
        mOriginImageUrl = null;
        isSaving = false;
        onClickTrack("back_to_photo_click", "返回拍照");
    }

    /**
     * Entry point of the final save; isSaving keeps it single while a save, watermark or upload is
     * under way.
     */
    private void doSubmit() {
        if (isSaving) {
            return;
        }
        onClickTrack("save_photo_click", "保存图片");
        isSaving = true;
        // The target file goes in the arrive folder from getFolder; an empty path aborts with a
        // toast and a camera reset.
        final String path = FileUtils.generatePath(this, getFolder(), ".jpg");
        if (TextUtils.isEmpty(path)) {
            //保存失败，提醒用户重拍
            showToast("保存图片失败");
            isSaving = false;
            openCamera();
        } else {
            // After a 200 ms delay the preview is written to path; the isOpenThreadSaveImage
            // preference, default true, picks the callback version of CameraUtil.saveImage,
            // otherwise oldSaveImage runs the same steps with a boolean result.
            GlobalHandler.getHandler().postDelayed(() -> {
                if (PreferenceUtil.getBoolean(this, "isOpenThreadSaveImage", true)) {
                    CameraUtil.saveImage(this, path, iv_preview, new ISaveImageCallback() {
                        @Override
                        public void saveImageResult(boolean saveResult) {
                            if (saveResult) { //保存成功
                                // Watermarking and compression run on the pool, leaving the UI
                                // thread free.
                                mRunnable = () -> {
                                    if (mNeedWaterMark) {
                                        File file = new File(path);
                                        // The watermark id is the file name without .jpg, e.g.
                                        // a.jpg gives a.
                                        String appId = file.getName().replace(".jpg", "");
                                        PhotoUtil.getWateredPicUrl(
                                                OnlineTakeHubAndBrakePadsActivity.this,
                                                path,
                                                appId,
                                                PhotoUtil.getDefaultWaterMsg(),
                                                wateredPath -> {
                                                    // Once the watermarked copy exists the unmarked file
                                                    // is deleted, and the marked path goes on to
                                                    // compression and upload.
                                                    if (!TextUtils.isEmpty(path)) {
                                                        if (mChildThreadDelete) { //开启子线程进行删除文件
                                                            FileUtils.deleteFileInWorkerThread(path, null);
                                                        } else {
                                                            FileUtils.deleteFile(path);
                                                        }
                                                    }
                                                    saveImageWithTags(wateredPath);
                                                }, true,
                                                recId
                                        );
                                    } else {
                                        saveImageWithTags(path);
                                    }
                                    ThreadPoolManager.getInstance().remove(mRunnable);
                                };
                                ThreadPoolManager.getInstance().execute(mRunnable);
                            } else { //保存失败
                                showToast("保存图片失败");
                                isSaving = false;
                                //进入相机
                                openCamera();
                            }
                        }
                    });
                } else {
                    oldSaveImage(path);
                }
            }, 200L);
        }
    }


    /**
     * Same steps as the callback branch of doSubmit, run directly on the UI thread: a false save
     * result resets the shot, otherwise the file is optionally watermarked and passed to
     * saveImageWithTags.
     */
    private void oldSaveImage(final String path) {
        if (CameraUtil.saveImage(this, path, iv_preview)) {
            if (mNeedWaterMark) {
                File file = new File(path);
                String appId = file.getName().replace(".jpg", "");
                PhotoUtil.getWateredPicUrl(this, path, appId, PhotoUtil.getDefaultWaterMsg(), wateredPath -> {
                    if (!TextUtils.isEmpty(path)) {
                        if (mChildThreadDelete) { //开启子线程进行删除文件
                            FileUtils.deleteFileInWorkerThread(path, null);
                        } else {
                            FileUtils.deleteFile(path);
                        }
                    }
                    saveImageWithTags(wateredPath);
                }, true, recId);
            } else {
                saveImageWithTags(path);
            }
        } else {
            //保存失败，提醒用户重拍
            showToast("保存图片失败");
            isSaving = false;
            //进入相机
            openCamera();
        }
    }

    /**
     * 加载中loading_ation
     */
    public void loading(boolean show) {
        // The show argument sets whether the dialog can be cancelled, not whether it appears; a
        // dialog already showing is left alone, and nothing shows once the page is finishing.
        if (null == loadingDialog) {
            loadingDialog = new THBaseLoadingDialog(this);
        }

        if (!isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.setCancelable(show);
            loadingDialog.show();
        }
    }


    /**
     * 关闭loading_ation
     */
    public void dismissLoading() {
        // Setting the dialog to null after dismiss makes the next loading call build a new one;
        // while the page is finishing nothing happens.
        if (!isFinishing()) {
            if (null != loadingDialog && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }


    /**
     * 调用质量识别，判断良品或不良品
     *
     * @param picPath 图片地址
     */
    private void doImageRecognition(String picPath) {
        // An open black/white check takes over, native or local depending on isOpenNcnnImageCheck,
        // and the AI step then runs only through imageDetection after it passes. Otherwise an open
        // AI config uploads the raw file or reuses mOriginImageUrl, and with no checks the photo
        // goes straight to doSubmit.
        long beginTime = System.currentTimeMillis();

        if (this.blackWhiteScreenModel != null) {
            LogUtil.e("开始识别，已耗时：" + (System.currentTimeMillis() - beginTime));
            //黑白屏质量识别
            boolean openBlackWhiteScreen = this.blackWhiteScreenModel.getOpen();
            if (openBlackWhiteScreen) {
                //先判断是不是用C++的模型识别
                if (isOpenNcnnImageCheck) {
                    doImageToBuffer(picPath); //利用C++的模型
                } else {
                    doSubmitBlackWhiteScreenCheck(picPath);
                }
                return;
            }
        }
        if (this.photographSceneConfig != null && this.photographSceneConfig.getAlgorithmConfig() != null) {
            PhotographAiAlgorithmConfig aiAlgorithmConfig = photographSceneConfig.getAlgorithmConfig();
            //AI 识别
            if (aiAlgorithmConfig != null && aiAlgorithmConfig.getOpen()) {
                //原图已上传则直接识别
                if (CheckNull.checkNotNull(mOriginImageUrl)) {
                    imageAiCheck(mOriginImageUrl);
                } else {
                    upLoadImage(mOriginPicPath);
                }
            } else {
                doSubmit();
            }
        } else {
            doSubmit();
        }
    }


    private void doImageToBuffer(final String picPath) {
        // Runs on the pool; loading is posted to the UI thread first because dialogs cannot be
        // shown from a worker thread.
        mRunnable = () -> {
            LogUtil.i("doImageToBuffer", "调用 doImageToBuffer 开始执行");
            runOnUiThread(() -> {
                loading(false); //开启UI上的Loading
            });

            try {
                LogUtil.i("doImageToBuffer", "调用 doImageToBuffer，将图片生成 byte[] pBGRBuffer");
                long tempTime = System.currentTimeMillis();

                // 图片大小压缩率，默认0.25
                double imageResizeRate = 0.25D;
                // The resize rate defaults to 0.25 and is replaced by the configured rate when the
                // config chain is present.
                if (CheckNull.checkNotNull(blackWhiteScreenModel) && CheckNull.checkNotNull(blackWhiteScreenModel.getConfig()) && CheckNull.checkNotNull(blackWhiteScreenModel.getConfig().getImageCheckParam())) {
                    imageResizeRate = blackWhiteScreenModel.getConfig().getImageCheckParam().getImageResizeRate();
                }
                Bitmap bitmap;
                if (CheckNull.checkNotNull(imageResizeRate)) {
                    bitmap = changeBitmapSize(BitmapUtil.fileToBitmap(picPath), (float) imageResizeRate);
                } else {
                    bitmap = BitmapUtil.fileToBitmap(picPath);
                }

                // An undecodable file closes the loading dialog and reopens the camera with no
                // message.
                if (CheckNull.checkNull(bitmap)) {
                    runOnUiThread(() -> {
                        dismissLoading();
                        openCamera();
                    });
                    return;
                }

                int imageWidth = bitmap.getWidth();
                int imageHeight = bitmap.getHeight();

                // Packs the pixels row by row as blue, green, red bytes; e.g. a 4000×3000 capture
                // scaled by 0.25 becomes 1000×750, giving 750,000 pixels and a 2,250,000-byte
                // buffer.
                byte[] pBGRBuffer = new byte[imageWidth * imageHeight * 3];
                int iindex = 0;
                for (int h = 0; h < imageHeight; h++) {
                    for (int w = 0; w < imageWidth; w++) {
                        int pixel = bitmap.getPixel(w, h);
                        pBGRBuffer[iindex++] = (byte) Color.blue(pixel);
                        pBGRBuffer[iindex++] = (byte) Color.green(pixel);
                        pBGRBuffer[iindex++] = (byte) Color.red(pixel);
                    }
                }
                //耗时:日志记录
                long finishBGRBufferTime = System.currentTimeMillis() - tempTime;

                // The native model runs through IBusinessCheckCarService with the asset param and
                // bin names and targetSize; if the service is not registered the result stays
                // null.
                IBusinessCheckCarService iBusinessCheckCarService = THServiceManager.get(IBusinessCheckCarService.class);

                //通过byte[] pBGRBuffer 图片生成识别结果
                String[] jniRecognitionResult = null;
                if (CheckNull.checkNotNull(iBusinessCheckCarService)) {
                    jniRecognitionResult = iBusinessCheckCarService.doImageQualityJniRecognition(pBGRBuffer, imageWidth,
                            imageHeight, assetBestParamPath, assetBestBinPath, targetSize, getAssets());
                }

                //开始提交数据
                if (CheckNull.checkNotNull(jniRecognitionResult) && jniRecognitionResult.length > 1) {
                    LogUtil.e("doImageToBuffer", "图片地址：" + picPath + "\n结果: " + jniRecognitionResult[0] + "\n" + "（返回大于" + pureColorThresholdValue + "，代表不是纯色图；返回小于" + pureColorThresholdValue + "，代表是纯色图）\n 图片读取转化耗时：" + finishBGRBufferTime + " ms \n 推理模型调用耗时：" + jniRecognitionResult[1] + " ms");
                    //提交
                    doSubmitJniRecognitionTrack(picPath, jniRecognitionResult, pureColorThresholdValue, finishBGRBufferTime);
                } else {
                    isOpenNcnnImageCheck = false;
                    runOnUiThread(() -> {
                        dismissLoading();
                        openCamera();
                    });
                }

            } catch (Exception e) {
                e.printStackTrace();
                //通用模型识别，不进入
                isOpenNcnnImageCheck = false;
                runOnUiThread(() -> {
                    dismissLoading(); //关闭UI上的Loading
                    openCamera();
                });
            } finally {
                ThreadPoolManager.getInstance().remove(mRunnable);
            }
        };
        ThreadPoolManager.getInstance().execute(mRunnable);

    }


    /**
     * 通用模型识别：上报数据
     *
     * @param picPath                   图片地址
     * @param jniRecognitionResult      通用模型识别结果：[0]=识别结果；[1]=推理耗时
     * @param pureColorThresholdValue   阈值
     * @param finishBGRBufferTime       耗时:图片读取转化耗时
     */
    private void doSubmitJniRecognitionTrack(String picPath, String[] jniRecognitionResult, double pureColorThresholdValue, long finishBGRBufferTime) {
        // Posted to the UI thread; the raw capture is uploaded before the verdict so the tracking
        // event can carry its URL, and the same verdict follows whether the upload succeeds or
        // fails.
        runOnUiThread(() -> {
            long beginTime = System.currentTimeMillis();
            loading(false); //开启UI上的Loading

            TuHuUpload.startNotRefreshToken(picPath, new TuHuUpload.TuHuUploadListener() {
                @Override
                public void Progress(long total, long current) {

                }

                @Override
                public void success(UploadResultResponse result) {
                    //耗时:图片上传耗时
                    long finishPicTime = System.currentTimeMillis() - beginTime;
                    dismissLoading();

                    String url = result.getDefaultHost() + result.getPath();
                    // When originals are wanted this upload also serves as the original, so later
                    // steps skip uploading the raw file again.
                    if (mNeedOriginImage && mIsOpenOriginResource) {
                        mOriginImageUrl = url;
                        LogUtil.e("上传原图URL: " + mOriginImageUrl + ", 已标记为已上传");
                    }
                    try {
                        JSONObject sensorData = new JSONObject();
                        sensorData.put("name", "上检拍照-事中识别-黑白屏-通用模型识别");
                        sensorData.put("recognitionResultNew", String.format("out[0]: %s", jniRecognitionResult[0])); //原始数据
                        sensorData.put("pureColorThresholdValue", pureColorThresholdValue); //阈值
                        sensorData.put("imageTargetSize", targetSize); //变量-裁切图大小
                        sensorData.put("imageToBGRBufferTime", String.format("图片读取时间：%s ms", finishBGRBufferTime)); // 图片读取转化耗时
                        sensorData.put("checkTime", String.format("C++算法调用时间：%s ms", jniRecognitionResult[1])); // C++算法调用时间

                        // The tracked checkResult is score above threshold, i.e. not a pure-colour
                        // image.
                        boolean checkResult = Double.parseDouble(jniRecognitionResult[0]) > pureColorThresholdValue;
                        sensorData.put("checkResult", checkResult);
                        sensorData.put("picUrl", url);
                        sensorData.put("recId", recId);
                        sensorData.put("checkId", mCheckId);
                        sensorData.put("upLoadImageTimeStr", String.format("%s ms", finishPicTime));
                        LogUtil.e("通用C++算法识别结果上报" + sensorData);
                        SensorBuryData.track("commonRecognitionEvent", sensorData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    //进行判断，展示图片或者重拍
                    //结果小于阈值为true（纯色图），否则为false
                    boolean checkResult = Double.parseDouble(jniRecognitionResult[0]) < pureColorThresholdValue;
                    // Example with threshold 0.5: score 0.3 masks and asks for a retake, 0.8
                    // passes, and exactly 0.5 is tracked as false yet is not masked.
                    imageDetection(checkResult);
                }

                @Override
                public void failed(String error) {
                    dismissLoading(); //关闭UI上的Loading
                    // The upload error is shown, but the recognition verdict below still decides
                    // the next step.
                    showToast(error);

                    try {
                        JSONObject sensorData = new JSONObject();
                        sensorData.put("name", "上检拍照-事中识别-黑白屏-通用模型识别");
                        sensorData.put("recognitionResultNew", String.format("out[0]: %s", jniRecognitionResult[0])); //原始数据
                        sensorData.put("pureColorThresholdValue", pureColorThresholdValue); //阈值
                        sensorData.put("imageTargetSize", targetSize); //变量-裁切图大小
                        sensorData.put("imageToBGRBufferTime", String.format(" 图片读取时间：%s ms", finishBGRBufferTime)); // 图片读取转化耗时
                        sensorData.put("checkTime", String.format(" C++算法调用时间：%s ms", jniRecognitionResult[1])); // C++算法调用时间
                        boolean checkResult = Double.parseDouble(jniRecognitionResult[0]) > pureColorThresholdValue;
                        sensorData.put("checkResult", checkResult);
                        sensorData.put("picUrl", "--");
                        sensorData.put("recId", recId);
                        sensorData.put("checkId", mCheckId);
                        LogUtil.e("通用C++算法识别结果上报" + sensorData);
                        SensorBuryData.track("commonRecognitionEvent", sensorData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    //进行判断，展示图片或者重拍
                    //结果小于阈值为true（纯色图），否则为false
                    boolean checkResult = Double.parseDouble(jniRecognitionResult[0]) < pureColorThresholdValue;
                    imageDetection(checkResult);
                }

            }, UploadConfig.Type.IMG, UploadConfig.UploadBizType.Custom);


        });
    }


    /**
     * Runs the local black/white check on the pool; a missing config chain is treated as a pass,
     * via imageDetection(false) on the UI thread.
     */
    private void doSubmitBlackWhiteScreenCheck(String picPath) {
        mRunnable = () -> {
            long beginTime = System.currentTimeMillis();

            if (CheckNull.checkNull(blackWhiteScreenModel) || CheckNull.checkNull(blackWhiteScreenModel.getConfig()) || CheckNull.checkNull(blackWhiteScreenModel.getConfig().getImageCheckParam())) {
                runOnUiThread(() -> imageDetection(false));
                return;
            }

            OnlineImageCheckParamModel imageCheckParamModel = blackWhiteScreenModel.getConfig().getImageCheckParam();
            double imageResizeRate = imageCheckParamModel.getImageResizeRate(); //图片大小压缩率，范围 0~1
            double grayRatio = imageCheckParamModel.getGrayRatio(); //灰度比例参数:值越小，越可判断为黑白屏
            double grayMaxCount = imageCheckParamModel.getGrayMaxCount(); //每个像素中RGB0-255的最大值
            double standardDeviationRMax = imageCheckParamModel.getStandardDeviationRMax(); //像素值标准差最大值: R
            double standardDeviationGMax = imageCheckParamModel.getStandardDeviationGMax(); //像素值标准差最大值: G
            double standardDeviationBMax = imageCheckParamModel.getStandardDeviationBMax(); //像素值标准差最大值: B
            double grayRateR = imageCheckParamModel.getGrayRateR(); //灰度比: R
            double grayRateG = imageCheckParamModel.getGrayRateG(); //灰度比: G
            double grayRateB = imageCheckParamModel.getGrayRateB(); //灰度比: B

            //图片转bitmap，并且图片大小压缩压缩处理
            Bitmap bitmap = changeBitmapSize(BitmapUtil.fileToBitmap(picPath), (float) imageResizeRate);

            // An undecodable file also counts as a pass, so the shot is not blocked by the local
            // check.
            if (CheckNull.checkNull(bitmap)) {
                runOnUiThread(() -> imageDetection(false));
                return;
            }
            //通过算法里面去比较计算对比，判断是否是黑白屏
            ImageRecognitionUtil.ImageRecognizeObj imageRecognizeObj = ImageRecognitionUtil.calImgRGBAvg(bitmap, grayMaxCount, grayRateR, grayRateG, grayRateB);
            //灰度比例，数值越小，越可判断为黑白屏
            double grayRatioResult = ImageRecognitionUtil.calGrayRatio(imageRecognizeObj);
            //是否是纯色
            boolean isPureColor = ImageRecognitionUtil.isPureColor(bitmap, imageRecognizeObj, standardDeviationRMax, standardDeviationGMax, standardDeviationBMax);

            //耗时:日志记录
            long finishPicTime = System.currentTimeMillis() - beginTime;
            // Example of the verdict below: with grayRatio 0.6 a non-pure image scoring 0.4
            // passes, while 0.7, or any pure-colour image, fails and is sent on as a retake.
            LogUtil.e("黑白屏算法识别已耗时：" + finishPicTime);


            //不是纯色，并且灰度比例小于配置参数时为识别通过
            boolean checkResult = !isPureColor && grayRatioResult < grayRatio;

            //上传数据
            doSubmitBlackWhiteScreenTrack(picPath, grayRatioResult, isPureColor, finishPicTime, checkResult, imageRecognizeObj);
            ThreadPoolManager.getInstance().remove(mRunnable);
        };
        ThreadPoolManager.getInstance().execute(mRunnable);
    }


    /**
     * 按比例缩放图片
     *
     * @param origin 原图
     * @param ratio  比例
     * @return 新的bitmap
     */
    private static Bitmap changeBitmapSize(Bitmap origin, float ratio) {
        // A null bitmap gives null. Both sides are scaled by ratio with filtering, e.g. 0.25 turns
        // 4000×3000 into 1000×750; a ratio that rounds a side to 0 makes Bitmap.createBitmap
        // throw.
        if (CheckNull.checkNull(origin)) {
            return null;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(ratio, ratio);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
        return newBM;
    }


    /**
     * 提交图片并且打点
     *
     * @param picPath            图片地址
     * @param grayRatioResult    黑白屏计算灰度比例
     * @param isPureColor        是否是纯色:计算黑白屏返回值
     * @param finishPicTime      耗时:黑白屏算法识别耗时
     * @param checkResult        true:识别通过，展示图片；false:提示重拍
     * @param imageRecognizeObj  本地黑白屏质量识别：部分变量属性
     */
    private void doSubmitBlackWhiteScreenTrack(String picPath, double grayRatioResult, boolean isPureColor, long finishPicTime, boolean checkResult, ImageRecognitionUtil.ImageRecognizeObj imageRecognizeObj) {
        // Like the native path, the raw capture is uploaded first for tracking, and the upload
        // result does not change the verdict; checkResult is inverted because imageDetection takes
        // true as "show retake".
        runOnUiThread(() -> {
            long beginTime = System.currentTimeMillis();
            loading(false); //开启UI上的Loading

            TuHuUpload.startNotRefreshToken(picPath, new TuHuUpload.TuHuUploadListener() {
                @Override
                public void Progress(long total, long current) {

                }

                @Override
                public void success(UploadResultResponse result) {
                    //耗时:图片上传耗时
                    long upLoadImageTime = System.currentTimeMillis() - beginTime;
                    dismissLoading();
                    String url = result.getDefaultHost() + result.getPath();
                    // A successful upload is kept as the original URL when originals are wanted,
                    // so later steps reuse it.
                    if (mNeedOriginImage && mIsOpenOriginResource) {
                        mOriginImageUrl = url;
                        LogUtil.e("上传原图URL: " + mOriginImageUrl + ", 已标记为已上传");
                    }
                    try {
                        JSONObject sensorData = new JSONObject();
                        sensorData.put("name", "上检拍照-事中识别-黑白屏识别");
                        sensorData.put("grayRatio", grayRatioResult);
                        sensorData.put("isPureColor", isPureColor);
                        sensorData.put("checkTime", String.format("%s ms", finishPicTime));
                        sensorData.put("checkResult", checkResult);
                        sensorData.put("picUrl", url);
                        sensorData.put("recId", recId);
                        sensorData.put("checkId", mCheckId);
                        sensorData.put("upLoadImageTime", upLoadImageTime);
                        //图片质量识别，部分属性
                        sensorData.put("imageAttribute", com.alibaba.fastjson.JSONObject.toJSONString(imageRecognizeObj));
                        //图片质量识别，参数配置
                        sensorData.put("imageRecognitionConfig", com.alibaba.fastjson.JSONObject.toJSONString(blackWhiteScreenModel.getConfig().getImageCheckParam()));
                        LogUtil.e("黑白屏算法识别结果上报" + sensorData);
                        SensorBuryData.track("blackWhiteRecognitionEvent", sensorData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    //进行判断，展示图片或者重拍
                    imageDetection(!checkResult);
                }

                @Override
                public void failed(String error) {
                    dismissLoading(); //关闭UI上的Loading
                    showToast(error);

                    try {
                        JSONObject sensorData = new JSONObject();
                        sensorData.put("name", "上检拍照-事中识别-黑白屏识别");
                        sensorData.put("grayRatio", grayRatioResult);
                        sensorData.put("isPureColor", isPureColor);
                        sensorData.put("checkTime", String.format("%s ms", finishPicTime));
                        sensorData.put("checkResult", checkResult);
                        sensorData.put("picUrl", "");
                        sensorData.put("recId", recId);
                        sensorData.put("checkId", mCheckId);
                        //图片质量识别，部分属性
                        sensorData.put("imageAttribute", com.alibaba.fastjson.JSONObject.toJSONString(imageRecognizeObj));
                        //图片质量识别，参数配置
                        sensorData.put("imageRecognitionConfig", com.alibaba.fastjson.JSONObject.toJSONString(blackWhiteScreenModel.getConfig().getImageCheckParam()));
                        LogUtil.e("黑白屏算法识别结果上报" + sensorData);
                        SensorBuryData.track("blackWhiteRecognitionEvent", sensorData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    //进行判断，展示图片或者重拍
                    imageDetection(!checkResult);
                }

            }, UploadConfig.Type.IMG, UploadConfig.UploadBizType.Custom);
        });

    }

    /**
     * 图片识别操作：失败-可以重新拍摄；成功-可以上传
     *
     * @param displayMask true:识别不合格，提示重拍
     */
    private void imageDetection(boolean displayMask) {
        // A mask increments the black/white counter; while the configured number is at least the
        // count only "retake" is offered, afterwards "continue" is added. E.g. with number 2,
        // failures one and two allow only retake, and the third also allows submit.
        if (displayMask) {
            localBlackWhiteScreenNumber++;
            List<THDialogButtonModel> buttonModelList = new ArrayList<>();
            if (blackWhiteScreenModel.getNumber() >= localBlackWhiteScreenNumber) {
                buttonModelList.add(new THDialogButtonModel("重拍", (dialog, item) -> {
                    dialog.dismiss();
                    //回到拍照页面
                    openCamera();
                }));
                THDialogUtil.showWarningDialog(this, false,
                        false,
                        "重拍提示", "系统判断照片不合格，请确保异常点清晰可见", buttonModelList);
            } else {
                // "Continue" submits this photo despite the failed check; doSubmit runs before the
                // dialog closes.
                buttonModelList.add(new THDialogButtonModel("继续提交", (dialog, item) -> {
                    doSubmit();
                    dialog.dismiss();
                }));
                buttonModelList.add(new THDialogButtonModel("重拍", (dialog, item) -> {
                    dialog.dismiss();
                    //回到拍照页面
                    openCamera();
                }));
                THDialogUtil.showWarningDialog(this, false,
                        false,
                        "重拍提示", "系统判断照片不合格，该类照片后台人工会重点检查，请谨慎提交", buttonModelList);
            }
        } else {
            // A passed or skipped check goes on to the AI step when its config is open, reusing an
            // already uploaded original, otherwise straight to doSubmit.
            if (this.photographSceneConfig != null && this.photographSceneConfig.getAlgorithmConfig() != null && this.photographSceneConfig.getAlgorithmConfig().getOpen()) {
                if (CheckNull.checkNotNull(mOriginImageUrl)) {
                    imageAiCheck(mOriginImageUrl);
                } else {
                    upLoadImage(mOriginPicPath);
                }
            } else {
                doSubmit();
            }
        }
    }

    /**
     * Uploads the raw file for the AI check under the shopimage type; an empty URL or a failed
     * upload skips the AI step and submits, so network trouble never blocks the photo.
     */
    private void upLoadImage(String OriginPicPath) {
        loading(false); //开启UI上的Loading

        TuHuUpload.startNotRefreshToken(OriginPicPath, new TuHuUpload.TuHuUploadListener() {
            @Override
            public void Progress(long total, long current) {

            }

            @Override
            public void success(UploadResultResponse result) {
                dismissLoading();
                String url = result.getDefaultHost() + result.getPath();
                if (!TextUtils.isEmpty(url)) {
                    // The upload is kept as the original URL only when originals are wanted; the
                    // AI check uses it either way.
                    if (mNeedOriginImage && mIsOpenOriginResource) {
                        mOriginImageUrl = url;
                        LogUtil.e("AI识别上传原图URL: " + mOriginImageUrl + ", 已标记为已上传");
                    }
                    imageAiCheck(url);
                } else {
                    doSubmit();
                }
            }

            @Override
            public void failed(String error) {
                dismissLoading(); //关闭UI上的Loading
                showToast(error);
                doSubmit();
            }
        }, UploadConfig.Type.IMG, UploadConfig.UploadBizType.shopimage);
    }

    /**
     * Posts the image URL, recId, the scene's checkType and checkLink when configured, and the
     * page model's check item and target value to the AI check endpoint.
     */
    private void imageAiCheck(String picUrl) {


        com.alibaba.fastjson.JSONObject aiImageCheckParam = new com.alibaba.fastjson.JSONObject();
        aiImageCheckParam.put("url", picUrl);
        aiImageCheckParam.put("recId", recId);

        try {
            if (CheckNull.checkNotNull(photographSceneConfig) && CheckNull.checkNotNull(photographSceneConfig.getAlgorithmConfig()) && CheckNull.checkNotNull(photographSceneConfig.getAlgorithmConfig().getConfig())) {
                aiImageCheckParam.put("checkType", photographSceneConfig.getAlgorithmConfig().getConfig().getCheckType());
                aiImageCheckParam.put("checkLink", photographSceneConfig.getAlgorithmConfig().getConfig().getCheckLink());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        aiImageCheckParam.put("checkItem", mOnlineTakePhotoModel.getLocalAncestorItemSv());
        aiImageCheckParam.put("targetValue", mOnlineTakePhotoModel.getOptionContent());

        // loading(true) on the builder shows the request's own loading during the call.
        THHttpPlatFormRequest.builder(this, LanHuGlobal.getShopGateWayHost() + getString(R.string.online_check_image_ai_check))
                .loading(true)
                .response(new THHttpPlatFormResponse<OnlineImageRecognitionResultModel>() {
                    @Override
                    public void success(OnlineImageRecognitionResultModel onlineImageRecognitionResultModel) {
                        if (onlineImageRecognitionResultModel != null) {
                            // Tracked before the failure counter is incremented, so the first
                            // failed result reports 0.
                            doAiRecognitionSensorBuryData(onlineImageRecognitionResultModel, picUrl);
                            // Only a finished check with status 1 counts as a failure; an
                            // unfinished check or any other status submits directly.
                            if (onlineImageRecognitionResultModel.isFinishCheck()) {
                                //是否完成识别（去除识别过程中出现网络失败等问题）
                                if (onlineImageRecognitionResultModel.getCheckStatus() == 1) {
                                    //识别 AI 异常
                                    localAiRecognitionNumber++;
                                    List<THDialogButtonModel> buttonModelList = new ArrayList<>();
                                    // While the scene's AI number is at least the count, only one
                                    // button is offered; e.g. with number 1 the first failure is
                                    // retake-only and the second also offers continue. Non-empty
                                    // server hint and remark replace the default title and
                                    // message.
                                    if (photographSceneConfig != null && photographSceneConfig.getAlgorithmConfig() != null && photographSceneConfig.getAlgorithmConfig().getNumber() >= localAiRecognitionNumber) {
                                        //未超过识别次数限制，提示重拍
                                        String remark = "系统判断照片不合格，请确保异常点清晰可见";
                                        if (!TextUtils.isEmpty(onlineImageRecognitionResultModel.getRemark())) {
                                            remark = onlineImageRecognitionResultModel.getRemark();
                                        }
                                        String hint = "重拍提示";
                                        if (!TextUtils.isEmpty(onlineImageRecognitionResultModel.getHint())) {
                                            hint = onlineImageRecognitionResultModel.getHint();
                                        }

                                        // Fail code wheelCheck12 replaces retake with a button
                                        // that opens the feeler page and closes this one.
                                        if (TextUtils.equals("wheelCheck12", onlineImageRecognitionResultModel.getFailCode())) {
                                            String finalHint = hint;
                                            String finalRemark = remark;
                                            buttonModelList.add(new THDialogButtonModel("返回使用塞尺", (dialog, item) -> {
                                                dialog.dismiss();
                                                OnlineCheckErrorTrackingHelper.trackErrorDialogClick("拍照页", recId, mOnlineTakePhotoModel != null ? mOnlineTakePhotoModel.getLocalAncestorItemSv() : "", mOnlineTakePhotoModel != null ? mOnlineTakePhotoModel.getOptionSv() : "", getErrorDialogTrackStatus(), onlineImageRecognitionResultModel != null ? onlineImageRecognitionResultModel.getFailCode() : "", finalHint, finalRemark, "返回使用塞尺", "返回使用塞尺");
                                                goToFeelerTakePhoto();
                                                finish();
                                            }));
                                        } else {
                                            String finalHint1 = hint;
                                            String finalRemark1 = remark;
                                            buttonModelList.add(new THDialogButtonModel("重拍", (dialog, item) -> {
                                                dialog.dismiss();
                                                //回到拍照页面
                                                OnlineCheckErrorTrackingHelper.trackErrorDialogClick("拍照页", recId, mOnlineTakePhotoModel != null ? mOnlineTakePhotoModel.getLocalAncestorItemSv() : "", mOnlineTakePhotoModel != null ? mOnlineTakePhotoModel.getOptionSv() : "", getErrorDialogTrackStatus(), onlineImageRecognitionResultModel != null ? onlineImageRecognitionResultModel.getFailCode() : "", finalHint1, finalRemark1, "重拍", "重拍");
                                                openCamera();
                                            }));
                                        }
                                        // Each dialog show and each button tap is tracked with the
                                        // same hint, remark and button set, so shows and clicks
                                        // can be matched.
                                        OnlineCheckErrorTrackingHelper.trackErrorDialogShow("拍照页", recId, mOnlineTakePhotoModel != null ? mOnlineTakePhotoModel.getLocalAncestorItemSv() : "", mOnlineTakePhotoModel != null ? mOnlineTakePhotoModel.getOptionSv() : "", getErrorDialogTrackStatus(), onlineImageRecognitionResultModel != null ? onlineImageRecognitionResultModel.getFailCode() : "", hint, remark, TextUtils.equals("wheelCheck12", onlineImageRecognitionResultModel.getFailCode()) ? "返回使用塞尺" : "重拍");
                                        THDialogUtil.showWarningDialog(OnlineTakeHubAndBrakePadsActivity.this, false,
                                                false,
                                                hint, remark, buttonModelList);
                                    } else {
                                        //超过识别次数限制，可继续提交
                                        String remark = "系统判断照片不合格，该类照片后台人工会重点检查，请谨慎提交";
                                        if (!TextUtils.isEmpty(onlineImageRecognitionResultModel.getRemark())) {
                                            remark = onlineImageRecognitionResultModel.getRemark();
                                        }
                                        String hint = "重拍提示";
                                        if (!TextUtils.isEmpty(onlineImageRecognitionResultModel.getHint())) {
                                            hint = onlineImageRecognitionResultModel.getHint();
                                        }
                                        String finalHint2 = hint;
                                        String finalRemark2 = remark;
                                        buttonModelList.add(new THDialogButtonModel("继续提交", (dialog, item) -> {
                                            doSubmit();
                                            dialog.dismiss();
                                            OnlineCheckErrorTrackingHelper.trackErrorDialogClick("拍照页", recId, mOnlineTakePhotoModel != null ? mOnlineTakePhotoModel.getLocalAncestorItemSv() : "", mOnlineTakePhotoModel != null ? mOnlineTakePhotoModel.getOptionSv() : "", getErrorDialogTrackStatus(), onlineImageRecognitionResultModel != null ? onlineImageRecognitionResultModel.getFailCode() : "", finalHint2, finalRemark2, "继续提交、重拍", "继续提交");
                                        }));
                                        buttonModelList.add(new THDialogButtonModel("重拍", (dialog, item) -> {
                                            dialog.dismiss();
                                            //回到拍照页面
                                            OnlineCheckErrorTrackingHelper.trackErrorDialogClick("拍照页", recId, mOnlineTakePhotoModel != null ? mOnlineTakePhotoModel.getLocalAncestorItemSv() : "", mOnlineTakePhotoModel != null ? mOnlineTakePhotoModel.getOptionSv() : "", getErrorDialogTrackStatus(), onlineImageRecognitionResultModel != null ? onlineImageRecognitionResultModel.getFailCode() : "", finalHint2, finalRemark2, "继续提交、重拍", "重拍");
                                            openCamera();
                                        }));
                                        OnlineCheckErrorTrackingHelper.trackErrorDialogShow("拍照页", recId, mOnlineTakePhotoModel != null ? mOnlineTakePhotoModel.getLocalAncestorItemSv() : "", mOnlineTakePhotoModel != null ? mOnlineTakePhotoModel.getOptionSv() : "", getErrorDialogTrackStatus(), onlineImageRecognitionResultModel != null ? onlineImageRecognitionResultModel.getFailCode() : "", hint, remark, "继续提交、重拍");
                                        THDialogUtil.showWarningDialog(OnlineTakeHubAndBrakePadsActivity.this, false,
                                                false,
                                                hint, remark, buttonModelList);
                                    }


                                } else {
                                    doSubmit();
                                }
                            } else {
                                //AI 识别异常,不影响操作
                                doSubmit();
                            }
                        }
                    }

                    @Override
                    public void failed(int statusCode, String message, String msgData) {
                        // A failed request shows its message and submits the photo, treating the
                        // AI step as skipped.
                        showToast(message);
                        doSubmit();
                    }
                })
                .build()
                .postBody(aiImageCheckParam);
    }


    /**
     * 去塞尺拍照页
     */
    private void goToFeelerTakePhoto() {
        // Flutter callers receive a result with switchToFeeler true and open the feeler page
        // themselves; native callers get OnlineTakePhotoVerticalActivityV2 started with the same
        // models and needManualSendData true. Callers close this page afterwards.
        if (mIsFromFlutter) {
            finishWithResultFlutter(true);
        } else {
            Intent intent = new Intent(this, OnlineTakePhotoVerticalActivityV2.class);
            intent.putExtra("recognitionConfig", this.onlinePhotographConfigModel);
            intent.putExtra("needManualSendData", true);
            intent.putExtra("takePhotoModel", this.mOnlineTakePhotoModel);
            intent.putExtra("checkId", mCheckId);
            intent.putExtra("recId", recId);
            startActivity(intent);
        }
    }


    /**
     * Records the AI outcome with the current failure count, check status and the checked URL as a
     * click event.
     */
    private void doAiRecognitionSensorBuryData(OnlineImageRecognitionResultModel onlineImageRecognitionResultModel, String imageUrl) {
        JSONObject sensorData = new JSONObject();
        try {
            sensorData.put("name", "上检拍照-事中识别-IOT识别");
            sensorData.put("localAiRecognitionFailNumber", localAiRecognitionNumber);
            sensorData.put("checkStatus", onlineImageRecognitionResultModel.getCheckStatus());
            sensorData.put("success", onlineImageRecognitionResultModel.isFinishCheck());
            sensorData.put("url", imageUrl);

            SensorBuryData.trackClickElement("onlineTakePhotoAiRecognition", "/online/onlineTakePhotoAiRecognition", sensorData.toString(), null);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * 压缩图片并上传
     *
     * @param path 图片地址
     */
    private void saveImageWithTags(String path) {
        // Compresses in place, since input and output are the same path. With originals wanted it
        // goes to the two-image upload, otherwise the raw capture is deleted first because only
        // the processed file is uploaded.
        PicCompressUtil.compress(path, path, (success, compressedPath) -> {
            LogUtil.i("原图 = " + path);
            LogUtil.i("压缩后 = " + compressedPath);
            if (mNeedOriginImage && mIsOpenOriginResource) {
                uploadImagesWithOrigin(compressedPath);
            } else {
                //删除原图
                if (CheckNull.checkNotNull(mOriginPicPath)) {
                    if (mChildThreadDelete) { //开启子线程进行删除文件
                        FileUtils.deleteFileInWorkerThread(mOriginPicPath, s -> mOriginPicPath = null);
                    } else {
                        FileUtils.deleteFile(mOriginPicPath);
                        mOriginPicPath = null;
                    }
                }
                uploadImg(compressedPath);
            }
        });
    }

    /**
     * 上传两张图片（带原图）
     */
    private void uploadImagesWithOrigin(String exceptionPicPath) {
        // Runs on the UI thread because it shows the progress dialog; the two-image upload uses
        // the shoporder business type.
        runOnUiThread(() -> {
            if (mUploadDialog == null) {
                mUploadDialog = THLoadingTextProgress.getInstance(new WeakReference<>(this));
            }

            if (mUploadDialog != null) {
                mUploadDialog.setText("上传中", 0);
                mUploadDialog.show();
            }

            String originPicPath = "";
            // If the original was already uploaded during recognition its URL is reused, an empty
            // original path is sent and the local raw file is deleted now.
            if (mNeedOriginImage && mIsOpenOriginResource) { //开启了原图上传
                if (!CheckNull.checkNotNull(mOriginImageUrl)) {
                    originPicPath = this.mOriginPicPath;
                } else { //已存在图片，无需重新传输
                    //删除原图
                    if (mChildThreadDelete) { //开启子线程进行删除文件
                        FileUtils.deleteFileInWorkerThread(mOriginPicPath, s -> mOriginPicPath = null);
                    } else {
                        FileUtils.deleteFile(mOriginPicPath);
                        mOriginPicPath = null;
                    }
                }
            }
            TuHuUpload.uploadTwoImages(
                    exceptionPicPath,          // 异常点图片路径
                    originPicPath,    // 原图路径
                    UploadConfig.UploadBizType.shoporder, // 业务类型
                    true,
                    new TuHuUpload.MultipleUploadListener() {
                        @Override
                        public void onStart() { LogUtil.i("开始上传图片"); }

                        @Override
                        public void onProgress(long uploadedBytes, long totalBytes) {
                            if (mUploadDialog != null && totalBytes > 0) {
                                // Example: 512 of 2048 bytes gives 25; the value is capped at 100
                                // and a zero total is skipped to avoid dividing by zero.
                                int progress = (int) ((uploadedBytes * 100) / totalBytes);
                                runOnUiThread(() -> {
                                    if (mUploadDialog != null) { // 再次检查防止主线程延迟执行
                                        mUploadDialog.setText("上传中", Math.min(progress, 100)); }
                                });
                            }
                        }

                        @Override
                        public void onSuccess(TuHuUpload.MultipleUploadResult result) {
                            runOnUiThread(() -> {
                                if (mUploadDialog != null) {
                                    mUploadDialog.hideLoading();
                                    mUploadDialog = null; // 释放资源
                                }
                                if (result != null) {
                                    isSaving = false;

                                    // Only empty fields are filled, so an original URL saved
                                    // during recognition takes priority over secondImageUrl.
                                    if (CheckNull.checkNull(mImageUrl) && CheckNull.checkNotNull(result.firstImageUrl)) {
                                        mImageUrl = result.firstImageUrl;
                                    }

                                    if (CheckNull.checkNull(mOriginImageUrl) && CheckNull.checkNotNull(result.secondImageUrl)) {
                                        mOriginImageUrl = result.secondImageUrl;
                                    }

                                    // With originals wanted both URLs must be present, otherwise
                                    // only the processed one; a partial result is handled as a
                                    // failure.
                                    if (mNeedOriginImage && mIsOpenOriginResource) {//需要上传原图
                                        if (CheckNull.checkNotNull(mImageUrl) && CheckNull.checkNotNull(mOriginImageUrl)) {
                                            handleSuccessUploadTwoPic(exceptionPicPath);
                                        } else {
                                            // 部分成功按失败处理
                                            handleFailUploadTwoPic(exceptionPicPath,"部分上传成功，需要上传原图，上传失败");
                                        }
                                    } else {
                                        if (CheckNull.checkNotNull(mImageUrl)) {
                                            handleSuccessUploadTwoPic(exceptionPicPath);
                                        } else {
                                            handleFailUploadTwoPic(exceptionPicPath,"部分上传成功，不需要上传原图，上传失败");
                                        }
                                    }
                                } else {
                                    handleFailUploadTwoPic(exceptionPicPath,"result上传结果为空");
                                }
                            });
                        }

                        @Override
                        public void onFailed(String reason) {
                            runOnUiThread(() -> {
                                if (mUploadDialog != null) {
                                    mUploadDialog.hideLoading();
                                    mUploadDialog = null;
                                }
                                handleFailUploadTwoPic(exceptionPicPath,reason);
                            });
                        }
                    }
            );
        });
    }

    /**
     * 删除两张图片（带原图）
     * 1.删除上传的图片
     * 2.删除原图
     */
    private void deleteTwoPic(String imagePic) {
        // Removes the processed file and the raw capture; with worker deletes mOriginPicPath
        // becomes null only inside the delete callback.
        if (CheckNull.checkNotNull(imagePic)) {
            if (mChildThreadDelete) {
                FileUtils.deleteFileInWorkerThread(imagePic, null);
            } else {
                FileUtils.deleteFile(imagePic);
            }
        }
        if (!TextUtils.isEmpty(mOriginPicPath)) {
            if (mChildThreadDelete) {
                FileUtils.deleteFileInWorkerThread(mOriginPicPath, s -> mOriginPicPath = null);
            } else {
                FileUtils.deleteFile(mOriginPicPath);
                mOriginPicPath = null;
            }
        }
    }

    /**
     * 两张图片上传成功（带原图）
     * 1.更新图片信息
     * 2.删除本地图片
     */
    private void handleSuccessUploadTwoPic(String imagePic) {
        // 上传成功
        updateImageInfo();

        // Success is tracked after updateImageInfo has moved the page on to the next scene or to
        // the operate layout.
        onShowTrack("upload_two_picture", "上传成功");
        deleteTwoPic(imagePic);
        // Cleared only after updateImageInfo has copied both URLs into the scene model, so the
        // next shot starts empty.
        mImageUrl = null;
        mOriginImageUrl = null;
    }

    /**
     * 两张图片上传失败（带原图）
     * 1.提示失败
     * 2.删除本地图片
     */
    private void handleFailUploadTwoPic(String imagePic,String fail) {
        // Releases isSaving, shows a retry message, tracks the reason, deletes both local files,
        // clears the URLs and reopens the camera.
        isSaving = false;
        showToast("提交失败，请重试");
        onShowTrack("upload_two_picture", "上传失败: " + fail);
        deleteTwoPic(imagePic);
        mImageUrl = null;
        mOriginImageUrl = null;
        openCamera();
    }

    /**
     * 更新展示图片（带原图）
     * 1.更新图片属性
     * 2.展示图片
     * 3.切换到另一场景或展示操作界面
     */
    private void updateImageInfo() {
        // Stores both URLs and the scene type on the active scene, creating the model when
        // missing, and refreshes its thumbnail. If the other scene is done it shows the operate
        // layout; otherwise it switches to that scene.
        if (mIsHubPhotoMode){
            if (hubImageSceneImage == null){
                hubImageSceneImage = new OnlineImageScreenInfoModel();
            }
            hubImageSceneImage.setUrl(mImageUrl);
            hubImageSceneImage.setOriginUrl(mOriginImageUrl);
            if(photographSceneConfig != null){
                hubImageSceneImage.setImageSceneType(photographSceneConfig.getImageSceneType());
            }
            updateHubOrBrakeImageShowView(hubImageSceneImage, iv_bub_no_image_show_view, iv_bub_show_view, tv_bub_delete, R.drawable.business_checkcar_icon_hub_white);

            //刹车片已拍摄则展示操作界面，否则切到刹车片拍摄
            if (hasImageScreenUrl(brakeSceneImageSceneImage)) {
                ll_view_operate_layout.setVisibility(View.VISIBLE);
                bt_take_photo.setVisibility(View.GONE);
            } else {
                // performClick runs the brake tab listener at once, which passes its hub-mode
                // check because the mode still names hub, switching config, counters and overlay;
                // backToTakePhoto then resets the capture UI.
                ll_brake_pads_layout.performClick();
                backToTakePhoto();
            }
        } else {
            if (brakeSceneImageSceneImage == null){
                brakeSceneImageSceneImage = new OnlineImageScreenInfoModel();
            }
            brakeSceneImageSceneImage.setUrl(mImageUrl);
            brakeSceneImageSceneImage.setOriginUrl(mOriginImageUrl);
            if(photographSceneConfig != null){
                brakeSceneImageSceneImage.setImageSceneType(photographSceneConfig.getImageSceneType());
            }
            updateHubOrBrakeImageShowView(brakeSceneImageSceneImage, iv_brake_pads_no_image_show_view, iv_brake_pads_show_view, tv_brake_pads_delete, R.drawable.business_checkcar_icon_brake_pads_white);

            //轮毂已拍摄则展示操作界面，否则切到轮毂拍摄
            if (hasImageScreenUrl(hubImageSceneImage)) {
                ll_view_operate_layout.setVisibility(View.VISIBLE);
                bt_take_photo.setVisibility(View.GONE);
            } else {
                // The hub tab listener passes its check because the mode still names the brake
                // scene, so the switch happens before the camera reset.
                ll_hub_layout.performClick();
                backToTakePhoto();
            }
        }
    }


    /**
     * 上传照片
     *
     * @param path 图片地址
     */
    private void uploadImg(final String path) {
        // Single-image upload through ITakePhotoService; on success the compressed file is deleted
        // and only the processed URL is stored, leaving originUrl unchanged.
        runOnUiThread(() -> {
            THServiceManager.get(ITakePhotoService.class).uploadImg(OnlineTakeHubAndBrakePadsActivity.this, path, (success, url) -> {
                if (success) {//上传成功
                    showToast("图片上传成功");
                    if (mChildThreadDelete) { //开启子线程进行删除文件
                        FileUtils.deleteFileInWorkerThread(path, null);
                    } else {
                        FileUtils.deleteFile(path);
                    }
                    isSaving = false;
                    mImageUrl = url;
                    if (mIsHubPhotoMode) {
                        if (hubImageSceneImage == null) {
                            hubImageSceneImage = new OnlineImageScreenInfoModel();
                        }
                        hubImageSceneImage.setUrl(mImageUrl);
                        if (photographSceneConfig != null) {
                            hubImageSceneImage.setImageSceneType(photographSceneConfig.getImageSceneType());
                        }
                        updateHubOrBrakeImageShowView(hubImageSceneImage, iv_bub_no_image_show_view, iv_bub_show_view, tv_bub_delete, R.drawable.business_checkcar_icon_hub_white);
                        //刹车片已拍摄则展示操作界面，否则切到刹车片拍摄
                        if ((hasImageScreenUrl(brakeSceneImageSceneImage))) {
                            ll_view_operate_layout.setVisibility(View.VISIBLE);
                            bt_take_photo.setVisibility(View.GONE);
                        } else {
                            // Same hand-off as updateImageInfo: the brake tab is clicked while hub
                            // mode is still set, so its listener switches scene.
                            ll_brake_pads_layout.performClick();
                            backToTakePhoto();
                        }
                    } else {
                        if (brakeSceneImageSceneImage == null) {
                            brakeSceneImageSceneImage = new OnlineImageScreenInfoModel();
                        }
                        brakeSceneImageSceneImage.setUrl(mImageUrl);
                        if (photographSceneConfig != null) {
                            brakeSceneImageSceneImage.setImageSceneType(photographSceneConfig.getImageSceneType());
                        }

                        updateHubOrBrakeImageShowView(brakeSceneImageSceneImage, iv_brake_pads_no_image_show_view, iv_brake_pads_show_view, tv_brake_pads_delete, R.drawable.business_checkcar_icon_brake_pads_white);
                        //轮毂已拍摄则展示操作界面，否则切到轮毂拍摄
                        if ((hasImageScreenUrl(hubImageSceneImage))) {
                            ll_view_operate_layout.setVisibility(View.VISIBLE);
                            bt_take_photo.setVisibility(View.GONE);
                        } else {
                            ll_hub_layout.performClick();
                            backToTakePhoto();
                        }
                    }
                } else {//上传失败
                    isSaving = false;
                    openCamera();
                    // On failure the second callback argument carries the message shown to the
                    // user.
                    showToast(url);
                    if (mChildThreadDelete) { //开启子线程进行删除文件
                        FileUtils.deleteFileInWorkerThread(path, null);
                    } else {
                        FileUtils.deleteFile(path);
                    }
                }
            });
        });
    }


    /**
     * 判断照片是否已拍摄上传
     *
     * @return true:已有图片地址
     */
    private boolean hasImageScreenUrl(OnlineImageScreenInfoModel imageScreenInfoModel) {
        // A null model or empty URL counts as not taken.
        return imageScreenInfoModel != null && !TextUtils.isEmpty(imageScreenInfoModel.getUrl());
    }

    /**
     * 照片拍摄完毕。带着数据返回
     */
    private void finishWithIntentData() {
        // Flutter callers get finishWithResultFlutter(false). Native callers get the scenes that
        // have URLs in hub-then-brake order, and RESULT_OK is set only when both exist; e.g. only
        // hub done closes the page without a result.
        if (mIsFromFlutter) {
            finishWithResultFlutter(false);
        } else {
            Intent intent = new Intent();
            List<OnlineImageScreenInfoModel> updateImageScreenInfoList = new ArrayList<>();
            List<String> updateImageList = new ArrayList<>();
            if (hubImageSceneImage != null && CheckNull.checkNotNull(hubImageSceneImage.getUrl())) {
                updateImageScreenInfoList.add(hubImageSceneImage);
                updateImageList.add(hubImageSceneImage.getUrl());
            }
            if (brakeSceneImageSceneImage != null && CheckNull.checkNotNull(brakeSceneImageSceneImage.getUrl())) {
                updateImageScreenInfoList.add(brakeSceneImageSceneImage);
                updateImageList.add(brakeSceneImageSceneImage.getUrl());
            }

            intent.putExtra("takePhotoModel", this.mOnlineTakePhotoModel);
            if (mOnlineTakePhotoModel != null) {
                mOnlineTakePhotoModel.setImageInfoList(updateImageScreenInfoList);
                mOnlineTakePhotoModel.setImageList(updateImageList);
            }

            //所有图片拍摄完成才能确定返回
            if (updateImageScreenInfoList.size() == 2) {
                setResult(RESULT_OK, intent);
                if (mNeedManualSendData) {//需要手动发送数据
                    // With manual sending the updated model is also posted as JSON with event type
                    // 1.
                    EventBus.getDefault().post(new OnlineTakePhotoEvent(1, JSON.toJSONString(mOnlineTakePhotoModel)));
                }
            }
            finishTransparent();
        }
    }

    /**
     * Always sets RESULT_OK, even with one or no photo; the scenes with URLs are sent as a JSON
     * list, and switchToFeeler tells the Flutter side whether to open the feeler page.
     */
    private void finishWithResultFlutter(boolean jumpFeeler) {
        Intent intent = new Intent();
        List<OnlineImageScreenInfoModel> updateImageScreenInfoList = new ArrayList<>();
        if (hubImageSceneImage != null && !TextUtils.isEmpty(hubImageSceneImage.getUrl())) {
            updateImageScreenInfoList.add(hubImageSceneImage);
        }
        if (brakeSceneImageSceneImage != null && !TextUtils.isEmpty(brakeSceneImageSceneImage.getUrl())) {
            updateImageScreenInfoList.add(brakeSceneImageSceneImage);
        }

        if (CheckNull.checkNotNull(updateImageScreenInfoList)) {
            intent.putExtra("imageSceneList", JSON.toJSONString(updateImageScreenInfoList));
        }
        intent.putExtra("switchToFeeler", jumpFeeler);
        setResult(RESULT_OK, intent);
        finishTransparent();
    }


    /**
     * @param path 图片地址
     * @desc 预览已拍摄图片
     */
    private void showPreviewImage(final String path) {
        // Posted to the UI thread so pool tasks may call it; it hides the capture controls and the
        // camera and loads the local path or URL into iv_preview with no placeholder.
        runOnUiThread(() -> {
            iv_preview.setVisibility(View.VISIBLE);
            ll_camera_flip.setVisibility(View.GONE);
            ll_operate_flash.setVisibility(View.GONE);
            cl_take_photo.setVisibility(View.GONE);

            // 预览时隐藏相机
            if (mCameraView != null) {
                mCameraView.setVisibility(View.GONE);
            }

            ImageLoader.getInstance(this).url(path).placeHolder(0).into(iv_preview);
        });
    }

    /**
     * Cancels only the task currently in mRunnable and hides a pending upload dialog before the
     * activity is torn down.
     */
    @Override
    protected void onDestroy() {
        //删除所有流程上的任务
        ThreadPoolManager.getInstance().remove(mRunnable);
        //关闭页面的时候，关闭弹窗
        if (mUploadDialog != null) {
            mUploadDialog.hideLoading();
            mUploadDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Click events get the page prefix added to the name and the /takePhoto page path.
     */
    private void onClickTrack(String eventId, String eventName) {
        SensorBuryData.trackClickElement(eventId, getTrackUrl(), getTrackPrefixName() + eventName,
                "clickElement");
    }

    /**
     * Show events use the same prefix and page path as click events.
     */
    private void onShowTrack(String eventId, String eventName) {
        SensorBuryData.trackShowElement(eventId, getTrackUrl(), getTrackPrefixName() + eventName,
                "showElement");
    }

    private String getTrackPrefixName() {
        return "拍照页 - ";
    }

    private String getTrackUrl() {
        return "/takePhoto";
    }

    /**
     * Status label for the error-dialog tracking, taken from the model's abnormal flag; a null
     * model counts as normal.
     */
    private String getErrorDialogTrackStatus() {
        return mOnlineTakePhotoModel != null && mOnlineTakePhotoModel.isAbnormal() ? "异常" : "正常";
    }

    @Override
    protected void permissionAllowed(int requestCode, String[] permissions) {
        // After permissions are granted the camera is opened if the lifecycle binding has not
        // opened it yet.
        super.permissionAllowed(requestCode, permissions);
        //权限允许后打开相机
        if (null != mCameraView && !mCameraView.isOpened()) {
            mCameraView.open();
        }
    }

    /**
     * Folder name used by doSubmit for the saved, watermarked file.
     */
    private String getFolder() {
        return "arrive";
    }
}
