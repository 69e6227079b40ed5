/*
 * Shows the checklist page of an online vehicle check: a header with car and customer info, an
 * optional recommended-products section and a disassembly notice, followed by the list of check
 * projects and a submit button. onCreate injects the routed extras. When checkId is empty it first
 * creates a check and loads with the returned id; otherwise it loads straight away. getData's
 * response drives updateView, which fills every section. Leaving for a project, the check list or
 * the report sets needRefresh, so onResume reloads on return. Failed or empty responses swap the
 * list for an empty view whose button retries the request that failed.
 */
package com.dortemex.android.business.checkcar.online2;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.fastjson.JSON;
import com.google.android.material.imageview.ShapeableImageView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.model.CarBrandModel;
import com.dortemex.android.business.base.router.RouterHelper;
import com.dortemex.android.business.base.router.RouterNavigation;
import com.dortemex.android.business.base.toolkit.TitleBarViewController;
import com.dortemex.android.business.base.tuhuutils.ThPrivateNumberUtil;
import com.dortemex.android.business.base.view.activity.BaseListActivity;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.config.CheckCarInit;
import com.dortemex.android.business.checkcar.config.UrlManagerForOnlineCheck;
import com.dortemex.android.business.checkcar.dialog.CarCheckCommonDialog;
import com.dortemex.android.business.checkcar.online.model.OnlineCheckUserInfoModel;
import com.dortemex.android.business.checkcar.online2.adapter.OnlineCheckRoutineCheckListAdapter;
import com.dortemex.android.business.checkcar.online2.adapter.StarRecommendedProductAdapter;
import com.dortemex.android.business.checkcar.online2.dialog.OnlineCheckShowDisAssemblyDialog;
import com.dortemex.android.business.checkcar.online2.dialog.SelectCheckItemDialog;
import com.dortemex.android.business.checkcar.online2.helper.OnlineCheckHelper;
import com.dortemex.android.business.checkcar.online2.inter.IGenerateReportCallBack;
import com.dortemex.android.business.checkcar.online2.inter.ISelectCheckItemCallBack;
import com.dortemex.android.business.checkcar.online2.model.ExceptionCarInfo;
import com.dortemex.android.business.checkcar.online2.model.OnlineCheckGenerateReportModel;
import com.dortemex.android.business.checkcar.online2.model.OnlineCheckRoutineCheckListModel;
import com.dortemex.android.business.checkcar.online2.model.OnlineCheckRoutineCheckProjectModel;
import com.dortemex.android.business.checkcar.online2.model.StarRecommendedAdSpaceGroupModel;
import com.dortemex.android.business.checkcar.online2.model.StarRecommendedAdSpaceItemModel;
import com.dortemex.android.business.checkcar.online2.model.StarRecommendedProductGroupModel;
import com.dortemex.android.business.checkcar.online2.model.StarRecommendedProductModel;
import com.dortemex.android.business.checkcar.online2.model.StarRecommendedTitleModel;
import com.dortemex.android.business.checkcar.online2.model.TechSupportModel;
import com.dortemex.android.business.checkcar.precheck.constant.CarCheckEnum;
import com.dortemex.android.business.checkcar.precheck.helper.CarCheckHelper;
import com.dortemex.android.business.checkcar.service.IBusinessCheckCarService;
import com.dortemex.android.lib.dialog.base.BaseDialog;
import com.dortemex.android.lib.imageloader.ImageLoaderUtils;
import com.dortemex.android.lib.uikit.button.THButton;
import com.dortemex.android.lib.uikit.color.THColor;
import com.dortemex.android.lib.uikit.empty.THEmptyView;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;
import com.dortemex.android.lib.uikit.util.THUiKitShapeUtil;
import com.dortemex.android.lib.uikit.util.THUiKitThrottleClickUtils;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.FastClickUtils;
import com.dortemex.android.lib.util.FastDoubleClickUtils;
import com.dortemex.android.lib.util.ToastUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.dispatch.listener.ICommonCallBack;
import com.dortemex.android.platform.dispatch.listener.IDispatchNotResultCallback;
import com.dortemex.android.platform.dispatch.listener.IDispatchOneResultCallback;
import com.dortemex.android.platform.dispatch.quotation.IQuotationDispatch;
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uses the base class's swipeRefreshLayout, recyclerView, baseQuickAdapter and isRefresh; initView
 * assigns the first three, and onRetryRequest and onRefreshFail set and read isRefresh.
 */
public class OnlineCheckRoutineCheckListActivity extends BaseListActivity {

    /**
     * Adapter of the recommended-products list inside the list header. It gets recId once in
     * initView, and the recommend-extend string on each load that carries an ad-space group.
     */
    private StarRecommendedProductAdapter starRecommendedProductAdapter;

    private TextView tv_car_plate;
    private ImageView iv_car_brand_logo;
    private TextView tv_vehicle;
    private TextView tv_car_vehicle_and_sales_name;
    private TextView tv_total_millage;
    private THButton btn_bclcci_contact_customer;
    private View view_bccorlhl_star_recommended_products;
    private ShapeableImageView siv_bwlsrp_recommended_icon;

