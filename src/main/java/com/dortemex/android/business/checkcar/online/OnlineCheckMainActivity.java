/*
 * Runs the online check sheet screen: a car and owner header, a two-column grid of check projects,
 * a grid of projects that can be appended, and a customer-signature step. onCreate injects the
 * routed recId and reportUrl, falls receiveId back to recId, and wires the views. Every onResume
 * reloads through the base class's getMainData, and loadMainDataFinished renders the returned
 * model, then chains a vehicle-info lookup into a common-fault lookup. Clicks open sub-screens for
 * refusal, manual projects, per-project checks and the H5 report; onActivityResult acts on their
 * results by request code.
 */
package com.dortemex.android.business.checkcar.online;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.model.knowledge.KnowledgeDocDetail;
import com.dortemex.android.business.base.router.RouterHelper;
import com.dortemex.android.business.base.router.RouterNavigation;
import com.dortemex.android.business.base.tuhuutils.ThPrivateNumberUtil;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.online.adapter.OnlineCheckAppendProjectAdapter;
import com.dortemex.android.business.checkcar.online.adapter.OnlineCheckProjectAdapter;
import com.dortemex.android.business.checkcar.online.model.OnlineCheckMainDataModel;
import com.dortemex.android.business.checkcar.online.model.OnlineCheckOtherProjectModel;
import com.dortemex.android.business.checkcar.online.model.OnlineCheckUserInfoModel;
import com.dortemex.android.business.checkcar.precheck.constant.CarCheckEnum;
import com.dortemex.android.business.checkcar.precheck.helper.CarCheckHelper;
import com.dortemex.android.business.checkcar.threecheck.model.CarModel;
import com.dortemex.android.lib.imageloader.ImageLoaderUtils;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.DensityUtils;
import com.dortemex.android.lib.util.android.ContextHolder;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.widget.group.recyelerview.decoration.GridSpacingItemDecoration;
import com.dortemex.android.lib.widget.textview.ButtonBgUi;
import com.dortemex.android.platform.dialog.THDialogHelper;
import com.dortemex.android.platform.dispatch.document.IDocumentDispatch;
import com.dortemex.android.platform.dispatch.listener.IDispatchOneResultCallback;
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch;
import com.dortemex.android.platform.dispatch.web.IWebDispatch;
import com.dortemex.android.platform.dispatch.welcome.IWelcomeComponentDispatch;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;
import com.dortemex.android.platform.tool.widget.HidePhoneView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 上线检查单
 */
public class OnlineCheckMainActivity extends OnlineCheckBaseActivity {

    private OnlineCheckProjectAdapter projectAdapter;
    private OnlineCheckAppendProjectAdapter onlineCheckAppendProjectAdapter;
    private ImageView iv_brand_logo;
    private TextView tv_car_vehicle;
    private TextView tv_text;
    private TextView tv_salesName;
    private HidePhoneView hpvUserTel;
    private TextView tv_carPlate;
    private TextView tv_mileage;

    private LinearLayout ll_sign;
    private TextView tv_customer_sign_num;
    private TextView tv_customer_sign_name;
    private QMUIRoundButton bt_preview_detail;
    private QMUIRoundButton qrb_more;
    private QMUIRoundButton qrb_common_fault;

    /**
     * Built on first need and reused, so repeated loads of a submitted sheet never stack dialogs;
     * onDestroy dismisses it.
     */
    private AlertDialog mSuccessDialog;

    /**
     * Whether the appendable list has been expanded past its first five entries; it survives
     * reloads, so a refresh after expanding stays expanded and hides the more button.
     */
    private boolean mExpand = false;
    private IWelcomeComponentDispatch mWelcomeComponentDispatch;

    /**
     * Filled from the launching Intent's recId extra by the generated injector when
     * RouterHelper.inject runs.
     */
    @Autowired
    String recId;
    @Autowired
    String reportUrl;

