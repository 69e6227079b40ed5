/*
 * Carries one inbox message between the server response and the screens that list and open it.
 * Every field is set and read through its own accessor, with no checks and no defaults beyond
 * Java's own.
 */
package com.dortemex.android.business.base.model.message;

import com.dortemex.android.business.base.model.KeyValueModel;

import java.io.Serializable;
import java.util.List;

/**
 * A message of the staff inbox: its ids, type, title, text, the rows to show with it and the page
 * it leads to.
 */
public class MessageInboxMessageModel implements Serializable {

    /**
     * Holds 0 until set, since a primitive long cannot be null. messageIdStr is a separate field
     * and is not kept in step with this one.
     */
    private long messageId;
    private String messageIdStr;
    private String typeCode;
    private String title;
    private String desc;
    /**
     * The rows as key/value models. Because the class is Serializable, writing a message out also
     * needs every element of this list to be serializable.
     */
    private List<KeyValueModel> customParm;
    private String redirectUrl;

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public String getMessageIdStr() {
        return messageIdStr;
    }

    public void setMessageIdStr(String messageIdStr) {
        this.messageIdStr = messageIdStr;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<KeyValueModel> getCustomParm() {
        return customParm;
    }

    public void setCustomParm(List<KeyValueModel> customParm) {
        this.customParm = customParm;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }
}
