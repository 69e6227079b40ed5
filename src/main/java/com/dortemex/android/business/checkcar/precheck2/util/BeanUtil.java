/*
 * Static helpers that convert lists to and from JSON with Gson and compare two lists while
 * ignoring order.
 */
package com.dortemex.android.business.checkcar.precheck2.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class BeanUtil {

    public static <T> List<T> jsonToList(String json, Class<T> clazz){
        Gson gson = new Gson();
        // Builds the runtime type List<clazz> so Gson creates elements of clazz; with a raw List
        // type the elements would come back as Gson's generic maps.
        Type type = TypeToken.getParameterized(List.class, clazz).getType();
        return gson.fromJson(json,type);
    }

    public static <T> String listToJson(List<T> list){
        Gson gson = new Gson();
        return gson.toJson(list);
    }
    public static <E> boolean isListEqual(List<E> list1, List<E> list2) {
        if (list1 == list2) {
            return true;
        }
        // A null list and an empty list count as equal.
        if ((list1 == null && list2 != null && list2.size() == 0)
                || (list2 == null && list1 != null && list1.size() == 0)) {
            return true;
        }
        if (list1 == null || list2 == null) {
            return false;
        }
        if (list1.size() != list2.size()) {
            return false;
        }
        // Size plus mutual containsAll ignores order but not duplicate counts: [a,a,b] and [a,b,b]
        // both have size 3 and contain each other, so they compare equal.
        return list1.containsAll(list2) && list2.containsAll(list1);
    }
}
