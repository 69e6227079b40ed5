/*
 * Package-private route paths for the employee red-packet pages, made public through
 * MidRouterPathConfig, which implements this interface.
 */
package com.dortemex.android.business.base.router.constant;

interface MidEmployeePathConfig {

    //红包流水
    String EMPLOYEE_PACKET_LINE = "/employee/packetLine";

    //红包提现
    String EMPLOYEE_PACKET_CASH = "/employee/cash";

    //提现设置
    String EMPLOYEE_PACKET_PAY_SETTING = "/employee/cashSetting";
}
