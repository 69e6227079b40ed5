/*
 * Contract for a probe whose checkPermission returns true when the implementation judges the
 * permission usable.
 */
package com.dortemex.android.lib.permission.onresult.checker;

public interface IPermissionStrictChecker {
    boolean checkPermission();
}
