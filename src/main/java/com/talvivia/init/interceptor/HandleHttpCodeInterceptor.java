/*
 * Times each call through the base interceptor and reports it to the network service the same way
 * `CommonInterceptor` does, and reacts to an HTTP 401 by logging the whole app out. Neither
 * `dynamic` nor `dynamicRequest` adds anything to the request.
 */
package com.talvivia.init.interceptor;

import com.talvivia.MainApplication;
import com.dortemex.android.lib.http.interceptor.ThBaseDynamicInterceptor;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.network.service.IThNetworkService;

import java.io.IOException;
import java.util.TreeMap;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 处理 http 请求的错误码
 */
public class HandleHttpCodeInterceptor extends ThBaseDynamicInterceptor<HandleHttpCodeInterceptor> {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        long startRequestTime = System.currentTimeMillis();
        String url = chain.request().url().toString();
        Response response = super.intercept(chain);
        long endRequestTime = System.currentTimeMillis();
        THServiceManager.get(IThNetworkService.class).trackPlatformNetworkInterceptor(this.getClass().getSimpleName(),url
                ,false,startRequestTime,startRequestTime,endRequestTime);
        //返回登录
        if (response.code() == 401) {
            // Logout runs while the response is still in hand, and the 401 response is then
            // returned as usual, so the caller also sees the failed status.
            MainApplication.getApplication().doLogout();
        }
        return response;
    }

    @Override
    public TreeMap<String, String> dynamic(TreeMap<String, String> allParamsMap) {
        return allParamsMap;
    }

    @Override
    public Request dynamicRequest(Request request) {
        return null;
    }
}
