package com.dortemex.android.business.web.constant;

/**
 * business-web业务常量定义
 *
 */
public class BusinessWebConstants {

    /**
     * 追加项目的requestCode
     */
    public static final int REQUEST_CODE_FLUTTER_ADD_ITEM = 17001;

    /**
     * 客户确认的requestCode
     */
    public static final int REQUEST_CODE_FLUTTER_CUSTOMER_CONFIRM = 17002;

}
