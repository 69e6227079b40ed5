/*
 * Abstract scanning screen that fills in the base capture activity's hooks: a ProgressHUD as its
 * waiting dialog, a camera permission request, and page closing through a transition helper.
 * Permission results are routed through PermissionUtil to permissionAllowed and permissionDenied,
 * which subclasses can override. For request code 4, these either start the camera on the current
 * holder or show a toast and close the page.
 */
package com.dortemex.android.platform.scancode.barcode;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.dortemex.android.lib.permission.onresult.PermissionRequestHelper;
import com.dortemex.android.lib.permission.onresult.PermissionUtil;
import com.dortemex.android.lib.permission.onresult.inter.IPermissionCallBack;
import com.dortemex.android.lib.permission.onresult.inter.IPermissionRequestResultCallBack;
import com.dortemex.android.lib.scancode.barcode.BarCodeCaptureBaseActivity;
import com.dortemex.android.lib.util.ToastUtil;
import com.dortemex.android.lib.util.android.ActivityHookUtil;
import com.dortemex.android.lib.util.android.CustomUtils;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.platform.scancode.dialog.ProgressHUD;

public abstract class THBarCodeCaptureActivity extends BarCodeCaptureBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so it acts before any setup the base class does.
        ActivityHookUtil.hookOrientation(this);
        super.onCreate(savedInstanceState);
    }

    public void showToast(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    private void showToast(String msg, int duration) {
        // Nothing is shown for a null or empty message, or once the activity is finishing; the
        // chosen duration is passed on to showShort.
        if(!TextUtils.isEmpty(msg) && !isFinishing()){
            ToastUtil.getInstance().showShort(THBarCodeCaptureActivity.this, msg, duration);
        }
    }

    @Override
    protected void initDialog() {
        // ProgressHUD.show only builds the dialog, cancelable and with no cancel listener; it is
        // stored in the inherited field and not displayed here.
        dialog = ProgressHUD.show(this, "请稍后...", true, null);
    }

    @Override
    protected void requestCameraPermission() {
        // When permission is already granted, this only logs; if the user cancels, the page is
        // closed.
        PermissionRequestHelper.requestCamera(this, new IPermissionCallBack() {
            @Override
            public void onHasPermission() {
                LogUtil.e("onHasPermission 已经相机授权");
            }

            @Override
            public void onUserCancelPermission(String... permissions) {
                finishPage();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the raw result to PermissionUtil, which reports through the two callbacks below;
        // the overridable hooks then decide by request code.
        PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults, new IPermissionRequestResultCallBack() {
            @Override
            public void permissionsAllowed(int requestCode, String[] perms) {
                permissionAllowed(requestCode, perms);
            }

            @Override
            public void permissionsDenied(int requestCode, String[] perms) {
                permissionDenied(requestCode, perms);
            }
        }, false);
    }

    // 4 为相机权限的请求码
    protected void permissionAllowed(int requestCode, String[] perms) {
        if (requestCode == 4) {
            // With a null holder, the camera is not started here.
            if (null != holder) {
                initCamera(holder);
            }
        }
    }

    protected void permissionDenied(int requestCode, String[] perms) {
        LogUtil.e("permissionDenied = " + perms);
        if (requestCode == 4) {
            showToast("相机权限未开启,不能使用此功能");
            finishPage();
        }
    }

    /**
     * 关闭当前界面
     */
    @Override
    protected void finishPage() {
        // Finishes first, then lets CustomUtils apply its closing transition to this activity.
        finish();
        CustomUtils.finishTransparent(THBarCodeCaptureActivity.this);
    }

    public void finishTransparent() {
        finishPage();
    }

    /**
     * Same as finishPage, but with the alpha closing transition from CustomUtils.
     */
    public void finishWithAlphaTransparent() {
        finish();
        CustomUtils.alphaFinishTransparent(THBarCodeCaptureActivity.this);
    }
}
