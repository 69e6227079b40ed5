/*
 * Holds one process-wide mutable flag, false until a caller sets it.
 */
package com.dortemex.android.business.web.main.utils;

public class BusinessWebUtil {

    public static boolean isUseNewVideoPicker = false;
}
