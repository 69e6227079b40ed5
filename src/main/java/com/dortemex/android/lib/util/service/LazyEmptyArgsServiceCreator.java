/*
 * Creates the service by reflection through a no-argument constructor. A non-singleton creator
 * makes a new object on every call. A singleton creator makes its object on the first call, using
 * double-checked locking on a volatile field, and hands out that object afterwards.
 */
package com.dortemex.android.lib.util.service;

/**
 * Loads the implementation class by name only when the service is first asked for, and builds it
 * with its no-argument constructor; a singleton creator keeps and hands out that first object.
 */
public class LazyEmptyArgsServiceCreator<T> implements ServiceCreator<T> {
    private final String implClassName;
    private final boolean singleton;
    private volatile T instance;

    public LazyEmptyArgsServiceCreator(String implClassName, boolean singleton) {
        this.implClassName = implClassName;
        this.singleton = singleton;
    }

    @Override
    public T create(Object... params) {
        // Without a class loader, the one that loaded this class is used.
        return create(LazyEmptyArgsServiceCreator.class.getClassLoader(), params);
    }

    @Override
    public T create(ClassLoader classLoader, Object... params) {
        if (!singleton) {
            return newInstance(classLoader);
        }
        // Double-checked under the lock, so concurrent first calls build just one object; the
        // volatile field makes the finished object visible to other threads.
        if (instance == null) {
            synchronized (this) {
                if (instance == null) {
                    // The singleton uses the class loader of the first call only; later loaders
                    // are ignored. A failed attempt leaves the field null, so the next call tries
                    // again.
                    instance = newInstance(classLoader);
                }
            }
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    private T newInstance(ClassLoader classLoader) {
        try {
            // params are never passed on; the class is initialized and built with its no-argument
            // constructor. A missing class, no such constructor or a constructor failure all end
            // in the IllegalArgumentException below.
            return (T) Class.forName(implClassName, true, classLoader).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("Can't initialize class " + implClassName
                    + ", please check if it has been registered", e);
        }
    }
}
