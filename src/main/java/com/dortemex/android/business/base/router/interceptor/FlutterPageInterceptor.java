/*
 * Redirects some ARouter navigations to Flutter pages. process checks the path and two LanHuGlobal
 * flags, then stops the native navigation for a matched path. doInterrupt maps that path to its
 * Flutter route and passes the resulting route string to the registered
 * IBusinessFlutterBaseDispatch. Any path that does not match continues down the chain unchanged.
 */
package com.dortemex.android.business.base.router.interceptor;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.lib.util.PreferenceUtil;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.dispatch.base.IBusinessFlutterBaseDispatch;

import java.util.HashMap;
import java.util.Map;

/**
 * ARouter runs interceptors in ascending priority order, so this one runs after LoginInterceptor,
 * which has priority 0.
 */
@Interceptor(
        name = "Flutter页面拦截器",
        priority = Integer.MAX_VALUE
)
public class FlutterPageInterceptor implements IInterceptor {

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        String path = postcard.getPath();
        // The paths taken are /order/detail always, the six order list and search paths only when
        // useFlutterOrderList is true, and /shop/commentList only when
        // isShopCommentFunctionCodeOpen is false. Every path that can pass this test has an entry
        // in doInterrupt's table.
        if (TextUtils.equals(path, "/order/detail")
                || (LanHuGlobal.useFlutterOrderList
                && (TextUtils.equals(path, "/order/orderlist")
                || TextUtils.equals(path, "/order/UShopOrderList")
                || TextUtils.equals(path, "/order/pendingSettlementList")
                || TextUtils.equals(path, "/order/cashflowCollectList")
                || TextUtils.equals(path, "/order/practicalityHistoryList")
                || TextUtils.equals(path, "/order/searchOrder")))
                || (TextUtils.equals(path, "/shop/commentList") && !LanHuGlobal.isShopCommentFunctionCodeOpen)) {
            // 需要拦截
            callback.onInterrupt(null);
            // Only the order list carries the stored flag, and only when the postcard has a
            // context to read preferences from.
            if (TextUtils.equals(path, "/order/orderlist") && postcard.getContext() != null) {
                //增加状态码存储
                boolean orderListHasStorage = PreferenceUtil.getBoolean(postcard.getContext().getApplicationContext(), "hasStorageOrderList", false);
                if (postcard.getUri() != null) {
                    postcard.setUri(postcard.getUri().buildUpon().appendQueryParameter("hasStorageOrderList", String.valueOf(orderListHasStorage)).build());
                }
                // The flag also goes into the extras because, when there is no URI, doInterrupt
                // builds the query string from the extras alone.
                postcard.withBoolean("hasStorageOrderList", orderListHasStorage);
            }
            doInterrupt(postcard, path);
        } else {
            callback.onContinue(postcard);
        }
    }

    private void doInterrupt(Postcard postcard, String path) {
        Map<String, String> pathMap = new HashMap<>();
        pathMap.put("/order/detail", "/th_flutter_router/businessOrder/detail");
        pathMap.put("/order/orderlist", "/th_flutter_router/businessOrder/orderList");
        pathMap.put("/order/UShopOrderList", "/th_flutter_router/businessOrder/businessOrderStoreList");
        pathMap.put("/order/pendingSettlementList", "/th_flutter_router/businessOrder/orderNotSettled");
        pathMap.put("/order/cashflowCollectList", "/th_flutter_router/businessOrder/orderSettled");
        pathMap.put("/order/practicalityHistoryList", "/th_flutter_router/businessOrder/orderHistoryList");
        pathMap.put("/order/searchOrder", "/th_flutter_router/businessOrder/orderSearchList");
        pathMap.put("/shop/commentList", "/th_flutter_router/remark/list");
        String route;
        if (postcard.getUri() != null) { // 带参的uri直接替换path部分，保留参数
            // String.replace swaps every occurrence of the path and keeps the query. For example,
            // /order/detail?id=5 becomes /th_flutter_router/businessOrder/detail?id=5.
            route = postcard.getUri().toString().replace(path, pathMap.get(path));
        } else {
            // The path is replaced first so that the route starts with the Flutter path. Each
            // extra is then appended as key=value followed by &.
            postcard.setPath(pathMap.get(path));
            StringBuilder uri = new StringBuilder();
            uri.append(postcard.getPath());
            if (postcard.getExtras() != null) {
                uri.append("?");
                for (String s : postcard.getExtras().keySet()) {
                    Object value = postcard.getExtras().get(s);
                    uri.append(s);
                    uri.append("=");
                    uri.append(value);
                    uri.append("&");
                }
            }
            route = uri.toString();
            // This drops the & left after the last extra. For example, extras
            // {hasStorageOrderList=true} give
            // /th_flutter_router/businessOrder/orderList?hasStorageOrderList=true.
            if (route.endsWith("&")) {
                route = route.substring(0, route.length() - 1);
            }
        }
        IBusinessFlutterBaseDispatch dispatch = THServiceManager.get(IBusinessFlutterBaseDispatch.class);
        // With no dispatch registered, no page opens, because the native navigation was already
        // interrupted.
        if (dispatch != null) {
            dispatch.startFlutterPage(route);
        }
    }

    @Override
    public void init(Context context) {
        LogUtil.v("Flutter页面拦截器初始化成功");
    }
}
