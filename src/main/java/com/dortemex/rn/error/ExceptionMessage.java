/*
 * Pairs an error category with its exception as one message; RNErrorMessageUtils posts these on
 * EventBus, and THRNErrorMonitor handles them.
 */
package com.dortemex.rn.error;

/**
 * 统一错误消息类型
 *
 */
public class ExceptionMessage {

    private final RNErrorType mErrorType;
    private final Exception mException;

    public ExceptionMessage(RNErrorType errorType, Exception exception) {
        this.mErrorType = errorType;
        this.mException = exception;
    }

    public RNErrorType getErrorType() {
        return mErrorType;
    }

    public Exception getException() {
        return mException;
    }
}
