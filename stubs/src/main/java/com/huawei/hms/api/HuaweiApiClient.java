package com.huawei.hms.api;

/** Stand-in for HMS Core's legacy HuaweiApiClient (com.huawei.hms.api), which no registry serves. */
public abstract class HuaweiApiClient {

    public interface ConnectionCallbacks {
        void onConnected();

        void onConnectionSuspended(int cause);
    }

    public abstract String getAppID();
}
