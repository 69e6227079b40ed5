/*
 * Holds the uniform reply sent from native code back to JavaScript: a numeric status, a message
 * and an arbitrary result payload, all as public fields. Callers can build it from raw values,
 * from a CallBackCode, or from a result alone. With a result alone the code is the success code,
 * 1.
 */
package cn.DorteMex.bridge.jsbridge.entity;

import cn.DorteMex.bridge.jsbridge.CallBackCode;

import java.io.Serializable;

/**
 * 公共响应体实体类
 * 用于JS-原生通信统一返回格式
 */
public class JSApiCommonResEntity implements Serializable {
    //状态码
    public int code;
    //提示语
    public String message;
    //返回数据
    public Object result;

    public JSApiCommonResEntity() {
        code = CallBackCode.success.getCode();//成功
        this.code = CallBackCode.success.getCode();//成功
    }

    public JSApiCommonResEntity(int code) {
        CallBackCode.success.getCode();//成功
        this.code = code;
    }

    public JSApiCommonResEntity(int code, String message) {
        CallBackCode.success.getCode();//成功
        this.code = code;
        this.message = message;
    }

    public JSApiCommonResEntity(int code, String message, Object result) {
        CallBackCode.success.getCode();//成功
        this.code = code;
        this.message = message;
        this.result = result;
    }

    /**
     * Both the code and the message come from the enum, so passing CallBackCode.invalidParams
     * yields code 2 with its message.
     */
    public JSApiCommonResEntity(CallBackCode code) {
        this.code = CallBackCode.success.getCode();
        this.code = code.getCode();
        this.message = code.getMsg();
    }

    public JSApiCommonResEntity(Object result) {
        code = CallBackCode.success.getCode();//成功
        this.code = CallBackCode.success.getCode();
        this.result = result;
        // The message is empty here, while the no-argument and code-only constructors leave it
        // null.
        message = "";
    }
}
