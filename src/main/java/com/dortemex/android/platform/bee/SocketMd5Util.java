/*
 * Computes the MD5 digest of a string, optionally with a salt in front, as lowercase hex; null or
 * empty text yields an empty string.
 */
package com.dortemex.android.platform.bee;

import android.text.TextUtils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SocketMd5Util {


    public static String toMd5(String plainText) {
        String md5 = "";
        if (!TextUtils.isEmpty(plainText)) {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                messageDigest.update(plainText.getBytes());
                // Sign 1 makes the 16 digest bytes a non-negative number, and %032x pads with
                // leading zeros, so a digest starting with byte 0x0a still gives 32 characters.
                md5 = String.format("%032x", new BigInteger(1, messageDigest.digest()));
            } catch (NoSuchAlgorithmException e) {
                return md5;
            }
        }
        return md5;
    }

    public static String toMd5WithSalt(String plainText, String salt) {
        String md5 = "";
        if (!TextUtils.isEmpty(plainText)) {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                // Salt bytes go in before the text, so the result is the MD5 of salt followed by
                // text.
                messageDigest.update(salt.getBytes());
                messageDigest.update(plainText.getBytes());
                md5 = String.format("%032x", new BigInteger(1, messageDigest.digest()));
            } catch (NoSuchAlgorithmException e) {
                return md5;
            }
        }
        return md5;
    }
}
