/*
 * Asks the shop gateway for a quality check's progress and sends the user wherever the reply
 * points. onCreate injects the router fields and fills in recId, then calls getData. On success,
 * getData either shows a server-described dialog whose buttons route or close the page, or goes
 * straight to the reply's routeUrl. jumpActivity picks an H5 container, a native one-button alert
 * or the app router from the URL's prefix, and each branch ends the activity, either at once or
 * when the alert is dismissed. A failed request offers a retry, which repeats getData, or closing
 * the page.
 */
package com.dortemex.android.business.checkcar.qualitycheck;

import android.content.DialogInterface;
import android.net.Uri;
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
import com.dortemex.android.business.checkcar.qualitycheck.model.DialogInfoModel;
import com.dortemex.android.business.checkcar.qualitycheck.model.QualityCheckProcessModel;
import com.dortemex.android.lib.uikit.dialog.ITHDialog;
import com.dortemex.android.lib.uikit.dialog.THDialog;
import com.dortemex.android.lib.uikit.dialog.model.THDialogButtonModel;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.android.titlebar.TitleBarUtil;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.dialog.THDialogHelper;
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch;

import java.util.ArrayList;
import java.util.List;

/**
 * @description:质检跳转页面，该页面根据接口返回的路由跳转到具体的页面
 */

public class QualityCheckTransitActivity extends TuhuShopBaseActivity {

    /**
     * 到店记录ID
     */
    @Autowired
    String recId;

