/*
 * Holds two mutable maps that the getters hand out directly. Callers fill properties through
 * getProperties() and headers through addHeader or getHeaders().
 */
package com.dortemex.android.platform.bee;

import java.util.HashMap;
import java.util.Map;

/**
 * Message sent on the "bee_msg" event: headers (identity, signature, send time...) and the
 * properties that make up its content.
 */
public class SocketBeeMessage {
    private Map<String, Object> headers = new HashMap<>();
    /**
     * Starts empty; SocketCommonUtil.isMsgValid rejects the message until a property is put here.
     */
    private Map<String, Object> properties = new HashMap<>();

    public Map<String, Object> getHeaders() {
        return headers;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public void addHeader(String key, Object value) {
        headers.put(key, value);
    }
}
