/*
 * Maps each route group name to the class that fills that group's routes. ARouter reads this table
 * at init and loads a group class only when a path in that group is first requested.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * The app's route groups, in the form arouter-compiler writes. Hand-written like the committed
 * injectors: the targets carry no @Route, and running the processor would make those injectors twice.
 */
public class ARouter$$Root$$app implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        // A key must equal the group ARouter derives from a path, by default its first segment.
        // For example, /online/onlineTakeHubAndBrakePads loads ARouter$$Group$$online. A group
        // absent from this table cannot be reached.
        routes.put("appReceiveCheck", ARouter$$Group$$appReceiveCheck.class);
        routes.put("businessCheckCar", ARouter$$Group$$businessCheckCar.class);
        routes.put("businessFakeMethod", ARouter$$Group$$businessFakeMethod.class);
        routes.put("businessHomePage", ARouter$$Group$$businessHomePage.class);
        routes.put("businessWeb", ARouter$$Group$$businessWeb.class);
        routes.put("checkCar", ARouter$$Group$$checkCar.class);
        routes.put("common", ARouter$$Group$$common.class);
        routes.put("commone", ARouter$$Group$$commone.class);
        routes.put("debug", ARouter$$Group$$debug.class);
        routes.put("h5", ARouter$$Group$$h5.class);
        routes.put("online", ARouter$$Group$$online.class);
        routes.put("receiveCheck", ARouter$$Group$$receiveCheck.class);
        routes.put("web", ARouter$$Group$$web.class);
        routes.put("workProcess", ARouter$$Group$$workProcess.class);
    }
}
