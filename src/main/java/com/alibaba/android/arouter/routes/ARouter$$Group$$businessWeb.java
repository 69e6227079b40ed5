/*
 * Adds the single businessWeb route, which leads to HandleImgRecognitionActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.dortemex.android.business.web.tool.HandleImgRecognitionActivity;
import java.util.Map;

/** Routes of group businessWeb, in the form arouter-compiler writes (the targets carry no @Route). */
public class ARouter$$Group$$businessWeb implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // No typed extras are declared, so any values passed to this route go through untyped.
        atlas.put("/businessWeb/HandleImgRecognition", RouteMeta.build(RouteType.ACTIVITY, HandleImgRecognitionActivity.class, "/businessweb/handleimgrecognition", "businessweb", null, -1, -2147483648));
    }
}
