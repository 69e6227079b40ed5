/*
 * Package-private order route paths, reached through MidRouterPathConfig, which implements this
 * interface. FlutterPageInterceptor matches several of these strings literally: ORDER_DETAIL
 * always, and ORDER_LIST, ORDER_USHOP_LIST and ORDER_SEARCH only when
 * LanHuGlobal.useFlutterOrderList is set. If a value here changes without a matching change there,
 * that page is no longer redirected to Flutter.
 */
package com.dortemex.android.business.base.router.constant;

interface MidOrderPathConfig {

    //服务码
    String ORDER_SERVICE_CODE = "/order/serviceCode";

    //服务详情
    String ORDER_SERVICE_DETAIL = "/order/serviceDetail";

    //订单详情
    String ORDER_DETAIL = "/order/detail";

    //支付结果
    String ORDER_PAY_RESULT = "/order/pay/result";

    //根据orderNo接单
    String ORDER_RECEPTION_BY_ORDER_NO = "/order/receptionByOrderNo";

    //服务码核销
    String ORDER_SERVICE_CODE_CHECK = "/order/serviceCodeCheck";

    //三包期订单
    String ORDER_BATTERY_WARRANTY = "/order/batteryWarranty";

    //已接单
    String ORDER_RECEIVED = "/order/receivedList";

    //门店订单
    String ORDER_OTHER_SHOP_LIST = "/order/otherShopOrder";

    // 城乡接合部订单列表
    String ORDER_USHOP_LIST = "/order/UShopOrderList";

    // 散单批次下单流程
    String ORDER_INSTALL_BATCH = "/order/installBatch";

    // 搜索订单
    String ORDER_SEARCH = "/order/searchOrder";

    /**
     * 订单列表
     */
    String ORDER_LIST = "/order/orderlist";
}
