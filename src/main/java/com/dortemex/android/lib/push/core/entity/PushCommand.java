/*
 * Carries the outcome of a push command between processes as a Parcelable value. writeToParcel
 * writes the five public final fields, and the Parcel constructor, which CREATOR calls, reads them
 * back in the same order.
 */
package com.dortemex.android.lib.push.core.entity;

import android.os.Parcel;

/**
 * The result of a push command: type is one of PushCode.TYPE_* and resultCode RESULT_OK or
 * RESULT_ERROR; for TYPE_REGISTER token is the client id.
 */
public class PushCommand extends BaseMessage {
    public final int type;
    public final int resultCode;
    public final String messageId;
    public final String result;
    public final String token;

    public PushCommand(int type, int resultCode, String messageId, String result, String token) {
        this.type = type;
        this.resultCode = resultCode;
        this.messageId = messageId;
        this.result = result;
        this.token = token;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: two ints, then three
     * strings. Changing one side without the other shifts every later field.
     */
    protected PushCommand(Parcel in) {
        this(in.readInt(), in.readInt(), in.readString(), in.readString(), in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(resultCode);
        dest.writeString(messageId);
        dest.writeString(result);
        dest.writeString(token);
    }

    public static final Creator<PushCommand> CREATOR = new Creator<PushCommand>() {
        @Override
        public PushCommand createFromParcel(Parcel in) {
            return new PushCommand(in);
        }

        @Override
        public PushCommand[] newArray(int size) {
            return new PushCommand[size];
        }
    };
}
