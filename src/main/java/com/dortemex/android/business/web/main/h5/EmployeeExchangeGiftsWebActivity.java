/*
 * Hosts a brand's gift-area web page and a floating button that opens a coupon-exchange dialog
 * showing the technician's skill-point balance and coupon count. createView reads the intent
 * extras (brand, page URL, coupon count, points, user id, coupon types), then builds the title
 * bar, the web view and the coupon adapter. Picking a coupon asks for confirmation. If no user id
 * is known yet, isTuhuUserExist looks one up by phone, calling createTuhuUser and looking up again
 * when none exists, before ExchangeCoupon runs. A successful exchange chains getCouponsCount, then
 * getPoint, then modifyData to refresh the open dialog, and reloads the page.
 */
package com.dortemex.android.business.web.main.h5;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import com.tencent.smtt.sdk.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.router.RouterHelper;
import com.dortemex.android.business.web.adapter.ShopBrandIntegralCouponAdapter;
import com.dortemex.android.business.web.common.model.BrandIntegralCoupon;
import com.dortemex.android.business.web.common.model.IntegralBrand;
import com.dortemex.android.business.web.main.LanHuBridgeWebView;
import com.dortemex.android.business.web.service.IBusinessWebService;
import com.dortemex.android.business.web.view.ExchangeCouponButton;
import com.dortemex.android.business.web.view.ExchangeCouponsDialog;
import com.dortemex.android.business.web.view.RuleDescriptionDialog;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 员工兑换礼品专区
 */
public class EmployeeExchangeGiftsWebActivity extends BaseH5Activity {

    /**
     * Starts empty and is replaced by the list parsed from the extras. initListener hands this
     * list to the adapter, so the parsing must run first.
     */
    private List<BrandIntegralCoupon> couponTypeList = new ArrayList<>();
    private ShopBrandIntegralCouponAdapter couponAdapter;


    /**
     * Seeded from the extras (0 if absent) and overwritten by getCouponsCount. Shown in the
     * exchange dialog next to SkillPoint.
     */
    private int CouponCount;
    /**
     * Kept as text because the dialog shows it as is. It becomes "--" when the balance request
     * fails.
     */
    private String SkillPoint;

    private ExchangeCouponsDialog mExchangeCouponsDialog;
    private IntegralBrand mBrand;
    /**
     * Holds the coupon chosen while the user lookup or creation requests are running. The lookup's
     * success path passes it to ExchangeCoupon.
     */
    private BrandIntegralCoupon selectItem;
    /**
     * An empty value means no user id is known yet. Once the extras or a lookup set it, later
     * exchanges go straight to ExchangeCoupon.
     */
    private String thUserId = "";

    private RuleDescriptionDialog mRuleDescriptionDialog;

    /**
     * Resolved once in the constructor. Every request builder checks it for null and, when it is
     * null, just leaves out the parameters it would supply.
     */
    private final IBusinessWebService mBusinessWebService;

    private ExchangeCouponButton exchangeCouponButton;

    public EmployeeExchangeGiftsWebActivity() {

        mBusinessWebService = THServiceManager.get(IBusinessWebService.class);
    }

    @Override
    public void createView() {
        // The order matters: initIntentData fills mBrand and couponTypeList before initTitleBar
        // and initListener read them, and initView creates mWebView before its settings are
        // changed below.
        autoLoad = true;
        isNeedBar = false;
        initIntentData();
        initTitleBar();
        initView();
        initListener();
        //显示悬浮按钮
        exchangeCouponButton = new ExchangeCouponButton(this, this::showDialog);
        exchangeCouponButton.show();

        WebSettings settings = mWebView.getSettings();
        String ua = settings.getUserAgentString();
        // String.replace swaps every occurrence of the token, and leaves the agent unchanged if
        // the token is absent.
        ua = ua.replace("tuhuAndroid", "tuhuShopAndroid");
        settings.setUserAgentString(ua);
    }

    private void initView() {
        FrameLayout flContainer = findViewById(R.id.fl_container);
        // The web view is built in code and added to the container at full width and height,
        // instead of being inflated from the layout.
        mWebView = new LanHuBridgeWebView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(params);
        flContainer.addView(mWebView);
        mProgressBar = findViewById(R.id.pb);
    }

