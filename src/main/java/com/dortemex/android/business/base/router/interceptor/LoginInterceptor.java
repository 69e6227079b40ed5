/*
 * Lets a navigation continue only when the user is logged in or the path is one of a fixed set of
 * pages open before login. Every other path is interrupted. Each navigation is first reported to
 * the usability tracker when one is registered.
 */
package com.dortemex.android.business.base.router.interceptor;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.dortemex.android.business.base.service.IBusinessBaseService;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;

/**
 * Because it has priority 0, this runs before FlutterPageInterceptor, which therefore sees only
 * the navigations allowed here.
 */
@Interceptor(
        name = "登录拦截器",
        priority = 0
)
public class LoginInterceptor implements IInterceptor {
    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        LogUtil.v("登录拦截器");
        String path = postcard.getPath();
        if (THServiceManager.get(ITrackUsabilityDispatch.class) != null) {
            THServiceManager.get(ITrackUsabilityDispatch.class).trackRepeatOperation(path, "跳转页面");
        }
        if (THServiceManager.get(IBusinessBaseService.class).getIsLogin()) {
            // 放行
            callback.onContinue(postcard);
            // The router_jump event is recorded only for logged-in navigation, after the route has
            // been allowed to continue.
            SensorBuryData.trackClickElement("router_jump",path,"","");
        } else {
            // These are the paths open without login. Any path not listed is interrupted with a
            // null exception.
            switch (path) {
                case "/debug/index":
                case "/common/enhancedWebView":
                case "/login/login":
                case "/login/home":
                case "/login/resetPwd":
                case "/login/selectUserType":
                case "/h5/commonOrigin":
                    // 放行
                    callback.onContinue(postcard);
                    break;
                default:
                    // 拦截
                    callback.onInterrupt(null);
            }
        }
    }

    @Override
    public void init(Context context) {
        LogUtil.v("路由登录拦截器初始化成功");
    }
}
