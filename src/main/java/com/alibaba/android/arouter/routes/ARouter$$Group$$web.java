/*
 * Registers the web group's four container activities into ARouter's route table on the first
 * request for a /web path. Only the ewDialogContainer route declares extras; the other three are
 * built with a null parameter map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.dortemex.android.business.web.main.ew.BottomContainerEWActivity;
import com.dortemex.android.business.web.main.ew.test.EWTestActivity;
import com.dortemex.android.business.web.main.h5.H5BottomContainerActivity;
import com.dortemex.android.business.web.main.h5.PreCheckDetailActivityV2;
import java.util.Map;

/** Routes of group web, in the form arouter-compiler writes (the targets carry no @Route). */
public class ARouter$$Group$$web implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/web/PreCheckDetail", RouteMeta.build(RouteType.ACTIVITY, PreCheckDetailActivityV2.class, "/web/precheckdetail", "web", null, -1, -2147483648));
        atlas.put("/web/dialogContainer", RouteMeta.build(RouteType.ACTIVITY, H5BottomContainerActivity.class, "/web/dialogcontainer", "web", null, -1, -2147483648));
        // Seven extras, from id to closeBtn, share one type code, so the injector treats them
        // alike. A caller must pass them under exactly these names, or the matching fields are
        // left unset.
        atlas.put("/web/ewDialogContainer", RouteMeta.build(RouteType.ACTIVITY, BottomContainerEWActivity.class, "/web/ewdialogcontainer", "web", new java.util.HashMap<String, Integer>(){{put("id", 8); put("path", 8); put("bizId", 8); put("ewRouter", 8); put("debugUrl", 8); put("title", 8); put("closeBtn", 8);}}, -1, -2147483648));
        atlas.put("/web/ewTest", RouteMeta.build(RouteType.ACTIVITY, EWTestActivity.class, "/web/ewtest", "web", null, -1, -2147483648));
    }
}
