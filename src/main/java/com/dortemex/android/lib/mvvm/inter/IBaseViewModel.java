/*
 * Lifecycle callbacks declared by annotation: an implementation's methods are called when its
 * observed owner reaches each event.
 */
package com.dortemex.android.lib.mvvm.inter;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * A ViewModel that follows its activity's lifecycle: BaseMvvmActivity adds it as an observer, so
 * each method runs on the matching lifecycle event.
 */
public interface IBaseViewModel extends LifecycleObserver {

    /**
     * ON_ANY fires on every event, alongside the specific method, and gets the owner and which
     * event it was.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    void onAny(LifecycleOwner owner, Lifecycle.Event event);

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    void onCreate();

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy();

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onStart();

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onStop();

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResume();

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onPause();
}
