/*
 * Declares the three int codes, 1 to 3, for how store pictures must be shown, as a source-retained
 * IntDef that lint checks and that leaves nothing at runtime.
 */
package com.dortemex.android.business.web.constant;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 图片展示要求
 * 1 竖版
 * 2 横版 (IOT)
 * 3 横版（非IOT）
 */
@IntDef({StorePictureType.STORE_PICTURE_PORTRAIT_TYPE, StorePictureType.STORE_PICTURE_LANDSCAPE_IOT_TYPE, StorePictureType.STORE_PICTURE_LANDSCAPE_NO_IOT_TYPE})
@Retention(RetentionPolicy.SOURCE)
public @interface StorePictureType {
    int STORE_PICTURE_PORTRAIT_TYPE = 1;//竖版图片要求
    int STORE_PICTURE_LANDSCAPE_IOT_TYPE = 2;//IOT横版图片要求
    int STORE_PICTURE_LANDSCAPE_NO_IOT_TYPE = 3;//非IOT横版图片要求
}
