/*
 * Holds shared network constants plus two mutable, process-wide URL sets that decide how requests
 * are treated. merchantAuthWhiteSet is filled through addMerchantAuthWhiteList and read by
 * isMerchantAuthUrl to choose merchant authentication. tokenWhiteSet and a fixed list of endpoints
 * are read by notNeedRefreshToken, which also asks TokenKeeper for the last refresh URL.
 */
package com.dortemex.android.platform.network;

import android.text.TextUtils;

import com.dortemex.android.platform.network.token.TokenKeeper;

import java.util.HashSet;
import java.util.Set;

public class NetWorkContants {

    public static final String ERROR_NET = "error_net";

    public static final String AUTH_TYPE_OIDC = "oidc";

    public static final String AUTH_TYPE_MERCHANT = "merchant";

    public static final String ORG_TYPE_FRANCHISEE = "FRANCHISEE";

    public static final String ORG_TYPE_SHOP = "SHOP";

    /**
     * 存储不需要刷新token的业务URL前缀
     */
    public static Set<String> tokenWhiteSet = new HashSet<>();

    /**
     * 存储商家鉴权时的urlPath中包含这些字符串时说明是这些api走商家鉴权
     */
    public static Set<String> merchantAuthWhiteSet = new HashSet<>();

    /**
     * Empty or null paths are ignored, and a duplicate path collapses into the existing set entry.
     */
    public static synchronized void addMerchantAuthWhiteList(String path) {
        if (!TextUtils.isEmpty(path)) {
            merchantAuthWhiteSet.add(path);
        }
    }

    /**
     * Drops the query, then matches each entry as a prefix or a suffix, e.g. "/api/order/list?p=1"
     * matches the entry "/api/order" or the entry "/list".
     */
    public static boolean isMerchantAuthUrl(String urlPath) {
        if (TextUtils.isEmpty(urlPath)) {
            return false;
        }
        if (urlPath.contains("?")) {
            urlPath = urlPath.split("\\?")[0];
        }

        for (String str : merchantAuthWhiteSet) {
            if (!TextUtils.isEmpty(str) && (urlPath.startsWith(str) || urlPath.endsWith(str))) {
                return true;
            }
        }

        return false;
    }

    /**
     * <p>
     * 请求的url返回数据是否需要token验证
     *
     * @param url 请求地址
     * @return true 不需要验证 ； false 需要验证
     */
    public static boolean notNeedRefreshToken(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        /**
         * 上次刷token的url
         */
        String refreshUrl = TokenKeeper.getInstance().getRefreshUriWithLock();
        // This call is paired with the locked read above and made at once, before the loop, so
        // every path past the empty check makes it.
        TokenKeeper.getInstance().unLockToken();

        boolean notNeedRefresh = false;
        // The prefix match uses the full URL with its query string, unlike the checks below.
        for (String whiteUrl : tokenWhiteSet) {
            if (!TextUtils.isEmpty(url) && url.startsWith(whiteUrl)) {
                notNeedRefresh = true;
            }
        }

        // e.g. ".../login/logOut?t=1" becomes ".../login/logOut", so the suffix checks below match
        // it.
        if (url.contains("?")) {
            url = url.split("\\?")[0];
        }

        /**
         * 刷token、用户退出等的url，不需要做重复请求处理
         */
        return url.equals(refreshUrl)
                || url.contains("/shop-user-auth/")
                || url.endsWith("/shop-feedback/feedback/open/checkPageFeature")
                || url.endsWith("/login/userIdentityCheck")
                || url.endsWith("/shop/openapi/get-app-config")
                || url.endsWith("/login/logOut")
                || url.endsWith("/applog/add")
                || url.endsWith("/shop/openapi/get-ew-content")
                || url.endsWith(".zip")
                || notNeedRefresh;
    }
}
