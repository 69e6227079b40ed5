package com.igexin.sdk.message;

/** Stand-in for the Getui SDK message type of the same name (com.igexin.sdk.message), which no registry serves. */
public class GTNotificationMessage extends GTPushMessage {
    private final String taskId;
    private final String messageId;
    private final String title;
    private final String content;
    private final String payload;
    private final String url;
    private final String intentUri;

    public GTNotificationMessage(String taskId, String messageId, String title, String content, String payload,
                                 String url, String intentUri) {
        this.taskId = taskId;
        this.messageId = messageId;
        this.title = title;
        this.content = content;
        this.payload = payload;
        this.url = url;
        this.intentUri = intentUri;
    }

    public String getTaskId() { return taskId; }

    public String getMessageId() { return messageId; }

    public String getTitle() { return title; }

    public String getContent() { return content; }

    public String getPayload() { return payload; }

    public String getUrl() { return url; }

    public String getIntentUri() { return intentUri; }
}
