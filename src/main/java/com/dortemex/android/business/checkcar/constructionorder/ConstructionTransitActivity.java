/*
 * Shows a loading page that resolves a construction-order record id into a destination, then
 * closes itself. onCreate injects routed extras, settles recId in initData and calls getData,
 * which sends recId to the gateway. The reply is an OnlineRouteInfoModel: type 0 with a route URL
 * goes to jumpActivity, type 1 with a message shows a toast, and anything else just finishes.
 * jumpActivity opens http URLs as an H5 page, shows "/ui/alert" URLs as a dialog, and hands other
 * paths to the router. A failed request offers a retry that runs getData again, or a close.
 */
package com.dortemex.android.business.checkcar.constructionorder;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.Gravity;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.model.H5Config;
import com.dortemex.android.business.base.router.RouterHelper;
import com.dortemex.android.business.base.router.RouterNavigation;
import com.dortemex.android.business.base.router.UriParse;
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.online2.model.OnlineRouteInfoModel;
import com.dortemex.android.lib.uikit.dialog.ITHDialog;
import com.dortemex.android.lib.uikit.dialog.THDialog;
import com.dortemex.android.lib.uikit.dialog.model.THDialogButtonModel;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.android.titlebar.TitleBarUtil;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.dialog.THDialogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 施工单 跳转中间页
 */
public class ConstructionTransitActivity extends TuhuShopBaseActivity {

    /**
     * Set first by RouterHelper.inject, possibly replaced in initData, then sent as the only
     * request parameter; it may still be null if neither extra exists.
     */
    @Autowired
    String recId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initTitleBar looks up views, and inject must run before
        // initData so that initData can override the injected value; getData runs last because it
        // needs the final recId.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_car_activity_construction_transit);
        RouterHelper.inject(this);
        initTitleBar();
        initData();
        getData();
    }

    private void initTitleBar() {
        TitleBarUtil.setImmersiveTitleBar(this, findViewById(R.id.status_bar));
        // Assigns the inherited mEmptyView from this layout.
        mEmptyView = findViewById(R.id.empty_view);
    }

    private void initData() {
        // Without an intent, recId keeps whatever injection left in it.
        if (getIntent() == null) return;
        String local = getIntent().getStringExtra("recId");
        // A non-empty string extra takes precedence over the injected value.
        if (!TextUtils.isEmpty(local)) {
            recId = local;
        }

        // Covers callers that put recId as an int: for an int extra 1234, getStringExtra returns
        // null, so recId becomes "1234"; an int of 0 is treated as absent.
        if (TextUtils.isEmpty(recId)) {
            int localInt = getIntent().getIntExtra("recId", 0);
            if (localInt != 0) {
                recId = String.valueOf(localInt);
            }
        }

        LogUtil.d("ConstructionTransit", "获取到的recId: " + recId);
    }

    private void getData() {
        // Both callbacks call finishLoadView before acting, so the loading view never stays up
        // after a reply.
        showLoadingView();
        ArrayMap<String, String> param = new ArrayMap<>();
        param.put("recId", recId);
        // The URL is the shop gateway host plus a string resource path; loading(false) leaves
        // progress display to showLoadingView and finishLoadView.
        THHttpPlatFormRequest.builder(null, LanHuGlobal.getShopGateWayHost() + getString(R.string.business_check_car_work_process_url)).loading(false)
                .response(new THHttpPlatFormResponse<OnlineRouteInfoModel>() {
                    @Override
                    public void success(OnlineRouteInfoModel data) {
                        finishLoadView();
                        if (data != null) {
                            //type=0跳转页面
                            if (data.getType() == 0 && CheckNull.checkNotNull(data.getRouteUrl())) {
                                jumpActivity(data.getRouteUrl());
                            } else if (data.getType() == 1 && CheckNull.checkNotNull(data.getAlertMessage())) {
                                //type=1 弹窗提醒
                                showToast(data.getAlertMessage());
                                // For type 1 the message appears as a toast, because the activity
                                // closes right after.
                                finish();
                            } else {
                                // A type other than 0 or 1, or a type without its matching field,
                                // closes the page with no feedback.
                                finish();
                            }
                        } else {
                            finish();
                        }
                    }

                    @Override
                    public void failed(int code, String msg, String error) {
                        finishLoadView();
                        // Retry dismisses the dialog and calls getData again, which shows the
                        // loading view again; close dismisses the dialog and ends the page through
                        // finishTransparent.
                        THDialogHelper.showDialog(ConstructionTransitActivity.this,
                                "提示",
                                msg,
                                false,
                                "重试",
                                (dialog) -> {
                                    dialog.dismiss();
                                    getData();
                                },
                                "关闭",
                                (d) -> {
                                    d.dismiss();
                                    ConstructionTransitActivity.this.finishTransparent();
                                });
                    }
                }).build().get(param);
    }

    private void jumpActivity(String url) {
        Log.e("OnlineCheckTransit", "jumpActivity");
        if (!TextUtils.isEmpty(url)) {
            // The "http" prefix also matches https; the H5 page is opened first, then this
            // activity finishes.
            if (url.startsWith("http")) {
                jumpH5(url);
                finish();
            } else if (url.startsWith("/ui/alert")) {
                String urlAlert = "tuhushop:/" + url;
                Log.e("OnlineCheckTransit", urlAlert);

                UriParse uriMain = new UriParse(urlAlert);
                String title = uriMain.getParam("title");
                String message = uriMain.getParam("message");
                String buttonTitle = uriMain.getParam("buttonTitle");
                List<THDialogButtonModel> mList = new ArrayList<>();
                // The single button only dismisses; finishing is left to the dismiss listener, so
                // every way the dialog closes also ends the activity.
                THDialogButtonModel buttonModel = new THDialogButtonModel(buttonTitle, new THDialog.OnDialogButtonClickListener() {
                    @Override
                    public void OnDialogButtonClick(ITHDialog tuhuDialog, THDialogButtonModel thDialogButtonModel) {
                        if (tuhuDialog != null) {
                            tuhuDialog.dismiss();
                        }
                    }
                });
                mList.add(buttonModel);
                THDialog thDialog = new THDialog();
                // Back-press and outside-touch cancelling are off, leaving the button as the way
                // out.
                thDialog.setTitleText(title).setCancelable(false).setContentTextGravity(Gravity.CENTER)
                        .setCanceledOnTouchOutside(false).setContentText(message).setButtonList(mList);
                // The activity stays open behind the dialog and finishes only once the dialog is
                // dismissed.
                thDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
                thDialog.show(ConstructionTransitActivity.this);
            } else {
                // Any other non-empty path is resolved by the router, then the activity finishes.
                RouterHelper.goAnyActivityByRouterUrl(this, url);
                finish();
            }
        }
    }


    private void jumpH5(String url) {
        // Opens the "/h5/commonOrigin" route with an H5Config that puts the same URL in its
        // release, work and ut fields and asks for a title bar.
        RouterNavigation navigation = new RouterNavigation(ConstructionTransitActivity.this, "/h5/commonOrigin");
        H5Config h5Config = new H5Config();
        h5Config.setNeedBar(true);
        h5Config.setReleaseUrl(url);
        h5Config.setWorkUrl(url);
        h5Config.setUtUrl(url);
        navigation.addSerializableParam("H5Config", h5Config);
        navigation.openRouter();
    }


}
