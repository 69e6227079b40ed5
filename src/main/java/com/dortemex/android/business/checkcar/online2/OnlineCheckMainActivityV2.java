/*
 * Shows the online check list for one vehicle reception, identified by recId: it creates a check
 * when no checkId arrives, then loads the check's items and fills four sections plus a vehicle
 * header. onCreate builds every view and listener in initView before any request starts, because
 * the network callbacks write straight into those views. One response fills the shared list
 * fields, and the adapters, section titles and select-all icon all read those fields. Taps on
 * recommended or other items first save the change through OnlineCheckHelper and only update the
 * local flags and titles when the save succeeds. Dialogs, retries and returning activities reload
 * everything through getOnlineCheckItemDetail(checkId).
 */
package com.dortemex.android.business.checkcar.online2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.model.knowledge.KnowledgeDocDetail;
import com.dortemex.android.business.base.router.RouterHelper;
import com.dortemex.android.business.base.tuhuutils.CarPlateUtil;
import com.dortemex.android.business.base.tuhuutils.ThPrivateNumberUtil;
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.config.CheckCarInit;
import com.dortemex.android.business.checkcar.config.UrlManagerForOnlineCheck;
import com.dortemex.android.business.checkcar.dialog.CarCheckCommonDialog;
import com.dortemex.android.business.checkcar.online2.adapter.CheckCarCertainCheckAdapter;
import com.dortemex.android.business.checkcar.online2.adapter.CheckCarCustomDescriptionAdapter;
import com.dortemex.android.business.checkcar.online2.adapter.CheckCarOtherCheckAdapter;
import com.dortemex.android.business.checkcar.online2.adapter.CheckCarRecommendCheckAdapter;
import com.dortemex.android.business.checkcar.online2.dialog.SelectCheckItemDialog;
import com.dortemex.android.business.checkcar.online2.helper.OnlineCheckHelper;
import com.dortemex.android.business.checkcar.online2.inter.ISaveItemCallBack;
import com.dortemex.android.business.checkcar.online2.inter.ISelectCheckItemCallBack;
import com.dortemex.android.business.checkcar.online2.model.MutableCustomerDescriptionItem;
import com.dortemex.android.business.checkcar.online2.model.OnlineCheckItemDetailModel;
import com.dortemex.android.business.checkcar.online2.model.UserAndCarInfoModel;
import com.dortemex.android.business.checkcar.threecheck.model.CarModel;
import com.dortemex.android.lib.dialog.base.BaseDialog;
import com.dortemex.android.lib.imageloader.ImageLoaderUtils;
import com.dortemex.android.lib.uikit.button.THButton;
import com.dortemex.android.lib.uikit.button.THButtonType;
import com.dortemex.android.lib.uikit.empty.THEmptyView;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.ScreenUtils;
import com.dortemex.android.lib.util.ToastUtil;
import com.dortemex.android.lib.util.android.titlebar.TitleBarUtil;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.dialog.THCommonDialog;
import com.dortemex.android.platform.dialog.THDialogHelper;
import com.dortemex.android.platform.dialog.config.MsgConfig;
import com.dortemex.android.platform.dialog.config.TitleConfig;
import com.dortemex.android.platform.dispatch.document.IDocumentDispatch;
import com.dortemex.android.platform.dispatch.listener.IDispatchNotResultCallback;
import com.dortemex.android.platform.dispatch.listener.IDispatchOneResultCallback;
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch;
import com.dortemex.android.platform.dispatch.web.IWebDispatch;
import com.dortemex.android.platform.dispatch.welcome.IWelcomeComponentDispatch;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;
import com.dortemex.android.platform.widget.FloatImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * 在线检查Activity
 */
public class OnlineCheckMainActivityV2 extends TuhuShopBaseActivity {

    /**
     * Request code passed to startActivityForResult by gotoRefusePage. When it comes back with
     * RESULT_OK, onActivityResult closes this screen and routes to the arrive-shop detail page.
     */
    public static final int CUSTOMER_REFUSE_CHECK = 7001;
    /**
     * When a result with this request code comes back as RESULT_OK, onActivityResult reloads the
     * check items.
     */
    public static final int MANNUAL_ADD_OR_EDIT = 7002;

    /** 引导页接口 */
    private IWelcomeComponentDispatch mWelcomeComponentDispatch;

    // 空缺省
    THEmptyView ev_aocmn_empty;

    /**
     * Holds all list sections. updateEmptyView hides it while the empty view is shown, and its
     * scroll listener decides whether the back-to-top icon is visible.
     */
    NestedScrollView nsv;

    // 车辆信息
    ImageView iconCarBrandLogo;
    TextView tvVehicle;
    TextView tvCarVehicleAndSalesName;
    TextView tvCarPlate;
    TextView tvTotalMillage;
    LinearLayout ll_btn;
    THButton btn_aocmn_check;
    THButton btn_aocmn_refuse;

    /** 内容区 */
    View layoutCheckMainEmpty;
    View layoutCheckMain;

    /** 常见问题 */
    TextView tvCommonTroubleDetail;

    /** 联系车主 */
    THButton btn_bclcci_contact_customer;

    /** 车辆信息 */
    View layoutCheckCarInfo;

    CheckCarCustomDescriptionAdapter checkCarCustomDescriptionAdapter;

    CheckCarCertainCheckAdapter checkCarCertainCheckAdapter;

    CheckCarRecommendCheckAdapter mCheckCarRecommendCheckAdapter;

    CheckCarOtherCheckAdapter checkCarOtherCheckAdapter;

    RecyclerView rvCustomDescription;

    RecyclerView rvCertainCheckItem;

    RecyclerView rvRecommendCheckItem;

    RecyclerView rvOtherCheckItem;

    ConstraintLayout clCustomDescription;
    ConstraintLayout clCertainCheckItem;
    ConstraintLayout clRecommendCheckItem;
    ConstraintLayout clOtherCheckItem;

    TextView mCertainCheckItemTitle;
    TextView mRecommendCheckItemTitle;
    TextView mOtherCheckItemTitle;

    THButton btn_bclefci_add_check_item;
    FloatImageView fvAddCheckItem;

    /**
     * Reused buffers for getLocationInWindow, refilled on every scroll event. Index 1 holds the
     * window y coordinate that the scroll listener compares.
     */
    int[] viewLocationLayoutCheckCarInfo = new int[2];
    int[] viewLocationRlTitleBar = new int[2];

    View rlTitleBar;
    ImageView ivRecommendCheckItemSelectAll;

    LinearLayout llRecommendCheckItemSelectAll;

    ImageView fvBackToTop;

    /**
     * Filled once in initView and used as the scroll distance past which the back-to-top icon
     * appears.
     */
    int screenHeight = 0;

