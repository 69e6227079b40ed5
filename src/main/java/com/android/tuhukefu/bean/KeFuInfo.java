/*
 * Holds one chat session's settings as a mutable BaseBean subclass: IM login values, display data,
 * scoring and offline settings, business-line tags and back-button dialog text. Each value is set
 * and read through paired accessors that store and return the field unchanged. The one exception
 * is the skill-group display name, whose getter substitutes a fixed fallback label when the stored
 * value is null or empty. Primitive fields read as false or 0 until a setter runs, and object
 * fields read as null.
 */
package com.android.tuhukefu.bean;

import android.text.TextUtils;

import java.util.List;

/**
 * No constructor is declared, so Java supplies the implicit no-argument one and every field starts
 * at its default value.
 */
public class KeFuInfo extends BaseBean {
    /**
     * chatSessionId and the IM credential fields below are stored as given; nothing here checks
     * that they are set together.
     */
    private String chatSessionId;
    private String imUsername;
    private String imPassword;
    private String imUuidToken;
    private String imNickname;

    private String serviceName;
    private String tuhuUserName;
    private String avatarUrl;
    /**
     * Boolean fields keep an is prefix while their accessors drop it, so isNeedScore() and
     * setNeedScore() name a JavaBeans property needScore rather than isNeedScore; the same split
     * applies to the other is-prefixed fields here.
     */
    private boolean isNeedScore;
    /**
     * Both counters default to 0 when never set, and nothing here rejects negative values.
     */
    private int noScoreMinutes;
    private int noScoreMsgCount;
    private String groupId;
    private boolean isShowReadMsg;
    //查看客服主页的url
    private String serviceHomepageUrl;
    //高级评价的url
    private String advancedUrl;
    //高级评价的类型
    private String advancedUrlType;
    /**
     * May hold null or an empty string; read it through getSkillGroupDisplayName(), which never
     * returns either of those.
     */
    private String skillGroupDisplayName;
    private String phoneNumber;
    /**
     * The list reference is stored and returned as is, so changes made through the getter's result
     * change this object's state; it is null until set.
     */
    private List<QuickMsgBean> quickMsgButton;
    private boolean isSupportSendVoice;
    //是否开启转接判断
    private boolean isShowEndChatConnection;
    //聊天界面返回是否开启评价
    private boolean backIsShowServiceAppraise;
    //是否是人工客服
    private boolean isPersonService;
    //是否离线 true离线
    private boolean isOffline;
    //离线时的提示语
    private String offlineMessage;
    /**
     * Separate from offlineMessage; neither accessor pair derives one value from the other.
     */
    private String offlineClickMessage;
    //业务来源链接
    private String businessLineUrl;
    //业务来源标签
    private String businessLineTag;
    //业务来源名称
    private String businessLineName;
    //会话上下文
    private String context;
    //是否显示返回按钮弹窗
    private boolean isBackupPop;
    //返回按钮弹窗标题
    private String backupTitle;
    //返回按钮弹窗内容
    private String backupDetailText;
    //客服招牌图url
    private String serviceTagUrl;
    private boolean isRobot;
    private String showMessage;
    /**
     * Paired with inputEffectSwitch below; the two default to 0 and false, and this class gives
     * the timeout no unit.
     */
    private long inputEffectTimeout;
    private boolean inputEffectSwitch;

    public String getChatSessionId() {
        return chatSessionId;
    }

    public void setChatSessionId(String chatSessionId) {
        this.chatSessionId = chatSessionId;
    }

    public String getImUsername() {
        return imUsername;
    }

    public void setImUsername(String imUsername) {
        this.imUsername = imUsername;
    }

    public String getImPassword() {
        return imPassword;
    }

    public void setImPassword(String imPassword) {
        this.imPassword = imPassword;
    }

    public String getImUuidToken() {
        return imUuidToken;
    }

    public void setImUuidToken(String imUuidToken) {
        this.imUuidToken = imUuidToken;
    }

    public String getImNickname() {
        return imNickname;
    }

