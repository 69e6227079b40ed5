package com.igexin.sdk.message;

/** Stand-in for the Getui SDK message type of the same name (com.igexin.sdk.message), which no registry serves. */
public class GTTransmitMessage extends GTPushMessage {
    private final String taskId;
    private final String messageId;
    private final String payloadId;
    private final byte[] payload;

    public GTTransmitMessage(String taskId, String messageId, String payloadId, byte[] payload) {
        this.taskId = taskId;
        this.messageId = messageId;
        this.payloadId = payloadId;
        this.payload = payload;
    }

    public String getTaskId() { return taskId; }

    public String getMessageId() { return messageId; }

    public String getPayloadId() { return payloadId; }

    public byte[] getPayload() { return payload; }
}
