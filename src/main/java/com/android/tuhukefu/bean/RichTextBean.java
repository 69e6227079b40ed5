/*
 * Keeps one link match in public mutable fields, with no accessors; every field starts null.
 */
package com.android.tuhukefu.bean;

/** One link found in a message's text: the text as sent, the matched rule text, what is shown and clicked, and the link. */
public class RichTextBean {
    public String originText;
    public String rulesText;
    public String showText;
    public String clickText;
    public String link;
}
