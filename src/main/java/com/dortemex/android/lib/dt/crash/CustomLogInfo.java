/*
 * Value object for a custom exception report; only the content can change after construction.
 */
package com.dortemex.android.lib.dt.crash;

import org.json.JSONObject;

/**
 * A custom (non-crash) exception for ThCrash.reportException: its type (which may not be one of
 * the crash labels), its content (the stack or text; required), an optional description and
 * extra JSON.
 */
public class CustomLogInfo {

    private String exceptionType;
    private String exceptionContent;
    private String exceptionDes;
    private JSONObject jsonObject;

    public CustomLogInfo(String exceptionType, String exceptionContent) {
        this.exceptionType = exceptionType;
        this.exceptionContent = exceptionContent;
    }

    /**
     * Leaves the description null.
     */
    public CustomLogInfo(String exceptionType, String exceptionContent, JSONObject jsonObject) {
        this(exceptionType, exceptionContent);
        this.jsonObject = jsonObject;
    }

    /**
     * Here the description comes before the content, unlike the two-argument form. Both are
     * Strings, so swapped arguments still compile and silently swap the two fields.
     */
    public CustomLogInfo(String exceptionType, String exceptionDes, String exceptionContent) {
        this(exceptionType, exceptionContent);
        this.exceptionDes = exceptionDes;
    }

    public String getExceptionType() {
        return exceptionType;
    }

    public String getExceptionContent() {
        return exceptionContent;
    }

    /**
     * The only setter: the content can be replaced while the type, description and extras stay as
     * built.
     */
    public void setExceptionContent(String exceptionContent) {
        this.exceptionContent = exceptionContent;
    }

    public String getExceptionDes() {
        return exceptionDes;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }
}