    /**
     * True when every recommended item is checked. setSelectAllStatus and the batch callbacks keep
     * it current, and the select-all tap reads it to choose between clearing and selecting all.
     */
    boolean isChecked;

    /**
     * Not read here except to forward it to the routine check list screen.
     */
    String reportUrl;

    String recId;

    /**
     * Can be set by injection, re-read from the extras in onCreate, or set from the
     * createOnlineCheck response. Buttons that need it ignore taps while CheckNull reports it
     * empty.
     */
    String checkId;

    UserAndCarInfoModel userAndCarInfo;

    /**
     * Its value becomes the check button's text. When it equals "确定", the button only closes this
     * screen instead of opening the routine check list.
     */
    String bottomButtonFlag;

    /**
     * Copied from the detail response; updateBottomButtons reads it to show or hide the refuse
     * button.
     */
    private boolean mCanRefuse;

    /**
     * Each add or relate tap replaces this with a new dialog, and that dialog's callback dismisses
     * whichever instance the field holds at that moment.
     */
    SelectCheckItemDialog selectCheckItemDialog;

    List<OnlineCheckItemDetailModel.CustomerDescriptionItemList> customerDescriptionItemList;

    List<OnlineCheckItemDetailModel.ForceCheckItemList> forceCheckItemList;

    List<OnlineCheckItemDetailModel.RecommendCheckItemList> recommendCheckItemList;

    /**
     * Raw holder from the response. Its check item and package lists are copied into
     * mutableOtherCheckItemList, which the adapter and click handlers actually use.
     */
    OnlineCheckItemDetailModel.OtherCheckItemList otherCheckItemList;

    // 其他检查项由检查项集合及套餐集合组成，展示时无需区分，两者合并至此集合
    List<MutableCustomerDescriptionItem> mutableOtherCheckItemList = new ArrayList<>();

    /**
     * 获取在线检查项列表
     *
     * @param onlineCheckId 上检ID
     */
    private void getOnlineCheckItemDetail(final String onlineCheckId) {
        // The only request parameter is the check id, sent as a GET query.
        HashMap<String, String> requestJsonMap = new HashMap<>(1);
        requestJsonMap.put("onlineCheckId", onlineCheckId);
        // The loading indicator is shown and can be cancelled by the user, so both callbacks
        // dismiss it explicitly.
        THHttpPlatFormRequest.THHttpPlatFormRequestBuilder builder = THHttpPlatFormRequest.builder(this,
                ((UrlManagerForOnlineCheck) (CheckCarInit.getInstance().getUrlManager(1))).getQueryItems())
                .params(requestJsonMap)
                .loading(true)
                .loadingCanCancel(true)
                .response(new THHttpPlatFormResponse<OnlineCheckItemDetailModel>() {
                    @Override
                    public void success(OnlineCheckItemDetailModel onlineCheckItemDetailModel) {
                        dismissLoading();
                        if (CheckNull.checkNull(onlineCheckItemDetailModel)) {
                            // The retry reloads using the checkId field rather than the parameter.
                            // Every caller shown passes checkId, so the two are the same value.
                            updateEmptyView(false, "暂无数据", () -> getOnlineCheckItemDetail(checkId));
                        } else {
                            updateEmptyView(true, "", null);

                            // Cleared before the addAll calls below so a reload does not append to
                            // the previous list. Without it, loading 3 other items twice would
                            // show 6.
                            mutableOtherCheckItemList.clear();

                            OnlineCheckMainActivityV2.this.onlineCheckItemDetailModel = onlineCheckItemDetailModel;
                            customerDescriptionItemList = OnlineCheckMainActivityV2.this.onlineCheckItemDetailModel.customerDescriptionItemList;
                            forceCheckItemList = OnlineCheckMainActivityV2.this.onlineCheckItemDetailModel.forceCheckItemList;
                            recommendCheckItemList = OnlineCheckMainActivityV2.this.onlineCheckItemDetailModel.recommendCheckItemList;
                            otherCheckItemList = OnlineCheckMainActivityV2.this.onlineCheckItemDetailModel.otherItem;
                            // Check items come first and packages after. Adapter positions index
                            // into this merged list, so the item and child click handlers depend
                            // on this order matching what the adapter shows.
                            mutableOtherCheckItemList.addAll(otherCheckItemList.checkItemList);
                            mutableOtherCheckItemList.addAll(otherCheckItemList.checkPackageList);
                            userAndCarInfo = OnlineCheckMainActivityV2.this.onlineCheckItemDetailModel.userAndCarInfo;
                            mCanRefuse = OnlineCheckMainActivityV2.this.onlineCheckItemDetailModel.canRefuse;

                            // Runs after all fields are assigned, because each init and update
                            // method reads the fields rather than taking parameters.
                            updateBottomButtons();
                            initCustomerDescriptionView();
                            initForceCheckView();
                            initRecommendedCheckView();
                            initOtherCheckView();

                            // getVehicleInfo fills the common-fault entry asynchronously, while
                            // updateVehicleInfo fills the header right away from userAndCarInfo.
                            getVehicleInfo();
                            updateVehicleInfo();

                            // The main layout is shown when at least one of the four lists is
                            // non-empty. When all are empty, the empty layout shows and the check
                            // button is disabled.
                            updateStructureView(CheckNull.checkNotNull(customerDescriptionItemList) ||
                                    CheckNull.checkNotNull(forceCheckItemList) ||
                                    CheckNull.checkNotNull(recommendCheckItemList) ||
                                    CheckNull.checkNotNull(mutableOtherCheckItemList));

                            // Rescans the checked flags to set the select-all icon. An empty
                            // recommended list never returns early from the scan, so it counts as
                            // all checked and isChecked becomes true.
                            setSelectAllStatus(false);

                            if (userAndCarInfo != null) {
                                // The helper is given scene "2" and two actions. The first reloads
                                // the list. The second opens plate recognition with request code
                                // 7004, whose RESULT_OK makes onActivityResult reload the list.
                                CarPlateUtil.getReceiveCarPlateAbnormalWarn(OnlineCheckMainActivityV2.this, "2", userAndCarInfo.carPlate, recId, () -> getOnlineCheckItemDetail(checkId), () -> {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("processChannel", "INTELLIGENT_CAR_PLATE_RECOGNITION_PROCESS");
                                    bundle.putString("scene", "2");
                                    bundle.putString("recId", recId);
                                    RouterHelper.goAnyActivityByRouterWithBundle(OnlineCheckMainActivityV2.this, "/checkCar/plateTakePhotoRecognition", bundle, 7004);
                                });
                            }
                        }
                    }

                    @Override
                    public void failed(int code, String message, String detail) {
                        dismissLoading();
                        updateEmptyView(false, message, () -> getOnlineCheckItemDetail(checkId));
                        LogUtil.d(message);
                    }
                });
        // The swim-lane header is added only when the URL manager enables it. The create and
        // refuse requests repeat the same check.
        if (((UrlManagerForOnlineCheck) CheckCarInit.getInstance().getUrlManager(1)).isOpenSwimLane()) {
            builder.addHeader("orion_swimlane", "zhuque-online-check");
        }
        builder.build().get();
    }

