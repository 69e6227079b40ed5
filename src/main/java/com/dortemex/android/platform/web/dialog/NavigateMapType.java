package com.dortemex.android.platform.web.dialog;

/**
 * Navigation Map Type
 */
public @interface NavigateMapType {

    /**
     * 取消
     */
    String MAP_TYPE_CANCEL = "cancel";
    /**
     * 百度地图
     */
    String MAP_TYPE_BAI_DU = "baidu";
    /**
     * 高德地图
     */
    String MAP_TYPE_GAO_DE = "gaode";
}
