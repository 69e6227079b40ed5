/*
 * Defines four consecutive int codes, 0 to 3, for a smart-check result, as a source-only IntDef
 * that lets lint flag any other int where the annotation is applied.
 */
package com.dortemex.android.business.web.constant;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({SmartCheckStatus.SMART_NO_RESULT_STATUS, SmartCheckStatus.SMART_BELOW_STANDARD_STATUS, SmartCheckStatus.SMART_UP_TO_STANDARD_STATUS, SmartCheckStatus.SMART_TRANSFER_LABOR_STATUS})
@Retention(RetentionPolicy.SOURCE)
public @interface SmartCheckStatus {

    int SMART_NO_RESULT_STATUS = 0;//非智检查车状态

    // Each code is the previous one plus one, so inserting a value shifts every later code.
    int SMART_BELOW_STANDARD_STATUS = SMART_NO_RESULT_STATUS + 1; //低于标准值

    int SMART_UP_TO_STANDARD_STATUS = SMART_BELOW_STANDARD_STATUS + 1;//符合标准值

    int SMART_TRANSFER_LABOR_STATUS = SMART_UP_TO_STANDARD_STATUS + 1;//转人工状态


}
