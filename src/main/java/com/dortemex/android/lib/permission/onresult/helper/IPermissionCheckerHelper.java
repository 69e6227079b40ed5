package com.dortemex.android.lib.permission.onresult.helper;

import android.content.Context;

/**
 * 自定义权限检测的处理回调
 */
public interface IPermissionCheckerHelper {
    /** true-已有该权限，false-没有该权限 */
    public boolean checkPermission(Context context, String permission);
}
