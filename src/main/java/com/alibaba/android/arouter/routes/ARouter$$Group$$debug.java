/*
 * Adds the single debug route, which leads to DebugToolsActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.dortemex.android.business.base.debug.DebugToolsActivity;
import java.util.Map;

/** Routes of group debug, in the form arouter-compiler writes (the targets carry no @Route). */
public class ARouter$$Group$$debug implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // Key and stored path are the same, since the path is already lowercase.
        atlas.put("/debug/index", RouteMeta.build(RouteType.ACTIVITY, DebugToolsActivity.class, "/debug/index", "debug", null, -1, -2147483648));
    }
}
