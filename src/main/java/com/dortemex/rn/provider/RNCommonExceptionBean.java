/*
 * Mutable holder for one error message, null until set. toString wraps the message in the class
 * name with quotes and prints null literally when the message is unset.
 */
package com.dortemex.rn.provider;

/**
 * What the containers hand to RNCommonExceptionProvider when a page can't recover (a native runtime
 * error when retrying).
 */
public class RNCommonExceptionBean {
    private String exceptionMessage;

    public void setExceptionMessage(String exceptionMessage) {
        this.exceptionMessage = exceptionMessage;
    }

    public String getExceptionMessage() {
        return exceptionMessage;
    }

    @Override
    public String toString() {
        return "RNCommonExceptionBean{exceptionMessage='" + exceptionMessage + "'}";
    }
}
