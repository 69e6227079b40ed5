/*
 * Adds the single businessHomePage route, which leads to MainActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.talvivia.MainActivity;
import java.util.Map;

/** Routes of group businessHomePage, in the form arouter-compiler writes (the targets carry no @Route). */
public class ARouter$$Group$$businessHomePage implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // The key is the path as written, while RouteMeta stores the lowercased path and group.
        atlas.put("/businessHomePage/main", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/businesshomepage/main", "businesshomepage", null, -1, -2147483648));
    }
}
