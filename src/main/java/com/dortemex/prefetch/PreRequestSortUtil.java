/*
 * Rebuilds a JSON object so that the keys of it and of every nested object come out in sorted
 * order, while array element order stays as it is. sortJsonObject and sortJsonArray call each
 * other recursively. The public entry point falls back to the input when reading the JSON fails.
 */
package com.dortemex.prefetch;

import java.util.Comparator;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreRequestSortUtil {

    /**
     * A JSONException prints its stack trace and the unsorted input is returned, so callers always
     * get an object back.
     */
    public static JSONObject sortRequestParam(JSONObject requestJsonObj) {
        try {
            return sortJsonObject(requestJsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
            return requestJsonObj;
        }
    }

    /**
     * json 排序 递归实现 TreeMap 按 key 排序
     */
    private static JSONObject sortJsonObject(JSONObject jsonObject) throws JSONException {
        // Keys compare by UTF-16 code units, so uppercase letters sort first: "b", "a", "B" become
        // "B", "a", "b".
        SortedMap<String, Object> sortedMap = new TreeMap<>((Comparator<String>) String::compareTo);
        Iterator<String> keyIterator = jsonObject.keys();
        while (keyIterator.hasNext()){
            String key = keyIterator.next();
            Object value = jsonObject.get(key);
            if(value instanceof JSONObject){
                value = sortJsonObject((JSONObject) value);
            }else if(value instanceof JSONArray){
                value = sortJsonArray((JSONArray) value);
            }
            sortedMap.put(key,value);
        }
        return new JSONObject(sortedMap);
    }

    /**
     * Element order is kept; only the objects and arrays inside are rebuilt.
     */
    private static JSONArray sortJsonArray(JSONArray jsonArray) throws JSONException {
        JSONArray arr = new JSONArray();
        for (int i = 0; i < jsonArray.length(); i++) {
            Object value = jsonArray.get(i);
            if (value instanceof JSONObject) {
                value = sortJsonObject((JSONObject) value);
            } else if (value instanceof JSONArray) {
                value = sortJsonArray((JSONArray) value);
            }
            arr.put(value);
        }
        return arr;
    }

}
