/*
 * Wraps a Rhino Function together with a fixed this object. call() converts the arguments and runs
 * the function inside one Rhino context entry, and the result goes back through JSObject.toJava.
 */
package com.dortemex.quickjs.JSContext;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

/**
 * A JS function of a {@link QuickJSContext}.
 */
public class JSFunction extends JSObject {

    private final Scriptable thisObject;

    JSFunction(QuickJSContext context, Function function, Scriptable thisObject) {
        super(context, function);
        this.thisObject = thisObject;
    }

    /**
     * Calls the function with the arguments (JSObjects, strings, numbers, booleans) and gives its result.
     */
    public Object call(Object... args) {
        Object result = context.call(cx -> {
            Object[] jsArgs = new Object[args == null ? 0 : args.length];
            for (int i = 0; i < jsArgs.length; i++) {
                // Wrapped objects are unwrapped to their Rhino value and anything else goes
                // through Context.javaToJS; a null args array counts as no arguments.
                jsArgs[i] = args[i] instanceof JSObject ? ((JSObject) args[i]).value
                        : Context.javaToJS(args[i], context.scope());
            }
            return ((Function) value).call(cx, context.scope(), thisObject, jsArgs);
        });
        return toJava(context, result);
    }
}
