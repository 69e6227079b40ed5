/*
 * Shows the quality-check result for one check and lets the user act on it. initData requests the
 * preview by checkId, and its callback uses the adapter and views created in initViews, so
 * initViews must run first. A successful response fills the car header, the grouped result list,
 * the result banner and the bottom buttons, and stores the pass flag, attention count and
 * signature URL in fields. Those fields then decide what the buttons do: request a new cross check
 * after a failed check, open the signature screen, leave without signing, or submit the report.
 * Recheck and submission both send recId, which onCreate resolves from reciveId, and navigation
 * after success goes through jumpActivity, which opens http URLs in a web page and everything else
 * through the app router.
 */
package com.dortemex.android.business.checkcar.qualitycheck;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.fastjson.JSONObject;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.model.H5Config;
import com.dortemex.android.business.base.router.RouterHelper;
import com.dortemex.android.business.base.router.RouterNavigation;
import com.dortemex.android.business.base.toolkit.TitleBarViewController;
import com.dortemex.android.business.base.view.activity.RxBaseActivity;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.qualitycheck.crossqualitycheck.adapter.QualityCheckResultAdapter;
import com.dortemex.android.business.checkcar.qualitycheck.model.DialogInfoModel;
import com.dortemex.android.business.checkcar.qualitycheck.model.QualityReportInfoModel;
import com.dortemex.android.business.checkcar.threecheck.model.QualityCheckListModel;
import com.dortemex.android.business.checkcar.threecheck.model.QualityCheckResultModel;
import com.dortemex.android.business.checkcar.threecheck.model.UserCarSimpleInfo;
import com.dortemex.android.lib.dialog.base.BaseDialog;
import com.dortemex.android.lib.imageloader.ImageLoaderUtils;
import com.dortemex.android.lib.uikit.button.THButton;
import com.dortemex.android.lib.uikit.dialog.THDialog;
import com.dortemex.android.lib.uikit.dialog.model.THDialogButtonModel;
import com.dortemex.android.lib.uikit.toast.THToastUtil;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.dialog.THDialogHelper;
import com.dortemex.android.platform.dialog.THMultiCheckButtonDialog;
import com.dortemex.android.platform.dialog.model.MultiCheckButtonModel;
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 质检结果页
 */
public class QualityCheckPreviewActivity extends RxBaseActivity {

    /**
     * 检查项ID
     */
    @Autowired
    String checkId;
    /**
     * 服务记录id
     */
    @Autowired
    int recId;
    /**
     * 服务记录id（字符串形式，recId 为 0 时使用）
     */
    @Autowired
    String reciveId;

    /**
     * Made visible only at the end of a successful preview load.
     */
    private View layoutView;
    /**
     * Created in initViews and given up to three section models by the preview success callback.
     */
    private QualityCheckResultAdapter qualityCheckResultAdapter;

    private ImageView ivCarLogo;
    private TextView tvCarNo;
    private TextView tvCarInfo;

    /**
     * Dual-purpose button whose label, visibility and action depend on the last preview result: it
     * submits the report after a pass with no attention items and requests a recheck after a
     * failure.
     */
    private THButton btn_ccaqcp_one_button;

    private THButton btn_ccaqcp_cus_sign;

    private THButton btn_ccaqcp_cus_not_sign;

    private THButton btn_ccaqcp_commit;

    private View llBottom;

    /**
     * Starts as the preview response's signature URL and is replaced only after saveSign succeeds;
     * submission sends it unless it is empty or the text null.
     */
    private String mCustomerSignatureUrl;