    public void setImNickname(String imNickname) {
        this.imNickname = imNickname;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getTuhuUserName() {
        return tuhuUserName;
    }

    public void setTuhuUserName(String tuhuUserName) {
        this.tuhuUserName = tuhuUserName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /**
     * Returns false when the setter was never called, as for every boolean in this class.
     */
    public boolean isNeedScore() {
        return isNeedScore;
    }

    public void setNeedScore(boolean needScore) {
        isNeedScore = needScore;
    }

    public int getNoScoreMinutes() {
        return noScoreMinutes;
    }

    public void setNoScoreMinutes(int noScoreMinutes) {
        this.noScoreMinutes = noScoreMinutes;
    }

    public int getNoScoreMsgCount() {
        return noScoreMsgCount;
    }

    public void setNoScoreMsgCount(int noScoreMsgCount) {
        this.noScoreMsgCount = noScoreMsgCount;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public boolean isShowReadMsg() {
        return isShowReadMsg;
    }

    public void setShowReadMsg(boolean showReadMsg) {
        isShowReadMsg = showReadMsg;
    }

    public String getSkillGroupDisplayName() {
        // TextUtils.isEmpty treats null and a zero-length string alike, so both
        // setSkillGroupDisplayName(null) and setSkillGroupDisplayName("") make this getter return
        // the fallback below.
        if (TextUtils.isEmpty(skillGroupDisplayName)) {
            // Fixed Chinese fallback label; a single space is not empty, so a stored " " is
            // returned unchanged instead of this.
            return "途虎客服咨询";
        }
        return skillGroupDisplayName;
    }

    /**
     * Stores the raw argument, null or empty included, and leaves the fallback decision to the
     * getter.
     */
    public void setSkillGroupDisplayName(String skillGroupDisplayName) {
        this.skillGroupDisplayName = skillGroupDisplayName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public List<QuickMsgBean> getQuickMsgButton() {
        return quickMsgButton;
    }

    public void setQuickMsgButton(List<QuickMsgBean> quickMsgButton) {
        this.quickMsgButton = quickMsgButton;
    }

    public boolean isSupportSendVoice() {
        return isSupportSendVoice;
    }

    public void setSupportSendVoice(boolean supportSendVoice) {
        isSupportSendVoice = supportSendVoice;
    }

    public String getServiceHomepageUrl() {
        return serviceHomepageUrl;
    }

    public void setServiceHomepageUrl(String serviceHomepageUrl) {
        this.serviceHomepageUrl = serviceHomepageUrl;
    }

    public String getAdvancedUrl() {
        return advancedUrl;
    }

    public void setAdvancedUrl(String advancedUrl) {
        this.advancedUrl = advancedUrl;
    }

    public String getAdvancedUrlType() {
        return advancedUrlType;
    }

    public void setAdvancedUrlType(String advancedUrlType) {
        this.advancedUrlType = advancedUrlType;
    }

    public boolean isShowEndChatConnection() {
        return isShowEndChatConnection;
    }

    public void setShowEndChatConnection(boolean showEndChatConnection) {
        isShowEndChatConnection = showEndChatConnection;
    }

    /**
     * This accessor keeps the field's full name after is, so its JavaBeans property is
     * backIsShowServiceAppraise, unlike the is-stripped names above.
     */
    public boolean isBackIsShowServiceAppraise() {
        return backIsShowServiceAppraise;
    }

    public void setBackIsShowServiceAppraise(boolean backIsShowServiceAppraise) {
        this.backIsShowServiceAppraise = backIsShowServiceAppraise;
    }

    public boolean isPersonService() {
        return isPersonService;
    }

    public void setPersonService(boolean personService) {
        isPersonService = personService;
    }

    public boolean isOffline() {
        return isOffline;
    }

    public void setOffline(boolean offline) {
        isOffline = offline;
    }

    public String getOfflineMessage() {
        return offlineMessage;
    }

    public void setOfflineMessage(String offlineMessage) {
        this.offlineMessage = offlineMessage;
    }

    public String getOfflineClickMessage() {
        return offlineClickMessage;
    }

    public void setOfflineClickMessage(String offlineClickMessage) {
        this.offlineClickMessage = offlineClickMessage;
    }

    public String getBusinessLineUrl() {
        return businessLineUrl;
    }

    public void setBusinessLineUrl(String businessLineUrl) {
        this.businessLineUrl = businessLineUrl;
    }

    public String getBusinessLineTag() {
        return businessLineTag;
    }

    public void setBusinessLineTag(String businessLineTag) {
        this.businessLineTag = businessLineTag;
    }

    public String getBusinessLineName() {
        return businessLineName;
    }

    public void setBusinessLineName(String businessLineName) {
        this.businessLineName = businessLineName;
    }

    /**
     * A plain String, not an Android Context object.
     */
    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public boolean isBackupPop() {
        return isBackupPop;
    }

    public void setBackupPop(boolean backupPop) {
        isBackupPop = backupPop;
    }

    public String getBackupTitle() {
        return backupTitle;
    }

    public void setBackupTitle(String backupTitle) {
        this.backupTitle = backupTitle;
    }

    public String getBackupDetailText() {
        return backupDetailText;
    }

    public void setBackupDetailText(String backupDetailText) {
        this.backupDetailText = backupDetailText;
    }

    public String getServiceTagUrl() {
        return serviceTagUrl;
    }

    public void setServiceTagUrl(String serviceTagUrl) {
        this.serviceTagUrl = serviceTagUrl;
    }

    /**
     * isRobot and isPersonService are independent flags; this class does not keep them mutually
     * exclusive.
     */
    public boolean isRobot() {
        return isRobot;
    }

    public void setRobot(boolean robot) {
        isRobot = robot;
    }

    public String getShowMessage() {
        return showMessage;
    }

    public void setShowMessage(String showMessage) {
        this.showMessage = showMessage;
    }

    /**
     * Returns the raw long as set; callers must apply any unit or range themselves.
     */
    public long getInputEffectTimeout() {
        return inputEffectTimeout;
    }

    public void setInputEffectTimeout(long inputEffectTimeout) {
        this.inputEffectTimeout = inputEffectTimeout;
    }

    public boolean isInputEffectSwitch() {
        return inputEffectSwitch;
    }

    public void setInputEffectSwitch(boolean inputEffectSwitch) {
        this.inputEffectSwitch = inputEffectSwitch;
    }
}
