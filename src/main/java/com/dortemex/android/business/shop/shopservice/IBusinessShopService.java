/*
 * Declares the shop-side service that other modules call to read the current shop's identity, user
 * and login state, and customer-service phone details, and to open order-detail screens. Most
 * results come back as return values; getNewFanceNoticeData instead reports through a two-value
 * callback.
 */
package com.dortemex.android.business.shop.shopservice;

import android.app.Activity;
import android.os.Bundle;

import com.dortemex.android.lib.util.service.THServiceInterfaceDeclare;
import com.dortemex.android.platform.dispatch.listener.IDispatchTwoResultCallback;

/**
 * 供外部调用的接口
 */
@THServiceInterfaceDeclare
public interface IBusinessShopService {
    String getShopId();

    String getShopName();

    void setShopName(String name);

    String getUserName();

    void exitApp();

    boolean isEmployeeLogin();

    String getTHCustomerServiceTel();

    String getTHCustomerServiceTelExtension();

    /**
     * The result arrives as a Boolean and a String through the callback, not as a return value, so
     * callers get nothing when the call itself returns.
     */
    void getNewFanceNoticeData(Activity context,
                               IDispatchTwoResultCallback<Boolean, String> callback);

    void goTireOrderDetailActivity(Activity context, Bundle saveData);

    void goWIthdrawOrderDetailActivity(Activity context, String tel, String name, String id);
    /**
     * 是否商家
     */
    boolean shopIsFactory();
}
