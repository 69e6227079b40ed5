/*
 * Carries a pass-through message across processes as a Parcelable. writeToParcel writes three
 * strings, the payload bytes and the params map, and the Parcel constructor, called by CREATOR,
 * reads them back in the same order.
 */
package com.dortemex.android.lib.push.core.entity;

import android.os.Parcel;

import java.util.Map;

/**
 * A pass-through (透传) message: the raw payload and, when the payload is a JSON object, its
 * fields in params (null otherwise).
 */
public class TransmitMessage extends PushMessage {
    public final String taskId;
    public final String messageId;
    public final String payloadId;
    public final byte[] payload;
    public final Map<String, Object> params;

    public TransmitMessage(String taskId, String messageId, String payloadId, byte[] payload, Map<String, Object> params) {
        this.taskId = taskId;
        this.messageId = messageId;
        this.payloadId = payloadId;
        this.payload = payload;
        this.params = params;
    }

    /**
     * The unchecked cast is from the raw HashMap that readHashMap returns; map values are
     * unparceled with this class's loader.
     */
    @SuppressWarnings("unchecked")
    protected TransmitMessage(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.createByteArray(),
                in.readHashMap(TransmitMessage.class.getClassLoader()));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(taskId);
        dest.writeString(messageId);
        dest.writeString(payloadId);
        dest.writeByteArray(payload);
        // writeMap writes each value through Parcel.writeValue, so every value in params must be a
        // type Parcel can write, or this throws.
        dest.writeMap(params);
    }

    public static final Creator<TransmitMessage> CREATOR = new Creator<TransmitMessage>() {
        @Override
        public TransmitMessage createFromParcel(Parcel in) {
            return new TransmitMessage(in);
        }

        @Override
        public TransmitMessage[] newArray(int size) {
            return new TransmitMessage[size];
        }
    };
}
