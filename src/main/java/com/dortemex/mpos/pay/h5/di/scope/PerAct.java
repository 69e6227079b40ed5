package com.dortemex.mpos.pay.h5.di.scope;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/** Dagger scope: one instance per payment activity. */
@Scope
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface PerAct {
}
