/*
 * Receives a POST response body as a String, or a failure with a code.
 */
package com.dortemex.rn.download;

public interface PostCallBack {

    void onSuccess(String str);

    void onFailure(int code, String strMsg);
}
