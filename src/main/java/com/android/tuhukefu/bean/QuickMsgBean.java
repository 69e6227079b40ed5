/*
 * Plain bean pairing a button label with its message text; both fields stay null until set and are
 * returned unchanged.
 */
package com.android.tuhukefu.bean;

/** A quick-reply button of the chat: its label and the text it sends. */
public class QuickMsgBean extends BaseBean {
    private String title;
    private String content;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
}
