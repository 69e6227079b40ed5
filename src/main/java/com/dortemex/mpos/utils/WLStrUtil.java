/*
 * Decodes URL-encoded text that the page passes to the bridge.
 */
package com.dortemex.mpos.utils;

import java.net.URLDecoder;

public class WLStrUtil {

    /** The page url-encodes what it hands to the bridge: decode it (UTF-8); text that isn't encoded comes back as is. */
    public static String decodeUrlFromJs(String data) {
        if (data == null) {
            return null;
        }
        try {
            // '+' also becomes a space; a malformed escape such as %zz throws, and the input is
            // returned unchanged.
            return URLDecoder.decode(data, "UTF-8");
        } catch (Exception e) {
            return data;
        }
    }
}
