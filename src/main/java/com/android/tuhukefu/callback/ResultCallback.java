/*
 * Generic result callback: onSuccess takes the typed data and onFailure takes the exception.
 */
package com.android.tuhukefu.callback;

public interface ResultCallback<T> {
    void onSuccess(T data);

    void onFailure(Exception e);
}
