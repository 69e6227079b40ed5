/*
 * Runs a runtime permission request for one Activity. with() creates a fresh builder whose setters
 * store the request code, permissions, rationale text and callback. checkAndSet() then either
 * reports onHasPermission at once or starts a request, through PermissionDialogHelper's rationale
 * dialog or through the PermissionTipUtil snackbar plus ActivityCompat.requestPermissions. The
 * Activity must forward its onRequestPermissionsResult to the static method here, which dismisses
 * the snackbar and routes the outcome to an IPermissionRequestResultCallBack, optionally after a
 * hint dialog.
 */
package com.dortemex.android.lib.permission.onresult;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import com.dortemex.android.lib.permission.onresult.helper.IPermissionCheckerHelper;
import com.dortemex.android.lib.permission.onresult.helper.PermissionDialogHelper;
import com.dortemex.android.lib.permission.onresult.inter.IPermissionCallBack;
import com.dortemex.android.lib.permission.onresult.inter.IPermissionRequestResultCallBack;
import com.dortemex.android.lib.permission.snackbar.PermissionTipUtil;

/**
 * 动态权限申请处理工具类 使用方法见 onRequestPermissionsResult() 和 checkAndSet() 方法。
 */
public class PermissionUtil {

    private static IPermissionCheckerHelper permissionCheckerHelper;

    private Activity mContext;
    //请求权限标识
    private int mRequestCode;
    //请求的权限数组
    private String[] mPermissions;
    //申请提示语
    private String mRationalMsg;
    //权限申请回调（申请拒绝后再次询问时的回调、已获得所有权限的回调。）
    private IPermissionCallBack mPermissionCallBack;

    // region Constructor and New
    private PermissionUtil(Activity context) {
        this.mContext = context;
    }

    public static PermissionUtil with(Activity context) {
        return new PermissionUtil(context);
    }
    // endregion

    // region Setter
    public PermissionUtil requestCode(int requestCode) {
        // Left at 0 unless set. The same code comes back in the result callback, and
        // PermissionDialogHelper uses it to pick the hint text and the fallback permission.
        this.mRequestCode = requestCode;
        return this;
    }

    public PermissionUtil permission(String[] permissions) {
        this.mPermissions = permissions;
        return this;
    }

    public PermissionUtil permissionCallBack(String dialogTip, IPermissionCallBack callBack) {
        // The tip is only shown on the rationale path. The callback may be null, because both
        // checkAndSet and PermissionDialogHelper check it before calling it.
        this.mRationalMsg = dialogTip;
        this.mPermissionCallBack = callBack;
        return this;
    }
    // endregion

    /**
     * 请求权限 无结果外回调的权限处理方案
     */
    public void checkAndSet() {
        // With an Activity argument this resolves to the private overload. A null or empty
        // permission array counts as granted, so onHasPermission fires at once.
        if (hasPermissions(mContext, mPermissions)) {
            if (null != mPermissionCallBack) {
                mPermissionCallBack.onHasPermission();
            }
        } else {
            requestPermission();
        }
    }

    /**
     * 动态权限申请
     */
    private void requestPermission() {
        // If any permission needs a rationale, the dialog shows mRationalMsg and requests only on
        // confirm. Otherwise the snackbar goes up first and stays until onRequestPermissionsResult
        // dismisses it.
        if (isShouldShowRational(mContext, mPermissions)) {
            PermissionDialogHelper.showRequestPermissionRationaleDialog(mContext, mPermissions, mRequestCode, mRationalMsg, mPermissionCallBack);
        } else {
            PermissionTipUtil.showSnackBar(mContext, mPermissions);
            ActivityCompat.requestPermissions(mContext, mPermissions, mRequestCode);
        }
    }

    //region Callback
    /**
     * 请求权限结果回调 简要处理：在Activity的onRequestPermissionsResult方法中使用
     * 1、即 super.onRequestPermissionsResult(requestCode, permissions, grantResults);的下面，只写一行 PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults, back);
     *
     * @param permissions 权限数组。
     * @param back        权限请求结果回调。
     */
    public static void onRequestPermissionsResult(Activity mContext, int requestCode, String[] permissions, int[] grantResults, IPermissionRequestResultCallBack back) {
        onRequestPermissionsResult(mContext, requestCode, permissions, grantResults, back, true);
    }

