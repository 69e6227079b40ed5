/*
 * Holds the settings Bee reads once at construction: server address, identity, namespace token, an
 * optional initial room, and the socket.io reconnection and timeout values. isValid decides
 * whether Bee creates a socket at all.
 */
package com.dortemex.android.platform.bee;

import android.text.TextUtils;

import java.util.List;

public class SocketBeeConfig {
    private String room;
    private String beeServer;
    /**
     * Defaults are 10 reconnection attempts, delays from 1000 up to 30000 ms and a 1000 ms connect
     * timeout. Bee unboxes these into socket options, so none may be set to null.
     */
    private Integer reconnAttempts = 10;
    private Long reconnectionDelay = 1000L;
    private Long reconnectionDelayMax = 30000L;
    private Long timeout = 1000L;
    private String identity;
    private String namespaceToken;
    private List<SocketJoinRoomInfo> joinRooms;

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getBeeServer() {
        return beeServer;
    }

    public void setBeeServer(String beeServer) {
        this.beeServer = beeServer;
    }

    public Integer getReconnAttempts() {
        return reconnAttempts;
    }

    public void setReconnAttempts(Integer reconnAttempts) {
        this.reconnAttempts = reconnAttempts;
    }

    public Long getReconnectionDelay() {
        return reconnectionDelay;
    }

    public void setReconnectionDelay(Long reconnectionDelay) {
        this.reconnectionDelay = reconnectionDelay;
    }

    public Long getReconnectionDelayMax() {
        return reconnectionDelayMax;
    }

    public void setReconnectionDelayMax(Long reconnectionDelayMax) {
        this.reconnectionDelayMax = reconnectionDelayMax;
    }

    public Long getTimeout() {
        return timeout;
    }

    public void setTimeout(Long timeout) {
        this.timeout = timeout;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }


    public String getNamespaceToken() {
        return namespaceToken;
    }

    public List<SocketJoinRoomInfo> getJoinRooms() {
        return joinRooms;
    }

    public void setJoinRooms(List<SocketJoinRoomInfo> joinRooms) {
        this.joinRooms = joinRooms;
    }

    public void setNamespaceToken(String namespaceToken) {
        this.namespaceToken = namespaceToken;
    }

    /**
     * Only server, identity and namespace token are required; the room is optional and the numeric
     * settings are not checked.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(beeServer) && !TextUtils.isEmpty(identity) && !TextUtils.isEmpty(namespaceToken);
    }
}
