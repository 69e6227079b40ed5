/*
 * A pending flag, set by every setValue and cleared by the first wrapped observer to see it,
 * decides which observer gets each value.
 */
package com.dortemex.android.lib.mvvm.event;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * LiveData for one-off events: each value set is delivered once, so an observer that comes back
 * (e.g. after rotation) does not get the last event again. call() fires an event without data.
 */
public class SingleLiveEvent<T> extends MutableLiveData<T> {

    private final AtomicBoolean mPending = new AtomicBoolean(false);

    @Override
    public void observe(LifecycleOwner owner, final Observer<? super T> observer) {
        super.observe(owner, t -> {
            // compareAndSet lets exactly one wrapper pass per value: with two observers, the first
            // to run clears the flag and the second is skipped.
            if (mPending.compareAndSet(true, false)) {
                observer.onChanged(t);
            }
        });
    }

    @Override
    public void setValue(T t) {
        // The flag is set first, so the wrapper already sees true when super dispatches.
        mPending.set(true);
        super.setValue(t);
    }

    public void call() {
        setValue(null);
    }
}
