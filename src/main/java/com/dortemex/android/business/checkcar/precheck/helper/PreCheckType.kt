/*
 * Names the pre-check steps, each tied to a camel-case string in type for matching.
 */
package com.dortemex.android.business.checkcar.precheck.helper

enum class PreCheckType(val type: String) {
    CUSTOMER_DESCRIBE("customerDescribe"),
    COMBINE_CHECK("combineCheck"),
    CHECK_LIST("checkList"),
    TECH_SIGNATURE("techSignature"),
    CUSTOMER_CONFIRM("customerConfirm"),
    BACK("back"),
    REPORT_PREVIEW("reportPreview");
}
