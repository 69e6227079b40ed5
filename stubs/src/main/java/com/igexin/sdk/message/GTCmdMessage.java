package com.igexin.sdk.message;

/** Stand-in for the Getui SDK message type of the same name (com.igexin.sdk.message), which no registry serves. */
public class GTCmdMessage extends GTPushMessage {
    private final int action;

    public GTCmdMessage(int action) {
        this.action = action;
    }

    public int getAction() { return action; }
}
