/*
 * Null-guarding helper, so callers can concatenate or compare without their own null checks.
 */
package cn.DorteMex.bridge.util;

/**
 * String helpers of the bridge.
 */
public class StringUtil {
    /** The string, or "" for null. */
    public static String getStrNotNull(String str) {
        return str == null ? "" : str;
    }
}
