/*
 * Three consecutive int codes, 0 to 2, identify the application build; BusinessWebInit compares
 * the configured code against them.
 */
package com.dortemex.android.business.web.initconfig;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 应用类型
 */
@IntDef({BusinessApplicationType.LAN_HU, BusinessApplicationType.ZHU_QUE_YUN, BusinessApplicationType.YI_XING})
@Retention(RetentionPolicy.SOURCE)
public @interface BusinessApplicationType {
    int LAN_HU = 0;//懒虎版本
    int ZHU_QUE_YUN = LAN_HU + 1;//朱雀云版本
    int YI_XING = ZHU_QUE_YUN + 1;//逸行版本
}
