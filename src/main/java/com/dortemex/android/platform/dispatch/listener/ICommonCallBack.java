/*
 * Callback a pre-operation check answers with: either go on, or stop with a url.
 */
package com.dortemex.android.platform.dispatch.listener;

/**
 * Answer of a check before an operation: go on, or stop and open the given url instead.
 */
public interface ICommonCallBack {
    void onContinue();

    void onStop(String url);
}
