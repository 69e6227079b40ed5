/*
 * Wraps one shared Gson instance, which is thread-safe, for turning objects into JSON and JSON
 * into lists or maps.
 */
package com.dortemex.prefetch.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GsonUtil {
    private static final Gson gson = new Gson();

    public static String GsonString(Object object) {
        return gson.toJson(object);
    }

    public static <T> List<T> jsonToList(String json, Class<T> cls) {
        List<T> list = new ArrayList<>();
        // Parsed as an array first, then each element is mapped to cls; null JSON text gives an
        // empty list.
        JsonArray array = gson.fromJson(json, JsonArray.class);
        if (array != null) {
            for (JsonElement element : array) {
                list.add(gson.fromJson(element, cls));
            }
        }
        return list;
    }

    public static <T> Map<String, T> jsonToMap(JsonObject jsonObject) {
        // Values come out as Gson's default types, so JSON numbers arrive as Double.
        return gson.fromJson(jsonObject, new TypeToken<Map<String, Object>>() {
        }.getType());
    }
}
