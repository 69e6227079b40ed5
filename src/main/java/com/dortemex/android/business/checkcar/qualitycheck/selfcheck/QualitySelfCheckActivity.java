/*
 * Shows the self-check items for one record, recId, loaded with a GET from the self-check
 * main-data endpoint. The user marks each item as cannot-repair or can-repair, picks a repair way
 * in a bottom popup, and can attach photos. A photo is uploaded and its URL is appended to the
 * tapped item's resourceUrls. The repair type list, the online check id and the item list from
 * that response are kept in fields. The popup and saveData read those fields later. The two bottom
 * buttons and both back paths all go through saveData, which posts the answered items as a draft
 * (saveType 1) or a submit (saveType 2). A successful submit opens the quality-check transit route
 * before the page finishes.
 */
package com.dortemex.android.business.checkcar.qualitycheck.selfcheck;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.router.RouterHelper;
import com.dortemex.android.business.base.router.RouterNavigation;
import com.dortemex.android.business.base.toolkit.TitleBarViewController;
import com.dortemex.android.business.base.view.activity.BaseListActivity;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.qualitycheck.selfcheck.adapter.QualitySelfCheckListAdapter;
import com.dortemex.android.business.checkcar.qualitycheck.selfcheck.adapter.QualitySelfSelectRepairWayAdapter;
import com.dortemex.android.business.checkcar.qualitycheck.selfcheck.model.RepairTypeModel;
import com.dortemex.android.business.checkcar.qualitycheck.selfcheck.model.SelfCheckItemModel;
import com.dortemex.android.business.checkcar.qualitycheck.selfcheck.model.SelfCheckOptionModel;
import com.dortemex.android.business.checkcar.qualitycheck.selfcheck.model.SelfCheckResponseModel;
import com.dortemex.android.lib.uikit.button.THButton;
import com.dortemex.android.lib.uikit.popup.THBottomPopup;
import com.dortemex.android.lib.uikit.popup.enumtype.THBottomPopupLeftBtnType;
import com.dortemex.android.lib.uikit.popup.enumtype.THBottomPopupRightBtnType;
import com.dortemex.android.lib.uikit.toast.THToastUtil;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.FastDoubleClickUtils;
import com.dortemex.android.lib.util.FileUtils;
import com.dortemex.android.lib.util.PreferenceUtil;
import com.dortemex.android.lib.util.android.KeyBoardUtils;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.takephoto.util.PhotoUtil;
import com.dortemex.android.platform.upload.UploadConfig;
import com.dortemex.android.platform.upload.hepler.TuHuUpload;
import com.dortemex.android.platform.upload.model.UploadResultResponse;

import java.util.List;

/**
 * 上检异常自检
 */
public class QualitySelfCheckActivity extends BaseListActivity {

    /**
     * 路由传入的 recId
     */
    @Autowired
    int recId;
    /**
     * 在线自检ID
     */
    private String mOnlineCheckId;
    /**
     * 详细列表
     */
    private List<SelfCheckItemModel> mSelfCheckItemModelList;

    /**
     * 维修方式选择
     */
    private THBottomPopup mFilingBottomPopup;

    /**
     * 维修方式
     */
    private List<RepairTypeModel> mRepairTypeList;

    /**
     * 当前选择的 Item
     */
    private SelfCheckItemModel mSelfCheckItemModel;
    /**
     * 拍照工具类
     */
    private PhotoUtil mPhotoUtil;