    private THEmptyView ev_bccaocrl_empty;
    private THButton tb_submit_operate;
    private View layout_notice;
    private FrameLayout fl_bccaocrl_btn_view;
    /**
     * Filled from the Intent by RouterHelper.inject. When it is empty, onCreate creates a check
     * and replaces it with the server-returned id before the first data load.
     */
    @Autowired
    String checkId;
    /**
     * Sent with every request and navigation from this page. goNewCarMaintenance returns early
     * when it is empty.
     */
    @Autowired
    String recId;
    private View go_adaptation_quotation;
    @Autowired
    String reportUrl;
    /**
     * Passed unchanged to each project's detail screen.
     */
    @Autowired
    ArrayList<String> pidList;
    private LinearLayout ll_bwlsrp_recommended_title_body;
    private THTextView tv_bwlsrp_recommended_title_text;
    private TextView tv_title_right;
    /**
     * Set when this page opens a screen that can change the check. onResume reloads once when it
     * is set and then clears it.
     */
    private boolean needRefresh;
    /**
     * List opened by every recommended-section click. With ad-space data it holds every project of
     * every ad item, while the header list shows only the first project of each.
     */
    private List<StarRecommendedProductGroupModel> dialogProductList;
    /**
     * Built once and reused, so repeated loads that report a submitted check show a single dialog
     * rather than stacking new ones.
     */
    private AlertDialog mSuccessDialog;
    /**
     * Copied from each loaded model's customer-signature flag.
     */
    private boolean hasCusSign;
    /**
     * Starts empty and keeps the last ad-space group's extend string. Loads without an ad-space
     * group leave the previous value in place.
     */
    private String mRecommendExtend = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_check_car_activity_online_check_routine_list);
        // Injection must run before initView, which hands recId to the recommended adapter, and
        // before the checkId test below picks create-then-load or load.
        RouterHelper.inject(this);
        initTitleBar();
        initView();
        if (CheckNull.checkNull(checkId)) {
            createOnlineCheck();
        } else {
            getData();
        }
    }


    /**
     * Binds the list, header and bottom controls and wires all their click handlers. It must run
     * before any load callback, because updateView and updateEmptyView write to the views found
     * here.
     */
    private void initView() {
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        View ll_go_to_check_main = findViewById(R.id.ll_go_to_check_main);
        go_adaptation_quotation = findViewById(R.id.tb_go_adaptation_quotation);
        go_adaptation_quotation.setOnClickListener(v -> {
            // Repeated taps on this view id are dropped. Otherwise the risk-restriction query runs
            // first, and only a false answer goes on to the quotation pre-check, which either
            // continues to new-car maintenance or routes to the url it returns.
            if (!FastDoubleClickUtils.isFastDoubleClick(R.id.tb_go_adaptation_quotation)) {
                OnlineCheckHelper.getInstance().queryVerifyRiskRestrict(this, recId, new IDispatchOneResultCallback<Boolean>() {
                    @Override
                    public void callback(Boolean aBoolean) {
                        if (!aBoolean) {
                            THServiceManager.get(IQuotationDispatch.class).quotationCheckBeforeCreate(OnlineCheckRoutineCheckListActivity.this, recId, new ICommonCallBack() {
                                @Override
                                public void onContinue() {
                                    goNewCarMaintenance(recId);
                                }

                                @Override
                                public void onStop(String url) {
                                    RouterHelper.goAnyActivityByRouterUrl(OnlineCheckRoutineCheckListActivity.this, url);
                                }
                            });
                        }
                    }
                });

            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // On app channel 0 the quotation entry is hidden. On the same channel,
        // gotoOnlineCheckReport passes isShowCommentDialog false.
        if (CheckCarInit.getInstance().getAppChannel() == 0) {
            go_adaptation_quotation.setVisibility(View.GONE);
        }
        tb_submit_operate = findViewById(R.id.tb_submit_operate);

        // The project adapter is created before initRecycleView so that the same instance is
        // handed to the list here and again to setAdapter after the header is added.
        baseQuickAdapter = new OnlineCheckRoutineCheckListAdapter(this);
        initSwipeRefreshLayout(swipeRefreshLayout, this::onRetryRequest);
        initRecycleView(recyclerView, new LinearLayoutManager(this), baseQuickAdapter, null);
        // Inflated without a parent and added as the adapter's header, so the car info, notice and
        // recommendations scroll together with the projects.
        View view = LayoutInflater.from(this).inflate(R.layout.business_check_car_online_routine_list_header_layout, null);
        iv_car_brand_logo = view.findViewById(R.id.iv_car_brand_logo);
        tv_vehicle = view.findViewById(R.id.tv_vehicle);
        tv_car_vehicle_and_sales_name = view.findViewById(R.id.tv_car_vehicle_and_sales_name);
        tv_car_plate = view.findViewById(R.id.tv_car_plate);
        tv_total_millage = view.findViewById(R.id.tv_total_millage);
        btn_bclcci_contact_customer = view.findViewById(R.id.btn_bclcci_contact_customer);
        layout_notice = view.findViewById(R.id.layout_notice);
        view_bccorlhl_star_recommended_products = view.findViewById(R.id.view_bccorlhl_star_recommended_products);

        RecyclerView rv_star_recommended_products = view.findViewById(R.id.rv_bwlsrp_recommended_list);
        // Vertical scrolling is turned off so the nested product list lays out all its rows inside
        // the outer list instead of scrolling on its own.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rv_star_recommended_products.setLayoutManager(linearLayoutManager);
        starRecommendedProductAdapter = new StarRecommendedProductAdapter();
        starRecommendedProductAdapter.setRecId(recId);
        // The same page name is used for tracking and for the Flutter product list bundle.
        starRecommendedProductAdapter.setPageName("上检目录页");
        rv_star_recommended_products.setAdapter(starRecommendedProductAdapter);
        // Both product-list click paths open the full dialog list at the tapped position when that
        // list is non-empty. A plain item click always counts as an element click, while
        // setItemClick passes the adapter's own flag.
        starRecommendedProductAdapter.setOnItemClickListener((adapter, view1, position) -> {
            if (CheckNull.checkNotNull(dialogProductList)) {
                openFlutterProductList(dialogProductList, position, true, mRecommendExtend);
            }
        });
        starRecommendedProductAdapter.setItemClick((isClickElement, position) -> {
            if (CheckNull.checkNotNull(dialogProductList)) {
                openFlutterProductList(dialogProductList, position, isClickElement, mRecommendExtend);
            }
        });
        FrameLayout fl_bwlsrp_recommended_title = view.findViewById(R.id.fl_bwlsrp_recommended_title);
        View dv_bwlsrp_recommended_bottom_line = view.findViewById(R.id.dv_bwlsrp_recommended_bottom_line);
        ll_bwlsrp_recommended_title_body = view.findViewById(R.id.ll_bwlsrp_recommended_title_body);
        tv_bwlsrp_recommended_title_text = view.findViewById(R.id.tv_bwlsrp_recommended_title_text);
        siv_bwlsrp_recommended_icon = view.findViewById(R.id.siv_bwlsrp_recommended_icon);
        // The divider under the recommendation title stays hidden on this page.
        dv_bwlsrp_recommended_bottom_line.setVisibility(View.GONE);

        // A tap on the section title opens the list from position 0. The debounced listener
        // filters repeated taps.
        fl_bwlsrp_recommended_title.setOnClickListener(new THUiKitThrottleClickUtils.DebouncedOnClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (CheckNull.checkNotNull(dialogProductList)) {
                    openFlutterProductList(dialogProductList, 0, true, mRecommendExtend);
                }
            }
        });

        baseQuickAdapter.addHeaderView(view);
        baseQuickAdapter.setOnItemClickListener((adapter, view1, position) -> {
            // Positions outside the adapter's data are ignored, so only a real project model is
            // read.
            if (position >= 0 && position < adapter.getData().size()) {
                OnlineCheckRoutineCheckProjectModel model = (OnlineCheckRoutineCheckProjectModel) adapter.getData().get(position);
                if (model != null) {
                    onClickTrack("project_click", "上检项目 - " + model.getDisplayName());
                    // The tapped project's structId, display name and user-define flag are passed,
                    // together with the check ids and pidList, to
                    // OnlineCheckRoutineCheckV2Activity.
                    Intent intent = new Intent(this, OnlineCheckRoutineCheckV2Activity.class);
                    intent.putExtra("checkId", checkId);
                    intent.putExtra("recId", recId);
                    //结构Id
                    intent.putExtra("nextStructId", String.valueOf(model.getStructId()));
                    intent.putExtra("nextStructDisplayName", model.getDisplayName());
                    intent.putExtra("userDefine", model.isUserDefine());
                    intent.putExtra("pidList", pidList);
                    startActivity(intent);
                    // The project screen can change item states, so the list reloads when this
                    // page resumes.
                    needRefresh = true;
                }
            }
        });
        baseQuickAdapter.setOnItemChildClickListener((baseAdapter, childView, position) -> {
            if (position >= 0 && position < baseAdapter.getData().size()) {
                // Only the tech-support child view is handled. After the helper's permission
                // check, the page routes to the jump link of the project's first tech-support
                // entry when that entry and its url exist.
                if (childView.getId() == R.id.thb_tech_support) {
                    onClickTrack("tech_support_btn_click", "技术支持按钮");
                    OnlineCheckHelper.getInstance().checkRightForQuestion(this, () -> {
                        List<TechSupportModel> list = ((OnlineCheckRoutineCheckProjectModel) baseAdapter.getData().get(position)).getTechSupportList();
                        if (CheckNull.checkNotNull(list)) {
                            TechSupportModel techSupportModel = list.get(0);
                            if (techSupportModel != null) {
                                String url = techSupportModel.getJumpLinkUrl();
                                if (CheckNull.checkNotNull(url)) {
                                    RouterHelper.goAnyActivityByRouterUrl(this, url);
                                }
                            }
                        }
                    });
                }
            }
        });
        recyclerView.setAdapter(baseQuickAdapter);
        ev_bccaocrl_empty = findViewById(R.id.ev_bccaocrl_empty);
        fl_bccaocrl_btn_view = findViewById(R.id.fl_bccaocrl_btn_view);

        ll_go_to_check_main.setOnClickListener(v -> {
            onClickTrack("goCheckList_btn_click", "上检清单");
            // The check-list screen is opened with the current recId and checkId, and needRefresh
            // reloads this page on return because items can be added or removed there.
            RouterHelper.goActivityByRouter("/receiveCheck/onlineCheckV2?recId=" + recId + "&checkId=" + checkId + "&bottomButtonFlag=确定");
            needRefresh = true;
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });


    }

    /**
     * Sets up the title bar with the page title, a back action that finishes the page
     * transparently, and a right-hand text action for adding check items. That text view is kept
     * in tv_title_right so the empty-view logic can hide and show it.
     */
    private void initTitleBar() {
        View titleBarReference = findViewById(R.id.view_title_bar_ref);
        TitleBarViewController titleBarViewController = new TitleBarViewController(titleBarReference);
        titleBarViewController.title.setText("请完成以下检查");
        titleBarViewController.ll_back.setVisibility(View.VISIBLE);
        titleBarViewController.ll_back.setOnClickListener(v -> {
            onClickTrack("back_btn_click", "返回");
            finishTransparent();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        titleBarViewController.view_line.setVisibility(View.GONE);
        titleBarViewController.tv.setTextColor(getResources().getColor(R.color.color_111F36));
        tv_title_right = titleBarViewController.tv;
        titleBarViewController.tv.setText("新增检查项");
        titleBarViewController.tv.setOnClickListener(v -> {
            onClickTrack("addItem_btn_click", "添加检查项");
            SelectCheckItemDialog selectCheckItemDialog = SelectCheckItemDialog.newInstance();
            selectCheckItemDialog.setData(OnlineCheckRoutineCheckListActivity.this, 9, "", checkId, recId, true, false, new ISelectCheckItemCallBack() {
                @Override
                public void onSelectCheckItemCallBack(String type) {
                    // Only ADD and DELETE results show the updated toast. Every callback, whatever
                    // its type, dismisses the selector and reloads the list.
                    if (TextUtils.equals(type, "ADD") || TextUtils.equals(type, "DELETE")) {
                        ToastUtil.getInstance().showShort(context, getString(R.string.business_check_car_online_check_have_been_updated));
                    }
                    selectCheckItemDialog.dismiss();
                    OnlineCheckRoutineCheckListActivity.this.onRetryRequest();
                }
            });
            selectCheckItemDialog.setCancelable(true);
            selectCheckItemDialog.show();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // The status bar area is colored white to match the title bar.
        setTitleBarColor(titleBarViewController.status_bar, R.color.th_color_white);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared after the check, so a single return from another screen triggers
        // exactly one reload.
        if (needRefresh)
            onRetryRequest();
        needRefresh = false;
    }

    /**
     * Fetches the car info for recId from the shop gateway and copies it into a CarBrandModel. It
     * then hands the check-car service a Bundle with the car, the customer fields that are
     * present, recId, mileage and customer id, and the service opens new-car maintenance. An empty
     * recId returns without sending a request.
     */
    private void goNewCarMaintenance(String recId) {
        if (CheckNull.checkNull(recId)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("recId", recId);
        THHttpPlatFormRequest.builder(this, getApi(LanHuGlobal.getShopGateWayHost(), R.string.get_car_info_new)).response(new THHttpPlatFormResponse<ExceptionCarInfo>() {
            @Override
            public void success(ExceptionCarInfo carInfo) {
                IBusinessCheckCarService businessCheckCarService = THServiceManager.get(IBusinessCheckCarService.class);

                CarBrandModel carBrandModel = new CarBrandModel();
                carBrandModel.setBrand(carInfo.getCarBrand());
                carBrandModel.setBrandUrl(carInfo.getCarBrandUrl());
                carBrandModel.setCarId(carInfo.getCarId());
                carBrandModel.setCarPlate(carInfo.getCarPlate());
                carBrandModel.setSalesName(carInfo.getSalesName());
                carBrandModel.setPaiLiang(carInfo.getPaiLiang());
                carBrandModel.setTotalMileage(carInfo.getTotalMileage());
                carBrandModel.setNian(carInfo.getNian());
                carBrandModel.setTID(carInfo.getTid());
                carBrandModel.setInTime(carInfo.getInTime());
                carBrandModel.setVehicle(carInfo.getVehicle());
                carBrandModel.setPaiLiang(carInfo.getPaiLiang());
                carBrandModel.setPropertyList(carInfo.getCarProperties());
                carBrandModel.setCarType(carInfo.getCarType());
                carBrandModel.setVehicleId(carInfo.getVehicleId());
                // When no check-car service is registered, a successful response opens nothing.
                if (businessCheckCarService != null) {
                    try {
                        Bundle bundle = new Bundle();
                        if (CheckNull.checkNotNull(carInfo.getUserName())) {
                            bundle.putString("userName", carInfo.getUserName());
                        }
                        if (CheckNull.checkNotNull(carInfo.getUserTel())) {
                            bundle.putString("userTel", carInfo.getUserTel());
                        }
                        if (CheckNull.checkNotNull(carInfo.getUserEncryptTel())) {
                            bundle.putString("userEncryptTel", carInfo.getUserEncryptTel());
                        }
                        bundle.putSerializable("car", carBrandModel);
                        if (CheckNull.checkNotNull(recId)) {
                            bundle.putString("recId", recId);
                        }

                        // Mileage is parsed as an int, so "12000" becomes 12000. A value such as
                        // "12.5" throws NumberFormatException, and because the catch wraps the
                        // service call too, the navigation is skipped entirely.
                        if (CheckNull.checkNotNull(carInfo.getTotalMileage())) {
                            bundle.putInt("mileage", Integer.parseInt(carInfo.getTotalMileage()));
                        }
                        bundle.putString("customerUserID", carInfo.getUserId());
                        businessCheckCarService.goNewCarMaintenance(OnlineCheckRoutineCheckListActivity.this, bundle);
                    } catch (NumberFormatException error) {

                    }
                }
            }

            @Override
            public void failed(int code, String msg, String exceptionMessage) {
                // On failure the server message is shown as a toast, and no retry is offered.
                showToast(msg);
            }
        }).build().get(map);

    }

    /**
     * POSTs recId to the create endpoint with a loading indicator. A non-empty returned id becomes
     * checkId, and the page data is then loaded. An empty id or a failure shows the "上检创建失败" empty
     * view, whose button calls this method again.
     */
    private void createOnlineCheck() {

        Map<String, String> map = new HashMap<>(1);
        map.put("recId", recId);
        THHttpPlatFormRequest.THHttpPlatFormRequestBuilder builder = THHttpPlatFormRequest.builder(this, ((UrlManagerForOnlineCheck) CheckCarInit.getInstance().getUrlManager(1)).getCreateOnlineCheckPathUrl()).loading(true).response(new THHttpPlatFormResponse<String>() {
            @Override
            public void success(String checkIdResult) {
                if (CheckNull.checkNull(checkIdResult)) {
                    updateEmptyView(false, "上检创建失败", () -> {
                        createOnlineCheck();
                    });
                    return;
                }
                // checkId must be set before getData, which sends it as a query parameter.
                checkId = checkIdResult;
                getData();
            }

            @Override
            public void failed(int code, String msg, String exceptionMessage) {
                // If the page is finishing when the failure arrives, the view updates are skipped.
                if (OnlineCheckRoutineCheckListActivity.this.isFinishing())
                    return;
                finishLoadView();
                updateEmptyView(false, "上检创建失败", () -> {
                    createOnlineCheck();
                });
                onRefreshFail();
            }
        });
        // When the url manager's swim-lane switch is on, the request carries the orion_swimlane
        // header. getData applies the same rule.
        if (((UrlManagerForOnlineCheck) CheckCarInit.getInstance().getUrlManager(1)).isOpenSwimLane()) {
            builder.addHeader("orion_swimlane", "zhuque-online-check");
        }

        builder.build().postBody(map);
    }

    /**
     * GETs the main page data for checkId and recId. A non-null model shows the content and fills
     * it through updateView. A null model shows "暂无数据" with a retry and, when a usability tracker
     * is registered, reports the missing data against the url. A failure shows the server message
     * with a retry.
     */
    private void getData() {
        showLoadingView();
        Map<String, String> map = new HashMap<>();
        map.put("checkId", checkId);
        map.put("recId", recId);
        String url = ((UrlManagerForOnlineCheck) CheckCarInit.getInstance().getUrlManager(1)).getMainPageData();
        THHttpPlatFormRequest.THHttpPlatFormRequestBuilder builder = THHttpPlatFormRequest.builder(this, url).response(new THHttpPlatFormResponse<OnlineCheckRoutineCheckListModel>() {
            @Override
            public void success(OnlineCheckRoutineCheckListModel model) {
                if (CheckNull.checkNotNull(model)) {
                    // The content is shown before updateView fills it, which also re-shows the
                    // title action and the bottom buttons.
                    updateEmptyView(true, "", null);
                    updateView(model);
                    finishLoadView();
                    onRefreshSuccess();
                } else {
                    updateEmptyView(false, "暂无数据", () -> {
                        getData();
                    });
                    if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                        THServiceManager.get(ITrackUsabilityDispatch.class).trackDataMissing(url, "上检检查主页数据缺失");
                    }
                }
            }

            @Override
            public void failed(int code, String msg, String exceptionMessage) {
                if (OnlineCheckRoutineCheckListActivity.this.isFinishing())
                    return;
                finishLoadView();
                onRefreshFail();
                updateEmptyView(false, msg, () -> {
                    getData();
                });
            }
        });
        if (((UrlManagerForOnlineCheck) CheckCarInit.getInstance().getUrlManager(1)).isOpenSwimLane()) {
            builder.addHeader("orion_swimlane", "zhuque-online-check");
        }
        builder.build().get(map);

    }

    /**
     * Load-more failure is signalled only when the load was not a refresh. The swipe indicator is
     * always stopped and pull-to-refresh re-enabled.
     */
    @Override
    public void onRefreshFail() {
        if (baseQuickAdapter != null) {
            if (!isRefresh) {
                baseQuickAdapter.loadMoreFail();
            }
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setEnabled(true);
        }
    }

    /**
     * With contentStatus true, shows the list, the bottom buttons and the title action and hides
     * the empty view. With false, shows errorText in the empty view with listener as its retry,
     * hides the list and the title action, and keeps the bottom buttons only when a checkId
     * exists. With a null listener, the retry button only tracks the click.
     */
    private void updateEmptyView(boolean contentStatus, String errorText, IDispatchNotResultCallback listener) {
        if (contentStatus) {
            ev_bccaocrl_empty.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            fl_bccaocrl_btn_view.setVisibility(View.VISIBLE);
            tv_title_right.setVisibility(View.VISIBLE);
        } else {
            ev_bccaocrl_empty.setEmptyText(errorText);
            ev_bccaocrl_empty.setVisibility(View.VISIBLE);
            ev_bccaocrl_empty.setButtonListener(v -> {
                if (listener != null) {
                    listener.callback();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            swipeRefreshLayout.setVisibility(View.GONE);
            tv_title_right.setVisibility(View.GONE);
            // With no checkId, as after a failed create, the bottom buttons are hidden.
            if (CheckNull.checkNull(checkId)) {
                fl_bccaocrl_btn_view.setVisibility(View.GONE);
            } else {
                fl_bccaocrl_btn_view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The title action is shown even for a null model, which then returns before any section is
     * touched. Sections are filled in order: header info, recommendations, notice, projects and
     * submit state. A submitted check then gets the blocking success dialog on top.
     */
    private void updateView(OnlineCheckRoutineCheckListModel model) {
        tv_title_right.setVisibility(View.VISIBLE);
        if (model == null) {
            return;
        }
        showUserAndCarInfo(model.getUserAndCarInfo());
        showStarRecommendProductList(model.getRecommendTitle(), model.getRecommendProjects(), model.getStarRecommendProjectResponse());
        showNotice(model.getDisAssemblyCheckItemList());
        showCheckProject(model.getCheckProjectList());
        showBottomStatus(model.finishStatus());
        if (model.isHasSubmitted()) {
            showSuccessDialog();
        }
        hasCusSign = model.isHasCusSignature();
    }

    private void showCheckProject(List<OnlineCheckRoutineCheckProjectModel> list) {
        // Replaces the whole project list, so a reload never keeps rows from an earlier load.
        baseQuickAdapter.setNewData(list);
    }

    private void showBottomStatus(boolean selected) {
        // The button's look and its clickability both follow finishStatus. Its click listener is
        // replaced on every load, so it always uses the current checkId.
        tb_submit_operate.setButtonEnable(selected);
        tb_submit_operate.setEnabled(selected);
        tb_submit_operate.setOnClickListener(v -> {
            //生成报告
            OnlineCheckHelper.getInstance().getOnlineCheckReport(this, checkId, new IGenerateReportCallBack() {
                @Override
                public void onGenerateReportCallBack(OnlineCheckGenerateReportModel onlineCheckGenerateReportModel) {
                    if (onlineCheckGenerateReportModel != null
                            && onlineCheckGenerateReportModel.getDialog() != null
                            && onlineCheckGenerateReportModel.getDialog().getDialogCode() != null) {
                        switch (onlineCheckGenerateReportModel.getDialog().getDialogCode()) {
                            case "ONLINE_HAS_ERROR_ITEM_NO_SIGN_BEFORE_SUBMIT_DIALOG":
                            case "ONLINE_NO_ERROR_ITEM_NO_SIGN_BEFORE_SUBMIT_DIALOG":
                                CarCheckCommonDialog.showDialog(onlineCheckGenerateReportModel.getDialog().getTitle(), onlineCheckGenerateReportModel.getDialog().getContent(),
                                        false, "是", "否", dialog -> {
                                            //是
                                            dialog.dismiss();
                                            CarCheckHelper.getInstance().sendReportToCustomer(OnlineCheckRoutineCheckListActivity.this, checkId,
                                                    CarCheckEnum.ONLINE_CHECK_V2.getCode(), "", (hasSendToCar, sendErrorMsg) -> {
                                                        onlineCheckGenerateReportModel.setSubmitted(true);
                                                        gotoOnlineCheckReport(onlineCheckGenerateReportModel);
                                                    });

                                        }, BaseDialog::dismiss, getSupportFragmentManager());
                                break;
                            default:
                                gotoOnlineCheckReport(onlineCheckGenerateReportModel);
                                break;
                        }
                    } else {
                        gotoOnlineCheckReport(onlineCheckGenerateReportModel);
                    }
                }
            });
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Opens the report page with request code 1031 and then finishes this page transparently.
     * isPreview is the inverse of submitted and isNormal equals it: submitted true gives isPreview
     * false and isNormal true, and a model that was never sent opens as a preview.
     */
    private void gotoOnlineCheckReport(OnlineCheckGenerateReportModel onlineCheckGenerateReportModel) {
        needRefresh = true;
        RouterNavigation routerNavigation = new RouterNavigation(this, "/h5/appCheckCarOnlineCheckReportV2");
        routerNavigation.addStringParams("recId", onlineCheckGenerateReportModel.getRecId());
        routerNavigation.addStringParams("checkId", onlineCheckGenerateReportModel.getCheckId());
        routerNavigation.addBooleanParam("isPreview", !onlineCheckGenerateReportModel.isSubmitted());
        routerNavigation.addStringParams("reportUrl", onlineCheckGenerateReportModel.getReportUrl());
        routerNavigation.addBooleanParam("isNormal", onlineCheckGenerateReportModel.isSubmitted());
        if (CheckCarInit.getInstance().getAppChannel() == 0) {
            routerNavigation.addBooleanParam("isShowCommentDialog", false);
        } else {
            routerNavigation.addBooleanParam("isShowCommentDialog", true);
        }
        routerNavigation.setRequestCode(1031);
        routerNavigation.openRouter();
        finishTransparent();
    }


    /**
     * A non-empty disassembly list shows the notice, tracks its display on each load, and opens a
     * dialog listing the items on tap. A null or empty list hides the notice.
     */
    private void showNotice(List<String> disAssemblyCheckItemList) {
        if (CheckNull.checkNotNull(disAssemblyCheckItemList)) {
            layout_notice.setVisibility(View.VISIBLE);
            onShowTrack("disAssembly_show", "零部件拆解 - 显示");
            layout_notice.setOnClickListener(v -> {
                onClickTrack("disAssembly_show", "零部件拆解 - 点击");
                OnlineCheckShowDisAssemblyDialog onlineCheckShowDisAssemblyDialog = OnlineCheckShowDisAssemblyDialog.newInstance();
                onlineCheckShowDisAssemblyDialog.setData(disAssemblyCheckItemList);
                onlineCheckShowDisAssemblyDialog.show("dis_assembly_dialog", getSupportFragmentManager());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        } else {
            layout_notice.setVisibility(View.GONE);
        }
    }

    /**
     * A null model leaves the header's previous contents as they were.
     */
    private void showUserAndCarInfo(OnlineCheckUserInfoModel model) {
        if (model != null) {
            tv_car_plate.setText(model.getCarPlate());
            ImageLoaderUtils.INSTANCE.displayIcon(iv_car_brand_logo, model.getCarBrandUrl());
            tv_vehicle.setText(model.getVehicle());
            tv_car_vehicle_and_sales_name.setText(model.getSalesName());
            // The mileage is turned into text and inserted into the kilometres format string, so a
            // mileage of 8000 appears through that resource with "8000" in place.
            tv_total_millage.setText(getString(R.string.business_check_car_mileage_kilometers, String.valueOf(model.getTotalMileage())));

            String tel = model.getUserEncryptTel();
            String userTel = model.getUserTel();
            // The contact button appears when either the encrypted or the plain number is present.
            // Both values, possibly one of them empty, are passed to ThPrivateNumberUtil on tap.
            if (CheckNull.checkNotNull(tel) || CheckNull.checkNotNull(userTel)) {
                btn_bclcci_contact_customer.setVisibility(View.VISIBLE);
                btn_bclcci_contact_customer.setOnClickListener(v -> {
                    onClickTrack("contact_btn_click", "联系车主 - 点击");
                    ThPrivateNumberUtil thPrivateNumberUtil = new ThPrivateNumberUtil();
                    thPrivateNumberUtil.getVirtualNumByDecrypt(this, tel, userTel, "", 9);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            } else {
                btn_bclcci_contact_customer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 展示星推荐商品列表
     *
     * @param title           标题
     * @param dataList        列表数据
     * @param adSpaceGroup    推荐广告位信息
     */
    private void showStarRecommendProductList(StarRecommendedTitleModel title, List<StarRecommendedProductGroupModel> dataList,
                                              StarRecommendedAdSpaceGroupModel adSpaceGroup) {
        //是否需要从广告位拿数据，如果在广告位拿到了数据，直接使用广告位的数据
        if (adSpaceGroup != null && CheckNull.checkNotNull(adSpaceGroup.getItems())) {
            // The ad-space info is assigned to the projects before they are read. The header gets
            // the first project of each ad item and the dialog gets all of them: two items with 3
            // and 2 projects give dataList 2 entries and dialogProductList 5. Items with a null or
            // empty project list are skipped.
            adSpaceGroup.assignAdSpaceInfoToProjects();
            dataList = new ArrayList<>();
            dialogProductList = new ArrayList<>();
            for (StarRecommendedAdSpaceItemModel adSpaceItem : adSpaceGroup.getItems()) {
                if (adSpaceItem != null && CheckNull.checkNotNull(adSpaceItem.getProjectList())) {
                    dataList.add(adSpaceItem.getProjectList().get(0));
                    dialogProductList.addAll(adSpaceItem.getProjectList());
                }
            }
            // The ad-space title replaces the passed title only when it is non-null.
            if (adSpaceGroup.getRecommendTitle() != null) {
                title = adSpaceGroup.getRecommendTitle();
            }
        } else {
            // Without ad-space items, the header and the dialog share the same list.
            dialogProductList = dataList;
        }
        // An empty or null dataList hides the whole recommendation section.
        if (CheckNull.checkNotNull(dataList)) {
            // The title background stays transparent unless the title supplies a valid color string.
            int bgColor = THColor.getInstance().getTransparent();
            //标题背景颜色
            if (title != null && CheckNull.checkNotNull(title.getBackgroundColor())) {
                try {
                    // Color.parseColor accepts forms such as "#RRGGBB". A string it can't parse
                    // throws IllegalArgumentException, which is handled by falling back to
                    // transparent.
                    bgColor = Color.parseColor(title.getBackgroundColor());
                } catch (IllegalArgumentException e) {
                    bgColor = THColor.getInstance().getTransparent();
                }
            }
            if (ll_bwlsrp_recommended_title_body != null) {
                ll_bwlsrp_recommended_title_body.setBackground(THUiKitShapeUtil.getDrawable(THUiKitDensityUtil.dp2px(2), bgColor, 0, 0));
            }
            //标题左侧Icon
            if (siv_bwlsrp_recommended_icon != null) {
                // The icon is shown only when the title supplies one; otherwise its space is
                // removed.
                if (title != null && CheckNull.checkNotNull(title.getIcon())) {
                    ImageLoaderUtils.INSTANCE.displayBanner(siv_bwlsrp_recommended_icon, title.getIcon());
                    siv_bwlsrp_recommended_icon.setVisibility(View.VISIBLE);
                } else {
                    siv_bwlsrp_recommended_icon.setVisibility(View.GONE);
                }
            }
            //标题显示
            String titleStr = title != null && CheckNull.checkNotNull(title.getTitle()) ? title.getTitle() : getString(R.string.business_welcome_star_recommended_product);
            if (tv_bwlsrp_recommended_title_text != null) {
                tv_bwlsrp_recommended_title_text.setText(titleStr);
                tv_bwlsrp_recommended_title_text.requestLayout();
            }
            if (starRecommendedProductAdapter != null) {
                // The extend string is refreshed whenever an ad-space group exists, including a
                // group without items whose header list came from the plain recommendation data.
                if (adSpaceGroup != null) {
                    mRecommendExtend = adSpaceGroup.getRecommendExtendJsonString();
                    starRecommendedProductAdapter.setRecommendExtend(mRecommendExtend);
                }
                starRecommendedProductAdapter.setNewData(dataList);
            }
            view_bccorlhl_star_recommended_products.setVisibility(View.VISIBLE);
        } else {
            view_bccorlhl_star_recommended_products.setVisibility(View.GONE);
        }
    }

    /**
     * A global fast-double-click check drops rapid repeats. For element clicks, the group at
     * selectPosition and its first product are tracked; either one is null when the position is
     * out of range or the group has no items. Then, for a non-empty list, the whole list is
     * serialized to JSON and opened in the Flutter product list route, together with the page
     * name, recId and extend string.
     */
    private void openFlutterProductList(List<StarRecommendedProductGroupModel> list, int selectPosition, boolean clickElement, String recommendExtend) {
        if (FastClickUtils.isFastDoubleClick()) {
            return;
        }

        if (clickElement) {
            StarRecommendedProductGroupModel starRecommendedProductGroupModel = null;
            StarRecommendedProductModel starRecommendedProductModel = null;
            if (CheckNull.checkNotNull(list) && selectPosition >= 0 && selectPosition < list.size()) {
                starRecommendedProductGroupModel = list.get(selectPosition);
                if (starRecommendedProductGroupModel != null && CheckNull.checkNotNull(starRecommendedProductGroupModel.getItem())) {
                    if (CheckNull.checkNotNull(starRecommendedProductGroupModel.getItem().get(0))) {
                        starRecommendedProductModel = starRecommendedProductGroupModel.getItem().get(0);
                    }
                }
            }
            OnlineCheckHelper.getInstance().trackStarRecommendProject( "上检目录页",
                    "推荐栏目位", recId, "clickElement", starRecommendedProductGroupModel, starRecommendedProductModel, null, recommendExtend);
        }

        if (CheckNull.checkNotNull(list)) {
            Bundle bundle = new Bundle();
            bundle.putString("data", JSON.toJSONString(list));
            // The Flutter page is opened as non-opaque.
            bundle.putBoolean("flutterOpaque", false);
            bundle.putString("pageName", "上检目录页");
            bundle.putString("recId", recId);
            bundle.putString("recommendExtend", recommendExtend);
            RouterHelper.goAnyActivityByRouterWithBundle(this, "/th_flutter_router/businessQuotation/productList", bundle);
        }
    }

    /**
     * Non-cancelable, and its only button closes the dialog and finishes the page. An exception
     * while building or showing it is printed and, when a usability tracker is registered,
     * reported, so the load callback is not interrupted.
     */
    private void showSuccessDialog() {
        try {
            if (mSuccessDialog == null) {
                mSuccessDialog = new AlertDialog.Builder(this).setMessage("上线检查单已经提交成功").setPositiveButton("我知道了", (dialog, which) -> {
                    dialog.dismiss();
                    finishTransparent();
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                }).setCancelable(false).create();
            }
            if (!mSuccessDialog.isShowing()) {
                mSuccessDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (null != THServiceManager.get(ITrackUsabilityDispatch.class)) {
                THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
            }
        }
    }

    /**
     * Marks the load as a refresh so onRefreshFail won't signal a load-more failure, then reloads
     * using the current checkId.
     */
    @Override
    public void onRetryRequest() {
        isRefresh = true;
        getData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The report page was opened with 1031. RESULT_OK from it finishes this page.
        if (requestCode == 1031 && resultCode == RESULT_OK) {
            finishTransparent();
        }
    }

    /**
     * Tracking prefix and page url handed to the base class for this page's events.
     */
    @Override
    public String getTrackPrefixName() {
        return "上检列表页 - ";
    }

    @Override
    public String getTrackUrl() {
        return "/onlineCheckV2/checkProjectList";
    }

}
