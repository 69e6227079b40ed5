/*
 * Builds stable ids for HTTP requests so that a prefetched response can be matched to a later real
 * request, and reports how the two differ when they don't match. An id is the MD5 of a JSON object
 * holding url, method and params. GET URLs get their query parameters put in key order first. POST
 * bodies of JSON or form type are rebuilt with keys in order when sorting is asked for, so the
 * same parameters in another order give the same id. On a failed match, findMisMatchParam flattens
 * both sides' parameters to JSON, diffs them with getJsonDifferences and sends the result to the
 * performance monitor.
 */
package com.dortemex.prefetch;

import android.net.Uri;
import android.text.TextUtils;

import com.dortemex.prefetch.monitor.PreRequestPerformanceMonitor;
import com.dortemex.prefetch.util.MD5Util;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreRequestLoadUtil {
    /**
     * 根据请求的 method类型生成相应的requestId
     *
     * @param url
     * @param method
     * @param body
     * @return
     */
    public static String generateRequestId(String url, String method, okhttp3.RequestBody body, boolean requestParamNeedSort) throws IOException {
        // Stays empty for any method other than GET or POST (PUT, for example), and method names
        // are matched case-sensitively.
        String requestId = "";
        if (TextUtils.equals(method, "GET")) {
            // GET ignores the body and hashes "" as params; the URL is sorted, so "?b=2&a=1" and
            // "?a=1&b=2" give the same id.
            requestId = generateRequestId(sortGetUrl(url), method, "");
        } else if (TextUtils.equals(method, "POST")) {
            try {
                if (requestParamNeedSort) {
                    if (body != null && body.contentType() != null) {
                        // type() and subtype() drop parameters, so "application/json;
                        // charset=utf-8" is compared below as "application/json".
                        String typeHeader = body.contentType().type();
                        String subTypeHeader = body.contentType().subtype();
                        if (!TextUtils.isEmpty(typeHeader) && !TextUtils.isEmpty(subTypeHeader)) {
                            body = sortRequestBody(body, method, typeHeader + "/" + subTypeHeader);
                        }
                    }
                }
            } catch (JSONException e) {
                // A body that fails to parse as a JSON object stays unsorted, and the id is still
                // computed from its original text.
                e.printStackTrace();
            }
            // Unlike GET, the POST URL is hashed exactly as given. A null body hashes as "", and
            // an IOException from reading the body reaches the caller.
            requestId = generateRequestId(url, method, transformRequestBodyToString(body));
        }
        return requestId;
    }

    /**
     * 生成请求URL Request Params Md5的String值进行MD5计算
     *
     * @param url
     * @param method
     * @param params
     * @return
     */
    public static String generateRequestId(String url, String method, String params) {
        // Wrapping url, method and params in one object means a change in any of them changes the
        // hash.
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("url", url);
            paramObject.put("method", method);
            paramObject.put("params", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return MD5Util.getStringMD5(paramObject.toString());
    }

    /**
     * 生成请求URL Request Params Md5的JsonObject值进行MD5计算
     *
     * @param url
     * @param method
     * @param params
     * @return
     */
    public static String generateRequestId(String url, String method, JSONObject params) {
        // params is nested as an object here, not as quoted text, so this overload and the String
        // one give different ids for the same content.
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("url", url);
            paramObject.put("method", method);
            paramObject.put("params", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return MD5Util.getStringMD5(paramObject.toString());
    }

    public static String transformRequestBodyToString(RequestBody requestBody) throws IOException {
        if (requestBody == null) {
            return "";
        }
        // The body is written into an in-memory okio Buffer so that its bytes can be read without
        // sending it.
        Buffer buffer = new Buffer();
        requestBody.writeTo(buffer);
        MediaType contentType = requestBody.contentType();
        // Falls back to the platform default charset when the content type is missing or has no
        // charset parameter.
        Charset charset = Charset.defaultCharset();
        if (contentType != null && contentType.charset() != null) {
            charset = contentType.charset();
        }
        return buffer.readString(charset);
    }

    /**
     * 给POST请求排序
     *
     * @param body
     * @param requestMethod
     * @param contentType
     * @return
     */
    public static RequestBody sortRequestBody(RequestBody body, String requestMethod, String contentType) throws IOException, JSONException {
        // Only POST bodies are rebuilt; other methods and other content types return the same
        // body. contentType must be the bare type/subtype with no parameters.
        if (TextUtils.equals(requestMethod, "POST")) {
            if (TextUtils.equals(contentType, "application/json")) {
                //json格式
                String bodyParamString = transformRequestBodyToString(body);
                if (!TextUtils.isEmpty(bodyParamString)) {
                    // Throws JSONException when the text is not a JSON object (a top-level array,
                    // for example); the callers catch it.
                    JSONObject bodyParamJson = new JSONObject(bodyParamString);
                    // The rebuilt body is always labelled utf-8, whatever charset the original
                    // declared.
                    body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), PreRequestSortUtil.sortRequestParam(bodyParamJson).toString());
                }
            } else if (TextUtils.equals(contentType, "application/x-www-form-urlencoded")) {
                //Form表单类型
                if (body instanceof FormBody) {
                    // Bodies that claim the form type but are not FormBody instances pass through
                    // unchanged.
                    FormBody.Builder formBuilder = new FormBody.Builder();
                    FormBody formBody = (FormBody) body;
                    // Keys are ordered by String.compareTo, which is case-sensitive ("B" sorts
                    // before "a"). A repeated name keeps its last value, so a=1&a=2 becomes a=2.
                    TreeMap<String, String> paramMap = new TreeMap<>(String::compareTo);
                    for (int i = 0; i < formBody.size(); i++) {
                        paramMap.put(formBody.name(i), formBody.value(i));
                    }
                    for (String key : paramMap.keySet()) {
                        Object object = paramMap.get(key);
                        if (object == null) {
                            continue;
                        }
                        // name(i) and value(i) give decoded text and add encodes it again, so the
                        // rebuilt form is encoded the same way as a freshly built one.
                        formBuilder.add(key, (String) object);
                    }

                    body = formBuilder.build();
                }
            }
        }
        return body;
    }

    /**
     * Get请求 对url的参数进行排序 升序
     *
     * @param url 请求url
     * @return 参数排序后的url
     */
    public static String sortGetUrl(String url) {
        // getQueryParameter returns the first value of a repeated name, so "?x=1&x=2" comes out as
        // "x=1".
        Uri originUri = Uri.parse(url);
        Map<String, String> queryParameterMap = new TreeMap<>();
        Set<String> names = originUri.getQueryParameterNames();
        for (String name : names) {
            queryParameterMap.put(name, originUri.getQueryParameter(name));
        }
        Uri baseUri = Uri.parse(url.split("\\?")[0]);
        Uri.Builder uriBuilder = baseUri.buildUpon();
        //开始排序
        Set<Map.Entry<String, String>> entrySet = queryParameterMap.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            // appendQueryParameter re-encodes each value, so the output encoding can differ from
            // the input; comparisons stay consistent because both sides go through this method.
            uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return uriBuilder.build().toString();
    }

    //寻找不匹配的参数并通过性能监控上报
    public static void findMisMatchParam(PrefetchRecord prefetchRecord, RequestBody realRequestBody, String httpUrl) {
        // Runs on the shared pre-request pool so the caller's thread isn't held up; every
        // exception is caught and printed there.
        PreRequestLoaderExecutor.execute(() -> {
            try {
                System.currentTimeMillis();
                // The branch is chosen by the method recorded for the prefetch, while the parse
                // path is chosen by the real body's content type.
                String method = prefetchRecord.getMethod();
                String missMatchParamsStr = "";
                if (TextUtils.equals(method, "POST")) {
                    String preRequestTypeHeader = "";
                    if (realRequestBody.contentType() != null) {
                        String typeHeader = realRequestBody.contentType().type();
                        String subTypeHeader = realRequestBody.contentType().subtype();
                        if (!TextUtils.isEmpty(typeHeader) && !TextUtils.isEmpty(subTypeHeader)) {
                            preRequestTypeHeader = typeHeader + "/" + subTypeHeader;
                        }
                    }
                    try {
                        if (TextUtils.equals(preRequestTypeHeader, "application/json")) {
                            String bodyParamString = transformRequestBodyToString(realRequestBody);
                            if (!TextUtils.isEmpty(bodyParamString)) {
                                JSONObject realRequestParams = new JSONObject(bodyParamString);
                                // In both the JSON and the form branch, the recorded params are
                                // parsed as a JSON object; a parse failure leaves the result as
                                // "".
                                JSONObject preRequestParams = new JSONObject(prefetchRecord.getParams());
                                missMatchParamsStr = innerMisMatchParams(preRequestParams, realRequestParams);
                            }
                        } else if (TextUtils.equals(preRequestTypeHeader, "application/x-www-form-urlencoded")) {
                            if (realRequestBody instanceof FormBody) {
                                FormBody formBody = (FormBody) realRequestBody;
                                JSONObject realRequestParams = new JSONObject();
                                for (int i = 0; i < formBody.size(); i++) {
                                    // A repeated form field keeps its last value here.
                                    realRequestParams.put(formBody.name(i), formBody.value(i));
                                }
                                JSONObject preRequestParams = new JSONObject(prefetchRecord.getParams());
                                missMatchParamsStr = innerMisMatchParams(preRequestParams, realRequestParams);
                            }
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                } else if (TextUtils.equals(method, "GET")) {
                    //url获取的参数
                    JSONObject realRequestParams = findGetRequestParams(httpUrl);
                    JSONObject preRequestParams = findGetRequestParams(prefetchRecord.getHttpUrl());
                    missMatchParamsStr = innerMisMatchParams(preRequestParams, realRequestParams);
                }
                // Reported even when nothing was compared (another content type, an empty body or
                // a failed parse), in which case the detail is "".
                PreRequestPerformanceMonitor.performanceMonitor("主请求匹配失败参数详情", PreRequestLoader.getInstance().getSpecificPrefetchConfigByRouteUrl(prefetchRecord.getRouteUrl(), prefetchRecord.getHttpUrl()), missMatchParamsStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 查询get请求携带的整个参数
     * @param httpUrl
     * @return
     */
    private static JSONObject findGetRequestParams(String httpUrl) {
        // Collects the same first-value-per-name map as sortGetUrl, but returns it as JSON instead
        // of a rebuilt URL.
        Uri routeUri = Uri.parse(httpUrl);
        Map<String, String> queryParameterMap = new TreeMap<>();
        Set<String> names = routeUri.getQueryParameterNames();
        for (String name : names) {
            queryParameterMap.put(name, routeUri.getQueryParameter(name));
        }
        JSONObject jsonObject = new JSONObject(queryParameterMap);
        return jsonObject;
    }

    /**
     * 处理两个参数不匹配的部分
     *
     * @param preRequestParams
     * @param realRequestParams
     */
    private static String innerMisMatchParams(JSONObject preRequestParams, JSONObject realRequestParams) {
        // With an empty parent key, top-level names appear unprefixed. Example: prefetched
        // {"a":1,"b":{"c":2}} and real {"a":1,"b":{"c":3},"d":4} give
        // {"b.c":["2","3"],"d":["null","4"]}.
        Map<String, String[]> missMatchedParams = getJsonDifferences(preRequestParams, realRequestParams, "", false);
        JSONObject missMatchedJsonObject = new JSONObject(missMatchedParams);
        return missMatchedJsonObject.toString();
    }

    /**
     * 比较两个参数不同的提
     *
     * @param obj1
     * @param obj2
     * @param parentKey
     * @param conSistent
     * @return
     */
    public static Map<String, String[]> getJsonDifferences(Object obj1, Object obj2, String parentKey, boolean conSistent) {
        // Maps each differing path ("b.c", "list[2]") to a pair [value in obj1, value in obj2],
        // with the text "null" standing for a missing side.
        Map<String, String[]> differences = new HashMap<>();
        try {
            if (obj1 instanceof JSONObject && obj2 instanceof JSONObject) {
                JSONObject json1 = (JSONObject) obj1;
                JSONObject json2 = (JSONObject) obj2;

                // 遍历第一个JSONObject的键
                Iterator<String> keys1 = json1.keys();
                while (keys1.hasNext()) {
                    String key = keys1.next();
                    String fullKey = TextUtils.isEmpty(parentKey) ? key : parentKey + "." + key;

                    // A key only in the first object is recorded with "null" as its second value.
                    if (!json2.has(key)) {
                        differences.put(fullKey, new String[]{json1.get(key).toString(), "null"});
                    } else if (!TextUtils.equals(json1.optString(key), json2.optString(key))) {
                        // Only the first side's type decides recursion. If the second side is not
                        // the same kind, the call falls to the final branch and records one entry
                        // comparing toString texts.
                        if (json1.opt(key) instanceof JSONObject || json1.opt(key) instanceof JSONArray) {
                            Map<String, String[]> subDifferences = getJsonDifferences(json1.opt(key), json2.opt(key), fullKey, conSistent);
                            differences.putAll(subDifferences);
                        } else {
                            differences.put(fullKey, new String[]{json1.optString(key), json2.optString(key)});
                        }
                    }
                }

                // 遍历第二个JSONObject的键（查找json1中不存在的键）
                Iterator<String> keys2 = json2.keys();
                while (keys2.hasNext()) {
                    String key = keys2.next();
                    String fullKey = TextUtils.isEmpty(parentKey) ? key : parentKey + "." + key;
                    // A pass over the second object's keys catches keys missing from the first;
                    // keys in both were already handled above.
                    if (!json1.has(key)) {
                        differences.put(fullKey, new String[]{"null", json2.optString(key)});
                    }
                }
            } else if (obj1 instanceof JSONArray && obj2 instanceof JSONArray) {
                JSONArray array1 = (JSONArray) obj1;
                JSONArray array2 = (JSONArray) obj2;
                // 比较数组的长度
                if (array1.length() > array2.length()) {
                    // 数组1元素多于数组2
                    for (int i = array2.length(); i < array1.length(); i++) {
                        differences.put(parentKey + "[" + i + "]", new String[]{array1.get(i) != null ? array1.get(i).toString() : "null", "null"});
                    }
                } else if (array1.length() < array2.length()) {
                    // 数组2元素多于数组1
                    for (int i = array1.length(); i < array2.length(); i++) {
                        differences.put(parentKey + "[" + i + "]", new String[]{"null", array2.get(i) != null ? array2.get(i).toString() : "null"});
                    }
                } else {
                    // 再比较数组中的每个元素
                    for (int i = 0; i < Math.min(array1.length(), array2.length()); i++) {
                        String fullKey = parentKey + "[" + i + "]";
                        Map<String, String[]> subDifferences = getJsonDifferences(array1.get(i), array2.get(i), fullKey, conSistent);
                        differences.putAll(subDifferences);
                    }
                }
            } else {
                // Leaf values are compared as text, so the number 1 and the string "1" count as
                // equal.
                if (obj1 != null && obj2 != null) {
                    if (!TextUtils.equals(obj1.toString(), obj2.toString())) {
                        differences.put(parentKey, new String[]{obj1.toString(), obj2.toString()});
                    }
                } else if (obj1 != null) {
                    differences.put(parentKey, new String[]{obj1.toString(), "null"});
                } else if (obj2 != null) {
                    differences.put(parentKey, new String[]{"null", obj2.toString()});
                }
            }
        } catch (Exception exception) {
            // Any exception ends the walk and returns whatever differences were found so far.
            exception.printStackTrace();
        }

        return differences;
    }

    /**
     * 生成 prefetchConfig 简而言之：返回 PrefetchConfig
     * @param router
     * @param method
     * @param host
     * @param urlPath
     * @param contentType
     * @param preRequestSource
     * @return
     */
    public static PrefetchConfig generatePrefetchConfig(String router, String method, String host, String urlPath, String contentType, String preRequestSource) {
        // Sorting and request params are always switched on here; any field not set here keeps
        // PrefetchConfig's default.
        PrefetchConfig prefetchConfig = new PrefetchConfig();
        prefetchConfig.setRouter(router);
        prefetchConfig.setMethod(method);
        prefetchConfig.setUrlPath(urlPath);
        prefetchConfig.setHost(host);
        prefetchConfig.setContentType(contentType);
        prefetchConfig.setRequestParamNeedSort(true);
        prefetchConfig.setNeedRequestParam(true);
        prefetchConfig.setPreRequestSource(preRequestSource);
        return prefetchConfig;
    }

    /**
     * 获取路由UrlPath
     * 根据Refer方式获取路由
     * @param referUrl
     * @return
     */
    public static String getPathFromReferUrl(String referUrl) {
        if (TextUtils.isEmpty(referUrl)) {
            return "";
        }

        String[] split = referUrl.split("\\?");
        if (split == null || split.length <= 1) {
            return referUrl;
        }

        return split[0];
    }

    //是否为相同的请求链接
    public static boolean isSameRequestUrl(String url1, String url2, String method) {
        // Any empty URL or method counts as not the same, even when both URLs are empty.
        if (TextUtils.isEmpty(url1) || TextUtils.isEmpty(url2) || TextUtils.isEmpty(method)) {
            return false;
        }
        //如果是Get请求需要排序相等的
        if (TextUtils.equals(method, "GET")) {
            // GET URLs are equal when their sorted forms match; every other method needs an exact,
            // case-sensitive string match.
            return TextUtils.equals(sortGetUrl(url1), sortGetUrl(url2));
        } else {
            //put/post请求地址相等
            return TextUtils.equals(url1, url2);
        }
    }

}
