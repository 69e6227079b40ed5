/*
 * Forwards an activity's lifecycle, key, intent, focus and configuration events to a
 * THReactDelegate and to registered RNModuleLifecycle listeners. onCreate must run first, because
 * it builds the delegate from the activity, the host returned by getReactNativeHost and
 * getMainComponentName, and every other method that uses mTHReactDelegate depends on it. loadApp
 * then starts the given app key and makes the delegate's root view the activity's content. The
 * mResume flag pairs each pause with an earlier resume, so listeners see onPause only after
 * onResume.
 */
package com.dortemex.rn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.dortemex.rn.delegate.THReactDelegate;
import com.dortemex.rn.host.THBaseRNHost;

import java.util.LinkedList;
import java.util.List;

public class ReactModuleContainerDelegate {
  private THReactDelegate mTHReactDelegate;
  private final Activity mActivity;
  /**
   * Holds listeners in registration order. registerModuleLifecycle skips null but does not check
   * for duplicates, so a listener added twice gets every event twice.
   */
  private List<RNModuleLifecycle> mModuleLifecycleList;
  private THBaseRNHost mHost;
  /**
   * Set by onResume and cleared by onPause, so a second onPause with no resume in between does
   * nothing.
   */
  private boolean mResume;

  public ReactModuleContainerDelegate(Activity activity){
    mActivity = activity;
    mModuleLifecycleList = new LinkedList<>();
  }

  protected ReactRootView createRootView(){
    return new ReactRootView(getContext());
  }

  /**
   * A host given through setHost wins; otherwise the SDK singleton's host is used. The choice is
   * made on each call, so setHost after onCreate changes key, intent, focus and configuration
   * handling but not the delegate that is already built.
   */
  protected THBaseRNHost getReactNativeHost(){
    if (mHost != null){
      return mHost;
    }
    THRNSDK sdk = THRNSDK.getInstance();
    return sdk.getRNHost();
  }

  public void registerModuleLifecycle(RNModuleLifecycle moduleLifecycle){
    if (moduleLifecycle != null){
      mModuleLifecycleList.add(moduleLifecycle);
    }
  }

  public void setHost(THBaseRNHost host){
    this.mHost = host;
  }

  public ReactInstanceManager getReactInstanceManager() {
    return mTHReactDelegate.getReactInstanceManager();
  }

  public void onCreate(Bundle savedInstanceState) {
    String mainComponentName = getMainComponentName();
    // The host is resolved at this moment, so setHost must be called before onCreate for the
    // delegate to use it.
    mTHReactDelegate = new THReactDelegate(getPlainActivity(),getReactNativeHost(),mainComponentName,null){
      @Override
      protected ReactRootView createRootView() {
        return null;
      }
    };
    // Listeners are told only after the delegate exists, and one registered after onCreate never
    // gets this call.
    for (RNModuleLifecycle lifecycle : mModuleLifecycleList){
      lifecycle.onCreate();
    }
  }

  public void loadApp(String appKey){
    mTHReactDelegate.loadApp(appKey);
    // Shows whatever root view the delegate holds after loadApp, so this needs onCreate to have
    // run first.
    getPlainActivity().setContentView(mTHReactDelegate.getReactRootView());
  }

  public void onPause() {
    if (mResume){
      mTHReactDelegate.onHostPause();
      mResume = false;
      for (RNModuleLifecycle lifecycle : mModuleLifecycleList){
        lifecycle.onPause();
      }
    }
  }

  public void onResume() {
    // Unlike onPause there is no guard here, so repeated resumes each reach the delegate and every
    // listener.
    mTHReactDelegate.onHostResume();
    mResume = true;
    for (RNModuleLifecycle lifecycle : mModuleLifecycleList){
      lifecycle.onResume();
    }
  }

  public void onDestroy() {
    mTHReactDelegate.onHostDestroy();
    for (RNModuleLifecycle lifecycle : mModuleLifecycleList){
      lifecycle.onDestroy();
    }
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    mTHReactDelegate.onActivityResult(requestCode, resultCode, data, true);
  }

  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // In developer mode with a live instance, a fast-forward key-down is tracked and consumed so
    // the system can later report a long press to onKeyLongPress; other keys return false and fall
    // through to default handling.
    if (getReactNativeHost().hasInstance() && getReactNativeHost().getUseDeveloperSupport()
            && keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
      event.startTracking();
      return true;
    }
    return false;
  }

  public boolean onKeyUp(int keyCode, KeyEvent event) {
    return mTHReactDelegate.shouldShowDevMenuOrReload(keyCode, event);
  }

  public boolean onKeyLongPress(int keyCode, KeyEvent event) {
    if (getReactNativeHost().hasInstance() && getReactNativeHost().getUseDeveloperSupport()
            && keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
      // A long press on that same key opens the developer options dialog.
      getReactNativeHost().getReactInstanceManager().showDevOptionsDialog();
      return true;
    }
    return false;
  }

  public boolean onBackPressed() {
    return mTHReactDelegate.onBackPressed();
  }

  public boolean onNewIntent(Intent intent) {
    // Returns false while the host has no instance, leaving the intent for the caller to handle.
    if (getReactNativeHost().hasInstance()) {
      getReactNativeHost().getReactInstanceManager().onNewIntent(intent);
      return true;
    }
    return false;
  }

  public void onWindowFocusChanged(boolean hasFocus) {
    if (getReactNativeHost().hasInstance()) {
      getReactNativeHost().getReactInstanceManager().onWindowFocusChange(hasFocus);
    }
  }

  public void onConfigurationChanged(Configuration newConfig) {
    if (getReactNativeHost().hasInstance()) {
      // hasInstance is checked on the host from getReactNativeHost, but the manager comes from the
      // delegate; the two agree when the delegate was built with that host.
      getReactInstanceManager().onConfigurationChanged(getContext(), newConfig);
    }
  }

  public Context getContext() {
    // Throws if the activity passed to the constructor was null.
    return Assertions.assertNotNull(mActivity);
  }

  public Activity getPlainActivity() {
    return ((Activity) getContext());
  }

  /**
   * Returns null unless overridden; the result is the component name that onCreate passes to the
   * delegate.
   */
  public String getMainComponentName(){
    return null;
  }
}
