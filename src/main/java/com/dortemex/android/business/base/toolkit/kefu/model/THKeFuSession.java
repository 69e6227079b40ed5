/*
 * Plain bean with one getter and setter per field and no logic. The primitives default to 0, so a
 * session whose time or unread count is never set reads as 0 ms and zero unread. skillGroupId,
 * messageContent and sdkKey stay null until set.
 */
package com.dortemex.android.business.base.toolkit.kefu.model;

import java.io.Serializable;

/**
 * A customer-service chat session as the app shows it: skill group, last message, its time (ms)
 * and the unread count, copied from the chat SDK's session by THKeFuHelper.getTHKeFuSessionList.
 */
public class THKeFuSession implements Serializable {

    private String skillGroupId;
    private String messageContent;
    private long time;
    /**
     * An int count with no bounds check; how a value of 0 is shown is up to the caller.
     */
    private int unreadCount;
    private String sdkKey;

    public String getSkillGroupId() {
        return skillGroupId;
    }

    public void setSkillGroupId(String skillGroupId) {
        this.skillGroupId = skillGroupId;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getSdkKey() {
        return sdkKey;
    }

    public void setSdkKey(String sdkKey) {
        this.sdkKey = sdkKey;
    }
}
