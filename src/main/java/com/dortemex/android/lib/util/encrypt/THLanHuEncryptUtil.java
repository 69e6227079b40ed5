/*
 * Two signature schemes over the same canonical text built by join: the parameters sorted by key,
 * with null values written as empty. getSignature hashes that text with the secret appended, using
 * MD5. getHMACSHA256Signature keys an HMAC-SHA256 over it. Both print the result through hex.
 */
package com.dortemex.android.lib.util.encrypt;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request signatures. Both sign the parameters sorted by name and joined as k1=v1&k2=v2.
 */
public class THLanHuEncryptUtil {

    /**
     * The logged-in signature: MD5 (hex, upper case) of the joined parameters followed by the
     * shop's secret.
     */
    public static String getSignature(Map<String, String> params, String secret) throws IOException {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // A null secret appends nothing. The text is encoded as UTF-8 before hashing, and any
            // failure is rethrown wrapped in an IOException.
            return hex(md5.digest((join(params) + (secret == null ? "" : secret)).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /**
     * HMAC-SHA256 (hex, upper case) of the joined parameters. An empty key is HMAC's empty key
     * (a block of zero bytes), which the Java key spec will not take as it is.
     */
    public static String getHMACSHA256Signature(Map<String, String> params, String key) {
        try {
            byte[] keyBytes = key == null || key.isEmpty() ? new byte[64] : key.getBytes(StandardCharsets.UTF_8);
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(keyBytes, "HmacSHA256"));
            // The key is fixed at init and the joined text is signed in one doFinal; any failure
            // is printed and returns "".
            return hex(mac.doFinal(join(params).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String join(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap copy sorts keys in String order, so upper case comes first ("B" before "a"):
        // {b=2, a=1, c=null} gives "a=1&b=2&c=". A null key makes the copy throw.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        return sb.toString();
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Each byte becomes two upper-case digits: 0x0A gives "0A" and -1 gives "FF"; MD5
            // gives 32 characters and SHA-256 gives 64.
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
