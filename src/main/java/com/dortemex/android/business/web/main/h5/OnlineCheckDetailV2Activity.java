/*
 * Shows an online inspection report in an X5 web view and runs its customer-confirm and submit
 * flow. createView injects the router extras, wires the buttons and reads the isNormal and
 * isPreview extras. It then chooses which bottom buttons to show by platform and state, and takes
 * the page URL from reportUrl or from a fallback. The confirm buttons open a customer confirmation
 * screen with request code 1031. onActivityResult then either passes the screen's type-3 result
 * back to the caller or submits the report with the returned signature URL, after which the page
 * turns non-preview and reloads. Going back posts an event and also closes any open online check
 * list activity.
 */
package com.dortemex.android.business.web.main.h5;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.smtt.sdk.WebView;
import com.dortemex.android.business.base.BaseApplication;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.dialog.THEvaluateDialog;
import com.dortemex.android.business.base.eventmodel.BaseEvent;
import com.dortemex.android.business.base.model.CarBrandModel;
import com.dortemex.android.business.base.router.RouterHelper;
import com.dortemex.android.business.base.router.RouterNavigation;
import com.dortemex.android.business.web.initconfig.BusinessWebInit;
import com.dortemex.android.business.web.main.model.ExceptionCarInfo;
import com.dortemex.android.business.web.service.IBusinessWebService;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.android.titlebar.TitleBarUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.web.jsbridge.BridgeWebView;
import com.dortemex.android.lib.widget.TagView;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.dispatch.login.ILoginDispatch;
import com.dortemex.android.platform.network.token.TokenKeeper;

import java.util.HashMap;
import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;

/**
 * 在线检查详情
 */
public class OnlineCheckDetailV2Activity extends BaseH5Activity {
    /**
     * The key is computed once, when the class loads. With a login dispatch registered, account
     * "42" gives "42OnlineCheckDetailV2Activity_tips".
     */
    private static final String ADAPTATION_TIPS_SHOW_OR_NOT = CheckNull.checkNotNull(THServiceManager.get(ILoginDispatch.class))
            ? THServiceManager.get(ILoginDispatch.class).getAccountId() + "OnlineCheckDetailV2Activity_tips"
            : "OnlineCheckDetailV2Activity_tips";

    String receiveId; //接车单号
    String checkId;
    String reportUrl;
    /**
     * initIntentData sets this to true when extras exist but have no "isNormal" key. It stays
     * false only when the intent has no extras at all.
     */
    private boolean isNormal = false; //草稿为false

    /**
     * Looked up once, when the activity is constructed. It may be null, and the calls here that go
     * through this field check for that first.
     */
    private final IBusinessWebService mBusinessWebService = THServiceManager.get(IBusinessWebService.class);
    private boolean isPreview = false;

    private TextView tv_add;
    private View fl_view_bottom_btn;
    private View mLlCapsuleButton;
    /**
     * 确认并提交
     */
    private TagView mTvConfirmed;
    /**
     * 去适应性报价
     */
    private TagView mTvGoAdaptationQuotation;

    /*新增长按钮*/
    /**
     * 确认并提交
     */
    private TagView mTvConfirmedLongButton;
    /**
     * 去适应性报价
     */
    private TagView mTvGoAdaptationQuotationLongButton;

    private String mShowTitle = "";

    /**
     * 当前检查单适应性报价客户确认签名地址
     */
    private String signUrl;

