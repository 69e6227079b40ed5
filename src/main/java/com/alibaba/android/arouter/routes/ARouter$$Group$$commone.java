/*
 * Adds the single commone route, which leads to AloneCommonH5Activity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.dortemex.android.business.web.main.h5.AloneCommonH5Activity;
import java.util.Map;

/** Routes of group commone, in the form arouter-compiler writes (the targets carry no @Route). */
public class ARouter$$Group$$commone implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // The path is already lowercase and declares no typed extras.
        atlas.put("/commone/aloneh5", RouteMeta.build(RouteType.ACTIVITY, AloneCommonH5Activity.class, "/commone/aloneh5", "commone", null, -1, -2147483648));
    }
}
