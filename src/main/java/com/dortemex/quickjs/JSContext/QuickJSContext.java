/*
 * Owns one Rhino global scope in which scripts run and objects are created. All engine work,
 * including that from JSObject and JSFunction, goes through call and the shared factory, so every
 * Context runs interpreted and as ES6. destroy only sets a flag; after it, evaluate,
 * getGlobalObject and createNewJSObject throw.
 */
package com.dortemex.quickjs.JSContext;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextAction;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.ScriptableObject;

/**
 * One JS context (its own globals), run by Rhino in interpreted mode. It may be used from any thread,
 * one at a time.
 */
public class QuickJSContext {

    private static final ContextFactory FACTORY = new ContextFactory() {
        @Override
        protected Context makeContext() {
            Context cx = super.makeContext();
            // Level -1 makes Rhino interpret scripts instead of compiling them to JVM bytecode,
            // which Android cannot load at run time.
            cx.setOptimizationLevel(-1);
            cx.setLanguageVersion(Context.VERSION_ES6);
            return cx;
        }
    };

    private final ScriptableObject scope;
    private boolean destroyed;

    private QuickJSContext() {
        scope = call(Context::initStandardObjects);
    }

    public static QuickJSContext create() {
        return new QuickJSContext();
    }

    /**
     * Runs the script in this context's globals and gives its last value.
     */
    public Object evaluate(String script, String fileName) {
        checkAlive();
        return JSObject.toJava(this, call(cx -> cx.evaluateString(scope, script, fileName, 1, null)));
    }

    public JSObject getGlobalObject() {
        checkAlive();
        return new JSObject(this, scope);
    }

    public JSObject createNewJSObject() {
        checkAlive();
        return new JSObject(this, call(cx -> cx.newObject(scope)));
    }

    public void destroy() {
        destroyed = true;
    }

    ScriptableObject scope() {
        return scope;
    }

    <T> T call(ContextAction<T> action) {
        // ContextFactory.call enters a Context on the calling thread, runs the action and exits
        // it, so callers never manage Context entry themselves.
        return FACTORY.call(action);
    }

    private void checkAlive() {
        if (destroyed) {
            throw new IllegalStateException("QuickJSContext is destroyed");
        }
    }
}
