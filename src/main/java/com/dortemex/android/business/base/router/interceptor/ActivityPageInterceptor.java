/*
 * Redirects two employee routes to a web page instead of their native Activity, but only when
 * BusinessBaseInit.isLanHu() holds and a named function switch is on. process matches the path,
 * asks FunctionOpenQueryHelper for the switch asynchronously, and on true interrupts the original
 * route and calls jumpToEWPage; every other case continues the postcard unchanged. jumpToEWPage
 * carries the postcard's own parameters (from its URI query, else from its extras, via
 * extractParameters and appendParameter) onto the target path. It encodes that whole path into one
 * path= query value and opens the result from the top Activity when there is one.
 */
package com.dortemex.android.business.base.router.interceptor;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.dortemex.android.business.base.BaseApplication;
import com.dortemex.android.business.base.initconfig.BusinessBaseInit;
import com.dortemex.android.business.base.router.RouterHelper;
import com.dortemex.android.business.base.service.IBusinessBaseService;
import com.dortemex.android.business.base.toolkit.FunctionOpenQueryHelper;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.service.THServiceManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Activity页面拦截器
 * 负责处理Activity类型的页面拦截逻辑
 *
 * @path: com.dortemex.android.business.base.router.interceptor.ActivityPageInterceptor
 */
public class ActivityPageInterceptor implements IInterceptor {

    @Override
    public void init(Context context) {
        LogUtil.v("Activity页面拦截器初始化成功");
    }

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        String path = postcard.getPath();
        LogUtil.v("ActivityPageInterceptor 处理路径: " + path);
        // Each branch ends in exactly one onInterrupt or onContinue call, made inside the switch
        // callback, because the router waits for that call before it goes on; the final else
        // covers every other path and every non-LanHu build.
        if (BusinessBaseInit.isLanHu() && TextUtils.equals(path, "/businessEmployee/employeePerformance")) {
            FunctionOpenQueryHelper.getInstance().queryFunctionState("employee_list_switch_h5_v2", aBoolean -> {
                // true 拦截跳转H5
                if (aBoolean) {
                    // The flag is written straight into the path as a query string, e.g.
                    // /tech-manage?isShowDialog=true, so buildCompleteUrl later joins extra
                    // parameters with & rather than ?.
                    boolean isShowDialog = THServiceManager.get(IBusinessBaseService.class).shopIsFactory();
                    LogUtil.v("拦截员工列表页面: " + path);
                    // The original route is cancelled first, and the replacement navigation is
                    // started only after that.
                    callback.onInterrupt(null);
                    jumpToEWPage(postcard, "tuhushop:///common/enhancedWebView", "tech-management", "/tech-manage" + "?" + "isShowDialog=" + isShowDialog);
                } else {
                    callback.onContinue(postcard);
                }
            });
        } else if (BusinessBaseInit.isLanHu() && TextUtils.equals(path, "/businessEmployee/employeeDetail")) {
            FunctionOpenQueryHelper.getInstance().queryFunctionState("app_tech_manage_detail", aBoolean -> {
                // true 拦截跳转H5
                if (aBoolean) {
                    LogUtil.v("拦截员工详情页面: " + path);
                    callback.onInterrupt(null);
                    jumpToEWPage(postcard, "tuhushop:///common/enhancedWebView", "tech-management", "/tech-manage/detail");
                } else {
                    callback.onContinue(postcard);
                }
            });
        } else {
            callback.onContinue(postcard);
        }
    }


    /**
     * Joins route parameters as name=value pairs separated by &, and leaves them unencoded here
     * because jumpToEWPage encodes the whole result once. URI query parameters take precedence:
     * extras are read only when the postcard has no URI. Empty query values and null extras are
     * skipped, and an exception returns whatever was collected before it.
     */
    private String extractParameters(Postcard postcard) {
        StringBuilder params = new StringBuilder();
        Set<String> parameterNames = new HashSet<>();

        try {
            // 获取完整的URI
            Uri uri = postcard.getUri();
            if (uri != null) {
                LogUtil.v("原始URI: " + uri.toString());
                Set<String> queryParamNames = uri.getQueryParameterNames();
                if (queryParamNames != null && !queryParamNames.isEmpty()) {
                    for (String paramName : queryParamNames) {
                        String paramValue = uri.getQueryParameter(paramName);
                        if (!TextUtils.isEmpty(paramValue)) {
                            appendParameter(params, paramName, paramValue);
                        }
                    }
                }
            } else {
                Bundle extras = postcard.getExtras();
                if (extras != null && !extras.isEmpty()) {
                    for (String key : extras.keySet()) {
                        // Non-string extras are written with toString(), so an int extra 5 becomes
                        // the text 5.
                        Object value = extras.get(key);
                        if (value != null) {
                            appendParameter(params, key, value.toString());
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e("提取参数失败: " + e.getMessage());
            e.printStackTrace();
        }
        return params.toString();
    }

    private void appendParameter(StringBuilder params, String name, String value) {
        if (params.length() > 0) {
            params.append("&");
        }
        params.append(name).append("=").append(value);
    }

    /**
     * Picks the separator from the base: /tech-manage with a=1 gives /tech-manage?a=1, while
     * /tech-manage?isShowDialog=true with a=1 gives /tech-manage?isShowDialog=true&a=1; empty
     * parameters return the base unchanged.
     */
    private String buildCompleteUrl(String baseUrl, String parameters) {
        if (TextUtils.isEmpty(parameters)) {
            return baseUrl;
        }

        String separator = baseUrl.contains("?") ? "&" : "?";
        return baseUrl + separator + parameters;
    }

    /**
     * Returns without navigating when urlHead or path fails CheckNull, and logs and swallows any
     * exception thrown while building or opening the URL.
     */
    private void jumpToEWPage(Postcard postcard,String urlHead, String routerId, String path) {
        // 跳转到EW页面
        try {
            if (CheckNull.checkNull(urlHead) || CheckNull.checkNull(path)){
                return;
            }
            if (CheckNull.checkNotNull(routerId)) {
                urlHead +=  "?" + "id=" +routerId;
            }
            // Trace: with routerId tech-management the head becomes
            // <head>?id=tech-management&path=, and Uri.encode then turns /tech-manage/detail?a=1
            // into %2Ftech-manage%2Fdetail%3Fa%3D1, so the inner query stays inside the single
            // path value.
            urlHead += (urlHead.contains("?") ? "&" : "?") + "path=";
            String routerUrl = urlHead + Uri.encode(buildCompleteUrl(path,extractParameters(postcard)));
            // Uses the top Activity as the context when one exists, otherwise hands null to
            // RouterHelper.
            if (BaseApplication.getInstance().getTopActivity() != null) {
                RouterHelper.goAnyActivityByRouterUrl(BaseApplication.getInstance().getTopActivity(), routerUrl);
            } else {
                RouterHelper.goAnyActivityByRouterUrl(null, routerUrl);
            }
        } catch (Exception e) {
            LogUtil.e("跳转EW页面失败: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
