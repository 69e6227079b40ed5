/*
 * Treats null and emptiness alike: null, a zero-length CharSequence, an empty Collection or Map,
 * and a zero-length array of any component type all count as null. Any other object counts as not
 * null, and checkNotNull is the plain negation.
 */
package com.dortemex.android.lib.util;

import java.util.Collection;
import java.util.Map;

/**
 * Null checks used all over the code: a null object, an empty CharSequence, an empty Collection,
 * an empty Map and an empty array all count as "null" (callers read list.get(0) after checkNotNull).
 */
public class CheckNull {

    public static boolean checkNull(Object obj) {
        if (obj == null) {
            return true;
        }
        // Only the length counts, so a string of spaces is not null here.
        if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() == 0;
        }
        if (obj instanceof Collection) {
            return ((Collection<?>) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return ((Map<?, ?>) obj).isEmpty();
        }
        // Reflection covers primitive arrays such as int[], which cannot be cast to Object[].
        if (obj.getClass().isArray()) {
            return java.lang.reflect.Array.getLength(obj) == 0;
        }
        return false;
    }

    public static boolean checkNotNull(Object obj) {
        return !checkNull(obj);
    }
}
