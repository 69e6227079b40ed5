/*
 * Ties a listener to an owner held only by a WeakReference, so registering does not keep the owner
 * alive. Once the owner is collected, getObserver returns null and JSMessageManager drops the
 * entry. The listener itself is held strongly.
 */
package com.dortemex.rn.bridge;

import java.lang.ref.WeakReference;

public class JSMessageObserver {
  private WeakReference<Object> mObserver;
  private JSMessageListener mListener;

  public JSMessageObserver(Object observer, JSMessageListener listener) {
    this.mObserver = new WeakReference<>(observer);
    this.mListener = listener;
  }

  public Object getObserver() {
    return mObserver.get();
  }

  public void executeCallback(Object message) {
    if (this.mListener != null) {
      mListener.handleMessage(message);
    }
  }
}
