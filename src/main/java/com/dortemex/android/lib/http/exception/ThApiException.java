/*
 * Wraps a failure's cause with a numeric code: ThHttp uses the HTTP status for non-2xx replies and
 * -1 for I/O errors.
 */
package com.dortemex.android.lib.http.exception;

/**
 * A failed request: the HTTP or business code, the cause's message and a message for the user.
 */
public class ThApiException extends Exception {

    private final int code;
    /**
     * Null until set; nothing here derives it from the code.
     */
    private String displayMessage;

    public ThApiException(Throwable throwable, int code) {
        // A null throwable gives a null message and no cause.
        super(throwable != null ? throwable.getMessage() : null, throwable);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }
}
