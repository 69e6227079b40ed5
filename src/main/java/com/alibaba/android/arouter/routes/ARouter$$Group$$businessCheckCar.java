/*
 * Adds the three businessCheckCar routes, each a path leading to an activity, to the shared path
 * table.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.dortemex.android.business.checkcar.deliver_car_report.ReceiptAndThreeCheckActivity;
import com.dortemex.android.business.checkcar.online2.OnlineCheckRoutineCheckListActivity;
import com.dortemex.android.business.checkcar.precheck.PreCheckSignActivityV2;
import java.util.Map;

/** Routes of group businessCheckCar, in the form arouter-compiler writes (the targets carry no @Route). */
public class ARouter$$Group$$businessCheckCar implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // Type codes follow ARouter's kinds: 8 marks the String extras checkId, recId and
        // reportUrl, and 9 marks pidList as a Serializable value.
        atlas.put("/businessCheckCar/onlineRoutineCheckList", RouteMeta.build(RouteType.ACTIVITY, OnlineCheckRoutineCheckListActivity.class, "/businesscheckcar/onlineroutinechecklist", "businesscheckcar", new java.util.HashMap<String, Integer>(){{put("checkId", 8); put("recId", 8); put("reportUrl", 8); put("pidList", 9);}}, -1, -2147483648));
        // A null parameter map means no typed extras are declared for this route.
        atlas.put("/businessCheckCar/preCheckSign", RouteMeta.build(RouteType.ACTIVITY, PreCheckSignActivityV2.class, "/businesscheckcar/prechecksign", "businesscheckcar", null, -1, -2147483648));
        // recId and titleName are both declared String.
        atlas.put("/businessCheckCar/threeCheckAndReceiptConfirm", RouteMeta.build(RouteType.ACTIVITY, ReceiptAndThreeCheckActivity.class, "/businesscheckcar/threecheckandreceiptconfirm", "businesscheckcar", new java.util.HashMap<String, Integer>(){{put("recId", 8); put("titleName", 8);}}, -1, -2147483648));
    }
}