    private FrameLayout flCheckView;
    /**
     * Both are written by showButtons and read by showUpdateCusNotSign and by the dual-purpose
     * button's click handler.
     */
    private int mAttentionCount;
    private boolean mThirdCheckPass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection precedes super.onCreate so the routed fields already hold the intent extras
        // when base-class creation runs.
        RouterHelper.inject(this);
        super.onCreate(savedInstanceState);
        try {
            // The string form is used only when the int extra was missing or 0; e.g. recId 0 and
            // reciveId "512" give recId 512, while a non-numeric reciveId leaves recId at 0
            // because the parse exception is caught and ignored.
            if (recId == 0 && !TextUtils.isEmpty(reciveId)) {
                recId = Integer.parseInt(reciveId);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void initViews(Context context, View view) {

        View titleBar = findViewById(R.id.viewTitleBar);
        TitleBarViewController viewController = new TitleBarViewController(titleBar);
        viewController.ll_back.setVisibility(View.VISIBLE);
        viewController.ll_back.setOnClickListener(v -> {finishTransparent();SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        viewController.title.setText("质检结果");
        viewController.view.setBackgroundColor(ContextCompat.getColor(QualityCheckPreviewActivity.this, R.color.color_345DDE));
        viewController.status_bar.setBackgroundColor(ContextCompat.getColor(QualityCheckPreviewActivity.this, R.color.color_345DDE));
        setTitleBarColor(viewController.status_bar, R.color.color_345DDE);

        this.layoutView = findViewById(R.id.layout_view);

        // mEmptyView is inherited from the base activity, not declared here.
        mEmptyView = findViewById(R.id.empty_view);

        flCheckView = findViewById(R.id.flCheckView);

        tvCarNo = findViewById(R.id.tvCarNo);
        tvCarInfo = findViewById(R.id.tvCarInfo);
        ivCarLogo = findViewById(R.id.ivCarLogo);

        llBottom = findViewById(R.id.llBottom);

        btn_ccaqcp_one_button = findViewById(R.id.btn_ccaqcp_one_button);
        btn_ccaqcp_cus_sign = findViewById(R.id.btn_ccaqcp_cus_sign);
        btn_ccaqcp_cus_not_sign = findViewById(R.id.btn_ccaqcp_cus_not_sign);
        btn_ccaqcp_commit = findViewById(R.id.btn_ccaqcp_commit);

        //QualityCheckResultAdapter
        RecyclerView rvCheckResult = findViewById(R.id.rvCheckResult);
        // canScrollVertically returns false, so the result list never scrolls vertically on its
        // own.
        rvCheckResult.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
              return false;
            }
        });
        // The adapter is stored in the field in the same expression so the preview callback can
        // fill it later.
        rvCheckResult.setAdapter(qualityCheckResultAdapter = new QualityCheckResultAdapter());

    }

    @Override
    public void bindListener() {

        //提交质检报告 / 重新交叉质检
        btn_ccaqcp_one_button.setOnClickListener(v -> {
            // The flag comes from the last preview load; until a load succeeds it is false, so a
            // click would request a recheck.
            if (mThirdCheckPass) {
                submitQualityReport();
            } else {
                doReCheck();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        //客户电子签名
        btn_ccaqcp_cus_sign.setOnClickListener(v -> {
            // Request code 1002 is matched in onActivityResult, and the current signature URL is
            // passed so the signing screen receives any existing signature.
            Intent intent = new Intent(this, QualityCheckSignActivity.class);
            intent.putExtra("checkId", checkId);
            intent.putExtra("type", 2); //客户签名
            intent.putExtra("signatureUrl", mCustomerSignatureUrl);
            startActivityForResult(intent, 1002);
            openTransparent();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        //客户不签字
        btn_ccaqcp_cus_not_sign.setOnClickListener(v -> {
            List<MultiCheckButtonModel> btnList = new ArrayList<>();
            btnList.add(new MultiCheckButtonModel("back_receive", "好的，返回到店记录页", true));
            btnList.add(new MultiCheckButtonModel("cancel", "取消", false));
            THDialogHelper.showMultiCheckDialog(this, "提示", "客户不签字不影响三检和施工的完成，可让用户稍后签字或进入交车单统一签字确认", btnList, false, new THMultiCheckButtonDialog.ButtonClickListener() {
                @Override
                public <T extends MultiCheckButtonModel> void onSelect(BaseDialog dialog, T buttonModel) {
                    dialog.dismiss();
                    // Only back_receive acts: it returns RESULT_OK to the caller and closes the
                    // page; cancel and unknown codes just leave the dialog dismissed.
                    switch (buttonModel.getButtonCode()) {
                        case "back_receive":
                            setResult(RESULT_OK);
                            finishTransparent();
                            break;
                        case "cancel":
                            break;
                        default:
                            break;
                    }
                }
            });
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        //提交质检报告
        btn_ccaqcp_commit.setOnClickListener(v -> {
            // Same submission as the dual-purpose button, but showButtons shows this button only
            // after a pass that has attention items.
            submitQualityReport();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

    }

    @Override
    public void initData() {
        // Relies on the adapter and the views looked up in initViews already existing.
        getPreviewData();
    }

    /**
     * Posts recId to the cross-check apply endpoint. On success it opens the transit route and
     * closes this page; e.g. recId 512 and checkId c1 give
     * /checkCar/qualityCheckTransit?recId=512&checkId=c1. A failure only shows the server's
     * message.
     */
    private void doReCheck() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("recId", recId);
        THHttpPlatFormRequest.builder(this, LanHuGlobal.getShopGateWayHost() + getString(R.string.check_car_quality_cross_apply_cross)).response(new THHttpPlatFormResponse<Boolean>() {
            @Override
            public void success(Boolean baseModel) {
                String url = "/checkCar/qualityCheckTransit?recId=" + recId + "&checkId=" + checkId;
                jumpActivity(url, false);
                finishTransparent();
            }

            @Override
            public void failed(int i, String errmsg, String exception) {
                showToast(errmsg);
            }
        }).build().postBody(jsonObject);
    }


    /**
     * 获取预览数据
     */
    private void getPreviewData() {
        // The loading state shown here is cleared by finishLoadView on success or replaced by the
        // retry view on failure.
        showLoadingView();
        Map<String, String> map = new HashMap<>();
        map.put("checkId", checkId);
        // A GET request with checkId as its only parameter.
        THHttpPlatFormRequest.builder(this, LanHuGlobal.getShopGateWayHost() + getString(R.string.quality_result_preview)).params(map).loading(viewLoadFinished).response(new THHttpPlatFormResponse<QualityCheckResultModel>() {
            @Override
            public void success(QualityCheckResultModel qualityCheckResultModel) {
                finishLoadView();
                boolean thirdCheckPass = qualityCheckResultModel.isThirdCheckPass();
                int failedItemCount = qualityCheckResultModel.getFailedItemCount();
                qualityCheckResultModel.getPassedItemCount();
                int attentionCount = qualityCheckResultModel.getAttentionCount();
                String checkPersonName = qualityCheckResultModel.getCheckPersonName();
                //ui
                initCarAndUserInfo(qualityCheckResultModel.getUserAndCar());
                // Builds up to three sections in a fixed order: failed, attention, then passed;
                // each is added only when its list passes CheckNull.checkNotNull.
                List<QualityCheckListModel> dataList = new ArrayList<>();
                if (CheckNull.checkNotNull(qualityCheckResultModel.getFailedItemList())) {
                    QualityCheckListModel unQualifiedItemModel = new QualityCheckListModel("不合格项", "请针对以下项目进行返工，并重新质检", qualityCheckResultModel.getFailedItemList());
                    dataList.add(unQualifiedItemModel);
                }
                if (CheckNull.checkNotNull(qualityCheckResultModel.getAttentionList())) {
                    QualityCheckListModel attentionModel = new QualityCheckListModel("需注意事项", "", qualityCheckResultModel.getAttentionList());
                    dataList.add(attentionModel);
                }
                if (CheckNull.checkNotNull(qualityCheckResultModel.getPassedItemList())) {
                    QualityCheckListModel normalModel = new QualityCheckListModel("合格质检项", "", qualityCheckResultModel.getPassedItemList());
                    dataList.add(normalModel);
                }
                qualityCheckResultAdapter.setNewData(dataList);
                //显示状态
                showCheckResult(thirdCheckPass, checkPersonName, failedItemCount);
                // Besides setting the buttons, showButtons stores the pass flag, attention count
                // and signature URL, so later clicks act on this response.
                showButtons(thirdCheckPass, attentionCount, qualityCheckResultModel.getCustomerSignatureUrl(), qualityCheckResultModel.isShowCustomerSignBtn());
                layoutView.setVisibility(View.VISIBLE);
            }

            @Override
            public void failed(int errorCode, String errorMessage, String exception) {
                // Retry calls getPreviewData again, which shows the loading state again and
                // resends the same request.
                failedLoadView("", errorMessage, "点击重试", v -> {
                    getPreviewData();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);

                });
            }
        }).build().get();

    }

    /**
     * Posts checkId, recId, the signature URL when usable, and optVersion "3". After a successful
     * submit it follows the report route. After a rejected submit, failedOperateType 1 with dialog
     * info shows a server-defined dialog, and any other rejection shows the server's toast text.
     */
    private void submitQualityReport() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("checkId", checkId);
        jsonObject.put("recId", recId);
        // The text null is rejected in any letter case, so "NULL" is also left out.
        if (!TextUtils.isEmpty(mCustomerSignatureUrl) && !"null".equalsIgnoreCase(mCustomerSignatureUrl)) {
            jsonObject.put("customerSignatureUrl", mCustomerSignatureUrl);
        }
        jsonObject.put("optVersion", "3");

        THHttpPlatFormRequest.builder(this, LanHuGlobal.getShopGateWayHost() + getResources().getString(R.string.quality_submit)).response(new THHttpPlatFormResponse<QualityReportInfoModel>() {
            @Override
            public void success(QualityReportInfoModel model) {
                try {
                    if (CheckNull.checkNotNull(model)) {

                        if (!model.isSubmitSuccess()) {
                            if (model.getFailedOperateType() == 1 && CheckNull.checkNotNull(model.getDialogInfo())) {
                                List<THDialogButtonModel> buttons = new ArrayList<>();
                                // Each server button becomes a dialog button that dismisses the
                                // dialog and, when it has a route URL, navigates there without
                                // closing this page.
                                for (DialogInfoModel.ButtonsModel buttonModel : model.getDialogInfo().getButtons()) {
                                    THDialogButtonModel buttomMdoel = new THDialogButtonModel(buttonModel.getText(), (dialog, baseButtonModel) -> {
                                        dialog.dismiss();
                                        if (CheckNull.checkNotNull(buttonModel.getRouteUrl())) {
                                            jumpActivity(buttonModel.getRouteUrl(), false);
                                        }
                                    });
                                    buttons.add(buttomMdoel);
                                }
                                THDialog dialog = new THDialog();
                                // With no title, the content is centred and bold; with a title, it
                                // is left-aligned and not bold.
                                dialog.setTitleText(model.getDialogInfo().getTitle()).setContentText(model.getDialogInfo().getContent())
                                        .setContentTextGravity(CheckNull.checkNull(model.getDialogInfo().getTitle()) ? Gravity.CENTER : Gravity.LEFT)
                                        .setContentTextIsBold(CheckNull.checkNull(model.getDialogInfo().getTitle()))
                                        .setBusinessElementId("quality_check_entrance_dialog").setButtonList(buttons)
                                        .show(QualityCheckPreviewActivity.this);
                            } else {
                                THToastUtil.getInstance().showTHToast(QualityCheckPreviewActivity.this, model.getToastMessage());
                            }
                        } else {
                            // Passing true makes goNextByRouterUrl show the saved toast, return
                            // RESULT_OK and close after navigating; a report route that fails
                            // checkNotNull does nothing and leaves the page open.
                            goNextByRouterUrl(model.getReportRouter(), true);
                        }
                    }
                } catch (Exception e) {
                    // Any exception while handling the response is printed and, when the usability
                    // tracker service is registered, reported to it, so it does not escape the
                    // callback.
                    e.printStackTrace();
                    if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                        THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
                    }
                }
            }

            @Override
            public void failed(int errorCode, String errorMessage, String exception) {
                showToast(errorMessage);
            }
        }).build().postBody(jsonObject);
    }

    /**
     * Appends apiVersion, channel, deviceId, recId and checkId as a query string; e.g. /report
     * with recId 512 and checkId c1 becomes
     * /report?apiVersion=…&channel=…&deviceId=…&recId=512&checkId=c1. The target opens with
     * isShowCommentDialog true.
     */
    private void goNextByRouterUrl(String url, boolean isNeedFinish) {
        if (CheckNull.checkNotNull(url)) {
            String targetUrl = url + "?apiVersion=" + LanHuGlobal.API_VERSION + "&channel=" +
                    LanHuGlobal.currentOperatorInfoWithVersion + "&deviceId=" + LanHuGlobal.deviceId
                    + "&recId=" + recId + "&checkId=" + checkId;
            jumpActivity(targetUrl, true);
            if (isNeedFinish) {
                showToast("保存成功");
                setResult(RESULT_OK);
                finishTransparent();
            }
        }
    }

    private void goNextByRouterUrl(String url) {
        goNextByRouterUrl(url, false);
    }

    // 客户签名上传SaveCustomerSign
    private void saveSign(String signUrl) {
        // Sends the new signature with signType CUS. Only after the server confirms does the field
        // take the new URL; showUpdateCusNotSign(true) is then called with true, whatever the
        // preview's show-sign flag was.
        JSONObject object = new JSONObject();
        object.put("checkId", checkId);
        object.put("signUrl", signUrl);
        object.put("signType", "CUS");

        THHttpPlatFormRequest.builder(this, LanHuGlobal.getShopGateWayHost() + getResources().getString(R.string.quality_save_sign)).response(new THHttpPlatFormResponse<Boolean>() {
            @Override
            public void success(Boolean aBoolean) {
                mCustomerSignatureUrl = signUrl;
                showUpdateCusNotSign(true);
                showToast("客户签名保存成功");
            }

            @Override
            public void failed(int errorCode, String errorMessage, String exception) {
                showToast(errorMessage);
            }
        }).build().postBody(object);

    }

    /**
     * 展示质检结果
     *
     * @param checkResult
     * @param checkerName
     * @param failedItemCount
     */
    private void showCheckResult(boolean checkResult, String checkerName, int failedItemCount) {
        // Clears the previous banner so that a reload replaces it instead of adding another one.
        flCheckView.removeAllViews();
        String resultStr;
        String checkTecStr;
        View rootView;
        if (checkResult) {
            rootView = LayoutInflater.from(this).inflate(R.layout.check_car_layout_check_pass, null);
            resultStr = "合格";
        } else {
            rootView = LayoutInflater.from(this).inflate(R.layout.check_car_layout_check_no_pass, null);
            // e.g. a failedItemCount of 3 gives "3 项不合格".
            resultStr = String.format("%s 项不合格", failedItemCount);
        }
        checkTecStr = String.format("质检技师 %s", checkerName);

        TextView tvChcekResult = rootView.findViewById(R.id.tvCheckResult);
        TextView tvChecker = rootView.findViewById(R.id.tvChecker);
        flCheckView.addView(rootView);
        tvChcekResult.setText(resultStr);
        // INVISIBLE keeps the checker line's space in the layout when there is no name, unlike
        // GONE.
        tvChecker.setVisibility(TextUtils.isEmpty(checkerName) ? View.INVISIBLE : View.VISIBLE);
        tvChecker.setText(checkTecStr);
    }

    /**
     * 展示底部按钮
     *
     * @param thirdCheckPass 三检是否通过
     * @param signUrl        客户签名链接
     */
    private void showButtons(boolean thirdCheckPass, int attentionCount, String signUrl, boolean showCustomerSign) {
        // These fields are stored first because showUpdateCusNotSign below and the later clicks
        // read them.
        mThirdCheckPass = thirdCheckPass;
        mAttentionCount = attentionCount;
        mCustomerSignatureUrl = signUrl;
        //提交
        if (thirdCheckPass) {
            //是否有需注意项
            if (attentionCount <= 0) {
                // Single-button path: a pass with no attention items submits directly; a pass with
                // attention items hides this button and uses the sign and commit buttons instead.
                btn_ccaqcp_one_button.setText("提交质检报告");
                btn_ccaqcp_one_button.setVisibility(View.VISIBLE);
            } else {
                btn_ccaqcp_one_button.setVisibility(View.GONE);
            }
        } else {
            // A failed check always offers the recheck, whatever the attention count.
            btn_ccaqcp_one_button.setText("重新交叉质检");
            btn_ccaqcp_one_button.setVisibility(View.VISIBLE);
        }
        //是否有需注意项
        boolean hasAttentionProj = thirdCheckPass && attentionCount > 0;
        // 客户签字
        btn_ccaqcp_cus_sign.setVisibility(showCustomerSign && hasAttentionProj ? View.VISIBLE : View.GONE);
        // 客户不签字
        showUpdateCusNotSign(showCustomerSign);
        //提交质检报告
        btn_ccaqcp_commit.setVisibility(hasAttentionProj ? View.VISIBLE : View.GONE);

        // The bar is revealed only after every button's state is set; e.g. a pass with 2 attention
        // items, the sign flag true and no URL shows sign, not-sign and commit, while a pass with
        // 0 items shows only the single submit button.
        llBottom.setVisibility(View.VISIBLE);
    }

    /**
     * 客户不签字/暂时不签字
     */
    private void showUpdateCusNotSign(boolean showCustomerSign) {
        // All four conditions must hold: signing allowed, third check passed, at least one
        // attention item, and a signature URL that passes CheckNull.checkNull, so a saved
        // signature can hide this button.
        boolean showCusNotSign = showCustomerSign && mThirdCheckPass && mAttentionCount > 0
                && CheckNull.checkNull(mCustomerSignatureUrl);
        btn_ccaqcp_cus_not_sign.setVisibility(showCusNotSign ? View.VISIBLE : View.GONE);
    }

    /**
     * Expects a non-null info object, which is read straight from the preview response.
     */
    private void initCarAndUserInfo(UserCarSimpleInfo userCarSimpleInfo) {
        //车牌
        tvCarNo.setText(userCarSimpleInfo.getCarPlate());
        //车辆信息
        tvCarInfo.setText(userCarSimpleInfo.getCarType());
        //车辆品牌
        String carBrandUrl = userCarSimpleInfo.getCarBrandUrl();
        ImageLoaderUtils.INSTANCE.displayIcon(ivCarLogo, carBrandUrl);
    }

    /**
     * Empty routes are ignored. Any URL starting with http, https included, opens in the web
     * container. Others go through the app router with isShowCommentDialog taken from the flag.
     */
    private void jumpActivity(String router, boolean showCommentDialog) {
        String url = router;
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("http")) {
                jumpH5(url);
            } else {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isShowCommentDialog", showCommentDialog);
                RouterHelper.goActivityByRouterUriWithBundle(Uri.parse(url), bundle);
            }
        }
    }

    private void jumpH5(String url) {
        // The same URL is used for the release, work and ut entries, and isShowCommentDialog is
        // always true here, whatever the caller's flag.
        RouterNavigation share = new RouterNavigation(this, "/h5/commonOrigin");
        H5Config h5Config = new H5Config();
        h5Config.setNeedBar(true);
        h5Config.setReleaseUrl(url);
        h5Config.setWorkUrl(url);
        h5Config.setUtUrl(url);
        share.addSerializableParam("applicationName", "JCZJ");
        share.addSerializableParam("isShowCommentDialog", true);
        share.addSerializableParam("H5Config", h5Config);
        share.openRouter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; request 1002 is the signing screen opened by the
        // sign button.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1002: {
                    String signUrl = data.getStringExtra("signUrl");
                    // signChange defaults to true, so the unchanged-signature toast appears only
                    // when the signing screen reports false and returns no URL.
                    boolean isConfirmChange = data.getBooleanExtra("signChange", true);
                    if (!TextUtils.isEmpty(signUrl)) {
                        //签字保存
                        saveSign(signUrl);
                    } else if (!isConfirmChange) {
                        showToast("签名未更改，无需重复提交");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public int getLayoutId() {
        // Supplies every view id looked up in initViews and bindListener.
        return R.layout.check_car_activity_quality_check_preview;
    }
}
