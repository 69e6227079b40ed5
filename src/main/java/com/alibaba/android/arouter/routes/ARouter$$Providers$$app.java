/*
 * Registers one service with ARouter under its interface's full name, so a lookup by that
 * interface finds PathReplaceServiceImpl.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.dortemex.android.business.base.router.PathReplaceServiceImpl;
import java.util.Map;

/** The app's services ARouter finds by interface, in the form arouter-compiler writes. */
public class ARouter$$Providers$$app implements IProviderGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> providers) {
        // ARouter consults a PathReplaceService to rewrite paths before routing. The
        // /common/pathReplace path also lets the service be fetched by path in group common.
        providers.put("com.alibaba.android.arouter.facade.service.PathReplaceService", RouteMeta.build(RouteType.PROVIDER, PathReplaceServiceImpl.class, "/common/pathReplace", "common", null, -1, -2147483648));
    }
}
