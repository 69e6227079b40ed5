/*
 * Public mutable fields with matching getters; the no-argument constructor leaves code at 0 and
 * msg null.
 */
package com.dortemex.android.business.base.eventmodel;

/**
 * An EventBus message: a type code and a message text. Subclasses name the event; receivers switch on the code.
 */
public class BaseEvent {

    public int code;
    public String msg;

    public BaseEvent() {
    }

    public BaseEvent(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
