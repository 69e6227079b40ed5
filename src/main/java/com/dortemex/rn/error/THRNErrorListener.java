/*
 * Callback that THRNErrorMonitor invokes for each error message it receives.
 */
package com.dortemex.rn.error;

public interface THRNErrorListener {

    void onError(RNErrorType errorType, Exception e);
}
