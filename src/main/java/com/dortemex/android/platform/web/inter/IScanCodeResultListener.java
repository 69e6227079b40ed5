/*
 * Receives the outcome of a code scan as one string.
 */
package com.dortemex.android.platform.web.inter;

public interface IScanCodeResultListener {
    public void result(String result) ;
}
