/*
 * Holds one crash or ANR report that the caller builds and hands to ThCrash.reportCrash or
 * reportANR. Each of the three constructors fills a longer prefix of the same fields. Any field
 * left out stays null until a setter fills it. ThCrash requires the type, name and description to
 * be set, and passes the stack, JSON extras and other trace through to the handler as given.
 */
package com.dortemex.android.lib.dt.crash;

import org.json.JSONObject;

/**
 * @description 自定义错误实体
 */
public class CrashInfoModel {

    /**
     * 错误类别
     */
    private CrashTypeEnum crashType;

    /**
     * 业务描述信息
     */
    private String crashDes;
    /**
     * 错误名字，一般为堆栈的第一行错误信息
     */
    private String crashName;
    /**
     * 错误堆栈信息
     */
    private String crashStack;
    /**
     * 额外配置信息
     */
    private JSONObject jsonObject;

    /**
     * 其他信息
     */
    private String otherTrace;

    /**
     * @param crashType  错误类型
     * @param crashDes   错误描述
     * @param crashName  错误名字
     * @param crashStack 错误堆栈
     */
    public CrashInfoModel(CrashTypeEnum crashType, String crashDes, String crashName, String crashStack) {
        // With this constructor, jsonObject and otherTrace stay null, and they reach the handler
        // as null unless set later.
        this.crashType = crashType;
        this.crashDes = crashDes;
        this.crashName = crashName;
        this.crashStack = crashStack;
    }

    /**
     * @param crashType  错误类型
     * @param crashDes   错误描述
     * @param crashName  错误名字
     * @param crashStack 错误堆栈
     * @param jsonObject 额外数据信息
     */
    public CrashInfoModel(CrashTypeEnum crashType, String crashDes, String crashName, String crashStack, JSONObject jsonObject) {
        this.crashType = crashType;
        this.crashDes = crashDes;
        this.crashName = crashName;
        this.crashStack = crashStack;
        // otherTrace stays null here, so reportANR passes null as its extra trace.
        this.jsonObject = jsonObject;
    }

    /**
     * @param crashType  错误类型
     * @param crashDes   错误描述
     * @param crashName  错误名字
     * @param crashStack 错误堆栈
     * @param jsonObject 额外数据信息
     */
    public CrashInfoModel(CrashTypeEnum crashType, String crashDes, String crashName, String crashStack, JSONObject jsonObject, String otherTrace) {
        this.crashType = crashType;
        this.crashDes = crashDes;
        this.crashName = crashName;
        this.crashStack = crashStack;
        this.jsonObject = jsonObject;
        this.otherTrace = otherTrace;
    }

    /**
     * Only ThCrash.reportANR reads this; it passes the value as the final argument to the handler.
     * reportCrash ignores it.
     */
    public String getOtherTrace() {
        return otherTrace;
    }

    public void setOtherTrace(String otherTrace) {
        this.otherTrace = otherTrace;
    }

    /**
     * ThCrash rejects a model whose type is null. It sends the type's getValue() string, such as
     * "anr", as the report type.
     */
    public CrashTypeEnum getCrashType() {
        return crashType;
    }

    public void setCrashType(CrashTypeEnum crashType) {
        this.crashType = crashType;
    }

    /**
     * The description must be non-empty for ThCrash to accept the model, and the same is true of
     * the name. The stack may be empty.
     */
    public String getCrashDes() {
        return crashDes;
    }

    public void setCrashDes(String crashDes) {
        this.crashDes = crashDes;
    }

    public String getCrashName() {
        return crashName;
    }

    public void setCrashName(String crashName) {
        this.crashName = crashName;
    }

    public String getCrashStack() {
        return crashStack;
    }

    public void setCrashStack(String crashStack) {
        this.crashStack = crashStack;
    }

    /**
     * Passed to the handler exactly as stored. It may be null.
     */
    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }
}
