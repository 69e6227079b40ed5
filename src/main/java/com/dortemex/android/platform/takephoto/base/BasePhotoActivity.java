/*
 * Base activity for the photo screens. It runs an orientation hook before creation and offers
 * toasts that ignore empty messages and finishing activities. It also offers transparent open and
 * finish transitions delegated to CustomUtils. Permission results go through PermissionUtil and
 * are split into two overridable hooks, so subclasses react to grants and denials without
 * overriding onRequestPermissionsResult.
 */
package com.dortemex.android.platform.takephoto.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.dortemex.android.lib.permission.onresult.PermissionUtil;
import com.dortemex.android.lib.permission.onresult.inter.IPermissionRequestResultCallBack;
import com.dortemex.android.lib.util.ToastUtil;
import com.dortemex.android.lib.util.android.ActivityHookUtil;
import com.dortemex.android.lib.util.android.CustomUtils;

public abstract class BasePhotoActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs ahead of super.onCreate; keep it first when adding setup here or in subclasses.
        ActivityHookUtil.hookOrientation(this);
        super.onCreate(savedInstanceState);
    }

    public void showToast(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    public void showLongToast(String msg) {
        showToast(msg, Toast.LENGTH_LONG);
    }

    private void showToast(String msg, int duration) {
        // A null or empty message, or an activity already finishing, shows nothing.
        if (TextUtils.isEmpty(msg) || isFinishing()) {
            return;
        }
        // The duration picked by the public overloads is passed through, so LENGTH_SHORT or
        // LENGTH_LONG comes from the caller.
        ToastUtil.getInstance().showShort(BasePhotoActivity.this, msg, duration);
    }

    /**
     * 透明页面相关，化透明渐变退出
     *
     */
    public void finishWithAlphaTransparent() {
        // finish() is called before the transition helper, the same order finishTransparent uses.
        finish();
        CustomUtils.alphaFinishTransparent(this);
    }

    /**
     * 透明页面相关，无透明渐变展示
     */
    public void openTransparent() {
        CustomUtils.openTransparent(this);
    }

    /**
     * 化透明渐变展示
     */
    public void alphaOpenTransparent() {
        CustomUtils.alphaOpenTransparent(this);
    }

    /**
     * 透明页面相关，无透明渐变退出
     *
     */
    public void finishTransparent() {
        finish();
        CustomUtils.finishTransparent(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The anonymous callback forwards each outcome to permissionAllowed or permissionDenied
        // with the same request code.
        PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults, new IPermissionRequestResultCallBack() {
            @Override
            public void permissionsAllowed(int requestCode, String[] perms) {
                permissionAllowed(requestCode, perms);
            }

            @Override
            public void permissionsDenied(int requestCode, String[] perms) {
                permissionDenied(requestCode, perms);
            }
        });
    }

    /**
     * Empty by default; subclasses override it to act on the permissions granted for their request
     * code.
     */
    protected void permissionAllowed(int requestCode, String[] perms) {
    }

    protected void permissionDenied(int requestCode, String[] perms) {
    }
}
