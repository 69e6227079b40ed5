// Stand-in for com.baidu.navisdk.adapter.BaiduNaviManagerFactory (Baidu navigation SDK, not served).
package com.baidu.navisdk.adapter;

public class BaiduNaviManagerFactory {
    private static final IBNRoutePlanManager ROUTE_PLAN_MANAGER = new IBNRoutePlanManager();

    public static IBNRoutePlanManager getRoutePlanManager() {
        return ROUTE_PLAN_MANAGER;
    }
}
