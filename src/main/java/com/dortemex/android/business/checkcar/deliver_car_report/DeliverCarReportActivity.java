/*
 * Shows the three checks of one reception record, identified by recId, and drives the customer
 * signature step. Each onResume posts recId to the check-list endpoint. The response fills the
 * adapter and decides whether the bottom bar is visible and what the confirm button says. Tapping
 * a row shows a toast or alert encoded in its route URL, posts an EventBus event for an unfinished
 * check, or opens that check's report page. The confirm button either opens the delivery report
 * page or asks the server whether signing may proceed. That check then leads to
 * DeliverCarReportSignActivity, to a check page, or to a direct submission, and a successful sign
 * result hides the bottom bar.
 */
package com.dortemex.android.business.checkcar.deliver_car_report;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.eventmodel.BaseEvent;
import com.dortemex.android.business.base.model.H5Config;
import com.dortemex.android.business.base.router.RouterHelper;
import com.dortemex.android.business.base.router.RouterNavigation;
import com.dortemex.android.business.base.toolkit.TitleBarViewController;
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.deliver_car_report.adapter.DeliverCarReportAdapter;
import com.dortemex.android.business.checkcar.deliver_car_report.model.CheckSignStatusDataModel;
import com.dortemex.android.business.checkcar.deliver_car_report.model.DeliverCarReportCheckItemModel;
import com.dortemex.android.business.checkcar.deliver_car_report.model.DeliverCarReportDataModel;
import com.dortemex.android.business.checkcar.deliver_car_report.model.DeliverCarReportListModel;
import com.dortemex.android.lib.dialog.base.BaseDialog;
import com.dortemex.android.lib.uikit.button.THButton;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.widget.recyclerview.Decoration;
import com.dortemex.android.lib.widget.recyclerview.XSpacesItemDecoration;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.dialog.THDialogHelper;
import com.dortemex.android.platform.dialog.THMultiCheckButtonDialog;
import com.dortemex.android.platform.dialog.model.MultiCheckButtonModel;
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch;
import com.dortemex.android.platform.dispatch.welcome.IWelcomeComponentDispatch;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DeliverCarReportActivity extends TuhuShopBaseActivity {
    /**
     * These three values are compared with getCheckType() of a list row to choose which report
     * page opens; any other type opens nothing.
     */
    private final int PRE_CHECK_TYPE = 1;
    private final int SEC_CHECK_TYPE = 2;
    private final int THIRD_CHECK_TYPE = 3;

    private DeliverCarReportAdapter deliverCarReportAdapter;
    private THButton btn_adcr_cus_confirm;
    private LinearLayout ll_bottom_btn;
    /**
     * Package-private so the ARouter injector can assign it from the "recId" intent extra. It is
     * sent in every request and route from this screen.
     */
    String recId;

    private IWelcomeComponentDispatch mWelcomeComponentDispatch;
    /**
     * Both fields are overwritten by each successful list response and read when the confirm
     * button is pressed, so they reflect the most recent load.
     */
    private String carDeliveryReportUrl;
    private boolean showCarDeliveryReportBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deliver_car_report);
        // Runs before onResume, so recId is already set when the first list request posts it.
        RouterHelper.inject(this);
        // Can be null; getTarget checks for that and returns an empty target.
        mWelcomeComponentDispatch = THServiceManager.get(IWelcomeComponentDispatch.class);
        initTitleBar();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the foreground, so results from a check page or the sign
        // screen show up without extra wiring.
        getThreeCheckList();
    }

    private void getThreeCheckList() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("recId", recId);
        THHttpPlatFormRequest.builder(this, LanHuGlobal.getShopGateWayHost() + this.getResources().getString(R.string.car_report_three_check_list))
                .response(new THHttpPlatFormResponse<DeliverCarReportDataModel>() {
                    @Override
                    public void success(DeliverCarReportDataModel model) {
                        // A null model leaves the previous list and button state as they were.
                        if (model == null) return;
                        List<DeliverCarReportListModel> list = model.getCheckList();
                        deliverCarReportAdapter.setNewData(list);
                        int mSignButtonStatus = model.getSignButtonStatus();
                        carDeliveryReportUrl = model.getCarDeliveryReportUrl();
                        showCarDeliveryReportBtn = model.isShowCarDeliveryReportBtn();
                        // The bar shows when either condition holds. For example, status 0 with
                        // the report flag false hides it, while status 1 with the flag false shows
                        // it with the sign label.
                        ll_bottom_btn.setVisibility(mSignButtonStatus == 1 || showCarDeliveryReportBtn ? View.VISIBLE : View.GONE);
                        // One button serves two actions. checkThreeCheckSign branches on the same
                        // flag, so the label and the behaviour stay in step.
                        if (showCarDeliveryReportBtn) {
                            btn_adcr_cus_confirm.setText(getString(R.string.check_delivery_report));
                        } else {
                            btn_adcr_cus_confirm.setText(getString(R.string.customer_confirm_sign));
                        }
                    }

                    @Override
                    public void failed(int code, String message, String errorInfo) {
                        // On failure only a toast appears, and the previously loaded list stays on
                        // screen.
                        showToast(message);
                    }
                }).build().postBody(jsonObject);
    }

    private void initView() {
        RecyclerView rv_adcr_check_list = findViewById(R.id.rv_car_check_report);
        rv_adcr_check_list.setLayoutManager(new LinearLayoutManager(this));
        // Adds a 4.0F gap below each row.
        XSpacesItemDecoration itemDecoration = new XSpacesItemDecoration(4.0F, Decoration.BOTTOM);
        rv_adcr_check_list.addItemDecoration(itemDecoration);
        deliverCarReportAdapter = new DeliverCarReportAdapter();
        rv_adcr_check_list.setAdapter(deliverCarReportAdapter);
        // Handles clicks on child views inside a row; position indexes the adapter's current data
        // list.
        deliverCarReportAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            DeliverCarReportListModel deliverCarReportListModel = deliverCarReportAdapter.getData().get(position);
            // A route URL whose path contains "/ui/toast" or "/ui/alert" takes precedence over
            // which view was tapped. It shows its title, message and buttonTitle query parameters
            // and stops. Other route URLs fall through to the view-id handling.
            if (!CheckNull.checkNull(deliverCarReportListModel.getRouteToUrl())) {
                Uri uri = Uri.parse(deliverCarReportListModel.getRouteToUrl());
                String path = uri.getPath();
                if (!CheckNull.checkNull(path) && path.contains("/ui/toast")) {
                    showToast(uri.getQueryParameter("title"));
                    return;
                } else if (!CheckNull.checkNull(path) && path.contains("/ui/alert")) {
                    showMsgDialog(uri.getQueryParameter("title"), uri.getQueryParameter("message"), uri.getQueryParameter("buttonTitle"));
                    return;
                }
            }
            int viewId = view.getId();
            if (viewId == R.id.ll_check || viewId == R.id.tv_check_undo) {//检查和未检查
                // The event is only posted when checkStatus is not 1. Its code is checkType +
                // 1999, so checkType 2 gives 2001, and it carries the row's route URL.
                if (deliverCarReportListModel.getCheckStatus() != 1) {
                    EventBus.getDefault().post(new BaseEvent((deliverCarReportListModel.getCheckType() + 1999), deliverCarReportListModel.getRouteToUrl()));
                }
            } else if (viewId == R.id.tv_check_detail) {//检查详情
                // The detail page opens only for rows whose checkStatus is 1; other rows ignore
                // this tap.
                if (deliverCarReportListModel.getCheckStatus() == 1) {
                    String mCheckReportUrl = deliverCarReportListModel.getCheckReportUrl();
                    switch (deliverCarReportListModel.getCheckType()) {
                        case PRE_CHECK_TYPE:
                            RouterHelper.goActivityByRouterAndH5Url(this, deliverCarReportListModel.getCheckReportUrl());
                            break;
                        case SEC_CHECK_TYPE:
                            // A report URL containing "interfaceType=LANHU_NEW" opens the V2 page
                            // with recId and checkId. Otherwise the older page opens, and it takes
                            // the keys "CheckId" and "receiveId" instead.
                            if (!TextUtils.isEmpty(mCheckReportUrl) && mCheckReportUrl.contains("interfaceType=LANHU_NEW")) {
                                RouterNavigation mRouterNavigation = new RouterNavigation("/h5/appCheckCarOnlineCheckReportV2");
                                mRouterNavigation.addStringParams("recId", recId);
                                mRouterNavigation.addBooleanParam("isNeedCusSign", false);
                                mRouterNavigation.addStringParams("checkId", deliverCarReportListModel.getCheckId());
                                mRouterNavigation.addBooleanParam("isPreview", false);
                                mRouterNavigation.addStringParams("reportUrl", deliverCarReportListModel.getCheckReportUrl());
                                mRouterNavigation.openRouter();
                            } else {
                                RouterNavigation mRouterNavigation = new RouterNavigation("/h5/appCheckCarOnlineCheckReport");
                                // If adding CheckId throws, the error goes to the usability
                                // tracker when that service exists. The finally block still adds
                                // the other parameters and opens the page, so the page opens
                                // without CheckId.
                                try {
                                    mRouterNavigation.addStringParams("CheckId", deliverCarReportListModel.getCheckId());
                                } catch (Exception e) {
                                    if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                                        THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
                                    }
                                } finally {
                                    mRouterNavigation.addStringParams("receiveId", recId);
                                    mRouterNavigation.addBooleanParam("isNeedCusSign", false);
                                    mRouterNavigation.addBooleanParam("isPreview", false);
                                    mRouterNavigation.addStringParams("reportUrl", deliverCarReportListModel.getCheckReportUrl());
                                    mRouterNavigation.openRouter();
                                }
                            }
                            break;
                        case THIRD_CHECK_TYPE:
                            // The third check hands its report URL to the H5 route under the key
                            // qualityCheckUrl.
                            RouterNavigation routerNavigation = new RouterNavigation("/h5/qualityCheckH5Report");
                            routerNavigation.addStringParams("qualityCheckUrl", mCheckReportUrl);
                            RouterHelper.goActivityByRouterNavigation(routerNavigation);
                            break;
                    }
                }
            }
        });
        // Looked up here so that success callbacks and onActivityResult can toggle the bar's
        // visibility.
        ll_bottom_btn = findViewById(R.id.ll_bottom_btn);

        THButton btn_adcr_back = findViewById(R.id.btn_adcr_back);
        btn_adcr_back.setOnClickListener(v -> {
            // Closes the screen with the transparent transition; the back arrow in the title bar
            // does the same.
            finishTransparent();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        btn_adcr_cus_confirm = findViewById(R.id.btn_adcr_cus_confirm);
        btn_adcr_cus_confirm.setOnClickListener(v -> {
            checkThreeCheckSign();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * When the list response enabled the report button, no validation request is made and the
     * report page opens directly.
     */
    private void checkThreeCheckSign() {
        if (showCarDeliveryReportBtn) {
            jumpReport();
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("recId", recId);
        THHttpPlatFormRequest.builder(this, LanHuGlobal.getShopGateWayHost() + this.getResources().getString(R.string.three_check_sign_valid))
                .response(new THHttpPlatFormResponse<CheckSignStatusDataModel>() {
                    @Override
                    public void success(CheckSignStatusDataModel model) {
                        // Any status other than 10000 shows a dialog with failMessage and one
                        // button per failItem. Status 10000 goes straight to the sign screen.
                        if (model.getStatus() != 10000) {
                            String failMessage = model.getFailMessage();
                            List<MultiCheckButtonModel> list = model.getFailItem();
                            THDialogHelper.showMultiCheckDialog(DeliverCarReportActivity.this, "提示", failMessage, list, true,
                                    new THMultiCheckButtonDialog.ButtonClickListener() {

                                        @Override
                                        public <T extends MultiCheckButtonModel> void onSelect(BaseDialog baseDialog, T item) {
                                            // The dialog is dismissed before any action, so it is
                                            // gone even for unrecognised button codes.
                                            baseDialog.dismiss();
                                            switch (item.getButtonCode()) {
                                                case "firstCheck":
                                                case "secondCheck":
                                                case "thirdCheck":
                                                    // All three check codes open the arrive-shop detail
                                                    // page at the matching check via getTarget. This
                                                    // screen then finishes rather than waiting for a
                                                    // result.
                                                    RouterNavigation routerNavigation = new RouterNavigation(DeliverCarReportActivity.this, "/welcome/arriveShopDetail");
                                                    routerNavigation.addStringParams("recId", recId);
                                                    routerNavigation.addBooleanParam("hasFinished", false);
                                                    routerNavigation.addStringParams("target", getTarget(item.getButtonCode()));
                                                    routerNavigation.openRouter();
                                                    openTransparent();
                                                    DeliverCarReportActivity.this.finish();
                                                    break;
                                                case "submit":
                                                    // Submits without a signature, sending an empty
                                                    // signUrl and ignoreFirstCheck 0.
                                                    submitCarReport();
                                                    break;
                                                case "confirm":
                                                    List<DeliverCarReportCheckItemModel> totalItemList = model.getTotalItemList();
                                                    Intent intent = new Intent(DeliverCarReportActivity.this, DeliverCarReportSignActivity.class);
                                                    // Only this path passes ignoreFirstCheck 1. The sign
                                                    // screen forwards it with the signature, and the
                                                    // direct path below leaves it out, so the sign
                                                    // screen reads 0.
                                                    intent.putExtra("ignoreFirstCheck", 1);
                                                    // The list travels as a Serializable extra.
                                                    // DeliverCarReportSignActivity reads it back by
                                                    // casting extras.get("totalItemList").
                                                    intent.putExtra("totalItemList", (ArrayList) totalItemList);
                                                    intent.putExtra("recId", recId);
                                                    // onActivityResult hides the bottom bar for this request.
                                                    startActivityForResult(intent, CHECK_SIGN_CODE);
                                                    openTransparent();
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    });
                        } else {
                            List<DeliverCarReportCheckItemModel> totalItemList = model.getTotalItemList();
                            Intent intent = new Intent(DeliverCarReportActivity.this, DeliverCarReportSignActivity.class);
                            intent.putExtra("totalItemList", (ArrayList) totalItemList);
                            intent.putExtra("recId", recId);
                            startActivityForResult(intent, CHECK_SIGN_CODE);
                            openTransparent();
                        }

                    }

                    @Override
                    public void failed(int code, String message, String errorInfo) {
                        showToast(message);
                    }
                }).build().postBody(jsonObject);
    }

    /**
     * Hides the bottom bar on success and then reloads the list, which may show the bar again
     * depending on the new signButtonStatus and report flag.
     */
    private void submitCarReport() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("recId", recId);
        jsonObject.put("signUrl", "");
        jsonObject.put("ignoreFirstCheck", 0);

        THHttpPlatFormRequest.builder(this, LanHuGlobal.getShopGateWayHost() + this.getResources().getString(R.string.three_check_submit_check))
                .response(new THHttpPlatFormResponse<Boolean>() {
                    @Override
                    public void success(Boolean aBoolean) {
                        ll_bottom_btn.setVisibility(View.GONE);
                        getThreeCheckList();
                    }

                    @Override
                    public void failed(int code, String message, String errorInfo) {
                        showToast(message);
                    }
                }).build().postBody(jsonObject);
    }

    private void initTitleBar() {
        View titleBarView = findViewById(R.id.view_title_bar_ref);
        TitleBarViewController titleBarViewController = new TitleBarViewController(titleBarView);
        titleBarViewController.ll_back.setVisibility(View.VISIBLE);
        titleBarViewController.ll_back.setOnClickListener(v -> {
            finishTransparent();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        titleBarViewController.title.setText("三检签字");
        setTitleBarColor(titleBarViewController.status_bar, R.color.th_color_white);
    }

    /**
     * Accepts both word codes and the digit strings "1" to "3", so "secondCheck" and "2" both give
     * getTargetShangCheck(). An unmatched code or a null dispatch returns "".
     */
    private String getTarget(String buttonCode) {
        String target = "";
        switch (buttonCode) {
            case "firstCheck":
            case "1":
                if (mWelcomeComponentDispatch != null) {
                    target = mWelcomeComponentDispatch.getTargetYuCheck();
                }
                break;
            case "secondCheck":
            case "2":
                if (mWelcomeComponentDispatch != null) {
                    target = mWelcomeComponentDispatch.getTargetShangCheck();
                }
                break;
            case "thirdCheck":
            case "3":
                if (mWelcomeComponentDispatch != null) {
                    target = mWelcomeComponentDispatch.getTargetZhiCheck();
                }
                break;
        }
        return target;
    }

    /**
     * The same request code is used for both sign-screen launches and is matched in
     * onActivityResult.
     */
    private final int CHECK_SIGN_CODE = 1000;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK hides the bar, and the sign screen sets it after a successful submission.
        // Backing out leaves the bar, and onResume reloads the list either way.
        if (requestCode == CHECK_SIGN_CODE && resultCode == RESULT_OK) {
            ll_bottom_btn.setVisibility(View.GONE);
        }
    }

    private void jumpReport() {
        // carDeliveryReportUrl comes from the last list response. When it is empty the user is
        // told to re-enter the screen.
        if (!TextUtils.isEmpty(carDeliveryReportUrl)) {
            H5Config config = new H5Config();
            config.setNeedBar(true);
            // The same URL is used for the release, work and ut entries, so every environment
            // opens the same page.
            config.setReleaseUrl(carDeliveryReportUrl);
            config.setWorkUrl(carDeliveryReportUrl);
            config.setUtUrl(carDeliveryReportUrl);
            config.setTitle("交车报告");
            Uri uri = Uri.parse("/h5/commonOrigin");
            RouterHelper.goActivityByRouterWithH5Config(this, uri, config);
        } else {
            showToast("请从新进入交车报告界面");
        }
    }
}
