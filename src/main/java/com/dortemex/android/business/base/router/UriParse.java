/*
 * Splits a URI string into scheme, host, path, raw query text and a map of decoded query
 * parameters, all computed once in the constructor. Android's Uri supplies scheme, host and path;
 * the query text and the map come from hand-written string handling that treats a "params="
 * JSON-like segment and extra "?" marks specially. The getters never return null: missing strings
 * come back as "" and a missing map as an empty one. RouterNavigation uses these results to check
 * the scheme and host and to fill its Bundle.
 */
package com.dortemex.android.business.base.router;

import android.net.Uri;
import android.text.TextUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @describtion : 对uri进行解析
 */
public class UriParse implements IUriParse {

    private String uriStr;
    private String scheme;
    private String host;
    private String path;
    private String queryStr;
    private Map<String,String> queryMaps;

    public UriParse(String uriStr) {
        this.uriStr = uriStr;
        // All fields are set here once, and nothing changes them afterwards.
        parse();
    }

    private void parse(){
        try {
            // Uri.parse throws on a null string; the catch below then leaves every field null, and
            // the getters turn that into "" or an empty map.
            Uri tempUri = Uri.parse(uriStr);
            scheme = tempUri.getScheme();
            host = tempUri.getHost();
            path = tempUri.getPath();
            // Must run before getUrlParams, which reads queryStr; in the other order the map would
            // always be empty.
            queryStr = getQueryStr();
            queryMaps = getUrlParams();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    private String getQueryStr(){
        if (!TextUtils.isEmpty(uriStr) && uriStr.contains("?")){
            String[] temp = uriStr.split("\\?");
            // When the string holds more than one "?", all text after the first "?" is kept, so
            // "a?b?c" gives "b?c"; a single "?" gives the text after it. For "a?" split returns
            // one element, temp[1] throws, and parse catches it, leaving the query fields null.
            return temp.length > 2 ? uriStr.replace(temp[0] + "?","") : temp[1];
        }else {
            return "";
        }
    }

    private Map<String,String> getUrlParams(){
        String paramsStr = queryStr;
        // LinkedHashMap keeps insertion order, so "params" comes first and the other keys follow
        // in URL order.
        Map<String,String> resultMaps = new LinkedHashMap<>();
        try {
            if (TextUtils.isEmpty(paramsStr)){
                return resultMaps;
            }
            if (paramsStr.contains("params=")){
                int paramsIndex = paramsStr.indexOf("params=");
                int paramsEndIndex = paramsStr.lastIndexOf("}");
                if (paramsIndex == -1 || paramsEndIndex == -1){
                    resultMaps.put("params","");
                }else {
                    // The value runs from just after "params=" (7 characters) to the last "}"
                    // inclusive, so for "params={"a":1}&x=2" it takes {"a":1} and leaves "&x=2"
                    // after the removal below.
                    String p = paramsStr.substring(paramsIndex+7,paramsEndIndex+1);
                    String paramDecode = URLDecoder.decode(p,"UTF-8");
                    resultMaps.put("params",paramDecode);
                }
                // The params segment is cut from the working string so its contents are not split
                // again as ordinary pairs.
                paramsStr = paramsStr.replace("params="+resultMaps.get("params"),"");
            }

            if (paramsStr.length() > 0){
                // Text that still holds a "?" is stored whole under "otherParams" instead of being
                // split into pairs.
                if (!paramsStr.contains("?")){
                    String[] arr = paramsStr.split("&");
                    for (String temp : arr){
                        int eq = temp.indexOf("=");
                        // eq must be above 0 and before the last character, so "=v", "k=" and a
                        // bare "k" are all dropped; a repeated key keeps its last value.
                        if (eq > 0 && eq < temp.length() - 1){
                            String key = temp.substring(0,eq);
                            String value = temp.substring(eq+1);
                            // URLDecoder also turns "+" into a space in both key and value.
                            resultMaps.put(URLDecoder.decode(key,"UTF-8"),URLDecoder.decode(value,"UTF-8"));
                        }
                    }
                }else {
                    resultMaps.put("otherParams",paramsStr);
                }

            }
        }catch (Exception e){
            // A malformed escape such as "%zz" makes URLDecoder throw; the pairs collected before
            // it are still returned.
            e.printStackTrace();
        }
        return resultMaps;
    }

    /**
     * 获取uri的scheme
     */
    @Override
    public String getScheme() {
        // Returning "" instead of null lets the scheme check in RouterNavigation compare without a
        // null case.
        return scheme == null ? "" : scheme;
    }

    /**
     * 获取uri的host
     */
    @Override
    public String getHost() {
        return host == null ? "" : host;
    }

    /**
     * 获取uri的path
     */
    @Override
    public String getPath() {
        return path == null ? "" : path;
    }

    /**
     * 获取uri中的参数字符串
     */
    @Override
    public String getParamsStr() {
        return queryStr == null ? "" : queryStr;
    }

    /**
     * 获取查询参数map
     */
    @Override
    public Map<String, String> getQueryParams() {
        // A new empty map is made on each call when parsing failed, so anything put into it is not
        // kept.
        return queryMaps == null ? new HashMap<>() : queryMaps;
    }

    @Override
    public String getParam(String key) {
        if (queryMaps != null && queryMaps.containsKey(key)){
            return queryMaps.get(key);
        }
        // A key that is absent, or a map that was never built, gives "" rather than null.
        return "";
    }
}
