/*
 * PageCompletion sends setProgressData values while keeping the page's callback, and removes that
 * callback after either complete.
 */
package com.dortemex.android.lib.web.thbridge;

/**
 * The answer to one asynchronous call from the page: progress any number of times, then complete once.
 */
public interface CompletionHandler<T> {

    void complete(T retValue);

    void complete();

    void setProgressData(T value);
}
