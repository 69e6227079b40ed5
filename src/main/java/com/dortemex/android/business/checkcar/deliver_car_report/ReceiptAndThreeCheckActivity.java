/*
 * Shows the check cards and the acceptance card for one reception record, identified by recId, and
 * drives the merge-confirm flow that ends in customer acceptance. onResume reloads the cards
 * through getListData, which fills the check adapter, the acceptance card, the bottom button and
 * the delivery-report entry. The bottom button calls submitReceiptValid, whose status either opens
 * a server-described dialog or continues into isJumpToSignPage. That method branches on
 * mDirectSign to the on-site sign page or to isFirstReceipt, which may show the guide before
 * submitReceipt invites the customer. A successful direct confirm or sign result sets
 * isMergeConfirmSuccess, and doFinishActivity reads it when the page closes.
 */
package com.dortemex.android.business.checkcar.deliver_car_report;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.fastjson.JSONObject;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.dialog.THEvaluateDialog;
import com.dortemex.android.business.base.inter.IShowDialogCallback;
import com.dortemex.android.business.base.model.H5Config;
import com.dortemex.android.business.base.router.RouterHelper;
import com.dortemex.android.business.base.router.RouterNavigation;
import com.dortemex.android.business.base.toolkit.TitleBarViewController;
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.deliver_car_report.adapter.ReceiptGuideListAdapter;
import com.dortemex.android.business.checkcar.deliver_car_report.adapter.ThreeCheckAdapter;
import com.dortemex.android.business.checkcar.deliver_car_report.model.DeliverCarReportCheckItemModel;
import com.dortemex.android.business.checkcar.deliver_car_report.model.DeliverCarReportListModel;
import com.dortemex.android.business.checkcar.deliver_car_report.model.ReceiptCheckListDataModel;
import com.dortemex.android.business.checkcar.deliver_car_report.model.ReceiptCheckModel;
import com.dortemex.android.business.checkcar.deliver_car_report.model.ReceiptFailItemModel;
import com.dortemex.android.business.checkcar.deliver_car_report.model.ReceiptGuideCheckListModel;
import com.dortemex.android.business.checkcar.deliver_car_report.model.ReceiptMergeCheckResultModel;
import com.dortemex.android.business.checkcar.deliver_car_report.model.ReceiptProjectListModel;
import com.dortemex.android.business.checkcar.dialog.ReceiptOneOrTwoBtnDialog;
import com.dortemex.android.business.checkcar.precheck.constant.CarCheckEnum;
import com.dortemex.android.business.checkcar.threecheck.TakeSendCarConfirmActivity;
import com.dortemex.android.lib.dialog.base.BaseDialog;
import com.dortemex.android.lib.dialog.base.OnDismissListener;
import com.dortemex.android.lib.imageloader.ImageLoaderUtils;
import com.dortemex.android.lib.uikit.popup.THBottomPopup;
import com.dortemex.android.lib.uikit.popup.enumtype.THBottomPopupRightBtnType;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.toast.THToast;
import com.dortemex.android.lib.uikit.util.THUiKitShapeUtil;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.PreferenceUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.widget.recyclerview.Decoration;
import com.dortemex.android.lib.widget.recyclerview.XSpacesItemDecoration;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.dispatch.login.ILoginDispatch;
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;

import java.util.ArrayList;
import java.util.List;

/**
 * 三检与验收确认页面
 */
public class ReceiptAndThreeCheckActivity extends TuhuShopBaseActivity {
    /**
     * 预检类型标识
     */
    private final int PRE_CHECK_TYPE = 1;
    /**
     * 上检类型标识
     */
    private final int SEC_CHECK_TYPE = 2;
    /**
     * 质检类型标识
     */
    private final int THIRD_CHECK_TYPE = 3;
    /**
     * 现场签字页面requestCode
     */
    private final int RECEIPT_CHECK_SIGN_CODE = 1000;
    /**
     * 三检列表适配器
     */
    private ThreeCheckAdapter mThreeCheckAdapter;
    /**
     * 验收指引列表适配器
     */
    private ReceiptGuideListAdapter mReceiptGuideListAdapter;
    /**
     * Container of the merge-confirm button. Its visibility is set from isShowSubmitBtn in each
     * list response.
     */
    private LinearLayout mLlBottomBtn;
    /**
     * Status icon of the acceptance card. It holds an icon-font string from resources, so setText
     * changes the glyph and setTextColor changes its colour.
     */
    private THTextView mReceiptStatus;
    private TextView mReceiptContent;
    /**
     * Second text line of the acceptance card. It holds either the joined project titles or a
     * prompt, depending on the branch taken in showReceiptCard.
     */
    private TextView mReceiptContentSupplement;
    /**
     * Customer signature image. It is shown only when the acceptance status is 1 and a sign URL is
     * present.
     */
    private ImageView mReceiptSignPicture;
    /**
     * Filled by RouterHelper.inject in onCreate. It is sent as the body of the list, validation,
     * invite and direct-confirm requests, and it is passed on to the report, SMS and sign pages.
     */
    @Autowired
    String recId;
    /**
     * Also injected. initTitleBar uses it as the title, and falls back to a fixed title when
     * CheckNull reports it empty.
     */
    @Autowired
    String titleName;
    /**
     * 是否合并确认成功
     */
    private boolean isMergeConfirmSuccess = false;
    /**
     * 是否直接签字
     */
    private boolean mDirectSign;
    /**
     * LoginDispatch
     */
    private ILoginDispatch mILoginDispatch;

