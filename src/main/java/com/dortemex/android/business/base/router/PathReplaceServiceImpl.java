/*
 * Rewrites route paths before ARouter resolves them, by replacing any path that exactly matches a
 * key in a fixed table with its mapped replacement. init fills the table; forString handles plain
 * path strings and forUri handles full Uri objects, and both return their input unchanged when no
 * key matches. init must run before lookups, or the table is empty and every path passes through
 * untouched. Each lookup logs the path before and after.
 */
package com.dortemex.android.business.base.router;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.alibaba.android.arouter.facade.service.PathReplaceService;
import com.dortemex.android.lib.util.log.LogUtil;

import java.util.Map;

/**
 * 描述：降级服务实现类
 */
public class PathReplaceServiceImpl implements PathReplaceService {

    /**
     * Keys are matched as exact strings, so a path that differs only by case, a trailing slash or
     * extra query text gets no replacement.
     */
    private final Map<String, String> degradeMap = new ArrayMap<>();

    @Override
    public String forString(String path) {
        LogUtil.e("DegradeServiceImpl", "path: start " + path);
        // Only one lookup is made, and the result is not looked up again; for example "/app/main"
        // becomes "/businessHomePage/main" and is returned at once.
        if (degradeMap.containsKey(path)) {
            path = degradeMap.get(path);
        }
        LogUtil.e("DegradeServiceImpl", "path: end " + path);
        return path;
    }

    @Override
    public Uri forUri(Uri uri) {
        LogUtil.e("DegradeServiceImpl", "forUri: uri" + uri);
        // Only the path part is used as the key, so scheme, host and query play no part in
        // choosing a replacement.
        String path = uri.getPath();
        // 判断是否需要降级
        if (!TextUtils.isEmpty(path) && degradeMap.containsKey(path)) {
            // String.replace changes every occurrence of the path text in the whole URI string,
            // query included; for example, with "/common/h5" both the path and a query value
            // "/common/h5" become "/h5/commonOrigin".
            uri = Uri.parse(uri.toString().replace(path, degradeMap.get(path)));
            LogUtil.e("DegradeServiceImpl", "forUri: uri end" + uri);
        }
        return uri;
    }

    @Override
    public void init(Context context) {
        // Each put maps an old path to its replacement, and a later put with the same key would
        // overwrite the earlier one.
        degradeMap.put("/welcome/WelcomingVinSearch", "/selectCar/WelcomingVinSearch");
        degradeMap.put("/order/checkCode", "/welcome/checkCode");
        degradeMap.put("/welcome/adaptionQuery", "/adaption/adaptionQuery");
        degradeMap.put("/welcome/appointment", "/appointment/reserveMain");
        degradeMap.put("/common/pay/result", "/order/pay/result");
        degradeMap.put("/app/vINBeginScan", "/selectCar/vINBeginScan");
        degradeMap.put("/receiveCheck/devliveryCheckReport", "/appReceiveCheck/devliveryCheckReport");
        degradeMap.put("/receiveCheck/quoteList", "/quotation/quoteList");
        degradeMap.put("/receiveCheck/quoteListV2", "/quotation/quoteListV2");
        degradeMap.put("/receiveCheck/quoteDetailV2", "/quotation/quotationDetailTransit");
        degradeMap.put("/common/h5", "/h5/commonOrigin");
        degradeMap.put("/secondcar/check", "/h5/secondcarCheck");
        degradeMap.put("/common/picc", "/h5/picc");
        degradeMap.put("/receiveCheck/onlineCheckReport", "/h5/appCheckCarOnlineCheckReport");
        degradeMap.put("/message/noticeDetail", "/h5/NoticeDetail");
        degradeMap.put("/app/my", "/h5/EmployeeMy");
        degradeMap.put("/shop/noticeList", "/message/noticeList");
        degradeMap.put("/app/main", "/businessHomePage/main");
        degradeMap.put("/shop/addEmployee", "/businessEmployee/addEmployee");
        degradeMap.put("/shop/addIdentityEmployee", "/businessEmployee/addIdentityEmployee");
        degradeMap.put("/shop/brandIntegral", "/businessEmployee/brandIntegral");
        degradeMap.put("/shop/employeeDetail", "/businessEmployee/employeeDetail");
        degradeMap.put("/shop/externalMiningQuotation", "/businessExternalMining/externalMiningQuotation");
        degradeMap.put("/shop/methodRouter", "/businessFakeMethod/methodRouter");
        degradeMap.put("/app/contactus", "/shop/contactus");
        degradeMap.put("/app/setting", "/businessHomePage/setting");
        degradeMap.put("/employee/editEmployeeInput", "/businessEmployee/ShopEmployeeInput");
        degradeMap.put("/employee/employeeList", "/businessEmployee/employeePerformance");
        degradeMap.put("/employee/employeePhone", "/businessEmployee/EmployeePhone");
        degradeMap.put("/web/ew", "/common/enhancedWebView");
    }
}
