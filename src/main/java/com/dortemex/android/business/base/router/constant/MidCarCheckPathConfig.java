/*
 * Holds the route path for the car-check customer confirmation page.
 */
package com.dortemex.android.business.base.router.constant;

public interface MidCarCheckPathConfig {

    //通过二维码跳转页面
    String CAR_CHECK_CUSTOMER_CONFIRM = "/carCheck/confirm";

}
