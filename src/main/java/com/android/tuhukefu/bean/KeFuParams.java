/*
 * Serializable bean that KeFuManager puts whole into the chat intent, so every field, ext values
 * and dynamicForm included, crosses to the chat activity by Java serialization. It carries its own
 * authType and authorization alongside the ones KeFuClient holds.
 */
package com.android.tuhukefu.bean;

import java.util.Map;

/** What a chat is started with: who the user is, which skill group, where from, and extras. */
public class KeFuParams extends BaseBean {
    private String authType;
    private String authorization;
    /**
     * autoSend and autoShow are boxed, so null is a third value besides true and false, and
     * unboxing a null one throws NullPointerException.
     */
    private Boolean autoSend;
    private Boolean autoShow;
    private String channel;
    private String chatinfoId;
    private String chatinfoType;
    private DynamicForm dynamicForm;
    /**
     * The ext map is kept as given, not copied, so later changes to the caller's map show through
     * until the params are serialized.
     */
    private Map<String, Object> ext;
    /**
     * needFinishContext and userLevel are primitives, so a params object that never sets them
     * carries false and 0.
     */
    private boolean needFinishContext;
    private String skillsGroupId;
    private String sourceText;
    private String sourceUrl;
    private String userId;
    private int userLevel;
    private String userName;

    public String getAuthType() { return authType; }
    public void setAuthType(String authType) { this.authType = authType; }
    public String getAuthorization() { return authorization; }
    public void setAuthorization(String authorization) { this.authorization = authorization; }
    public Boolean getAutoSend() { return autoSend; }
    public void setAutoSend(Boolean autoSend) { this.autoSend = autoSend; }
    public Boolean getAutoShow() { return autoShow; }
    public void setAutoShow(Boolean autoShow) { this.autoShow = autoShow; }
    public String getChannel() { return channel; }
    public void setChannel(String channel) { this.channel = channel; }
    public String getChatinfoId() { return chatinfoId; }
    public void setChatinfoId(String chatinfoId) { this.chatinfoId = chatinfoId; }
    public String getChatinfoType() { return chatinfoType; }
    public void setChatinfoType(String chatinfoType) { this.chatinfoType = chatinfoType; }
    public DynamicForm getDynamicForm() { return dynamicForm; }
    public void setDynamicForm(DynamicForm dynamicForm) { this.dynamicForm = dynamicForm; }
    public Map<String, Object> getExt() { return ext; }
    public void setExt(Map<String, Object> ext) { this.ext = ext; }
    public boolean isNeedFinishContext() { return needFinishContext; }
    public void setNeedFinishContext(boolean needFinishContext) { this.needFinishContext = needFinishContext; }
    public String getSkillsGroupId() { return skillsGroupId; }
    public void setSkillsGroupId(String skillsGroupId) { this.skillsGroupId = skillsGroupId; }
    public String getSourceText() { return sourceText; }
    public void setSourceText(String sourceText) { this.sourceText = sourceText; }
    public String getSourceUrl() { return sourceUrl; }
    public void setSourceUrl(String sourceUrl) { this.sourceUrl = sourceUrl; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public int getUserLevel() { return userLevel; }
    public void setUserLevel(int userLevel) { this.userLevel = userLevel; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
}