    /**
     * 根据是否可拒绝更新底部按钮状态
     */
    private void updateBottomButtons() {
        // With refuse available, the check button uses the CAPSULE_RIGHT style beside it;
        // otherwise the check button stands alone in the ONE_LEVEL style.
        if (mCanRefuse) {
            btn_aocmn_refuse.setVisibility(View.VISIBLE);
            btn_aocmn_check.setButtonType(THButtonType.CAPSULE_RIGHT);
        } else {
            btn_aocmn_refuse.setVisibility(View.GONE);
            btn_aocmn_check.setButtonType(THButtonType.ONE_LEVEL);
        }
    }

    /**
     * 更新车辆信息
     */
    private void updateVehicleInfo() {
        // A null userAndCarInfo leaves whatever the header showed before untouched.
        if (userAndCarInfo != null) {
            ImageLoaderUtils.INSTANCE.displayIcon(iconCarBrandLogo, userAndCarInfo.carBrandUrl);
            tvVehicle.setText(userAndCarInfo.vehicle);
            tvCarVehicleAndSalesName.setText(userAndCarInfo.salesName);
            tvCarPlate.setText(userAndCarInfo.carPlate);
            // For example, a totalMileage of 12000 is shown as "行驶里程：12000公里".
            tvTotalMillage.setText("行驶里程：" + userAndCarInfo.totalMileage + "公里");
        }
    }

    /**
     * 更新控件显示状态
     *
     * @param hasData true为正常显示内容，false为显示空缺省图
     */
    private void updateStructureView(boolean hasData) {
        // Besides switching between the two layouts, this enables the check button only when there
        // is data, so an empty check cannot be started.
        if (hasData) {
            layoutCheckMainEmpty.setVisibility(View.GONE);
            layoutCheckMain.setVisibility(View.VISIBLE);
            btn_aocmn_check.setButtonEnable(true);
            btn_aocmn_check.setClickable(true);
        } else {
            layoutCheckMainEmpty.setVisibility(View.VISIBLE);
            layoutCheckMain.setVisibility(View.GONE);
            btn_aocmn_check.setButtonEnable(false);
            btn_aocmn_check.setClickable(false);
        }
    }

