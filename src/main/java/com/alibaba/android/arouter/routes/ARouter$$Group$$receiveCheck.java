/*
 * Registers the receiveCheck group's four activity routes into ARouter's route table when a path
 * of that group is first requested. These are the online check screens and the quality check
 * screen. Map keys keep the caller's camel case, while each RouteMeta carries a lowercased path
 * and group name.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.dortemex.android.business.checkcar.online.OnlineCheckAddedActivity;
import com.dortemex.android.business.checkcar.online.OnlineCheckMainActivity;
import com.dortemex.android.business.checkcar.online2.OnlineCheckMainActivityV2;
import com.dortemex.android.business.checkcar.qualitycheck.QualityCheckMainActivityV4;
import java.util.Map;

/** Routes of group receiveCheck, in the form arouter-compiler writes (the targets carry no @Route). */
public class ARouter$$Group$$receiveCheck implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // The first two routes declare the same pair of extras, recId and reportUrl, with the same
        // type code.
        atlas.put("/receiveCheck/onlineCheck", RouteMeta.build(RouteType.ACTIVITY, OnlineCheckMainActivity.class, "/receivecheck/onlinecheck", "receivecheck", new java.util.HashMap<String, Integer>(){{put("recId", 8); put("reportUrl", 8);}}, -1, -2147483648));
        atlas.put("/receiveCheck/onlineCheckAppend", RouteMeta.build(RouteType.ACTIVITY, OnlineCheckAddedActivity.class, "/receivecheck/onlinecheckappend", "receivecheck", new java.util.HashMap<String, Integer>(){{put("recId", 8); put("reportUrl", 8);}}, -1, -2147483648));
        // The V2 screen declares checkId and bottomButtonFlag on top of the pair the other online
        // check screens declare.
        atlas.put("/receiveCheck/onlineCheckV2", RouteMeta.build(RouteType.ACTIVITY, OnlineCheckMainActivityV2.class, "/receivecheck/onlinecheckv2", "receivecheck", new java.util.HashMap<String, Integer>(){{put("recId", 8); put("reportUrl", 8); put("checkId", 8); put("bottomButtonFlag", 8);}}, -1, -2147483648));
        // No extras are declared for the quality check screen.
        atlas.put("/receiveCheck/qualityCheck", RouteMeta.build(RouteType.ACTIVITY, QualityCheckMainActivityV4.class, "/receivecheck/qualitycheck", "receivecheck", null, -1, -2147483648));
    }
}
