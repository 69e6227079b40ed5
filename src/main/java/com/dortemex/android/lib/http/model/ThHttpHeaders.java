/*
 * Collects header name and value pairs for ThHeadersInterceptor, silently skipping a null name or
 * value.
 */
package com.dortemex.android.lib.http.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request headers by name, in the order they were put.
 */
public class ThHttpHeaders {

    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            // Putting a name that already exists replaces its value but keeps the name's first
            // position in the order.
            headersMap.put(key, value);
        }
    }

    public void put(Map<String, String> headers) {
        if (headers == null) {
            return;
        }
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    public boolean isEmpty() {
        return headersMap.isEmpty();
    }
}
