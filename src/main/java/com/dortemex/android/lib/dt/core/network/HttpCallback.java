/*
 * Callback contract for RequestHelper: every failure, HTTP or not, goes to onFailure, while only
 * JsonCallback implementers hear about success.
 */
package com.dortemex.android.lib.dt.core.network;

import org.json.JSONObject;

/** Outcome of a monitoring request. */
public interface HttpCallback {

    /** code is the HTTP status, or -1 when no response came. */
    void onFailure(int code, String errMsg);

    /** A 2xx answer whose body is a JSON object (an empty object for an empty body). */
    interface JsonCallback extends HttpCallback {
        void onResponse(JSONObject result);
    }
}
