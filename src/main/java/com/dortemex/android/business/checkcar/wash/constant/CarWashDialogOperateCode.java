/*
 * Defines the six string codes a car-wash dialog operation can carry. @StringDef makes lint flag
 * any String, where this annotation is applied, that is not one of the listed constants.
 */
package com.dortemex.android.business.checkcar.wash.constant;

import androidx.annotation.StringDef;

@StringDef({CarWashDialogOperateCode.OPERATE_REFRESH, CarWashDialogOperateCode.OPERATE_PRE_CHECK_CONTINUE, CarWashDialogOperateCode.OPERATE_CANCEL_OPERATE
        , CarWashDialogOperateCode.OPERATE_ADD_TIRE_SERVICE, CarWashDialogOperateCode.OPERATE_ROUTE_URL, CarWashDialogOperateCode.OPERATE_DEFINE_OPERATE})
public @interface CarWashDialogOperateCode {
    String OPERATE_REFRESH = "REFRESH";
    String OPERATE_PRE_CHECK_CONTINUE = "PRE_CHECK_CONTINUE";
    String OPERATE_CANCEL_OPERATE = "CANCEL_OPERATE";
    String OPERATE_ADD_TIRE_SERVICE = "ADD_TIRE_SERVICE";
    // The value is "URL_OPERATE", not "ROUTE_URL", so any code matching on the raw string must use
    // that exact text.
    String OPERATE_ROUTE_URL = "URL_OPERATE";
    String OPERATE_DEFINE_OPERATE = "DEFINE_OPERATE";
}
