package com.dortemex.android.lib.web.jsbridge;

/**
 * Answers one bridge message.
 */
public interface CallBackFunction {

    void onCallBack(String data);
}
