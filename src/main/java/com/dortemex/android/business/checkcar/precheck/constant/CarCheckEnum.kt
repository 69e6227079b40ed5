package com.dortemex.android.business.checkcar.precheck.constant

/**
 * @描述：验车模式
 */
enum class CarCheckEnum(val code: String) {
    /**
     * 验车单
     */
    PRE_CHECK("PRE_CHECK"),

    /**
     * 线上检车V1
     */
    ONLINE_CHECK("ONLINE_CHECK"),

    /**
     * 线上检车V2
     */
    ONLINE_CHECK_V2("ONLINE_CHECK_V2"),

    /**
     * 三件套交接
     */
    THREE_CHECK_AND_RECEIPT("THREE_CHECK_AND_RECEIPT")
}
