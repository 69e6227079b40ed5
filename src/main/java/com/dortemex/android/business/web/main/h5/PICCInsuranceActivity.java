/*
 * Opens an insurance H5 page in the inherited web view once its URL is complete. createView reads
 * the H5Config and user extras, then asks the web view for shop info; that callback fills province
 * and city and calls getToken. getToken posts the shop id for a token and, on success, builds mUrl
 * from the config-chosen base, location, token, user and login fields before loading it. Each step
 * runs in the previous one's callback, so the page is loaded only after the token arrives, and a
 * token failure leaves nothing loaded.
 */
package com.dortemex.android.business.web.main.h5;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.G;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.model.H5Config;
import com.dortemex.android.business.base.model.homepage.Shop;
import com.dortemex.android.business.base.toolkit.TitleBarViewController;
import com.dortemex.android.business.web.main.inter.LoadShopInfo;
import com.dortemex.android.business.web.service.IBusinessWebService;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.util.THHttpRequestParamsExpansionHelper;

public class PICCInsuranceActivity extends BaseH5Activity {
    /**
     * Empty until the shop-info callback sets them; they stay empty in the URL when shop info is
     * null.
     */
    private String city = "";
    private String province = "";
    /**
     * Fallback base, used when getH5Url() yields an empty string, for example when no H5Config
     * extra was passed.
     */
    private String defaultUrl = "https://insurance-admin.example/CarInsuranceShop/pages/carinsurance/bindex";
    private H5Config mH5Config;
    private final IBusinessWebService mBusinessWebService = THServiceManager.get(IBusinessWebService.class);
    private String userPhone; // 用户手机号
    private String userCarNo; // 用户车牌号

    private void getToken() {
        //调接口获取token
        JSONObject params = new JSONObject();
        if (mBusinessWebService != null) {
            params.put("UserId", mBusinessWebService.getShopId());
        }
        // The request shows a loading indicator that the user cannot cancel, so the page waits
        // until the token call returns.
        THHttpPlatFormRequest.builder(PICCInsuranceActivity.this, getApi(G.getNewShopBaseUrl(), R.string.API_InsuranceAuthToken))
                .loading(true).loadingCanCancel(false).response(new THHttpPlatFormResponse<String>() {
                    @Override
                    public void success(String respInfo) {
                        // Example: province P, city C, token t, empty phone and car number X gives
                        // base?province=P&city=C&token=t&userCarNo=X, with the login fields
                        // appended below.
                        mUrl = (TextUtils.isEmpty(getH5Url()) ? defaultUrl : getH5Url()) + "?province=" + province + "&city=" + city + "&token=" + respInfo
                                + (TextUtils.isEmpty(userPhone) ? "" : ("&userPhone=" + userPhone))
                                + (TextUtils.isEmpty(userCarNo) ? "" : "&userCarNo=" + userCarNo);
                        // The shop and login fields are added only when the web service resolved;
                        // type is Technician for an employee login and Shop otherwise.
                        if (null != mBusinessWebService) {
                            mUrl = mUrl + "&shopId=" + mBusinessWebService.getShopId()
                                    + "&type=" + (mBusinessWebService.isEmployeeLogin() ? "Technician" : "Shop")
                                    + "&account=" + mBusinessWebService.getLoginName()
                                    + "&userName=" + mBusinessWebService.getUserName()
                                    + "&accountId=" + mBusinessWebService.getAccountId();
                        }
                        loadUrl();
                    }

                    @Override
                    public void failed(int code, String errorMessage, String data) {
                        showToast("获取token失败，" + errorMessage);
                    }
                }).build().postBody(THHttpRequestParamsExpansionHelper.getExpandedParams(params, false));
    }

    private String getH5Url() {
        if (mH5Config == null) {
            return "";
        }
        // Picks the URL by build: release uses getReleaseUrl; debug uses getUtUrl when DebugType
        // is at least 50 and getWorkUrl below that, so DebugType 60 gives the Ut URL.
        if (LanHuGlobal.isDebug) {
            if (LanHuGlobal.DebugType >= 50) {
                return mH5Config.getUtUrl();
            } else {
                return mH5Config.getWorkUrl();
            }
        } else {
            return mH5Config.getReleaseUrl();
        }
    }

    @Override
    public void createView() {
        // autoLoad is cleared because mUrl is only complete after the token call, and getToken
        // then calls loadUrl() itself.
        autoLoad = false;
        isNeedBar = true;
        mProgressBar = findViewById(R.id.pb);
        mWebView = findViewById(R.id.wb);
        // initData must run before getToken builds the URL, since it supplies mH5Config, userPhone
        // and userCarNo.
        initData();
        initTitleBar();
        mWebView.getShopInfo(new LoadShopInfo() {
            @Override
            public void loadShopInfo(Shop shopInfo) {
                if (null != shopInfo) {
                    city = shopInfo.getCity();
                    province = shopInfo.getProvince();
                } else {
                    // A missing shop only warns; the token is still fetched and the page opens
                    // with empty province and city.
                    showToast("获取店铺地址信息出错");
                }
                getToken();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_picc_insurance;
    }

    private void initData() {

        if (getIntent().getExtras() != null) {
            mH5Config = (H5Config) getIntent().getExtras().get("H5Config");
            // Absent keys default to empty strings, which the URL builder then skips.
            userPhone = getIntent().getExtras().getString("userPhone", "");
            userCarNo = getIntent().getExtras().getString("userCarNo", "");
        }
    }

    protected void initTitleBar() {
        View view_title_bar_ref = findViewById(R.id.view_title_bar_ref);
        mTitleBarViewController = new TitleBarViewController(view_title_bar_ref);
        mTitleBarViewController.ll_back.setVisibility(View.VISIBLE);
        mTitleBarViewController.ll_back.setOnClickListener(v -> {
            backAndFinishActivity();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        setTitleBarColor(mTitleBarViewController.status_bar, R.color.th_color_white);
    }
}