    /**
     * 获取用户车辆信息
     */
    private void getVehicleInfo() {
        // The dispatch comes from THServiceManager in onCreate. When it is null, no vehicle lookup
        // runs and the common-trouble entry stays as the layout defines it.
        if (mWelcomeComponentDispatch != null) {
            mWelcomeComponentDispatch.getVehicleInfo(recId, this, new IDispatchOneResultCallback<String>() {
                @Override
                public void callback(String result) {
                    // A null result skips the fault lookup. A parse failure is printed, reported
                    // to the usability tracker when one is available, and also skips the lookup.
                    if (null != result) {
                        try {
                            CarModel carModel = JSON.parseObject(result, CarModel.class);
                            getCommonFault(carModel);
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                                THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
                            }
                        }
                    }
                }
            });
        }
    }

    public void getCommonFault(CarModel model) {
        // Sends the CarModel serialized as JSON. The callback result is parsed as a JSON array of
        // KnowledgeDocDetail.
        THServiceManager.get(IDocumentDispatch.class).getCommonFault(this, JSONObject.toJSONString(model), new IDispatchOneResultCallback<String>() {
            @Override
            public void callback(String result) {
                List<KnowledgeDocDetail> knowledgeDocDetails = JSONArray.parseArray(result, KnowledgeDocDetail.class);
                // The entry is shown and given a click listener only for a non-empty list;
                // otherwise it is hidden. Each response sets a new listener, so the latest
                // document list is the one used.
                if (null != knowledgeDocDetails && knowledgeDocDetails.size() > 0) {
                    SensorBuryData.trackShowElement("question_btn_show", "/onlineCheckV2/checkList", "上检清单页 - 常见故障 - 显示", "showElement");
                    tvCommonTroubleDetail.setVisibility(View.VISIBLE);
                    tvCommonTroubleDetail.setOnClickListener(v -> {
                        SensorBuryData.trackClickElement("question_btn_click", "/onlineCheckV2/checkList", "上检清单页 - 常见故障 - 点击", "clickelement");
                        IWebDispatch dispatch = THServiceManager.get(IWebDispatch.class);
                        if (dispatch != null) {
                            org.json.JSONObject param = null;
                            // param stays null when model is null. Otherwise a failed put is
                            // printed and reported, and the keys added before the failure are
                            // kept.
                            if (model != null) {
                                param = new org.json.JSONObject();
                                try {
                                    param.put("salesName", model.getSalesName());
                                    param.put("brand", model.getBrand());
                                    param.put("vehicleId", model.getVehicleId());
                                    param.put("capacity", model.getPaiLiang());
                                    param.put("tid", model.getTid());
                                    param.put("year", model.getNian());
                                    param.put("vehicle", model.getVehicle());
                                    param.put("properties", model.getProperties());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                                        THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
                                    }
                                }
                            }
                            // Null entries are skipped, and the doc ids keep the order of the
                            // response.
                            List<String> docIdList = new ArrayList<>();
                            for (KnowledgeDocDetail detail : knowledgeDocDetails) {
                                if (detail != null) {
                                    docIdList.add(detail.getDocId());
                                }
                            }
                            dispatch.goToH5KnowledgeDocPage(
                                    OnlineCheckMainActivityV2.this,
                                    param,
                                    docIdList,
                                    null,
                                    "上检首页",
                                    null);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });
                } else {
                    tvCommonTroubleDetail.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 初始化对于非必须执行的检查项集合
     */
    private void initOtherCheckView() {
        // When CheckNull reports the list empty, the section is hidden. Otherwise its size goes
        // into the title, so 5 items pass "5" as the format argument.
        if (CheckNull.checkNull(mutableOtherCheckItemList)) {
            clOtherCheckItem.setVisibility(View.GONE);
        } else {
            clOtherCheckItem.setVisibility(View.VISIBLE);
            mOtherCheckItemTitle.setText(getString(R.string.business_check_car_online_check_other_check_item_title, String.valueOf(mutableOtherCheckItemList.size())));
            checkCarOtherCheckAdapter.setNewData(mutableOtherCheckItemList);
        }
    }

    /**
     * 初始化推荐检查项目录
     */
    private void initRecommendedCheckView() {
        if (CheckNull.checkNull(recommendCheckItemList)) {
            clRecommendCheckItem.setVisibility(View.GONE);
        } else {
            clRecommendCheckItem.setVisibility(View.VISIBLE);
            // The title takes the checked count and then the total, so 2 checked out of 6 passes
            // "2" and "6".
            mRecommendCheckItemTitle.setText(getString(R.string.business_check_car_online_check_recommend_check_item_title, String.valueOf(getRecommendCheckItemCount()), String.valueOf(recommendCheckItemList.size())));
            mCheckCarRecommendCheckAdapter.setNewData(recommendCheckItemList);
        }
    }

    /**
     * 初始化必须执行的检查项
     */
    private void initForceCheckView() {
        if (CheckNull.checkNull(forceCheckItemList)) {
            clCertainCheckItem.setVisibility(View.GONE);
        } else {
            clCertainCheckItem.setVisibility(View.VISIBLE);
            mCertainCheckItemTitle.setText(getString(R.string.business_check_car_online_check_certain_check_item_title, String.valueOf(forceCheckItemList.size())));
            checkCarCertainCheckAdapter.setNewData(forceCheckItemList);
        }
    }

    /**
     * 初始化客户描述
     */
    private void initCustomerDescriptionView() {
        if (CheckNull.checkNull(customerDescriptionItemList)) {
            clCustomDescription.setVisibility(View.GONE);
        } else {
            clCustomDescription.setVisibility(View.VISIBLE);
            // The adapter receives checkId and recId before the data, so rows bound by setNewData
            // already have them.
            checkCarCustomDescriptionAdapter.setCheckId(checkId);
            checkCarCustomDescriptionAdapter.setRecId(recId);
            checkCarCustomDescriptionAdapter.setNewData(customerDescriptionItemList);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initView's findViewById calls. Injection comes before
        // initView so that an injected bottomButtonFlag can set the button text there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_check_main_new);

        SensorBuryData.trackShowElement("loaded_show", "/onlineCheckV2/checkList", "上检清单页 - 加载", "showElement");

        RouterHelper.inject(this);

        mWelcomeComponentDispatch = THServiceManager.get(IWelcomeComponentDispatch.class);

        initTitleBar();
        initView();

        // These are the same extras the injector reads, so they give checkId and bottomButtonFlag
        // the values the injected fields already held.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            checkId = bundle.getString("checkId");
            bottomButtonFlag = bundle.getString("bottomButtonFlag");
        }

        // Without a check id, one is created first; createOnlineCheck then loads the items itself.
        if (CheckNull.checkNull(checkId)) {
            createOnlineCheck();
        } else {
            getOnlineCheckItemDetail(checkId);
        }
    }

    /**
     * 创建在线检查
     */
    private void createOnlineCheck() {
        HashMap<String, String> requestJsonMap = new HashMap<>(1);
        // The body holds only recId, which injection supplies from the extras, and is sent as a
        // POST.
        requestJsonMap.put("recId", recId);
        THHttpPlatFormRequest.THHttpPlatFormRequestBuilder builder = THHttpPlatFormRequest.builder(this,
                ((UrlManagerForOnlineCheck) (CheckCarInit.getInstance().getUrlManager(1))).getCreateOnlineCheckPathUrl())
                .loading(true)
                .response(new THHttpPlatFormResponse<String>() {
                    @Override
                    public void success(String s) {
                        // An empty id in a successful response is handled like a failure, showing
                        // the empty view with a retry of the create call.
                        if (CheckNull.checkNull(s)) {
                            updateEmptyView(false, "上检创建失败", () -> createOnlineCheck());
                        } else {
                            // Stored in the field so the buttons, dialogs and later reloads all
                            // use the new check.
                            checkId = s;
                            getOnlineCheckItemDetail(checkId);
                        }
                    }

                    @Override
                    public void failed(int code, String message, String detail) {
                        // The server message is not shown; any failure displays the fixed
                        // create-failed text with a retry.
                        updateEmptyView(false, "上检创建失败", () -> createOnlineCheck());
                    }
                });
        if (((UrlManagerForOnlineCheck) CheckCarInit.getInstance().getUrlManager(1)).isOpenSwimLane()) {
            builder.addHeader("orion_swimlane", "zhuque-online-check");
        }
        builder.build().postBody(requestJsonMap);
    }

    /**
     * 更新空缺省
     *
     * @param needData false代表缺省，隐藏正文
     */
    private void updateEmptyView(boolean needData, String msg, IDispatchNotResultCallback callback) {
        // true shows the content, the bottom buttons and the floating add button. false hides them
        // behind the empty view with msg and a retry button.
        if (needData) {
            ev_aocmn_empty.setVisibility(View.GONE);
            nsv.setVisibility(View.VISIBLE);
            ll_btn.setVisibility(View.VISIBLE);
            fvAddCheckItem.setVisibility(View.VISIBLE);
        } else {
            ev_aocmn_empty.setEmptyText(msg);
            ev_aocmn_empty.setVisibility(View.VISIBLE);
            // The listener is replaced on each failure, so the retry always repeats the request
            // that failed most recently. A null callback makes the button only record the click.
            ev_aocmn_empty.setButtonListener(v -> {
                if (callback != null) {
                    callback.callback();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            nsv.setVisibility(View.GONE);
            ll_btn.setVisibility(View.GONE);
            fvAddCheckItem.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化标题栏状态
     */
    private void initTitleBar() {
        View statusBarView = findViewById(R.id.statusBar);
        // Channel 1 uses an immersive title bar. Any other channel paints the status bar with the
        // configured primary color and tints the title bar.
        if (CheckCarInit.getInstance().getAppChannel() == 1) {
            TitleBarUtil.setImmersiveTitleBar(this, statusBarView, false);
        } else {
            findViewById(R.id.statusBar).setBackgroundColor(Color.parseColor(CheckCarInit.getInstance().getPrimaryColor()));
            setTitleBarColor(statusBarView, R.color.color_cb3737);
        }
    }

    /**
     * Sets every recommended item's checked flag to the same value, then resets the adapter data
     * and rebinds all rows from 0 to size.
     */
    private void setRecommendCheckItemStatus(boolean checked) {
        for (int i = 0; i < recommendCheckItemList.size(); i++) {
            recommendCheckItemList.get(i).checked = checked;
        }
        mCheckCarRecommendCheckAdapter.setNewData(recommendCheckItemList);
        mCheckCarRecommendCheckAdapter.notifyItemRangeChanged(0, recommendCheckItemList.size());
    }

    /**
     * With isRefresh true, the icon is forced to unchecked without a scan; the single-item uncheck
     * path uses this, since one item is then known to be unchecked. With false, the first
     * unchecked item found sets grey, and only a full pass sets the checked icon, red on channel 0
     * and blue elsewhere.
     */
    private void setSelectAllStatus(boolean isRefresh) {
        if (isRefresh) {
            isChecked = false;
            ivRecommendCheckItemSelectAll.setImageDrawable(getResources().getDrawable(R.drawable.business_checkcar_click_no_grey));
        } else {
            for (OnlineCheckItemDetailModel.RecommendCheckItemList recommendCheckItemList : this.recommendCheckItemList) {
                if (!recommendCheckItemList.checked) {
                    isChecked = false;
                    ivRecommendCheckItemSelectAll.setImageDrawable(getResources().getDrawable(R.drawable.business_checkcar_click_no_grey));
                    return;
                }
            }

            isChecked = true;
            if (CheckCarInit.getInstance().getAppChannel() == 0) {
                ivRecommendCheckItemSelectAll.setImageDrawable(getResources().getDrawable(R.drawable.business_checkcar_click_yes_red));
            } else {
                ivRecommendCheckItemSelectAll.setImageDrawable(getResources().getDrawable(R.drawable.business_checkcar_click_yes_blue));
            }

        }
    }

    private void initView() {
        rlTitleBar = findViewById(R.id.rl_title_bar);
        layoutCheckCarInfo = findViewById(R.id.layout_business_checkcar_layout_check_car_info);
        screenHeight = ScreenUtils.getScreenHeight(this);
        // 全选取消功能
        llRecommendCheckItemSelectAll = findViewById(R.id.ll_recommend_check_item_select_all);
        // 全选取消ImageView
        ivRecommendCheckItemSelectAll = findViewById(R.id.iv_recommend_check_item_select_all);

        // isChecked chooses the batch call: 0 clears all and 1 selects all, with the other
        // arguments the same. Local flags, the icon and the title change only after the save
        // succeeds.
        llRecommendCheckItemSelectAll.setOnClickListener(v -> {
            if (isChecked) {
                SensorBuryData.trackClickElement("select_all_click", "/onlineCheckV2/checkList", "上检清单页 - 全选 - 取消", "clickelement");
                OnlineCheckHelper.getInstance().batchAddItem(OnlineCheckMainActivityV2.this, 0, 2, checkId, 2, new ISaveItemCallBack() {
                    @Override
                    public void onSaveItemCallBack(boolean isSuccess) {
                        if (isSuccess) {
                            isChecked = false;
                            ivRecommendCheckItemSelectAll.setImageDrawable(getResources().getDrawable(R.drawable.business_checkcar_click_no_grey));
                            setRecommendCheckItemStatus(false);
                            // After clearing, the title reads 0 of the total, for example "0" and
                            // "6".
                            mRecommendCheckItemTitle.setText(getString(R.string.business_check_car_online_check_recommend_check_item_title, "0", String.valueOf(recommendCheckItemList.size())));
                        }
                    }
                });

            } else {
                SensorBuryData.trackClickElement("select_all_click", "/onlineCheckV2/checkList", "上检清单页 - 全选 - 选中", "clickelement");
                OnlineCheckHelper.getInstance().batchAddItem(OnlineCheckMainActivityV2.this, 1, 2, checkId, 2, new ISaveItemCallBack() {
                    @Override
                    public void onSaveItemCallBack(boolean isSuccess) {
                        if (isSuccess) {
                            isChecked = true;
                            if (CheckCarInit.getInstance().getAppChannel() == 0) {
                                ivRecommendCheckItemSelectAll.setImageDrawable(getResources().getDrawable(R.drawable.business_checkcar_click_yes_red));
                            } else {
                                ivRecommendCheckItemSelectAll.setImageDrawable(getResources().getDrawable(R.drawable.business_checkcar_click_yes_blue));
                            }
                            setRecommendCheckItemStatus(true);
                            // After selecting all, both the checked count and the total are the
                            // list size, for example "6" and "6".
                            mRecommendCheckItemTitle.setText(getString(R.string.business_check_car_online_check_recommend_check_item_title, String.valueOf(recommendCheckItemList.size()), String.valueOf(recommendCheckItemList.size())));
                        }
                    }
                });
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // NestedScrollView组件
        nsv = findViewById(R.id.nsv);
        nsv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Measures how far the vehicle card has moved from the title bar in window y. With
                // a 2000 px screen and a 2100 px gap, the back-to-top icon appears; at 1500 px it
                // stays invisible.
                layoutCheckCarInfo.getLocationInWindow(viewLocationLayoutCheckCarInfo);
                rlTitleBar.getLocationInWindow(viewLocationRlTitleBar);
                int a = Math.abs(viewLocationLayoutCheckCarInfo[1] - viewLocationRlTitleBar[1]);
                LogUtil.e("morgan:" + a);
                LogUtil.e("morgan:" + screenHeight);
                if (a > screenHeight) {
                    fvBackToTop.setVisibility(View.VISIBLE);
                } else {
                    fvBackToTop.setVisibility(View.INVISIBLE);
                }
            }
        });

        // 车辆品牌LOGO
        iconCarBrandLogo = findViewById(R.id.iv_car_brand_logo);
        // 车辆
        tvVehicle = findViewById(R.id.tv_vehicle);
        // 车型销售名称
        tvCarVehicleAndSalesName = findViewById(R.id.tv_car_vehicle_and_sales_name);
        // 车牌
        tvCarPlate = findViewById(R.id.tv_car_plate);
        // 总里程
        tvTotalMillage = findViewById(R.id.tv_total_millage);

        btn_bclcci_contact_customer = findViewById(R.id.btn_bclcci_contact_customer);
        btn_bclcci_contact_customer.setOnClickListener(v -> {
            SensorBuryData.trackClickElement("callphone_click", "/onlineCheckV2/checkList", "上检清单页 - 联系车主 - 点击", "clickelement");
            // Calls only when the encrypted or the plain number is present, and passes both so the
            // helper can use either one.
            if (userAndCarInfo != null && (CheckNull.checkNotNull(userAndCarInfo.userEncryptTel) || CheckNull.checkNotNull(userAndCarInfo.userTel))) {
                ThPrivateNumberUtil thPrivateNumberUtil = new ThPrivateNumberUtil();
                // 调用拨打电话方法
                thPrivateNumberUtil.getVirtualNumByDecrypt(OnlineCheckMainActivityV2.this, userAndCarInfo.userEncryptTel, userAndCarInfo.userTel, "", 9);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        layoutCheckMain = findViewById(R.id.layout_check_main);

        tvCommonTroubleDetail = findViewById(R.id.tv_common_trouble_detail);

        findViewById(R.id.iv_back).setOnClickListener((v) -> {
            SensorBuryData.trackClickElement("back_click", "/onlineCheckV2/checkList", "上检清单页 - 返回", "clickelement");
            finishTransparent();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // 空缺省
        ev_aocmn_empty = findViewById(R.id.ev_aocmn_empty);

        // 底部按钮Layout
        ll_btn = findViewById(R.id.ll_btn);

        // 拒绝
        btn_aocmn_refuse = findViewById(R.id.btn_aocmn_refuse);

        // 确认
        btn_aocmn_check = findViewById(R.id.btn_aocmn_check);
        // Uses the value injected before initView runs. When it is null, the layout's own text
        // stays.
        if (bottomButtonFlag != null) {
            btn_aocmn_check.setText(bottomButtonFlag);
        }
        btn_aocmn_check.setOnClickListener(v -> {
            // The "确定" flag only closes this screen. Any other value opens the routine check list
            // with checkId, reportUrl and recId, then closes this screen.
            if (bottomButtonFlag != null && TextUtils.equals(bottomButtonFlag, "确定")) {
                SensorBuryData.trackClickElement("go_check_confirm_click", "/onlineCheckV2/checkList", "上检清单页 - 确定", "clickelement");
                OnlineCheckMainActivityV2.this.finish();
            } else {
                // Without a check id, the tap is recorded for analytics but nothing else happens.
                if (CheckNull.checkNull(checkId)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                SensorBuryData.trackClickElement("go_check_confirm_click", "/onlineCheckV2/checkList", "上检清单页 - 去检查", "clickelement");
                Bundle bundle = new Bundle();
                bundle.putString("checkId", checkId);
                bundle.putString("reportUrl", reportUrl);
                bundle.putString("recId", recId);
                Intent intent = new Intent(OnlineCheckMainActivityV2.this, OnlineCheckRoutineCheckListActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                OnlineCheckMainActivityV2.this.finish();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        btn_aocmn_refuse.setOnClickListener((v) -> {
            if (CheckNull.checkNull(checkId)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            // Channel 0 asks for confirmation and then sends the refuse request directly. Other
            // channels open the refuse page and wait for its result.
            if (CheckCarInit.getInstance().getAppChannel() == 0) {
                CarCheckCommonDialog.showDialog("确认跳过上检？", "", false, "是", "否", dialog -> {
                            dialog.dismiss();
                            confirmRefuse();
                        },
                        dialog -> {
                            dialog.dismiss();
                        },
                        getSupportFragmentManager());
            } else {
                gotoRefusePage();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        layoutCheckMainEmpty = findViewById(R.id.layout_check_main_empty);

        // 新增检测项
        btn_bclefci_add_check_item = findViewById(R.id.btn_bclefci_add_check_item);
        // Opens the item selection dialog with the same arguments as the floating add button
        // below. Its callback shows a toast only for ADD or DELETE, but always dismisses the
        // dialog and reloads the list.
        btn_bclefci_add_check_item.setOnClickListener(v -> {
            SensorBuryData.trackClickElement("add_check_item_click", "/onlineCheckV2/checkList", "上检清单页 - 新增检查项", "clickelement");
            selectCheckItemDialog = SelectCheckItemDialog.newInstance();
            selectCheckItemDialog.setData(
                    OnlineCheckMainActivityV2.this,
                    9,
                    "",
                    checkId,
                    recId,
                    false,
                    false,
                    new ISelectCheckItemCallBack() {
                        @Override
                        public void onSelectCheckItemCallBack(String callbackStatus) {
                            if (TextUtils.equals(callbackStatus, "ADD") || TextUtils.equals(callbackStatus, "DELETE")) {
                                ToastUtil.getInstance().showShort(context, getString(R.string.business_check_car_online_check_have_been_updated));
                            }
                            selectCheckItemDialog.dismiss();
                            getOnlineCheckItemDetail(checkId);
                        }
                    });
            selectCheckItemDialog.setCancelable(true);
            selectCheckItemDialog.show();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        fvAddCheckItem = findViewById(R.id.fv_add_check_item);
        if (CheckCarInit.getInstance().getAppChannel() == 0) {
            fvAddCheckItem.setImageResource(R.drawable.icon_add_check_item_zq);
        } else {
            fvAddCheckItem.setImageResource(R.drawable.icon_add_check_item);
        }
        // Behaves like the add button above, except that it first ignores taps while no check id
        // exists.
        fvAddCheckItem.setOnClickListener((v) -> {
            if (CheckNull.checkNull(checkId)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            SensorBuryData.trackClickElement("add_check_item_click", "/onlineCheckV2/checkList", "上检清单页 - 新增检查项", "clickelement");
            selectCheckItemDialog = SelectCheckItemDialog.newInstance();
            selectCheckItemDialog.setData(
                    OnlineCheckMainActivityV2.this,
                    9,
                    "",
                    checkId,
                    recId,
                    false,
                    false,
                    new ISelectCheckItemCallBack() {
                        @Override
                        public void onSelectCheckItemCallBack(String callbackStatus) {
                            if (TextUtils.equals(callbackStatus, "ADD") || TextUtils.equals(callbackStatus, "DELETE")) {
                                ToastUtil.getInstance().showShort(context, getString(R.string.business_check_car_online_check_have_been_updated));
                            }
                            selectCheckItemDialog.dismiss();
                            getOnlineCheckItemDetail(checkId);
                        }
                    });
            selectCheckItemDialog.setCancelable(true);
            selectCheckItemDialog.show();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // 返回顶部
        fvBackToTop = findViewById(R.id.fv_back_to_top);
        fvBackToTop.setOnClickListener(v -> {
            SensorBuryData.trackClickElement("back_to_top_click", "/onlineCheckV2/checkList", "上检清单页 - 返回顶部", "clickelement");
            // The icon is hidden right away; the scroll listener shows it again once the gap
            // exceeds the screen height.
            nsv.fullScroll(View.FOCUS_UP);
            fvBackToTop.setVisibility(View.INVISIBLE);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        clCustomDescription = findViewById(R.id.cl_custom_description);
        rvCustomDescription = findViewById(R.id.rv_custom_description);
        // Nested scrolling is turned off so the list scrolls as part of the NestedScrollView
        // instead of on its own.
        rvCustomDescription.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvCustomDescription.setLayoutManager(linearLayoutManager);
        checkCarCustomDescriptionAdapter = new CheckCarCustomDescriptionAdapter();
        rvCustomDescription.setAdapter(checkCarCustomDescriptionAdapter);
        checkCarCustomDescriptionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the relate-check-item child reacts. It opens the selection dialog with 1
                // and the tapped description's id in place of the add buttons' 9 and empty string.
                if (view.getId() == R.id.tv_relate_check_item) {
                    SensorBuryData.trackClickElement("add_associated_check__item_click", "/onlineCheckV2/checkList", "上检清单页 - 关联检查项", "clickelement");
                    selectCheckItemDialog = SelectCheckItemDialog.newInstance();
                    selectCheckItemDialog.setData(
                            OnlineCheckMainActivityV2.this,
                            1,
                            customerDescriptionItemList.get(position).id.toString(),
                            checkId,
                            recId,
                            false,
                            false,
                            new ISelectCheckItemCallBack() {
                                @Override
                                public void onSelectCheckItemCallBack(String callbackStatus) {
                                    if (TextUtils.equals(callbackStatus, "ADD") || TextUtils.equals(callbackStatus, "DELETE")) {
                                        ToastUtil.getInstance().showShort(context, getString(R.string.business_check_car_online_check_have_been_updated));
                                    }
                                    selectCheckItemDialog.dismiss();
                                    getOnlineCheckItemDetail(checkId);
                                }
                            });
                    selectCheckItemDialog.setCancelable(true);
                    selectCheckItemDialog.show();
                }
            }
        });

        // 推荐检查项
        mRecommendCheckItemTitle = findViewById(R.id.tv_recommend_check_item_title);
        clRecommendCheckItem = findViewById(R.id.cl_recommend_check_item);
        rvRecommendCheckItem = findViewById(R.id.rv_recommend_check_item);
        rvRecommendCheckItem.setNestedScrollingEnabled(false);
        // The recommended, forced and other sections each lay out their items in a two-column
        // grid.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        rvRecommendCheckItem.setLayoutManager(gridLayoutManager);
        mCheckCarRecommendCheckAdapter = new CheckCarRecommendCheckAdapter();
        rvRecommendCheckItem.setAdapter(mCheckCarRecommendCheckAdapter);
        mCheckCarRecommendCheckAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the field list that the adapter received through setNewData.
                // The tapped item is captured here, before the save request starts.
                final OnlineCheckItemDetailModel.RecommendCheckItemList recommendCheckItemList = OnlineCheckMainActivityV2.this.recommendCheckItemList.get(position);
                if (recommendCheckItemList.checked) {
                    SensorBuryData.trackClickElement("select_check_item_click", "/onlineCheckV2/checkList", "上检清单页 - 选择检查项 - 取消", "clickelement");
                    // A checked item is saved with 0. On success, its flag is cleared, only that
                    // row is rebound with a payload, the title is recounted, and the select-all
                    // icon is forced off.
                    OnlineCheckHelper.getInstance().saveItem(OnlineCheckMainActivityV2.this, 0, recommendCheckItemList.type, recommendCheckItemList.id, recommendCheckItemList.sv, checkId, "", 2, new ISaveItemCallBack() {

                        @Override
                        public void onSaveItemCallBack(boolean isSuccess) {
                            if (isSuccess) {
                                OnlineCheckMainActivityV2.this.recommendCheckItemList.get(position).checked = false;
                                mCheckCarRecommendCheckAdapter.setData(position, OnlineCheckMainActivityV2.this.recommendCheckItemList.get(position));
                                mCheckCarRecommendCheckAdapter.notifyItemChanged(position, R.id.cb_recommend_check_item);
                                mRecommendCheckItemTitle.setText(getString(R.string.business_check_car_online_check_recommend_check_item_title, String.valueOf(getRecommendCheckItemCount()), String.valueOf(OnlineCheckMainActivityV2.this.recommendCheckItemList.size())));
                                setSelectAllStatus(true);
                            }
                        }
                    });
                } else {
                    SensorBuryData.trackClickElement("select_check_item_click", "/onlineCheckV2/checkList", "上检清单页 - 选择检查项 - 选中", "clickelement");
                    // An unchecked item is saved with 1. On success, the full rescan in
                    // setSelectAllStatus(false) turns select-all on when this was the last
                    // unchecked item.
                    OnlineCheckHelper.getInstance().saveItem(OnlineCheckMainActivityV2.this, 1, recommendCheckItemList.type, recommendCheckItemList.id, recommendCheckItemList.sv, checkId, "", 2, new ISaveItemCallBack() {

                        @Override
                        public void onSaveItemCallBack(boolean isSuccess) {
                            if (isSuccess) {
                                OnlineCheckMainActivityV2.this.recommendCheckItemList.get(position).checked = true;
                                mCheckCarRecommendCheckAdapter.setData(position, OnlineCheckMainActivityV2.this.recommendCheckItemList.get(position));
                                mCheckCarRecommendCheckAdapter.notifyItemChanged(position, R.id.cb_recommend_check_item);
                                mRecommendCheckItemTitle.setText(getString(R.string.business_check_car_online_check_recommend_check_item_title, String.valueOf(getRecommendCheckItemCount()), String.valueOf(OnlineCheckMainActivityV2.this.recommendCheckItemList.size())));
                                setSelectAllStatus(false);
                            }
                        }
                    });
                }
            }
        });

        // 必检项
        mCertainCheckItemTitle = findViewById(R.id.tv_certain_check_item_title);
        clCertainCheckItem = findViewById(R.id.cl_certain_check_item);
        rvCertainCheckItem = findViewById(R.id.rv_certain_check_item);
        rvCertainCheckItem.setNestedScrollingEnabled(false);
        GridLayoutManager certainCheckGridLayoutManager = new GridLayoutManager(this, 2);
        rvCertainCheckItem.setLayoutManager(certainCheckGridLayoutManager);
        checkCarCertainCheckAdapter = new CheckCarCertainCheckAdapter();
        rvCertainCheckItem.setAdapter(checkCarCertainCheckAdapter);
        checkCarCertainCheckAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Forced items cannot be toggled; a tap only shows a toast.
                showToast("必检项不可取消");
            }
        });


        // 其他项
        mOtherCheckItemTitle = findViewById(R.id.tv_other_check_item_title);
        clOtherCheckItem = findViewById(R.id.cl_other_check_item);
        rvOtherCheckItem = findViewById(R.id.rv_other_check_item);
        rvOtherCheckItem.setNestedScrollingEnabled(false);
        GridLayoutManager otherCheckGridLayoutManager = new GridLayoutManager(this, 2);
        rvOtherCheckItem.setLayoutManager(otherCheckGridLayoutManager);
        checkCarOtherCheckAdapter = new CheckCarOtherCheckAdapter();
        rvOtherCheckItem.setAdapter(checkCarOtherCheckAdapter);
        checkCarOtherCheckAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only items whose type is 9 open the customized item detail through
                // OnlineCheckHelper; other items ignore a plain tap.
                if (CheckNull.checkNotNull(mutableOtherCheckItemList)) {
                    MutableCustomerDescriptionItem model = mutableOtherCheckItemList.get(position);
                    if (model != null && model.type.intValue() == 9) {
                        SensorBuryData.trackClickElement("edit_check_click", "/onlineCheckV2/checkList", "上检清单页 - 编辑检查项", "clickelement");
                        OnlineCheckHelper.getInstance().getCustomizedCheckItemDetail(OnlineCheckMainActivityV2.this, String.valueOf(model.id), checkId, recId);
                    }
                }
            }
        });
        checkCarOtherCheckAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the merged list, which holds the check items first and the
                // packages after.
                final MutableCustomerDescriptionItem otherCheckItem = mutableOtherCheckItemList.get(position);
                if (view.getId() == R.id.iv_other_check_item_detail) {
                    SensorBuryData.trackClickElement("view_package_detail_click", "/onlineCheckV2/checkList", "上检清单页 - 检查包 - 检查项详情列表", "clickelement");
                    StringBuilder checkItemString = new StringBuilder();
                    // Joins the sub-items with newlines and none after the last one, so
                    // ["A","B","C"] becomes "A\nB\nC".
                    for (int i = 0; i < mutableOtherCheckItemList.get(position).checkItemList.size(); i++) {
                        checkItemString.append(mutableOtherCheckItemList.get(position).checkItemList.get(i));
                        if (i != mutableOtherCheckItemList.get(position).checkItemList.size() - 1) {
                            checkItemString.append("\n");
                        }
                    }
                    THCommonDialog showCheckItemDialog = THCommonDialog.newInstance().setTitle(otherCheckItem.name).setMsg(checkItemString.toString())
                            .setPositiveButton("知道了", new THCommonDialog.ButtonClickListener() {
                                @Override
                                public void onClick(BaseDialog baseDialog) {
                                    baseDialog.dismiss();
                                }
                            }).setCancel(true);
                    // The message is drawn in black at size 14 and the title in black at size 16,
                    // each with its own align value.
                    showCheckItemDialog.setMsgConfig(new MsgConfig() {
                        @Override
                        public int color() {
                            return context.getResources().getColor(R.color.black);
                        }

                        @Override
                        public int align() {
                            return 5;
                        }

                        @Override
                        public int size() {
                            return 14;
                        }
                    });
                    showCheckItemDialog.setTitleConfig(new TitleConfig() {

                        @Override
                        public int color() {
                            return context.getResources().getColor(R.color.black);
                        }

                        @Override
                        public int align() {
                            return 4;
                        }

                        @Override
                        public int size() {
                            return 16;
                        }
                    });
                    showCheckItemDialog.show();
                } else if (view.getId() == R.id.iv_delete_other_check_item) {
                    SensorBuryData.trackClickElement("delete_check_item_click", "/onlineCheckV2/checkList", "上检清单页 - 删除检查项", "clickelement");
                    // Deleting saves with 0 and 9 in place of the recommended items' 1/0 and 2. On
                    // success, the list is updated locally without a reload.
                    OnlineCheckHelper.getInstance().saveItem(OnlineCheckMainActivityV2.this, 0, otherCheckItem.type, otherCheckItem.id, otherCheckItem.sv, checkId, "", 9, new ISaveItemCallBack() {

                        @Override
                        public void onSaveItemCallBack(boolean isSuccess) {
                            if (isSuccess) {
                                // After the row is removed, the rows after it shift, so they are
                                // rebound. Deleting position 1 of 5 leaves 4 and rebinds positions
                                // 1 to 3 (a count of 3). When the last row is removed, position
                                // equals the new size and nothing more is rebound.
                                mutableOtherCheckItemList.remove(position);
                                checkCarOtherCheckAdapter.notifyItemRemoved(position);
                                mOtherCheckItemTitle.setText(getString(R.string.business_check_car_online_check_other_check_item_title, String.valueOf(mutableOtherCheckItemList.size())));
                                if (position != mutableOtherCheckItemList.size()) {
                                    checkCarOtherCheckAdapter.notifyItemRangeChanged(position, mutableOtherCheckItemList.size() - position);
                                }
                                // Deleting the final item hides the whole section, just as
                                // initOtherCheckView does for an empty list.
                                if (CheckNull.checkNull(mutableOtherCheckItemList)) {
                                    clOtherCheckItem.setVisibility(View.GONE);
                                } else {
                                    clOtherCheckItem.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is passed to the floating add button before normal dispatch. initView in
        // onCreate must already have assigned it.
        fvAddCheckItem.setDispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Counts the checked flags, so [true, false, true] gives 2. The section titles show this count
     * next to the list size.
     */
    private int getRecommendCheckItemCount() {
        int count = 0;
        for (int i = 0; i < recommendCheckItemList.size(); i++) {
            if (recommendCheckItemList.get(i).checked) {
                count++;
            }
        }

        return count;
    }

    /**
     * The latest detail response. The list fields, userAndCarInfo and mCanRefuse are all copied
     * from it on each successful load.
     */
    OnlineCheckItemDetailModel onlineCheckItemDetailModel;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are ignored. Request codes 7002 and 7004 both reload the
        // list.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CUSTOMER_REFUSE_CHECK) {
                finishTransparent();
                Bundle bundle = new Bundle();
                bundle.putString("recId", recId);
                RouterHelper.goAnyActivityByRouterWithBundle(this, "/welcome/arriveShopDetail", bundle);
            } else if (requestCode == MANNUAL_ADD_OR_EDIT) {
                getOnlineCheckItemDetail(checkId);
            } else if (requestCode == 7004) {
                getOnlineCheckItemDetail(checkId);
            }
        }
    }

    /**
     * 拒绝检查
     */
    private void gotoRefusePage() {
        // Starts the refuse page with checkId and waits for CUSTOMER_REFUSE_CHECK. openTransparent
        // runs after the start, mirroring finishTransparent on the way out.
        SensorBuryData.trackClickElement("customer_refuse_click", "/onlineCheckV2/checkList", "上检清单页 - 客户拒绝检查", "clickelement");
        Intent intent = new Intent(OnlineCheckMainActivityV2.this, OnlineCheckRefuseActivityV2.class);
        intent.putExtra("checkId", checkId);
        startActivityForResult(intent, CUSTOMER_REFUSE_CHECK);
        openTransparent();
    }

    /**
     * 确认拒绝
     */
    private void confirmRefuse() {
        // The body carries checkId and refuseWay "App". Success closes the screen whatever the
        // Boolean is, and failure shows the server message in a one-button dialog.
        com.alibaba.fastjson.JSONObject requestJsonMap = new com.alibaba.fastjson.JSONObject();
        requestJsonMap.put("checkId", checkId);
        requestJsonMap.put("refuseWay", "App");
        THHttpPlatFormRequest.THHttpPlatFormRequestBuilder builder = THHttpPlatFormRequest.builder(this, ((UrlManagerForOnlineCheck) (CheckCarInit.getInstance().getUrlManager(1))).getRefundOnlineCheck())
                .response(new THHttpPlatFormResponse<Boolean>() {
                    @Override
                    public void success(Boolean b) {
                        finish();
                    }

                    @Override
                    public void failed(int code, String message, String detail) {
                        THDialogHelper.showOneButtonDialog(OnlineCheckMainActivityV2.this, "", message, "我知道了", false, BaseDialog::dismiss);
                    }
                });
        if (((UrlManagerForOnlineCheck) CheckCarInit.getInstance().getUrlManager(1)).isOpenSwimLane()) {
            builder.addHeader("orion_swimlane", "zhuque-online-check");
        }
        builder.build().postBody(requestJsonMap);
    }
}
