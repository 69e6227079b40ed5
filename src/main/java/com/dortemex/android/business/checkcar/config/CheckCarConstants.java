/*
 * Integer codes shared by the check-car feature: a base code of 7000 plus request and result codes
 * in the 7004 to 7007 range.
 */
package com.dortemex.android.business.checkcar.config;

public class CheckCarConstants {
    //7000标准code
    public static final int CODE_7000 = 7000;

    //车牌识别
    public static final int CODE_CAR_PLATE_RECOGNITION = 7004;

    //新增自定义
    public static final int REQUEST_CODE_FLUTTER_ADD_ITEM = 7005;

    //手动新增
    public static final int REQUEST_CODE_FLUTTER_HAND_ITEM = 7006;

    //录入电瓶
    public static final int REQUEST_CODE_FLUTTER_BATTERY_PHOTO = 7007;
}