    /**
     * 待上传的本地图片路径，上传结束后删除
     */
    private String mPicUrl;
    /**
     * The order matters here. The layout must be set before views are looked up. inject must run
     * before getData so that recId holds the intent value when it is sent. mChildThreadDelete is
     * only read after an upload, which needs a user tap, so setting it last is early enough.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_check_car_activity_quality_self_check);
        RouterHelper.inject(this);
        initTitleBar();
        initView();
        getData();
        // The default is true, so deleting a file after an upload runs on a worker thread unless
        // the preference is stored as false.
        mChildThreadDelete = PreferenceUtil.getBoolean(this,"openChildDeleteFile",true);
    }

    /**
     * Wires the list adapter, the swipe layout, both bottom buttons, the footer and the per-row
     * option listeners.
     */
    private void initView() {
        mEmptyView = (QMUIEmptyView) findViewById(R.id.empty_view);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        QualitySelfCheckListAdapter listAdapter = new QualitySelfCheckListAdapter();
        baseQuickAdapter = listAdapter;
        listAdapter.setItemClickListener((position, childPosition, clickType) -> {
            // Stale or out-of-range positions are ignored, because getData().get would throw
            // IndexOutOfBoundsException for them.
            if (position < 0 || position >= baseQuickAdapter.getData().size()) {
                return;
            }
            // The tapped item is remembered before the photo flow starts, so uploadPic can later
            // check that the row still holds this same item.
            mSelfCheckItemModel = (SelfCheckItemModel) baseQuickAdapter.getData().get(position);
            takePhoto(position);
        });
        // The refresh callback is onRetryRequest, whose body is empty. The gesture is disabled
        // right here and again in both getData callbacks.
        initSwipeRefreshLayout(swipeRefreshLayout, this::onRetryRequest);
        swipeRefreshLayout.setEnabled(false);
        initRecycleView(recyclerView, new LinearLayoutManager(this), baseQuickAdapter, null);

        // Saves a draft. This does not close the page if the save fails or the online check id is
        // missing.
        findViewById(R.id.tlb_three).setOnClickListener(v -> {
            saveData(true, false);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Submits. saveData refuses this while any item still lacks a cannot-repair or can-repair
        // choice.
        findViewById(R.id.trb_three).setOnClickListener(v -> {
            saveData(false, false);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // The footer is inflated with a null parent, which is what the suppressed lint check warns
        // about. addFooterView then attaches it to the list.
        @SuppressLint("InflateParams") View footerLayout = LayoutInflater.from(this).inflate(R.layout.business_check_car_layout_footer, null);
        baseQuickAdapter.addFooterView(footerLayout);
        // Handles taps on the per-row option buttons and the repair-mode row. checkOptions index 0
        // is treated as cannot-repair and index 1 as can-repair.
        baseQuickAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (position < 0 || position >= adapter.getData().size()) {
                return;
            }
            int viewId = view.getId();
            SelfCheckItemModel selfCheckItemModel = (SelfCheckItemModel) adapter.getData().get(position);
            if (selfCheckItemModel == null) {
                return;
            }
            if (viewId == R.id.ll_bcciqsc_unrepair_option) {
                // 不修复 可修复
                List<SelfCheckOptionModel> checkOptions = selfCheckItemModel.getCheckOptions();

                // Both options must be present. With a null list or fewer than two entries, the
                // tap is ignored.
                if (checkOptions == null || checkOptions.size() < 2) {
                    return;
                }

                SelfCheckOptionModel canNotRepair = checkOptions.get(0);
                SelfCheckOptionModel canRepair = checkOptions.get(1);
                // Tapping the option that is already selected does nothing, so the row is not
                // refreshed again.
                if (!canNotRepair.getSelected()) {
                    canNotRepair.setSelected(true);

                    // The chosen option's value becomes the item's current repair type, which
                    // saveData sends as checkOptionValue. Setting the has-selected flag marks the
                    // item as answered: drafts send only answered items, and submits are blocked
                    // until every item is answered.
                    selfCheckItemModel.setLocalCurrentRepairType(canNotRepair.getValue());
                    selfCheckItemModel.setLocalHasSelectRepairType(true);

                    canRepair.setSelected(false);
                    baseQuickAdapter.notifyItemChanged(position);
                }
            } else if (viewId == R.id.ll_bcciqsc_repair_option) {
                // 不修复 可修复
                List<SelfCheckOptionModel> checkOptions = selfCheckItemModel.getCheckOptions();

                if (checkOptions == null || checkOptions.size() < 2) {
                    return;
                }

                SelfCheckOptionModel canNotRepair = checkOptions.get(0);
                SelfCheckOptionModel canRepair = checkOptions.get(1);
                if (!canRepair.getSelected()) {
                    canNotRepair.setSelected(false);
                    canRepair.setSelected(true);
                    // notifyItemChanged only schedules a rebind, so the model updates on the next
                    // lines still appear in the row.
                    baseQuickAdapter.notifyItemChanged(position);

                    selfCheckItemModel.setLocalCurrentRepairType(canRepair.getValue());
                    selfCheckItemModel.setLocalHasSelectRepairType(true);
                }
            } else if (viewId == R.id.rl_bcciqsc_repair_mode) {
                //维修方式
                if (FastDoubleClickUtils.isFastDoubleClick(R.id.rl_bcciqsc_repair_mode)) return;
                // Reached only when the double-click guard lets the tap through, so a burst of
                // taps builds a single popup.
                showSelectRepairWay(selfCheckItemModel, position);
            }
        });
        recyclerView.setAdapter(baseQuickAdapter);
    }

    /**
     * 维修方式弹窗
     *
     * @param selfCheckItemModel
     * @param position
     */
    private void showSelectRepairWay(SelfCheckItemModel selfCheckItemModel, int position) {
        // The popup needs a repair type list, which getData stores from the response. Before that
        // list is stored, or when CheckNull.checkNotNull rejects it, the tap does nothing.
        if (selfCheckItemModel == null || !CheckNull.checkNotNull(mRepairTypeList)) {
            return;
        }
        // Any popup that is still open is dismissed before the field is replaced, so the old popup
        // is not left showing with no reference to it.
        if (mFilingBottomPopup != null && mFilingBottomPopup.isShowing()) {
            mFilingBottomPopup.dismiss();
        }
        mFilingBottomPopup = new THBottomPopup();
        mFilingBottomPopup.setTitleText("请选择修复方式");
        // Neither the back key nor an outside touch closes the popup. It closes through the cross
        // button, the confirm button or a pick of a non-input repair way.
        mFilingBottomPopup.setBottomPopupCancelable(false);
        mFilingBottomPopup.setBottomPopupCanceledOnTouchOutside(false);
        mFilingBottomPopup.setLeftBtnType(THBottomPopupLeftBtnType.NONE);
        mFilingBottomPopup.setRightBtnType(THBottomPopupRightBtnType.CROSS);
        mFilingBottomPopup.setRightBtnClick(view -> {
            mFilingBottomPopup.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        View customView = LayoutInflater.from(context).inflate(R.layout.business_check_car_select_repair_way_layout, null);
        RecyclerView recyclerView = customView.findViewById(R.id.rv_recyclerView);
        View mQmuiRoundLinearLayout = customView.findViewById(R.id.qrl_input_layout);
        AppCompatEditText mAppCompatEditText = customView.findViewById(R.id.et_input);
        THButton btn = customView.findViewById(R.id.btn_bottom_btn);
        // Sets the first visibility of the text box and the confirm button from the item's stored
        // option type. Reopening the popup for an item whose way is "input" shows its saved
        // description again.
        operateBottomLayout(selfCheckItemModel, mQmuiRoundLinearLayout, mAppCompatEditText, btn);
        // Copies the typed text into repairDesc and refreshes the row. The button is visible only
        // for "input" ways.
        btn.setOnClickListener(view -> {
            Editable editable = mAppCompatEditText.getText();
            if (editable != null) {
                selfCheckItemModel.setRepairDesc(editable.toString());
            } else {
                selfCheckItemModel.setRepairDesc(null);
            }
            // The position was captured when the popup opened, so it is checked against the
            // current data size before the row is refreshed.
            if (baseQuickAdapter != null && baseQuickAdapter.getData().size() > position) {
                baseQuickAdapter.notifyItemChanged(position);
            }
            KeyBoardUtils.closeKeybord(mAppCompatEditText, QualitySelfCheckActivity.this);
            mFilingBottomPopup.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        QualitySelfSelectRepairWayAdapter repairWayAdapter = new QualitySelfSelectRepairWayAdapter();
        // The popup adapter highlights the item's current repair type value. That value is updated
        // on each pick, so the highlight follows the choice.
        repairWayAdapter.setSelectTypeValue(selfCheckItemModel.getRepairTypeValue());
        repairWayAdapter.setNewData(mRepairTypeList);
        repairWayAdapter.setOnItemChildClickListener((adapter, view, ext_position) -> {

            // Ignores positions outside the popup adapter's data.
            if (ext_position < 0 || ext_position >= adapter.getData().size()) {
                return;
            }
            int viewId = view.getId();
            RepairTypeModel resultModel = (RepairTypeModel) adapter.getData().get(ext_position);
            if (viewId == R.id.ll_repair_way) {

                if (resultModel == null) {
                    return;
                }

                // An "input" way only switches the popup to show the text box. The popup stays
                // open, and repairDesc is set when the confirm button is pressed.
                if ("input".equals(resultModel.getOptionType())) {
                    //输入框,只做操作界面的展示处理
                    if (selfCheckItemModel.getRepairTypeValue() == null || selfCheckItemModel.getRepairTypeValue() != resultModel.getTypeValue()) {
                        selfCheckItemModel.setRepairTypeName(resultModel.getTypeName());
                        selfCheckItemModel.setRepairTypeValue(resultModel.getTypeValue());
                        selfCheckItemModel.setLocalOptionTypeType(resultModel.getOptionType());
                        repairWayAdapter.setSelectTypeValue(resultModel.getTypeValue());
                        operateBottomLayout(selfCheckItemModel, mQmuiRoundLinearLayout, mAppCompatEditText, btn);
                        // Redraws the popup list so the highlight moves. The main list row is
                        // refreshed later by the confirm button.
                        adapter.notifyDataSetChanged();
                    }



                } else {
                    if (selfCheckItemModel.getRepairTypeValue() == null ||
                            selfCheckItemModel.getRepairTypeValue() != resultModel.getTypeValue()) {
                        //非输入框,需要数据处理
                        selfCheckItemModel.setRepairTypeName(resultModel.getTypeName());
                        selfCheckItemModel.setRepairTypeValue(resultModel.getTypeValue());
                        selfCheckItemModel.setLocalOptionTypeType(resultModel.getOptionType());
                        // A non-input way clears any description typed for an earlier "input" way,
                        // so saveData then sends an empty repairDesc for this item.
                        selfCheckItemModel.setRepairDesc("");
                        repairWayAdapter.setSelectTypeValue(resultModel.getTypeValue());

                        if (baseQuickAdapter != null && baseQuickAdapter.getData().size() > position) {
                            baseQuickAdapter.notifyItemChanged(position);
                        }

                    }

                    // Non-input picks close the popup even when the same way is picked again.
                    mFilingBottomPopup.dismiss();
                }
            }
        });
        recyclerView.setAdapter(repairWayAdapter);
        // The custom view is attached before show, so it is in place when the popup appears.
        mFilingBottomPopup.setCustomView(customView);
        mFilingBottomPopup.show(this);

    }

    /**
     * 处理 底部布局
     *
     * @param model
     * @param mQmuiRoundLinearLayout
     * @param mAppCompatEditText
     */
    private void operateBottomLayout(SelfCheckItemModel model, View mQmuiRoundLinearLayout, AppCompatEditText mAppCompatEditText, THButton button) {
        // Shows the text box and confirm button only when the item's local option type is "input",
        // filling the box with the saved description. Otherwise both are hidden and the box's text
        // is left unchanged.
        if ("input".equals(model.getLocalOptionTypeType())) {
            mQmuiRoundLinearLayout.setVisibility(View.VISIBLE);
            button.setVisibility(View.VISIBLE);
            mAppCompatEditText.setText(model.getRepairDesc());
        } else {
            mQmuiRoundLinearLayout.setVisibility(View.GONE);
            button.setVisibility(View.GONE);

        }
    }

    /**
     * The back arrow goes through doFinishActivity, the same path as the hardware back key.
     */
    private void initTitleBar() {
        View inflate = findViewById(R.id.view_title_bar_ref);
        TitleBarViewController titleBarViewController = new TitleBarViewController(inflate);
        titleBarViewController.title.setText("上检异常自检");
        titleBarViewController.ll_back.setVisibility(View.VISIBLE);
        titleBarViewController.ll_back.setOnClickListener(view -> {
            doFinishActivity();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        titleBarViewController.view_line.setVisibility(View.GONE);
        setTitleBarColor(titleBarViewController.status_bar, R.color.th_color_white);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super is skipped for the back key, so the activity is not closed by the default
        // handling. Closing is left to the finishTransparent calls in saveData.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            doFinishActivity();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Saves a draft and asks saveData to close the page even when the request fails, returns a
     * non-true body, or the online check id is missing.
     */
    private void doFinishActivity() {
        saveData(true, true);
    }


    @Override
    public void onRetryRequest() {

    }

    /**
     * 获取数据
     */
    private void getData() {
        // The empty view shows loading until either callback calls finishLoadView.
        showLoadingView();
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("recId", String.valueOf(recId));
        THHttpPlatFormRequest.builder(null, LanHuGlobal.getShopGateWayHost() + "/md-online-check/lan-hu-app/self-check/main-data")
                .loading(false)
                .params(params)
                .response(new THHttpPlatFormResponse<SelfCheckResponseModel>() {
                    @Override
                    public void success(SelfCheckResponseModel data) {
                        finishLoadView();
                        onRefreshSuccess();
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setEnabled(false);
                        }
                        // A null response body leaves the fields and the list untouched. The page
                        // then stays empty, and saveData returns early because the online check id
                        // is unset.
                        if (data != null) {
                            mRepairTypeList = data.getRepairTypeList();
                            mOnlineCheckId = data.getOnlineCheckId();
                            mSelfCheckItemModelList = data.getItemList();
                            //初始化
                            initSelfCheckItemModel(mRepairTypeList, mSelfCheckItemModelList);
                            baseQuickAdapter.setNewData(mSelfCheckItemModelList);
                        }
                    }

                    @Override
                    public void failed(int code, String message, String requestId) {
                        // The failure path checks isFinishing before it shows a toast or touches
                        // views, so a response that arrives after the page closes does nothing.
                        if (!isFinishing()) {
                            THToastUtil.getInstance().showTHToast(QualitySelfCheckActivity.this, message);
                            finishLoadView();
                            onRefreshFail();
                            if (swipeRefreshLayout != null) {
                                swipeRefreshLayout.setEnabled(false);
                            }
                        }
                    }
                }).build().get();
    }

    /**
     * 初始化
     *
     * @param mRepairTypeList
     * @param mSelfCheckItemModelList
     */
    private void initSelfCheckItemModel(List<RepairTypeModel> mRepairTypeList, List<SelfCheckItemModel> mSelfCheckItemModelList) {

        // When CheckNull rejects the item list, no item is prepared, and the list is still handed
        // to the adapter as it is.
        if (!CheckNull.checkNotNull(mSelfCheckItemModelList)) {
            return;
        }

        for (SelfCheckItemModel item : mSelfCheckItemModelList) {
            item.initLocalData(mRepairTypeList);
        }
    }


    /**
     * 保存或提交自检结果
     *
     * @param isCache              true 为保存(saveType 1)，false 为提交(saveType 2)
     * @param isCloseTransActivity 请求未成功时是否执行 finishTransparent
     */
    private void saveData(boolean isCache, boolean isCloseTransActivity) {

        // Without an online check id nothing is sent. On the back path the page is closed directly.
        if (CheckNull.checkNull(mOnlineCheckId)) {
            LogUtil.e("自检ID mOnlineCheckId 不能为空");
            if (isCloseTransActivity) {
                finishTransparent();
            }
            return;
        }
        JSONObject params = new JSONObject();
        if (isCache) {
            params.put("saveType", 1);
        } else {
            params.put("saveType", 2);
        }
        params.put("onlineCheckId", mOnlineCheckId);
        // If no item list was loaded, the body carries no saveItems key at all.
        if (mSelfCheckItemModelList != null) {
            JSONArray jsonArray = new JSONArray();
            // The loop variable hides the field of the same name. The field, the item picked for a
            // photo, is not changed here.
            for (SelfCheckItemModel mSelfCheckItemModel : mSelfCheckItemModelList) {
                // On submit, the first unanswered item aborts the whole request with a toast and
                // nothing is sent. For example, with three items and the second unanswered, no
                // request is made and the page stays open.
                if (!isCache && !mSelfCheckItemModel.getLocalHasSelectRepairType()) {
                    showToast("请完成所有检查项");
                    return;
                }
                // A draft leaves out unanswered items, so it can carry fewer entries than the
                // list. With three items and one answered, saveItems holds one object.
                if (mSelfCheckItemModel.getLocalHasSelectRepairType()) {
                    JSONObject itemParams = new JSONObject();
                    itemParams.put("checkOptionValue", mSelfCheckItemModel.getLocalCurrentRepairType());
                    itemParams.put("errorOptionSv", mSelfCheckItemModel.getErrorOptionSv());
                    itemParams.put("itemType", mSelfCheckItemModel.getItemType());
                    itemParams.put("repairDesc", mSelfCheckItemModel.getRepairDesc());
                    itemParams.put("repairTypeValue", mSelfCheckItemModel.getRepairTypeValue());
                    itemParams.put("resourceUrls", mSelfCheckItemModel.getResourceUrls());
                    jsonArray.add(itemParams);
                }
            }
            params.put("saveItems", jsonArray);
        }

        THHttpPlatFormRequest.builder(null, LanHuGlobal.getShopGateWayHost() + "/md-online-check/lan-hu-app/self-check/save")
                .loading(true)
                .response(new THHttpPlatFormResponse<Boolean>() {
                    @Override
                    public void success(Boolean data) {
                        // Only a body equal to Boolean.TRUE counts as saved. A null or false body
                        // closes the page only on the back path.
                        if (Boolean.TRUE.equals(data)) {
                            if (!isCache) {
                                // A submit opens the transit page with the same recId before this
                                // page finishes. A draft shows a success toast instead.
                                RouterNavigation navigation = new RouterNavigation(QualitySelfCheckActivity.this, "/checkCar/qualityCheckTransit");
                                navigation.addIntParam("recId", recId);
                                navigation.openRouter();
                            } else {
                                THToastUtil.getInstance().showSuccessIconTHToast(QualitySelfCheckActivity.this, "保存成功");
                            }
                            finishTransparent();
                        } else if (isCloseTransActivity) {
                            finishTransparent();
                        }
                    }

                    @Override
                    public void failed(int code, String message, String requestId) {
                        // The server message is shown as a toast. The page stays open unless the
                        // back path asked to close it.
                        THToastUtil.getInstance().showTHToast(QualitySelfCheckActivity.this, message);
                        if (isCloseTransActivity) {
                            finishTransparent();
                        }
                    }
                })
                .build()
                .postBody(params);
    }

    /**
     * 点击图片
     *
     * @param position
     */
    private void takePhoto(int position) {
        // The callbacks are replaced on every tap, so the upload uses the position of the most
        // recently tapped row.
        initPhoto();
        mPhotoUtil.setTakePhotoCallBack((picurl, picLocalPath) -> {
            //上传图片，成功后刷新页面显示
            uploadPic(picurl, position);
        });
        mPhotoUtil.setPermissionAllowedCallBack(() -> {
            //拍照
            mPhotoUtil.takePhoto();
        });
        // Starts the chain: once permission is granted the helper takes a photo, and the photo's
        // result reaches the upload callback set above.
        mPhotoUtil.checkCameraPermission();
    }

    private void initPhoto() {
        // The photo helper is created once and then reused. Its recId is set at creation, which
        // happens after onCreate has injected the intent value.
        if (mPhotoUtil == null) {
            mPhotoUtil = new PhotoUtil(this, "arrive");
            mPhotoUtil.setSaveResourceToLibrary(false);
            mPhotoUtil.setEditType(1);
            mPhotoUtil.setNeedWaterTime(true);
            mPhotoUtil.setNeedTechId(true);
            mPhotoUtil.setRecId(recId + "");
            mPhotoUtil.setTakePhotoCancel(() -> LogUtil.e("取消添加照片"));
        }

    }

    /**
     * 上传图片
     *
     * @param imgPath
     * @param position
     */
    private void uploadPic(String imgPath, int position) {
        loading();
        // Keeps the local path so doDeleteFile can remove that file after either upload outcome.
        mPicUrl = imgPath;
        TuHuUpload.startNotRefreshToken(imgPath, new TuHuUpload.TuHuUploadListener() {
            @Override
            public void success(UploadResultResponse uploadResultResponse) {
                // The URL is attached only if the row at position still holds the same object as
                // the remembered item, compared by reference. Otherwise the row is left alone and
                // the URL is dropped.
                if (mSelfCheckItemModel != null && baseQuickAdapter != null
                        && baseQuickAdapter.getData().size() > position) {
                    SelfCheckItemModel selfCheckItemModel = (SelfCheckItemModel) baseQuickAdapter.getData().get(position);
                    if ((selfCheckItemModel == mSelfCheckItemModel)) {
                        selfCheckItemModel.getResourceUrls().add(uploadResultResponse.getUrl());
                        baseQuickAdapter.notifyItemChanged(position);
                    }
                }
                // Loading is dismissed and the local file is deleted on both success and failure.
                dismissLoading();
                doDeleteFile();
            }

            @Override
            public void failed(String s) {
                // Failure shows the upload helper's message, and no URL is added to the item.
                THToastUtil.getInstance().showTHToast(QualitySelfCheckActivity.this, s);
                dismissLoading();
                doDeleteFile();
            }

            @Override
            public void Progress(long l, long l1) {

            }
        }, UploadConfig.Type.IMG, UploadConfig.UploadBizType.certificates);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 8001 with a created photo helper is forwarded. Every result still
        // reaches super.
        if (requestCode == 8001 && mPhotoUtil != null) {
            mPhotoUtil.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 删除文件
     */
    private void doDeleteFile() {
        // With worker-thread deletion, mPicUrl is cleared in the callback after deletion reports
        // back. Otherwise the file is deleted and the path cleared right here.
        if (!TextUtils.isEmpty(mPicUrl)) {
            if (mChildThreadDelete) {
                FileUtils.deleteFileInWorkerThread(mPicUrl, flag -> mPicUrl = null);
            } else {
                FileUtils.deleteFile(mPicUrl);
                mPicUrl = null;
            }
        }
    }
    /**
     * Read from preferences in onCreate. It picks worker-thread or inline deletion in
     * doDeleteFile.
     */
    private boolean mChildThreadDelete;
}
