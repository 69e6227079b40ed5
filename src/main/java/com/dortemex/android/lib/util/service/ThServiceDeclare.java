/*
 * Annotation for service implementation types carrying an api interface and a singleton flag;
 * CLASS retention keeps it in class files for build-time tools but hides it from run-time
 * reflection.
 */
package com.dortemex.android.lib.util.service;

import androidx.annotation.Nullable;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * QK 服务申明
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
@Documented
public @interface ThServiceDeclare {
    Class api() default Nullable.class;

    /**
     * 是否全局单例
     */
    boolean singleton() default true;
}
