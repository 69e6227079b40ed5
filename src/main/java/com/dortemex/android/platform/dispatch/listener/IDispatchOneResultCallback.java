/*
 * Generic single-value callback used by dispatch calls for strings and other results.
 */
package com.dortemex.android.platform.dispatch.listener;

/**
 * Dispatch callback that carries one result.
 */
public interface IDispatchOneResultCallback<T> {
    void callback(T t);
}
