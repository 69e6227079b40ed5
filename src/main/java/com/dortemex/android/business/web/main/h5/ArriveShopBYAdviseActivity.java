/*
 * Shows a maintenance advice web page with a bottom button that starts a native order flow. On
 * creation it reads the H5Config, car, customer, reception id and mileage from the intent, then
 * sets up the title bar. A tap posts the reception and car data to the order entrance endpoint and
 * picks the baoyang channel from the reply. It then either explains why ordering is disabled, or
 * hands the collected data to the business web service's maintenance order page.
 */
package com.dortemex.android.business.web.main.h5;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.model.CarBrandModel;
import com.dortemex.android.business.base.model.H5Config;
import com.dortemex.android.business.base.model.adaptation.CreateOrderDisableReasonsModel;
import com.dortemex.android.business.base.model.adaptation.OrderChannelTypeListModel;
import com.dortemex.android.business.base.model.customer.CustomerModel;
import com.dortemex.android.business.base.toolkit.TitleBarViewController;
import com.dortemex.android.business.web.service.IBusinessWebService;
import com.dortemex.android.lib.dialog.base.BaseDialog;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.widget.textview.ButtonBgUi;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.dialog.THDialogHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArriveShopBYAdviseActivity extends BaseH5Activity {
    private H5Config mH5Config;
    /**
     * These fields keep their null, empty or zero defaults when the matching extra is absent, and
     * are sent on as they are.
     */
    private CarBrandModel mCarBrandModel = null;
    private CustomerModel mUserModel = null;
    private String carPlate = "";
    private int mileage;
    private String recId = "";

    @Override
    public void createView() {
        mWebView = findViewById(R.id.wb);
        mProgressBar = findViewById(R.id.pb);
        // Makes the shared layout's bottom bar visible and relabels its button for placing an
        // order.
        findViewById(R.id.fl_bottom).setVisibility(View.VISIBLE);
        ButtonBgUi bt_bottom = findViewById(R.id.bt_bottom);
        bt_bottom.setText("去下单");
        bt_bottom.setOnClickListener(v -> {
            getOrderConfigNew();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Intent data is read before the title bar is built, because initTitleBar needs mH5Config
        // and isNeedBar.
        initIntentData();

        initTitleBar();
    }

    private void getOrderConfigNew() {
        //获取下单方式
        Map<String, String> params = new HashMap<>();
        // recId is always sent, empty when no extra was given. The four car fields are added only
        // when the car model passes CheckNull, and entranceType is fixed at "0".
        params.put("receiveId", recId);
        if (CheckNull.checkNotNull(mCarBrandModel)) {
            params.put("vehicleId", mCarBrandModel.getVehicleId());
            params.put("paiLiang", mCarBrandModel.getPaiLiang());
            params.put("nian", mCarBrandModel.getNian());
            params.put("tid", mCarBrandModel.getTID());
        }
        params.put("entranceType", "0");

        // The URL is the shop gateway host joined with a path from string resources. The params
        // are posted as the body, and the reply is parsed as a list of order channels.
        THHttpPlatFormRequest.builder(this, LanHuGlobal.getShopGateWayHost() + getResources().getString(R.string.business_web_get_order_entrance_for_app))
                .response(new THHttpPlatFormResponse<List<OrderChannelTypeListModel>>() {
                    @Override
                    public void success(List<OrderChannelTypeListModel> ordersChannelList) {
                        // Only the first channel whose type is baoyang is used. A null list, or
                        // one with no such channel, ends in the error toast.
                        OrderChannelTypeListModel orderChannel = null;
                        if (ordersChannelList != null) {
                            for (OrderChannelTypeListModel channel : ordersChannelList) {
                                if (TextUtils.equals(channel.getChannelType(), "baoyang")) {
                                    orderChannel = channel;
                                    break;
                                }
                            }
                        }
                        if (orderChannel != null) {
                            if (!orderChannel.isEnable()) {
                                // Only the first disable reason is shown. A CompleteCarInfo reason
                                // offers re-editing; any other reason shows its text with a single
                                // button that closes the page. With no reasons at all, a generic
                                // error dialog appears that also closes the page.
                                if (orderChannel.getDisableReasons() != null && !orderChannel.getDisableReasons().isEmpty()) {
                                    CreateOrderDisableReasonsModel order = orderChannel.getDisableReasons().get(0);
                                    if (TextUtils.equals(order.getCode(), "CompleteCarInfo")) {
                                        THDialogHelper.showDialog(ArriveShopBYAdviseActivity.this,
                                                "提示", order.getDisplayName(), "重新编辑",
                                                dialog -> {
                                                    dialog.dismiss();
                                                    // setResult runs before the page closes, so the
                                                    // caller receives result code 200 and can reopen car
                                                    // editing.
                                                    setResult(200);
                                                    finishTransparent();
                                                },
                                                "取消", BaseDialog::dismiss);
                                    } else {
                                        THDialogHelper.showOneButtonDialog(ArriveShopBYAdviseActivity.this,
                                                "提示", order.getDisplayName(), "确定", false, dialog -> {
                                                    dialog.dismiss();
                                                    finishTransparent();
                                                });
                                    }
                                } else {
                                    THDialogHelper.showOneButtonDialog(ArriveShopBYAdviseActivity.this,
                                            "提示", "新建订单出错，请重试。", "确定", false, dialog -> {
                                                dialog.dismiss();
                                                finishTransparent();
                                            });
                                }
                            } else {
                                Bundle bundle = new Bundle();
                                IBusinessWebService iBusinessWebService = THServiceManager.get(IBusinessWebService.class);
                                // The customer is added only for shops that are not normal-verify
                                // shops. Car, recId, the chosen channel as a JSON string, and
                                // mileage are added whenever the service exists. Without the
                                // service, the tap ends with no navigation.
                                if (iBusinessWebService != null && !iBusinessWebService.isNormalVerifyShop()) {
                                    bundle.putSerializable("user", mUserModel);
                                }
                                if (iBusinessWebService != null) {
                                    bundle.putSerializable("car", mCarBrandModel);
                                    bundle.putString("recId", recId);
                                    bundle.putString("orderChannel", JSON.toJSONString(orderChannel));
                                    bundle.putInt("mileage", mileage);
                                    iBusinessWebService.goNewCarMaintenance(ArriveShopBYAdviseActivity.this, bundle);
                                }
                            }
                        } else {
                            showToast("去下单出错，请退出重试");
                        }
                    }

                    @Override
                    public void failed(int statusCode, String errorMessage, String errorCode) {
                        // A failed request only shows the server's message; the page stays open.
                        showToast(errorMessage);
                    }
                }).build().postBody(params);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_h5;
    }

    private void initIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mH5Config = (H5Config) bundle.get("H5Config");
            if (mH5Config != null) {
                isNeedBar = mH5Config.isNeedBar();
                getH5Url();
            }
            // Each extra is read only when its key is present. recId falls back to an empty string
            // if its stored value is null, and mileage stays 0 when absent.
            if (getIntent().hasExtra("car")) {
                mCarBrandModel = (CarBrandModel) getIntent().getExtras().get("car");
            }
            if (getIntent().hasExtra("user")) {
                mUserModel = (CustomerModel) getIntent().getExtras().get("user");
            }
            if (getIntent().hasExtra("recId")) {
                recId = getIntent().getExtras().getString("recId", "");
            }
            if (getIntent().hasExtra("mileage")) {
                mileage = getIntent().getExtras().getInt("mileage");
            }
        }
    }

    protected void initTitleBar() {
        View titleLayout = findViewById(R.id.view_title_bar_ref);
        mTitleBarViewController = new TitleBarViewController(titleLayout);
        // Without the bar, the title text and back handler are never set; only the status bar
        // colour below is still applied.
        if (isNeedBar) {
            mTitleBarViewController.view.setVisibility(View.VISIBLE);
            mTitleBarViewController.title.setText(mH5Config.getTitle());
            mTitleBarViewController.ll_back.setVisibility(View.VISIBLE);
            mTitleBarViewController.ll_back.setOnClickListener(v -> {
                backAndFinishActivity();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        } else {
            mTitleBarViewController.view.setVisibility(View.GONE);
        }

        setTitleBarColor(mTitleBarViewController.status_bar, R.color.th_color_white);
    }

    private void getH5Url() {
        if (mH5Config == null) {
            showMsgDialog("提示", "加载H5网页出错，请重新登录后重试。");
            return;
        }
        // Release mode takes the release URL. In debug mode, for example, DebugType 49 gives the
        // work URL and DebugType 50 gives the Ut URL.
        if (LanHuGlobal.isDebug) {
            if (LanHuGlobal.DebugType >= 50) {
                mUrl = mH5Config.getUtUrl();
            } else {
                mUrl = mH5Config.getWorkUrl();
            }
        } else {
            mUrl = mH5Config.getReleaseUrl();
        }
    }
}
