/*
 * Decides whether a route jump or an Enhanced WebView URL is listed in the remote prefetch
 * configuration, and with which config item. The entry points getMatchedItem read the
 * "prefetch_page_config" JSON on each call through getPrefetchWhitelistJson, parse it into
 * PrefetchConfigItem entries with parsePrefetchConfigJson, then test each item's origin in list
 * order and return the first hit. A Postcard is matched through isUrlMatched, which picks an
 * Enhanced WebView, H5 or native comparison from the origin's UrlType; a raw URL string is matched
 * through isEwUrlMatched. isNeedToPrefetch and isVersionInRange then gate a matched item by grey
 * ID and app build number. The remaining helpers strip, append and extract query parameters.
 */
package com.dortemex.android.business.web.util;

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
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * URL处理工具类 - 负责URL解析、匹配、参数处理
 */
public class PrefetchUrlUtils {

    private static final String TAG = "PrefetchUrlUtils";

    /**
     * URL类型枚举
     */
    public enum UrlType {
        H5_URL,           // H5 URL (http/https)
        ENHANCED_WEBVIEW, // Enhanced WebView
        NATIVE,           // 原生链接
        UNKNOWN           // 未知类型
    }

    public static UrlType getUrlType(String url) {
        if (TextUtils.isEmpty(url)) return UrlType.UNKNOWN;
        if (url.contains("enhancedWebView")) return UrlType.ENHANCED_WEBVIEW;
        if (url.startsWith("http://") || url.startsWith("https://")) return UrlType.H5_URL;
        return UrlType.NATIVE;
    }

    /**
     * 检查URL是否在白名单中
     *
     * @param postcard       路由Postcard，包含跳转信息
     * @param whitelistUrl   白名单配置的URL
     * @return true表示URL在白名单中，false表示不在
     */
    public static boolean isUrlMatched(Postcard postcard, String whitelistUrl) {
        if (TextUtils.isEmpty(whitelistUrl)) {
            return false;
        }
        String whitelistUrlString = whitelistUrl;
        // The type comes from the whitelist URL, not from the postcard, so one route can be tested
        // against origins of different types and each uses its own comparison.
        UrlType type = getUrlType(whitelistUrl);
        switch (type) {
            case ENHANCED_WEBVIEW:
                return matchEnhancedWebView(postcard, whitelistUrlString);
            case H5_URL:
                return matchH5Url(postcard, whitelistUrlString);
            case NATIVE:
                return matchNativeScheme(postcard, whitelistUrlString);
            default:
                return false;
        }
    }

