/*
 * Runs the cross quality check page for one service record, identified by recId. It loads the car
 * header, the assigned inspector and a list of check items, lets the user capture photos or videos
 * for each item, uploads each file, and appends the returned URLs to that item's resources. The
 * item's adapter position is the key that links capture launches, activity results, upload
 * callbacks and the per-item video draft and upload-failure maps. Any edit sets isModified, which
 * allows a partial save when the user goes back or the page stops. Submitting needs every item to
 * report done, and a successful submit clears all drafts and then asks whether the preview page
 * may open.
 */
package com.dortemex.android.business.checkcar.qualitycheck.crossqualitycheck;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.fastjson.JSONObject;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.router.RouterHelper;
import com.dortemex.android.business.base.toolkit.FunctionOpenQueryHelper;
import com.dortemex.android.business.base.tuhuutils.CarPlateUtil;
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.qualitycheck.QualityCheckTakePhotoActivity;
import com.dortemex.android.business.checkcar.qualitycheck.QualityCheckTakePhotoActivityV2;
import com.dortemex.android.business.checkcar.qualitycheck.crossqualitycheck.adapter.CrossQualityCheckMainAdapter;
import com.dortemex.android.business.checkcar.qualitycheck.crossqualitycheck.model.CrossQualityCheckData;
import com.dortemex.android.business.checkcar.qualitycheck.crossqualitycheck.model.CrossQualityCheckMainModel;
import com.dortemex.android.business.checkcar.qualitycheck.crossqualitycheck.model.CrossQualityVideoDraftDataModel;
import com.dortemex.android.business.checkcar.qualitycheck.crossqualitycheck.model.CrossQualityVideoDraftInfoModel;
import com.dortemex.android.business.checkcar.qualitycheck.crossqualitycheck.model.QualityMediaResourceModel;
import com.dortemex.android.business.checkcar.qualitycheck.dialog.CrossQualityDialog;
import com.dortemex.android.business.checkcar.qualitycheck.dialog.CrossQualityUploadVideo;
import com.dortemex.android.business.checkcar.qualitycheck.dialog.listener.JudgeIntroShowDListener;
import com.dortemex.android.business.checkcar.qualitycheck.dialog.listener.crossQualityDialogListener;
import com.dortemex.android.business.checkcar.qualitycheck.model.QualityCheckPersonModel;
import com.dortemex.android.business.checkcar.threecheck.model.QualityDispatchModel;
import com.dortemex.android.business.checkcar.threecheck.model.UserCarSimpleInfo;
import com.dortemex.android.lib.imageloader.ImageLoaderUtils;
import com.dortemex.android.lib.permission.onresult.PermissionRequestHelper;
import com.dortemex.android.lib.permission.onresult.inter.IPermissionCallBack;
import com.dortemex.android.lib.uikit.button.THButton;
import com.dortemex.android.lib.uikit.dialog.THDialogUtil;
import com.dortemex.android.lib.uikit.toast.THToast;
import com.dortemex.android.lib.uikit.util.THUiKitThrottleClickUtils;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.FileUtils;
import com.dortemex.android.lib.util.PreferenceUtil;
import com.dortemex.android.lib.util.android.titlebar.TitleBarUtil;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.widget.TagView;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.dispatch.login.ILoginDispatch;
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch;
import com.dortemex.android.platform.takephoto.util.PhotoUtil;
import com.dortemex.android.platform.tool.guidekit.GuideUtil;
import com.dortemex.android.platform.tool.listener.IGuideFinishListener;
import com.dortemex.android.platform.tool.model.GuideInfoListModel;
import com.dortemex.android.platform.tool.model.GuideModel;
import com.dortemex.android.platform.upload.UploadConfig;
import com.dortemex.android.platform.upload.hepler.TuHuUpload;
import com.dortemex.android.platform.upload.model.UploadResultResponse;
import com.dortemex.android.platform.video.recorder.VideoConfigV2;
import com.dortemex.android.platform.video.recorder.VideoRecordActivity;
import com.dortemex.flutter.thf_common_plugin.ThfCommonPlugin;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 交叉质检：主页面Activity
 */
public class CrossQualityCheckMainActivity extends TuhuShopBaseActivity implements IGuideFinishListener {
    /**
     * Request code that onActivityResult matches for the inspector-selection result. That result
     * can carry an employee id and name, a single-check flag, or a reassign flag.
     */
    public static final int REQUEST_SELECT_PERSON = 40000;
    /**
     * Filled from the intent during RouterHelper.inject. It is sent as "recId" in the main data
     * request and passed to the photo screens, the plate check and the routes this page opens.
     */
    @Autowired(name = "recId")
    int recId;

    private ImageView iv_brand_logo;
    private TextView tv_car_vehicle;
    private TextView tv_sales_name;
    private TextView tv_car_plate;
    private TextView tv_check_person;
    private TagView tv_reassign_tech;
    private View view_empty_data;
    private RecyclerView recycler_view;

    private THButton btn_ccaqcm_go_quality_result;
    private THButton btn_ccaqcm_save_cross_quality;
    private THButton btn_ccaqcm_commit_cross_quality;

    private CrossQualityCheckMainAdapter mainAdapter;
    /**
     * Assigned inspector's name. Whether it is non-empty decides which empty-state text shows when
     * the dispatch dialog is dismissed.
     */
    private String mQualityInspectorName;
    /**
     * Check id taken from the main data response. Save, submit and preview requests all send it,
     * so they depend on getData or refreshCarInfoData having succeeded first.
     */
    private String mCheckId;
    private CrossQualityDialog crossQualityDialog;
    private PhotoUtil mPhotoUtil;
    private CrossQualityUploadVideo mUploadDialog;
    /**
     * Local path of the last compressed photo sent through uploadPicOld, kept so that doDeleteFile
     * can remove it after the upload ends or when the user leaves.
     */
    private String mPicUrl;
    private int employeeId;
    /**
     * Request code for the masked photo screens. The result carries back the paths and the item
     * positions that were passed in.
     */
    private final int REQUEST_TAKE_PHOTO_WITH_MASK = 9999;
    /**
     * Item position of the video currently being recorded. The recorder result (request 9001) does
     * not return a position, so onActivityResult reads this field to know which item to upload to.
     */
    private int mTempPosition;
    /**
     * Guide id learned in getGuideList. It stays 0 until that call returns, and readGuide sends it
     * when the guide finishes.
     */
    private int guideId = 0;
    private String guideCode = "QualityCheck/Guide";
    /**
     * Video drafts per item position. An entry is created when recording starts, so that the
     * item's max seconds are known. A failed, non-draft upload appends the local file to the
     * entry, keeping at most five files.
     */
    private Map<Integer, CrossQualityVideoDraftDataModel> mVideoDraftList = new HashMap<>();
    /**
     * Marks item positions whose last video upload failed. A true value routes the next tap on
     * that item to the draft picker instead of the recorder, and the adapter reads it through
     * getVideoUploadStatus.
     */
    private Map<Integer, Boolean> mIsVideoUploadFailed = new HashMap<>();
    /**
     * Set by any upload or delete. partSaveCrossCheck skips the request while this is false.
     */
    private boolean isModified = false;
    /**
     * Set just before the back-triggered save, so that onStop does not start a second, background
     * save while the page is finishing.
     */
    private boolean isBack = false;
    /**
     * Chooses worker-thread or in-place deletion of local media files. It is read from preferences
     * in onCreate and defaults to true.
     */
    private boolean mChildThreadDelete;
    /**
     * Route of the Flutter service that lets the user pick one recorded draft or ask for a retake.
     */
    private final String FLUTTER_API_URL_CHECKVIDEODRAFT = "/businessCheckCar/qualityCheckDraftVideo";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Page start time, which getData later passes to triggerTTiAnalysis once the first load
        // succeeds or fails.
        mTTIStartupTime = mT0FrozePageStartTime = System.currentTimeMillis();
        this.setContentView(R.layout.check_car_activity_quality_cross_main);
        // Injection has to run before getData, because getData posts recId.
        RouterHelper.inject(this);

