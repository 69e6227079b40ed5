/*
 * A fluent start for a permission request: init keeps the activity, and permissions hands it with
 * the list to a new PermissionBuilder, which does the rest.
 */
package com.dortemex.android.lib.permission;

import androidx.fragment.app.FragmentActivity;

import com.dortemex.android.lib.permission.request.PermissionBuilder;

/**
 * 运行时权限申请入口：Permission.init(activity).permissions(...).request(callback)。
 */
public class Permission {

    private final FragmentActivity mActivity;

    private Permission(FragmentActivity activity) {
        mActivity = activity;
    }

    public static Permission init(FragmentActivity activity) {
        return new Permission(activity);
    }

    public PermissionBuilder permissions(String... permissions) {
        // Arrays.asList gives a fixed-size list backed by the varargs array; no copy is made.
        return new PermissionBuilder(mActivity, java.util.Arrays.asList(permissions));
    }

    public PermissionBuilder permissions(java.util.List<String> permissions) {
        return new PermissionBuilder(mActivity, permissions);
    }
}
