/*
 * Adds the shared request headers for every API call and records how long the interceptor took.
 * The headers come from two places: the platform parameters on `HttpPlatform.mParams` and the
 * logged-in session in `TmsLoginInfo`. `intercept` only wraps the base class's `intercept` with a
 * timestamp before and after it, then reports the URL and both times to the network service.
 * `dynamicRequest` builds the header-rich copy of the request. `dynamic` passes the parameter map
 * through unchanged.
 */
package com.talvivia.init.interceptor;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talvivia.model.TmsLoginInfo;
import com.dortemex.android.lib.http.interceptor.ThBaseDynamicInterceptor;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.HttpPlatform;
import com.dortemex.android.platform.network.service.IThNetworkService;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.TreeMap;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 该拦截器,需要配置所有 API 需要的公共参数
 */
public class CommonInterceptor extends ThBaseDynamicInterceptor<CommonInterceptor> {


    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // The URL is read before the chain runs, so the tracking call reports the URL of the
        // incoming request.
        long startRequestTime = System.currentTimeMillis();
        String url = chain.request().url().toString();
        Response response = super.intercept(chain);
        long endRequestTime = System.currentTimeMillis();
        // `startRequestTime` fills both of the start arguments of the tracking call, and
        // `endRequestTime` is taken only after `super.intercept` returns.
        THServiceManager.get(IThNetworkService.class).trackPlatformNetworkInterceptor(this.getClass().getSimpleName(),url
                ,false,startRequestTime,startRequestTime,endRequestTime);
        return response;
    }

    /**
     * 动态添加公共header信息
     */
    @Override
    public Request dynamicRequest(Request request) {

        // OkHttp's `Builder.header` replaces any existing value of the same name, so these values
        // override headers the caller may already have set.
        Request.Builder newBuilder = request.newBuilder();
        TmsLoginInfo sc = TmsLoginInfo.getInstance();

        newBuilder.header("apiVersion", HttpPlatform.mParams.getApiVersion());
        newBuilder.header("appVersion", HttpPlatform.mParams.getAppVersion());
        newBuilder.header("umengChannel", HttpPlatform.mParams.getUmengChannel());
        newBuilder.header("deviceId", HttpPlatform.mParams.getDeviceId());
        newBuilder.header("user-agent", HttpPlatform.mParams.getUserAgent());
        //判断渠道
        if (CheckNull.checkNotNull(sc.getAppChannelCode())) {
            newBuilder.header("appChannelCode", sc.getAppChannelCode());
        }
        //组织id
        newBuilder.header("orgId", String.valueOf(sc.getOrgId()));
        //组织类型
        newBuilder.header("orgType", String.valueOf(sc.getOrgType()));
        newBuilder.header("authType", "merchant");
        // The user header is a one-key JSON object built from the session, e.g. `accountId` 42
        // gives `{"accountId":42}`, and `{"accountId":0}` after logout.
        JSONObject user = new JSONObject();
        user.put("accountId", sc.getAccountId());
        newBuilder.header("user", JSON.toJSONString(user));
        try {
            // The operator info is URL-encoded as UTF-8 before use, because OkHttp rejects header
            // values that contain characters outside printable ASCII.
            if (!TextUtils.isEmpty(HttpPlatform.mParams.getCurrentOperatorInfoWithVersion())) {
                newBuilder.header("Channel", URLEncoder.encode(HttpPlatform.mParams.getCurrentOperatorInfoWithVersion(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // After logout the token is empty, so `isEmpty` leaves `authorization` out, as it does
        // when the token is null.
        String token = sc.getTokenInfo();
        if (!TextUtils.isEmpty(token)) {
            newBuilder.header("authorization", token);
        }

        return newBuilder.build();
    }

    @Override
    public TreeMap<String, String> dynamic(TreeMap<String, String> allParamsMap) {
        return allParamsMap;
    }
}
