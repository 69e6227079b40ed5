/*
 * Generic two-value callback, for example the Boolean and String pairs of the car-check calls.
 */
package com.dortemex.android.platform.dispatch.listener;

/**
 * Dispatch callback that carries two results.
 */
public interface IDispatchTwoResultCallback<T, V> {
    void callback(T t, V v);
}
