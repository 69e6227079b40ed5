package com.coloros.mcssdk.mode;

/** Stand-in for the OPPO push SDK's SubscribeResult (com.coloros.mcssdk.mode), which no registry serves. */
public class SubscribeResult {
    private final String mContent;

    public SubscribeResult(String content) {
        mContent = content;
    }

    public String getContent() {
        return mContent;
    }

    @Override
    public String toString() {
        return mContent;
    }
}
