/*
 * Builds result Intents that carry a success flag, a message and an optional data extra, turning
 * the data into a form an Intent can hold. makeResultIntent picks that form by type, handing maps
 * to convertMapToBundle and lists to convertListToSerializable. Both paths fall back to fastjson
 * text for values that have no matching extra type.
 */
package com.talvivia.utils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ResultHelper {
    /**
     * Null data adds no data extra, so receivers see only success and msg; branch order matters,
     * since an object that is both Parcelable and Serializable is stored as Parcelable.
     */
    public static <T> Intent makeResultIntent(boolean success, String msg, T data) {
        Intent intent = new Intent();
        intent.putExtra("success", success);
        intent.putExtra("msg", msg);
        if (data != null) {
            if (data instanceof Map) {
                intent.putExtra("data", convertMapToBundle((Map) data));
            } else if (data instanceof JSONArray || data instanceof JSONObject) {
                intent.putExtra("data", JSON.toJSONString(data));
            } else if (data instanceof List) {
                intent.putExtra("data", convertListToSerializable((List) data));
            } else if (data instanceof Parcelable) {
                intent.putExtra("data", (Parcelable) data);
            } else if (data instanceof Serializable) {
                intent.putExtra("data", (Serializable) data);
            } else {
                // Any other object is sent as JSON text, or as its toString when serialization
                // throws.
                try {
                    intent.putExtra("data", JSON.toJSONString(data));
                } catch (Exception e) {
                    intent.putExtra("data", data.toString());
                }
            }
        }
        return intent;
    }

    /**
     * Each entry is stored with the matching typed put; a null value is stored as a null string,
     * and unknown types fall back to toString.
     */
    private static Bundle convertMapToBundle(Map<String, ?> data) {
        Bundle bundle = new Bundle();
        if (data == null || data.isEmpty()) {
            return bundle;
        }
        for (Map.Entry<String, ?> entry : data.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Float) {
                bundle.putFloat(key, (Float) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Double) {
                bundle.putDouble(key, (Double) value);
            } else if (value instanceof List) {
                bundle.putSerializable(key, convertListToSerializable((List<?>) value));
            } else if (value instanceof JSONArray || value instanceof JSONObject) {
                bundle.putString(key, JSON.toJSONString(value));
            } else if (value instanceof Parcelable) {
                bundle.putParcelable(key, (Parcelable) value);
            } else if (value instanceof Serializable) {
                bundle.putSerializable(key, (Serializable) value);
            } else {
                bundle.putString(key, value == null ? null : value.toString());
            }
        }
        return bundle;
    }

    private static Serializable convertListToSerializable(List<?> list) {
        // A null or empty list is returned unchanged, so null stays null.
        if (list == null || list.isEmpty()) {
            return (Serializable) list;
        }
        // Only the first element is checked: ["a", "b"] or [1, 2] is returned as the list itself,
        // while a list that starts with any other object becomes JSON array text.
        Object item = list.get(0);
        if (item instanceof String || item instanceof Integer || item instanceof Boolean || item instanceof Float || item instanceof Long || item instanceof Double) {
            return (Serializable) list;
        } else {
            return JSON.toJSONString(list);
        }
    }
}
