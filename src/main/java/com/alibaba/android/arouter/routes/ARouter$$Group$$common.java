/*
 * Adds the four common routes: three activities and one provider service.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.dortemex.android.business.base.router.PathReplaceServiceImpl;
import com.dortemex.android.business.web.main.ew.CommonEWActivity;
import com.dortemex.android.business.web.rn.RNActivity;
import com.dortemex.android.business.web.rn.RNTransparentActivity;
import java.util.Map;

/** Routes of group common, in the form arouter-compiler writes (the targets carry no @Route). */
public class ARouter$$Group$$common implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // All five extras, including debugUrl, are declared String.
        atlas.put("/common/enhancedWebView", RouteMeta.build(RouteType.ACTIVITY, CommonEWActivity.class, "/common/enhancedwebview", "common", new java.util.HashMap<String, Integer>(){{put("id", 8); put("path", 8); put("bizId", 8); put("ewRouter", 8); put("debugUrl", 8);}}, -1, -2147483648));
        // PROVIDER marks a service class that is looked up, not an activity that is started.
        atlas.put("/common/pathReplace", RouteMeta.build(RouteType.PROVIDER, PathReplaceServiceImpl.class, "/common/pathreplace", "common", null, -1, -2147483648));
        // th_rn_dialog and th_rn_package are already lowercase, so the key and the stored path
        // match exactly.
        atlas.put("/common/th_rn_dialog", RouteMeta.build(RouteType.ACTIVITY, RNTransparentActivity.class, "/common/th_rn_dialog", "common", null, -1, -2147483648));
        atlas.put("/common/th_rn_package", RouteMeta.build(RouteType.ACTIVITY, RNActivity.class, "/common/th_rn_package", "common", null, -1, -2147483648));
    }
}
