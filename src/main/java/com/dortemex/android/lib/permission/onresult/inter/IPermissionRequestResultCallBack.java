package com.dortemex.android.lib.permission.onresult.inter;

/**
 * 系统权限申请结果回调（在 Activity 的 onRequestPermissionsResult 中经 PermissionUtil 分发）。
 */
public interface IPermissionRequestResultCallBack {

    /** 全部允许 */
    void permissionsAllowed(int requestCode, String[] permissions);

    /** 有权限被拒绝 */
    void permissionsDenied(int requestCode, String[] permissions);
}
