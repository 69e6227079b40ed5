/*
 * Declares two watermark style keys as a source-only StringDef, so lint rejects other string
 * literals where the annotation marks a value.
 */
package com.dortemex.android.business.web.constant;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@StringDef({WaterType.WATER_TYPE_DEFAULT, WaterType.WATER_TYPE_SERVICE_CERTIFICATION})
@Retention(RetentionPolicy.SOURCE)
public @interface WaterType {
    String WATER_TYPE_DEFAULT = "default";//默认水印
    String WATER_TYPE_SERVICE_CERTIFICATION = "serviceCertification";//施工开始、结束水印
}
