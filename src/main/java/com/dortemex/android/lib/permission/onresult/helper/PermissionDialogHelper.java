/*
 * Shows the permission dialogs used by PermissionUtil: a rationale dialog that re-requests on
 * confirm, and a hint dialog after denial. Each public path posts its work to the UI thread and
 * skips finishing or destroyed activities. It uses a PermissionDialog for a FragmentActivity and a
 * QMUIDialog otherwise; all variants are non-cancelable, and a BadTokenException from showing them
 * is caught. Denials and cancels end in IPermissionCallBack.onUserCancelPermission, which the
 * result-callback overload turns into IPermissionRequestResultCallBack.permissionsDenied.
 */
package com.dortemex.android.lib.permission.onresult.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.dortemex.android.lib.permission.R;
import com.dortemex.android.lib.permission.onresult.constant.PermissionRequestCode;
import com.dortemex.android.lib.permission.onresult.inter.IPermissionCallBack;
import com.dortemex.android.lib.permission.onresult.inter.IPermissionRequestResultCallBack;
import com.dortemex.android.lib.permission.snackbar.PermissionTipUtil;

public class PermissionDialogHelper {
    //region CallBack

    /**
     * 显示无权限弹框。
     *
     * @param requestCode     权限标识码。
     * @param permission      因为申请权限不成功，所以显示必须申请的权限。
     * @param permissionsBack 权限申请回调。
     */
    public static void showNoPermissionHintDialog(Activity mContext, String permission, int requestCode, final IPermissionCallBack permissionsBack) {
        // The tip lookup and the finishing check both run inside the posted task, so the activity
        // state is checked when the dialog is about to be shown.
        mContext.runOnUiThread(() -> {
            String tipText = "";
            // Codes without a case here, such as REQUEST_CHANGE_RECORD_AUDIO_PERMISSION and
            // REQUEST_CALENDAR_PERMISSIONS, fall to the generic tip.
            switch (requestCode) {

                case PermissionRequestCode.REQUEST_CHANGE_CAMERA_PERMISSION:
                    tipText = NO_CAMERA_PERMISSION_TIP;
                    break;
                case PermissionRequestCode.REQUEST_CHANGE_CAMERA_STORAGE_PERMISSION:
                    tipText = NO_CAMERA_STORAGE_PERMISSION_TIP;
                    break;
                case PermissionRequestCode.REQUEST_CHANGE_LOCATION_PERMISSION:
                    tipText = NO_LOCATION_PERMISSION_TIP;
                    break;
                case PermissionRequestCode.REQUEST_CHANGE_WRITE_PERMISSION:
                case PermissionRequestCode.REQUEST_CHANGE_READ_PERMISSION:
                    tipText = NO_STORAGE_PERMISSION_TIP;
                    break;
                case PermissionRequestCode.REQUEST_CHANGE_CALL_PERMISSION:
                    tipText = NO_CALL_PHONE_PERMISSION_TIP;
                    break;
                case PermissionRequestCode.REQUEST_STORAGE_PERMISSIONS:
                    tipText = NO_STORAGE_PERMISSION_TIP;
                    break;
                case PermissionRequestCode.REQUEST_STORAGE_LOCATION_PERMISSIONS:
                    tipText = NO_STORAGE_LOCATION_PERMISSION_TIP;
                    break;
                default:
                    tipText = "权限未开启，请在设置中打开";
                    break;
            }
            if (mContext.isFinishing() || mContext.isDestroyed()) {
                return;
            }
            // BadTokenException is thrown when the activity's window can no longer host a dialog.
            // It is caught, so that case ends without any dialog and without a callback.
            try {
                if (mContext instanceof FragmentActivity) {
                    // Confirm dismisses first, then reports the permission as cancelled. The
                    // dialog has only this button, so this is the user's only way out.
                    showOneButtonDialog(mContext, "提示", tipText, "确定", false, (dialog) -> {
                        dialog.dismiss();
                        if (null != permissionsBack) {
                            permissionsBack.onUserCancelPermission(permission);
                        }
                    });
                } else {
                    // Hosts that are not a FragmentActivity get a QMUIDialog with the same title,
                    // text and single action.
                    QMUIDialog dialog = new QMUIDialog.MessageDialogBuilder(mContext)
                            .setTitle("提示")
                            .setMessage(tipText)
                            .addAction("确定", (dialog2, index) -> {
                                dialog2.dismiss();
                                if (null != permissionsBack) {
                                    permissionsBack.onUserCancelPermission(permission);
                                }
                            })
                            .create();
                    // Back presses and outside touches cannot close it, so closing it from the
                    // user side always goes through the action and its callback.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            } catch (WindowManager.BadTokenException e) {
            }
        });
    }

    /**
     * 显示无权限弹框。
     *
     * @param permissions        因为申请权限不成功，所以显示必须申请的权限。
     * @param requestPermissions 权限请求结果回调。
     */
    public static void showNoPermissionHintDialog(final Activity mContext, final int requestCode, String permissions, final IPermissionRequestResultCallBack requestPermissions) {
        // An empty or null permission, as PermissionUtil passes when grantResults is empty, is
        // replaced by a representative permission for the request code. For example,
        // REQUEST_CHANGE_LOCATION_PERMISSION gives ACCESS_COARSE_LOCATION, while unlisted codes
        // keep the empty or null value.
        String finalPermissions;
        if (TextUtils.isEmpty(permissions)) {
            switch (requestCode) {
                case PermissionRequestCode.REQUEST_CHANGE_CAMERA_PERMISSION:
                case PermissionRequestCode.REQUEST_CHANGE_CAMERA_STORAGE_PERMISSION:
                    finalPermissions = Manifest.permission.CAMERA;
                    break;
                case PermissionRequestCode.REQUEST_CHANGE_LOCATION_PERMISSION:
                    finalPermissions = Manifest.permission.ACCESS_COARSE_LOCATION;
                    break;
                case PermissionRequestCode.REQUEST_CHANGE_WRITE_PERMISSION:
                case PermissionRequestCode.REQUEST_CHANGE_READ_PERMISSION:
                case PermissionRequestCode.REQUEST_STORAGE_PERMISSIONS:
                case PermissionRequestCode.REQUEST_STORAGE_LOCATION_PERMISSIONS:
                    finalPermissions = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                    break;
                case PermissionRequestCode.REQUEST_CHANGE_CALL_PERMISSION:
                    finalPermissions = Manifest.permission.CALL_PHONE;
                    break;
                default:
                    finalPermissions = permissions;
                    break;
            }
        } else {
            finalPermissions = permissions;
        }
        // Calls the other overload, which takes the permission before the request code.
        // onHasPermission is left empty because this path only reports denials.
        PermissionDialogHelper.showNoPermissionHintDialog(mContext, finalPermissions, requestCode, new IPermissionCallBack() {
            @Override
            public void onHasPermission() {
            }

            @Override
            public void onUserCancelPermission(String... failedPermissions) {
                //由于不知道具体失败的权限原因所以原样返回
                if (null != requestPermissions) {
                    // failedPermissions holds the single permission resolved above, passed on with
                    // the original request code.
                    requestPermissions.permissionsDenied(requestCode, failedPermissions);
                }
            }
        });
    }

    /**
     * 动态权限申请 权限说明弹框 简要处理：
     * 1、显示的申请失败的一个权限提示弹框。
     * 2、弹框确定按钮事件，直接request设置的权限。
     *
     * @param requestCode     权限code
     * @param permission      request contains permissions.
     * @param permissionsBack 权限回调。
     */
    public static void showRequestPermissionRationaleDialog(Activity mContext, String permission, int requestCode, final IPermissionCallBack permissionsBack) {
        // Unlike the hint dialog, this checks before posting. permission must be non-null, because
        // equals is called on it.
        if (mContext.isFinishing() || mContext.isDestroyed()) {
            return;
        }
        mContext.runOnUiThread(() -> {
            // Falls back to the generic hint when the permission matches none of the storage,
            // coarse location, camera or call-phone checks; ACCESS_FINE_LOCATION, for example,
            // gets the generic text.
            int msgRes = com.dortemex.android.lib.permission.R.string.lib_permission_hint;
            if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) || permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                msgRes = com.dortemex.android.lib.permission.R.string.lib_permission_save_file_hint;
            } else if (permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                msgRes = com.dortemex.android.lib.permission.R.string.lib_permission_location_hint;
            } else if (permission.equals(Manifest.permission.CAMERA)) {
                msgRes = com.dortemex.android.lib.permission.R.string.lib_permission_take_photo_save_hint;
            } else if (permission.equals(Manifest.permission.CALL_PHONE)) {
                msgRes = com.dortemex.android.lib.permission.R.string.lib_permission_call_phone_hint;
            }
            try {
                if (mContext instanceof FragmentActivity) {
                    // Allow re-requests only this single permission with the caller's request
                    // code, so the answer returns through the activity's
                    // onRequestPermissionsResult. Cancel dismisses the dialog and reports the
                    // permission as cancelled.
                    showDialog(mContext, mContext.getResources().getString(R.string.lib_permission_access_request),
                            mContext.getResources().getString(msgRes), false
                            , "允许", dialog -> {
                                // 再次向用户申请权限
                                ActivityCompat.requestPermissions(mContext, new String[]{permission}, requestCode);
                                dialog.dismiss();
                            },
                            "取消", (dialog) -> {
                                dialog.dismiss();
                                if (null != permissionsBack) {
                                    permissionsBack.onUserCancelPermission(permission);
                                }
                            });
                } else {
                    // The same two actions as above, for hosts that are not a FragmentActivity.
                    QMUIDialog dialog = new QMUIDialog.MessageDialogBuilder(mContext)
                            .setTitle(R.string.lib_permission_access_request)
                            .setMessage(msgRes).addAction("取消", (dialog2, index) -> {
                                dialog2.dismiss();
                                if (null != permissionsBack) {
                                    permissionsBack.onUserCancelPermission(permission);
                                }
                            }).addAction("允许", (dialog3, index) -> {
                                // 再次向用户申请权限
                                ActivityCompat.requestPermissions(mContext, new String[]{permission}, requestCode);
                                dialog3.dismiss();
                            }).create();
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            } catch (WindowManager.BadTokenException e) {
            }

        });
    }

