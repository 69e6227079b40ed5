/*
 * Reports a map navigation outcome as a success flag plus a message.
 */
package com.dortemex.android.platform.web.inter;

public interface INavigationMapCallbackListener {

    void result(boolean isSuccess,String message);
}