    /**
     * Set only by the router injection in createView, and checked in onCreate after super.onCreate
     * returns.
     */
    boolean isShowCommentDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isShowCommentDialog) {//上检完成后，提示用户是否前去评论
            THEvaluateDialog.newInstance(OnlineCheckDetailV2Activity.this, "SJ", null);
        }
    }

    /**
     * Forwards type 3 to the caller with RESULT_OK and closes this screen, mirroring the type the
     * confirmation screen sent back.
     */
    private void backToReceive() {
        Intent intent = new Intent();
        intent.putExtra("type", 3);
        setResult(RESULT_OK, intent);
        finishTransparent();
    }

    @Override
    public void createView() {
        // Injection must come first, because receiveId, checkId and reportUrl are read by
        // everything below.
        RouterHelper.inject(this);
        mWebView = findViewById(R.id.wb);
        mProgressBar = findViewById(R.id.pb);
        //主动开启独立模式视频播放
        enableX5FullscreenFunc();
        // 初始化控件
        initView();
        // 初始化intent传入的数据
        initIntentData();

        mTvConfirmed.setOnClickListener(v -> {
            // The extra tracking event fires only when the button's text is exactly "客户确认并提交". The
            // general confirm event fires on every click.
            if (mTvConfirmed.getText().toString().equals("客户确认并提交")) {
                onClickTrack("customer_confirm_online_check_click", "客户确认 - " + receiveId);
            }
            onClickTrack("confirm_click", "客户确认");
            goToCustomerConfirm();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        //去适应性报价
        mTvGoAdaptationQuotation.setOnClickListener(v -> {
            goNewCarMaintenance(receiveId);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mTvGoAdaptationQuotationLongButton.setOnClickListener(v -> {
            goNewCarMaintenance(receiveId);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        /*点击确认并提交*/
        mTvConfirmedLongButton.setOnClickListener(v -> {
            onClickTrack("confirm_click", "客户确认");
            goToCustomerConfirm();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        View ll_online_check_top = findViewById(R.id.ll_online_check_top);
        // This block depends on initIntentData having already set isNormal and isPreview. On the
        // Zhuque platform, a normal report hides the whole bottom area, and a draft shows only the
        // long confirm button. On other platforms the long confirm button is always hidden. A
        // draft preview shows the capsule buttons, and every other case shows the long quotation
        // button.
        if (BusinessWebInit.isZhuQueYUN()) {//适配诸葛
            ll_online_check_top.setBackgroundResource(BusinessWebInit.mParams.getColorPrimary());
            int color = ContextCompat.getColor(this, BusinessWebInit.mParams.getColorPrimary());
            mTvConfirmed.setBackgroundNormalColor(color);
            mTvConfirmed.setBackgroundColorPressed(color);
            mTvGoAdaptationQuotation.setBackgroundNormalColor(color);
            mTvGoAdaptationQuotation.setBackgroundColorPressed(color);
            /*草稿*/
            if (isNormal) {
                fl_view_bottom_btn.setVisibility(View.GONE);
            } else {
                fl_view_bottom_btn.setVisibility(View.VISIBLE);
                mTvConfirmedLongButton.setVisibility(View.VISIBLE);
                mTvGoAdaptationQuotationLongButton.setVisibility(View.GONE);
                mLlCapsuleButton.setVisibility(View.GONE);
            }
        } else {
            fl_view_bottom_btn.setVisibility(View.VISIBLE);
            mTvConfirmedLongButton.setVisibility(View.GONE);
            /*非诸葛*/
            if (isPreview && !isNormal) {
                mTvGoAdaptationQuotationLongButton.setVisibility(View.GONE);
                mLlCapsuleButton.setVisibility(View.VISIBLE);
            } else {
                mTvGoAdaptationQuotationLongButton.setVisibility(View.VISIBLE);
                mLlCapsuleButton.setVisibility(View.GONE);
            }
        }
        // reportUrl wins when it is non-empty. Otherwise, with checkId "C1", the URL becomes the
        // H5 host + "/h5/sale2/#/shopRecord/inspectionReport?checkId=C1&interfaceType=LANHU_NEW".
        // If building it throws, mUrl keeps reportUrl's empty or null value.
        mUrl = reportUrl;
        if (TextUtils.isEmpty(mUrl)) {
            try {
                mUrl = getUrl() + "?checkId=" + checkId + "&interfaceType=LANHU_NEW";
            } catch (Exception e) {
            }
        }

        // The load event is tracked once per createView, whatever the URL turned out to be.
        onShowTrack("loaded_show", "加载");
    }

    private void initView() {
        fl_view_bottom_btn = findViewById(R.id.fl_view_bottom_btn);
        mLlCapsuleButton = findViewById(R.id.ll_customer_confirm);

        //确认并提交
        mTvConfirmed = findViewById(R.id.tv_bwaocdv2_confirmed);
        //去适应性报价
        mTvGoAdaptationQuotation = findViewById(R.id.tv_bwaocdv2_go_adaptation_quotation_short_button);

        /*新增按钮：Long button*/
        //去适应性报价
        mTvGoAdaptationQuotationLongButton = findViewById(R.id.tv_bwaocdv2_go_adaptation_quotation_long_button);
        //确认并提交
        mTvConfirmedLongButton = findViewById(R.id.tv_bwaocdv2_confirmed_long_button);

    }

    //初始化intent传入的数据
    private void initIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            // Without extras, both flags keep their field defaults: isNormal false and isPreview
            // false.
            if (extras != null) {
                //加载的状态，是草稿，还是非草稿
                isNormal = extras.getBoolean("isNormal", true);
                //加载状态，是预览还是非预览
                isPreview = extras.getBoolean("isPreview");
            }
            // 初始化头部操作区域
            initTitleBar();
        }
    }

    //上检报告上传接口
    private void commitOnlineCheck(String signUrl) {
        // A null signUrl is sent as an empty string. When the service is missing, nothing is
        // submitted and no callback runs.
        if (mBusinessWebService != null) {
            mBusinessWebService.carCheckHelperSendReportToCustomer(this, checkId,
                    mBusinessWebService.getOnlineCheckV2Code(), CheckNull.checkNull(signUrl) ? "" : signUrl,
                    (result, error) -> {
                        //切换到非预览页面
                        setTitle(false);
                        // setTitle(false) above runs even when the submit fails. Only on success
                        // is isPreview cleared and the bottom buttons switched to the non-preview
                        // layout, after which the page reloads to show the submitted report.
                        if (result) {
                            isPreview = false;
                            if (BusinessWebInit.isZhuQueYUN()) {
                                //接口调用成功，底部按钮块的布局改变
                                fl_view_bottom_btn.setVisibility(View.GONE);
                            } else {
                                mTvGoAdaptationQuotationLongButton.setVisibility(View.VISIBLE);
                                //将其设置隐藏
                                mLlCapsuleButton.setVisibility(View.GONE);
                            }
                            mWebView.reload();
                        } else {
                            showToast(error);
                        }
                    });
        }
    }

    @Override
    public void initWebView() {
        // The parent's setup runs first. The page can then call getData and receive
        // getParamsString's JSON through the callback.
        super.initWebView();
        //传递字段到H5
        mWebView.registerHandler("getData", (data, function) -> {
            if (function != null) {
                function.onCallBack(getParamsString());
            }
        });
        //顯示頁面加載進度
        mWebView.setProgressAndTitle(new BridgeWebView.OnWebProgressAndTitle() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // The bar is hidden only at 100 and nothing here shows it again, so a later reload
                // shows no progress.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
            }
        });
    }

    private String getParamsString() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("apiVersion", LanHuGlobal.API_VERSION);
        jsonObject.put("channel", LanHuGlobal.currentOperatorInfoWithVersion);
        // The token is read under a lock, and unLockToken below releases it. That release has to
        // follow every getTokenValueWithLock call.
        jsonObject.put("token", TokenKeeper.getInstance().getTokenValueWithLock());
        jsonObject.put("checkId", checkId);
        TokenKeeper.getInstance().unLockToken();
        return jsonObject.toJSONString();
    }

    @Override
    public int getLayoutId() {
        return R.layout.business_web_activity_online_check_detail_v2;
    }

    private String getUrl() {
        // Used only when no reportUrl was passed in.
        return getH5Host() + "/h5/sale2/#/shopRecord/inspectionReport";
    }

    /**
     * 去客户确认签名页
     */
    private void goToCustomerConfirm() {
        if (mBusinessWebService != null) {
            Bundle bundle = new Bundle();
            bundle.putString("receiveId", receiveId);
            bundle.putString("checkId", checkId);
            bundle.putString("reportUrl", reportUrl);
            bundle.putString("checkType", mBusinessWebService.getOnlineCheckV2Code());
            bundle.putInt("confirmType", mBusinessWebService.getFirstCheckConfirmNum());
            // Request code 1031 is the one onActivityResult waits for.
            mBusinessWebService.goCarCheckCustomerAggConfirmActivity(this, bundle, 1031);
        }
    }

    private void goNewCarMaintenance(String receiveId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("recId", receiveId);
        // The car info for this receive ID is fetched with a GET. On success it becomes a
        // CarBrandModel plus customer extras for the new-car maintenance screen.
        THHttpPlatFormRequest.builder(this,
                getApi(LanHuGlobal.getShopGateWayHost(), R.string.get_car_info_new))
                .response(new THHttpPlatFormResponse<ExceptionCarInfo>() {
                    @Override
                    public void success(ExceptionCarInfo data) {
                        IBusinessWebService service = THServiceManager.get(IBusinessWebService.class);
                        CarBrandModel model = new CarBrandModel();
                        model.setBrand(data.getCarBrand());
                        model.setBrandUrl(data.getCarBrandUrl());
                        model.setCarId(data.getCarId());
                        model.setCarPlate(data.getCarPlate());
                        model.setSalesName(data.getSalesName());
                        model.setPaiLiang(data.getPaiLiang());
                        model.setTotalMileage(data.getTotalMileage());
                        model.setNian(data.getNian());
                        model.setTID(data.getTid());
                        model.setInTime(data.getInTime());
                        model.setVehicle(data.getVehicle());
                        model.setPaiLiang(data.getPaiLiang());
                        model.setPropertyList(data.getCarProperties());
                        model.setCarType(data.getCarType());
                        model.setVehicleId(data.getVehicleId());
                        if (service != null) {
                            try {
                                Bundle bundle = new Bundle();
                                if (CheckNull.checkNotNull(data.getUserName())) {
                                    bundle.putString("userName", data.getUserName());
                                }
                                if (CheckNull.checkNotNull(data.getUserTel())) {
                                    bundle.putString("userTel", data.getUserTel());
                                }
                                bundle.putSerializable("car", model);
                                if (CheckNull.checkNotNull(receiveId)) {
                                    bundle.putString("recId", receiveId);
                                }
                                if (CheckNull.checkNotNull(data.getTotalMileage())) {
                                    // The mileage must be a whole number. "12000" gives 12000, but
                                    // "12000.5" makes parseInt throw, and the catch below then
                                    // skips the navigation entirely.
                                    bundle.putInt("mileage", Integer.parseInt(data.getTotalMileage()));
                                }
                                bundle.putString("customerUserID", data.getUserId());
                                service.goNewCarMaintenance(OnlineCheckDetailV2Activity.this, bundle);
                            } catch (NumberFormatException ignored) {

                            }
                        }
                    }

                    @Override
                    public void failed(int statusCode, String msg, String content) {
                        // On failure only the server message is shown, and nothing is navigated.
                        OnlineCheckDetailV2Activity.this.showToast(msg);
                    }
                }).build().get(params);
    }

    //是否是预览
    private void setTitle(boolean isPreView) {
        TextView tvTitle = findViewById(R.id.tv_title);
        // mShowTitle also feeds getTrackPrefixName, so in preview every tracked event is prefixed
        // with "上检报告预览 - ".
        mShowTitle = isPreView ? "上检报告预览" : "上检报告";
        tvTitle.setText(mShowTitle);
    }

    @SuppressWarnings("TypeMayBeWeakened")
    private void initTitleBar() {
        setTitle(isPreview);
        TitleBarUtil.setImmersiveTitleBar(this, findViewById(R.id.status_bar));
        findViewById(R.id.back).setOnClickListener(v -> {
            backAndFinishActivity();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        tv_add = findViewById(R.id.tv_add);
        tv_add.setOnClickListener(v -> {
            if (mBusinessWebService != null) {
                // The add-item event is tracked on every dialog callback, whatever the result.
                // When the result is true and the item already exists, the routine check list
                // opens with the same IDs and this screen closes. Otherwise the page just reloads.
                mBusinessWebService.showSelectCheckItemDialog(this, checkId,
                        receiveId, (result, isExistItem) -> {
                            onClickTrack("add_check_item_click", "新增检查项");
                            if (result) {
                                if (isExistItem) {
                                    RouterNavigation routerNavigation =
                                            new RouterNavigation(this, "/businessCheckCar/onlineRoutineCheckList");
                                    routerNavigation.addStringParams("checkId", checkId);
                                    routerNavigation.addStringParams("recId", receiveId);
                                    routerNavigation.addStringParams("reportUrl", reportUrl);
                                    routerNavigation.openRouter();
                                    finishTransparent();
                                } else {
                                    showToast("内容已更新");
                                    mWebView.reload();
                                }
                            }
                        });
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public boolean backAndFinishActivity() {
        onClickTrack("back_btn_click", "返回");
        // The completion event (code 2005) is posted before any activity is closed.
        sendEventMsg();
        BaseApplication instance = BaseApplication.getInstance();
        LinkedList<Activity> activityLinkedList = instance.activityLinkedList;
        // The app's activity list is scanned for an instance of the online check list class,
        // compared by class name. If one is found, that class is finished before this screen
        // closes through the parent.
        Class onlineCheckListClass = THServiceManager.get(IBusinessWebService.class).getOnlineCheckListClass();
        if (CheckNull.checkNotNull(activityLinkedList) && CheckNull.checkNotNull(onlineCheckListClass)) {
            boolean flag = false;
            for (Activity activity : activityLinkedList) {
                if (TextUtils.equals(activity.getClass().getName(), onlineCheckListClass.getName())) {
                    flag = true;
                }
            }
            if (flag) {
                instance.finishActivity(onlineCheckListClass);
            }
        }
        return super.backAndFinishActivity();
    }

    private void sendEventMsg() {
        EventBus.getDefault().post(new BaseEvent(2005, "上检已完成！"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /*客户确认页面点击提交后的回调事件*/
        if (resultCode == RESULT_OK && requestCode == 1031) {
            int type = data.getIntExtra("type", 0);
            if (type == 3) {
                backToReceive();
            } else if (type == 2) {
                final Bundle extras = data.getExtras();
                if (extras != null) {
                    signUrl = extras.getString("signUrl");
                    commitOnlineCheck(signUrl);
                }
            }
        }
    }

    private void enableX5FullscreenFunc() {
        // The video settings are applied only when the X5 engine extension is available. With the
        // system WebView nothing changes.
        if (mWebView.getX5WebViewExtension() != null) {
            Bundle data = new Bundle();

            data.putBoolean("standardFullScreen", false);// true表示标准全屏，false表示X5全屏；不设置默认false，

            data.putBoolean("supportLiteWnd", true);// false：关闭小窗；true：开启小窗；不设置默认true，
            data.putInt("DefaultVideoScreen", 2);// 1：以页面内开始播放，2：以全屏开始播放；不设置默认：1
            mWebView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
        }
    }

    @Override
    public String getTrackPrefixName() {
        // For example, a non-preview report gives the prefix "上检报告 - ".
        return mShowTitle + " - ";
    }

    @Override
    public String getTrackUrl() {
        return "/onlineCheckV2/checkReport";
    }
}