    /**
     * 质检ID
     */
    @Autowired
    String checkId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_car_activity_quality_transit);
        // Injection runs before initData so the intent values read there can override or fill in
        // what it set. recId must be settled before getData builds its params.
        RouterHelper.inject(this);
        initData();
        initTitleBar();
        getData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        if (CheckNull.checkNotNull(getIntent())) {
            // A non-empty string extra takes priority over the injected value.
            String recId = getIntent().getStringExtra("recId");
            if (!TextUtils.isEmpty(recId)) {
                this.recId = recId;
            }
            // getStringExtra returns null when the extra was put as an int, so this fallback reads
            // it as an int. For example, 1024 becomes "1024". A value of 0 counts as absent and
            // leaves recId unset.
            if (TextUtils.isEmpty(this.recId)) {
                int intRecId = getIntent().getIntExtra("recId", 0);
                if (intRecId != 0) {
                    this.recId = intRecId + "";
                }
            }
            LogUtil.d("QualityCheckTransit", "获取到的recId: " + this.recId);
        }
    }

    /**
     * 初始化titleBar
     */
    private void initTitleBar() {
        TitleBarUtil.setImmersiveTitleBar(this, findViewById(R.id.status_bar));
        // mEmptyView is a field of the base activity and is assigned here.
        mEmptyView = findViewById(R.id.empty_view);
    }


    /**
     * 获取数据
     */
    private void getData() {
        showLoadingView();
        ArrayMap<String, String> params = new ArrayMap<>();
        // A missing recId or checkId is put as null, and the request is still sent.
        params.put("recId", recId);
        params.put("checkId", checkId);
        String url = LanHuGlobal.getShopGateWayHost() + getString(R.string.check_car_get_quality_check_process);
        THHttpPlatFormRequest.builder(null, url)
                .loading(false)
                .response(new THHttpPlatFormResponse<QualityCheckProcessModel>() {
                    @Override
                    public void success(QualityCheckProcessModel result) {
                        // Both callbacks clear the loading view first, pairing with
                        // showLoadingView above.
                        finishLoadView();
                        if (result != null) {
                            DialogInfoModel dialogInfo = result.getDialogInfo();
                            // A dialog in the reply takes priority. The reply's routeUrl is used
                            // only when dialogInfo is null.
                            if (dialogInfo != null) {
                                List<THDialogButtonModel> dialogButtons = new ArrayList<>();
                                if (CheckNull.checkNotNull(dialogInfo.getButtons())) {
                                    for (DialogInfoModel.ButtonsModel buttonsModel : dialogInfo.getButtons()) {
                                        // Each button dismisses the dialog, then routes to its own
                                        // routeUrl or, if that is empty, finishes the page. The
                                        // lambda captures the buttonsModel of its own loop pass.
                                        dialogButtons.add(new THDialogButtonModel(buttonsModel.getText(), (dialog, model) -> {
                                            dialog.dismiss();
                                            if (CheckNull.checkNotNull(buttonsModel.getRouteUrl())) {
                                                jumpActivity(buttonsModel.getRouteUrl());
                                            } else {
                                                QualityCheckTransitActivity.this.finish();
                                            }
                                        }));
                                    }
                                }

                                new THDialog()
                                        .setTitleText(dialogInfo.getTitle())
                                        .setContentLongText(dialogInfo.getContent())
                                        .setContentTextGravity(CheckNull.checkNull(dialogInfo.getTitle()) ? Gravity.CENTER : Gravity.LEFT)
                                        .setContentTextIsBold(CheckNull.checkNull(dialogInfo.getTitle()))
                                        .setBusinessElementId("quality_check_entrance_dialog")
                                        .setButtonList(dialogButtons)
                                        .show(QualityCheckTransitActivity.this);
                            } else {
                                jumpActivity(result.getRouteUrl());
                            }
                        } else {
                            // A null result is only reported. The page stays open with the loading
                            // view cleared.
                            if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                                THServiceManager.get(ITrackUsabilityDispatch.class).trackDataMissing(url, "查询质检检查进度数据缺失");
                            }
                        }
                    }

                    @Override
                    public void failed(int code, String msg, String tag) {
                        finishLoadView();
                        THDialogHelper.showDialog(QualityCheckTransitActivity.this,
                                "提示",
                                msg,
                                false,
                                "点击重试",
                                dialog -> {
                                    // Retry calls getData again, which shows the loading view and
                                    // resends the same params. Close ends the page.
                                    dialog.dismiss();
                                    getData();
                                },
                                "关闭",
                                dialog -> {
                                    dialog.dismiss();
                                    finishTransparent();
                                });
                    }
                })
                .build()
                .get(params);
    }

    /**
     * 跳转到指定的页面，根据跳转的页面类型有多种跳转方式
     *
     * @param routeUrl 跳转的path
     */
    private void jumpActivity(String routeUrl) {

        Log.e("QualityCheckTransit", "jumpActivity");
        // An empty or null URL just finishes the page. Example: a URL starting with http opens the
        // H5 container, "/ui/alert?title=A&message=B&buttonTitle=OK" shows a native alert titled
        // A, and "/order/list" goes to the router.
        if (!TextUtils.isEmpty(routeUrl)) {
            if (routeUrl.startsWith("http")) {
                jumpH5(routeUrl);//内嵌原生
                // Finishing after the launch keeps this page out of the back stack.
                finish();
            } else if (routeUrl.startsWith("/ui/alert")) {
                // 弹窗
                routeUrl = "tuhushop:/" + routeUrl;
                Log.e("QualityCheckTransit", routeUrl);
                UriParse uriParse = new UriParse(routeUrl);
                String title = uriParse.getParam("title");
                String message = uriParse.getParam("message");
                String buttonTitle = uriParse.getParam("buttonTitle");
                List<THDialogButtonModel> buttonModelList = new ArrayList<>();
                buttonModelList.add(new THDialogButtonModel(buttonTitle, new THDialog.OnDialogButtonClickListener() {
                    @Override
                    public void OnDialogButtonClick(ITHDialog dialog, THDialogButtonModel model) {
                        // The button only dismisses. The dismiss listener below finishes the
                        // activity, and the dialog cannot be cancelled or closed by an outside
                        // touch.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }));
                THDialog thDialog = new THDialog();
                thDialog.setTitleText(title)
                        .setCancelable(false)
                        .setContentTextGravity(Gravity.CENTER) //设置消息字体居中
                        .setCanceledOnTouchOutside(false)
                        .setContentText(message)
                        .setButtonList(buttonModelList)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                QualityCheckTransitActivity.this.finish();
                            }
                        });
                thDialog.show(QualityCheckTransitActivity.this);
            } else {
                // Any other path is parsed as a Uri for the app router, and then this page
                // finishes.
                RouterHelper.goActivityByRouter(Uri.parse(routeUrl));
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * 跳转到H5
     *
     * @param routeUrl 路由链接
     */
    private void jumpH5(String routeUrl) {
        RouterNavigation routerNavigation = new RouterNavigation(this, "/h5/commonOrigin");
        H5Config h5Config = new H5Config();
        // The same URL fills the release, work and ut URL fields, so routeUrl loads whichever of
        // them H5Config reads.
        h5Config.setNeedBar(true);
        h5Config.setReleaseUrl(routeUrl);
        h5Config.setWorkUrl(routeUrl);
        h5Config.setUtUrl(routeUrl);
        routerNavigation.addSerializableParam("H5Config", h5Config);
        routerNavigation.openRouter();
    }

}
