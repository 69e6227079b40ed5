package com.dortemex.android.business.base.router.constant;

/**
 * 路由表的path配置中心
 */
public class MidRouterPathConfig implements
        MidLoginPathConfig,
        MidOrderPathConfig,
        MidCarCheckPathConfig,
        MidEmployeePathConfig {

}
