/*
 * Adds the one appReceiveCheck route to the path table, mapping it to DeliverCarReportActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.dortemex.android.business.checkcar.deliver_car_report.DeliverCarReportActivity;
import java.util.Map;

/** Routes of group appReceiveCheck, in the form arouter-compiler writes (the targets carry no @Route). */
public class ARouter$$Group$$appReceiveCheck implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // The key keeps the path's case while RouteMeta gets it lowercased; recId has ARouter type
        // code 8 (String), -1 is the priority and -2147483648 is Integer.MIN_VALUE as the extra
        // value.
        atlas.put("/appReceiveCheck/devliveryCheckReport", RouteMeta.build(RouteType.ACTIVITY, DeliverCarReportActivity.class, "/appreceivecheck/devliverycheckreport", "appreceivecheck", new java.util.HashMap<String, Integer>(){{put("recId", 8);}}, -1, -2147483648));
    }
}
