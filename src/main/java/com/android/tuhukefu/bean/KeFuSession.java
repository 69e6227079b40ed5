/*
 * Plain bean, built on BaseBean, summarising one chat session. A session of this type is what
 * KeFuSessionListener.onSessionUpdate receives. Every field starts null or zero until its setter
 * runs, and the getters return values exactly as set, without checks.
 */
package com.android.tuhukefu.bean;

/** One chat session of the user: its SDK key, skill group, last message, time and unread count. */
public class KeFuSession extends BaseBean {
    private String sdkKey;
    private String skillGroupId;
    private String messageContent;
    private long time;
    private int unreadCount;

    public String getSdkKey() { return sdkKey; }
    public void setSdkKey(String sdkKey) { this.sdkKey = sdkKey; }
    public String getSkillGroupId() { return skillGroupId; }
    public void setSkillGroupId(String skillGroupId) { this.skillGroupId = skillGroupId; }
    public String getMessageContent() { return messageContent; }
    public void setMessageContent(String messageContent) { this.messageContent = messageContent; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public int getUnreadCount() { return unreadCount; }
    public void setUnreadCount(int unreadCount) { this.unreadCount = unreadCount; }
}
