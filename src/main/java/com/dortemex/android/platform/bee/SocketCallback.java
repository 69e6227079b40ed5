/*
 * Receives the server's Boolean answer to a room or group join or leave.
 */
package com.dortemex.android.platform.bee;

public interface SocketCallback {
    public void on(Boolean result);
}
