/*
 * Produces one random 128-bit trace id per process. It is generated on first use and returned by
 * every later call. The id is two random longs, each written as 16 zero-padded hex digits, giving
 * a 32-character string.
 */
package com.dortemex.android.lib.dt.core.util;

import java.util.Random;

public class TraceSessionManager {
    // 调用点无法生成session或者失败时使用
    private static final long INVALID_ID = 0;
    /**
     * Stays null until initialize runs. Once set, it is never replaced.
     */
    private static String globalTraceId;

    /**
     * 初始化生成全局唯一的traceid
     */
    public static void initialize() {
        if (globalTraceId == null) {
            globalTraceId = generateTraceSessionId();
        }
    }

    /**
     * 获取traceid，未初始化时先生成
     */
    public static String getTraceSessionId() {
        // Calling this before initialize is allowed, because the id is generated here on demand.
        if (globalTraceId == null) {
            initialize();
        }
        return globalTraceId;
    }

    /**
     * 生成traceid
     */
    private static String generateTraceSessionId() {
        Random random = new Random();
        long id;
        long subRandomNum = random.nextLong();
        while (true) {
            // Only the low half is drawn again until it is non-zero. The high half may be zero.
            id = random.nextLong();
            if (id != INVALID_ID) {
                break;
            }
        }
        return TraceId.fromLongs(subRandomNum, id);
    }


    public static class TraceId {
        // 128 bit trace identifier, broken into two 64-bit fields.
        private final long idHi;
        private final long idLo;

        private TraceId(long idHi, long idLo) {
            this.idHi = idHi;
            this.idLo = idLo;
        }

        public static String fromLongs(long randomNumHi, long randomNumLo) {
            String h = Long.toHexString(randomNumHi);
            String l = Long.toHexString(randomNumLo);
            // Long.toHexString leaves out leading zeros, so the text is padded to 16 characters.
            // For example, 255 gives "ff", which becomes "00000000000000ff". A negative long such
            // as -1 already gives 16 digits, "ffffffffffffffff".
            String hString = String.format("%16s", h).replace(' ', '0');
            String lString = String.format("%16s", l).replace(' ', '0');
            return hString + lString;
        }
    }
}
