/*
 * Implementations produce the object for one registered key; THServiceMainManager calls
 * create(params) on the creator it finds.
 */
package com.dortemex.android.lib.util.service;

/**
 * Makes (or hands out) the implementation registered for a service key.
 */
public interface ServiceCreator<T> {
    T create(Object... params);

    T create(ClassLoader classLoader, Object... params);
}
