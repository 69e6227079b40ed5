/*
 * Has one void method taking the looked-up class name, so it reports nothing back and acts only
 * through side effects.
 */
package com.dortemex.android.lib.util.service;

/**
 * Called with the key of every String lookup before the registry is read, so it can register a
 * service on demand.
 */
public interface ServiceMatcher {
    void match(String className);
}
