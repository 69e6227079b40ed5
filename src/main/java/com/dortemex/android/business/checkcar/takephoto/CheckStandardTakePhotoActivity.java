/*
 * Runs a guided photo capture over a list of inspection items sent by the server. At start it
 * loads the item list, selects the first item without a photo, then fetches that item's example
 * image and shooting guidance. Each capture passes from the camera callback to a background file
 * write, in-place compression, upload and a save request. When the save succeeds, the selection
 * moves to the next item still lacking a photo, and the page closes once none remain. A flag fixed
 * at launch (mUseRnWorkFlow) switches every request's endpoint and parameters, and which model
 * fields hold an item's name and photo. mItemResultList and mPhotoPosition are the shared state
 * that every view update reads.
 */
package com.dortemex.android.business.checkcar.takephoto;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Preview;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.router.RouterHelper;
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.takephoto.adapter.StandardCheckTakePhotoAdapter;
import com.dortemex.android.business.checkcar.takephoto.model.CheckCarStandardWorkInfoModel;
import com.dortemex.android.business.checkcar.takephoto.model.ItemResultListModel;
import com.dortemex.android.business.checkcar.takephoto.model.PreWorkGuidanceInfoModel;
import com.dortemex.android.business.checkcar.takephoto.model.exampleImageInfoModel;
import com.dortemex.android.lib.imageloader.ImageLoader;
import com.dortemex.android.lib.permission.onresult.PermissionRequestHelper;
import com.dortemex.android.lib.permission.onresult.inter.IPermissionCallBack;
import com.dortemex.android.lib.picture.compress.PicCompressUtil;
import com.dortemex.android.lib.toast.NotifyMsgHelper;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.toast.THToastUtil;
import com.dortemex.android.lib.uikit.upload.THUploadView;
import com.dortemex.android.lib.uikit.upload.enumtype.THUploadStatusType;
import com.dortemex.android.lib.uikit.upload.enumtype.THUploadType;
import com.dortemex.android.lib.util.BitmapUtil;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.DeviceUtils;
import com.dortemex.android.lib.util.FastDoubleClickUtils;
import com.dortemex.android.lib.util.FileUtils;
import com.dortemex.android.lib.util.GlobalHandler;
import com.dortemex.android.lib.util.ScreenUtils;
import com.dortemex.android.lib.util.ToastUtil;
import com.dortemex.android.lib.util.android.titlebar.TitleBarUtil;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.manager.ThreadPoolManager;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.widget.recyclerview.Decoration;
import com.dortemex.android.lib.widget.recyclerview.XSpacesItemDecoration;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.dialog.THBaseLoadingDialog;
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch;
import com.dortemex.android.platform.upload.UploadConfig;
import com.dortemex.android.platform.upload.hepler.TuHuUpload;
import com.dortemex.android.platform.upload.model.UploadResultResponse;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Overrides the base activity's loading-dialog hooks with a dialog that is built lazily and
 * dropped after each dismiss.
 */
public class CheckStandardTakePhotoActivity extends TuhuShopBaseActivity {

    private CameraView mCameraView;
    private ImageView iv_camera_flash;
    private ImageView iv_auxiliary_view;
    private THTextView tv_re_take_photo_text;
    private ImageView iv_take_photo;
    private ImageView iv_re_take_photo;
    private ConstraintLayout cl_work_tip;
    private FrameLayout fl_example_layout;
    private FrameLayout fl_Content_layout;
    private THUploadView uv_example_pic;
    private THTextView tv_title_text;
    private THTextView tv_vertical_title_text;
    private THUploadView uv_vertical_example_pic;
    private ImageView iv_preview;
    private RecyclerView rv_photos;
    /**
     * Items returned by the work-items request; null until it succeeds. Entries may be null, and
     * the photo searches skip them.
     */
    private List<ItemResultListModel> mItemResultList;
    /**
     * Size of mItemResultList when it loads; it bounds mPhotoPosition and stops it advancing past
     * the last item.
     */
    private int mMaxPhotoCount;
    private StandardCheckTakePhotoAdapter mCheckStandardTakePhotoAdapter;
    /**
     * Portrait photo area in pixels: full screen width and a 4:3 height, set in initData before
     * initView lays out the rotated example box.
     */
    private double mPhotoAreaWidth;
    private double mPhotoAreaHeight;
    private THBaseLoadingDialog loadingDialog;
    private boolean mIsEntrustService;
    /**
     * Guidance response holding example images and shooting text; null until that request
     * succeeds, and showCheckObjectExample returns early while it is null.
     */
    private PreWorkGuidanceInfoModel mPreWorkGuidanceInfoModel;
    private String mRelationType;
    private String mRelationId;
    /**
     * Records only the user's choice and drives the icon; the torch itself is lit at capture time
     * in onTakePhoto.
     */
    private boolean isFlashOn = false;
    /**
     * True while the selected item shows its uploaded photo instead of the live camera; updateView
     * reads it to hide or show the auxiliary overlay.
     */
    private boolean isPreViewStatus = false;
    /**
     * Index of the selected item in mItemResultList; starts at 0, and a new photo is always saved
     * against the item at this index.
     */
    private int mPhotoPosition;
    /**
     * Starts empty so it is never null, even when no id was passed.
     */
    private String mRecId = "";
    private String mServiceId = "";
    private boolean mUseRnWorkFlow;
    /**
     * Kept so onDestroy can remove a capture write that has not started yet from the pool.
     */
    private Runnable mRunnable;
    /**
     * The route fields arrive as strings during injection; initData prefers each non-null one over
     * the plain Intent extra.
     */
    @Autowired(name = "recId")
    protected String mRouteRecId;

