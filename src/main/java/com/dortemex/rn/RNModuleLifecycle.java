/*
 * Four no-argument callbacks matching page creation, resume, pause and destruction.
 */
package com.dortemex.rn;

/**
 * Page lifecycle of an RN module, forwarded by ReactModuleContainerDelegate.
 */
public interface RNModuleLifecycle {
    void onCreate();

    void onResume();

    void onPause();

    void onDestroy();
}
