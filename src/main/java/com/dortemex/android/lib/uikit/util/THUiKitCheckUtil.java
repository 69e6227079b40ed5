/*
 * Emptiness check shared by the kit. checkNull treats null, a zero-length CharSequence, an empty
 * Collection or Map and a zero-length object array as empty, and anything else as not empty;
 * checkNotNull is its negation.
 */
package com.dortemex.android.lib.uikit.util;

import java.util.Collection;
import java.util.Map;

/**
 * UiKit判空工具：null、空字符串、空集合、空 Map、空数组都算空。
 */
public class THUiKitCheckUtil {

    public static boolean checkNull(Object object) {
        if (object == null) {
            return true;
        }
        if (object instanceof CharSequence) {
            // Whitespace counts as content, so " " is not empty.
            return object.toString().length() == 0;
        }
        if (object instanceof Collection) {
            return ((Collection<?>) object).isEmpty();
        }
        if (object instanceof Map) {
            return ((Map<?, ?>) object).isEmpty();
        }
        // Primitive arrays such as int[] are not Object[], so they fall through and are always
        // reported as not empty.
        if (object instanceof Object[]) {
            return ((Object[]) object).length == 0;
        }
        return false;
    }

    public static boolean checkNotNull(Object object) {
        return !checkNull(object);
    }
}
