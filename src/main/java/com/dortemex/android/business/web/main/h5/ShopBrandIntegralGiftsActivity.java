/*
 * Hosts a brand's points-mall web page and a dialog for exchanging store points into that brand's
 * coupons. Startup reads the brand from the "brand" extra and fetches a token URL. Once that page
 * finishes loading, it loads H5Url. The exchange button starts a chain of queries: point balance,
 * then owned coupon count, then coupon rules, and then the dialog is shown. Picking another brand
 * in the dialog replaces brand and reruns the chain, and a confirmed exchange updates balance and
 * count locally. Brand must be set before any query, since every request reads its id.
 */
package com.dortemex.android.business.web.main.h5;

import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.tencent.smtt.sdk.WebView;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.router.RouterHelper;
import com.dortemex.android.business.web.adapter.IntegralBrandPopouWindowAdapter;
import com.dortemex.android.business.web.adapter.ShopBrandIntegralCouponAdapter;
import com.dortemex.android.business.web.common.model.BrandIntegralCoupon;
import com.dortemex.android.business.web.common.model.IntegralBrand;
import com.dortemex.android.business.web.main.LanHuBridgeWebView;
import com.dortemex.android.business.web.service.IBusinessWebService;
import com.dortemex.android.business.web.view.ExchangeCouponButton;
import com.dortemex.android.business.web.view.ShopExchangeCouponsDialog;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.web.jsbridge.BridgeWebView;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 门店积分兑换
 */
public class ShopBrandIntegralGiftsActivity extends BaseH5Activity {
    /**
     * Brand whose points and coupons are queried; set from the launch extra and replaced when a
     * brand is picked from the dialog's list.
     */
    private IntegralBrand brand; // 品牌
    /**
     * Brand list cached after the first successful fetch, so later title taps reuse it without
     * another request.
     */
    private List<IntegralBrand> brandList;
    /**
     * Backing list for couponAdapter; refilled in place so the adapter and the dialog keep working
     * on the same instance.
     */
    private ArrayList<BrandIntegralCoupon> couponList;
    private ShopBrandIntegralCouponAdapter couponAdapter;
    /**
     * Point balance for the current brand, taken from the balance query and reduced locally after
     * each successful exchange.
     */
    private int currentBrand; // 当前积分
    /**
     * Count of exchange coupons already held, set from getShopPromotionCount and incremented
     * locally after each successful exchange.
     */
    private int couponNum; // 已有卡券
    /**
     * Tracks whether the brand list is open in the dialog, so a title tap can toggle it.
     */
    private boolean isShowBrand;
    private ShopExchangeCouponsDialog shopExchangeCouponsDialog;
    /**
     * Set when the token URL starts loading; the next full page load then switches to H5Url once
     * and clears it.
     */
    private boolean isLoadToken;
    private ExchangeCouponButton exchangeCouponButton;
    /**
     * Once true, leaving through the text back link reports RESULT_OK to the caller.
     */
    private boolean hasExchangeSuccess;
    /**
     * Page opened after the token URL has finished loading.
     */
    private String H5Url = "https://mall.example/Wx/pages/home/tradershop?traderid=00000000000000000000000000000000&_tab=0";
    private final IBusinessWebService mBusinessWebService = THServiceManager.get(IBusinessWebService.class);

    @Override
    public int getLayoutId() {
        return R.layout.activity_exchange_gifts_h5;
    }

