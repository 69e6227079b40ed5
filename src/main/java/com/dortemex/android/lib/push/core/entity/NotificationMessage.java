/*
 * Carries one notification's fields as a Parcelable with final fields. writeToParcel writes the
 * eight strings and then the params map, and the Parcel constructor reads them back in the same
 * order. CREATOR uses that constructor to rebuild a message, so any added or moved field has to
 * change on both sides together.
 */
package com.dortemex.android.lib.push.core.entity;

import android.os.Parcel;

import java.util.HashMap;

/**
 * A notification shown by the push SDK. customUrl is the decoded S.customUrl extra of intentUri
 * and params the query of customUrl (never null).
 */
public class NotificationMessage extends PushMessage {
    public final String taskId;
    public final String messageId;
    public final String title;
    public final String content;
    public final String payload;
    public final String url;
    public final String intentUri;
    public final String customUrl;
    /**
     * The constructor stores the given map itself, not a copy, and the parcel carries it whole
     * through writeSerializable.
     */
    public final HashMap<String, String> params;

    public NotificationMessage(String taskId, String messageId, String title, String content, String payload,
                               String url, String intentUri, String customUrl, HashMap<String, String> params) {
        this.taskId = taskId;
        this.messageId = messageId;
        this.title = title;
        this.content = content;
        this.payload = payload;
        this.url = url;
        this.intentUri = intentUri;
        this.customUrl = customUrl;
        this.params = params;
    }

    @SuppressWarnings("unchecked")
    protected NotificationMessage(Parcel in) {
        // Java evaluates the arguments left to right, so the reads run in exactly the order
        // writeToParcel writes.
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString(), in.readString(), (HashMap<String, String>) in.readSerializable());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(taskId);
        dest.writeString(messageId);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(payload);
        dest.writeString(url);
        dest.writeString(intentUri);
        dest.writeString(customUrl);
        // Written last, so the constructor reads it last.
        dest.writeSerializable(params);
    }

    public static final Creator<NotificationMessage> CREATOR = new Creator<NotificationMessage>() {
        @Override
        public NotificationMessage createFromParcel(Parcel in) {
            return new NotificationMessage(in);
        }

        @Override
        public NotificationMessage[] newArray(int size) {
            return new NotificationMessage[size];
        }
    };
}
