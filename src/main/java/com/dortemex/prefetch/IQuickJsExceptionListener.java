/*
 * Listener for failures in the pre-request script path.
 */
package com.dortemex.prefetch;

/**
 * Told of any exception while the pre-request script loads, runs or sends its request.
 */
public interface IQuickJsExceptionListener {
    void quickJsException(Exception e);
}
