/*
 * Holds a single route path string that native code can use to open the Flutter special car plate
 * page.
 */
package com.dortemex.android.platform.input.constant;

@SuppressWarnings("ALL")
public class PlatformInputRouterPath {
    //---------------------native   跳  flutter path------------------------------------
    //跳转flutter 特殊车牌页面
    public static final String ROUTER_FLUTTER_SPECIAL_CAR_PLATE_PAGE = "/th_flutter_router/checkCar/specialCarPlatePage";
}
