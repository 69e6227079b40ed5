/*
 * The type of result is fixed by the caller's TypeToken, as KeFuClient does for KeFuUserInfo. A
 * reply with success false still arrives as a normal object.
 */
package com.android.tuhukefu.bean;

/** The chat server's answer: success flag, message and result. */
public class ApiResponseBean<T> extends BaseBean {
    private boolean success;
    private String message;
    private T result;

    public boolean isSuccess() { return success; }
    public void setSuccess(boolean success) { this.success = success; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public T getResult() { return result; }
    public void setResult(T result) { this.result = result; }
}