    @Autowired(name = "serviceId")
    protected String mRouteServiceId;

    @Autowired(name = "relationType")
    protected String mRouteRelationType;

    @Autowired(name = "relationId")
    protected String mRouteRelationId;

    @Autowired(name = "isEntrustService")
    protected String mRouteIsEntrustService;

    @Autowired(name = "useRnWorkFlow")
    protected String mRouteUseRnWorkFlow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_checkcar_standard_take_photo_activity);
        // Injection has to run before initData, because initData reads the mRoute fields it fills.
        RouterHelper.inject(this);
        // initData comes before initView because the example box sizing uses the photo area that
        // initData computes.
        initData();
        initTitle();
        initView();
        DeviceUtils.fitNavigationBarColor(CheckStandardTakePhotoActivity.this, R.color.dark_black);
        // Loading the items last means the success callback finds the adapter and all views
        // already bound.
        getWorkTakePhotoItem();
    }

    /**
     * For each launch value, uses the route field (trimmed) when it is non-null, otherwise the
     * Intent extra. recId and serviceId also accept numeric extras through resolveStringExtra; the
     * relation values are read only as strings.
     */
    protected void initData() {

        Intent intent = getIntent();

        if (CheckNull.checkNotNull(mRouteRecId)) {
            mRecId = mRouteRecId.trim();
        } else if (CheckNull.checkNotNull(intent)) {
            mRecId = resolveStringExtra(intent, "recId");
        }

        if (CheckNull.checkNotNull(mRouteServiceId)) {
            mServiceId = mRouteServiceId.trim();
        } else if (CheckNull.checkNotNull(intent)) {
            mServiceId = resolveStringExtra(intent, "serviceId");
        }

        if (CheckNull.checkNotNull(mRouteRelationType)) {
            mRelationType = mRouteRelationType.trim();
        } else if (CheckNull.checkNotNull(intent)) {
            mRelationType = intent.getStringExtra("relationType");
        }

        if (CheckNull.checkNotNull(mRouteRelationId)) {
            mRelationId = mRouteRelationId.trim();
        } else if (CheckNull.checkNotNull(intent)) {
            mRelationId = intent.getStringExtra("relationId");
        }

        if (CheckNull.checkNotNull(mRouteIsEntrustService)) {
            // Text parsing gives true only for "true" in any letter case; every other text gives
            // false.
            mIsEntrustService = Boolean.parseBoolean(mRouteIsEntrustService.trim());
        } else if (CheckNull.checkNotNull(intent)) {
            mIsEntrustService = intent.getBooleanExtra("isEntrustService", false);
        }

        // Reset first, so a parsing error or a missing source leaves the legacy flow. The Intent
        // extra may be either the text form or a real boolean.
        mUseRnWorkFlow = false;
        try {
            if (CheckNull.checkNotNull(mRouteUseRnWorkFlow)) {
                mUseRnWorkFlow = Boolean.parseBoolean(mRouteUseRnWorkFlow.trim());
            } else if (CheckNull.checkNotNull(intent)) {
                String rnWorkFlowExtra = intent.getStringExtra("useRnWorkFlow");
                if (CheckNull.checkNotNull(rnWorkFlowExtra)) {
                    mUseRnWorkFlow = Boolean.parseBoolean(rnWorkFlowExtra.trim());
                } else {
                    mUseRnWorkFlow = intent.getBooleanExtra("useRnWorkFlow", false);
                }
            }
        } catch (Exception ignore) {
            mUseRnWorkFlow = false;
        }

        mPhotoAreaWidth = ScreenUtils.getScreenWidth(this);
        // 4:3 portrait height; for example, a width of 1080 gives a height of 1440.
        mPhotoAreaHeight = mPhotoAreaWidth * 4.0d / 3.0d;
    }

    /**
     * Returns the extra as trimmed text, "" when the key is absent, or the decimal form of a
     * numeric extra; for example, a Long 98765 becomes "98765".
     */
    private String resolveStringExtra(Intent intent, String key) {
        String value = intent.getStringExtra(key);
        if (CheckNull.checkNotNull(value)) {
            return value.trim();
        }
        if (!intent.hasExtra(key)) {
            return "";
        }

        Object rawValue = intent.getExtras() == null ? null : intent.getExtras().get(key);
        // Covers Integer, Long and any other Number through longValue, which truncates; for
        // example, a Double 12.9 becomes "12".
        if (rawValue instanceof Number) {
            return String.valueOf(((Number) rawValue).longValue());
        }

        // Last attempt for other value types; -1 is the not-found default, so it maps to "".
        int intValue = intent.getIntExtra(key, -1);
        if (intValue != -1) {
            return String.valueOf(intValue);
        }

        return "";
    }

    /**
     * Fetches the example images and shooting guidance for the loaded items. The flow flag picks
     * both the query parameters and the endpoint, and any id failing the null check is left out of
     * the query.
     */
    private void getPreWorkGuidance() {
        HashMap<String, String> param = new HashMap<>();
        // The new flow identifies the work by relation and service; the legacy flow identifies it
        // by service and record id.
        if (mUseRnWorkFlow) {
            if (CheckNull.checkNotNull(mRelationId)) {
                param.put("relationId", mRelationId);
            }
            if (CheckNull.checkNotNull(mRelationType)) {
                param.put("relationType", mRelationType);
            }
            if (CheckNull.checkNotNull(mServiceId)) {
                param.put("serviceId", mServiceId);
            }
        } else {
            if (CheckNull.checkNotNull(mServiceId)) {
                param.put("serviceId", mServiceId);
            }
            if (CheckNull.checkNotNull(mRecId)) {
                param.put("recId", mRecId);
            }
        }
        // Endpoint precedence: the new flow wins over the entrust flag, which then chooses between
        // the two legacy endpoints.
        int urlId = mUseRnWorkFlow
                ? R.string.business_check_car_rn_pre_work_guidance
                : (mIsEntrustService
                ? R.string.entrust_get_pre_work_guidance
                : R.string.get_pre_work_guidance);
        THHttpPlatFormRequest.builder(CheckStandardTakePhotoActivity.this,
                        LanHuGlobal.getShopGateWayHost() + CheckStandardTakePhotoActivity.this.getResources().getString(urlId))
                .loading(true)
                .response(new THHttpPlatFormResponse<PreWorkGuidanceInfoModel>() {
                    @Override
                    public void success(PreWorkGuidanceInfoModel returnInfo) {
                        if (returnInfo != null) {
                            mPreWorkGuidanceInfoModel = returnInfo;
                            updateTipView();
                        }

                    }

                    // Failure is silent, so any example picture and guidance already on screen
                    // stay there.
                    @Override
                    public void failed(int code, String message, String trace_id) {
                    }
                }).build().get(param);

    }

    /**
     * Matches the selected item's name against each example image title. The first matching entry
     * wins, and its first URL feeds both the landscape and the vertical example views.
     */
    private void updateTipView() {
        try {
            String resultUrl = "";
            String reWorkItemName = "";
            // The range checks leave the name as empty text for a missing or out-of-range
            // selection, so the equals call below never sees null.
            if (mItemResultList != null && mPhotoPosition >= 0
                    && mPhotoPosition < mItemResultList.size() && mItemResultList.get(mPhotoPosition) != null) {
                reWorkItemName = getWorkItemName(mItemResultList.get(mPhotoPosition));
            }

            if (CheckNull.checkNotNull(mPreWorkGuidanceInfoModel)) {
                List<exampleImageInfoModel> exampleImages = mPreWorkGuidanceInfoModel.getExampleImages();
                if (CheckNull.checkNotNull(exampleImages)) {
                    for (exampleImageInfoModel exampleImage : exampleImages) {
                        if (exampleImage != null && CheckNull.checkNotNull(exampleImage.getImageTitle())
                                && reWorkItemName.equals(exampleImage.getImageTitle())) {
                            List<String> imageUrlList = exampleImage.getImageUrlList();
                            if (CheckNull.checkNotNull(imageUrlList) && !imageUrlList.isEmpty()) {
                                resultUrl = imageUrlList.get(0);
                            }
                            break;
                        }
                    }
                }
                // When no title matched, both views keep their previous sample picture.
                if (CheckNull.checkNotNull(resultUrl)) {
                    if (uv_example_pic != null) {
                        uv_example_pic.setSamplePicture(resultUrl);
                    }
                    if (uv_vertical_example_pic != null) {
                        uv_vertical_example_pic.setSamplePicture(resultUrl);
                    }
                }
                if (tv_title_text != null && CheckNull.checkNotNull(mPreWorkGuidanceInfoModel.getShootGuidance())) {
                    tv_title_text.setText(mPreWorkGuidanceInfoModel.getShootGuidance());
                }

                if (tv_vertical_title_text != null && CheckNull.checkNotNull(mPreWorkGuidanceInfoModel.getShootGuidance())) {
                    tv_vertical_title_text.setText(mPreWorkGuidanceInfoModel.getShootGuidance());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
            }
        }


    }

    /**
     * Loads the item list that drives the whole page; it is called once, from onCreate.
     */
    private void getWorkTakePhotoItem() {
        HashMap<String, String> param = new HashMap<>();
        // Same parameter rules as getPreWorkGuidance.
        if (mUseRnWorkFlow) {
            if (CheckNull.checkNotNull(mRelationId)) {
                param.put("relationId", mRelationId);
            }
            if (CheckNull.checkNotNull(mRelationType)) {
                param.put("relationType", mRelationType);
            }
            if (CheckNull.checkNotNull(mServiceId)) {
                param.put("serviceId", mServiceId);
            }
        } else {
            if (CheckNull.checkNotNull(mServiceId)) {
                param.put("serviceId", mServiceId);
            }
            if (CheckNull.checkNotNull(mRecId)) {
                param.put("recId", mRecId);
            }
        }
        int urlId = mUseRnWorkFlow
                ? R.string.business_check_car_rn_work_items
                : (mIsEntrustService
                ? R.string.entrust_get_check_standard_work_items
                : R.string.get_check_standard_work_items);
        THHttpPlatFormRequest.builder(CheckStandardTakePhotoActivity.this,
                        LanHuGlobal.getShopGateWayHost() + CheckStandardTakePhotoActivity.this.getResources().getString(urlId))
                .loading(true)
                .response(new THHttpPlatFormResponse<CheckCarStandardWorkInfoModel>() {
                    @Override
                    public void success(CheckCarStandardWorkInfoModel returnInfo) {
                        if (returnInfo != null) {
                            mItemResultList = returnInfo.getItemResultList();
                            if (CheckNull.checkNotNull(mItemResultList)) {
                                // Selects the first non-null item without a photo. If every item
                                // already has one, mPhotoPosition keeps its current value, which
                                // is 0 on the first load.
                                mMaxPhotoCount = mItemResultList.size();
                                for (int i = 0; i < mItemResultList.size(); i++) {
                                    ItemResultListModel temp = mItemResultList.get(i);
                                    if (CheckNull.checkNotNull(temp) && !hasWorkItemPhoto(temp)) {
                                        mPhotoPosition = i;
                                        break;
                                    }
                                }
                            }
                            // The selection is set before the new data, so the first bind already
                            // highlights it.
                            if (mCheckStandardTakePhotoAdapter != null) {
                                mCheckStandardTakePhotoAdapter.setSelectPos(mPhotoPosition);
                                mCheckStandardTakePhotoAdapter.setNewData(mItemResultList);
                            }
                            updateTakePhotoImageStatus();
                            // Guidance is requested only once items exist, so updateTipView has a
                            // selected item name to match.
                            getPreWorkGuidance();
                        }
                    }


                    @Override
                    public void failed(int code, String message, String trace_id) {
                        // The page cannot work without the item list, so it shows the error
                        // message and closes.
                        THToastUtil.getInstance().showTHToast(CheckStandardTakePhotoActivity.this, message);
                        CheckStandardTakePhotoActivity.this.finish();
                    }
                }).build().get(param);

    }

    /**
     * Posts the uploaded image URL for one item. On success the item records the URL locally, and
     * the selection moves on by searching forward from the next index and then wrapping to the
     * start.
     */
    private void saveWorkPhotoItem(final String Result, final ItemResultListModel itemResultListModelTemp) {
        HashMap<String, String> param = new HashMap<>();
        // Result is the URL returned by the upload. The item's id is sent as itemSv in the new
        // flow and as nodeInputId in the legacy one.
        param.put("image", Result);
        if (mUseRnWorkFlow) {
            if (CheckNull.checkNotNull(mRelationId)) {
                param.put("relationId", mRelationId);
            }
            if (CheckNull.checkNotNull(mRelationType)) {
                param.put("relationType", mRelationType);
            }
            if (CheckNull.checkNotNull(mServiceId)) {
                param.put("serviceId", mServiceId);
            }
            if (CheckNull.checkNotNull(itemResultListModelTemp.getItemSv())) {
                param.put("itemSv", itemResultListModelTemp.getItemSv());
            }
        } else {
            if (CheckNull.checkNotNull(mServiceId)) {
                param.put("serviceId", mServiceId);
            }
            if (CheckNull.checkNotNull(mRecId)) {
                param.put("recId", mRecId);
            }
            if (CheckNull.checkNotNull(itemResultListModelTemp.getNodeInputId())) {
                param.put("nodeInputId", itemResultListModelTemp.getNodeInputId());
            }
        }
        // Same endpoint precedence as the other two requests, here choosing the save endpoint.
        int urlId = mUseRnWorkFlow
                ? R.string.business_check_car_rn_work_save_item
                : (mIsEntrustService
                ? R.string.entrust_post_check_standard_work_save_item
                : R.string.post_check_standard_work_save_item);
        THHttpPlatFormRequest.builder(CheckStandardTakePhotoActivity.this,
                        LanHuGlobal.getShopGateWayHost() + CheckStandardTakePhotoActivity.this.getResources().getString(urlId))
                .loading(true)
                .response(new THHttpPlatFormResponse<String>() {
                    @Override
                    public void success(String returnInfo) {
                        // Records the URL on the local model before the searches below, which use
                        // hasWorkItemPhoto to decide whether all items are done.
                        itemResultListModelTemp.setResult(Result);

                        LogUtil.e(String.format("mItemResultList: %s", JSONObject.toJSONString(mItemResultList)));
                        // Steps past the saved item but never beyond the last index; with 4 items,
                        // saving item 3 leaves the position at 3.
                        if (mPhotoPosition < mMaxPhotoCount - 1) {
                            mPhotoPosition++;
                        }
                        boolean hasNeedTakePhoto = false;
                        // Searches forward first, then wraps from 0. Example with 4 items where
                        // only item 0 lacks a photo: saving item 2 moves to 3, finds it done, and
                        // the wrap picks 0.
                        if (!isAllTakePhoto()) {
                            for (int i = mPhotoPosition; i < mItemResultList.size(); i++) {
                                ItemResultListModel temp = mItemResultList.get(i);
                                if (CheckNull.checkNotNull(temp) && !hasWorkItemPhoto(temp)) {
                                    mPhotoPosition = i;
                                    hasNeedTakePhoto = true;
                                    break;
                                }
                            }
                            if (!hasNeedTakePhoto) {
                                for (int i = 0; i < mPhotoPosition; i++) {
                                    ItemResultListModel temp = mItemResultList.get(i);
                                    if (CheckNull.checkNotNull(temp) && !hasWorkItemPhoto(temp)) {
                                        mPhotoPosition = i;
                                        break;
                                    }
                                }
                            }

                            updateTakePhotoImageStatus();
                        } else {
                            //全部拍摄完成后刷新列表并关闭页面
                            mCheckStandardTakePhotoAdapter.notifyDataSetChanged();
                            updateTakePhotoImageStatus();
                            finish();
                        }


                    }

                    @Override
                    public void failed(int code, String message, String trace_id) {
                        // On failure the item is left unchanged, so the same item stays selected
                        // for another capture.
                        THToastUtil.getInstance().showTHToast(CheckStandardTakePhotoActivity.this, message);
                    }
                }).build().postBody(param);
    }

    protected void initView() {
        mCameraView = findViewById(R.id.cv_camera);
        // Binding to the activity lifecycle lets the camera open and close along with the
        // activity.
        mCameraView.setLifecycleOwner(CheckStandardTakePhotoActivity.this);
        mCameraView.addCameraListener(new CameraListener() {

            @Override
            public void onCameraError(CameraException exception) {
                super.onCameraError(exception);
            }

            @Override
            public void onPictureTaken(PictureResult result) {
                super.onPictureTaken(result);
                // A capture that arrives during video recording is only logged.
                if (mCameraView.isTakingVideo()) {
                    LogUtil.e("Captured while taking video.");
                } else {
                    if (result == null) {
                        LogUtil.e("PictureResult is null");
                    }
                    // The torch lit by onTakePhoto is switched off once the frame arrives.
                    if (isFlashOn) {
                        mCameraView.setFlash(Flash.OFF);
                    }
                    // Passes the encoded image bytes to savePicture, which writes them off the
                    // main thread.
                    savePicture(result.getData());
                }
            }
        });
        iv_camera_flash = findViewById(R.id.iv_camera_flash);
        iv_auxiliary_view = findViewById(R.id.iv_auxiliary_view);

        tv_re_take_photo_text = findViewById(R.id.tv_re_take_photo_text);
        iv_take_photo = findViewById(R.id.iv_take_photo);
        iv_re_take_photo = findViewById(R.id.iv_re_take_photo);
        cl_work_tip = findViewById(R.id.cl_bcstpa_tip);
        fl_example_layout = findViewById(R.id.fl_bcstpa_land_mask_layout);
        fl_Content_layout = findViewById(R.id.fl_bcstpa_example_layout);
        uv_example_pic = findViewById(R.id.tuuv_bcstpa_example_pic);
        tv_title_text = findViewById(R.id.tv_bcstpa_title_text);
        tv_vertical_title_text = findViewById(R.id.tv_bcstpa_hint_content);
        uv_vertical_example_pic = findViewById(R.id.thuv_bcstpa_vertical_example_pic);
        // The landscape example box is laid out with its sides swapped, rotated 90 degrees about
        // its centre and shifted over the portrait area. For a 1080 x 1440 area in a parent
        // starting at its top-left, the 1440 x 1080 box gets Y 180 and X -180. Its centre then
        // lands at (540, 720), and the rotated box spans 0 to 1080 across and 0 to 1440 down.
        fl_example_layout.setLayoutParams(new FrameLayout.LayoutParams((int) mPhotoAreaHeight, (int) mPhotoAreaWidth));
        fl_example_layout.setRotation(90);
        fl_example_layout.setY((float) ((mPhotoAreaHeight - mPhotoAreaWidth) / 2.0));
        fl_example_layout.setX((float) ((mPhotoAreaWidth - mPhotoAreaHeight) / 2.0));
        // Both example pictures and both tip containers open the same knowledge document for the
        // selected item.
        uv_example_pic.setOnUploadClickListener(new THUploadView.OnUploadClickListener() {
            @Override
            public void onClick(View v, THUploadStatusType type, THUploadType uploadType) {
                // Each double-click guard passes its own view id.
                if (FastDoubleClickUtils.isFastDoubleClick(R.id.tuuv_bcstpa_example_pic)) {
                    return;
                }
                showCheckObjectExample();
            }
        });
        uv_vertical_example_pic.setOnUploadClickListener(new THUploadView.OnUploadClickListener() {
            @Override
            public void onClick(View v, THUploadStatusType type, THUploadType uploadType) {
                if (FastDoubleClickUtils.isFastDoubleClick(R.id.thuv_bcstpa_vertical_example_pic)) {
                    return;
                }
                showCheckObjectExample();
            }
        });
        // Declining camera or storage permission closes the page; a grant needs no extra step
        // here.
        PermissionRequestHelper.requestCameraStorage(CheckStandardTakePhotoActivity.this,
                new IPermissionCallBack() {
                    @Override
                    public void onUserCancelPermission(String... arg0) {
                        CheckStandardTakePhotoActivity.this.finish();
                    }

                    @Override
                    public void onHasPermission() {
                    }
                });

        iv_camera_flash.setOnClickListener(v -> {
            if (FastDoubleClickUtils.isFastDoubleClick(R.id.iv_camera_flash)) {
                return;
            }
            onFlashClick();

        });
        iv_take_photo.setOnClickListener(v -> {
            if (FastDoubleClickUtils.isFastDoubleClick(R.id.iv_take_photo)) {
                return;
            }
            onTakePhoto();
        });
        // The retake icon and its label both clear the current item's photo and return to the live
        // camera.
        iv_re_take_photo.setOnClickListener(v -> {
            if (FastDoubleClickUtils.isFastDoubleClick(R.id.iv_re_take_photo)) {
                return;
            }
            reFreshTakePhoto();

        });
        tv_re_take_photo_text.setOnClickListener(v -> {
            if (FastDoubleClickUtils.isFastDoubleClick(R.id.tv_re_take_photo_text)) {
                return;
            }
            reFreshTakePhoto();

        });
        cl_work_tip.setOnClickListener(v -> {
            if (FastDoubleClickUtils.isFastDoubleClick(R.id.cl_bcstpa_tip)) {
                return;
            }
            showCheckObjectExample();
        });
        fl_Content_layout.setOnClickListener(v -> {
            if (FastDoubleClickUtils.isFastDoubleClick(R.id.fl_bcstpa_example_layout)) {
                return;
            }
            showCheckObjectExample();
        });

        iv_preview = findViewById(R.id.iv_preview);

        rv_photos = findViewById(R.id.rv_photos);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_photos.setLayoutManager(linearLayoutManager);
        mCheckStandardTakePhotoAdapter = new StandardCheckTakePhotoAdapter();
        rv_photos.addItemDecoration(new XSpacesItemDecoration(12.0F, Decoration.LEFT));
        mCheckStandardTakePhotoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on an item's content container change the selection. The check reads
                // mItemResultList, which is set once the item request succeeds.
                if (position > -1 && position < mItemResultList.size()
                        && view.getId() == R.id.cl_bcstpiil_content) {
                    if (position < mItemResultList.size()) {
                        mPhotoPosition = position;
                        updateTakePhotoImageStatus();
                    }
                }
            }
        });
        rv_photos.setAdapter(mCheckStandardTakePhotoAdapter);
    }

    /**
     * Opens the knowledge document for the selected item's example: the first example image whose
     * title equals the item name supplies the doc URL. Nothing opens when there is no guidance or
     * no match.
     */
    private void showCheckObjectExample() {

        if (CheckNull.checkNull(mPreWorkGuidanceInfoModel)) {
            return;
        }
        List<exampleImageInfoModel> exampleImages = mPreWorkGuidanceInfoModel.getExampleImages();

        String resultUrl = "";
        String reWorkItemName = "";
        if (mItemResultList != null && mPhotoPosition >= 0
                && mPhotoPosition < mItemResultList.size() && mItemResultList.get(mPhotoPosition) != null) {
            reWorkItemName = getWorkItemName(mItemResultList.get(mPhotoPosition));
        }

        if (CheckNull.checkNotNull(exampleImages)) {
            for (exampleImageInfoModel exampleImage : exampleImages) {
                if (exampleImage != null && CheckNull.checkNotNull(exampleImage.getImageTitle())
                        && reWorkItemName.equals(exampleImage.getImageTitle())) {

                    resultUrl = exampleImage.getDocUrl();
                    break;
                }
            }
        }
        if (CheckNull.checkNull(resultUrl)) {
            LogUtil.e("知识库路由地址未返回！");
            return;
        }

        Bundle bundle = new Bundle();
        if (resultUrl.contains("http") || resultUrl.contains("https")) {
            bundle.putString("url", resultUrl);
            bundle.putString("title", "施工前防护");
            RouterHelper.goActivityByRouterWithBundle("/web/dialogContainer", bundle);
        } else {
            try {
                Uri uri = Uri.parse(resultUrl);
                String docId = uri.getQueryParameter("id");
                String path = uri.getQueryParameter("path");
                bundle.putString("path", path);
                bundle.putString("id", docId);
                bundle.putString("title", "施工前防护");
                RouterHelper.goActivityByRouterWithBundle("/web/ewDialogContainer", bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 沉浸式状态栏适配
     */
    private void initTitle() {
        // Gives the status-bar placeholder view a transparent colour; the back icon closes the
        // page.
        View viewBar = findViewById(R.id.status_bcstpa_bar);
        TitleBarUtil.setTitleBarColor(CheckStandardTakePhotoActivity.this, viewBar, R.color.th_color_transparent, false);

        ImageView imvBack = findViewById(R.id.imv_bcstpa_back);
        imvBack.setOnClickListener(v -> {
            finish();
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Flash is not offered for the front camera; otherwise only the flag and the icon change here.
     */
    private void onFlashClick() {
        if (mCameraView == null) {
            return;
        }
        //前置摄像头不设置闪光灯
        if (mCameraView.getFacing() == Facing.FRONT) {
            LogUtil.e("前置摄像头，不支持闪光灯设置");
            ToastUtil.getInstance().showShort(CheckStandardTakePhotoActivity.this, "前置摄像头，不支持闪光灯设置");
            return;
        }
        isFlashOn = !isFlashOn;
        if (isFlashOn) {
            if (iv_camera_flash != null) {
                iv_camera_flash.setImageDrawable(getResources().getDrawable(R.drawable.icon_camera_solid_flash_on));
            }
        } else {
            if (iv_camera_flash != null) {
                iv_camera_flash.setImageDrawable(getResources().getDrawable(R.drawable.icon_camera_solid_flash_off));
            }
        }
    }

    /**
     * 拍照
     */
    public void onTakePhoto() {
        // Ignores the tap while a capture is already running, or when the preview is not a GL
        // surface.
        if (mCameraView == null) {
            return;
        }
        if (mCameraView.isTakingPicture()) {
            return;
        }
        if (mCameraView.getPreview() != Preview.GL_SURFACE) {
            return;
        }
        int delay = 0;
        // With flash on, the torch is lit first and the snapshot waits 500 ms; without flash the
        // snapshot is still posted, with no delay.
        if (isFlashOn) {
            mCameraView.setFlash(Flash.TORCH);
            delay = 500;
        }
        GlobalHandler.getHandler().postDelayed(() -> {
            mCameraView.takePictureSnapshot();
        }, delay);
    }

    /**
     * Uploads the compressed file. On success it deletes the file on a pool thread and saves the
     * returned URL against the item selected at that moment.
     */
    private void uploadImg(final String outfile) {
        TuHuUpload.startNotRefreshToken(outfile, new TuHuUpload.TuHuUploadListener() {
            @Override
            public void success(UploadResultResponse uploadResultResponse) {
                dismissLoading();
                ThreadPoolManager.getInstance().execute(() -> FileUtils.deleteFile(outfile));
                String url = uploadResultResponse.getUrl();
                if (CheckNull.checkNotNull(mItemResultList)) {
                    // mPhotoPosition is read when the upload finishes, so if the selection changes
                    // during the upload, the URL goes to the newly selected item.
                    ItemResultListModel itemResultListModelTemp = mItemResultList.get(mPhotoPosition);
                    saveWorkPhotoItem(url, itemResultListModelTemp);
                }
            }

            @Override
            public void Progress(long progress, long zong) {

            }

            @Override
            public void failed(final String s) {
                NotifyMsgHelper.showInfo(CheckStandardTakePhotoActivity.this, s);
                restoreTakePhoto();
            }
        }, UploadConfig.Type.IMG, null, false);
    }

    /**
     * A null list counts as complete and null entries are skipped, so only a non-null item without
     * a photo returns false.
     */
    private boolean isAllTakePhoto() {
        if (CheckNull.checkNull(mItemResultList)) {
            return true;
        }
        for (int index = 0; index < mItemResultList.size(); index++) {
            ItemResultListModel temp = mItemResultList.get(index);
            if (CheckNull.checkNotNull(temp) && !hasWorkItemPhoto(temp)) {
                return false;
            }
        }
        return true;
    }


    /**
     * Switches between preview and camera for the selected item, then refreshes the overlays, the
     * list highlight and the example tips. A missing list or out-of-range position only logs.
     */
    private void updateTakePhotoImageStatus() {
        if (CheckNull.checkNull(mItemResultList) || mMaxPhotoCount <= 0) {
            LogUtil.e("Error！配置拍照项为空！");
            return;
        }
        if (mPhotoPosition < 0 || mPhotoPosition >= mMaxPhotoCount) {
            LogUtil.e("Error！数组越界！");
            return;
        }
        ItemResultListModel temp = mItemResultList.get(mPhotoPosition);
        // isPreViewStatus is set on both branches before updateView runs, because updateView reads
        // it.
        if (CheckNull.checkNotNull(temp) && hasWorkItemPhoto(temp)) {
            //当前position条目已经存在图片显示 预览视图
            isPreViewStatus = true;
            showPreviewOrCamera(true, getWorkItemPhotoUrl(temp));
        } else {
            //当前position条目不存在 显示拍照按钮
            isPreViewStatus = false;
            restoreTakePhoto();
        }
        //顶部条目更新
        updateView();
        //更新示例图与拍摄引导
        updateTipView();

    }

    /**
     * Sets the auxiliary overlay and tip containers for the selected item, then redraws the list
     * with that item highlighted.
     */
    private void updateView() {
        if (CheckNull.checkNull(mItemResultList)) {
            LogUtil.e("Error！配置拍照项为空！");
            return;
        }
        if (mPhotoPosition < 0 || mPhotoPosition >= mItemResultList.size()) {
            LogUtil.e("Error！当前拍照项索引越界！");
            return;
        }
        ItemResultListModel temp = mItemResultList.get(mPhotoPosition);
        if (temp == null) {
            LogUtil.e("Error！当前拍照项为空！");
            return;
        }
        applyWorkPositionView(getWorkItemName(temp), hasWorkItemPhoto(temp));
        if (isPreViewStatus) {
            //预览状态隐藏辅助视图
            iv_auxiliary_view.setVisibility(View.GONE);
        } else {
            //拍照状态显示辅助视图
            iv_auxiliary_view.setVisibility(View.VISIBLE);
        }

        if (mCheckStandardTakePhotoAdapter != null) {
            mCheckStandardTakePhotoAdapter.setSelectPos(mPhotoPosition);
            mCheckStandardTakePhotoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only the four item names in the switch change the overlay image; any other name leaves the
     * overlay and tip containers as they were. For an item without a photo, the first two names
     * show the tip container and the last two show the rotated example box; an item with a photo
     * hides both.
     */
    private void applyWorkPositionView(final String content, final boolean hasPhoto) {
        if (CheckNull.checkNull(content)) {
            return;
        }
        switch (content) {
            case "前视图":
                iv_auxiliary_view.setImageDrawable(getDrawable(R.drawable.business_check_car_font_part_bg));
                if (hasPhoto) {
                    cl_work_tip.setVisibility(View.GONE);
                    fl_example_layout.setVisibility(View.GONE);
                } else {
                    cl_work_tip.setVisibility(View.VISIBLE);
                    fl_example_layout.setVisibility(View.GONE);
                }

                break;
            case "后视图":
                iv_auxiliary_view.setImageDrawable(getDrawable(R.drawable.business_check_car_behind_part_bg));
                if (hasPhoto) {
                    cl_work_tip.setVisibility(View.GONE);
                    fl_example_layout.setVisibility(View.GONE);
                } else {
                    cl_work_tip.setVisibility(View.VISIBLE);
                    fl_example_layout.setVisibility(View.GONE);
                }
                break;
            case "左视图":
                iv_auxiliary_view.setImageDrawable(getDrawable(R.drawable.business_check_car_left_part_bg));
                if (hasPhoto) {
                    cl_work_tip.setVisibility(View.GONE);
                    fl_example_layout.setVisibility(View.GONE);
                } else {
                    cl_work_tip.setVisibility(View.GONE);
                    fl_example_layout.setVisibility(View.VISIBLE);
                }
                break;
            case "右视图":
                iv_auxiliary_view.setImageDrawable(getDrawable(R.drawable.business_check_car_right_part_bg));
                if (hasPhoto) {
                    cl_work_tip.setVisibility(View.GONE);
                    fl_example_layout.setVisibility(View.GONE);
                } else {
                    cl_work_tip.setVisibility(View.GONE);
                    fl_example_layout.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns the name field for the active flow and never returns null, so callers can call
     * equals on the result.
     */
    private String getWorkItemName(ItemResultListModel item) {
        if (item == null) {
            return "";
        }
        if (mUseRnWorkFlow) {
            return CheckNull.checkNotNull(item.getItemName()) ? item.getItemName() : "";
        }
        return CheckNull.checkNotNull(item.getNodeName()) ? item.getNodeName() : "";
    }

    /**
     * Each flow keeps photo presence and the photo URL in its own model fields.
     */
    private boolean hasWorkItemPhoto(ItemResultListModel item) {
        if (item == null) {
            return false;
        }
        return mUseRnWorkFlow ? item.hasRnPhoto() : item.hasLegacyPhoto();
    }

    private String getWorkItemPhotoUrl(ItemResultListModel item) {
        if (item == null) {
            return "";
        }
        return mUseRnWorkFlow ? item.getRnPhotoUrl() : item.getLegacyPhotoUrl();
    }

    /**
     * Runs on the UI thread, so background callbacks can call it. Preview mode shows the stored
     * photo with the retake controls; camera mode shows the camera with the flash and shutter
     * buttons.
     */
    protected final void showPreviewOrCamera(final boolean showPreview, final String photoPath) {
        runOnUiThread(() -> {
            if (showPreview) {
                // A path that fails the null check still switches to preview, just without loading
                // an image.
                if (CheckNull.checkNotNull(photoPath)) {
                    ImageLoader
                            .getInstance(CheckStandardTakePhotoActivity.this)
                            .url(photoPath)
                            .placeHolder(0)
                            .into(iv_preview);
                }
                iv_preview.setVisibility(View.VISIBLE);
                mCameraView.setVisibility(View.GONE);
                iv_camera_flash.setVisibility(View.GONE);
                iv_take_photo.setVisibility(View.GONE);
                iv_re_take_photo.setVisibility(View.VISIBLE);
                tv_re_take_photo_text.setVisibility(View.VISIBLE);
            } else {
                iv_preview.setVisibility(View.GONE);
                mCameraView.setVisibility(View.VISIBLE);
                iv_camera_flash.setVisibility(View.VISIBLE);
                iv_take_photo.setVisibility(View.VISIBLE);
                iv_re_take_photo.setVisibility(View.GONE);
                tv_re_take_photo_text.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Shows a non-cancelable loading dialog, then on a pool thread writes the bytes to a
     * timestamped .jpg and compresses it there.
     */
    private void savePicture(final byte[] data) {
        if (data == null) {
            LogUtil.i("picture data is null");
            return;
        }
        loading(false);
        try {
            mRunnable = () -> {
                String path = FileUtils.generatePath(CheckStandardTakePhotoActivity.this, "arrive", System.currentTimeMillis() + "", ".jpg");
                LogUtil.e(String.format("path = %s", path));
                BitmapUtil.createFileWithByte(data, path);
                compress(path);
            };
            // Only errors in scheduling reach the catch below; failures inside the runnable are
            // not caught here.
            ThreadPoolManager.getInstance().execute(mRunnable);
        } catch (Exception e) {
            e.printStackTrace();
            if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
            }
            restoreTakePhoto();
        }
    }

    /**
     * 通用加载菊花框
     */
    @Override
    public void loading(final boolean cancelable) {
        // Creates the dialog lazily and shows it once; nothing is shown while the activity is
        // finishing or the dialog is already visible.
        if (loadingDialog == null) {
            loadingDialog = new THBaseLoadingDialog(CheckStandardTakePhotoActivity.this);
        }
        if (!isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.setCancelable(cancelable);
            loadingDialog.show();
        }
    }

    /**
     * Drops the dialog after hiding it, so the next loading call builds a new one; does nothing
     * while the activity is finishing.
     */
    @Override
    public void dismissLoading() {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Clears the selected item's photo in the local list only, with no request sent, then shows
     * the overlay and the live camera again.
     */
    private void reFreshTakePhoto() {
        isPreViewStatus = false;
        if (CheckNull.checkNotNull(mItemResultList) && mItemResultList.size() > mPhotoPosition
                && CheckNull.checkNotNull(mItemResultList.get(mPhotoPosition))) {
            mItemResultList.get(mPhotoPosition).clearPhoto();
        }
        updateView();
        restoreTakePhoto();
    }

    /**
     * Posted to the UI thread because it is called from the compression and upload callbacks.
     */
    private void restoreTakePhoto() {
        runOnUiThread(() -> {
            dismissLoading();
            showPreviewOrCamera(false, null);
        });
    }

    /**
     * Compresses in place, writing the result over the input path, then uploads that same path on
     * the UI thread; a null output returns to the camera.
     */
    private void compress(final String imgPath) {
        PicCompressUtil.compress(imgPath, imgPath, (code, outFile) -> {
            if (outFile != null) {
                runOnUiThread(() -> {
                    uploadImg(imgPath);
                });
            } else {
                restoreTakePhoto();
            }
        });
    }

    /**
     * Removes the capture write from the pool if it has not run yet.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ThreadPoolManager.getInstance().remove(mRunnable);
        mRunnable = null;
    }

}