    /**
     * 动态权限申请 权限说明弹框 简要处理：
     * 1、显示申请提示语弹框。
     * 2、弹框确定按钮事件，直接request设置的权限。
     *
     * @param permissions            请求的权限数组。
     * @param requestPermissionsBack 权限回调。
     */
    public static void showRequestPermissionRationaleDialog(Activity mContext, String[] permissions, int requestCode, String tips, final IPermissionCallBack requestPermissionsBack) {
        // Checked before posting, so a closing activity gets no dialog and no callback.
        if (mContext.isFinishing() || mContext.isDestroyed()) {
            return;
        }
        mContext.runOnUiThread(() -> {
            try {
                if (mContext instanceof FragmentActivity) {
                    // tips is the rationale text from PermissionUtil.permissionCallBack. Confirm
                    // shows the snackbar again before re-requesting the whole array, as
                    // PermissionUtil's direct path does, so the result handler has a snackbar to
                    // dismiss.
                    showDialog(mContext, mContext.getResources().getString(R.string.lib_permission_access_request), tips, false
                            , "去申请", (dialog) -> {
                                PermissionTipUtil.showSnackBar(mContext, permissions);
                                // 再次向用户申请权限
                                ActivityCompat.requestPermissions(mContext, permissions, requestCode);
                                dialog.dismiss();
                            },
                            "取消", (dialog) -> {
                                dialog.dismiss();
                                // Cancel reports the whole array, not a single permission.
                                if (null != requestPermissionsBack) {
                                    requestPermissionsBack.onUserCancelPermission(permissions);
                                }
                            });
                } else {
                    // This variant sets no title, unlike the FragmentActivity branch.
                    QMUIDialog dialog = new QMUIDialog.MessageDialogBuilder(mContext)
                            .setMessage(tips).addAction("取消", (dialog2, index) -> {
                                dialog2.dismiss();
                                if (null != requestPermissionsBack) {
                                    requestPermissionsBack.onUserCancelPermission(permissions);
                                }
                            }).addAction("去申请", (dialog2, index) -> {
                                PermissionTipUtil.showSnackBar(mContext, permissions);
                                // 再次向用户申请权限
                                ActivityCompat.requestPermissions(mContext, permissions, requestCode);
                                dialog2.dismiss();
                            }).create();
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            } catch (WindowManager.BadTokenException e) {
            }
        });
    }
    //endregion
    // region Dialog

    private static final String NO_CAMERA_PERMISSION_TIP = "相机权限未开启，请在设置中打开";
    /**
     * Hint texts chosen by request code in the first showNoPermissionHintDialog overload.
     */
    private static final String NO_LOCATION_PERMISSION_TIP = "定位权限未开启，请在设置中打开";
    private static final String NO_STORAGE_PERMISSION_TIP = "读写手机存储权限未开启，请在设置中打开";
    private static final String NO_CALL_PHONE_PERMISSION_TIP = "打电话权限未开启，请在设置中打开";
    private static final String NO_STORAGE_LOCATION_PERMISSION_TIP = "读写手机存储权限或定位权限未开启，请在设置中打开";
    private static final String NO_CAMERA_STORAGE_PERMISSION_TIP = "相机或读写权限未开启，请在设置中打开";

    /**
     * Delegates directly to showCustomDialog while keeping the Activity-typed signature used by
     * the rationale dialogs.
     */
    private static void showDialog(Activity mContext, final String title, final CharSequence msg, final boolean cancelable, final String positiveButtton,
                                   final PermissionDialog.ButtonClickListener posl, final String negativeButton, PermissionDialog.ButtonClickListener negl) {
        showCustomDialog(mContext, title, msg, cancelable, positiveButtton, posl, negativeButton, negl);
    }

    /**
     * Sets no negative label, so bindData hides the second button and its divider.
     */
    private static void showOneButtonDialog(final Activity mContext, final String title, final String msg, final String positiveButtton, final boolean cancelable,
                                            final PermissionDialog.ButtonClickListener posl) {
        PermissionDialog.newInstance().setTitle(title).setMsg(msg)
                .setPositiveButton(positiveButtton, posl)
                .setCancel(cancelable).show();
    }

    /**
     * Public entry to the two-button PermissionDialog; an empty negativeButton turns it into a
     * one-button dialog.
     */
    public static void showCustomDialog(Context mContext, final String title, final CharSequence msg, final boolean cancelable,
                                        final String positiveButtton, final PermissionDialog.ButtonClickListener posl, final String negativeButton, PermissionDialog.ButtonClickListener negl) {
        PermissionDialog.newInstance().setTitle(title).setMsg(msg)
                .setPositiveButton(positiveButtton, posl)
                .setNegativeButton(negativeButton, negl)
                .setCancel(cancelable).show();
    }
//endregion
}
