/*
 * Registers the workProcess group's three construction order screens (main, detail and append)
 * into ARouter's route table when a /workProcess path is first requested. The paths name the
 * screens by action rather than by class: addItems opens the append screen and checkItems opens
 * the detail screen.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.dortemex.android.business.checkcar.constructionorder.ConstructionOrderAppendActivity;
import com.dortemex.android.business.checkcar.constructionorder.ConstructionOrderDetailActivity;
import com.dortemex.android.business.checkcar.constructionorder.ConstructionOrderMainActivity;
import java.util.Map;

/** Routes of group workProcess, in the form arouter-compiler writes (the targets carry no @Route). */
public class ARouter$$Group$$workProcess implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/workProcess/addItems", RouteMeta.build(RouteType.ACTIVITY, ConstructionOrderAppendActivity.class, "/workprocess/additems", "workprocess", null, -1, -2147483648));
        atlas.put("/workProcess/checkItems", RouteMeta.build(RouteType.ACTIVITY, ConstructionOrderDetailActivity.class, "/workprocess/checkitems", "workprocess", null, -1, -2147483648));
        // Only the main screen declares extras, the recId and reportUrl pair that the receiveCheck
        // check screens also declare.
        atlas.put("/workProcess/main", RouteMeta.build(RouteType.ACTIVITY, ConstructionOrderMainActivity.class, "/workprocess/main", "workprocess", new java.util.HashMap<String, Integer>(){{put("recId", 8); put("reportUrl", 8);}}, -1, -2147483648));
    }
}