    @Override
    public void createView() {
        // The first page is loaded from the token callback in getQiPeiLongToken rather than here.
        autoLoad = false;
        isNeedBar = false;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String brandStr = bundle.getString("brand");
            // A missing or empty extra leaves brand null, and every later query reads brand.
            if (CheckNull.checkNotNull(brandStr)) {
                brand = JSONObject.parseObject(brandStr, IntegralBrand.class);
            }
        }
        initTitleBar();
        initView();
        // Called after initView because its callback loads into mWebView, which initView creates.
        getQiPeiLongToken();
    }

    private void initView() {
        FrameLayout frameLayout = findViewById(R.id.fl_container);
        // The web view is created in code and added to the container so that it fills it.
        mWebView = new LanHuBridgeWebView(ShopBrandIntegralGiftsActivity.this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(layoutParams);
        frameLayout.addView(mWebView);
        mProgressBar = findViewById(R.id.pb);
        couponList = new ArrayList<>();
        // Coupon taps ask for confirmation only when the balance is strictly greater than the
        // coupon's cost. With 500 points, a 200-point coupon passes; with 200 points, the same
        // coupon shows the not-enough toast.
        couponAdapter = new ShopBrandIntegralCouponAdapter(couponList, true, item -> {
            if (currentBrand > item.getPoint()) {
                showMsgDialog("确定要兑换1张" + item.getRuleName() + "优惠券吗？", "该优惠券仅适用于" + brand.getBrandSimpleName() + "礼品消费", "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The exchange is sent to the server, and the local counts change only in
                        // its success callback.
                        doPointConsumption(item);
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                }, null);

            } else {
                showToast("你的当前积分不够");
            }
        });
        // Each tap on the floating exchange button starts the balance, count and rule chain, which
        // ends by showing the dialog.
        exchangeCouponButton = new ExchangeCouponButton(this, this::fetchPointSkillInfo);
        exchangeCouponButton.show();
    }

    @Override
    public void initWebView() {
        super.initWebView();
        mWebView.setProgressAndTitle(new BridgeWebView.OnWebProgressAndTitle() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // At 100 the bar hides. If the token URL was the page that finished, H5Url is
                // loaded next and the flag is cleared so this happens only once.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                    if (isLoadToken) {
                        mWebView.loadUrl(H5Url);
                        JSHookAop.loadUrl(mWebView, H5Url);
                        isLoadToken = false;
                    }
                }
            }
        });
    }

    private void initTitleBar() {
        View statusBar = findViewById(R.id.status_bar);
        ImageView ivRefresh = findViewById(R.id.iv_refresh);
        ImageView ivBack = findViewById(R.id.back);
        TextView tvBackText = findViewById(R.id.tv_back_text);
        ivBack.setOnClickListener(v -> {
            backAndFinishActivity();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        tvBackText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvBackText.getPaint().setAntiAlias(true);
        // Unlike the icon and the hardware back key, this link reports RESULT_OK before closing
        // when an exchange has succeeded.
        tvBackText.setOnClickListener(v -> {
            if (hasExchangeSuccess) {
                setResult(RESULT_OK);
            }
            finishTransparent();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        ivRefresh.setOnClickListener(v -> {
            mWebView.reload();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        setTitleBarColor(statusBar, R.color.th_color_white);
    }

    public void getQiPeiLongToken() {
        // Without the service nothing is loaded; an empty URL from the callback is also ignored.
        if (mBusinessWebService != null) {
            mBusinessWebService.getQiPeiLongToken(ShopBrandIntegralGiftsActivity.this, true, true, url -> {
                if (!TextUtils.isEmpty(url)) {
                    isLoadToken = true;
                    mWebView.loadUrl(url);
                    JSHookAop.loadUrl(mWebView, url);
                }
            });
        }
    }

    /**
     * 查询当前店积分
     */
    protected void fetchPointSkillInfo() {
        // Despite its name, the map is passed to the request as params.
        Map<String, String> headers = new HashMap<>(3);
        headers.put("brandId", String.valueOf(brand.getBrandID()));
        if (mBusinessWebService != null) {
            // Employee logins are identified by tech id and other logins by shop id; without the
            // service these keys are left out.
            headers.put("ownType", mBusinessWebService.isEmployeeLogin() ? "Tech" : "Shop");
            headers.put("ownerId", mBusinessWebService.isEmployeeLogin() ? mBusinessWebService.getTechId() + "" : mBusinessWebService.getShopId());
        }
        THHttpPlatFormRequest.builder(ShopBrandIntegralGiftsActivity.this, getApi(LanHuGlobal.getShopGateWayHost(), R.string.get_point_balance_and_skill_info))
                .params(headers)
                .loading(true)
                .loadingCanCancel(true)
                .response(new THHttpPlatFormResponse<String>() {
                    @Override
                    public void success(String respInfo) {
                        try {
                            org.json.JSONObject jsonObject = new org.json.JSONObject(respInfo);
                            // A missing balance field gives 0, and a parse error keeps the
                            // previous balance; in both cases the chain continues.
                            ShopBrandIntegralGiftsActivity.this.currentBrand = jsonObject.optInt("balance");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Chained so the dialog shows the balance and count from the same round.
                        getShopPromotionCount();
                    }

                    @Override
                    public void failed(int code, String errorMessage, String data) {
                        showToast("获取token失败，" + errorMessage);
                    }
                })
                .build().postBody();
    }

    /**
     * 获取当前店兑换券
     */
    protected void getShopPromotionCount() {
        if (mBusinessWebService != null) {
            mBusinessWebService.getShopPromotionCount(brand.getBrandID(), "0", "exchange", ShopBrandIntegralGiftsActivity.this, true, false, (success, message) -> {
                if (success) {
                    try {
                        // If the message is not an integer, the exception is printed and the chain
                        // stops, so no coupon rules are fetched and no dialog appears.
                        couponNum = Integer.parseInt(message);
                        getAllPointTicketRule();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    showToast("获取token失败，" + message);
                }
            });
        }

    }

    /**
     * 获取当前店品牌优惠券
     */
    protected void getAllPointTicketRule() {
        Map<String, String> headers = new HashMap<>(3);
        headers.put("brandId", String.valueOf(brand.getBrandID()));
        if (mBusinessWebService != null) {
            headers.put("shopId", mBusinessWebService.getShopId());
            headers.put("ownType", mBusinessWebService.isEmployeeLogin() ? "Tech" : "Shop");
        }
        THHttpPlatFormRequest.builder(ShopBrandIntegralGiftsActivity.this, getApi(LanHuGlobal.getShopGateWayHost(), R.string.get_all_point_ticket_rule))
                .params(headers)
                .loading(true)
                .loadingCanCancel(true)
                .response(new THHttpPlatFormResponse<List<BrandIntegralCoupon>>() {
                    @Override
                    public void success(List<BrandIntegralCoupon> respInfo) {
                        // Cleared even when the response is empty, so a brand with no rules shows
                        // an empty list rather than the previous brand's coupons.
                        if (couponList != null) {
                            couponList.clear();
                        }
                        if (respInfo != null && respInfo.size() > 0) {
                            if (couponList == null) {
                                couponList = new ArrayList<>();
                            }
                            couponList.addAll(respInfo);
                        }
                        // The dialog is shown after every successful fetch, including an empty
                        // one.
                        couponAdapter.notifyDataSetChanged();
                        showDialog();
                    }

                    @Override
                    public void failed(int code, String errorMessage, String data) {
                        showToast(errorMessage);
                    }
                })
                .build().postBody();
    }

    /**
     * 积分使用
     *
     * @param coupon 优惠券
     */
    protected void doPointConsumption(final BrandIntegralCoupon coupon) {
        // "ownerId" and "createdBy" follow the same tech-or-shop rule as the balance query, and
        // "pay" is the coupon's point cost.
        Map<String, String> headers = new HashMap<>(8);
        headers.put("brandId", String.valueOf(brand.getBrandID()));
        headers.put("ticketTemplateId", coupon.getTicketTemplateID());
        headers.put("tuhuUserID", "");
        headers.put("pay", String.valueOf(coupon.getPoint()));
        if (mBusinessWebService != null) {
            headers.put("ownType", mBusinessWebService.isEmployeeLogin() ? "Tech" : "Shop");
            headers.put("ownerId", mBusinessWebService.isEmployeeLogin() ? mBusinessWebService.getTechId() + "" : mBusinessWebService.getShopId());
            headers.put("shopId", mBusinessWebService.getShopId());
            headers.put("createdBy", mBusinessWebService.isEmployeeLogin() ? mBusinessWebService.getTechId() + "" : mBusinessWebService.getShopId());
        }
        THHttpPlatFormRequest.builder(ShopBrandIntegralGiftsActivity.this, getApi(LanHuGlobal.getShopGateWayHost(), R.string.point_consumption))
                .params(headers)
                .loading(true)
                .loadingCanCancel(false)
                .response(new THHttpPlatFormResponse<String>() {
                    @Override
                    public void success(String respInfo) {
                        hasExchangeSuccess = true;
                        // Balance and count are updated locally rather than refetched: 500 points
                        // and 2 coupons become 300 points and 3 coupons after a 200-point
                        // exchange, and then the dialog and the page refresh.
                        couponNum++;
                        currentBrand -= coupon.getPoint();
                        shopExchangeCouponsDialog.setData(brand.getBrandSimpleName(), currentBrand, couponNum);
                        showToast("兑换成功");
                        mWebView.reload();
                    }

                    @Override
                    public void failed(int code, String errorMessage, String data) {
                        showToast(errorMessage);
                    }
                })
                .build().postBody();
    }


    /**
     * 获取积分品牌
     */
    protected void getAllBrands() {
        THHttpPlatFormRequest.builder(ShopBrandIntegralGiftsActivity.this, getApi(LanHuGlobal.getShopGateWayHost(), R.string.get_all_point_brand))
                .loading(true)
                .loadingCanCancel(false)
                .response(new THHttpPlatFormResponse<List<IntegralBrand>>() {
                    @Override
                    public void success(List<IntegralBrand> respInfo) {
                        // Cached even if empty; showBrands then shows nothing, and later title
                        // taps skip the fetch.
                        brandList = respInfo;
                        showBrands();
                    }

                    @Override
                    public void failed(int code, String errorMessage, String data) {
                        showToast(errorMessage);
                    }
                })
                .build().postBody();
    }

    /**
     * 显示品牌列表
     */
    private void showBrands() {
        if (brandList != null && brandList.size() > 0) {
            // 显示品牌
            IntegralBrandPopouWindowAdapter adapter = new IntegralBrandPopouWindowAdapter(brandList);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    shopExchangeCouponsDialog.hideBrands();
                    // Choosing a brand closes the list and reruns the whole chain for that brand,
                    // which refreshes the dialog.
                    brand = brandList.get(position);
                    fetchPointSkillInfo();
                }
            });
            adapter.setBrand(brand);
            shopExchangeCouponsDialog.showBrands(adapter);
            LogUtil.i("弹出品牌列表");
        }
    }

    @Override
    protected void onDestroy() {
        if (exchangeCouponButton != null) {
            exchangeCouponButton.destory();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The key press is consumed so the default handling does not also run; this path never
            // sets RESULT_OK.
            backAndFinishActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showDialog() {
        // Created once and reused. It is given couponAdapter, so coupon list refreshes reach it
        // without rebuilding the dialog.
        if (shopExchangeCouponsDialog == null) {
            shopExchangeCouponsDialog = new ShopExchangeCouponsDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int i = v.getId();
                    if (i == R.id.iv_close_dialog) {
                        shopExchangeCouponsDialog.dismiss();
                    } else if (i == R.id.ll_dialog_title) {
                        // Title taps toggle the brand list. The first open fetches the brands, and
                        // later opens reuse brandList.
                        if (isShowBrand) {
                            try {
                                shopExchangeCouponsDialog.hideBrands();
                                isShowBrand = false;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (brandList == null) {
                                getAllBrands();
                            } else {
                                isShowBrand = true;
                                showBrands();
                            }
                        }
                    } else if (i == R.id.ll_available_coupons) {
                        Bundle bundle = new Bundle();
                        // The current brand is passed as JSON under the same "brand" key that this
                        // activity reads at start.
                        bundle.putString("brand", JSON.toJSONString(brand));
                        RouterHelper.goActivityByRouterWithBundle("/businessEmployee/ShopCouponsList", bundle);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }, couponAdapter);
            shopExchangeCouponsDialog.setCanceledOnTouchOutside(false);
        }
        shopExchangeCouponsDialog.show();
        // Data is set after show on every call, so a reused dialog always shows the latest brand,
        // balance and count.
        shopExchangeCouponsDialog.setData(brand.getBrandSimpleName(), currentBrand, couponNum);
    }
}