    /**
     * Request code matched in onActivityResult for a result whose extras carry signUrl, which is
     * then sent with mode 1.
     */
    private final int TECH_SIGN = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_check_main_v3);
        // Injection must come before the receiveId fallback below, because that fallback reads
        // recId.
        RouterHelper.inject(this);

        mWelcomeComponentDispatch = THServiceManager.get(IWelcomeComponentDispatch.class);
        initIntentData();
        // receiveId is set by the base class's initIntentData; only when it is null or empty does
        // the routed recId take its place.
        if (TextUtils.isEmpty(receiveId)) {
            receiveId = recId;
        }
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the sheet after returning from any sub-screen,
        // including those started with plain startActivity, whose results never reach
        // onActivityResult.
        getMainData();
    }

    private void initView() {
        mEmptyView = findViewById(R.id.empty_view);
        initDefaultTitleBar("上线检查", findViewById(R.id.view_title_bar_ref));

        ll_sign = findViewById(R.id.ll_sign);
        tv_text = findViewById(R.id.tv_text);
        tv_text.setText("提示：因增加订单和服务， 需完成以下追加检查");

        ((ButtonBgUi) findViewById(R.id.bt_customer_refuse)).setOnClickListener(view -> {
            SensorBuryData.trackClickElement("refuse_check_click", "/onlineCheck", "上检页 - 客户拒绝", "");
            Intent intent = new Intent(OnlineCheckMainActivity.this, OnlineCheckRefuseActivity.class);
            intent.putExtra("checkId", checkId);
            // Request code 7001 is matched in onActivityResult, where a RESULT_OK closes this
            // screen.
            startActivityForResult(intent, 7001);
            //设置透明度
            openTransparent();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        //车辆基础信息
        tv_car_vehicle = findViewById(R.id.tv_car_vehicle);
        iv_brand_logo = findViewById(R.id.iv_brand_logo);
        tv_salesName = findViewById(R.id.tv_salesname);
        hpvUserTel = findViewById(R.id.hpvUserTel);
        tv_carPlate = findViewById(R.id.tv_carplate);
        tv_mileage = findViewById(R.id.tv_mileage);
        qrb_more = findViewById(R.id.qrb_more);
        qrb_common_fault = findViewById(R.id.qrb_common_fault);

        findViewById(R.id.iv_back).setOnClickListener(view -> {
            finishTransparent();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        //检查项目数据展示
        RecyclerView rvProject = findViewById(R.id.rv_project);
        rvProject.setFocusableInTouchMode(false);
        // Vertical scrolling is turned off so the grid does not scroll on its own; both grids use
        // the same setup.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rvProject.setLayoutManager(gridLayoutManager);
        rvProject.addItemDecoration(new GridSpacingItemDecoration(2, DensityUtils.dip2px(8f), false));
        projectAdapter = new OnlineCheckProjectAdapter();
        rvProject.setAdapter(projectAdapter);

        //可追加项目数据展示
        RecyclerView rvAddProject = findViewById(R.id.rv_add_project);
        rvAddProject.setFocusableInTouchMode(false);
        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(this, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rvAddProject.setLayoutManager(gridLayoutManager1);
        rvAddProject.addItemDecoration(new GridSpacingItemDecoration(2, DensityUtils.dip2px(8f), false));
        onlineCheckAppendProjectAdapter = new OnlineCheckAppendProjectAdapter();
        rvAddProject.setAdapter(onlineCheckAppendProjectAdapter);
        // showProject always inserts the DIY entry at position 0, so a click there opens manual
        // creation and any other position adds a suggested package.
        onlineCheckAppendProjectAdapter.setOnItemClickListener((base_adapter, view, position) -> {
            List<OnlineCheckOtherProjectModel> data = onlineCheckAppendProjectAdapter.getData();
            if (!CheckNull.checkNull(data)) {
                // The size check keeps a click on a position beyond the current list from
                // throwing.
                if (data.size() > position) {
                    boolean isDIY = onlineCheckAppendProjectAdapter.getData().get(position).isDIY();
                    if (isDIY) {
                        SensorBuryData.trackClickElement("create_project_click", "/onlineCheck", "上检页 - 手建项目", "");
                        //手动新建检查项
                        Intent intent = new Intent(OnlineCheckMainActivity.this, OnlineCheckManualAddActivity.class);
                        intent.putExtra("checkId", checkId);
                        intent.putExtra("recId", recId);
                        startActivity(intent);
                        //设置透明度
                        openTransparent();

                    } else {
                        SensorBuryData.trackClickElement("add_project_click", "/onlineCheck", "上检页 - 增加检查项目", "");
                        //新增项目
                        customPackageIds.add(onlineCheckAppendProjectAdapter.getData().get(position).getPkid());
                        getMainData();
                    }

                }
            }

        });

        tv_customer_sign_num = findViewById(R.id.tv_customer_sign_num);
        tv_customer_sign_name = findViewById(R.id.tv_customer_sign_name);
        bt_preview_detail = findViewById(R.id.bt_preview_detail);
        //可编辑状态下客户签名点击事件处理
        findViewById(R.id.ll_cus_sign).setOnClickListener(v -> {
            // checkType 3 and above allows signing; this path opens the report directly with
            // isNormal false instead of running the submit-process lookup that preview uses.
            if (checkType >= 3) {//可编辑的两种状态才能进入
                openOnlineDetail(false);
            } else {
                showMsgDialog("", "必须完成前面的检查项目、报价单后才能签字。");
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        //预览操作
        bt_preview_detail.setOnClickListener(view -> {
            // Below 3, preview and sign show the same blocking message; otherwise the
            // submit-process lookup supplies isNormal before the report opens.
            if (checkType < 3) {
                showMsgDialog("", "必须完成前面的检查项目、报价单后才能预览。");
            } else {
                // The lambda returns null in place of Unit, which Java callers of a Kotlin
                // Function1 may do.
                CarCheckHelper.getInstance().getSubmitProcess(this, recId, checkId, CarCheckEnum.ONLINE_CHECK.getCode(), (Function1<Boolean, Unit>) isNormal -> {
                    openOnlineDetail(isNormal);
                    return null;
                });
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    /**
     * Opens the H5 report with request code 1031, handled in onActivityResult; isNeedCusSign is
     * true while checkType is below 4, so checkType 3 asks for a customer signature and 4 does
     * not.
     */
    private void openOnlineDetail(Boolean isNormal){
        RouterNavigation routerNavigation = new RouterNavigation(this, "/h5/appCheckCarOnlineCheckReport");
        routerNavigation.addStringParams("receiveId", receiveId);
        routerNavigation.addBooleanParam("isNeedCusSign", checkType < 4);
        routerNavigation.addStringParams("CheckId", checkId);
        routerNavigation.addBooleanParam("isPreview", true);
        routerNavigation.addStringParams("reportUrl", reportUrl);
        routerNavigation.addBooleanParam("isNormal",isNormal);
        routerNavigation.setRequestCode(1031);
        routerNavigation.openRouter();
    }

    @Override
    public void loadMainDataFinished(OnlineCheckMainDataModel mainDataModel) {
        // checkId is taken from every loaded model first, so the click handlers and the
        // suggested-packages intent below use the current id.
        checkId = mainDataModel.getCheckId();

        // A dialog message wins: when one is present, the suggested-packages screen is not opened
        // even if the model asks for it.
        if (CheckNull.checkNotNull(mainDataModel.getDialogMsg())) {
            THDialogHelper.showOneButtonDialog(this, "提示", mainDataModel.getDialogMsg(), "确定", false, dialog -> {
                dialog.dismiss();
            });
        } else if (mainDataModel.isNeedShowSuggestPackages()) {
            Intent intent = new Intent(this, OnlineCheckAddedActivity.class);
            intent.putExtra("recId", recId);
            if (CheckNull.checkNotNull(checkId)) {
                intent.putExtra("checkId", checkId);
            }
            intent.putExtra("needRefuse", true);
            startActivity(intent);
            //设置透明度
            openTransparent();
            // finish only schedules closing, so the rendering below still runs on this screen.
            finish();
        }

        ll_sign.setVisibility(mainDataModel.isShowCusSign() ? View.VISIBLE : View.GONE);
        showUserAndCarInfo(mainDataModel.getUserAndCarInfo());
        CheckClickType(mainDataModel);

        showProject(mainDataModel);

        // Each load fetches vehicle info again, which in turn reruns the common-fault lookup and
        // resets the fault button.
        getVehicleInfo();
    }


    @Override
    public void initIntentData() {
        super.initIntentData();
    }

    private void showProject(OnlineCheckMainDataModel mainDataModel) {
        tv_text.setVisibility(mainDataModel.isShowAppendTag() ? View.VISIBLE : View.GONE);
        projectAdapter.setNewData(mainDataModel.getCheckProject());
        // More than five appendable packages collapse to the first five plus the DIY entry and a
        // more button; for example 8 packages show 5 plus DIY until expanded, then all 8 plus DIY.
        if (mainDataModel.getCheckSecondPackage() != null && mainDataModel.getCheckSecondPackage().size() > 5) {
            qrb_more.setVisibility(mExpand ? View.GONE : View.VISIBLE);
            // The click handler captures this load's model, so expanding shows the package list of
            // the load that last set it.
            qrb_more.setOnClickListener(view -> {
                onlineCheckAppendProjectAdapter.getData().remove(0);
                onlineCheckAppendProjectAdapter.setNewData(mainDataModel.getCheckSecondPackage());
                onlineCheckAppendProjectAdapter.addData(0, new OnlineCheckOtherProjectModel(0, "手动新建检查项", 0, true));
                qrb_more.setVisibility(View.GONE);
                mExpand = true;
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
            // mExpand picks between the full list and its first five entries.
            onlineCheckAppendProjectAdapter.setNewData(mExpand ? mainDataModel.getCheckSecondPackage() : mainDataModel.getCheckSecondPackage().subList(0, 5));
            onlineCheckAppendProjectAdapter.addData(0, new OnlineCheckOtherProjectModel(0, "手动新建检查项", 0, true));
        } else {
            qrb_more.setVisibility(View.GONE);
            // Five or fewer packages are shown in full, and only the DIY entry is added in front.
            onlineCheckAppendProjectAdapter.setNewData(mainDataModel.getCheckSecondPackage());
            onlineCheckAppendProjectAdapter.addData(0, new OnlineCheckOtherProjectModel(0, "手动新建检查项", 0, true));
        }
        // The signature step is numbered after the last check project; with 4 projects it shows 5.
        int index = projectAdapter.getData().size();

        if (!mainDataModel.isHasCusSignature()) {
            tv_customer_sign_num.setText(String.valueOf(index + 1));
            tv_customer_sign_num.setBackgroundResource(R.drawable.shape_num_circle_stroke_bg);
            // Uses the same threshold of 3 as the sign click: dark text when signing is allowed,
            // grey otherwise.
            if (checkType >= 3) {
                //是否可编辑决定显示黑色还是灰色
                tv_customer_sign_name.setTextColor(Color.parseColor("#27313E"));
                tv_customer_sign_num.setTextColor(Color.parseColor("#27313E"));
            } else {
                tv_customer_sign_name.setTextColor(Color.parseColor("#bec0c4"));
                tv_customer_sign_num.setTextColor(Color.parseColor("#bec0c4"));
            }
        } else {
            // A completed signature replaces the number with a done icon and blue text, whatever
            // checkType is.
            tv_customer_sign_num.setBackgroundResource(R.drawable.business_checkcar_icon_project_done);
            tv_customer_sign_num.setText("");
            tv_customer_sign_name.setTextColor(Color.parseColor("#1b88ee"));
        }

        // The cast requires the layout to give this button a QMUIRoundButtonDrawable background;
        // colours are then set on the drawable itself.
        QMUIRoundButtonDrawable background1 = (QMUIRoundButtonDrawable) bt_preview_detail.getBackground();
        if (checkType < 3) {
            //背景颜色
            background1.setBgData(ContextHolder.getContext().getResources().getColorStateList(R.color.color_DADCE0));
            //边框颜色
            background1.setStrokeData(0, null);
            bt_preview_detail.setTextColor(ContextCompat.getColor(this, R.color.dark_gray));
        } else {
            //背景颜色
            background1.setBgData(ContextHolder.getContext().getResources().getColorStateList(R.color.th_lanhu_head_colors));
            //边框颜色
            background1.setStrokeData(0, null);
            bt_preview_detail.setTextColor(ContextCompat.getColor(this, R.color.th_color_white));
        }

        // A submitted sheet shows the non-cancelable dialog whose only button closes this screen.
        if (mainDataModel.isHasSubmitted()) {
            showSuccessDialog();
        }

        // The listener is set again on each load so the intent carries this load's checkId
        // alongside the tapped project's id, name and flag code.
        projectAdapter.setOnItemClickListener((base_adapter, view, position) -> {
            SensorBuryData.trackClickElement("project_click", "/onlineCheck", "上检页 - 项目点击", "");
            Intent intent = new Intent(OnlineCheckMainActivity.this, OnlineCheckRoutineCheckActivity.class);
            intent.putExtra("title", projectAdapter.getData().get(position).getDisplayName());
            intent.putExtra("checkId", mainDataModel.getCheckId());
            intent.putExtra("checkItemId", projectAdapter.getData().get(position).getPkId());
            intent.putExtra("position", position);
            intent.putExtra("receiveId", receiveId);
            intent.putExtra("FlagCode", projectAdapter.getData().get(position).getFlagCode());
            // The cast picks the Serializable putExtra overload, so the runtime list type must
            // itself be serializable.
            intent.putExtra("customPackageIds", (Serializable) customPackageIds);
            startActivityForResult(intent, 1032);
            //设置透明度
            openTransparent();
        });
    }

    /**
     * Creates the dialog once, shows it only when it is not already showing, and reports any
     * exception to the usability tracker instead of letting it propagate.
     */
    private void showSuccessDialog() {
        try {
            if (mSuccessDialog == null) {
                // setCancelable(false) leaves the button as the only way out, and the button
                // closes the screen.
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
            if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
            }
        }
    }

    /**
     * 展示用户与车辆信息，电话使用隐私电话插件
     */
    private void showUserAndCarInfo(OnlineCheckUserInfoModel userInfoModel) {
        // A null model leaves the header unchanged.
        if (userInfoModel != null) {
            tv_carPlate.setText(userInfoModel.getCarPlate());
            // The encrypted, plain and masked numbers go to the phone view together; it is told
            // this is an order-detail style page.
            hpvUserTel.setPhoneNo(userInfoModel.getUserEncryptTel(), userInfoModel.getUserTel(), userInfoModel.getUserMaskTel());
            hpvUserTel.setCusUserId("");
            hpvUserTel.setPageName("上线检查");
            hpvUserTel.isOrderDetail(true);
            // Tapping call resolves a virtual number from the encrypted and plain numbers rather
            // than dialing the stored number.
            hpvUserTel.setCallPhoneListener(() -> {
                ThPrivateNumberUtil thPrivateNumberUtil = new ThPrivateNumberUtil();
                thPrivateNumberUtil.getVirtualNumByDecrypt(OnlineCheckMainActivity.this, userInfoModel.getUserEncryptTel(), userInfoModel.getUserTel(), "", 9);
            });


            ImageLoaderUtils.INSTANCE.displayIcon(iv_brand_logo, userInfoModel.getCarBrandUrl());
            tv_car_vehicle.setText(userInfoModel.getVehicle());
            tv_salesName.setText(userInfoModel.getSalesName());
            tv_mileage.setText("行驶公里 " + userInfoModel.getTotalMileage());

        }

    }

    /**
     * 获取车辆属性信息
     */
    private void getVehicleInfo() {
        // Without the welcome component nothing is fetched, and the common-fault button keeps its
        // current state.
        if (mWelcomeComponentDispatch != null) {
            mWelcomeComponentDispatch.getVehicleInfo(recId, this, new IDispatchOneResultCallback<String>() {
                @Override
                public void callback(String s) {
                    if (s != null) {
                        try {
                            // A parse failure is reported to the usability tracker and the
                            // common-fault lookup is skipped.
                            CarModel carModel = JSON.parseObject(s, CarModel.class);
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

    /**
     * 获取常见问题
     */
    public void getCommonFault(final CarModel model) {
        IDocumentDispatch documentDispatch = THServiceManager.get(IDocumentDispatch.class);

        // The car model is serialized to JSON for the lookup, and the callback receives a JSON
        // array of knowledge documents.
        documentDispatch.getCommonFault(this,
                JSONObject.toJSONString(model), new IDispatchOneResultCallback<String>() {
                    @Override
                    public void callback(String s) {
                        List<KnowledgeDocDetail> insureKnowledgeDocDetails = JSONArray.parseArray(s, KnowledgeDocDetail.class);
                        // Any non-empty result shows the button and logs its display; a null or
                        // empty result hides it.
                        if (insureKnowledgeDocDetails != null && insureKnowledgeDocDetails.size() > 0) {
                            qrb_common_fault.setVisibility(View.VISIBLE);
                            SensorBuryData.trackClickElement("question_btn_show", "/onlineCheck", "上检页 - 常见故障 - 显示", "showelement");
                            // Each click rebuilds the car-info JSON and gathers the ids of the
                            // non-null documents, then opens the H5 knowledge page with both;
                            // carInfoJsonObject stays null when model is null.
                            qrb_common_fault.setOnClickListener(view -> {
                                SensorBuryData.trackClickElement("question_btn_click", "/onlineCheck", "上检页 - 常见问题 - 点击", "clickelement");
                                IWebDispatch webDispatch = THServiceManager.get(IWebDispatch.class);
                                if (webDispatch != null) {
                                    org.json.JSONObject carInfoJsonObject = null;
                                    if (model != null) {
                                        carInfoJsonObject = new org.json.JSONObject();
                                        try {
                                            carInfoJsonObject.put("salesName", model.getSalesName());
                                            carInfoJsonObject.put("brand", model.getBrand());
                                            carInfoJsonObject.put("vehicleId", model.getVehicleId());
                                            carInfoJsonObject.put("capacity", model.getPaiLiang());
                                            carInfoJsonObject.put("tid", model.getTid());
                                            carInfoJsonObject.put("year", model.getNian());
                                            carInfoJsonObject.put("vehicle", model.getVehicle());
                                            carInfoJsonObject.put("properties", model.getProperties());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                                                THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
                                            }
                                        }
                                    }

                                    List<String> docIdList = new ArrayList<>();
                                    for (KnowledgeDocDetail item : insureKnowledgeDocDetails) {
                                        if (item != null) {
                                            docIdList.add(item.getDocId());
                                        }
                                    }
                                    webDispatch.goToH5KnowledgeDocPage(OnlineCheckMainActivity.this, carInfoJsonObject, docIdList, null, "上检首页", null);
                                }
                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            });


                        } else {
                            qrb_common_fault.setVisibility(View.GONE);
                        }

                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are acted on; any other result code is ignored here.
        if (resultCode == RESULT_OK) {
            if (requestCode == 7001) {//拒绝服务成功 finish掉当前页面
                finishTransparent();
            } else if (requestCode == TECH_SIGN) {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        String signUrl = bundle.getString("signUrl");
                        callBackSecondCheckServer(signUrl, 1);
                    }
                }
            } else if (requestCode == 1031) {
                // The report page's type extra decides the outcome: 3 calls backToReceive, 2 sends
                // the signature URL with mode 2, and 0 or a missing data Intent does nothing.
                int isSubmit = 0;
                if (data != null) {
                    isSubmit = data.getIntExtra("type", 0);
                }
                if (isSubmit ==3 ){
                    backToReceive();
                } else if (isSubmit == 2) {
                    // data cannot be null here, because isSubmit can only become 2 by being read
                    // from data.
                    String signUrl = data.getStringExtra("signUrl");
                    callBackSecondCheckServer(signUrl, 2);
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Dismissing a showing dialog before the activity is destroyed keeps its window from
        // leaking.
        if (mSuccessDialog != null && mSuccessDialog.isShowing())
            mSuccessDialog.dismiss();
        super.onDestroy();
    }
}
