/*
 * Adds the single businessFakeMethod route, which leads to FakeMethodRouterActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.dortemex.android.business.web.message.FakeMethodRouterActivity;
import java.util.Map;

/** Routes of group businessFakeMethod, in the form arouter-compiler writes (the targets carry no @Route). */
public class ARouter$$Group$$businessFakeMethod implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // Has no declared extras; its priority is -1 and its extra value is Integer.MIN_VALUE.
        atlas.put("/businessFakeMethod/methodRouter", RouteMeta.build(RouteType.ACTIVITY, FakeMethodRouterActivity.class, "/businessfakemethod/methodrouter", "businessfakemethod", null, -1, -2147483648));
    }
}
