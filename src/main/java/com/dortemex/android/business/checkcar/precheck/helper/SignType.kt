package com.dortemex.android.business.checkcar.precheck.helper

/**
 * The signType extra of PreCheckSignActivityV2: 1 the technician signs, 2 the customer confirms,
 * 0 the customer refuses the pre-check.
 */
enum class SignType(val type: Int) {
    CUSTOMER_REFUSE(0),
    TECH_SIGNATURE(1),
    CUSTOMER_SIGNATURE(2);
}
