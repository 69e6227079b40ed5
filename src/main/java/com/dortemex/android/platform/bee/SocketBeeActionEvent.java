/*
 * Plain bean for one room or group action, holding the sender's identity, the target room or
 * group, the action code and a token. It is read and written only through its getters and setters.
 */
package com.dortemex.android.platform.bee;

/**
 * Room or group action sent on the "bee_action_msg" event (join/leave room, join/leave group).
 */
public class SocketBeeActionEvent {
    private String identity;
    private String room;
    private String group;
    /**
     * A boxed Integer, so an action that is never set stays null rather than 0.
     */
    private Integer action;
    private String token;

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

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

    public Integer getAction() {
        return action;
    }

    public void setAction(Integer action) {
        this.action = action;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
