/*
 * Runtime-retained type annotation naming the route URL that the annotated type supplies
 * pre-request parameters for.
 */
package com.dortemex.prefetch;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface PreRequestParamLoader {
    /**
     * 参数路由 routeUrl
     * @return
     */
    String routeUrl();
}