        initTitleBar();
        initView();
        getData();

        // The delete-mode flag is read after getData starts, but it is only used once uploads
        // finish, so the order does not matter here.
        mChildThreadDelete = PreferenceUtil.getBoolean(this, "openChildDeleteFile", true);
        PreferenceUtil.getBoolean(this, "crossCheckShowPopUp", true);
    }


    /**
     * Progress values from the video upload listener. uploadVideo's Progress callback fills them
     * in order, and resetVideoUploadProgress sets them back to zero after each upload ends.
     */
    private long progressOne = 0;
    private long progressTwo = 0;
    private long progressThree = 0;
    private double totalProgress = 0;
    public long mTTIStartupTime = 0;

    /**
     * Binds the header, the buttons and the list, and creates the adapter. Its item callback sends
     * each tap to the video, draft or photo flow according to the item's capture type.
     */
    private void initView() {
        mEmptyView = findViewById(R.id.empty_view);
        iv_brand_logo = findViewById(R.id.iv_brand_logo);
        tv_car_vehicle = findViewById(R.id.tv_vehicle);
        tv_sales_name = findViewById(R.id.tv_saleName);
        tv_car_plate = findViewById(R.id.tv_carNo);

        TextView textView = findViewById(R.id.tv_text);
        textView.setText(R.string.check_car_cross_quality_hint);

        findViewById(R.id.iv_vin).setVisibility(View.GONE);
        findViewById(R.id.tv_vin).setVisibility(View.GONE);
        findViewById(R.id.tv_copy).setVisibility(View.GONE);
        // The back arrow behaves like onBackPressed: it saves the edited data, finishing after the
        // request, and deletes the pending compressed photo file.
        findViewById(R.id.back).setOnClickListener(v -> {
            isBack = true;
            partSaveCrossCheck(true, false);
            doDeleteFile();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        tv_check_person = findViewById(R.id.tv_check_person);
        tv_reassign_tech = findViewById(R.id.tv_reassign_tech);
        updateCheckPerson(mQualityInspectorName);

        view_empty_data = findViewById(R.id.view_empty_data);
        recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));

        tv_reassign_tech.setOnClickListener(v -> {
            goQualityPersonListActivity();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        btn_ccaqcm_go_quality_result = findViewById(R.id.btn_ccaqcm_go_quality_result);
        btn_ccaqcm_save_cross_quality = findViewById(R.id.btn_ccaqcm_save_cross_quality);
        btn_ccaqcm_commit_cross_quality = findViewById(R.id.btn_ccaqcm_commit_cross_quality);
        // The three buttons use debounced listeners, so quick repeated taps do not send duplicate
        // preview, save or submit requests.
        btn_ccaqcm_go_quality_result.setOnClickListener(new THUiKitThrottleClickUtils.DebouncedOnClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                checkCanPreview();
            }
        });
        btn_ccaqcm_save_cross_quality.setOnClickListener(new THUiKitThrottleClickUtils.DebouncedOnClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                partSaveCrossCheck(false, false);
            }
        });
        btn_ccaqcm_commit_cross_quality.setOnClickListener(new THUiKitThrottleClickUtils.DebouncedOnClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // Every unfinished item is flagged and redrawn, not just the first one. This way
                // each item that still needs capture shows its notice before the warning toast
                // appears.
                boolean isDone = true;
                for (int i = 0; i < mainAdapter.getData().size(); i++) {
                    if (!mainAdapter.getData().get(i).isDone()) {
                        isDone = false;
                        mainAdapter.getData().get(i).setShowNotice(true);
                        mainAdapter.notifyItemChanged(i);
                    }
                }
                if (!isDone) {
                    THToast.builder(CrossQualityCheckMainActivity.this, "请按要求完成拍摄")
                            .toastIcon(context.getResources().getString(R.string.uikit_icon_mianxing_jinggao))
                            .build().show();
                } else {
                    submitCrossCheck();
                }
            }
        });

        mainAdapter = new CrossQualityCheckMainAdapter();
        mainAdapter.setServiceInterface(new CrossQualityCheckMainAdapter.CrossQualityItemClickInterface() {
            @Override
            public void onChildItemClick(View itemView, int parentPosition, int position, int type, boolean needWaterMark) {
                // Throttling is keyed by "parentPosition_position", so rapid taps on the same slot
                // are dropped while taps on other slots still go through.
                if (THUiKitThrottleClickUtils.checkThrottleClick(itemView, parentPosition + "_" + position)) {
                    return;
                }
                if (TextUtils.equals(mainAdapter.getItem(parentPosition).getPhotographConfig().getCaptureType(), "video")) {
                    // If the last upload for this item failed, the user first chooses among the
                    // saved drafts instead of recording again.
                    if (Boolean.TRUE.equals(mIsVideoUploadFailed.get(parentPosition))) {
                        checkVideoDraft(parentPosition);
                    } else {
                        takeVideo(parentPosition);
                    }
                } else {
                    // The origin-resource switch is queried on each photo tap. The result is
                    // stored in mIsOpenOriginResource before capture, because uploadPic later
                    // reads it to decide between uploading two images or only the compressed one.
                    FunctionOpenQueryHelper.getInstance().queryFunctionState("car_check_origin_resource_switch",
                            isOpen -> {
                                mIsOpenOriginResource = isOpen;
                                if (needWaterMark) {
                                    takePhotoWithMask(parentPosition, position);
                                } else {
                                    takePhoto(parentPosition);
                                }
                            });
                }
            }

            @Override
            public boolean getVideoUploadStatus(int position) {
                // Boolean.TRUE.equals treats a missing entry as false, so positions that never
                // failed report not failed.
                return Boolean.TRUE.equals(mIsVideoUploadFailed.get(position));
            }

            @Override
            public void onDel(int parentPosition, int position, String type) {
                // The title depends on the item's capture type. showDelDialog replaces it when
                // type is "take", which deletes drafts instead of a resource.
                showDelDialog(TextUtils.equals(mainAdapter.getData().get(parentPosition).getPhotographConfig().getCaptureType(), "pic") ?
                        "确认删除照片吗？" : "确认删除视频吗?", parentPosition, position, type);
            }
        });
        recycler_view.setAdapter(mainAdapter);
    }

    /**
     * Chooses the empty-state message: the waiting-for-check text when an inspector is known, and
     * the waiting-for-dispatch text otherwise.
     */
    private void updateEmptyText(boolean isTakePhoto) {
        String msg = getString(isTakePhoto ? R.string.check_car_cross_quality_waiting_check
                : R.string.check_car_cross_quality_waiting_dispatch_tech);
        ((TextView) findViewById(R.id.tvMsg)).setText(msg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the plate warning check repeats each time the user returns to
        // this page.
        getReceiveCarPlateAbnormalWarn();
    }

    /**
     * Sends the item's drafts and max seconds to a Flutter service. The reply can be a chosen
     * draft URL, which is then uploaded as a draft, or a retake request, which opens the recorder
     * again after a 300 ms delay.
     */
    private void checkVideoDraft(final int idx) {
        Map map = new HashMap();
        List<CrossQualityVideoDraftInfoModel> draftList = new ArrayList<>();
        // When the item has no draft entry, the map is sent empty and finalDraftList stays an
        // empty list. In that case only a retake reply leads to any action.
        if (mVideoDraftList.get(idx) != null) {
            draftList = mVideoDraftList.get(idx).getDraft();
            map.put("videoMaxSeconds", mVideoDraftList.get(idx).getVideoMaxSeconds());
            map.put("draft", JSONObject.toJSONString(draftList));
        }
        List<CrossQualityVideoDraftInfoModel> finalDraftList = draftList;
        ThfCommonPlugin.Companion.getFlutterServicesResult(FLUTTER_API_URL_CHECKVIDEODRAFT, map, new Function1<Object, Unit>() {
            @Override
            public Unit invoke(Object o) {
                String checkedPath = "";
                boolean needDraft = false;
                if (o != null && o instanceof Map) {
                    Map result = (Map) o;
                    try {
                        // "url" takes priority over "retake". If both are present, the URL is used
                        // and needDraft stays false.
                        if (CheckNull.checkNotNull(result.get("url"))) {
                            checkedPath = result.get("url").toString();
                        } else if (CheckNull.checkNotNull(result.get("retake")) && (result.get("retake") instanceof Boolean)) {
                            needDraft = (boolean) result.get("retake");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (needDraft) {
                        postDelayed(() -> takeVideo(idx), 300);
                    } else if (!finalDraftList.isEmpty()) {
                        CrossQualityVideoDraftInfoModel checkedItem = null;
                        for (CrossQualityVideoDraftInfoModel item : finalDraftList) {
                            // The chosen path is matched against the stored draft URLs. A URL that
                            // matches no draft, including the empty default, triggers no upload.
                            if (checkedPath.equals(item.getUrl())) {
                                checkedItem = item;
                                break;
                            }
                        }
                        if (checkedItem != null) {
                            // Duration is parsed back from the string stored in "add" (for example
                            // "42" becomes 42). isDraft true stops a failed retry from adding the
                            // same file to the list again.
                            uploadVideo(checkedItem.getUrl(), idx, Integer.parseInt(checkedItem.getDuration()), true);
                        }
                    }
                    return null;
                } else {
                    return null;
                }
            }
        });
    }

    /**
     * Confirms and performs a delete. Type "take" clears all of the item's drafts and their local
     * files through removeDraft, and any other type removes the resource at the given position.
     */
    private void showDelDialog(String title, int parentPosition, int position, String type) {
        String msg = "视频已删除";
        if (TextUtils.equals(type, "take")) {
            title = "确认要删除草稿视频吗？";
            msg = "草稿视频已删除";
        }
        String finalMsg = msg;
        THDialogUtil.showTHDialog(
                this,
                null,
                title,
                "取消",
                (dialog, model) -> {
                    dialog.dismiss();
                },
                "确定",
                (dialog, model) -> {
                    dialog.dismiss();
                    if (TextUtils.equals(type, "take")) {
                        handleVideoDraftInfo("", -1, parentPosition, "removeDraft");
                    } else {
                        // The bounds check means a stale position (for example position 2 when
                        // only 2 resources remain) removes nothing, yet the item is still redrawn
                        // and the toast is still shown.
                        if (mainAdapter.getData().get(parentPosition).getResources().size() > position) {
                            mainAdapter.getData().get(parentPosition).getResources().remove(position);
                        }
                    }
                    isModified = true;
                    mainAdapter.notifyItemChanged(parentPosition);
                    updateButton();
                    // The photo-deleted text is used for every non-video item. Video items show
                    // finalMsg, which differs for draft deletes.
                    THToast.builder(this, !TextUtils.equals(mainAdapter.getData().get(parentPosition).getPhotographConfig().getCaptureType(), "video") ?
                            "照片已删除" : finalMsg)
                            .toastIcon(context.getResources().getString(R.string.uikit_icon_mianxing_gouxuan))
                            .build().show();
                }
        );
    }

    /**
     * Asks for media permission before recording. On denial nothing happens, and mTempPosition
     * keeps its previous value.
     */
    private void takeVideo(final int idx) {
        PermissionRequestHelper.requestMedia(this, new IPermissionCallBack() {
            @Override
            public void onHasPermission() {
                onVideoPermissionAllowed(idx);
            }

            @Override
            public void onUserCancelPermission(String... permissions) {
                // video permission denied
            }
        });
    }

    /**
     * mTempPosition is set here, before the recorder opens, because the 9001 result is uploaded to
     * whatever this field holds when it arrives.
     */
    private void onVideoPermissionAllowed(int idx) {
        mTempPosition = idx;
        CrossQualityCheckData checkData = mainAdapter.getData().get(idx);
        int maxTime;
        // A configured max of 0 means no limit was given and falls back to 180 seconds. For
        // example, 0 gives 180 and 60 gives 60.
        if (checkData.getPhotographConfig().getVideoMaxSeconds() == 0) {
            maxTime = 180;
        } else {
            maxTime = checkData.getPhotographConfig().getVideoMaxSeconds();
        }
        // The max seconds is stored in the item's draft entry, so that a later checkVideoDraft can
        // send it to the Flutter picker.
        if (mVideoDraftList.get(idx) != null) {
            mVideoDraftList.get(idx).setVideoMaxSeconds(maxTime);
        } else {
            mVideoDraftList.put(idx, new CrossQualityVideoDraftDataModel(maxTime));
        }
        // Records at 1024*1024 = 1,048,576 bits per second and 15 frames per second, with no
        // minimum length and no compression, into the app's temp folder.
        VideoConfigV2 config = new VideoConfigV2.Builder()
                .setRecordMaxTime(maxTime)
                .setRecordMinTime(0)
                .setBitRate(1024 * 1024)
                .setFrameRate(15)
                .setTempFilePathFolder(FileUtils.getTempFolderBaseUrl(this, false))
                .setNeedCompress(false)
                .build();
        // 9001 is the request code that onActivityResult handles for recorder results.
        VideoRecordActivity.goVideoRecorder(this, 9001, config);
    }

    /**
     * Opens the masked capture screen for one slot. The screen has to return parentPosition and
     * position, because onActivityResult only uploads when both are present and not -1.
     */
    private void takePhotoWithMask(int parentPosition, int position) {
        Intent intent;
        // The "function_camera_view" preference selects the V2 screen, and it defaults to true
        // when the key was never set.
        if (PreferenceUtil.getInstance(this).getBoolean("function_camera_view", true)) {
            intent = new Intent(this, QualityCheckTakePhotoActivityV2.class);
        } else {
            intent = new Intent(this, QualityCheckTakePhotoActivity.class);
        }
        intent.putExtra("parentPosition", parentPosition);
        intent.putExtra("position", position);
        // Passes on the origin-resource switch that was just queried, so the capture screen can
        // decide whether to return an original photo path.
        intent.putExtra("needOriginImage", mIsOpenOriginResource);
        intent.putExtra("recId", recId + "");
        startActivityForResult(intent, REQUEST_TAKE_PHOTO_WITH_MASK);
        openTransparent();
    }

    private void initTitleBar() {
        View statusBar = findViewById(R.id.status_bar);
        TitleBarUtil.setImmersiveTitleBar(this, statusBar);
    }

    /**
     * Shows the inspector dispatch dialog, first dismissing any dialog instance that is still
     * open, so only one listener set is active at a time.
     */
    private void goQualityPersonListActivity() {
        if (crossQualityDialog != null) {
            if (Boolean.TRUE.equals(crossQualityDialog.isShowing())) {
                crossQualityDialog.dismissAllowingStateLoss();
            }
            crossQualityDialog = null;
        }
        crossQualityDialog = CrossQualityDialog.newInstance();
        crossQualityDialog.setCancelable(true);
        crossQualityDialog.setData(this, recId, mCheckId);
        crossQualityDialog.setDialogListener(new crossQualityDialogListener() {
            @Override
            public void getCrossQualityData(QualityDispatchModel dispatchModel, boolean isSingle) {
                // Choosing the single-inspector mode leaves this page for the single-user route,
                // and the current page finishes.
                if (isSingle) {
                    goToSingleCrossPage();
                    return;
                }

                // 根据返回的数据更新页面显示
                boolean isTakePhoto = dispatchModel != null
                        && !TextUtils.isEmpty(dispatchModel.getEmployeeName());
                if (isTakePhoto) {
                    updateCheckPerson(dispatchModel.getEmployeeName());
                }
                updateEmptyText(isTakePhoto);
            }
        });
        // When the dialog closes, the empty-state text is recomputed from mQualityInspectorName,
        // which may have been updated by the listener or by the selection result.
        crossQualityDialog.setOnDismissListener(dialog -> {
            updateEmptyText(CheckNull.checkNotNull(mQualityInspectorName));
        });
        // The dialog can ask for the page guide, which starts the judgeIntro, getGuideList and
        // readGuide chain.
        crossQualityDialog.setJudgeIntroShowDListener(new JudgeIntroShowDListener() {
            @Override
            public void isShowIntro(boolean isShow) {
                if (isShow) {
                    judgeIntro();
                }
            }
        });
        crossQualityDialog.show("showCrossQualityDialog", getSupportFragmentManager());
    }

    /**
     * A null car info leaves the header views unchanged.
     */
    private void initCarAndUserInfo(UserCarSimpleInfo carInfo) {
        if (carInfo != null) {
            ImageLoaderUtils.INSTANCE.displayIcon(iv_brand_logo, carInfo.getCarBrandUrl());
            tv_car_vehicle.setText(carInfo.getVehicleAndNian());
            tv_sales_name.setText(carInfo.getSalesName());
            tv_car_plate.setText(carInfo.getCarPlate());
        }
    }

    /**
     * A missing inspector clears the name line and opens the dispatch dialog right away.
     * isReassignTech only controls whether the reassign tag is visible.
     */
    private void initCheckPerson(QualityCheckPersonModel checkPerson, boolean isReassignTech) {
        boolean isTakePhoto = checkPerson == null;
        if (isTakePhoto) {
            tv_check_person.setText(getString(R.string.check_car_quality_inspector_person, ""));
            goQualityPersonListActivity();
        } else {
            mQualityInspectorName = checkPerson.getEmployeeName();
            tv_check_person.setText(getString(R.string.check_car_quality_inspector_person, mQualityInspectorName));
        }
        updateEmptyText(!isTakePhoto);
        tv_reassign_tech.setVisibility(isReassignTech ? View.VISIBLE : View.GONE);
    }

    private void updateCheckPerson(String mQualityInspectorName) {
        this.mQualityInspectorName = mQualityInspectorName;
        tv_check_person.setText(getString(R.string.check_car_quality_inspector_person, this.mQualityInspectorName));
    }

    /**
     * Each non-empty list replaces the adapter data and shows save and commit. An empty or null
     * list shows the empty view and only the result button.
     */
    private void initCheckData(List<CrossQualityCheckData> checkData) {
        if (CheckNull.checkNotNull(checkData)) {
            view_empty_data.setVisibility(View.GONE);
            recycler_view.setVisibility(View.VISIBLE);
            mainAdapter.setNewData(checkData);
            btn_ccaqcm_go_quality_result.setVisibility(View.GONE);
            btn_ccaqcm_save_cross_quality.setVisibility(View.VISIBLE);
            btn_ccaqcm_commit_cross_quality.setVisibility(View.VISIBLE);
        } else {
            view_empty_data.setVisibility(View.VISIBLE);
            recycler_view.setVisibility(View.GONE);
            btn_ccaqcm_go_quality_result.setVisibility(View.VISIBLE);
            btn_ccaqcm_save_cross_quality.setVisibility(View.GONE);
            btn_ccaqcm_commit_cross_quality.setVisibility(View.GONE);
        }
    }

    private boolean isHKG() {
        return THServiceManager.get(ILoginDispatch.class).isHKG();
    }

    /**
     * Sets up the shared photo helper, wires this item's position into the capture callback, and
     * asks for camera permission. Capture starts only after permission is granted.
     */
    private void takePhoto(int parameter) {
        initPhoto();
        // The callback is replaced on every call, so the result always goes to the item that was
        // tapped most recently.
        mPhotoUtil.setTakePhotoWithSourceCallBack((originalPath, compressPath, isCrop) -> {
            uploadPic(originalPath, compressPath, isCrop, parameter);
        });
        mPhotoUtil.setPermissionAllowedCallBack(() -> {
            mPhotoUtil.takePhoto();
        });
        mPhotoUtil.checkCameraPermission();
    }

    /**
     * Configures the helper only the first time. Later calls return at once, so these settings and
     * the cancel handler apply exactly once.
     */
    private void initPhoto() {
        if (mPhotoUtil == null) {
            mPhotoUtil = new PhotoUtil(this, "order");
        } else {
            return;
        }

        mPhotoUtil.setSaveResourceToLibrary(false);
        mPhotoUtil.setEditType(1);
        mPhotoUtil.setNeedWaterTime(true);
        mPhotoUtil.setNeedTechId(true);
        mPhotoUtil.setNeedSource(true);
        mPhotoUtil.setRecId(recId + "");
        mPhotoUtil.setTakePhotoCancel(() -> {
            LogUtil.e("取消添加照片");
        });
    }

    private boolean mIsOpenOriginResource = false;

    /**
     * With the origin switch on, both files are uploaded together. Otherwise only the compressed
     * file is uploaded, and the original is deleted at once.
     */
    private void uploadPic(String originalPath, String compressPath, boolean isCrop, int parameter) {
        if (mIsOpenOriginResource) {
            uploadTwoPic(originalPath, compressPath, isCrop, parameter);
        } else {
            uploadPicOld(compressPath, isCrop, parameter);
            if (CheckNull.checkNotNull(originalPath)) {
                FileUtils.deleteFileInWorkerThread(originalPath, null);
            }
        }
    }

    /**
     * Uploads the compressed image and, when the switch is on, the original image in one request.
     * A modal dialog shows the progress, and both local files are deleted once the result is in.
     */
    private void uploadTwoPic(String mOriginFilePath, String mFilePath, boolean isCrop, int parameter) {
        // The dialog is reused when it already exists. The success and failure handlers set it
        // back to null, so each upload after a finished one gets a new instance.
        if (mUploadDialog == null) {
            mUploadDialog = CrossQualityUploadVideo.getInstance(new WeakReference<>(this));
        }
        if (mUploadDialog != null) {
            mUploadDialog.setText("上传中", 0);
            mUploadDialog.show();
        }

        TuHuUpload.uploadTwoImages(
                mFilePath,
                mIsOpenOriginResource ? mOriginFilePath : null,
                UploadConfig.UploadBizType.shoporder,
                true,
                new TuHuUpload.MultipleUploadListener() {
                    @Override
                    public void onStart() {
                        // 上传开始回调
                    }

                    @Override
                    public void onProgress(long current, long total) {
                        // The total > 0 check prevents division by zero. For example, current 512
                        // and total 2048 give 25 percent, which is capped at 100 before it is
                        // shown.
                        if (mUploadDialog != null && total > 0) {
                            // 计算百分比进度
                            final int progress = (int) (current * 100 / total);
                            runOnUiThread(() -> {
                                if (mUploadDialog != null) {
                                    mUploadDialog.setText("上传中", Math.min(progress, 100));
                                }
                            });
                        }
                    }

                    @Override
                    public void onSuccess(TuHuUpload.MultipleUploadResult result) {
                        // Upload callbacks can arrive off the main thread. The dialog, the adapter
                        // and file cleanup are all handled on the UI thread.
                        runOnUiThread(() -> {
                            if (mUploadDialog != null) {
                                mUploadDialog.hideLoading();
                                mUploadDialog = null;
                            }
                            if (result != null) {
                                // bizUrl 表示压缩图地址
                                final String bizUrl = result.firstImageUrl;
                                // originalUrl 表示原图地址
                                final String originalUrl = result.secondImageUrl;
                                // With the switch on, both URLs are required and a missing
                                // original counts as a failure. With it off, the compressed URL
                                // alone is enough, and originUrl is passed as an empty string.
                                if (mIsOpenOriginResource) {
                                    if (CheckNull.checkNotNull(bizUrl) && CheckNull.checkNotNull(originalUrl)) {
                                        handleSuccessUploadTwoPic(bizUrl, originalUrl, parameter);
                                    } else {
                                        handleFailUploadTwoPic("部分上传成功，需要上传原图，上传失败");
                                    }
                                } else {
                                    if (CheckNull.checkNotNull(bizUrl)) {
                                        handleSuccessUploadTwoPic(bizUrl, "", parameter);
                                    } else {
                                        handleFailUploadTwoPic("部分上传成功，不需要上传原图，上传失败");
                                    }
                                }
                            } else {
                                handleFailUploadTwoPic("result上传结果为空");
                            }
                            // Local files are deleted on both success and failure, so a failed
                            // photo cannot be retried from this path and has to be taken again.
                            if (!TextUtils.isEmpty(mOriginFilePath)) {
                                if (mChildThreadDelete) {
                                    FileUtils.deleteFileInWorkerThread(mOriginFilePath, null);
                                } else {
                                    FileUtils.deleteFile(mOriginFilePath);
                                }
                            }
                            if (!TextUtils.isEmpty(mFilePath)) {
                                if (mChildThreadDelete) {
                                    FileUtils.deleteFileInWorkerThread(mFilePath, null);
                                } else {
                                    FileUtils.deleteFile(mFilePath);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        runOnUiThread(() -> {
                            if (mUploadDialog != null) {
                                mUploadDialog.hideLoading();
                                mUploadDialog = null;
                            }
                            handleFailUploadTwoPic(errorMsg);
                            if (!TextUtils.isEmpty(mOriginFilePath)) {
                                if (mChildThreadDelete) {
                                    FileUtils.deleteFileInWorkerThread(mOriginFilePath, null);
                                } else {
                                    FileUtils.deleteFile(mOriginFilePath);
                                }
                            }
                            if (!TextUtils.isEmpty(mFilePath)) {
                                if (mChildThreadDelete) {
                                    FileUtils.deleteFileInWorkerThread(mFilePath, null);
                                } else {
                                    FileUtils.deleteFile(mFilePath);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Records a tracking event, marks the page as edited, and appends the photo to the item at
     * parameter.
     */
    private void handleSuccessUploadTwoPic(String bizUrl, String originalUrl, int parameter) {
        onShowTrack("upload_two_picture", "上传成功");
        isModified = true;
        uploadDone("pic", -1, bizUrl, originalUrl, parameter);
    }

    /**
     * Shows a generic retry toast to the user, while the specific reason goes only to the tracking
     * event.
     */
    private void handleFailUploadTwoPic(String errorMsg) {
        showToast("提交失败，请重试");
        onShowTrack("upload_two_picture", "上传失败: " + errorMsg);
    }

    /**
     * Uploads only the compressed photo. The path is stored in mPicUrl first, so doDeleteFile can
     * remove it when the upload ends.
     */
    private void uploadPicOld(final String cropPath, boolean isCrop, final int parameter) {
        loading();
        mPicUrl = cropPath;
        TuHuUpload.startNotRefreshToken(cropPath, new TuHuUpload.TuHuUploadListener() {
            @Override
            public void Progress(long current, long total) {

            }

            @Override
            public void success(UploadResultResponse response) {
                // isModified is set even when the response is null, in which case no resource is
                // added to the item.
                isModified = true;
                if (response != null) {
                    uploadDone("pic", -1, response.getUrl(), null, parameter);
                }
                CrossQualityCheckMainActivity.this.dismissLoading();
                doDeleteFile();
            }

            @Override
            public void failed(String e) {
                CrossQualityCheckMainActivity.this.showToast(e);
                CrossQualityCheckMainActivity.this.dismissLoading();
                doDeleteFile();
            }
        }, UploadConfig.Type.IMG, UploadConfig.UploadBizType.certificates);
    }

    /**
     * Deletes the pending compressed photo. In worker mode mPicUrl is cleared only in the delete
     * callback, so a repeated call before that callback may ask to delete the same file again.
     */
    private void doDeleteFile() {
        if (!TextUtils.isEmpty(mPicUrl)) {
            if (mChildThreadDelete) {
                FileUtils.deleteFileInWorkerThread(mPicUrl, b -> mPicUrl = null);
            } else {
                FileUtils.deleteFile(mPicUrl);
                mPicUrl = null;
            }
        }
    }

    /**
     * Loads the full page: check id, car header, inspector and check items. It shows the page
     * loading view, and each failure shows a retry button that calls this method again.
     */
    private void getData() {
        if (mNeedAddTTiAnalysis) {
            mT0FrozePageEndTime = System.currentTimeMillis();
        }
        showLoadingView();
        JSONObject params = new JSONObject();
        params.put("recId", recId);
        String mUrl = LanHuGlobal.getShopGateWayHost() + getString(R.string.check_car_quality_check_cross_main_data);
        THHttpPlatFormRequest.builder(CrossQualityCheckMainActivity.this, mUrl)
                .response(new THHttpPlatFormResponse<CrossQualityCheckMainModel>() {
                    @Override
                    public void success(CrossQualityCheckMainModel checkMain) {

                        if (mNeedAddTTiAnalysis) {
                            mT1FrozePageEndTime = System.currentTimeMillis();
                        }

                        triggerTTiAnalysis("/checkCar/crossQualityCheckMain", mTTIStartupTime, null);

                        // A null body counts as a failure. It shows the retry view and reports
                        // missing data for this URL when the tracking service is available.
                        if (checkMain != null) {
                            mCheckId = checkMain.getCheckId();
                            initCarAndUserInfo(checkMain.getCarInfo());
                            initCheckPerson(checkMain.getCheckPerson(), checkMain.isReassignTech());
                            initCheckData(checkMain.getCheckData());
                            updateButton();

                            finishLoadView();
                        } else {
                            failedLoadView(
                                    "",
                                    "系统异常，请重试", "点击重试", v -> {
                                        getData();
                                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    });
                            if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                                THServiceManager.get(ITrackUsabilityDispatch.class).trackDataMissing(mUrl, "交叉质检数据缺失");
                            }

                        }
                    }

                    @Override
                    public void failed(int errorCode, String msg, String debugMsg) {
                        if (mNeedAddTTiAnalysis) {
                            mT1FrozePageEndTime = System.currentTimeMillis();
                        }

                        triggerTTiAnalysis("/checkCar/crossQualityCheckMain", mTTIStartupTime, null);

                        failedLoadView("", msg, "点击重试", v -> {
                            getData();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        });
                    }
                })
                .build().postBody(params);
    }

    /**
     * Reloads the same endpoint but updates only checkId and the car header; the check list is
     * left untouched and failures are silent. The page's load view is left to getData; the request
     * shows its own loading dialog.
     */
    private void refreshCarInfoData() {
        JSONObject params = new JSONObject();
        params.put("recId", recId);
        String mUrl = LanHuGlobal.getShopGateWayHost() + getString(R.string.check_car_quality_check_cross_main_data);
        THHttpPlatFormRequest.builder(CrossQualityCheckMainActivity.this, mUrl)
                .response(new THHttpPlatFormResponse<CrossQualityCheckMainModel>() {
                    @Override
                    public void success(CrossQualityCheckMainModel checkMain) {
                        if (checkMain != null) {
                            mCheckId = checkMain.getCheckId();
                            initCarAndUserInfo(checkMain.getCarInfo());
                        }
                    }

                    @Override
                    public void failed(int errorCode, String msg, String debugMsg) {
                    }
                })
                .build().postBody(params);
    }

    /**
     * Hides any earlier plate snackbar, then runs the plate warning check after 600 ms, using
     * scene "4" and this recId.
     */
    private void getReceiveCarPlateAbnormalWarn() {
        CarPlateUtil.dismissSnackBar();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                CarPlateUtil.getReceiveCarPlateAbnormalWarn(CrossQualityCheckMainActivity.this,
                        "4", "", String.valueOf(recId), () -> {
                            // The first callback only refreshes checkId and the car header,
                            // without touching the check list.
                            refreshCarInfoData();
                        }, () -> {
                            Bundle bundle = new Bundle();
                            bundle.putString("processChannel", "INTELLIGENT_CAR_PLATE_RECOGNITION_PROCESS");
                            bundle.putString("scene", "4");
                            bundle.putString("recId", String.valueOf(recId));
                            // The second callback opens plate recognition with request code 7004.
                            // An OK result refreshes the car header in onActivityResult.
                            RouterHelper.goAnyActivityByRouterWithBundle(CrossQualityCheckMainActivity.this,
                                    "/checkCar/plateTakePhotoRecognition", bundle, 7004);
                        });
            }
        }, 600);
    }

    /**
     * Saves the current item data as a draft. bBack finishes the page after the request whatever
     * the outcome, and isInBackground suppresses the toasts used for onStop saves.
     */
    private void partSaveCrossCheck(final boolean bBack, boolean isInBackground) {
        // Nothing is sent when there are no items or nothing was edited. A back-triggered call
        // still finishes the page, so leaving never waits on a save that will not happen.
        if (CheckNull.checkNull(mainAdapter.getData()) || !isModified) {
            if (bBack) {
                finishTransparent();
            }
            return;
        }

        JSONObject params = new JSONObject();
        params.put("checkId", mCheckId);
        params.put("checkData", mainAdapter.getData());
        String mUrl = LanHuGlobal.getShopGateWayHost() + getString(R.string.check_car_quality_check_cross_part_save);
        THHttpPlatFormRequest.builder(CrossQualityCheckMainActivity.this, mUrl)
                .response(new THHttpPlatFormResponse<Boolean>() {
                    @Override
                    public void success(Boolean result) {
                        if (bBack) {
                            finishTransparent();
                        } else if (!isInBackground) {
                            showToast("交叉质检保存成功");
                        }
                    }

                    @Override
                    public void failed(int errorCode, String msg, String debugMsg) {
                        if (bBack) {
                            finishTransparent();
                        } else if (!isInBackground) {
                            showToast(msg);
                        }
                    }
                })
                .build().postBody(params);
    }

    /**
     * Submits all items. Once the server accepts them, every video draft and its local files are
     * dropped, and the preview check decides whether to leave the page.
     */
    private void submitCrossCheck() {
        JSONObject params = new JSONObject();
        params.put("checkId", mCheckId);
        params.put("checkData", mainAdapter.getData());
        String mUrl = LanHuGlobal.getShopGateWayHost() + getString(R.string.check_car_quality_check_cross_submit);
        THHttpPlatFormRequest.builder(CrossQualityCheckMainActivity.this, mUrl)
                .response(new THHttpPlatFormResponse<Boolean>() {
                    @Override
                    public void success(Boolean checkMain) {
                        // Clears both draft maps, which also resets each item's upload-failure
                        // flag. The list is then redrawn so that no item still shows a draft
                        // state.
                        handleVideoDraftInfo("", -1, -1, "removeAll");
                        mainAdapter.notifyDataSetChanged();
                        checkCanPreview();
                    }

                    @Override
                    public void failed(int errorCode, String msg, String debugMsg) {
                        showToast(msg);
                    }
                })
                .build().postBody(params);
    }

    /**
     * Asks the server whether the check can be previewed, using a GET request with checkId. This
     * is also the result button's action when the item list is empty.
     */
    private void checkCanPreview() {
        Map params = new ArrayMap<>();
        params.put("checkId", mCheckId);
        String mUrl = LanHuGlobal.getShopGateWayHost() + getString(R.string.check_car_quality_cross_can_preview);
        THHttpPlatFormRequest.builder(CrossQualityCheckMainActivity.this, mUrl)
                .response(new THHttpPlatFormResponse<Boolean>() {
                    @Override
                    public void success(Boolean checkMain) {
                        // A false answer does nothing and gives no message. A true answer opens
                        // the preview route with checkId and recId and finishes this page.
                        if (checkMain) {
                            String url = "/checkCar/qualityCheckPreview?checkId="
                                    + mCheckId + "&recId=" + recId;
                            CrossQualityCheckMainActivity.this.jumpActivity(url);
                            finishTransparent();
                        }
                    }

                    @Override
                    public void failed(int errorCode, String msg, String debugMsg) {
                        showToast(msg);
                    }
                })
                .build().get(params);
    }

    private void jumpActivity(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            RouterHelper.goActivityByRouter(uri);

        }
    }

    /**
     * System back behaves like the back arrow: it saves if needed, finishes after the request, and
     * deletes the pending compressed photo.
     */
    @Override
    public void onBackPressed() {
        isBack = true;
        partSaveCrossCheck(true, false);
        doDeleteFile();
    }

    /**
     * Results are sorted by request code. Each capture branch needs the extras it reads to be
     * present, and super is called last for every code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 7004) {
            if (resultCode == RESULT_OK) {
                refreshCarInfoData();
            }
        } else if (requestCode == 8001) {
            if (mPhotoUtil != null) {
                mPhotoUtil.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == REQUEST_SELECT_PERSON) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // The single-check flag wins over any employee data and leaves for the
                    // single-user page.
                    if (data.getBooleanExtra("isSingleCheck", false)) {
                        goToSingleCrossPage();
                        return;
                    }
                    // employeeId = 0 为清空
                    employeeId = data.getIntExtra("employeeId", 0);
                    String employeeName = data.getStringExtra("employeeName");
                    if (employeeId != 0) {
                        updateCheckPerson(employeeName);
                        if (crossQualityDialog != null) {
                            crossQualityDialog.dismiss();
                        }
                    }
                    updateEmptyText(employeeId != 0);
                }
            } else {
                // A cancelled selection finishes the page unless the reassign flag is true, so
                // closing the picker while no inspector is assigned exits. A null data intent
                // keeps the page open.
                if (data != null) {
                    // 如果未指派再点击返回则退出页面
                    boolean isReassignTech = data.getBooleanExtra("reassignTech", false);
                    if (!isReassignTech) {
                        finishTransparent();
                    }
                }
            }
        } else if (requestCode == REQUEST_TAKE_PHOTO_WITH_MASK) {
            if (data != null) {
                String originPhotoPath = data.getStringExtra("originPhotoPath");
                String photoPath = data.getStringExtra("photoPath");
                int parentPosition = data.getIntExtra("parentPosition", -1);
                int position = data.getIntExtra("position", -1);
                // An upload happens only when a compressed path and both positions came back. The
                // photo goes to parentPosition, and initPhoto makes sure the helper exists.
                if (!TextUtils.isEmpty(photoPath) && parentPosition != -1 && position != -1) {
                    initPhoto();
                    uploadPic(originPhotoPath, photoPath, false, parentPosition);
                }
            }
        } else if (requestCode == 9001) {
            if (data != null) {
                String path = data.getStringExtra("path");
                String imagePath = data.getStringExtra("imagePath");
                int timer = data.getIntExtra("timer", 0);
                int mediaType = data.getIntExtra("type", -1);

                // Type 0 is a video and is uploaded to mTempPosition together with the recorded
                // seconds. Type 1 is only logged.
                if (mediaType == 0) {//视频信息
                    LogUtil.i("视频地址：\n" + path + "\n缩略图地址：" + imagePath);
                    uploadVideo(path, mTempPosition, timer, false);

                } else if (mediaType == 1) {//照片地址
                    LogUtil.i("图片地址：\n" + imagePath);
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Uploads a recorded or draft video for the item at position. On success it drops the item's
     * drafts and appends the video. On failure it marks the item as failed and, for a new
     * recording, saves the file as a draft.
     */
    private void uploadVideo(String path, final int position, int timer, boolean isDraft) {
        LogUtil.d("uploadVideo", "触发");
        Map map = new HashMap();
        try {
            map.put("file", path);
        } catch (Exception e) {
            e.printStackTrace();
            if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
            }
            return;
        }
        // A new dialog is fetched for each video upload and cleared again on success or failure.
        mUploadDialog = CrossQualityUploadVideo.getInstance(new WeakReference<>(this));
        if (mUploadDialog != null) {
            mUploadDialog.show();
        }
        TuHuUpload.startNotRefreshToken(path, new TuHuUpload.TuHuUploadListener() {
            @Override
            public void Progress(long current, long total) {
                LogUtil.e("Progress  current:" + current + ";total:" + total);
                // Each call raises the first slot below 100 that is smaller than current. For
                // example, 40 sets one to 40 (shown as 20), then 100 sets one to 100 (shown as
                // 50), then 60 sets two to 60 (shown as 80).
                if (progressOne < 100 && progressOne < current) {
                    progressOne = current;
                } else if (progressTwo < 100 && progressTwo < current) {
                    progressTwo = current;
                } else if (progressThree < 100 && progressThree < current) {
                    progressThree = current;
                }
                // The percent shown is the mean of the first two slots, so the dialog only reaches
                // 100 once both slots hold 100.
                totalProgress = (progressOne + progressTwo) * 0.5;
                runOnUiThread(() -> {
                    if (mUploadDialog != null) {
                        mUploadDialog.setText("上传中", Double.valueOf(totalProgress).intValue());
                    }
                });
            }

            @Override
            public void success(UploadResultResponse response) {
                isModified = true;
                if (mUploadDialog != null) {
                    mUploadDialog.hideLoading();
                    mUploadDialog = null;
                }
                // The progress fields are shared across uploads, so they are reset before the next
                // upload begins comparing against them.
                resetVideoUploadProgress();
                // Any drafts for this item are deleted, including the chosen file when a draft was
                // uploaded. The failure flag is also set back to false before the item is redrawn.
                handleVideoDraftInfo(path, -1, position, "removeDraft");
                mainAdapter.notifyItemChanged(position);
                if (response != null && mainAdapter != null) {
                    // The video's first-frame URL is built as defaultHost + frame and stored
                    // through uploadDone's originUrl parameter.
                    CrossQualityCheckMainActivity.this.uploadDone("video", timer, response.getUrl(), response.getDefaultHost() + response.getFrame(), position);
                }
            }

            @Override
            public void failed(String e) {
                // Setting the failure flag makes the next tap on this item open the draft picker
                // instead of the recorder.
                mIsVideoUploadFailed.put(position, true);
                if (mUploadDialog != null) {
                    mUploadDialog.hideLoading();
                    mUploadDialog = null;
                }
                resetVideoUploadProgress();
                mainAdapter.notifyItemChanged(position);
                // Only new recordings are added as drafts. A failed draft upload keeps its
                // existing entry, so the same file is not listed twice.
                if (!isDraft) {
                    handleVideoDraftInfo(path, timer, position, "add");
                }
                showToast(e);
            }
        }, UploadConfig.Type.VIDEO);
    }

    /**
     * Saves quietly when the page stops for any reason other than the back flow. Back has already
     * started its own save and finish.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (!isBack) {
            partSaveCrossCheck(false, true);
            LogUtil.i("AppLifecycleObserver", "应用回到后台");
        }
    }

    /**
     * Manages the per-item draft lists. "add" appends a failed local file, "removeAll" deletes
     * every draft file and clears both maps, and "removeDraft" deletes one item's draft files and
     * clears its failure flag.
     */
    private void handleVideoDraftInfo(String path, int timer, int idx, String type) {
        switch (type) {
            case "add":
                CrossQualityVideoDraftInfoModel item = new CrossQualityVideoDraftInfoModel();
                Date date = new Date();
                // The start time is formatted as "yyyy-MM-dd HH:mm" with the Chinese locale, which
                // is the label the draft picker receives.
                String startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINESE).format(date);
                item.setUrl(path);
                item.setDuration(String.valueOf(timer));
                item.setStartTime(startTime);
                if (mVideoDraftList.get(idx) != null) {
                    List<CrossQualityVideoDraftInfoModel> draftList = mVideoDraftList.get(idx).getDraft();
                    if (draftList != null) {
                        // The list holds at most five drafts, with the oldest dropped first. For
                        // example, with five stored, a new failure removes index 0 and appends, so
                        // there are still five.
                        if (draftList.size() == 5) {
                            draftList.remove(0);
                        }
                        draftList.add(item);
                        mVideoDraftList.get(idx).setDraft(draftList);
                    } else {
                        List<CrossQualityVideoDraftInfoModel> draftInfoList = new ArrayList<>();
                        draftInfoList.add(item);
                        mVideoDraftList.get(idx).setDraft(draftInfoList);
                    }
                } else {
                    // An item with no entry gets one built from the draft list alone. Normally
                    // onVideoPermissionAllowed has already created the entry with the max seconds.
                    List<CrossQualityVideoDraftInfoModel> draftInfoList = new ArrayList<>();
                    draftInfoList.add(item);
                    mVideoDraftList.put(idx, new CrossQualityVideoDraftDataModel(draftInfoList));
                }
                break;
            case "removeAll":
                // Local files are deleted on a worker thread and the maps are cleared right away,
                // without waiting for the deletes to finish.
                for (Map.Entry<Integer, CrossQualityVideoDraftDataModel> entry : mVideoDraftList.entrySet()) {
                    CrossQualityVideoDraftDataModel draftDataModel = entry.getValue();
                    if (CheckNull.checkNotNull(draftDataModel.getDraft())) {
                        for (CrossQualityVideoDraftInfoModel infoModel : draftDataModel.getDraft()) {
                            if (!TextUtils.isEmpty(infoModel.getUrl())) {
                                FileUtils.deleteFileInWorkerThread(infoModel.getUrl(), b -> {
                                    LogUtil.i("视频草稿手机文件删除成功");
                                });
                            }
                        }
                    }
                }
                mIsVideoUploadFailed.clear();
                mVideoDraftList.clear();
                break;
            case "removeDraft":
                if (mVideoDraftList.get(idx) != null) {
                    CrossQualityVideoDraftDataModel draft = mVideoDraftList.get(idx);
                    if (CheckNull.checkNotNull(draft.getDraft())) {
                        for (CrossQualityVideoDraftInfoModel infoModel : draft.getDraft()) {
                            if (!TextUtils.isEmpty(infoModel.getUrl())) {
                                FileUtils.deleteFileInWorkerThread(infoModel.getUrl(), b -> {
                                    LogUtil.i("视频草稿手机文件删除成功:" + infoModel.getUrl());
                                });
                            }
                        }
                    }
                    mVideoDraftList.remove(idx);
                    // The failure flag is cleared only when the item had a draft entry. Positions
                    // without an entry keep whatever flag they had.
                    mIsVideoUploadFailed.put(idx, false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Appends one uploaded resource to the item at parameter. resourceType "pic" stores originUrl
     * as the original image, and any other type stores it as the video's first image. seconds is
     * -1 for photos.
     */
    private void uploadDone(String resourceType, int seconds, String bizUrl, String originUrl, int parameter) {
        if (mainAdapter == null) {
            return;
        }
        CrossQualityCheckData checkData = mainAdapter.getData().get(parameter);
        QualityMediaResourceModel model = new QualityMediaResourceModel();
        model.setMediaType(resourceType);
        model.setVideoSeconds(seconds);
        model.setUrl(bizUrl);
        if (!TextUtils.isEmpty(originUrl)) {
            if (TextUtils.equals(resourceType, "pic")) {
                model.setOriginUrl(originUrl);
            } else {
                model.setVideoFirstImageUrl(originUrl);
            }
        }
        if (checkData.getResources() == null) {
            checkData.setResources(new ArrayList<>());
        }
        checkData.getResources().add(model);
        // The item's notice is cleared once its resource count reaches the capture minimum. For
        // example, with a minimum of 2, adding the second resource hides the notice.
        if (checkData.isShowNotice() && checkData.getResources().size() >= checkData.getPhotographConfig().getCaptureMinSize()) {
            checkData.setShowNotice(false);
        }
        mainAdapter.notifyItemChanged(parameter);
        LogUtil.d("debug", String.valueOf(checkData.getResources()));
        updateButton();
    }

    private void resetVideoUploadProgress() {
        progressOne = 0;
        progressTwo = 0;
        progressThree = 0;
        totalProgress = 0;
    }

    /**
     * Returns true only when every item reports done. An empty list also counts as done.
     */
    private boolean isDone() {
        for (int i = 0; i < mainAdapter.getData().size(); i++) {
            if (!mainAdapter.getData().get(i).isDone()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The commit button text and opacity follow isDone: full opacity (255) when every item is
     * complete, half (128) otherwise. The button stays clickable either way, and its listener
     * checks the items again.
     */
    private void updateButton() {
        if (isDone()) {
            btn_ccaqcm_commit_cross_quality.setText("提交交叉质检");
            btn_ccaqcm_commit_cross_quality.getBackground().setAlpha(255);
        } else {
            btn_ccaqcm_commit_cross_quality.setText("请按要求拍摄");
            btn_ccaqcm_commit_cross_quality.getBackground().setAlpha(128);
        }
    }

    /**
     * When the guide finishes, the page reports it as read.
     */
    @Override
    public void onGuideFinish() {
        readGuide();
    }

    /**
     * Posts guideId, guideCode and channel 2 to mark the guide as read. Only failures are shown,
     * as a toast.
     */
    @Override
    public void readGuide() {
        final JSONObject params = new JSONObject();
        params.put("guideId", guideId);
        params.put("guideCode", guideCode);
        params.put("channel", 2);
        final String url = LanHuGlobal.getShopGateWayHost()
                + getResources().getString(R.string.read);
        THHttpPlatFormRequest.builder(null, url).
                response(new THHttpPlatFormResponse<String>() {
                    @Override
                    public void failed(int errorCode, String errorMessage, String showMessage) {
                        showToast(errorMessage);
                    }

                    @Override
                    public void success(String s) {

                    }
                })
                .build().postBody(params);
    }

    /**
     * Asks whether the guide for guideCode should be shown, and loads its steps only when the
     * answer is true.
     */
    @Override
    public void judgeIntro() {
        if (!TextUtils.isEmpty(guideCode)) {
            final JSONObject params = new JSONObject();
            params.put("channel", "2");
            final List<String> list = new ArrayList<>();
            list.add(guideCode);
            params.put("guideCodeList", list);
            final String url = LanHuGlobal.getShopGateWayHost()
                    + getResources().getString(R.string.has_guide);
            THHttpPlatFormRequest.builder(null, url)
                    .response(new THHttpPlatFormResponse<Boolean>() {
                        @Override
                        public void success(Boolean result) {
                            if (result) {
                                getGuideList();
                            }
                        }

                        @Override
                        public void failed(int errorCode, String errorMessage, String showMessage) {
                            showToast(errorMessage);
                        }
                    })
                    .build().postBody(params);
        }
    }

    /**
     * Fetches the guide steps and stores guideId for readGuide. The guide starts only when the
     * list is non-empty.
     */
    private void getGuideList() {
        final JSONObject params = new JSONObject();
        params.put("guideCode", guideCode);
        params.put("channel", 2);
        final String url = LanHuGlobal.getShopGateWayHost() +
                getResources().getString(R.string.get_by_guide_code);
        THHttpPlatFormRequest.builder(null, url)
                .response(new THHttpPlatFormResponse<GuideInfoListModel>() {
                    @Override
                    public void success(GuideInfoListModel result) {
                        if (null != result) {
                            guideId = result.getGuideId();
                            List<GuideModel> list = result.getGuideList();
                            if (null != list && !list.isEmpty()) {
                                GuideUtil.getInstance().startGuide(CrossQualityCheckMainActivity.this, list);
                            }
                        }
                    }

                    @Override
                    public void failed(int errorCode, String errorMessage, String showMessage) {
                        showToast(errorMessage);
                    }
                })
                .build().postBody(params);
    }

    /**
     * Opens the single-user cross check route for this recId and finishes this page, so back does
     * not return here.
     */
    private void goToSingleCrossPage() {
        RouterHelper.goAnyActivityByRouterUrl(CrossQualityCheckMainActivity.this,
                "/th_flutter_router/checkCar/singleUser/crossQualityCheckMain?recId=" + recId);
        finishTransparent();
    }
}
