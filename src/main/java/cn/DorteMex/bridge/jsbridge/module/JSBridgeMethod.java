package cn.DorteMex.bridge.jsbridge.module;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a module method that pages may call: {@code void name(String params, JBCallback callback)}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JSBridgeMethod {
    /** The name pages call it by; empty means the method's own name. */
    String methodName() default "";
}
