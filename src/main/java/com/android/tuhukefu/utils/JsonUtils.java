/*
 * Wraps one shared Gson instance used by serialize and both deserialize overloads; the Class
 * overload only widens its argument to Type.
 */
package com.android.tuhukefu.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtils {
    private static final Gson gson = new Gson();

    public static String serialize(Object object) {
        return gson.toJson(object);
    }

    /** @return the object, or null when the text is empty or not valid JSON for it */
    public static <T> T deserialize(String json, Class<T> cls) {
        return deserialize(json, (Type) cls);
    }

    public static <T> T deserialize(String json, Type type) {
        // Null and empty text both return null before Gson is called.
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }
}
