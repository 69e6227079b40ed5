package com.dortemex.mpos.pay.h5.di.qualifier;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/** Dagger qualifier: tells apart the H5 page's bindings of one type (see H5Module). */
@Qualifier
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface BackImageView {
}
