/*
 * Gives Java code a handle on a Rhino Scriptable that belongs to a QuickJSContext. Every property
 * read or write runs inside context.call, which enters a Rhino Context on the current thread.
 * Values coming back pass through toJava, so callers see plain Java types or further wrappers.
 */
package com.dortemex.quickjs.JSContext;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

/**
 * A JS object of a {@link QuickJSContext}.
 */
public class JSObject {

    final QuickJSContext context;
    final Scriptable value;

    JSObject(QuickJSContext context, Scriptable value) {
        this.context = context;
        this.value = value;
    }

    /**
     * @return the function stored under name, or null when there is none
     */
    public JSFunction getJSFunction(String name) {
        Object property = context.call(cx -> ScriptableObject.getProperty(value, name));
        // The function keeps this object as its this, so calling it acts like obj.name() in JS; a
        // property that is not a function gives null.
        return property instanceof Function ? new JSFunction(context, (Function) property, value) : null;
    }

    public Object getProperty(String name) {
        return toJava(context, context.call(cx -> ScriptableObject.getProperty(value, name)));
    }

    public void setProperty(String name, boolean v) {
        put(name, v);
    }

    public void setProperty(String name, int v) {
        put(name, v);
    }

    public void setProperty(String name, double v) {
        put(name, v);
    }

    public void setProperty(String name, String v) {
        put(name, v);
    }

    public void setProperty(String name, JSObject v) {
        // Passing a wrapper stores its Rhino value, and null stores JS null.
        put(name, v == null ? null : v.value);
    }

    private void put(String name, Object v) {
        context.call(cx -> {
            ScriptableObject.putProperty(value, name, v);
            return null;
        });
    }

    /** JS values as Java: strings, numbers (Integer when whole, else Double), Boolean, JSObject; undefined is null */
    static Object toJava(QuickJSContext context, Object js) {
        if (js == null || js instanceof Undefined || js == Scriptable.NOT_FOUND) {
            return null;
        }
        if (js instanceof CharSequence) {
            return js.toString();
        }
        if (js instanceof Number) {
            double d = ((Number) js).doubleValue();
            // Whole numbers within int range become Integer: 3.0 gives 3, while 3.5 and 3e10 stay
            // Double.
            return d == Math.rint(d) && Math.abs(d) <= Integer.MAX_VALUE ? (Object) (int) d : (Object) d;
        }
        if (js instanceof Function) {
            // Functions reached this way get the global scope as their this, unlike those from
            // getJSFunction.
            return new JSFunction(context, (Function) js, context.scope());
        }
        if (js instanceof Scriptable) {
            return new JSObject(context, (Scriptable) js);
        }
        return js;
    }
}
