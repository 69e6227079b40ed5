/*
 * Source-retention annotation with no members, so compiled classes keep no trace of it.
 */
package com.dortemex.android.lib.share.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ShareChannel {

}
