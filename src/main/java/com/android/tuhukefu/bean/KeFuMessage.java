/*
 * Mutable message bean whose defaults make a fresh instance read as a received, delivered text
 * message until they are changed. Cards and other extras live in the ext map under string keys,
 * which getAttribute and setAttribute read and write.
 */
package com.android.tuhukefu.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * One chat message as the rows show it: type, direction, send status, sender, time, text, the
 * extension attributes (cards, phone offers...) and the user's up/down vote (0 none, 1 down, 2 up).
 */
public class KeFuMessage extends BaseBean {
    public enum Type { TXT, IMAGE, VIDEO, VOICE, FILE, LOCATION, CMD }

    public enum Direct { SEND, RECEIVE }

    public enum Status { CREATE, INPROGRESS, SUCCESS, FAIL }

    private Type type = Type.TXT;
    private Direct direct = Direct.RECEIVE;
    private Status status = Status.SUCCESS;
    private String from;
    private long msgTime;
    private String content;
    private Map<String, Object> ext = new HashMap<>();
    private boolean acked;
    private int caiAndZanStatus;

    public Type getType() { return type; }
    public void setType(Type type) { this.type = type; }
    public Direct getDirect() { return direct; }
    public void setDirect(Direct direct) { this.direct = direct; }
    public Status getStatus() { return status; }
    public void setStatus(Status status) { this.status = status; }
    public String getFrom() { return from; }
    public void setFrom(String from) { this.from = from; }
    public long getMsgTime() { return msgTime; }
    public void setMsgTime(long msgTime) { this.msgTime = msgTime; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public Map<String, Object> getExt() { return ext; }
    public void setExt(Map<String, Object> ext) { this.ext = ext; }
    public boolean isAcked() { return acked; }
    public void setAcked(boolean acked) { this.acked = acked; }
    public int getCaiAndZanStatus() { return caiAndZanStatus; }
    public void setCaiAndZanStatus(int caiAndZanStatus) { this.caiAndZanStatus = caiAndZanStatus; }

    public Object getAttribute(String key) {
        // Null-safe read: a null ext map gives null, just as a missing key does.
        return ext == null ? null : ext.get(key);
    }

    /**
     * Writes into the current ext map, so a map handed to setExt is changed in place, not copied.
     */
    public void setAttribute(String key, Object value) {
        ext.put(key, value);
    }
}
