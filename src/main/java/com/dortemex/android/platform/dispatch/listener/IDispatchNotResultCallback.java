/*
 * Plain completion signal for dispatch calls that return no value.
 */
package com.dortemex.android.platform.dispatch.listener;

/**
 * Dispatch callback that carries no result.
 */
public interface IDispatchNotResultCallback {
    void callback();
}