    /**
     * Setup order matters: routing parameters must be injected before initTitleBar reads
     * titleName, and initView must bind the views before any response can fill them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // pageCode is assigned before super.onCreate, so the value is already in place while the
        // base class's onCreate runs.
        pageCode = "/businessCheckCar/threeCheckAndReceiptConfirm";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_and_three_check);
        // The service lookup may yield null. Every later use of mILoginDispatch is guarded, and
        // without it the first-receipt flag cannot be read or written per account.
        mILoginDispatch = THServiceManager.get(ILoginDispatch.class);
        RouterHelper.inject(this);
        initTitleBar();
        initView();
        // Created here and kept for the life of the page. It caches the guide list, so the guide
        // request runs only while this adapter has no data.
        mReceiptGuideListAdapter = new ReceiptGuideListAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the cards after returning from check pages, report
        // pages, the SMS page or the sign page. The list is not loaded in onCreate, because
        // onResume follows it anyway.
        getListData();
    }

    /**
     * 初始化View控件
     */
    private void initView() {
        RecyclerView rvCheck = findViewById(R.id.rv_aratc_three_check);
        // Vertical scrolling of this list is switched off through the layout manager.
        rvCheck.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // Adds 12 of spacing below each card. The float is passed to XSpacesItemDecoration as
        // given.
        rvCheck.addItemDecoration(new XSpacesItemDecoration(12.0F, Decoration.BOTTOM));
        mThreeCheckAdapter = new ThreeCheckAdapter();
        // One handler serves every clickable child of a card. A route URL whose path is a toast or
        // alert command takes precedence over which child was tapped, and the handler returns
        // before any navigation.
        mThreeCheckAdapter.setOnItemChildClickListener((adapter, view, i) -> {
            DeliverCarReportListModel deliverCarReportListModel = mThreeCheckAdapter.getData().get(i);
            // Example: a route URL ending in /ui/toast?title=X shows the toast X and stops. A path
            // containing /ui/alert instead reads the title, message and buttonTitle parameters
            // into a message dialog.
            if (CheckNull.checkNotNull(deliverCarReportListModel.getRouteToUrl())) {
                Uri uri = Uri.parse(deliverCarReportListModel.getRouteToUrl());
                String path = uri.getPath();
                if (CheckNull.checkNotNull(path) && path.contains("/ui/toast")) {
                    String title = uri.getQueryParameter("title");
                    showToast(title);
                    return;
                }
                if (CheckNull.checkNotNull(path) && path.contains("/ui/alert")) {
                    String title = uri.getQueryParameter("title");
                    String message = uri.getQueryParameter("message");
                    String buttonTitle = uri.getQueryParameter("buttonTitle");
                    showMsgDialog(title, message, buttonTitle);
                    return;
                }
            }
            // The go-check button requires a route URL. It records a click event chosen by check
            // type 1, 2 or 3, then routes to that URL. Any other type still routes, but without a
            // click event.
            if (view.getId() == R.id.btn_idcrv2_go_check) {
                if (CheckNull.checkNotNull(deliverCarReportListModel.getRouteToUrl())) {
                    int checkType = deliverCarReportListModel.getCheckType();
                    switch (checkType) {
                        case PRE_CHECK_TYPE:
                            onClickTrack("goto_precheck_click", "预检-去检测");
                            break;
                        case SEC_CHECK_TYPE:
                            onClickTrack("goto_onlinecheck_click", "上检-去检测");
                            break;
                        case THIRD_CHECK_TYPE:
                            onClickTrack("goto_qualitycheck_click", "质检-去检测");
                            break;
                    }
                    RouterHelper.goActivityByRouter(deliverCarReportListModel.getRouteToUrl());
                }
            } else if (view.getId() == R.id.ll_idcrv2_check_report) {
                // The report link does nothing when the card has no report URL, and it also does
                // nothing for check types outside 1 to 3.
                if (CheckNull.checkNotNull(deliverCarReportListModel.getCheckReportUrl())) {
                    int checkType = deliverCarReportListModel.getCheckType();
                    switch (checkType) {
                        case PRE_CHECK_TYPE:
                            onClickTrack("precheck_report_click", "预检-查看报告");
                            // Type 1 opens the report URL as an H5 page through the router helper,
                            // with no extra parameters.
                            RouterHelper.goActivityByRouterAndH5Url(this, deliverCarReportListModel.getCheckReportUrl());
                            break;
                        case SEC_CHECK_TYPE:
                            onClickTrack("onlinecheck_report_click", "上检-查看报告");
                            String reportUrl = deliverCarReportListModel.getCheckReportUrl();
                            // 上检查看报告
                            // 检测状态为0、2、3、4时以预览方式打开报告
                            boolean isPreview = deliverCarReportListModel.getCheckStatus() == 0
                                    || deliverCarReportListModel.getCheckStatus() == 2
                                    || deliverCarReportListModel.getCheckStatus() == 3
                                    || deliverCarReportListModel.getCheckStatus() == 4;
                            // abnormal检测项的值为0时车况正常，无该项时也视为正常
                            boolean isNormal = true;
                            // Only the first item whose code is abnormal decides the outcome. A
                            // value of "0" keeps isNormal true; any other value, including null,
                            // makes it false. If no such item exists, or the list is empty,
                            // isNormal stays true.
                            List<DeliverCarReportCheckItemModel> itemModels = deliverCarReportListModel.getItemList();
                            if (CheckNull.checkNotNull(itemModels)) {
                                for (DeliverCarReportCheckItemModel itemModel : itemModels) {
                                    if ("abnormal".equals(itemModel.getCode())) {
                                        isNormal = "0".equals(itemModel.getItemValue());
                                        break;
                                    }
                                }
                            }
                            // A report URL carrying the interfaceType=LANHU_NEW marker selects the
                            // V2 H5 route, with recId and checkId keys. Otherwise the older route
                            // is used, with differently cased keys CheckId and receiveId, so the
                            // key names must match each route's reader.
                            if (!TextUtils.isEmpty(reportUrl) && reportUrl.contains("interfaceType=LANHU_NEW")) {
                                RouterNavigation navigation = new RouterNavigation("/h5/appCheckCarOnlineCheckReportV2");
                                navigation.addStringParams("recId", recId);
                                navigation.addBooleanParam("isNeedCusSign", true);
                                navigation.addStringParams("checkId", deliverCarReportListModel.getCheckId());
                                navigation.addBooleanParam("isPreview", isPreview);
                                navigation.addStringParams("reportUrl", deliverCarReportListModel.getCheckReportUrl());
                                navigation.addBooleanParam("isNormal", isNormal);
                                navigation.openRouter();
                            } else {
                                RouterNavigation navigation = new RouterNavigation("/h5/appCheckCarOnlineCheckReport");
                                // Only the CheckId parameter is guarded. Because the remaining
                                // parameters and openRouter sit in finally, the report still opens
                                // if that call throws. The exception goes to usability tracking
                                // when that service is registered.
                                try {
                                    navigation.addStringParams("CheckId", deliverCarReportListModel.getCheckId());
                                } catch (Exception e) {
                                    if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
                                        THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
                                    }
                                } finally {
                                    navigation.addStringParams("receiveId", recId);
                                    navigation.addBooleanParam("isNeedCusSign", true);
                                    navigation.addBooleanParam("isPreview", isPreview);
                                    navigation.addStringParams("reportUrl", deliverCarReportListModel.getCheckReportUrl());
                                    navigation.addBooleanParam("isNormal", isNormal);
                                    navigation.openRouter();
                                }
                            }
                            break;
                        // Type 3 hands the raw report URL to the quality report H5 route under the
                        // qualityCheckUrl key, with no status or abnormal processing.
                        case THIRD_CHECK_TYPE:
                            onClickTrack("qualitycheck_report_click", "质检-查看报告");
                            String reportUrl1 = deliverCarReportListModel.getCheckReportUrl();
                            RouterNavigation navigation = new RouterNavigation("/h5/qualityCheckH5Report");
                            navigation.addStringParams("qualityCheckUrl", reportUrl1);
                            RouterHelper.goActivityByRouterNavigation(navigation);
                            break;
                    }
                }
            }
        });
        rvCheck.setAdapter(mThreeCheckAdapter);
        // Converts 8 dp to pixels for the card corner radius. Example: at a density of 2.0 this
        // gives 16 px, and the cast truncates any fraction.
        int borderRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0F,
                getResources().getDisplayMetrics());
        // Gives the acceptance card a white rounded background built from that radius. The last
        // two arguments are passed as 0.
        findViewById(R.id.cv_aratc_receipt).setBackground(THUiKitShapeUtil
                .getDrawable(borderRadius, getResources().getColor(R.color.white100), 0, 0));
        mLlBottomBtn = findViewById(R.id.ll_aratc_bottom_btn);
        mReceiptStatus = findViewById(R.id.tv_aratc_receipt_status);
        mReceiptContent = findViewById(R.id.tv_aratc_receipt_content);
        mReceiptContentSupplement = findViewById(R.id.tv_aratc_receipt_content_supplement);
        mReceiptSignPicture = findViewById(R.id.iv_aratc_receipt_sign);
        // The guide link fetches the guide list only when the cached adapter is empty, and shows
        // the cached list otherwise. Passing false hides the dialog's bottom button, so reading
        // the guide here cannot submit anything.
        findViewById(R.id.ll_aratc_receipt_guide).setOnClickListener(view -> {
            onClickTrack("receipt_guide_click", "验收-验收指引");
            if (CheckNull.checkNull(mReceiptGuideListAdapter.getData())) {
                getReceiptGuideList(false);
            } else {
                showReceiptGuideDialog(false);
            }
        });
        // Starts the validation request, then records the click event. The request is
        // asynchronous, so the event is recorded before any response arrives.
        findViewById(R.id.btn_aratc_bottom_btn).setOnClickListener(view -> {
            submitReceiptValid();
            onClickTrack("merge_confirmation_click", "合并确认");
        });
    }

    /**
     * 初始化titleBar
     */
    private void initTitleBar() {
        View titleBar = findViewById(R.id.view_aratc_title_bar_ref);
        TitleBarViewController titleBarViewController = new TitleBarViewController(titleBar);
        titleBarViewController.ll_back.setVisibility(View.VISIBLE);
        // The title-bar back arrow and the system back key both go through doFinishActivity, so
        // either one can trigger the evaluation dialog.
        titleBarViewController.ll_back.setOnClickListener(view -> {
            doFinishActivity();
        });
        titleBarViewController.title.setText(
                CheckNull.checkNotNull(titleName) ? titleName : "三检与验收确认");
        titleBarViewController.title.setTypeface(Typeface.DEFAULT_BOLD);
        setTitleBarColor(titleBarViewController.status_bar, R.color.th_color_white);
    }

    /**
     * 验收信息展示
     *
     * @param receiptCheckModel 包含验收信息
     */
    private void showReceiptCard(ReceiptCheckModel receiptCheckModel) {
        // The main content starts from a fixed resource string. Project titles are appended to it
        // only in the branch that does not use the supplement line.
        StringBuilder content = new StringBuilder(getResources().getString(R.string.business_check_car_need_receipt));
        int tempColor;
        String icon;
        // A null acceptance model hides the whole card and sets the pending clock icon in grey.
        // The text is still set from the base string.
        if (CheckNull.checkNotNull(receiptCheckModel)) {
            // Only status 1 gets the green check icon and can show the signature. Every other
            // status shows the grey clock, and the signature image and layout are left as they
            // were.
            if (receiptCheckModel.getStatus() == 1) {
                tempColor = getResources().getColor(R.color.green500);
                icon = getResources().getString(R.string.uikit_icon_mianxing_gouxuan);
                boolean userSign = CheckNull.checkNotNull(receiptCheckModel.getUserSignUrl());
                mReceiptSignPicture.setVisibility(userSign ? View.VISIBLE : View.GONE);
                // Called before the image loads, so the text block is re-anchored to match whether
                // a signature will appear beside it.
                updateReceiptCardView(userSign);
                if (userSign) {
                    ImageLoaderUtils.INSTANCE.displayBanner(mReceiptSignPicture, receiptCheckModel.getUserSignUrl());
                }
            } else {
                tempColor = getResources().getColor(R.color.gray300);
                icon = getResources().getString(R.string.uikit_icon_mianxing_shijian);
            }
            List<ReceiptProjectListModel> list = receiptCheckModel.getReceiptProjectList();
            StringBuilder sb = new StringBuilder();
            if (CheckNull.checkNotNull(list)) {
                // Joins the project titles with the "、" separator and no trailing separator.
                // Example: titles A, B and C give "A、B、C".
                for (int i = 0; i < list.size(); i++) {
                    sb.append(list.get(i).getTitle());
                    if (i != list.size() - 1) {
                        sb.append("、");
                    }
                }
                // The joined titles move to the supplement line only when a sign URL exists and
                // there are at least three projects. Example: two projects with a signature are
                // appended to the main content, and the supplement line is hidden.
                if (!TextUtils.isEmpty(receiptCheckModel.getUserSignUrl()) && list.size() >= 3) {
                    mReceiptContentSupplement.setText(sb.toString());
                    mReceiptContentSupplement.setVisibility(View.VISIBLE);
                } else {
                    content.append(sb);
                    mReceiptContentSupplement.setVisibility(View.GONE);
                }
            } else {
                // When there is no project list, the supplement line shows a prompt resource and
                // the main content keeps only its base string.
                mReceiptContentSupplement.setText(getResources().getString(R.string.business_check_car_please_check_with_user));
                mReceiptContentSupplement.setVisibility(View.VISIBLE);
            }
            // Each non-null model makes the card visible, because a previous response may have
            // hidden it.
            findViewById(R.id.cv_aratc_receipt).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.cv_aratc_receipt).setVisibility(View.GONE);
            tempColor = getResources().getColor(R.color.gray300);
            icon = getResources().getString(R.string.uikit_icon_mianxing_shijian);
        }
        mReceiptStatus.setText(icon);
        mReceiptStatus.setTextColor(tempColor);
        mReceiptContent.setText(content.toString());
    }

    /**
     * 验收卡片动态修改样式方式来显示
     *
     * @param signShow 是否显示签字
     */
    private void updateReceiptCardView(boolean signShow) {
        // Rebuilds the text block's constraints from the card's current set. Clearing first
        // removes old anchors, so repeated calls do not stack constraints.
        ConstraintSet set = new ConstraintSet();
        set.clone((ConstraintLayout) findViewById(R.id.cv_aratc_receipt));
        set.clear(R.id.ll_aratc_receipt_text);
        set.connect(R.id.ll_aratc_receipt_text, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
        set.connect(R.id.ll_aratc_receipt_text, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        // With a signature, the text's end is tied to the image's start, using a spread-inside
        // chain and a wrap default width, so the text sits left and the image sits right.
        if (signShow) {
            set.connect(R.id.ll_aratc_receipt_text, ConstraintSet.END,
                    R.id.iv_aratc_receipt_sign, ConstraintSet.START);
            set.setHorizontalChainStyle(R.id.ll_aratc_receipt_text, ConstraintSet.CHAIN_SPREAD_INSIDE);
            set.constrainDefaultWidth(R.id.ll_aratc_receipt_text, ConstraintSet.WRAP_CONTENT);
        }
        set.applyTo((ConstraintLayout) findViewById(R.id.cv_aratc_receipt));
        LinearLayout textLayout = findViewById(R.id.ll_aratc_receipt_text);
        // Layout params are adjusted after the constraint set is applied. A width of 0 lets the
        // constraints size the text up to the image; without a signature the width wraps its
        // content. The margins are 42 dp on top and 4 dp on the right.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) textLayout.getLayoutParams();
        params.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
        params.width = !signShow ? ConstraintLayout.LayoutParams.WRAP_CONTENT : 0;
        params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42.0F,
                getResources().getDisplayMetrics());
        params.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0F,
                getResources().getDisplayMetrics());
        textLayout.setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * 获取三检与验收卡片列表接口
     */
    private void getListData() {
        // Request body: a single recId field.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("recId", recId);
        THHttpPlatFormRequest.builder(this,
                LanHuGlobal.getShopGateWayHost() + getResources()
                        .getString(R.string.business_check_car_receipt_check_list))
                .loading(true)
                .response(new THHttpPlatFormResponse<ReceiptCheckListDataModel>() {
                    @Override
                    public void success(ReceiptCheckListDataModel model) {
                        // A null model leaves the cards, the acceptance card and the button
                        // exactly as the previous load set them.
                        if (model == null) {
                            return;
                        }
                        List<DeliverCarReportListModel> checkList = model.getCheckList();
                        mThreeCheckAdapter.setNewData(checkList);
                        showReceiptCard(model.getReceiptCheck());
                        mLlBottomBtn.setVisibility(model.isShowSubmitBtn() ? View.VISIBLE : View.GONE);
                        // Captured as final for the click lambda. The listener is installed even
                        // when the entry is hidden, and jumpReport re-checks the URL.
                        final String reportUrl = model.getReportUrl();
                        findViewById(R.id.ll_aratc_check_car_deliver_report).setVisibility(!CheckNull
                                .checkNotNull(reportUrl) ? View.GONE : View.VISIBLE);
                        findViewById(R.id.ll_aratc_check_car_deliver_report)
                                .setOnClickListener(view -> jumpReport(reportUrl));
                    }

                    @Override
                    public void failed(int code, String uiMsg, String systemMsg) {
                        // Every failed request on this page shows only the server's user-facing
                        // message.
                        showToast(uiMsg);
                    }
                }).build().postBody(jsonObject);
    }

    /**
     * 合并确认前的校验接口
     */
    private void submitReceiptValid() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("recId", recId);
        THHttpPlatFormRequest.builder(this,
                LanHuGlobal.getShopGateWayHost() + getResources().getString(R.string.business_check_car_receipt_submit_receipt_valid))
                .loading(true)
                .response(new THHttpPlatFormResponse<ReceiptMergeCheckResultModel>() {
                    @Override
                    public void success(ReceiptMergeCheckResultModel model) {
                        if (model == null) {
                            return;
                        }
                        // Stored before branching, because isJumpToSignPage reads it both here and
                        // later from the dialog's confirm action. The confirm action therefore
                        // uses the value from the most recent validation.
                        mDirectSign = model.isDirectSign();
                        // Status 0 means the server returned a dialog to show, whose buttons carry
                        // the actions handled in showReceiptOneOrTwoBtnDialog. Status 1 proceeds
                        // straight to sign or invite. Any other status does nothing.
                        switch (model.getStatus()) {
                            case 0:
                                showReceiptOneOrTwoBtnDialog(model);
                                break;
                            case 1:
                                isJumpToSignPage();
                                break;
                        }
                    }

                    @Override
                    public void failed(int code, String uiMsg, String systemMsg) {
                        showToast(uiMsg);
                    }
                }).build().postBody(jsonObject);
    }

    /**
     * 邀请客户接口
     */
    private void submitReceipt() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("recId", recId);
        THHttpPlatFormRequest.builder(this,
                LanHuGlobal.getShopGateWayHost() + getResources()
                        .getString(R.string.business_check_car_receipt_submit_receipt))
                .loading(true)
                .response(new THHttpPlatFormResponse<Boolean>() {
                    @Override
                    public void success(Boolean model) {
                        // The Boolean result is not read. On success a dialog with the other-way
                        // and acknowledge options is shown, with the tip on and the success flag
                        // set. Because the tip is on, dismissing it reloads the list.
                        List<ReceiptFailItemModel> list = new ArrayList<>();
                        list.add(new ReceiptFailItemModel(false, "其他确认方式", "other_way_confirm"));
                        list.add(new ReceiptFailItemModel(true, "我知道了", "cancel"));
                        ReceiptMergeCheckResultModel resultModel = new ReceiptMergeCheckResultModel("邀请客户在微信中点击确认", list);
                        showReceiptOneOrTwoBtnDialog(resultModel, true, true);

                    }

                    @Override
                    public void failed(int code, String uiMsg, String systemMsg) {
                        // On failure a similar dialog offers cancel and the other confirm ways,
                        // with the success flag off. Its dismissal also reloads the list, and the
                        // server message is not shown.
                        List<ReceiptFailItemModel> list = new ArrayList<>();
                        list.add(new ReceiptFailItemModel(false, "取消", "cancel"));
                        list.add(new ReceiptFailItemModel(true, "其他确认方式", "other_way_confirm"));
                        ReceiptMergeCheckResultModel resultModel = new ReceiptMergeCheckResultModel("如连续失败，请尝试其他确认方式", list);
                        showReceiptOneOrTwoBtnDialog(resultModel, true, false);


                    }
                }).build().postBody(jsonObject);
    }

    /**
     * 直接验收接口
     */
    private void directConfirm() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("recId", recId);
        THHttpPlatFormRequest.builder(this,
                LanHuGlobal.getShopGateWayHost() + getResources()
                        .getString(R.string.business_check_car_receipt_direct_submit))
                .loading(true)
                .response(new THHttpPlatFormResponse<Boolean>() {
                    @Override
                    public void success(Boolean model) {
                        // A direct confirm reloads the cards and sets isMergeConfirmSuccess, so
                        // leaving the page afterwards goes through the evaluation dialog.
                        THToast.builder(ReceiptAndThreeCheckActivity.this, "合并确认成功")
                                .toastIcon(getResources().getString(R.string.uikit_icon_mianxing_gouxuan))
                                .build()
                                .show();
                        getListData();
                        isMergeConfirmSuccess = true;
                    }

                    @Override
                    public void failed(int code, String uiMsg, String systemMsg) {
                        showToast(uiMsg);
                    }
                }).build().postBody(jsonObject);
    }

    /**
     * 是否首次验收
     */
    private void isFirstReceipt() {
        // The flag key is isFirstReceipt_ plus the account id, and it defaults to true. Without
        // the login service every call counts as a first receipt, so the guide with its invite
        // button is shown each time.
        boolean isFirstReceipt = mILoginDispatch != null ?
                PreferenceUtil.getBoolean(this, "isFirstReceipt_" + mILoginDispatch.getAccountId(), true) : true;
        if (isFirstReceipt) {
            // On a first receipt the guide is shown with its bottom button, and the invite happens
            // only from that button. Later receipts invite the customer directly.
            if (CheckNull.checkNull(mReceiptGuideListAdapter.getData())) {
                getReceiptGuideList(true);
            } else {
                showReceiptGuideDialog(true);
            }
        } else {
            submitReceipt();
        }
    }

    /**
     * 是否跳转现场签字页面
     */
    private void isJumpToSignPage() {
        // Direct-sign records go to the on-site sign page. All others go through the first-receipt
        // check and end in the customer invite.
        if (mDirectSign) {
            goToSignPage();
        } else {
            isFirstReceipt();
        }
    }

    /**
     * 验收单危险操作弹框
     *
     * @param model 接口数据
     */
    private void showReceiptOneOrTwoBtnDialog(ReceiptMergeCheckResultModel model) {
        // The validation path shows neither the tip nor the success state. Its dismissal does not
        // reload the list.
        showReceiptOneOrTwoBtnDialog(model, false, false);
    }

    /**
     * @param model       接口数据
     * @param showIconTip 是否显示小tip
     */
    private void showReceiptOneOrTwoBtnDialog(ReceiptMergeCheckResultModel model, boolean showIconTip,
                                              boolean isSuccess) {
        ReceiptOneOrTwoBtnDialog receiptOneOrTwoBtnDialog = ReceiptOneOrTwoBtnDialog.newInstance();
        receiptOneOrTwoBtnDialog.setIconTipShow(showIconTip);
        receiptOneOrTwoBtnDialog.setIsSuccess(isSuccess);
        receiptOneOrTwoBtnDialog.setCancelable(false);
        // Only dialogs shown with the tip, that is the invite result dialogs, reload the cards
        // when they close.
        receiptOneOrTwoBtnDialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(BaseDialog dialog) {
                //刷新mThreeCheckAdapter
                if (showIconTip) {
                    getListData();
                }
            }
        });
        // The dialog reports the tapped button's action string, an optional URL and whether to
        // record a click event. Unknown actions are ignored and leave the dialog open.
        receiptOneOrTwoBtnDialog.setData(this, model, (action, url, showTrack) -> {
            switch (action) {
                case "cancel":
                    // Cancel records its event only when the button requests it, then closes the
                    // dialog.
                    if (showTrack) {
                        SensorBuryData.trackClickElement("precheck_undone_not_confirm_click", getTrackUrl(),
                                "预检未完不确认",
                                "clickElement");
                    }
                    receiptOneOrTwoBtnDialog.dismiss();
                    break;
                case "confirm":
                    SensorBuryData.trackClickElement("precheck_undone_confirm_click", getTrackUrl(),
                            "预检未完仍要确认",
                            "clickElement");
                    receiptOneOrTwoBtnDialog.dismiss();
                    // The dialog is dismissed before continuing, so the sign page or guide does
                    // not open beneath it. This reuses mDirectSign from the last validation.
                    isJumpToSignPage();
                    break;
                case "direct_confirm":
                    receiptOneOrTwoBtnDialog.dismiss();
                    directConfirm();
                    break;
                case "other_way_confirm":
                    SensorBuryData.trackClickElement("other_confirm_way_click",getTrackUrl(),"其他验收方式","clickElement");
                    receiptOneOrTwoBtnDialog.dismiss();
                    showOtherWayConfirm();
                    break;
                case "secondCheck":
                case "thirdCheck":
                    receiptOneOrTwoBtnDialog.dismiss();
                    // Both check actions close the dialog and route to the given URL. With a null
                    // URL they only close it.
                    if (url != null) {
                        RouterHelper.goActivityByRouter(url);
                    }
                    break;
                default:
                    break;
            }
        });
        receiptOneOrTwoBtnDialog.setCancelable(true);
        receiptOneOrTwoBtnDialog.show();
    }

    /**
     * 其他验收方式/发送短信
     */
    private void showOtherWayConfirm() {
        // Bottom sheet offering SMS confirmation, on-site signing or cancel. Each option dismisses
        // the sheet before acting.
        THBottomPopup popup = new THBottomPopup();
        popup.setTitleText("其他确认方式");
        View customView = LayoutInflater.from(getBaseContext())
                .inflate(R.layout.business_check_car_layout_receipt_other_way_confirm, null);
        View messageView = customView.findViewById(R.id.tv_bcclrowc_send_message_confirm);
        messageView.setOnClickListener(view -> {
            SensorBuryData.trackClickElement("other_confirm_way_message_click", getTrackUrl(),"其他验收方式-发送短信", "clickElement");
            popup.dismiss();
            // The SMS page is started without a result code. Any change it makes shows up through
            // the onResume reload, and isMergeConfirmSuccess is not set on this path.
            Intent intent = new Intent(this, TakeSendCarConfirmActivity.class);
            intent.putExtra("checkType", CarCheckEnum.THREE_CHECK_AND_RECEIPT.getCode());
            intent.putExtra("confirmType", TakeSendCarConfirmActivity.RECEIPT_CONFIRM);
            intent.putExtra("receiveId", recId);
            startActivity(intent);
        });
        View signView = customView.findViewById(R.id.tv_bcclrowc_on_site_sign);
        signView.setOnClickListener(view -> {
            SensorBuryData.trackClickElement("other_confirm_way_signature_click", getTrackUrl(),"其他验收方式-现场签字", "clickElement");
            popup.dismiss();
            // Shares goToSignPage with the direct-sign path, so both report back through
            // onActivityResult.
            goToSignPage();
        });
        View cancelView = customView.findViewById(R.id.tv_bcclrowc_cancel);
        cancelView.setOnClickListener(view -> {
            popup.dismiss();
        });
        popup.setCustomView(customView);
        popup.show(this);
    }

    /**
     * 获取验收指引列表 True表示需要展示底部按钮
     */
    private void getReceiptGuideList(boolean isShowTwoBtn) {
        // Posts no body and has no loading option set. A null or empty list returns silently,
        // leaving the cache empty so the next tap requests again.
        THHttpPlatFormRequest.builder(this,
                        LanHuGlobal.getShopGateWayHost() + getResources()
                                .getString(R.string.business_check_car_receipt_guide_query_pid_detail))
                        .response(new THHttpPlatFormResponse<List<ReceiptGuideCheckListModel>>() {
                            @Override
                            public void success(List<ReceiptGuideCheckListModel> model) {
                                if (CheckNull.checkNull(model)) {
                                    return;
                                }
                                mReceiptGuideListAdapter.setNewData(model);
                                // The list is cached in the shared adapter before the dialog
                                // opens, so later calls skip the request.
                                showReceiptGuideDialog(isShowTwoBtn);
                            }

                            @Override
                            public void failed(int code, String uiMsg, String systemMsg) {
                                showToast(uiMsg);
                            }
                        }).build().postBody();
    }

    /**
     * 展示验收指引Dialog True表示需要展示底部按钮
     */
    private void showReceiptGuideDialog(boolean isShowTwoBtn) {
        THBottomPopup popup = new THBottomPopup();
        View customView = LayoutInflater.from(getBaseContext()).inflate(R.layout.business_check_car_layout_receipt_guide, null);
        // The bottom invite button is visible only when the guide is shown before a first receipt.
        View llBottomBtn = customView.findViewById(R.id.ll_bcclrg_bottom_btn);
        llBottomBtn.setVisibility(isShowTwoBtn ? View.VISIBLE : View.GONE);
        View btnBottom = customView.findViewById(R.id.btn_bcclrg_bottom_btn);
        // Inviting from the guide clears the first-receipt flag for this account before
        // submitting, so the next receipt skips the guide.
        btnBottom.setOnClickListener(v -> {
            SensorBuryData.trackClickElement("receiptguide_receipt_click", getTrackUrl(),"邀请客户验收", "clickElement");
            popup.dismiss();
            if (mILoginDispatch != null) {
                PreferenceUtil.setBoolean(getBaseContext(), "isFirstReceipt_" + mILoginDispatch.getAccountId(), false);
            }
            submitReceipt();
        });
        RecyclerView rvGuildStandard = customView.findViewById(R.id.rv_bcclrg_guide_standard);
        rvGuildStandard.setLayoutManager(new LinearLayoutManager(this));
        // The shared adapter is attached to a new RecyclerView each time the dialog opens.
        rvGuildStandard.setAdapter(mReceiptGuideListAdapter);
        popup.setTitleText("验收指引");
        popup.setRightBtnType(THBottomPopupRightBtnType.CROSS);
        // Closing with the cross also clears the first-receipt flag, even when the guide was
        // opened from the card link rather than before a receipt.
        popup.setRightBtnClick(view -> {
            popup.dismiss();
            if (mILoginDispatch != null) {
                PreferenceUtil.setBoolean(getBaseContext(), "isFirstReceipt_" + mILoginDispatch.getAccountId(), false);
            }
        });
        popup.setCustomView(customView);
        popup.show(this);
        SensorBuryData.trackShowElement("receipt_guide_show", getTrackUrl(), "验收指引", "showElement");
    }

    /**
     * 跳转现场签字页面
     */
    private void goToSignPage() {
        // Launches the sign page for result with code 1000 and passes recId. onActivityResult
        // handles only that code.
        Intent intent = new Intent(this, ReceiptAndThreeCheckSignActivity.class);
        intent.putExtra("recId", recId);
        startActivityForResult(intent, RECEIPT_CHECK_SIGN_CODE);
        openTransparent();
    }

    /**
     * 查看交车报告
     */
    private void jumpReport(String reportUrl) {
        // Every H5 environment URL is set to the same report URL. A missing URL shows a toast
        // instead of opening anything.
        if (CheckNull.checkNotNull(reportUrl)) {
            H5Config h5Config = new H5Config();
            h5Config.setNeedBar(true);
            h5Config.setReleaseUrl(reportUrl);
            h5Config.setWorkUrl(reportUrl);
            h5Config.setUtUrl(reportUrl);
            h5Config.setTitle("交车报告");
            RouterHelper.goActivityByRouterWithH5Config(this, Uri.parse("/h5/commonOrigin"), h5Config);
        } else {
            showToast("请从新进入交车报告界面");
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the sign page counts as a merge confirmation. The card list is not
        // reloaded here; it refreshes on the onResume that follows.
        if (requestCode == RECEIPT_CHECK_SIGN_CODE && resultCode == Activity.RESULT_OK) {
            THToast.builder(this, "合并确认成功")
                    .toastIcon(getResources().getString(R.string.uikit_icon_mianxing_gouxuan))
                    .build()
                    .show();
            isMergeConfirmSuccess = true;
        }
    }

    @Override
    public void onBackPressed() {
        doFinishActivity();
    }

    /**
     * 退出Activity弹窗
     */
    private void doFinishActivity() {
        // After a merge confirmation, leaving first asks the evaluation dialog helper with the YS
        // code. If a dialog is supplied, the page closes when that dialog is dismissed; if none
        // can be shown, it closes at once. Without a confirmation it closes immediately.
        if (isMergeConfirmSuccess) {
            THEvaluateDialog.newInstance(ReceiptAndThreeCheckActivity.this, "YS", new IShowDialogCallback() {
                @Override
                public void canShowEvaluteDialog(BaseDialog dialog) {
                    if (dialog != null) {
                        dialog.setOnDismissListener(dialog1 -> finishTransparent());
                        dialog.show();
                    }
                }

                @Override
                public void canntShowEvaluteDialog() {
                    finishTransparent();
                }

                // Left empty, so closing the page relies on the dismiss listener set above.
                @Override
                public void evaluteDialogDismiss() {

                }
            });
        } else {
            finishTransparent();
        }
    }

    @Override
    public String getTrackPrefixName() {
        // Prefix for this page's tracking names.
        return "三检与验收确认-";
    }

    @Override
    public String getTrackUrl() {
        // Must match the pageCode set in onCreate, since every click and show event here reports
        // this path.
        return "/businessCheckCar/threeCheckAndReceiptConfirm";
    }

    @Override
    protected boolean isUseNewGuide() {
        return true;
    }
}