    private void initIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String brandStr = bundle.getString("brand");
            if (CheckNull.checkNotNull(brandStr)) {
                mBrand = JSONObject.parseObject(brandStr, IntegralBrand.class);
            }
            // With no brand extra the page URL is empty.
            mUrl = mBrand != null ? mBrand.getBrandActivityURL() : "";
            // A missing count defaults to 0, missing points to "0" and a missing user id to empty.
            CouponCount = getIntent().getExtras().getInt("CouponCount", 0);
            SkillPoint = getIntent().getExtras().getString("skillPoint", "0");
            thUserId = getIntent().getExtras().getString("TuhuUserId", "");
            String typeListJson = bundle.getString("CouponTypeList");
            if (CheckNull.checkNotNull(typeListJson)) {
                couponTypeList = JSONObject.parseArray(typeListJson, BrandIntegralCoupon.class);
            }

        }
    }

    //查询当前手机号是否已有途虎用户：有则兑换选中的优惠券，没有则先开通用户再重新查询
    private void isTuhuUserExist() {
        // Sends only the phone number, and sends it only when the service is available.
        Map<String, String> params = new HashMap<>(1);
        if (mBusinessWebService != null) {
            params.put("phoneNo", mBusinessWebService.getMobile());
        }
        THHttpPlatFormRequest.builder(this,
                        getApi(LanHuGlobal.getShopGateWayHost(), R.string.is_tuhu_user_exist))
                .params(params)
                .loading(true)
                .loadingCanCancel(true)
                .response(new THHttpPlatFormResponse<String>() {
                    @Override
                    public void success(String respInfo) {
                        // An empty reply counts as "no user", so the account is created and then
                        // looked up again.
                        thUserId = respInfo;
                        if (!TextUtils.isEmpty(thUserId)) {
                            //走兑换逻辑
                            ExchangeCoupon(selectItem);
                        } else {//开通途虎用户
                            createTuhuUser();
                        }
                    }

                    @Override
                    public void failed(int code, String errorMessage, String data) {
                        // The 10006 failure code takes the same path as an empty reply. Any other
                        // failure only shows its message.
                        if (code == 10006) {
                            //开通途虎用户
                            createTuhuUser();
                        } else {
                            showToast(errorMessage);
                        }
                    }
                }).build().postBody();
    }

    private void ExchangeCoupon(BrandIntegralCoupon brandIntegralCoupon) {
        // Builds the exchange request from the current shop, technician and user id plus the
        // chosen coupon's brand, template and point cost.
        Map<String, String> params = new HashMap<>(9);
        if (mBusinessWebService != null) {
            params.put("shopId", mBusinessWebService.getShopId());//购买门店的shopId
            params.put("ownerId", String.valueOf(mBusinessWebService.getTechId()));
            // Joins the shop id and the operator info with a dash: shop "12" gives "12-" followed
            // by that info.
            params.put("channel", mBusinessWebService.getShopId() + "-" + LanHuGlobal.currentOperatorInfoWithVersion);
            params.put("createdBy", mBusinessWebService.getUserName());
        }
        params.put("brandId", String.valueOf(brandIntegralCoupon.getBrandID()));
        params.put("ownType", "Tech");
        params.put("tuhuUserID", thUserId);
        params.put("ticketTemplateId", brandIntegralCoupon.getTicketTemplateID());
        // The coupon's point cost is sent as the amount to pay.
        params.put("pay", String.valueOf(brandIntegralCoupon.getPoint()));

        THHttpPlatFormRequest.builder(this,
                        getApi(LanHuGlobal.getShopGateWayHost(), R.string.point_consumption))
                .params(params)
                .loading(true)
                .loadingCanCancel(false)
                .response(new THHttpPlatFormResponse<String>() {
                    @Override
                    public void success(String respInfo) {
                        showToast("兑换成功");

                        // After 600 ms the count and balance are refreshed and the page is
                        // reloaded, so both the dialog and the page reflect the exchange.
                        postDelayed(() -> {
                            getCouponsCount();
                            mWebView.reload();
                        }, 600);
                    }

                    @Override
                    public void failed(int code, String errorMessage, String data) {
                        showToast(errorMessage);
                    }
                }).build().postBody();
    }

    private void initListener() {
        // Each coupon tap opens a confirmation dialog naming the coupon and the brand. The
        // exchange happens only in its positive-button handler.
        couponAdapter = new ShopBrandIntegralCouponAdapter(couponTypeList, true, coupon -> showMsgDialog("确定要兑换"
                + "1张" + coupon.getRuleName() + "优惠券吗？",
                "该优惠券仅适用于"+ mBrand.getBrandSimpleName() +"礼品消费", "确定", "取消",
                (dialog, which) -> {
                    // With no user id yet, the coupon is stored in selectItem and the lookup chain
                    // finishes the exchange. Otherwise the exchange runs at once.
                    if (TextUtils.isEmpty(thUserId)) {
                        //记下选中的券，确认用户后再兑换
                        selectItem = coupon;
                        isTuhuUserExist();
                    } else {
                        ExchangeCoupon(coupon);
                    }
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                }, null));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_exchange_gifts_h5;
    }

    private void initTitleBar() {
        View statusBar = findViewById(R.id.status_bar);
        ImageView back = findViewById(R.id.back);
        TextView tvBackText = findViewById(R.id.tv_back_text);
        TextView tvTitle = findViewById(R.id.tv_title);
        ImageView ivRefresh = findViewById(R.id.iv_refresh);
        // The back arrow closes the activity through backAndFinishActivity, while the underlined
        // text beside it uses finishTransparent.
        back.setOnClickListener(v -> {
            backAndFinishActivity();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Without a brand the title is only the fixed suffix.
        tvTitle.setText((mBrand != null ? mBrand.getBrandSimpleName() : "") + "礼品专区");
        tvBackText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvBackText.getPaint().setAntiAlias(true);
        tvBackText.setOnClickListener(v -> {
            finishTransparent();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        ivRefresh.setOnClickListener(v -> {
            // Reloads only the page; the dialog's count and balance are not refreshed.
            mWebView.reload();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        setTitleBarColor(statusBar, R.color.th_color_white);
    }

    private void createTuhuUser() {
        Map<String, String> params = new HashMap<>(3);
        if (mBusinessWebService != null) {
            params.put("userName", mBusinessWebService.getUserName());
            params.put("cellphone", mBusinessWebService.getMobile());
        }
        // Creation always sends gender "0" along with the operator's name and phone.
        params.put("gender", "0");

        THHttpPlatFormRequest.builder(this,
                        getApi(LanHuGlobal.getShopGateWayHost(), R.string.add_tuhu_user))
                .params(params)
                .loading(true)
                .loadingCanCancel(false)
                .response(new THHttpPlatFormResponse<String>() {
                    @Override
                    public void success(String respInfo) {
                        //开通完再校验一次
                        isTuhuUserExist();
                    }

                    @Override
                    public void failed(int code, String errorMessage, String data) {
                        showToast(errorMessage);
                    }
                }).build().postBody();
    }

    @Override
    protected void onDestroy() {
        // Tears down the floating button before the base class finishes destroying the activity.
        if (exchangeCouponButton != null) {
            exchangeCouponButton.destory();
        }
        super.onDestroy();
    }

    private void showDialog() {
        // The dialog is built once and reused, sharing couponAdapter. Later calls only show it and
        // push the current values.
        if (mExchangeCouponsDialog == null) {
            mExchangeCouponsDialog = new ExchangeCouponsDialog(this, (view) -> {
                int id = view.getId();
                if (id == R.id.iv_close_dialog) {
                    mExchangeCouponsDialog.dismiss();
                } else if (id == R.id.ll_can_use_coupon) {
                    Bundle bundle = new Bundle();
                    bundle.putString("brandInfo", JSON.toJSONString(mBrand));
                    RouterHelper.goActivityByRouterWithBundle("/businessEmployee/EmployeeCouponsList", bundle);
                    // Opens the employee coupon list for this brand, passing the brand as JSON,
                    // then applies the transparent transition.
                    openTransparent();
                } else if (id == R.id.tv_operate_desc) {
                    getCouponInstruction();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }, couponAdapter);
            mExchangeCouponsDialog.setCanceledOnTouchOutside(false);
        }
        mExchangeCouponsDialog.show();
        // Data is set after show on every open, so the dialog always shows the latest SkillPoint
        // and CouponCount.
        mExchangeCouponsDialog.setData(SkillPoint, CouponCount);
    }

    private void modifyData(String SkillPoint, int CouponCount) {
        // Does nothing while the dialog has never been opened. The fields still hold the values,
        // and showDialog passes them when it opens.
        if (mExchangeCouponsDialog != null) {
            mExchangeCouponsDialog.setData(SkillPoint, CouponCount);
        }
    }

    private void getCouponInstruction() {
        THHttpPlatFormRequest.builder(this,
                        getApi(LanHuGlobal.getShopGateWayHost(), R.string.get_coupon_instruction))
                .loading(true)
                .loadingCanCancel(true)
                .response(new THHttpPlatFormResponse<String>() {
                    @Override
                    public void success(String respInfo) {
                        try {
                            // optString returns an empty string for a missing key. Text that can't
                            // be parsed is only logged, and no dialog appears.
                            org.json.JSONObject jsonObject = new org.json.JSONObject(respInfo);
                            String title = jsonObject.optString("title");
                            String message = jsonObject.optString("message");
                            showRuleDialog(title, message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failed(int code, String errorMessage, String data) {
                        showToast(errorMessage);
                    }
                }).build().postBody();
    }

    //查询兑换到品牌优惠券的张数
    private void getCouponsCount() {
        Map<String, String> params = new HashMap<>(2);
        if (mBusinessWebService != null) {
            params.put("mobile", mBusinessWebService.getMobile());
        }
        // The brand id is turned into text by string concatenation.
        params.put("brandId", "" + mBrand.getBrandID());
        THHttpPlatFormRequest.builder(this,
                        getApi(LanHuGlobal.getShopGateWayHost(), R.string.get_user_promotion_count))
                .params(params)
                .loading(true)
                .loadingCanCancel(true)
                .response(new THHttpPlatFormResponse<String>() {
                    @Override
                    public void success(String respInfo) {
                        try {
                            // A reply that is not a number leaves CouponCount unchanged and stops
                            // the chain, so getPoint is not called.
                            CouponCount = Integer.parseInt(respInfo);
                            getPoint();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failed(int code, String errorMessage, String data) {
                        // A failed count request shows 0 and still moves on to the balance
                        // request.
                        CouponCount = 0;
                        getPoint();
                    }
                }).build().postBody();
    }

    //查询留在品牌商户的技能点
    private void getPoint() {
        Map<String, String> params = new HashMap<>(3);
        // Asks for the technician's balance under this brand, using the same brand, owner type and
        // owner id as the exchange.
        params.put("brandId", String.valueOf(mBrand.getBrandID()));
        params.put("ownType", "Tech");
        if (mBusinessWebService != null) {
            params.put("ownerId", String.valueOf(mBusinessWebService.getTechId()));
        }
        THHttpPlatFormRequest.builder(this,
                        getApi(LanHuGlobal.getShopGateWayHost(), R.string.get_point_balance_and_skill_info))
                .params(params)
                .loading(true)
                .loadingCanCancel(true)
                .response(new THHttpPlatFormResponse<String>() {
                    @Override
                    public void success(String respInfo) {
                        try {
                            org.json.JSONObject jsonObject = new org.json.JSONObject(respInfo);
                            // A missing "balance" key yields an empty string, which is passed on
                            // as the displayed balance.
                            SkillPoint = jsonObject.optString("balance");

                            modifyData(SkillPoint, CouponCount);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failed(int code, String errorMessage, String data) {
                        showToast(errorMessage);
                        // On failure the dialog shows "--" for the balance, along with whatever
                        // count was last set.
                        SkillPoint = "--";
                        modifyData(SkillPoint, CouponCount);
                    }
                }).build().postBody();
    }

    //优惠券使用说明
    private void showRuleDialog(String title, String rule) {
        // Built once. Every call replaces the title and text, and show runs only if the dialog is
        // hidden, so an open dialog just gets its content updated.
        if (mRuleDescriptionDialog == null) {
            mRuleDescriptionDialog = new RuleDescriptionDialog(this, (view) -> {
                int id = view.getId();
                if (id == R.id.iv_close_dialog) {
                    mRuleDescriptionDialog.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        }
        mRuleDescriptionDialog.setRule(title, rule);
        if (!mRuleDescriptionDialog.isShowing()) {
            mRuleDescriptionDialog.show();
        }
    }
}
