/*
 * Registers the online group's five activity routes into ARouter's route table. ARouter calls
 * loadInto once, the first time a path in this group is requested, after the root table has
 * pointed the group name at this class. Each entry maps the path callers use to a RouteMeta
 * holding the target activity, a lowercased path and the group name. For two of the routes it also
 * holds the names of extras, each with a type code used for autowired injection.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.dortemex.android.business.checkcar.online2.scan.OnlineCheckScanStorageBatteryActivity;
import com.dortemex.android.business.checkcar.online2.takephoto.OnlineTakeHubAndBrakePadsActivity;
import com.dortemex.android.business.checkcar.online2.takephoto.OnlineTakePhotoVerticalActivityV2;
import com.dortemex.android.business.checkcar.online2.takephoto.OnlineTakeVideoVerticalActivityV2;
import com.dortemex.android.business.checkcar.takephoto.OnlineTakeStorageBatteryPhotoActivity;
import java.util.Map;

/** Routes of group online, in the form arouter-compiler writes (the targets carry no @Route). */
public class ARouter$$Group$$online implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // The double-brace map is an anonymous HashMap subclass filled in its initializer. Its
        // keys are the extra names the target activity receives, so callers must pass extras under
        // exactly these names. Following RouteMeta.build's signature, the last two arguments are
        // the priority, -1, and the extra field, Integer.MIN_VALUE.
        atlas.put("/online/OnlineTakePhotoVerticalActivityV2", RouteMeta.build(RouteType.ACTIVITY, OnlineTakePhotoVerticalActivityV2.class, "/online/onlinetakephotoverticalactivityv2", "online", new java.util.HashMap<String, Integer>(){{put("recId", 8); put("checkId", 8); put("fromSource", 8); put("takePhotoModel", 8); put("needOriginImage", 0);}}, -1, -2147483648));
        // Twelve extras are declared here: nine share one type code and the three video limits
        // share another.
        atlas.put("/online/OnlineTakeVideoVerticalActivityV2", RouteMeta.build(RouteType.ACTIVITY, OnlineTakeVideoVerticalActivityV2.class, "/online/onlinetakevideoverticalactivityv2", "online", new java.util.HashMap<String, Integer>(){{put("recId", 8); put("itemName", 8); put("subItemName", 8); put("projectName", 8); put("imageSceneType", 8); put("fromSource", 8); put("exampleVideoUrls", 8); put("exampleVideoCoverUrls", 8); put("useRnExamplePreview", 8); put("maxVideoCount", 3); put("maxVideoTime", 3); put("minVideoTime", 3);}}, -1, -2147483648));
        // A null parameter map declares no extras for injection on this route.
        atlas.put("/online/onlineCheckScanStorageBattery", RouteMeta.build(RouteType.ACTIVITY, OnlineCheckScanStorageBatteryActivity.class, "/online/onlinecheckscanstoragebattery", "online", null, -1, -2147483648));
        atlas.put("/online/onlineTakeHubAndBrakePads", RouteMeta.build(RouteType.ACTIVITY, OnlineTakeHubAndBrakePadsActivity.class, "/online/onlinetakehubandbrakepads", "online", null, -1, -2147483648));
        atlas.put("/online/onlineTakeStorageBatteryPhoto", RouteMeta.build(RouteType.ACTIVITY, OnlineTakeStorageBatteryPhotoActivity.class, "/online/onlinetakestoragebatteryphoto", "online", null, -1, -2147483648));
    }
}
