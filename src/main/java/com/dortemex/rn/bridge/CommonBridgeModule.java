/*
 * Exposes native calls to JavaScript under the module name "CommonBridgeModule". callNative and
 * callNativeSync create one fixed wrapper class by reflection. execute and syncExecute look up the
 * class name registered for a bridge name in RNBridgeManager, create it, give it the host if it
 * accepts one, and call it with the current activity. A new bridge object is made for every call.
 * Failures are printed and swallowed: the module then invokes no callback itself, and the sync
 * methods return an empty string.
 */
package com.dortemex.rn.bridge;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.dortemex.rn.engine.RNEnvMonitor;
import com.dortemex.rn.host.THBaseRNHost;
import com.dortemex.rn.utils.PackageUtils;

import java.util.HashMap;
import java.util.Map;

public class CommonBridgeModule extends ReactContextBaseJavaModule {
  /**
   * Public and non-final, so it can be reassigned to point callNative at another class. The class
   * needs a no-argument constructor and must implement NativeRnBridgeInterface, or the cast throws
   * into the catch.
   */
  public static String CommonBridgeWrapperClassName = "cn.DorteMex.rn.bridge.CommonBridgeWrapper";
  private ReactApplicationContext mContext;
  /**
   * Stays null until setHost is called, and bridges created before that receive a null host.
   */
  private THBaseRNHost mHost;
  private static final String MODULE_NAME = "CommonBridgeModule";
  private final RNBridgeManager mBridgeManager;

  public CommonBridgeModule(ReactApplicationContext reactContext) {
    super(reactContext);
    mContext = reactContext;
    mBridgeManager = RNBridgeManager.getInstance();
  }

  public void setHost(THBaseRNHost host) {
    this.mHost = host;
  }

  @ReactMethod
  public void callNative(String methodName, String params, Callback result) {
    try {
      NativeRnBridgeInterface nativeRnBridgeInterface = (NativeRnBridgeInterface) Class.forName(CommonBridgeWrapperClassName).newInstance();
      nativeRnBridgeInterface.call(getActivity(), methodName, params, result);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @ReactMethod(isBlockingSynchronousMethod = true)
  public String callNativeSync(String methodName, String params) {
    try {
      NativeRnBridgeInterface nativeRnBridgeInterface = (NativeRnBridgeInterface) Class.forName(CommonBridgeWrapperClassName).newInstance();
      return nativeRnBridgeInterface.syncCall(getActivity(), methodName, params);

    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }
  @ReactMethod
  public void execute(String bridgeName, ReadableMap parameters, Callback onSuccess, Callback onError) {
    // When the name is unregistered or empty, only a log line is written and neither callback is
    // called.
    String bridgeClassName = mBridgeManager.getBridge(bridgeName);
    if (!TextUtils.isEmpty(bridgeClassName)) {
      NativeAsyncBridgeInterface anInterface = null;
      try {
        anInterface = (NativeAsyncBridgeInterface) Class.forName(bridgeClassName).newInstance();
        // Bridges that implement NativeBridgeHostInterface get the host before call runs.
        if (anInterface instanceof NativeBridgeHostInterface) {
          ((NativeBridgeHostInterface) anInterface).setHost(mHost);
        }
        anInterface.call(getActivity(), parameters, onSuccess, onError);
      } catch (Exception e) {
        e.printStackTrace();
      }

    } else {
      Log.e(MODULE_NAME, "this bridge " + bridgeName + " don't registered");
    }
  }

  @ReactMethod(isBlockingSynchronousMethod = true)
  public String syncExecute(String bridgeName, ReadableMap parameters) {
    long start = System.currentTimeMillis();
    String bridgeClassName = mBridgeManager.getBridge(bridgeName);
    if (!TextUtils.isEmpty(bridgeClassName)) {
      NativeSyncBridgeInterface anInterface = null;
      try {
        // A registered class that does not implement NativeSyncBridgeInterface fails this cast and
        // ends in the catch, so the result is "".
        anInterface = (NativeSyncBridgeInterface) Class.forName(bridgeClassName).newInstance();
        if (anInterface instanceof NativeBridgeHostInterface) {
          ((NativeBridgeHostInterface) anInterface).setHost(mHost);
        }
        return anInterface.syncCall(getActivity(), parameters);
      } catch (Exception e) {
        e.printStackTrace();
      }

    } else {
      Log.e(MODULE_NAME, "this bridge " + bridgeName + " don't registered");
    }
    long end = System.currentTimeMillis();
    return "";
  }

  @Override
  public String getName() {
    return MODULE_NAME;
  }


  @Override
  public Map<String, Object> getConstants() {
    Map<String, Object> ret = new HashMap<>();
    // JavaScript reads ANDROID_VERSION as the app's version name, taken from PackageUtils.
    ret.put("ANDROID_VERSION", PackageUtils.getVersionName(getReactApplicationContext()));
    return ret;
  }

  /**
   * Prefers the activity React reports, then the one RNEnvMonitor tracks. It returns null when
   * neither has one, and that null is passed on to the bridge unchanged.
   */
  private Activity getActivity() {
    Activity tempActivity = null;
    if (mContext != null) {
      tempActivity = getCurrentActivity();
    }
    if (tempActivity != null) {
      return tempActivity;
    }
    Activity currentActivity = RNEnvMonitor.getInstance().getCurrentActivity();
    if (currentActivity != null) {
      return currentActivity;
    }
    return null;
  }
}
