package com.lidroid.xutils.http;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for xUtils 2's RequestParams (com.lidroid.xutils, not served): collects query parameters
 * in order; {@link #toQueryString()} gives them url-encoded.
 */
public class RequestParams {
    private final List<String[]> queryParams = new ArrayList<>();

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new String[]{name, value});
    }

    /**
     * Pairs are String arrays here, where xUtils returns NameValuePair objects.
     */
    public List<String[]> getQueryStringParams() {
        return queryParams;
    }

    public String toQueryString() {
        StringBuilder sb = new StringBuilder();
        for (String[] p : queryParams) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            try {
                sb.append(java.net.URLEncoder.encode(p[0], "UTF-8")).append('=')
                        .append(p[1] == null ? "" : java.net.URLEncoder.encode(p[1], "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }
}
