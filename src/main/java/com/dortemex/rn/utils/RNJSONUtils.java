/*
 * Converts React Native readable maps and arrays into org.json objects by walking each key or
 * index, switching on its reported type and recursing into nested maps and arrays. The public
 * entry handles the top-level map and recurses through itself for nested maps. Maps found inside
 * arrays go through the private map converter, which mirrors it, and arrays go through the array
 * converter. So maps and arrays nested inside each other are rebuilt level by level.
 */
package com.dortemex.rn.utils;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RNJSONUtils {
    /**
     * Input must be non-null; an empty map gives an empty JSONObject, and keys are visited in the
     * iterator's order.
     */
    public static JSONObject readableMapToJSON(ReadableMap readableMap) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        ReadableMapKeySetIterator iterator = readableMap.keySetIterator();

        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            ReadableType type = readableMap.getType(key);

            switch (type) {
                case Null:
                    // JSONObject.NULL is stored rather than Java null, because putting null
                    // removes the key; this keeps the key present, e.g. {a: null} becomes
                    // {"a":null}.
                    jsonObject.put(key, JSONObject.NULL);
                    break;
                case Boolean:
                    jsonObject.put(key, readableMap.getBoolean(key));
                    break;
                case Number:
                    // Every number is read as a double, so an integer such as 3 becomes 3.0 in the
                    // JSON.
                    jsonObject.put(key, readableMap.getDouble(key));
                    break;
                case String:
                    jsonObject.put(key, readableMap.getString(key));
                    break;
                case Map:
                    // Nested maps recurse through this public method, so each level gets its own
                    // new JSONObject.
                    jsonObject.put(key, readableMapToJSON(readableMap.getMap(key)));
                    break;
                case Array:
                    jsonObject.put(key, convertArrayToJson(readableMap.getArray(key)));
                    break;
            }
        }

        return jsonObject;
    }

    /**
     * Same conversion as readableMapToJSON; this copy is the one reached from arrays, and it
     * recurses into itself for deeper maps.
     */
    private static JSONObject convertMapToJson(ReadableMap readableMap) throws JSONException {
        JSONObject object = new JSONObject();
        ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            switch (readableMap.getType(key)) {
                case Null:
                    object.put(key, JSONObject.NULL);
                    break;
                case Boolean:
                    object.put(key, readableMap.getBoolean(key));
                    break;
                case Number:
                    object.put(key, readableMap.getDouble(key));
                    break;
                case String:
                    object.put(key, readableMap.getString(key));
                    break;
                case Map:
                    object.put(key, convertMapToJson(readableMap.getMap(key)));
                    break;
                case Array:
                    object.put(key, convertArrayToJson(readableMap.getArray(key)));
                    break;
            }
        }
        return object;
    }

    /**
     * Null elements are appended as JSONObject.NULL, so indexes are kept. Numbers are doubles, as
     * in the map conversion.
     */
    private static JSONArray convertArrayToJson(ReadableArray readableArray) throws JSONException {
        JSONArray array = new JSONArray();
        // Each branch appends exactly one element, so position i in the result matches index i of
        // the input.
        for (int i = 0; i < readableArray.size(); i++) {
            switch (readableArray.getType(i)) {
                case Null:
                    array.put(JSONObject.NULL);
                    break;
                case Boolean:
                    array.put(readableArray.getBoolean(i));
                    break;
                case Number:
                    array.put(readableArray.getDouble(i));
                    break;
                case String:
                    array.put(readableArray.getString(i));
                    break;
                case Map:
                    array.put(convertMapToJson(readableArray.getMap(i)));
                    break;
                case Array:
                    array.put(convertArrayToJson(readableArray.getArray(i)));
                    break;
            }
        }
        return array;
    }


}
