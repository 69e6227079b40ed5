/*
 * Decides whether a page being opened through an ARouter Postcard, or given as a plain URL string,
 * matches an entry in a remotely configured prefetch list, and supplies the checks that follow a
 * match. getMatchedItem reads the "prefetch_page_config" entry through getPrefetchWhitelistJson,
 * and parsePrefetchConfigJson turns its "mappings" array into PrefetchConfigItem objects.
 * matchPrefetchConfigItem then returns the first item whose origin matches: Postcards go through
 * isUrlMatched, which classifies the origin with getUrlType and hands it to a type-specific
 * matcher, while strings go through isEwUrlMatched. isNeedToPrefetch gates a match on its grey id,
 * and isVersionInRange compares the build version against configured bounds. All methods are
 * static and the class keeps no mutable state.
 */
package com.dortemex.android.business.base.utils;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dortemex.android.business.base.model.H5Config;
import com.dortemex.android.business.base.model.prefetch.PrefetchConfigItem;
import com.dortemex.android.business.base.service.IBusinessBaseService;
import com.dortemex.android.business.base.toolkit.GrayMappingChecker;
import com.dortemex.android.lib.config.ThLibCommonConfig;
import com.dortemex.android.lib.util.service.THServiceManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * URL工具类
 * 用于URL匹配、类型判断等
 *
 */
public class PrefetchUrlUtils {

    private static final String TAG = "PrefetchUrlUtils";
    /**
     * Router paths that mark an RN page; isRnRouterUrl accepts either path on its own or followed
     * by a query string, and the comparison is exact, so a trailing slash or a scheme and host in
     * front makes it fail.
     */
    private static final String RN_ROUTER_PATH = "/common/th_rn_package";
    private static final String RN_TRANSPARENT_ROUTER_PATH = "/common/th_rn_dialog";

    /**
     * URL类型枚举
     */
    public enum UrlType {
        /**
         * getUrlType tests these kinds in a fixed order, so a URL that fits several kinds gets the
         * first one that applies: ENHANCED_WEBVIEW, then H5_URL, then RN, then NATIVE.
         */
        H5_URL,           // H5 URL (http/https)
        ENHANCED_WEBVIEW, // 增强版WebView页面
        NATIVE,           // 原生页面 (zhuque://)
        RN,
        /**
         * Returned only for null or empty input; any non-empty string that fits no other check
         * falls through to NATIVE.
         */
        UNKNOWN           // 未知类型
    }


    /**
     * 判断URL类型
     *
     * @param url 目标页面URL
     * @return URL类型
     */
    public static UrlType getUrlType(String url) {
        // Null and "" both give UNKNOWN, which isUrlMatched turns into a plain false.
        if (TextUtils.isEmpty(url)) {
            return UrlType.UNKNOWN;
        }

        // 增强版WebView页面判断
        if (url.contains("enhancedWebView") || url.startsWith("zhuque:///web/ew")) {
            // The enhanced test uses contains, so an http(s) URL with "enhancedWebView" anywhere
            // in it, even inside a query value, is classed ENHANCED_WEBVIEW rather than H5_URL.
            return UrlType.ENHANCED_WEBVIEW;
        }

        // H5页面判断
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return UrlType.H5_URL;
        }

        // RN 路由判断（必须在原生路由之前）
        if (isRnRouterUrl(url)) {
            // This must run before the NATIVE fallback; otherwise "/common/th_rn_package?biz=a"
            // would be classed NATIVE and compared against the Postcard URI as an exact string,
            // which would ignore biz, component and module.
            return UrlType.RN;
        }