    /**
     * 请求权限结果回调 简要处理：在Activity的onRequestPermissionsResult方法中使用
     * 1、即 super.onRequestPermissionsResult(requestCode, permissions, grantResults);的下面，只写一行 PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults, back, isAutoHint);
     *
     * @param permissions  权限数组。
     * @param grantResults 权限授予结果数组。
     * @param back         权限请求结果回调。
     * @param isAutoHint   是否自动提示手动打开弹框。
     */
    public static void onRequestPermissionsResult(Activity mContext, int requestCode, String[] permissions, int[] grantResults, IPermissionRequestResultCallBack back, boolean isAutoHint) {
        // The system dialog has closed by now, so its companion snackbar is removed before any
        // callback or hint dialog.
        PermissionTipUtil.dismissSnackBar();
        // Stays empty when grantResults is empty; the empty string tells PermissionDialogHelper to
        // derive a permission from requestCode.
        String permission = "";
        if (grantResults.length > 0) {
            //返回有数据，各个权限都需要允许才返回true
            boolean hasPermission = true;
            // Stops at the first entry that is not 0 (PERMISSION_GRANTED), so permissions must be
            // at least as long as grantResults. Example: permissions {CAMERA,
            // WRITE_EXTERNAL_STORAGE} with grantResults {0, -1} gives hasPermission false and
            // permission WRITE_EXTERNAL_STORAGE.
            for (int i = 0; i < grantResults.length; i++) {
                //0 为允许
                if (grantResults[i] != 0) {
                    hasPermission = false;
                    // 有未允许权限
                    permission = permissions[i];
                    break;
                }
            }

            if (hasPermission) {
                // back is called without a null check, here and in every denied branch, so it must
                // not be null.
                back.permissionsAllowed(requestCode, permissions);
            } else {
                // With the hint on, only the first denied permission is reported, through
                // permissionsDenied once the user confirms the dialog. Without it, the whole
                // requested array is reported at once.
                if (isAutoHint) {
                    // 用户取消申请
                    PermissionDialogHelper.showNoPermissionHintDialog(mContext, requestCode, permission, back);
                } else {
                    back.permissionsDenied(requestCode, permissions);
                }

            }
        } else {
            //返回无数据，提示用户手动去设置界面打开权限
            if (isAutoHint) {
                // 用户取消申请
                PermissionDialogHelper.showNoPermissionHintDialog(mContext, requestCode, permission, back);
            } else {
                back.permissionsDenied(requestCode, permissions);
            }
        }
    }
    //endregion

    //region Private
    /**
     * 判断权限集合中 是否出现用户拒绝过该 permission 或者 没有拒绝过也没有允许过 该 permission，是则返回true
     *
     * @param permissions 权限数组
     * @return true-该 permission 用户拒绝过权限申请，false-该 permission 用户从来没有拒绝过或者也没有允许过
     */
    private boolean isShouldShowRational(Activity context, String... permissions) {
        // Returns true as soon as one permission needs a rationale; null or empty input gives
        // false.
        if (null != permissions && permissions.length > 0) {
            for (String permission : permissions) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(context, permission)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 检测所有的权限是否都已授权
     *
     * @param permissions 权限数组
     * @return 所有的权限都已经授权，则返回true，否则返回false
     */
    private boolean hasPermissions(Activity context, String... permissions) {
        if (permissions == null || permissions.length == 0) {
            return true;
        }

        for (String permission : permissions) {
            // Null entries are skipped, so an array holding only nulls counts as fully granted.
            if (null != permission) {
                int permissionResult = ActivityCompat.checkSelfPermission(context, permission);
                if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
    //endregion

    /**
     * 检测所有的权限是否都已授权
     *
     * @param permissions 权限数组
     * @return 所有的权限都已经授权，则返回true，否则返回false
     */
    public boolean hasPermissions(Context context, String... permissions) {
        // Same rules as the private Activity overload, but for any Context. Inside this class an
        // Activity argument picks the private one, because it is the more specific overload.
        if (permissions == null || permissions.length == 0) {
            return true;
        }

        for (String permission : permissions) {
            if (null != permission) {
                int permissionResult = ActivityCompat.checkSelfPermission(context, permission);
                if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
}
