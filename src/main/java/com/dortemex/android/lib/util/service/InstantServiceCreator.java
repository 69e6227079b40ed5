/*
 * A ServiceCreator that always returns the object it was given.
 */
package com.dortemex.android.lib.util.service;

/**
 * Hands out the one instance it was registered with.
 */
public class InstantServiceCreator<T> implements ServiceCreator<T> {
    private final T instance;

    public InstantServiceCreator(T instance) {
        this.instance = instance;
    }

    @Override
    public T create(Object... params) {
        // The params and the class loader are ignored; every call returns the same object.
        return instance;
    }

    @Override
    public T create(ClassLoader classLoader, Object... params) {
        return instance;
    }
}
