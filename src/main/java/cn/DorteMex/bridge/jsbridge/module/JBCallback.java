/*
 * Functional interface; JsBridge turns the arguments of each apply into one value with toResult.
 */
package cn.DorteMex.bridge.jsbridge.module;

/**
 * Answers a page's bridge call; the values are handed to the page's callback.
 */
public interface JBCallback {
    void apply(Object... args);
}