    /**
     * 匹配Enhanced WebView URL
     * 从Postcard的id和path参数进行匹配
     *
     * @param postcard        路由Postcard
     * @param whitelistUrl 白名单配置的URL
     * @return true表示匹配，false表示不匹配
     */
    public static boolean matchEnhancedWebView(Postcard postcard, String whitelistUrl) {
        // Both sides are read from different places: the target's id and path come from the
        // postcard extras, the whitelist's from the query of the whitelist URL. Every exception,
        // including a malformed %-sequence thrown by URLDecoder, ends in the outer catch and gives
        // false.
        if (postcard == null) return false;
        try {
            Bundle extras = postcard.getExtras();
            if (extras == null) return false;

            // 提取目标URL的id和path参数
            String targetId = extras.getString("id");
            String targetPath = extras.getString("path");

            // 对targetPath进行URL解码
            // 输入：%2FcarService%2Frefresh%2Fproduct-recommendation，输出：/carService/refresh/product-recommendation
            if (!TextUtils.isEmpty(targetPath)) {
                try {
                    targetPath = URLDecoder.decode(targetPath, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    Log.e(TAG, "[URL匹配] targetPath解码失败", e);
                }
            }

            // 解析白名单URL
            Uri whitelistUri = Uri.parse(whitelistUrl);
            String whitelistId = whitelistUri.getQueryParameter("id");
            String whitelistPath = whitelistUri.getQueryParameter("path");

            // 对whitelistPath进行URL解码
            if (!TextUtils.isEmpty(whitelistPath)) {
                try {
                    whitelistPath = URLDecoder.decode(whitelistPath, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    Log.e(TAG, "[URL匹配] whitelistPath解码失败", e);
                }
            }

            // 处理path，去除查询参数部分
            String targetPathNormalized = removeUrlParams(targetPath);

            String whitelistPathNormalized = removeUrlParams(whitelistPath);

            // 比较id和path是否匹配
            boolean idMatched = !TextUtils.isEmpty(whitelistId) && TextUtils.equals(whitelistId, targetId);

            boolean pathMatched = !TextUtils.isEmpty(whitelistPathNormalized)
                    && TextUtils.equals(whitelistPathNormalized, targetPathNormalized);
            return idMatched && pathMatched;
        } catch (Exception e) {
            Log.e(TAG, "[URL匹配] matchEnhancedWebView异常", e);
            return false;
        }
    }

    /**
     * 匹配H5 URL
     * 从Postcard的extras中提取URL，去除参数后与白名单URL进行匹配
     *
     * @param postcard Postcard路由信息
     * @param whitelistUrl 白名单URL
     * @return 如果去除参数后URL一致返回true，否则返回false
     */
    public static boolean matchH5Url(Postcard postcard, String whitelistUrl) {
        // The target URL is searched in a fixed order: H5Config release URL, then work URL, then
        // ut URL, then the "url" extra and last the "reportUrl" extra; the first non-empty
        // candidate wins.
        if (postcard == null || TextUtils.isEmpty(whitelistUrl)) {
            return false;
        }
        try {
            // 从Postcard的extras中获取H5 URL
            String targetUrl = null;
            
            // 先尝试从H5Config中获取URL
            Bundle extras = postcard.getExtras();
            if (extras != null) {
                // 尝试从H5Config获取
                if (extras.containsKey("H5Config")) {
                    Serializable h5ConfigObj = extras.getSerializable("H5Config");
                    if (h5ConfigObj instanceof H5Config) {
                        H5Config h5Config = (H5Config) h5ConfigObj;
                        // 优先使用releaseUrl，如果没有则使用workUrl，再没有则使用utUrl
                        targetUrl = h5Config.getReleaseUrl();
                        if (TextUtils.isEmpty(targetUrl)) {
                            targetUrl = h5Config.getWorkUrl();
                        }
                        if (TextUtils.isEmpty(targetUrl)) {
                            targetUrl = h5Config.getUtUrl();
                        }
                    }
                }
                
                // 如果H5Config中没有，再从普通参数中获取
                if (TextUtils.isEmpty(targetUrl)) {
                    String[] urlKeys = {"url", "reportUrl"};
                    for (String key : urlKeys) {
                        String url = extras.getString(key);
                        if (!TextUtils.isEmpty(url) && 
                            (url.startsWith("http://") || url.startsWith("https://"))) {
                            targetUrl = url;
                            break;
                        }
                    }
                }
            }
            
            // An H5Config URL is not scheme-checked when it is picked, so this check also rejects
            // a non-http(s) URL that came from the config.
            if (TextUtils.isEmpty(targetUrl) || !isH5Url(targetUrl)) {
                return false;
            }
            // 去除参数部分后进行匹配
            String cleanTargetUrl = removeUrlParams(targetUrl);
            String cleanWhitelistUrl = removeUrlParams(whitelistUrl);
            return TextUtils.equals(cleanTargetUrl, cleanWhitelistUrl);
        } catch (Exception e) {
            Log.e(TAG, "[URL匹配] matchH5Url异常", e);
            return false;
        }
    }

    public static boolean matchNativeScheme(Postcard postcard, String whitelistUrl) {
        try {
            Uri targetUri = postcard.getUri();
            if (targetUri == null || TextUtils.isEmpty(targetUri.getPath()) || TextUtils.isEmpty(whitelistUrl)) {
                return false;
            }
            return TextUtils.equals(targetUri.toString(), whitelistUrl);
        } catch (Exception e) {
            Log.e(TAG, "[URL匹配] matchNativeScheme异常", e);
            return false;
        }
    }

    public static boolean isH5Url(String url) {
        if (TextUtils.isEmpty(url)) return false;
        return url.startsWith("http://") || url.startsWith("https://");
    }

    /**
     * 向URL拼接参数
     * 自动处理URL中是否已有查询参数，以及支持hash路由模式
     *
     * @param url URL字符串
     * @param paramName 参数名
     * @param paramValue 参数值
     * @return 拼接后的新URL
     */
    public static String appendParamToUrl(String url, String paramName, String paramValue) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        try {
            // 对于HTTP/HTTPS URL，使用标准URL解析
            if (url.startsWith("http://") || url.startsWith("https://")) {
                // 检查是否包含hash（#）
                int hashIndex = url.indexOf('#');
                if (hashIndex >= 0) {
                    // 有hash，需要在hash后面拼接参数（保持hash路由模式）
                    String beforeHash = url.substring(0, hashIndex);
                    String afterHash = url.substring(hashIndex);
                    
                    // 在hash部分拼接参数
                    if (afterHash.contains("?")) {
                        return beforeHash + afterHash + "&" + paramName + "=" + paramValue;
                    } else {
                        return beforeHash + afterHash + "?" + paramName + "=" + paramValue;
                    }
                } else {
                    // 没有hash，使用标准方式拼接
                    Uri uri = Uri.parse(url);
                    Uri.Builder builder = uri.buildUpon();
                    // appendQueryParameter会自动处理：
                    // - 如果URL已有?，追加&
                    // - 如果URL没有?，添加?
                    // - 自动处理URL编码
                    builder.appendQueryParameter(paramName, paramValue);
                    return builder.build().toString();
                }
            } else {
                // 对于其他类型的URL，使用简单的字符串拼接
                if (url.contains("?")) {
                    return url + "&" + paramName + "=" + paramValue;
                } else {
                    return url + "?" + paramName + "=" + paramValue;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "[参数拼接] appendParamToUrl异常", e);
            // 发生异常时，使用简单的字符串拼接作为降级方案
            if (url.contains("?")) {
                return url + "&" + paramName + "=" + paramValue;
            } else {
                return url + "?" + paramName + "=" + paramValue;
            }
        }
    }

    /**
     * 去除URL中的查询参数部分
     *
     * @param url URL字符串
     * @return 去除参数后的URL
     */
    public static String removeUrlParams(String url) {
        // Returns "" rather than null for empty input, which callers rely on when comparing paths.
        // Because the check is paramIndex > 0, a string starting with '?' is returned whole, e.g.
        // "?a=1" stays "?a=1". A '#' fragment without '?' is kept.
        if (TextUtils.isEmpty(url)) return "";
        int paramIndex = url.indexOf('?');
        if (paramIndex > 0) {
            return url.substring(0, paramIndex);
        }
        return url;
    }

    /**
     * 从H5 URL的查询参数中提取业务参数
     * 将 URL 查询参数提取为 Bundle
     *
     * @param url URL字符串
     * @return Bundle 对象，key 为参数名，value 为参数值（已 URL 解码）
     */
    public static Bundle extractH5QueryParams(String url) {
        // Always returns a Bundle, empty when the URL is empty, has no '?', or parsing throws; on
        // an exception, pairs already stored are kept.
        Bundle params = new Bundle();
        if (TextUtils.isEmpty(url)) {
            return params;
        }
        try {
            int queryIndex = url.indexOf('?');
            if (queryIndex < 0) {
                return params;
            }
            // 提取查询参数部分
            String queryString = url.substring(queryIndex + 1);
            if (!TextUtils.isEmpty(queryString)) {
                // 按 & 分割参数
                String[] paramPairs = queryString.split("&");
                // Pairs without '=' or with an empty key are dropped, e.g. "a=1&flag&=2" yields
                // only a="1"; a repeated key keeps its last value because putString overwrites.
                for (String pair : paramPairs) {
                    int equalIndex = pair.indexOf('=');
                    if (equalIndex > 0) {
                        String key = pair.substring(0, equalIndex);
                        String value = pair.substring(equalIndex + 1);
                        // URL 解码
                        try {
                            key = URLDecoder.decode(key, "UTF-8");
                            value = URLDecoder.decode(value, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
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
     * 从原生链接的 path 参数中提取业务参数
     * 将 path 中的查询参数提取为 Bundle
     *
     * @param path path字符串
     * @return Bundle 对象，key 为参数名，value 为参数值（已 URL 解码）
     */
    public static Bundle extractEwPathParams(String path) {
        // Same rules as extractH5QueryParams, but the whole path is decoded first so an encoded
        // "%3F", "%26" or "%3D" becomes a real separator: "%2Fp%3Fa%3D1%26b%3D2" becomes
        // "/p?a=1&b=2" and yields a="1", b="2". Keys and values are then decoded again, so a value
        // is decoded twice in total.
        Bundle params = new Bundle();
        if (TextUtils.isEmpty(path)) {
            return params;
        }
        try {
            // 先进行 URL 解码
            try {
                path = URLDecoder.decode(path, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, "[参数提取] Path解码失败", e);
            }
            int queryIndex = path.indexOf('?');
            if (queryIndex < 0) {
                return params;
            }
            // 提取查询参数部分
            String queryString = path.substring(queryIndex + 1);
            if (!TextUtils.isEmpty(queryString)) {
                // 按 & 分割参数
                String[] paramPairs = queryString.split("&");
                for (String pair : paramPairs) {
                    int equalIndex = pair.indexOf('=');
                    if (equalIndex > 0) {
                        String key = pair.substring(0, equalIndex);
                        String value = pair.substring(equalIndex + 1);
                        // URL 解码
                        try {
                            key = URLDecoder.decode(key, "UTF-8");
                            value = URLDecoder.decode(value, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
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
     * 判断一个 Enhanced WebView URL 是否匹配白名单URL
     * id 和 path（去除查询参数后）都必须一致
     *
     * @param ewUrl    要检查的URL
     * @param whitelistUrl 白名单URL
     * @return true表示匹配，false表示不匹配
     */
    public static boolean isEwUrlMatched(String ewUrl, String whitelistUrl) {
        // Same id-and-path rule as matchEnhancedWebView, but the target's id and path come from
        // the query of a URL string instead of postcard extras. The whitelist must contain
        // "enhancedWebView"; any other origin type returns false here.
        if (TextUtils.isEmpty(whitelistUrl)) {
            return false;
        }
        // 判断是否是 Enhanced WebView URL
        if (!whitelistUrl.contains("enhancedWebView")) {
            return false;
        }
        try {
            // 解析目标URL的id和path参数
            Uri targetUri = Uri.parse(ewUrl);
            String targetId = targetUri.getQueryParameter("id");
            String targetPath = targetUri.getQueryParameter("path");

            // 对targetPath进行URL解码（path参数经过编码）
            // 输入：%2FcarService%2Frefresh%2Fproduct-recommendation，输出：/carService/refresh/product-recommendation
            if (!TextUtils.isEmpty(targetPath)) {
                try {
                    targetPath = java.net.URLDecoder.decode(targetPath, "UTF-8");
                } catch (java.io.UnsupportedEncodingException e) {
                    Log.e(TAG, "[URL匹配] path解码失败", e);
                }
            }

            // 解析白名单URL
            Uri whitelistUri = Uri.parse(whitelistUrl);
            String whitelistId = whitelistUri.getQueryParameter("id");
            String whitelistPath = whitelistUri.getQueryParameter("path");

            // 对whitelistPath进行URL解码（path参数经过编码）
            if (!TextUtils.isEmpty(whitelistPath)) {
                try {
                    whitelistPath = java.net.URLDecoder.decode(whitelistPath, "UTF-8");
                } catch (java.io.UnsupportedEncodingException e) {
                    Log.e(TAG, "[URL匹配] 白名单path解码失败", e);
                }
            }

            // 处理path，去除查询参数部分
            String targetPathMain = removeUrlParams(targetPath);
            String whitelistPathMain = removeUrlParams(whitelistPath);

            // 比较id和path是否匹配（id和path都必须匹配）
            boolean idMatched = !TextUtils.isEmpty(whitelistId) && TextUtils.equals(whitelistId, targetId);
            boolean pathMatched = !TextUtils.isEmpty(whitelistPathMain) && TextUtils.equals(whitelistPathMain, targetPathMain);
            Log.d(TAG, "[URL匹配] targetId=" + targetId + ", whitelistId=" + whitelistId + ", idMatched=" + idMatched);
            Log.d(TAG, "[URL匹配] targetPath=" + targetPathMain + ", whitelistPath=" + whitelistPathMain + ", pathMatched=" + pathMatched);
            return idMatched && pathMatched;
        } catch (Exception e) {
            // Exceptions are only printed; control falls through to the false return.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 从后端配置中获取预加载白名单配置JSON
     * @return JSON 字符串，如果配置不可用则返回 null
     */
    public static String getPrefetchWhitelistJson() {
        // Returns null unless the config exists, its "isOn" is true and it has a "mapping" key;
        // the value of "mapping" is returned as text for parsePrefetchConfigJson, which expects an
        // object holding a "mappings" array.
        try {
            ThLibCommonConfig configManager = ThLibCommonConfig.getInstance();
            com.alibaba.fastjson.JSONObject jsonObj = configManager.syncCurrentConfigJson("prefetch_page_config");
            
            if (jsonObj == null || !jsonObj.containsKey("isOn")) {
                return null;
            }
            
            // 检查开关是否打开
            boolean isOn = jsonObj.getBooleanValue("isOn");
            if (!isOn) {
                return null;
            }
            
            // 获取 mapping 配置
            if (!jsonObj.containsKey("mapping")) {
                return null;
            }
            
            return jsonObj.getString("mapping");
        } catch (Exception e) {
            Log.e(TAG, "[白名单配置] getPrefetchWhitelistUrls异常", e);
            return null;
        }
    }

    /**
     * 解析预加载配置 JSON，提取配置项列表
     *
     * @param jsonString 预加载配置 JSON 字符串
     * @return 解析后的配置项列表，如果解析失败返回 null
     */
    public static List<PrefetchConfigItem> parsePrefetchConfigJson(String jsonString) {
        // Null means "nothing to match" and is returned for empty input, a missing or empty
        // "mappings" array, or any parse exception. A non-empty array whose entries are all
        // skipped gives an empty list instead.
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }

        try {
            JSONObject rootObj = JSON.parseObject(jsonString);
            if (rootObj == null || !rootObj.containsKey("mappings")) {
                Log.e(TAG, "[JSON解析] 缺少 mappings 字段");
                return null;
            }

            JSONArray mappings = rootObj.getJSONArray("mappings");
            if (mappings == null || mappings.isEmpty()) {
                return null;
            }

            List<PrefetchConfigItem> configItems = new ArrayList<>();
            // Items keep the array order, which sets priority since the matchers return the first
            // hit.
            for (int i = 0; i < mappings.size(); i++) {
                JSONObject mappingObj = mappings.getJSONObject(i);
                if (mappingObj == null) {
                    continue;
                }

                String greyId = mappingObj.getString("grey_id");
                String name = mappingObj.getString("name");
                String origin = mappingObj.getString("origin");

                // An item without origin can never match, so it is left out; grey_id and name may
                // be null.
                if (TextUtils.isEmpty(origin)) {
                    Log.w(TAG, "[JSON解析] 跳过无效配置项: index=" + i);
                    continue;
                }
                configItems.add(new PrefetchConfigItem(greyId, name, origin));
            }

            Log.d(TAG, "[JSON解析] 成功解析配置项数量: " + configItems.size());
            return configItems;

        } catch (Exception e) {
            Log.e(TAG, "[JSON解析] parsePrefetchConfigJson异常", e);
            return null;
        }
    }

    /**
     * 根据 EW URL 匹配预加载配置，返回匹配的配置项
     *
     * @param ewUrl EW URL
     * @param jsonString 预加载配置 JSON 字符串
     * @return 匹配的配置项，如果未匹配返回 null
     */
    public static PrefetchConfigItem matchPrefetchConfigItem(String ewUrl, String jsonString) {
        // The config JSON is reparsed on every call; the first item whose origin passes
        // isEwUrlMatched is returned.
        if (TextUtils.isEmpty(ewUrl) || TextUtils.isEmpty(jsonString)) {
            return null;
        }
        try {
            // 解析配置项列表
            List<PrefetchConfigItem> configItems = parsePrefetchConfigJson(jsonString);
            if (configItems == null || configItems.isEmpty()) {
                return null;
            }

            // 遍历配置项，查找匹配的 origin
            for (PrefetchConfigItem item : configItems) {
                String origin = item.getOrigin();
                if (isEwUrlMatched(ewUrl, origin)) {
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
     * 根据路由跳转信息获取匹配的预加载配置
     *
     * @param postcard       路由Postcard
     * @param jsonString     预加载配置 JSON 字符串
     */
    public static PrefetchConfigItem matchPrefetchConfigItem(Postcard postcard, String jsonString) {

        // Same loop as the String overload, but each origin is tested with isUrlMatched, so H5,
        // native and Enhanced WebView origins can all match a route.
        if (postcard == null || TextUtils.isEmpty(jsonString)) {
            return null;
        }
        try {
            // 解析配置项列表
            List<PrefetchConfigItem> configItems = parsePrefetchConfigJson(jsonString);
            if (configItems == null || configItems.isEmpty()) {
                return null;
            }
            // 遍历配置项，查找匹配的 origin
            for (PrefetchConfigItem item : configItems) {
                String origin = item.getOrigin();
                if (isUrlMatched(postcard, origin)) {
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
     * Reads the current remote config before matching; when the switch is off or the config is
     * missing, the JSON is null and the result is null.
     */
    public static PrefetchConfigItem getMatchedItem(Postcard postcard) {
        String mappingJson = getPrefetchWhitelistJson();
        return matchPrefetchConfigItem(postcard, mappingJson);
    }

    public static PrefetchConfigItem getMatchedItem(String ewUrl) {
        String mappingJson = getPrefetchWhitelistJson();
        return matchPrefetchConfigItem(ewUrl, mappingJson);
    }

    /**
     * An item with no grey ID is always prefetched; otherwise the grey check decides, and any
     * exception from it gives false.
     */
    public static boolean isNeedToPrefetch(PrefetchConfigItem item) {
        if (item == null) return false;
        try {
            String greyId = item.getGreyId();
            if (TextUtils.isEmpty(greyId)) return true;
            return GrayMappingChecker.isGrayEnabledByGreyId(greyId);
        } catch (Exception e) {
            Log.e(TAG, "[白名单配置] getPrefetchWhitelistUrls异常", e);
            return false;
        }
    }

    /**
     * The build number comes from the business service as a string; if the service call or parsing
     * fails, a fixed default is returned so version checks still run.
     */
    private static int getAppVersionCode() {
        try {
            IBusinessBaseService service = THServiceManager.get(IBusinessBaseService.class);
            return Integer.parseInt(service.getBuildVersionCode());
        } catch (Exception e) {
            Log.e(TAG, "获取版本号失败，使用默认值", e);
            return 574000;
        }
    }

    /**
     * Both bounds are inclusive and an empty bound is not checked, e.g. current 575000 with min
     * "574000" and max "" gives true, while min "576000" gives false. A bound that is not an
     * integer makes the result false.
     */
    public static boolean isVersionInRange(String minBuildVersion, String maxBuildVersion) {
        try {
            int currentVersionCode = getAppVersionCode();
            // 检查最小版本要求
            if (!TextUtils.isEmpty(minBuildVersion)) {
                try {
                    int minVersion = Integer.parseInt(minBuildVersion);
                    if (currentVersionCode < minVersion) {
                        Log.d(TAG, "[版本检查] 当前版本 " + currentVersionCode + " < 最小版本 " + minVersion);
                        return false;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "[版本检查] 最小版本号格式错误: " + minBuildVersion, e);
                    return false;
                }
            }
            // 检查最大版本限制
            if (!TextUtils.isEmpty(maxBuildVersion)) {
                try {
                    int maxVersion = Integer.parseInt(maxBuildVersion);
                    if (currentVersionCode > maxVersion) {
                        Log.d(TAG, "[版本检查] 当前版本 " + currentVersionCode + " > 最大版本 " + maxVersion);
                        return false;
                    }
                } catch (NumberFormatException e) {
                    Log.e(TAG, "[版本检查] 最大版本号格式错误: " + maxBuildVersion, e);
                    return false;
                }
            }
            Log.d(TAG, "[版本检查] 当前版本 " + currentVersionCode + " 在范围内 [" +
                    minBuildVersion + ", " + maxBuildVersion + "]");
            return true;
        } catch (Exception e) {
            Log.e(TAG, "[版本检查] isVersionInRange 异常", e);
            return false;
        }
    }
}
