/*
 * Hex MD5 helper.
 */
package com.dortemex.mpos.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class WLMD5andKL {

    /** @return the MD5 of the text's UTF-8 bytes as 32 lower-case hex digits, "" on failure */
    public static String MD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff reads the byte as unsigned, so -1 prints as ff rather than a
                // sign-extended value.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
