/*
 * Shows one construction-order check item, lets the technician complete each of its steps, and
 * saves the answers to the shop gateway. The intent extras pick one of two modes: a three-electric
 * construction flow (source "construction") that can submit and then open a report page, or a
 * standard flow that walks through the items of a checklist by index. getDetail loads the steps
 * and the linked service orders; judgeProjectComplete and judgeSubmitState then keep each step's
 * complete flag and the save and submit buttons in step with what the user does. Photos go through
 * PhotoUtil and an upload helper, voice input goes to a speech helper inside a press-to-talk
 * popup, and saveData sends the first checked option of every step.
 */
package com.dortemex.android.business.checkcar.constructionorder;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.model.H5Config;
import com.dortemex.android.business.base.model.knowledge.KnowledgeDocDetail;
import com.dortemex.android.business.base.toolkit.TitleBarViewController;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.constructionorder.adapter.ConstructionItemImgAdapter;
import com.dortemex.android.business.checkcar.constructionorder.adapter.ConstructionKnowledgeAdapter;
import com.dortemex.android.business.checkcar.constructionorder.adapter.ConstructionOrderCheckAdapter;
import com.dortemex.android.business.checkcar.constructionorder.inter.IConstructionOrderOperation;
import com.dortemex.android.business.checkcar.constructionorder.model.CheckMainModel;
import com.dortemex.android.business.checkcar.constructionorder.model.ConstructionCarInfo;
import com.dortemex.android.business.checkcar.constructionorder.model.ConstructionCheckDetailModel;
import com.dortemex.android.business.checkcar.constructionorder.model.ConstructionCheckOptionModel;
import com.dortemex.android.business.checkcar.constructionorder.model.ConstructionGroupModel;
import com.dortemex.android.business.checkcar.constructionorder.model.ConstructionImgModel;
import com.dortemex.android.business.checkcar.constructionorder.model.ConstructionKnowledgeDataModel;
import com.dortemex.android.business.checkcar.constructionorder.model.ConstructionKnowledgeModel;
import com.dortemex.android.business.checkcar.constructionorder.model.ConstructionOrderImg;
import com.dortemex.android.business.checkcar.constructionorder.model.ConstructionProductModel;
import com.dortemex.android.business.checkcar.constructionorder.model.ConstructionServiceModel;
import com.dortemex.android.business.checkcar.constructionorder.model.ConstructionStepModel;
import com.dortemex.android.business.checkcar.popup.VoiceInputPopupWindow;
import com.dortemex.android.lib.permission.onresult.PermissionRequestHelper;
import com.dortemex.android.lib.permission.onresult.inter.IPermissionCallBack;
import com.dortemex.android.lib.speech.text.IflyrecHelper;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.CountDownUtil;
import com.dortemex.android.lib.util.DensityUtils;
import com.dortemex.android.lib.util.ScreenUtils;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.dispatch.document.IDocumentDispatch;
import com.dortemex.android.platform.dispatch.listener.IDispatchOneResultCallback;
import com.dortemex.android.platform.dispatch.main.IMainDispatch;
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch;
import com.dortemex.android.platform.dispatch.web.IWebDispatch;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;
import com.dortemex.android.platform.takephoto.util.PhotoUtil;
import com.dortemex.android.platform.tool.PreviewPicOrVideoActivity;
import com.dortemex.android.platform.upload.hepler.SinglePicUploadUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConstructionOrderDetailActivity extends BaseConstructionActivity implements IConstructionOrderOperation, View.OnClickListener {

    /**
     * Page path passed to click tracking for the problem entry and the document entry.
     */
    private final String URL = "/constructProcess/progress";
    private ConstructionOrderCheckAdapter mConstructionOrderCheckAdapter;
    private ConstructionKnowledgeAdapter mConstructionKnowledgeAdapter;
    private IMainDispatch mMainDispatch;
    /**
     * Report page address, read from the intent only in three-electric mode and opened after a
     * successful submit.
     */
    private String mReportUrl;//自助上传数字报告url
    private TitleBarViewController titleBarViewController;
    private ConstructionCheckDetailModel mConstructionCheckDetailModel;
    private RecyclerView rv_knowledge;
    private RecyclerView rv_check_items;
    private LinearLayout ll_parent;
    private String mWorkProcessId;//流程id
    private QMUIRoundButton qrb_save;
    private QMUIRoundButton qrb_cancel;
    private QMUIRoundButton qrb_submit;
    /**
     * Position of the current item within CheckMainModel's checkItemList; loadMainData advances
     * it.
     */
    private int mIndex;
    private boolean isSanDianConstruction;//是不是三电的施工
    private int mCheckId;//施工检查项ID
    private String mSaveName = "";
    protected PhotoUtil photoUtil;
    /**
     * Seconds of the current voice recording, reset by startTimer and formatted by countTimer.
     */
    int time;
    private CountDownUtil countDownUtil;
    VoiceInputPopupWindow voiceInputPopupWindow;
    IflyrecHelper iflyrecHelper;
    /**
     * Set while a voice permission request is pending, so repeated touches on the popup do not
     * prompt again.
     */
    private boolean isRequestPermission;
    /**
     * Set only by the voice permission callback; recording starts only after it is true.
     */
    private boolean hasPermission;
    /**
     * Navigation bar height, used as the vertical offset when the voice popup is shown at the
     * bottom.
     */
    private int bottomHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // pageCode is set before super.onCreate runs.
        pageCode = "/workProcess/checkItems";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_construction_order_detail);
        try {
            // The order matters: initIntentData sets isSanDianConstruction, which initTitleBar and
            // initView read, and initView must create the buttons and adapters before getDetail
            // uses them.
            initIntentData();
            initTitleBar();
            initView();
            getDetail();
        } catch (Exception e) {
            // Any setup failure is logged and, when a usability tracker is registered, reported to
            // it; the activity stays open with whatever views were set up.
            e.printStackTrace();
            if (THServiceManager.get(ITrackUsabilityDispatch.class)!=null) {
                THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e,"");
            }
        }
        bottomHeight = ScreenUtils.getNavigationBarHeight(getApplicationContext());
    }

    /**
     * 获取上个页面传参
     */
    private void initIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Three-electric mode holds only when the "source" extra is exactly "construction"; a
            // missing extra selects the standard flow.
            isSanDianConstruction = "construction".equals(intent.getStringExtra("source"));
            if (isSanDianConstruction) {
                mReportUrl = intent.getStringExtra("reportUrl");
                String checkItemId = intent.getStringExtra("checkItemId");
                // In this mode the item id arrives as a string; if parsing fails (null or not a
                // number), mCheckId keeps its previous value, which is 0 on first entry.
                try {
                    mCheckId = Integer.parseInt(checkItemId);
                } catch (Exception e) {
                    LogUtil.e("Integer.parseInt(checkItemId) 转化值失败");
                }
                // Three-electric mode always uses the fixed save label; the standard flow takes
                // its label from the "save_name" extra.
                mSaveName = "保存";
            } else {
                mIndex = intent.getIntExtra("index", 0);
                mSaveName = intent.getStringExtra("save_name");
                carInfo = (ConstructionCarInfo) intent.getSerializableExtra("carInfo");
                mCheckId = intent.getIntExtra("checkItemId", 0);
            }
            // The receive id is read in both modes and is sent with every request made here.
            receiveId = intent.getStringExtra("recId");
        }

    }

    /**
     * 初始化
     */
    private void initView() {
        rv_knowledge = findViewById(R.id.rv_knowledge);
        rv_check_items = findViewById(R.id.rv_check_items);
        mEmptyView = findViewById(R.id.empty_view);
        ll_parent = findViewById(R.id.ll_parent);
        qrb_save = findViewById(R.id.qrb_save);
        qrb_save.setOnClickListener(this);
        qrb_cancel = findViewById(R.id.qrb_cancel);
        qrb_cancel.setOnClickListener(this);
        qrb_submit = findViewById(R.id.qrb_submit);
        qrb_submit.setOnClickListener(this);
        // Only one of cancel and submit is visible, so onClick receives qrb_submit only in
        // three-electric mode and qrb_cancel only in the standard flow.
        if (isSanDianConstruction) {//三电施工只展示提交按钮
            qrb_cancel.setVisibility(View.GONE);
            qrb_submit.setVisibility(View.VISIBLE);
        } else {
            qrb_cancel.setVisibility(View.VISIBLE);
            qrb_submit.setVisibility(View.GONE);
        }
        // Vertical scrolling is turned off for both lists, so they do not scroll themselves and
        // scrolling is left to the enclosing layout.
        rv_knowledge.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mConstructionKnowledgeAdapter = new ConstructionKnowledgeAdapter(this);
        rv_knowledge.setAdapter(mConstructionKnowledgeAdapter);

        rv_check_items.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mConstructionOrderCheckAdapter = new ConstructionOrderCheckAdapter();
        // The adapter calls back into this activity through IConstructionOrderOperation for
        // photos, previews, voice input, deletion and the completeness checks.
        mConstructionOrderCheckAdapter.setOperation(this);
        rv_check_items.setAdapter(mConstructionOrderCheckAdapter);
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        View view = findViewById(R.id.title_bar);
        titleBarViewController = new TitleBarViewController(view);

        //标题
        String projectName = getIntent() != null ? getIntent().getStringExtra("name") : "";
        // A fallback title is used when the "name" extra is absent or empty; in three-electric
        // mode getDetail later replaces it with the loaded display name.
        if (CheckNull.checkNull(projectName)) {
            projectName = "更换蓄电池";
        }
        titleBarViewController.title.setText(projectName);

        titleBarViewController.ll_back.setVisibility(View.VISIBLE);
        titleBarViewController.ll_back.setOnClickListener(v -> {
            finishTransparent();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        titleBarViewController.tv.setText("施工问题");
        if (isSanDianConstruction) {
            titleBarViewController.tv.setVisibility(View.GONE);
        } else {
            titleBarViewController.tv.setVisibility(View.VISIBLE);
        }
        // The problem entry passes the loaded item's display name, or an empty string if the
        // detail has not loaded yet.
        titleBarViewController.tv.setOnClickListener(v -> {
            SensorBuryData.trackClickElement("problem_click", URL, "施工项目 - 施工问题", "clickElement");
            Intent intent = new Intent(this, ConstructionOrderAppendActivity.class);
            intent.putExtra("projectName", mConstructionCheckDetailModel == null ? "" : mConstructionCheckDetailModel.getDisplayName());
            intent.putExtra("recId", receiveId);
            startActivity(intent);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        setTitleBarColor(titleBarViewController.status_bar, R.color.th_color_white);
    }

    /**
     * 获取详情
     */
    private void getDetail() {

        showLoadingView();

        // The label is applied on every load because loadMainData may change mSaveName before
        // calling getDetail again.
        qrb_save.setText(mSaveName);

        // Both lists are cleared before the request, so rows from the previous item are not shown
        // while the next one loads.
        mConstructionOrderCheckAdapter.getData().clear();
        mConstructionOrderCheckAdapter.notifyDataSetChanged();
        mConstructionKnowledgeAdapter.getData().clear();
        mConstructionKnowledgeAdapter.notifyDataSetChanged();

        Map<String, String> params = new HashMap<>();
        params.put("receiveId", receiveId);
        params.put("checkItemId", String.valueOf(mCheckId));

        THHttpPlatFormRequest.builder(this, LanHuGlobal.getShopGateWayHost() + getString(R.string.construction_check_item_detail))
                .loading(viewLoadFinished)
                .response(new THHttpPlatFormResponse<ConstructionCheckDetailModel>() {
                    @Override
                    public void success(ConstructionCheckDetailModel model) {
                        mConstructionCheckDetailModel = model;
                        if (mConstructionCheckDetailModel != null) {
                            mWorkProcessId = model.getWorkProcessId();
                            if (isSanDianConstruction) {
                                titleBarViewController.title.setText(model.getDisplayName());
                            }
                            // Every step's complete flag is worked out before the rows are bound,
                            // so each row and the buttons start with the right state.
                            for (int i = 0; i < mConstructionCheckDetailModel.getChildren().size(); i++) {
                                judgeProjectComplete(i, false);
                            }
                            mConstructionOrderCheckAdapter.setNewData(mConstructionCheckDetailModel.getChildren());
                            judgeSubmitState();
                            // Knowledge ids are gathered in order, each service's pid followed by
                            // its products' pids; for example service A with products p1 and p2
                            // and service B with none give [A, p1, p2, B]. No lookup happens when
                            // there are no service orders.
                            if (mConstructionCheckDetailModel.getServiceOrderList().size() > 0) {
                                List<String> list = new ArrayList<>();
                                for (int i = 0; i < mConstructionCheckDetailModel.getServiceOrderList().size(); i++) {
                                    list.add(mConstructionCheckDetailModel.getServiceOrderList().get(i).getPid());
                                    for (int j = 0; j < mConstructionCheckDetailModel.getServiceOrderList().get(i).getProductList().size(); j++) {
                                        list.add(mConstructionCheckDetailModel.getServiceOrderList().get(i).getProductList().get(j).getPid());
                                    }
                                }
                                getKnowledgeDoc(list);
                            }
                            mConstructionKnowledgeAdapter.setNewData(mConstructionCheckDetailModel.getServiceOrderList());
                        }
                        // The loading view stays up 500 ms longer before it is hidden.
                        postDelayed(() -> finishLoadView(), 500);
                    }

                    @Override
                    public void failed(int code, String msg, String requestID) {
                        // Retrying calls getDetail again, which clears the lists and repeats the
                        // same request.
                        failedLoadView("获取施工单详情失败", msg, "点击重试", v -> {
                            getDetail();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        });
                    }
                })
                .build().get(params);
    }

    /**
     * 保存数据
     */
    private void saveData(boolean submitPreview) {
        // Request body: the current item id, the receive id, and a "list" with one entry per step,
        // in the order of getChildren.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("checkItemId", mCheckId);
        jsonObject.put("receiveId", receiveId);
        JSONArray jsonArray = new JSONArray();
        for (ConstructionStepModel model : mConstructionCheckDetailModel.getChildren()) {
            JSONObject itemJsonObject = new JSONObject();
            itemJsonObject.put("checkItemId", model.getDisplayId());
            // Only the first checked option of a step is sent. Type 1 adds the step's image
            // groups, type 2 adds the typed text, and type 0 sends just the option id. A step with
            // no checked option is sent with only its checkItemId.
            for (ConstructionCheckOptionModel optionModel : model.getCheckSubItemList()) {
                if (optionModel.isChecked()) {
                    itemJsonObject.put("checkSubItemId", optionModel.getCheckSubItemId());
                    if (optionModel.getCheckType() == 1) {//选择+拍照
                        itemJsonObject.put("imageGroupList", model.getImageGroupList());
                    } else if (optionModel.getCheckType() == 2) {
                        itemJsonObject.put("textValue", optionModel.getTextValue());
                    }
                    break;
                }
            }
            jsonArray.add(itemJsonObject);
        }
        jsonObject.put("list", jsonArray);

        THHttpPlatFormRequest.builder(this, LanHuGlobal.getShopGateWayHost() + getString(R.string.construction_save_check_item))
                .loadingCanCancel(true)
                .response(new THHttpPlatFormResponse<String>() {
                    @Override
                    public void success(String aBoolean) {
                        // Submit in three-electric mode opens the report page instead of showing a
                        // toast; save and the standard flow show "saved".
                        if (isSanDianConstruction && submitPreview) {//如果是三电施工保存并且预览
                            goToConstructionH5Activity();
                        } else {
                            showToast("保存成功");
                        }
                        if (!isSanDianConstruction) {
                            // getData is inherited from the base activity and is called only in
                            // the standard flow, 500 ms after a successful save.
                            postDelayed(() -> getData(), 500);//非三电施工拿最新数据，刷新列表
                        }
                    }

                    @Override
                    public void failed(int code, String msg, String requestID) {
                        showToast(msg);
                    }
                })
                .build().postBody(jsonObject);
    }

    /**
     * 跳转到自助上传数字报告H5
     */
    private void goToConstructionH5Activity() {
        // The same report address is used for all three URL fields of the H5 config.
        H5Config h5Config = new H5Config();
        h5Config.setNeedBar(true);
        h5Config.setReleaseUrl(mReportUrl);
        h5Config.setWorkUrl(mReportUrl);
        h5Config.setUtUrl(mReportUrl);
        // The main dispatch is looked up once and cached. If none is registered, nothing opens and
        // no error is shown.
        if (mMainDispatch == null) {
            mMainDispatch = THServiceManager.get(IMainDispatch.class);
        }
        if (null != mMainDispatch) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("H5Config", h5Config);
            bundle.putString("receiveId", receiveId);
            bundle.putString("workProcessId", mWorkProcessId);
            bundle.putBoolean("needSign", true);
            // Opened with request code 10001, which onActivityResult here does not handle.
            mMainDispatch.goConstructionOrderH5Activity(this, bundle, 10001);
            openTransparent();
        }

    }

    /**
     * 获取知识库数据
     */
    private List<String> mPidList = null;

    private void getKnowledgeDoc(List<String> pIds) {
        mPidList = pIds;
        // carInfo is sent as JSON and is set only in the standard flow. The callback assigns the
        // docs to the matching service orders in place and then refreshes the knowledge list.
        THServiceManager.get(IDocumentDispatch.class).getKnowledgeDoc(this, pIds, JSONObject.toJSONString(carInfo), receiveId, new IDispatchOneResultCallback<String>() {
            @Override
            public void callback(String result) {
                ConstructionKnowledgeDataModel dataModel = JSONObject.parseObject(result, ConstructionKnowledgeDataModel.class);
                List<ConstructionKnowledgeModel> modelList = dataModel.getDetailInfo();
                if (modelList != null && modelList.size() > 0) {
                    // For a service with products, a knowledge entry matches if its pid equals the
                    // service pid or any product pid; the first label's docs are then assigned and
                    // the product loop stops for that service. A service without products matches
                    // only on its own pid. A later matching entry overwrites an earlier one, and
                    // an entry with no labels assigns nothing.
                    for (ConstructionKnowledgeModel model : modelList) {
                        for (ConstructionServiceModel serviceModel : mConstructionCheckDetailModel.getServiceOrderList()) {
                            if (serviceModel.getProductList() != null && serviceModel.getProductList().size() > 0) {
                                for (ConstructionProductModel productModel : serviceModel.getProductList()) {
                                    if (TextUtils.equals(model.getPid(), serviceModel.getPid()) || TextUtils.equals(model.getPid(), productModel.getPid())) {
                                        if (model.getLabelNames().size() > 0) {
                                            serviceModel.setList(model.getLabelNames().get(0).getDocs());
                                            break;
                                        }
                                    }
                                }
                            } else {
                                if (TextUtils.equals(model.getPid(), serviceModel.getPid())) {
                                    if (model.getLabelNames().size() > 0) {
                                        serviceModel.setList(model.getLabelNames().get(0).getDocs());
                                    }
                                }
                            }
                        }
                    }
                    // Only one refresh happens, after all entries are matched, and only when the
                    // result has at least one entry.
                    mConstructionKnowledgeAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 上传图片
     *
     * @param imgPath
     */
    private void uploadImgs(String imgPath, ConstructionGroupModel iamgeModel, int position) {
        // The upload result is applied only when it has a non-empty "imageUrl"; a failure shows
        // the helper's message and the step is left unchanged.
        new SinglePicUploadUtil(this, imgPath, 3, new SinglePicUploadUtil.onPicUploadListener() {
            @Override
            public void onUploadCompleted(org.json.JSONObject jsonObject) {
                String path = jsonObject.optString("imageUrl");
                if (!TextUtils.isEmpty(path)) {
                    iamgeModel.getImageList().add(new ConstructionImgModel(path));
                    // After the image is added, the step's completeness is worked out again, its
                    // row is redrawn, and the buttons are updated, since a photo can complete a
                    // type 1 step.
                    judgeProjectComplete(position, true);
                    mConstructionOrderCheckAdapter.notifyItemChanged(position);
                    judgeSubmitState();
                    LogUtil.e("添加成功了一张图片");
                }
            }

            @Override
            public void onUploadFailed(String msg) {
                showToast(msg);
            }
        })
                .uploadPic();
    }

    @Override
    public void loadMainData(CheckMainModel model) {
        // Moves to the next item of the checklist. With 3 items and mIndex 1, mIndex becomes 2,
        // the last item, so the label changes to "save" and item 2 loads. The next call makes
        // mIndex 3 and closes the page.
        mIndex++;
        if (mIndex >= model.getCheckItemList().size()) {
            finishTransparent();
        } else {
            if ((mIndex) == (model.getCheckItemList().size() - 1)) {
                mSaveName = "保存";
            }
            mCheckId = model.getCheckItemList().get(mIndex).getDisplayId();
            titleBarViewController.title.setText(model.getCheckItemList().get(mIndex).getDisplayName());
            getDetail();
        }
    }

    /**
     * 启动计时器，计录通话时长
     */
    public void startTimer() {
        // Each call creates a new counter and restarts time at 0. Each interval adds one to time,
        // and the popup shows it through countTimer.
        time = 0;
        countDownUtil = new CountDownUtil(this, 1000);
        countDownUtil.addTimeListener(new CountDownUtil.OnCountDownListener() {
            @Override
            public void onInterval() {
                time++;
                // The popup is updated on the UI thread and only while it is showing.
                runOnUiThread(() -> {
                    if (voiceInputPopupWindow != null && voiceInputPopupWindow.isShowing()) {
                        voiceInputPopupWindow.updateSpeechTime(countTimer(time));
                    }
                });
            }
        });
    }

    /**
     * Turns a count of seconds into mm:ss, or hh:mm:ss above 3600. For example 125 gives "02:05"
     * and 3725 gives "01:02:05".
     */
    public String countTimer(int time) {
        String hour = "";
        if (time > 3600) {
            hour = formatTime(time / 3600) + ":" + formatTime((time % 3600) / 60) + ":" + formatTime(time % 60);
        } else {
            hour = formatTime((time % 3600) / 60) + ":" + formatTime(time % 60);
        }
        return hour;
    }

    /**
     * Pads values below 10 with a leading zero: 7 gives "07" and 42 gives "42". There is no upper
     * bound, so 100 gives "100".
     */
    public String formatTime(int time) {
        String strTim = "";
        if (time < 10) {
            strTim = "0" + time;
        } else {
            strTim = String.valueOf(time);
        }
        return strTim;
    }

    /**
     * Sets the edit type and time watermark, then takes the photo through PhotoUtil's own
     * permission check.
     */
    private void onCameraPermissionAllowed() {
        photoUtil.setEditType(1);
        photoUtil.setNeedWaterTime(true);
        photoUtil.setPermissionAllowedCallBack(() -> photoUtil.takePhoto());
        photoUtil.checkCameraPermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void permissionAllowed(int code, String[] permissions) {
        isRequestPermission = false;
        // Only permission code 5 is forwarded to PhotoUtil. Other granted codes just clear the
        // pending flag.
        if (photoUtil != null && code == 5) {
            photoUtil.onPermissionAllowed();
        }
    }

    @Override
    protected void permissionDenied(int requestCode, String[] permissions) {
        super.permissionDenied(requestCode, permissions);
        isRequestPermission = false;
    }

    /**
     * 拍照
     *
     * @param groupModel
     * @param index 第几个item(检修项)
     */
    @Override
    public void takePhoto(ConstructionGroupModel groupModel, int index) {
        // PhotoUtil is created once and reused. The callback is replaced on every call, so the
        // photo goes to the group and step of the latest tap.
        if (photoUtil == null) {
            photoUtil = new PhotoUtil(this, "arrive");
            photoUtil.setSaveResourceToLibrary(false);//设置不保存到本地
        }
        photoUtil.setTakePhotoCallBack(((picUrl, sceneFlag) -> {
            if (!TextUtils.isEmpty(picUrl)) {
                uploadImgs(picUrl, groupModel, index);
            } else {
                LogUtil.e("picurl==null");
                showToast("拍照失败");
            }
        }));
        // The camera opens only when both camera and storage are granted; if the user cancels,
        // nothing happens.
        PermissionRequestHelper.requestCameraStorage(this, new IPermissionCallBack() {
            @Override
            public void onHasPermission() {
                onCameraPermissionAllowed();
            }

            @Override
            public void onUserCancelPermission(String... strings) {
            }
        });
    }

    /**
     * 预览图片
     *
     * @param defaultIndex
     * @param pic_url
     */
    @Override
    public void previewPic(List<ConstructionOrderImg> defaultIndex, int pic_url) {
        // The first argument is the image list and the second is the start position for the
        // preview screen.
        try {
            ArrayList<ConstructionOrderImg> list = new ArrayList<>();
            list.addAll(defaultIndex);
            //最后一个是上传图片
            if (defaultIndex.size() > 1) {
                list.remove(defaultIndex.size() - 1);
            }
            //多张照片浏览预览，需要添加图片和标题
            Intent intent = new Intent(this, PreviewPicOrVideoActivity.class);
            intent.putExtra("defaultIndex", pic_url);
            intent.putExtra("pics", list);
            startActivity(intent);
            openTransparent();
        } catch (Exception e) {
            e.printStackTrace();
            if (THServiceManager.get(ITrackUsabilityDispatch.class)!=null) {
                THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e,"");
            }
        }
    }

    /**
     * 输入框语音识别
     *
     * @param editText
     */
    @Override
    public void inputVoice(EditText editText, int index) {
        // A new speech helper bound to the given EditText is made on every call. The popup's touch
        // listener reads the iflyrecHelper field, so it always drives the latest helper.
        iflyrecHelper = new IflyrecHelper(getApplicationContext(), editText, "tuhu_shop");
        iflyrecHelper.initVoice(this);
        iflyrecHelper.setSpeechListener(new IflyrecHelper.SpeechListener() {
            // voiceInputPopupWindow is created below in this same call before any recording can
            // start, so it is set by the time this runs.
            public void onBeginOfSpeech() {
                voiceInputPopupWindow.updateSpeechTime("00:00");
                startTimer();
            }

            public void onEndOfSpeech() {
                if (iflyrecHelper.isRecording()) {
                    // 取消录音
                    LogUtil.i(" 取消录音 ");
                    iflyrecHelper.cancelRecord();
                }
                stopCountDown();
            }
        });

        // The popup and its touch listener are made once and reused for every input field.
        if (voiceInputPopupWindow == null) {
            voiceInputPopupWindow = new VoiceInputPopupWindow(this, new View.OnTouchListener() {
                long pressTime = 0l;

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // The first touch without permission starts one request. If the callback has
                    // already set hasPermission, that same touch goes on to record; otherwise the
                    // touch is ignored.
                    if (!hasPermission && !isRequestPermission) {
                        isRequestPermission = true;
                        requestPermissions();
                    }
                    if (hasPermission) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) { //按下

                            LogUtil.i("按下");
                            pressTime = System.currentTimeMillis();
                            iflyrecHelper.setCanRecord(true);
                            iflyrecHelper.startRecordTask();
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {   //松手


                            LogUtil.i("松手");
                            long pressDownMillis = System.currentTimeMillis() - pressTime;
                            // A press shorter than 1200 ms cancels the record task instead of
                            // keeping it.
                            if (pressDownMillis < 1200) {
                                iflyrecHelper.setCanRecord(false);
                                iflyrecHelper.cancelRecordTask();
                            }
                            if (iflyrecHelper.isRecording()) {
                                //取消录音
                                LogUtil.i(" 取消录音 ");
                                iflyrecHelper.cancelRecord();
                            }
                            // Releasing always closes the popup, whatever the press length.
                            if (voiceInputPopupWindow != null && voiceInputPopupWindow.isShowing()) {
                                voiceInputPopupWindow.dismiss();
                            }
                        }
                    }
                    return true;
                }
            });
        }
        voiceInputPopupWindow.showAtLocation((View) findViewById(R.id.scrollview), Gravity.BOTTOM, 0, bottomHeight);
        voiceInputPopupWindow.initState();
        // Any counter left from an earlier recording is stopped when the popup opens; startTimer
        // begins a new one when speech starts.
        stopCountDown();
    }

    private void stopCountDown() {
        if (countDownUtil != null) {
            countDownUtil.stopAll();
        }
    }

    private static String[] getVoiceInputPermissions() {
        // From API 33, audio storage access needs READ_MEDIA_AUDIO; earlier versions ask for the
        // external storage read and write permissions.
        if (Build.VERSION.SDK_INT >= 33) {
            return new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_AUDIO};
        } else {
            return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
        }
    }

    /**
     * 检查权限
     */
    private void requestPermissions() {
        try {
            // Request code 8006. Only the granted callback sets hasPermission, and both callbacks
            // clear the pending flag.
            PermissionRequestHelper.request(this, getVoiceInputPermissions(), 8006, "该操作需要录音、存储、读写权限", new IPermissionCallBack() {
                @Override
                public void onHasPermission() {
                    isRequestPermission = false;
                    hasPermission = true;
                }

                @Override
                public void onUserCancelPermission(String... strings) {
                    isRequestPermission = false;
                    LogUtil.i("onUserCancelPermission = " + JSON.toJSONString(strings));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (THServiceManager.get(ITrackUsabilityDispatch.class)!=null) {
                THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e,"");
            }
        }

    }

    @Override
    public boolean judgeProjectComplete(int index, boolean needFocusCurrentView) {
        // Moves focus to the parent layout, because refreshing the list after a change leaves
        // focus in the wrong place.
        if (needFocusCurrentView) {
            ll_parent.requestFocus();//刷新列表后焦点会紊乱，由父布局获取焦点
            ll_parent.requestFocusFromTouch();
        }

        boolean complete = false;
        // With no loaded detail or no steps, it returns false and changes no model.
        if (mConstructionCheckDetailModel != null && mConstructionCheckDetailModel.getChildren().size() > 0) {
            ConstructionStepModel model = mConstructionCheckDetailModel.getChildren().get(index);
            for (ConstructionCheckOptionModel optionModel : model.getCheckSubItemList()) {
                // Only the first checked option decides, since every branch breaks. Type 0 is
                // complete as soon as it is checked, and type 2 once its text is non-empty. Any
                // other type, or no checked option, leaves the step incomplete.
                if (optionModel.isChecked()) {
                    if (optionModel.getCheckType() == 0 || (optionModel.getCheckType() == 2 && !TextUtils.isEmpty(optionModel.getTextValue()))) {
                        complete = true;
                        break;
                    } else if (optionModel.getCheckType() == 1 && model.getImageGroupList() != null) {
                        for (int i = 0; i < model.getImageGroupList().size(); i++) {
                            if (model.getImageGroupList().get(i).getImageList().size() == 0) {
                                complete = false;
                                model.setComplete(complete);
                                return complete;
                            }
                            complete = true;
                        }
                        break;
                    } else {
                        break;
                    }
                }
            }
            model.setComplete(complete);
        }
        return complete;
    }

    /**
     * 弹框，确定要删除吗？
     */
    @Override
    public void dialogConfirmDelete(List<ConstructionOrderImg> defaultIndex, int position, int root_position, ConstructionGroupModel img, ConstructionItemImgAdapter img_adapter) {
        showMsgDialog("提示",
                "确定要删除此照片吗？",
                "是", "否",
                (dialog, which) -> {
                    // The same position is removed from the list shown by the image adapter and
                    // from the group's image list, and only when that position exists in the
                    // group. Removing a group's last photo makes a type 1 step incomplete and
                    // disables the buttons.
                    if (img.getImageList() != null && img.getImageList().size() > position) {
                        defaultIndex.remove(position);
                        img.getImageList().remove(position);
                        img_adapter.notifyItemRemoved(position);
                        judgeProjectComplete(root_position, true);
                        mConstructionOrderCheckAdapter.notifyItemChanged(root_position);
                        judgeSubmitState();
                    }
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                },
                null);
    }

    /**
     * 跳转到RN文档查看页面
     *
     * @param docInfo
     */
    @Override
    public void goRNPage(List<KnowledgeDocDetail> docInfo) {
        SensorBuryData.trackClickElement("document_click", URL, "施工项目 - 查看文档", "clickElement");
        // Null doc entries are skipped. mPidList is passed as it stands and is null if no
        // knowledge lookup has run.
        if (docInfo != null && docInfo.size() > 0) {
            IWebDispatch iWebDispatch = THServiceManager.get(IWebDispatch.class);
            if (iWebDispatch != null) {
                List<String> docIds = new ArrayList<>();
                for (KnowledgeDocDetail detail : docInfo) {
                    if (detail != null) {
                        docIds.add(detail.getDocId());
                    }
                }
                iWebDispatch.goToH5KnowledgeDocPage(this, null, docIds, mPidList, "施工单施工过程", null);
            }
        }

    }

    /**
     * 判断是否可提交或保存
     */
    @Override
    public void judgeSubmitState() {
        QMUIRoundButtonDrawable drawable = (QMUIRoundButtonDrawable) qrb_save.getBackground();
        QMUIRoundButtonDrawable drawableSubmit = (QMUIRoundButtonDrawable) qrb_submit.getBackground();
        // Greys out and disables both buttons as soon as one step is incomplete. Otherwise both
        // are enabled, including when there are no steps. It reads mConstructionCheckDetailModel,
        // so it is only reached once a detail has loaded.
        for (int i = 0; i < mConstructionCheckDetailModel.getChildren().size(); i++) {
            if (!mConstructionCheckDetailModel.getChildren().get(i).isComplete()) {
                drawable.setBgData(ContextCompat.getColorStateList(this, R.color.color_DADCE0));
                drawable.setStrokeData(DensityUtils.dip2px(1), ContextCompat.getColorStateList(this, R.color.color_DADCE0));
                qrb_save.setEnabled(false);
                drawableSubmit.setBgData(ContextCompat.getColorStateList(this, R.color.color_DADCE0));
                drawableSubmit.setStrokeData(DensityUtils.dip2px(1), ContextCompat.getColorStateList(this, R.color.color_DADCE0));
                qrb_submit.setEnabled(false);
                return;
            }
        }
        drawable.setBgData(ContextCompat.getColorStateList(this, R.color.th_lanhu_head_colors));
        drawable.setStrokeData(DensityUtils.dip2px(1), ContextCompat.getColorStateList(this, R.color.th_lanhu_head_colors));
        qrb_save.setEnabled(true);
        drawableSubmit.setBgData(ContextCompat.getColorStateList(this, R.color.th_lanhu_head_colors));
        drawableSubmit.setStrokeData(DensityUtils.dip2px(1), ContextCompat.getColorStateList(this, R.color.th_lanhu_head_colors));
        qrb_submit.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        // Cancel closes the page, save sends with submitPreview false, and submit sends with true,
        // which opens the report page only in three-electric mode.
        if (v.getId() == R.id.qrb_cancel) {
            finishTransparent();
        } else if (v.getId() == R.id.qrb_save) {
            saveData(false);
        } else if (v.getId() == R.id.qrb_submit) {
            saveData(true);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled. Codes 8001 to 8003 go to PhotoUtil, and an error
        // there is logged and reported instead of crashing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 8001:
                case 8002:
                case 8003:
                    try {
                        if (photoUtil != null) {
                            photoUtil.onActivityResult(requestCode, resultCode, data);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (THServiceManager.get(ITrackUsabilityDispatch.class)!=null) {
                            THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e,"");
                        }
                    }
                    break;
            }
        }
    }
}
