/*
 * Lists the four car-wash pre-check status strings as constants. @StringDef limits annotated
 * String parameters, fields and return values to exactly these at lint time.
 */
package com.dortemex.android.business.checkcar.wash.constant;

import androidx.annotation.StringDef;

@StringDef({CarWashPreCheckStatus.WASH_PRE_CHECK_CHECKING,
        CarWashPreCheckStatus.WASH_PRE_CHECK_REPORT,
        CarWashPreCheckStatus.WASH_PRE_CHECK_REFUSE,
        CarWashPreCheckStatus.WASH_PRE_CHECK_CHECKING_MOTOR})
public @interface CarWashPreCheckStatus {
    String WASH_PRE_CHECK_CHECKING = "PRE_CHECK_CHECKING";
    String WASH_PRE_CHECK_REPORT = "PRE_CHECK_REPORT";
    String WASH_PRE_CHECK_REFUSE = "PRE_CHECK_REFUSE";
    String WASH_PRE_CHECK_CHECKING_MOTOR = "PRE_CHECK_CHECKING_MOTOR";
}
