/*
 * Single-method contract for a dispatched action; MessageDispatch passes the message key itself as
 * the argument.
 */
package com.dortemex.android.business.web.message;

public interface MessageTask<T> {

    void task(T url);
}
