/*
 * Hands ARouter the app's three navigation interceptors, keyed by priority. ARouter instantiates
 * them at init and passes each navigation through them in ascending key order.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.facade.template.IInterceptorGroup;
import com.dortemex.android.business.base.router.interceptor.FlutterPageInterceptor;
import com.dortemex.android.business.base.router.interceptor.LoginInterceptor;
import com.dortemex.android.business.base.router.interceptor.RouterRedirectInterceptor;
import java.util.Map;

/** The @Interceptor classes by the priority their annotation gives, in the form arouter-compiler writes. */
public class ARouter$$Interceptors$$app implements IInterceptorGroup {
    @Override
    public void loadInto(Map<Integer, Class<? extends IInterceptor>> interceptors) {
        // With keys 0, 2 and Integer.MAX_VALUE, LoginInterceptor runs first and
        // FlutterPageInterceptor last. A second class put under a taken key would not sit
        // alongside the first.
        interceptors.put(0, LoginInterceptor.class);
        interceptors.put(2, RouterRedirectInterceptor.class);
        interceptors.put(2147483647, FlutterPageInterceptor.class);
    }
}
