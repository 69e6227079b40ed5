/*
 * Plain bean for one incoming message: where it arrived (room or group), who sent it, and its
 * payload text. These are the same four values that SocketMessageHandler.handle takes.
 */
package com.dortemex.android.platform.bee;

/**
 * Message received on the bee.chat / bee.group / bee.broadcast / bee.global events.
 */
public class SocketBeeRecvMessage {
    private String room;
    private String group;
    private String fromIdentity;
    /**
     * The payload is kept as raw text; nothing here parses it.
     */
    private String payload;

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getFromIdentity() {
        return fromIdentity;
    }

    public void setFromIdentity(String fromIdentity) {
        this.fromIdentity = fromIdentity;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }
}
