/*
 * Holds a null-safe validity check: a null message, a null property map or an empty one all count
 * as invalid.
 */
package com.dortemex.android.platform.bee;

/**
 * Checks on Bee messages.
 */
public class SocketCommonUtil {

    /**
     * A message can be sent only when it has content (at least one property).
     */
    public static boolean isMsgValid(SocketBeeMessage message) {
        return message != null && message.getProperties() != null && !message.getProperties().isEmpty();
    }
}
