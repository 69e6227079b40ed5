/*
 * Callback for one consumed message, given as its four parts.
 */
package com.dortemex.android.platform.bee;

/**
 * Receives the messages that Bee consumes.
 */
public interface SocketMessageHandler {
    void handle(String room, String group, String fromIdentity, String payload);
}
