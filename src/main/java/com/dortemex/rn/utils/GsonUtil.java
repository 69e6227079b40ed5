/*
 * JSON helpers around one shared Gson instance. They serialize objects to a string and parse text
 * into a map or a typed list. Parse failures become null or an empty list instead of exceptions.
 */
package com.dortemex.rn.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GsonUtil {

    private static final Gson GSON = new Gson();

    public static String GsonString(Object object) {
        return GSON.toJson(object);
    }

    /**
     * A JSON object as a map; null for empty or malformed text.
     */
    public static <T> Map<String, T> GsonToMaps(String json) {
        try {
            return GSON.fromJson(json, new TypeToken<Map<String, T>>() {
            }.getType());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A JSON array as a list of the given class; an empty list for empty or malformed text.
     */
    public static <T> List<T> jsonToList(String json, Class<T> cls) {
        List<T> list = new ArrayList<>();
        try {
            // Each element is converted separately, and the catch sits outside the loop. A failing
            // element therefore stops the loop, while elements converted before it stay in the
            // returned list.
            for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
                list.add(GSON.fromJson(element, cls));
            }
        } catch (Exception e) {
            RNLogUtils.e("GsonUtil jsonToList " + e.getMessage());
        }
        return list;
    }
}
