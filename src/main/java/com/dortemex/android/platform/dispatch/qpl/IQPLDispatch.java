package com.dortemex.android.platform.dispatch.qpl;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dortemex.android.platform.dispatch.listener.IDispatchOneResultCallback;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Entry points into the QPL screens, plus token, payment and battery-purchase requests. Results
 * come back through IDispatchOneResultCallback rather than return values. getBatteryPurchaseToday
 * reports success as a String but errors as an org.json JSONObject. The three-argument
 * goCreateDemand takes a fastjson JSONObject instead, so the two JSON types are not
 * interchangeable here.
 */
public interface IQPLDispatch {
    /**
     * 跳转到管理后台询价详情
     * @param context
     * @param params
     */
    void goInquiryOrderDetailActivityV4(Activity context, Bundle params);

    /**
     * 跳转到询价单乐享批创建采购列表
     * @param context
     * @param orderId
     */
    void goQuotationBatchCreatePurchaseView(Activity context, String orderId);

    /**
     * 跳转到管理后台QPL投诉详情
     * @param context
     * @param params
     */
    void goQPLComplaintDetailActivity(Activity context, Bundle params);

    /**
     * 跳转到采购单详情
     * @param context
     * @param bundle
     */
    void goPurchaseOrderDetailActivity(Activity context, Bundle bundle);


    /**
     * 跳转到管理后台采购单列表
     * @param context
     * @param params
     */
    public void goQuotationPurchaseListActivity(Activity context, Bundle params);

    /**
     * 跳转到管理后台询价单列表
     * @param context
     * @param params
     */
    public void goQuotationInquiryListActivity(Activity context, Bundle params);

    /**
     * 获取 qpl 接口的token
     *
     * @param activity
     */
    void getQplToken(Activity activity, IDispatchOneResultCallback<String> callback);

    /**
     * Has the same parameters and callback type as getQplToken. It is a separate method, so each
     * caller picks which token request it makes.
     */
    void getQplTokenV2(Activity activity, IDispatchOneResultCallback<String> callback);

    /**
     * 获取 首页 启配龙 元器 openapi 鉴权token
     * @param activity
     * @param isPublishJSSDKEvent
     * @param isRefresh
     * @param callback
     */
    public void getQiPeiLongToken(Activity activity, boolean isPublishJSSDKEvent, boolean isRefresh, IDispatchOneResultCallback<String> callback);

    /**
     * QPL 支付
     *
     * @param activity
     * @param purchaseOrderNoList 需要支付的订单列表
     */
    void doQplPay(Activity activity, ArrayList<String> purchaseOrderNoList);

    /**
     * 跳转到QPL扫码订单列表
     *
     * @param params
     */
    void goQPLScanOrderListActivity(Activity activity, Bundle params);

    /**
     * 获取当日电瓶采购信息
     *
     * @param application
     * @param requestJSON       请求json
     * @param onRequestSuccess
     * @param onRequestError
     */
    void getBatteryPurchaseToday(Application application, String requestJSON, IDispatchOneResultCallback<String> onRequestSuccess, IDispatchOneResultCallback<JSONObject> onRequestError);


    /**
     * 跳转到创建需求
     *
     */
    void goCreateDemand(Activity activity, String demandNo);

    /**
     * 跳转到创建需求
     *
     */
    void goCreateDemand(Activity activity, String demandNo, com.alibaba.fastjson.JSONObject jsonObject);

    /**
     * 跳转到电瓶详情
     *
     */
    void goBatteryDetailActivity(Activity activity, Bundle params);

    boolean getQplTokenCacheSwitch();
}