        // 原生页面判断 (zhuque://)（最后匹配，避免误判）
        return UrlType.NATIVE;
    }

    /**
     * 判断是否为 RN 路由地址
     */
    public static boolean isRnRouterUrl(String url) {
        if (TextUtils.isEmpty(url)) return false;
        // removeUrlParams cuts at the first '?', so "/common/th_rn_dialog?biz=x" gives
        // "/common/th_rn_dialog", which equals the transparent path.
        String path = removeUrlParams(url);
        return TextUtils.equals(path, RN_ROUTER_PATH)
                || TextUtils.equals(path, RN_TRANSPARENT_ROUTER_PATH)
                || url.startsWith(RN_ROUTER_PATH + "?")
                || url.startsWith(RN_TRANSPARENT_ROUTER_PATH + "?");
    }

    /**
     * 判断Postcard与目标URL是否匹配
     *
     * @param postcard  页面信息
     * @param targetUrl 目标URL
     * @return true表示匹配，false表示不匹配
     */
    public static boolean isUrlMatched(Postcard postcard, String targetUrl) {
        // An empty origin never matches, whatever the Postcard holds.
        if (TextUtils.isEmpty(targetUrl)) {
            return false;
        }
        // The origin decides the matcher, not the Postcard, so an H5 origin is only ever compared
        // against the H5 address found in the Postcard's extras.
        UrlType urlType = getUrlType(targetUrl);
        switch (urlType) {
            case ENHANCED_WEBVIEW:
                return matchEnhancedWebView(postcard, targetUrl);
            case H5_URL:
                return matchH5Url(postcard, targetUrl);
            case RN:
                return matchRn(postcard, targetUrl);
            case NATIVE:
                return matchNativeScheme(postcard, targetUrl);
            case UNKNOWN:
            default:
                return false;
        }
    }

    /**
     * 匹配增强版WebView页面
     * origin格式：enhancedWebView?id=xxx&path=yyy
     */
    public static boolean matchEnhancedWebView(Postcard postcard, String targetUrl) {
        // Compares the Postcard's extras against the query of the configured origin. Two parameter
        // pairs are tried: id/path when both are set in the extras, otherwise bizId/ewRouter. A
        // null Postcard or missing extras is no match.
        if (postcard == null) return false;
        try {
            Bundle bundle = postcard.getExtras();
            if (bundle == null) return false;

            // 旧格式参数
            String targetId = bundle.getString("id");
            String targetPath = bundle.getString("path");
            // Both id and path must be non-empty to take this branch; if only one is set, the code
            // moves to the bizId/ewRouter pair instead of failing.
            boolean hasTargetOldParams = !TextUtils.isEmpty(targetId) && !TextUtils.isEmpty(targetPath);

            if (hasTargetOldParams) {
                // 使用旧格式匹配逻辑
                if (!TextUtils.isEmpty(targetPath)) {
                    try {
                        // Values may arrive percent-encoded, so both sides are decoded before
                        // comparison; an unsupported-encoding failure only logs and keeps the raw
                        // value.
                        targetPath = java.net.URLDecoder.decode(targetPath, "UTF-8");
                    } catch (java.io.UnsupportedEncodingException e) {
                        Log.e(TAG, "[URL匹配] targetPath解码失败", e);
                    }
                }

                // getQueryParameter already returns a decoded value, so the URLDecoder pass below
                // decodes a second time; a path encoded twice in the config therefore still
                // compares equal to the value in the extras.
                Uri uri = Uri.parse(targetUrl);
                String whitelistId = uri.getQueryParameter("id");
                String whitelistPath = uri.getQueryParameter("path");
                if (!TextUtils.isEmpty(whitelistPath)) {
                    try {
                        whitelistPath = java.net.URLDecoder.decode(whitelistPath, "UTF-8");
                    } catch (java.io.UnsupportedEncodingException e) {
                        Log.e(TAG, "[URL匹配] whitelistPath解码失败", e);
                    }
                }

                // Only the part before '?' is compared. For example, extras id=7 and
                // path=/pages/a?x=1 against origin id=7 and path=/pages/a gives true, while id 7
                // against id 8 gives false even though the paths are equal.
                String targetPathWithoutParams = removeUrlParams(targetPath);
                String whitelistPathWithoutParams = removeUrlParams(whitelistPath);

                // Each test requires the whitelist value to be non-empty, so an origin lacking id
                // or path never matches.
                boolean idMatched = !TextUtils.isEmpty(whitelistId) && TextUtils.equals(whitelistId, targetId);
                boolean pathMatched = !TextUtils.isEmpty(whitelistPathWithoutParams) && TextUtils.equals(whitelistPathWithoutParams, targetPathWithoutParams);
                return idMatched && pathMatched;
            } else {
                // 尝试新格式参数（bizId/ewRouter）
                String targetBizId = bundle.getString("bizId");
                String targetEwRouter = bundle.getString("ewRouter");
                if (!TextUtils.isEmpty(targetBizId) && !TextUtils.isEmpty(targetEwRouter)) {
                    if (!TextUtils.isEmpty(targetEwRouter)) {
                        try {
                            targetEwRouter = java.net.URLDecoder.decode(targetEwRouter, "UTF-8");
                        } catch (java.io.UnsupportedEncodingException e) {
                            Log.e(TAG, "[URL匹配] targetEwRouter解码失败", e);
                        }
                    }

                    // Same decode, strip and compare steps as the id/path branch, with bizId in
                    // place of id and ewRouter in place of path.
                    Uri uri = Uri.parse(targetUrl);
                    String whitelistBizId = uri.getQueryParameter("bizId");
                    String whitelistEwRouter = uri.getQueryParameter("ewRouter");
                    if (!TextUtils.isEmpty(whitelistEwRouter)) {
                        try {
                            whitelistEwRouter = java.net.URLDecoder.decode(whitelistEwRouter, "UTF-8");
                        } catch (java.io.UnsupportedEncodingException e) {
                            Log.e(TAG, "[URL匹配] whitelistEwRouter解码失败", e);
                        }
                    }

                    String targetEwRouterWithoutParams = removeUrlParams(targetEwRouter);
                    String whitelistEwRouterWithoutParams = removeUrlParams(whitelistEwRouter);

                    boolean idMatched = !TextUtils.isEmpty(whitelistBizId) && TextUtils.equals(whitelistBizId, targetBizId);
                    boolean pathMatched = !TextUtils.isEmpty(whitelistEwRouterWithoutParams) && TextUtils.equals(whitelistEwRouterWithoutParams, targetEwRouterWithoutParams);
                    return idMatched && pathMatched;
                }
            }
        } catch (Exception e) {
            // Any runtime failure, such as a malformed percent escape that makes URLDecoder throw
            // IllegalArgumentException, is logged and reported as no match.
            Log.e(TAG, "[URL匹配] matchEnhancedWebView异常", e);
            return false;
        }

        // Reached when the extras hold neither a complete id/path pair nor a complete
        // bizId/ewRouter pair.
        return false;
    }

    /**
     * 匹配H5页面
     * origin格式：http(s)://...
     */
    public static boolean matchH5Url(Postcard postcard, String targetUrl) {
        if (postcard == null || TextUtils.isEmpty(targetUrl)) {
            return false;
        }

        try {
            // The H5 address is taken from the extras in priority order: H5Config release URL,
            // then work URL, then UT URL, then the "url" extra, then "reportUrl"; the first
            // non-empty one wins.
            Bundle bundle = postcard.getExtras();
            // 方式1：尝试从 H5Config extra 中获取真实的 H5 URL
            String h5Url = null;
            if (bundle != null && bundle.containsKey("H5Config")) {
                Serializable configObj = bundle.getSerializable("H5Config");
                // The instanceof check means a serializable of any other type under "H5Config" is
                // ignored, and the code moves on to the plain url extras.
                if (configObj instanceof H5Config) {
                    H5Config h5Config = (H5Config) configObj;
                    // 优先使用 release 环境URL
                    h5Url = h5Config.getReleaseUrl();
                    // 如果没有则使用 work 环境
                    if (TextUtils.isEmpty(h5Url)) {
                        h5Url = h5Config.getWorkUrl();
                    }
                    // 使用UT环境
                    if (TextUtils.isEmpty(h5Url)) {
                        h5Url = h5Config.getUtUrl();
                    }
                }
            }
            // 方式2:从extra中获取url参数(备用方式)
            if (TextUtils.isEmpty(h5Url) && bundle != null) {
                String[] keys = {"url", "reportUrl"};
                for (String key : keys) {
                    String val = bundle.getString(key);
                    if (!TextUtils.isEmpty(val) && (val.startsWith("http://") || val.startsWith("https://"))) {
                        h5Url = val;
                        break;
                    }
                }
            }
            // isH5Url is checked again because H5Config URLs were not scheme-checked above; a
            // config URL without http(s) ends in false.
            if (!TextUtils.isEmpty(h5Url) && isH5Url(h5Url)) {
                // 去掉查询参数后比较基础路径
                String h5UrlPath = removeUrlParams(h5Url);
                String targetUrlPath = removeUrlParams(targetUrl);
                return TextUtils.equals(h5UrlPath, targetUrlPath);
            }
        } catch (Exception e) {
            Log.e(TAG, "[URL匹配] matchH5Url异常", e);
            return false;
        }
        return false;
    }

    /**
     * 匹配原生Scheme
     * origin格式：zhuque://...
     */
    public static boolean matchNativeScheme(Postcard postcard, String targetUrl) {
        try {
            // A null Postcard makes this call throw, and the catch below turns that into false.
            Uri targetUri = postcard.getUri();
            // A URI with an empty path never matches, even if its full string equals the origin.
            if (targetUri == null || TextUtils.isEmpty(targetUri.getPath()) || TextUtils.isEmpty(targetUrl)) {
                return false;
            }
            return TextUtils.equals(targetUri.toString(), targetUrl);
        } catch (Exception e) {
            Log.e(TAG, "[URL匹配] matchNativeScheme异常", e);
            return false;
        }
    }

    /**
     * 匹配 RN routerUrl
     */
    public static boolean matchRn(Postcard postcard, String targetUrl) {
        if (postcard == null || TextUtils.isEmpty(targetUrl)) {
            return false;
        }

        try {
            // The path is checked first: the origin without its query must equal the Postcard
            // path, with the URI path used when getPath is empty.
            String targetBasePath = removeUrlParams(targetUrl);
            String currentPath = postcard.getPath();
            if (TextUtils.isEmpty(currentPath) && postcard.getUri() != null) {
                currentPath = postcard.getUri().getPath();
            }
            if (TextUtils.isEmpty(targetBasePath) || TextUtils.isEmpty(currentPath)
                    || !TextUtils.equals(targetBasePath, currentPath)) {
                return false;
            }

            Bundle bundle = postcard.getExtras();
            // Each of biz, component and module is read from the extras first and then from the
            // Postcard URI query when the extra is empty.
            String currentBiz = firstNonEmpty(bundle != null ? bundle.getString("biz") : null,
                    getUriQueryParam(postcard, "biz"));
            String currentComponent = firstNonEmpty(bundle != null ? bundle.getString("component") : null,
                    getUriQueryParam(postcard, "component"));
            String currentModule = firstNonEmpty(bundle != null ? bundle.getString("module") : null,
                    getUriQueryParam(postcard, "module"));

            if (bundle != null) {
                // The th_rn_page_url extra is a third source, used only for values still empty
                // after the extras and the URI.
                String pageUrl = bundle.getString("th_rn_page_url");
                if (!TextUtils.isEmpty(pageUrl)) {
                    Uri pageUri = Uri.parse(pageUrl);
                    currentBiz = firstNonEmpty(currentBiz, pageUri.getQueryParameter("biz"));
                    currentComponent = firstNonEmpty(currentComponent, pageUri.getQueryParameter("component"));
                    currentModule = firstNonEmpty(currentModule, pageUri.getQueryParameter("module"));
                }
            }

            Uri targetUri = Uri.parse(targetUrl);
            String targetBiz = targetUri.getQueryParameter("biz");
            String targetComponent = targetUri.getQueryParameter("component");
            String targetModule = targetUri.getQueryParameter("module");

            // biz is required on the origin and must equal the current biz; an origin without biz
            // never matches.
            if (TextUtils.isEmpty(targetBiz) || !TextUtils.equals(targetBiz, currentBiz)) {
                return false;
            }
            // component takes precedence over module: origin biz=a&component=c&module=m matches a
            // page with biz=a and component=c whatever its module is.
            if (!TextUtils.isEmpty(targetComponent)) {
                return TextUtils.equals(targetComponent, currentComponent);
            }
            if (!TextUtils.isEmpty(targetModule)) {
                return TextUtils.equals(targetModule, currentModule);
            }
            // An origin with biz but neither component nor module never matches.
            return false;
        } catch (Exception e) {
            Log.e(TAG, "[URL匹配] matchRn异常", e);
            return false;
        }
    }

    /**
     * Returns null for a null Postcard, an empty key, a missing URI or any exception, so the
     * result can go straight into firstNonEmpty.
     */
    private static String getUriQueryParam(Postcard postcard, String key) {
        if (postcard == null || TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            Uri uri = postcard.getUri();
            return uri == null ? null : uri.getQueryParameter(key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Keeps value unless it is null or empty; the fallback is returned as is and may itself be
     * null.
     */
    private static String firstNonEmpty(String value, String fallback) {
        return !TextUtils.isEmpty(value) ? value : fallback;
    }

    /**
     * Copies the source extras into a new Bundle and then fills gaps from the query of
     * th_rn_page_url. For example, biz="a" with th_rn_page_url "/x?biz=b&page=2" gives biz="a" and
     * page="2", the latter stored as a String. Null input gives an empty Bundle.
     */
    public static Bundle extractRnRouteParams(Bundle sourceBundle) {
        Bundle params = new Bundle();
        if (sourceBundle == null) {
            return params;
        }

        try {
            Set<String> keys = sourceBundle.keySet();
            for (String key : keys) {
                // Empty keys and routeJsParams are never copied.
                if (TextUtils.isEmpty(key) || TextUtils.equals(key, "routeJsParams")) {
                    continue;
                }
                Object value = sourceBundle.get(key);
                // Only String, Boolean, Integer, Double, Float and Long values are copied; values
                // of any other type, such as Bundles, arrays or Parcelables, are dropped without a
                // log. th_rn_page_url is a String, so it is copied too.
                if (value instanceof String) {
                    params.putString(key, (String) value);
                } else if (value instanceof Boolean) {
                    params.putBoolean(key, (Boolean) value);
                } else if (value instanceof Integer) {
                    params.putInt(key, (Integer) value);
                } else if (value instanceof Double) {
                    params.putDouble(key, (Double) value);
                } else if (value instanceof Float) {
                    params.putFloat(key, (Float) value);
                } else if (value instanceof Long) {
                    params.putLong(key, (Long) value);
                }
            }

            String pageUrl = sourceBundle.getString("th_rn_page_url");
            if (!TextUtils.isEmpty(pageUrl)) {
                Bundle h5Params = extractH5QueryParams(pageUrl);
                for (String key : h5Params.keySet()) {
                    // Values already taken from the extras win over same-named parameters in the
                    // page URL.
                    if (!params.containsKey(key)) {
                        params.putString(key, h5Params.getString(key));
                    }
                }
            }
        } catch (Exception e) {
            // After an exception, whatever was copied before the failure is still returned.
            Log.e(TAG, "[参数提取] extractRnRouteParams异常", e);
        }
        return params;
    }


    /**
     * 判断是否为H5页面URL
     *
     * @param url 目标URL
     * @return true表示是H5页面，false表示不是
     */
    public static boolean isH5Url(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        return url.startsWith("http://") || url.startsWith("https://");
    }

    /**
     * 在URL中追加参数
     *
     * @param url   目标URL
     * @param key   参数名
     * @param value 参数值
     * @return 处理后的URL
     */
    public static String appendParamToUrl(String url, String key, String value) {
        // An empty url is returned unchanged. In the string-concatenation branches key and value
        // are inserted raw, while the Uri.Builder branch percent-encodes them.
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        try {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                //锚点位置
                int hashIndex = url.indexOf('#');
                if (hashIndex >= 0) {
                    String base = url.substring(0, hashIndex);
                    String fragment = url.substring(hashIndex);
                    if (fragment.contains("?")) {
                        fragment += ("&" + key + "=" + value);
                    } else {
                        fragment += ("?" + key + "=" + value);
                    }
                    return base + fragment;
                }

                Uri uri = Uri.parse(url);
                // Without a fragment, Uri.Builder adds the pair to the existing query and encodes
                // it, so a value "a b" becomes "a%20b".
                Uri.Builder builder = uri.buildUpon();
                builder.appendQueryParameter(key, value);
                return builder.build().toString();
            } else {
                // Non-http URLs such as router paths get plain concatenation, with '&' if a '?' is
                // already present anywhere in the string.
                if (url.contains("?")) {
                    return url + "&" + key + "=" + value;
                } else {
                    return url + "?" + key + "=" + value;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "[参数拼接] appendParamToUrl异常", e);
            // 降级处理: 简单字符串拼接
            if (url.contains("?")) {
                return url + "&" + key + "=" + value;
            } else {
                return url + "?" + key + "=" + value;
            }
        }
    }

    /**
     * 去除URL中的queryParams部分
     *
     * @param url 目标URL
     * @return 去除参数后的URL
     */
    public static String removeUrlParams(String url) {
        // Returns "" rather than null for empty input, so callers can pass the result to
        // TextUtils.equals or removeUrlParams again.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        int queryStart = url.indexOf('?');
        // queryStart must be above zero, so a string starting with '?' is returned whole; a '#'
        // fragment is not removed.
        return queryStart > 0 ? url.substring(0, queryStart) : url;
    }

    /**
     * 从原始H5 URL中完整地解析出所有 ? 后面的 query 部分，转为 Bundle。
     *
     *
     * @param url 原始H5 URL
     * @return Bundle容器
     */
    public static Bundle extractH5QueryParams(String url) {
        // Everything after the first '?' is split on '&', and any '#fragment' stays in the last
        // value. Pairs without '=' or starting with '=' are dropped, and for a repeated key the
        // last value wins: "p?x=1&y=%20&z&x=3" gives x="3" and y=" ".
        Bundle params = new Bundle();
        if (TextUtils.isEmpty(url)) {
            return params;
        }

        try {
            // 查找问号位置
            int questionIndex = url.indexOf('?');
            if (questionIndex < 0) {
                return params;
            }
            String queryString = url.substring(questionIndex + 1);
            if (!TextUtils.isEmpty(queryString)) {
                String[] pairs = queryString.split("&");
                for (String pair : pairs) {
                    int equalIndex = pair.indexOf('=');
                    if (equalIndex > 0) {
                        String key = pair.substring(0, equalIndex);
                        String value = pair.substring(equalIndex + 1);

                        // URL解码
                        try {
                            // Only an unsupported encoding is caught here; a malformed escape
                            // throws IllegalArgumentException into the outer catch, which stops
                            // the loop and returns the pairs stored so far.
                            key = java.net.URLDecoder.decode(key, "UTF-8");
                            value = java.net.URLDecoder.decode(value, "UTF-8");
                        } catch (java.io.UnsupportedEncodingException e) {
                            Log.e(TAG, "[参数提取] URL解码失败", e);
                        }

                        params.putString(key, value);
                    }
                }
            }
            Log.d(TAG, "[参数提取] H5 Query参数数量: " + params.size());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "[参数提取] 提取H5参数失败", e);
        }
        return params;
    }

    /**
     * 从增强WebView的Path参数中提取所有参数
     * 例如：path=/insurance/pages/index/index?edukey=insurance&brandId=abc
     * 提取结果：edukey=insurance, brandId=abc
     *
     * @param path Path参数值
     * @return Bundle容器
     */
    public static Bundle extractEwPathParams(String path) {
        // The whole path is decoded once before splitting and each pair again afterwards, so an
        // encoded "%26" inside a value has already become '&' when splitting and acts as a
        // separator.
        Bundle params = new Bundle();
        if (TextUtils.isEmpty(path)) {
            return params;
        }

        try {
            // 先对整个path进行URL解码
            try {
                path = java.net.URLDecoder.decode(path, "UTF-8");
            } catch (java.io.UnsupportedEncodingException e) {
                Log.e(TAG, "[参数提取] Path解码失败", e);
            }

            // 查找问号位置
            int questionIndex = path.indexOf('?');
            // A path without '?' yields an empty Bundle.
            if (questionIndex < 0) {
                return params;
            }

            // 提取问号后的参数部分
            String queryString = path.substring(questionIndex + 1);
            if (!TextUtils.isEmpty(queryString)) {
                // 按&分割参数对
                String[] pairs = queryString.split("&");
                for (String pair : pairs) {
                    int equalIndex = pair.indexOf('=');
                    if (equalIndex > 0) {
                        String key = pair.substring(0, equalIndex);
                        String value = pair.substring(equalIndex + 1);

                        // URL解码
                        try {
                            key = java.net.URLDecoder.decode(key, "UTF-8");
                            value = java.net.URLDecoder.decode(value, "UTF-8");
                        } catch (java.io.UnsupportedEncodingException e) {
                            Log.e(TAG, "[参数提取] 参数解码失败", e);
                        }

                        params.putString(key, value);
                    }
                }
            }
            Log.d(TAG, "[参数提取] EW Path参数数量: " + params.size());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "[参数提取] 提取EW参数失败", e);
        }
        return params;
    }

    /**
     * 判断增强WebView的URL是否匹配白名单
     * 匹配逻辑：比较 id 参数和 path 的无参数部分
     *
     * @param targetUrl 目标URL（例如：/enhancedWebView?id=xxx&path=xxx）
     * @param whitelistUrl 白名单配置中的URL
     * @return true:匹配成功, false:匹配失败
     */
    public static boolean isEwUrlMatched(String targetUrl, String whitelistUrl) {
        // String-only form of the enhanced match: it compares only id and path, never
        // bizId/ewRouter, and rejects any origin not containing "enhancedWebView".
        if (TextUtils.isEmpty(whitelistUrl)) {
            return false;
        }
        // 校验链接合法性
        if (!whitelistUrl.contains("enhancedWebView")) {
            return false;
        }

        try {
            // 解析 targetUrl 的 id 和 path 参数
            Uri targetUri = Uri.parse(targetUrl);
            String targetId = targetUri.getQueryParameter("id");
            String targetPath = targetUri.getQueryParameter("path");

            // 对targetPath进行URL解码
            if (!TextUtils.isEmpty(targetPath)) {
                try {
                    targetPath = java.net.URLDecoder.decode(targetPath, "UTF-8");
                } catch (java.io.UnsupportedEncodingException e) {
                    Log.e(TAG, "[URL匹配] path解码失败", e);
                }
            }

            // 解析 whitelistUrl 的 id 和 path 参数
            Uri uri = Uri.parse(whitelistUrl);
            // As in matchEnhancedWebView, both path values are decoded a second time after
            // getQueryParameter and then compared without their queries.
            String whitelistId = uri.getQueryParameter("id");
            String whitelistPath = uri.getQueryParameter("path");

            // 对白名单path进行URL解码
            if (!TextUtils.isEmpty(whitelistPath)) {
                try {
                    whitelistPath = java.net.URLDecoder.decode(whitelistPath, "UTF-8");
                } catch (java.io.UnsupportedEncodingException e) {
                    Log.e(TAG, "[URL匹配] 白名单path解码失败", e);
                }
            }

            // 去除path中的参数部分
            String targetPathWithoutParams = removeUrlParams(targetPath);
            String whitelistPathWithoutParams = removeUrlParams(whitelistPath);

            // ID匹配
            boolean idMatched = !TextUtils.isEmpty(whitelistId) && TextUtils.equals(whitelistId, targetId);
            // Path匹配
            boolean pathMatched = !TextUtils.isEmpty(whitelistPathWithoutParams) && TextUtils.equals(whitelistPathWithoutParams, targetPathWithoutParams);

            Log.d(TAG, "[URL匹配] targetId=" + targetId + ", whitelistId=" + whitelistId +
                    ", idMatched=" + idMatched);
            Log.d(TAG, "[URL匹配] targetPath=" + targetPathWithoutParams + ", whitelistPath=" + whitelistPathWithoutParams +
                    ", pathMatched=" + pathMatched);

            // id和path必须同时匹配成功
            return idMatched && pathMatched;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 从配置中获取预取配置项 JSON 字符串
     *
     * @return JSON 字符串，如果获取失败或功能未开启则返回 null
     */
    public static String getPrefetchWhitelistJson() {
        try {
            // Reads the "prefetch_page_config" entry; a result is returned only when "isOn" is
            // present and true and "mapping" exists, and that string is expected to hold a JSON
            // object with a "mappings" array.
            JSONObject prefetchConfig = ThLibCommonConfig.getInstance().syncCurrentConfigJson("prefetch_page_config");
            if (prefetchConfig == null || !prefetchConfig.containsKey("isOn")) {
                return null;
            }
            // getBooleanValue gives false for a null value, so an explicit false and a null isOn
            // both lead to null.
            boolean isOn = prefetchConfig.getBooleanValue("isOn");
            if (!isOn) {
                return null;
            }
            if (prefetchConfig.containsKey("mapping")) {
                return prefetchConfig.getString("mapping");
            }
        } catch (Exception e) {
            Log.e(TAG, "[白名单配置] getPrefetchWhitelistUrls异常", e);
        }
        return null;
    }

    /**
     * 解析预取配置JSON，获取所有配置项
     *
     * @param whitelistJson 完整的JSON字符串，包含mappings数组
     * @return 配置项列表，如果解析失败返回null
     */
    public static List<PrefetchConfigItem> parsePrefetchConfigJson(String whitelistJson) {
        // 非空校验
        if (TextUtils.isEmpty(whitelistJson)) {
            return null;
        }
        try {
            // 使用JSON解析配置文本
            JSONObject jsonObject = JSON.parseObject(whitelistJson);
            if (jsonObject == null || !jsonObject.containsKey("mappings")) {
                Log.e(TAG, "[JSON解析] 缺少 mappings 字段");
                return null;
            }

            JSONArray mappingsArray = jsonObject.getJSONArray("mappings");
            if (mappingsArray == null || mappingsArray.isEmpty()) {
                return null;
            }

            // 解析所有配置项
            List<PrefetchConfigItem> items = new ArrayList<>();
            for (int i = 0; i < mappingsArray.size(); i++) {
                // Null array entries are skipped; list order follows the config, which later
                // decides which item wins.
                JSONObject mappingObj = mappingsArray.getJSONObject(i);
                if (mappingObj == null) {
                    continue;
                }

                // 解析各字段
                String greyId = mappingObj.getString("grey_id");
                String name = mappingObj.getString("name");
                String origin = mappingObj.getString("origin");

                // 跳过无效项
                if (TextUtils.isEmpty(origin)) {
                    // An entry without origin can never be matched, so it is dropped; grey_id and
                    // name may still be null on kept items.
                    Log.w(TAG, "[JSON解析] 跳过无效配置项: index=" + i);
                    continue;
                }

                items.add(new PrefetchConfigItem(greyId, name, origin));
            }

            Log.d(TAG, "[JSON解析] 成功解析配置项数量: " + items.size());
            return items;
        } catch (Exception e) {
            Log.e(TAG, "[JSON解析] parsePrefetchConfigJson异常", e);
        }
        return null;
    }

    /**
     * 根据URL在预取配置JSON中匹配并获取对应的配置项
     *
     * @param targetUrl    目标URL
     * @param whitelistJson 白名单配置JSON字符串
     * @return 匹配的配置项，如果未找到或出错返回null
     */
    public static PrefetchConfigItem matchPrefetchConfigItem(String targetUrl, String whitelistJson) {
        // The config JSON is parsed again on each call, and the first item in config order whose
        // origin passes isEwUrlMatched is returned, so only enhanced-webview origins can match a
        // string target.
        if (TextUtils.isEmpty(targetUrl) || TextUtils.isEmpty(whitelistJson)) {
            return null;
        }

        try {
            // 解析JSON获取配置项列表
            List<PrefetchConfigItem> items = parsePrefetchConfigJson(whitelistJson);
            if (items == null || items.isEmpty()) {
                return null;
            }

            // 遍历列表，找到匹配的URL
            for (PrefetchConfigItem item : items) {
                String origin = item.getOrigin();

                // 使用现有的URL匹配逻辑
                if (isEwUrlMatched(targetUrl, origin)) {
                    Log.d(TAG, "[配置匹配] 匹配成功 - grey_id: " + item.getGreyId() +
                            ", name: " + item.getName() + ", origin: " + origin);
                    return item;
                }
            }

            Log.d(TAG, "[配置匹配] 未找到匹配的配置");
            return null;
        } catch (Exception e) {
            Log.e(TAG, "[配置匹配] matchPrefetchConfigAndGetGreyId异常", e);
            return null;
        }
    }

    /**
     * 根据Postcard在预取配置JSON中匹配并获取对应的配置项
     *
     * @param targetUrl    目标页面信息
     * @param whitelistJson 白名单配置JSON字符串
     * @return 匹配的配置项，如果未找到或出错返回null
     */
    public static PrefetchConfigItem matchPrefetchConfigItem(Postcard targetUrl, String whitelistJson) {
        // Unlike the string form, this one goes through isUrlMatched, so H5, RN, native and
        // enhanced origins can all match.
        if (targetUrl == null || TextUtils.isEmpty(whitelistJson)) {
            return null;
        }

        try {
            // 解析JSON获取配置项列表
            List<PrefetchConfigItem> items = parsePrefetchConfigJson(whitelistJson);
            if (items == null || items.isEmpty()) {
                return null;
            }

            // 遍历列表，找到匹配的URL
            for (PrefetchConfigItem item : items) {
                String origin = item.getOrigin();

                // 使用现有的URL匹配逻辑
                if (isUrlMatched(targetUrl, origin)) {
                    Log.d(TAG, "[配置匹配] 匹配成功 - grey_id: " + item.getGreyId() +
                            ", name: " + item.getName() + ", origin: " + origin);
                    return item;
                }
            }

            Log.d(TAG, "[配置匹配] 未找到匹配的配置");
            return null;
        } catch (Exception e) {
            Log.e(TAG, "[配置匹配] matchPrefetchConfigAndGetGreyId异常", e);
            return null;
        }
    }

    /**
     * 获取匹配的白名单配置项（完整配置项信息）
     * 根据Postcard匹配白名单，返回包含greyId、name等完整信息的配置项
     *
     * @param targetUrl  目标页面信息
     * @return 匹配的配置项，如果没有匹配或出错返回null
     */
    public static PrefetchConfigItem getMatchedItem(Postcard targetUrl) {
        // When the prefetch switch is off or the config is missing, whitelistJson is null and
        // matchPrefetchConfigItem returns null at once.
        String whitelistJson = PrefetchUrlUtils.getPrefetchWhitelistJson();
        return PrefetchUrlUtils.matchPrefetchConfigItem(targetUrl, whitelistJson);
    }

    /**
     * 获取匹配的白名单配置项（完整配置项信息）
     * 根据URL匹配白名单，返回包含greyId、name等完整信息的配置项
     *
     * @param targetUrl  目标URL
     * @return 匹配的配置项，如果没有匹配或出错返回null
     */
    public static PrefetchConfigItem getMatchedItem(String targetUrl) {
        String whitelistJson = PrefetchUrlUtils.getPrefetchWhitelistJson();
        return PrefetchUrlUtils.matchPrefetchConfigItem(targetUrl, whitelistJson);
    }

    /**
     * 根据灰度ID判断是否在灰度范围内
     * 如果灰度ID为空，则默认开启
     *
     * @param matchedItem 匹配的白名单配置项
     * @return 是否需要预取，如果异常返回false
     */
    public static boolean isNeedToPrefetch(PrefetchConfigItem matchedItem) {
        // No match means no prefetch; an item with an empty grey id is always prefetched, and any
        // other item depends on GrayMappingChecker for that id.
        if (matchedItem == null) {
            return false;
        }

        try {
            // 根据灰度ID判断是否在灰度范围内
            String greyId = matchedItem.getGreyId();
            // 如果灰度ID为空，则默认开启
            if (TextUtils.isEmpty(greyId)) {
                return true;
            } else {
                // 根据灰度ID判断是否在灰度范围内
                return GrayMappingChecker.isGrayEnabledByGreyId(greyId);
            }
        } catch (Exception e) {
            Log.e(TAG, "[白名单配置] getPrefetchWhitelistUrls异常", e);
            return false;
        }
    }


    // ==================== 版本控制相关==================== //
    /**
     * 获取当前app版本号
     *
     * @return 版本号，如果获取失败返回默认值
     */
    private static int getAppVersionCode() {
        try {
            // A missing service or a non-numeric build version falls back to the fixed value
            // 574000, so version checks still run against that number.
            IBusinessBaseService service = THServiceManager.get(IBusinessBaseService.class);
            return Integer.parseInt(service.getBuildVersionCode());
        } catch (Exception e) {
            Log.e(TAG, "获取版本号失败，使用默认值", e);
            return 574000;
        }
    }

    /**
     * 判断当前版本是否在指定范围内
     *
     * @param minVersionStr 最小版本号字符串
     * @param maxVersionStr 最大版本号字符串
     * @return true-在范围内, false-不在范围内
     */
    public static boolean isVersionInRange(String minVersionStr, String maxVersionStr) {
        try {
            // Both bounds are inclusive and an empty bound means no limit; an unparsable bound
            // gives false. For example, current 580000 with min "575000" and max "" gives true,
            // while max "579999" gives false.
            int currentVersion = getAppVersionCode();

            // 检查最小版本
            if (!TextUtils.isEmpty(minVersionStr)) {
                try {
                    int minVersion = Integer.parseInt(minVersionStr);
                    if (currentVersion < minVersion) {
                        Log.d(TAG, "[版本检查] 当前版本 " + currentVersion + " < 最小版本 " + minVersion);
                        return false;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "[版本检查] 最小版本号格式错误: " + minVersionStr, e);
                    return false;
                }
            }

            // 检查最大版本
            if (!TextUtils.isEmpty(maxVersionStr)) {
                try {
                    int maxVersion = Integer.parseInt(maxVersionStr);
                    if (currentVersion > maxVersion) {
                        Log.d(TAG, "[版本检查] 当前版本 " + currentVersion + " > 最大版本 " + maxVersion);
                        return false;
                    }
                } catch (NumberFormatException e) {
                    Log.e(TAG, "[版本检查] 最大版本号格式错误: " + maxVersionStr, e);
                    return false;
                }
            }
            Log.d(TAG, "[版本检查] 当前版本 " + currentVersion + " 在范围内 [" + minVersionStr + ", " + maxVersionStr + "]");
            return true;
        } catch (Exception e) {
            Log.e(TAG, "[版本检查] isVersionInRange 异常", e);
            return false;
        }
    }
    //====================================================verslion控制end

}
