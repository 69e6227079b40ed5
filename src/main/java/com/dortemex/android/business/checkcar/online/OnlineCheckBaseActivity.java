/*
 * Shared base for the online-check screens. It holds the check state that subclasses and callbacks
 * fill in, loads the main check data and hands the parsed model to the subclass through
 * loadMainDataFinished. It also maps the project results to a status code, builds the title bar
 * and opens the H5 report. When a signature activity started with request code 1030 returns, it
 * uploads the signature and then shows a prompt or the report before reloading. receiveId and
 * checkId must be set before the requests that send them.
 */
package com.dortemex.android.business.checkcar.online;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.router.RouterNavigation;
import com.dortemex.android.business.base.toolkit.TitleBarViewController;
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.online.model.OnlineCheckMainDataModel;
import com.dortemex.android.business.checkcar.online.model.OnlineCheckProjectModel;
import com.dortemex.android.business.checkcar.online.model.OnlinePromptModel;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.dialog.THDialogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 上检宝页面共用数据与请求
 */
public abstract class OnlineCheckBaseActivity extends TuhuShopBaseActivity {

    //上检状态：0上检中，3上检完成，4客户已签名；初始化为0
    public int checkType;
    //用户是否进行了电子签名
    public boolean isHasCusSignature;
    //技师是否进行了电子签名
    public boolean isHasTechSignature;
    //接车单id
    public String receiveId;
    //上检项目ids
    public List<Integer> customPackageIds = new ArrayList<>();
    //上检id
    public String checkId;

    //延迟获取数据
    public void getMainData() {
        // Waits 500 ms and then runs the same request as doRequestData. This delayed form is used
        // after a signature is saved.
        postDelayed(this::doRequestData, 500);
    }

    //获取数据
    public void doRequestData() {
        showLoadingView();
        JSONObject object = new JSONObject();
        object.put("recId", receiveId);
        object.put("optVersion", 1);
        // customPackageIds starts as an empty list, so an empty array is sent unless a subclass
        // adds ids.
        object.put("packageIds", customPackageIds);
        THHttpPlatFormRequest
                .builder(this, LanHuGlobal.getShopGateWayHost()
                        + getString(R.string.main_data)).loading(viewLoadFinished)
                .response(new THHttpPlatFormResponse<OnlineCheckMainDataModel>() {
                    @Override
                    public void success(OnlineCheckMainDataModel onlineCheckMainDataModel) {
                        // The subclass hook runs before the loading view is dismissed, so it sees
                        // the new model while the loader is still shown.
                        loadMainDataFinished(onlineCheckMainDataModel);
                        finishLoadView();
                    }

                    @Override
                    public void failed(int code, String msg, String errMsg) {
                        // Retry calls doRequestData at once, without the 500 ms delay of
                        // getMainData.
                        failedLoadView("获取上检项目失败", msg, "点击重试", v -> {
                            doRequestData();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        });
                    }
                }).build().postBody(object);
    }

    /**
     * Receives the parsed model from each successful main-data request. Subclasses update their UI
     * and state from it here.
     */
    public abstract void loadMainDataFinished(OnlineCheckMainDataModel mainDataModel);

    /**
     * @param mainDataModel:上检数据
     *                             上检结果点击事件分类
     */
    public void CheckClickType(OnlineCheckMainDataModel mainDataModel) {
        // 检测到上检项未检时，上检类型为上检中（0）并结束循环
        for (OnlineCheckProjectModel projectModel : mainDataModel.getCheckProject()) {
            // The first project not done sets status 0 and returns early, so isHasCusSignature
            // keeps its previous value in that case.
            if (!projectModel.isHasDone()) {
                checkType = 0;
                return;
            }
        }
        // 遍历结束得知上检完成
        checkType = 3;
        // Reached only when every project is done, including when the list is empty. For example,
        // three finished projects give 3, and a customer signature turns that into 4.
        isHasCusSignature = mainDataModel.isHasCusSignature();
        if (mainDataModel.isHasCusSignature()) {
            checkType = 4;
        }
    }

    //初始化数据
    public void initIntentData() {
        // receiveId stays null when the intent carries no extras.
        if (getIntent().getExtras() != null) {
            receiveId = getIntent().getStringExtra("recId");
        }
    }

    //初始化标题栏
    public void initDefaultTitleBar(String title, View titleBar) {
        // A missing title bar view makes this a no-op.
        if (titleBar == null) {
            return;
        }
        final TitleBarViewController controller = new TitleBarViewController(titleBar);
        controller.title.setText(title);
        controller.ll_back.setVisibility(View.VISIBLE);
        controller.ll_back.setOnClickListener(v -> {
            finishTransparent();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        setTitleBarColor(controller.status_bar, R.color.th_color_white);
    }

    //跳轉H5報告頁面
    public void GoToDetail() {
        RouterNavigation navigation = new RouterNavigation("/h5/appCheckCarOnlineCheckReport");
        navigation.addStringParams("receiveId", receiveId);
        // The report asks for a customer signature while none is recorded. That flag changes only
        // through CheckClickType when all projects are done.
        navigation.addBooleanParam("isNeedCusSign", !isHasCusSignature);
        navigation.addStringParams("CheckId", checkId);
        navigation.addBooleanParam("isPreview", true);
        navigation.openRouter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return for request code 1030 is treated as the signature result, and
        // it is uploaded as type 1.
        if (resultCode == RESULT_OK && requestCode == 1030) {
            String signUrl = data.getExtras().getString("signUrl");
            callBackSecondCheckServer(signUrl, 1);
        }
    }

    //上检宝签字结果回传
    public void callBackSecondCheckServer(String signUrl, int type) {

        // Posts the signature URL with its type and checkId. The reply may carry a prompt to show
        // before the report.
        JSONObject object = new JSONObject();
        object.put("type", type);
        object.put("signatureUrl", signUrl);
        object.put("checkId", checkId);
        THHttpPlatFormRequest
                .builder(this, LanHuGlobal.getShopGateWayHost()
                        + getString(R.string.save_signature)).loading(viewLoadFinished)
                .response(new THHttpPlatFormResponse<OnlinePromptModel>() {
                    @Override
                    public void success(OnlinePromptModel data) {
                        // For type 1 with a reply: a non-empty prompt message shows a dialog that
                        // opens the report when dismissed, then returns without reloading. A
                        // prompt with an empty message skips the report but still reloads. No
                        // prompt opens the report and then reloads.
                        if (type == 1 && data != null) {
                            if (data.isPrompt()) {
                                String promptMessage = data.getPromptMessage();
                                if (!TextUtils.isEmpty(promptMessage)) {
                                    THDialogHelper
                                            .showOneButtonDialog(OnlineCheckBaseActivity.this, "提示",
                                                    promptMessage, "我知道了", false, dialog -> {
                                                        dialog.dismiss();
                                                        GoToDetail();
                                                    });
                                    return;
                                }
                            } else {
                                GoToDetail();
                            }
                        }
                        // All other types, and a null reply, only reload the main data after the
                        // 500 ms delay.
                        getMainData();
                    }

                    @Override
                    public void failed(int code, String msg, String errMsg) {
                        showToast(msg);
                    }
                }).build().postBody(object);

    }

    /**
     * 返回接车单
     */
    public void backToReceive() {
        Intent intent = new Intent();
        // The caller receives RESULT_OK with type 3 as the way back to the vehicle receiving
        // order.
        intent.putExtra("type", 3);
        setResult(RESULT_OK, intent);
        finishTransparent();
    }

}
