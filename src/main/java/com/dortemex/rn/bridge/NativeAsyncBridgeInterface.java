/*
 * Contract for asynchronous bridges that CommonBridgeModule.execute creates by class name and
 * calls with the current activity, the JavaScript parameters and two callbacks.
 */
package com.dortemex.rn.bridge;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;

public interface NativeAsyncBridgeInterface {
  String getBridgeName();

  void call(Activity activity, ReadableMap parameters, Callback onSuccess, Callback onError);
}
