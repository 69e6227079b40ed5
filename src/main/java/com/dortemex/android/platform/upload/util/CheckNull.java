/*
 * Static checks that hand their argument unchanged to the library class and return its answer.
 */
package com.dortemex.android.platform.upload.util;

/**
 * Null and emptiness checks of the upload module; the same rules as lib.util's CheckNull.
 */
public class CheckNull {

    public static boolean checkNull(Object obj) {
        return com.dortemex.android.lib.util.CheckNull.checkNull(obj);
    }

    public static boolean checkNotNull(Object obj) {
        return com.dortemex.android.lib.util.CheckNull.checkNotNull(obj);
    }
}
