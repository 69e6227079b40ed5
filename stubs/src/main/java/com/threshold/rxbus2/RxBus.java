package com.threshold.rxbus2;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Stand-in for RxBus2 (com.threshold.rxbus2), which no registry serves: a process-wide event bus
 * over an RxJava subject; ofType gives the events posted after subscribing that are of that type.
 */
public class RxBus {
    private static volatile RxBus sDefault;
    private final Subject<Object> mBus = PublishSubject.create().toSerialized();

    public static RxBus getDefault() {
        if (sDefault == null) {
            synchronized (RxBus.class) {
                if (sDefault == null) {
                    sDefault = new RxBus();
                }
            }
        }
        return sDefault;
    }

    public void post(Object event) {
        mBus.onNext(event);
    }

    public <T> Observable<T> ofType(Class<T> eventType) {
        return mBus.ofType(eventType);
    }
}
