/*
 * Mutable bean carrying a bridge call's JSON parameters, the caller's name and a permission flag.
 */
package com.dortemex.android.platform.web.thbridgejs.model;

import org.json.JSONObject;

/**
 * A bridge call's parameters as the page sent them, the business that called, and whether the
 * call may go on.
 */
public class JSParam {
    private JSONObject object;
    private String bizName;
    /**
     * False until setCanCall(true) is called.
     */
    private boolean canCall;

    public JSONObject getObject() {
        return object;
    }

    public void setObject(JSONObject object) {
        this.object = object;
    }

    public String getBizName() {
        return bizName;
    }

    public void setBizName(String bizName) {
        this.bizName = bizName;
    }

    public boolean isCanCall() {
        return canCall;
    }

    public void setCanCall(boolean canCall) {
        this.canCall = canCall;
    }
}
