/*
 * Plain bean pairing a room name with the token for joining it; both fields start out null.
 */
package com.dortemex.android.platform.bee;

/**
 * A room to join, with its token.
 */
public class SocketJoinRoomInfo {
    private String room;
    private String token;

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
