package com.dortemex.android.business.web.constant;

/**
 * business-web业务路由页面Path
 *
 */
public class BusinessWebRouterPath {

    /**
     * 追加项目路由
     */
    public static final String ONLINE_CHECK_ADD_ITEM_URL = "/th_flutter_router/onlineCheck/addItem";

    /**
     * 客户确认路由
     */
    public static final String ONLINE_CHECK_CUSTOMER_CONFIRM_URL = "/th_flutter_router/onlineCheck/customerConfirm";
}
