package com.dortemex.android.lib.permission.onresult.inter;

/**
 * 权限申请回调：已获得全部权限，或用户取消（拒绝）了申请。
 */
public interface IPermissionCallBack {

    /** 所申请的权限都已授予 */
    void onHasPermission();

    /** 用户取消申请，参数为未获得的权限 */
    void onUserCancelPermission(String... permission);
}
