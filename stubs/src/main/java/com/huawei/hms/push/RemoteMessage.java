package com.huawei.hms.push;

/** Stand-in for HMS Push's RemoteMessage (com.huawei.hms.push), which no registry serves. */
public class RemoteMessage {
    private final String mData;

    public RemoteMessage(String data) {
        mData = data;
    }

    public String getData() {
        return mData;
    }
}
