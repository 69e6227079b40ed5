/*
 * A public route constant interface that declares no paths yet.
 */
package com.dortemex.android.business.base.router.constant;

public interface MidMainPathConfig {

}
