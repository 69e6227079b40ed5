/*
 * Base class whose success and failed defaults forward to handleData and onFail. A subclass
 * overrides either pair, and the defaults of the other pair do nothing.
 */
package com.dortemex.android.platform;

/**
 * Result of a THHttpPlatFormRequest, on the main thread. T is read from the subclass (e.g.
 * THHttpPlatFormResponse&lt;List&lt;Model&gt;&gt;): the response's data is parsed into it, a String T
 * gets the text as it is.
 * Callers write success and failed; a few write the older pair handleData / onFail instead, which
 * success and failed hand on to.
 */
public abstract class THHttpPlatFormResponse<T> {

    /**
     * @param data the parsed data (null when the response had none)
     */
    public void success(T data) {
        handleData(data);
    }

    /**
     * @param code    business code of the response, or the HTTP status (-1 without a response)
     * @param message text for the user
     * @param data    the response's data text on a business error, "error_net" on a network or HTTP error
     */
    public void failed(int code, String message, String data) {
        // Only the message reaches onFail; the code and data are dropped, so callers that need
        // them override failed.
        onFail(message);
    }

    public void handleData(T data) {
    }

    public void onFail(String msg) {
    }
}
