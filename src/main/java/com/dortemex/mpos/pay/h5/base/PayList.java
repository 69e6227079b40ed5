/*
 * Base activity for a web-based payment list screen. onCreate builds two non-cancellable progress
 * HUDs, then calls the initView and registerEvent hooks for subclasses to override, while onResume
 * and onDestroy set and clear this activity in PayInit. goBack chooses between closing the screen,
 * stepping back in the injected web view's history, or reloading the list URL. checkPermission
 * asks for one runtime permission and reports the outcome to the permisssionGranted hook, either
 * at once or later through onRequestPermissionsResult. showAlertDialog shows a message HUD and
 * schedules its automatic dismissal.
 */
package com.dortemex.mpos.pay.h5.base;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.FragmentActivity;

import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.dortemex.mpos.R;
import com.dortemex.mpos.app.PayInit;
import com.dortemex.mpos.bridge.CallBackFunction;
import com.dortemex.mpos.bridge.H5CallHelper;
import com.dortemex.mpos.bridge.WLWebView;
import com.dortemex.mpos.pay.PayType;
import com.dortemex.mpos.ui.progresshud.WLProgressHUD;
import com.dortemex.mpos.utils.WLDevice;
import com.dortemex.mpos.utils.WLSharedPreferencesMgr;

import javax.inject.Inject;

/**
 * 支付列表页面基类
 **/
public class PayList extends FragmentActivity implements H5CallHelper.ReqListener {
    /**
     * The two request codes onRequestPermissionsResult recognises; a result with any other code
     * never reaches permisssionGranted.
     */
    protected static final int REQUEST_CODE_BLUETOOTH_PERMISSION = 0X00;
    protected static final int REQUEST_CODE_CAMERA_PERMISSION = 0X01;
    protected String payListUrl;
    /**
     * The default type is CHINAPAY_WAP, which turns on the double-press reload in goBack.
     */
    protected PayType currentPayType = new PayType("CHINAPAY_WAP");
    protected WLProgressHUD retryDialog;
    /**
     * Time of the last press that isFastDoubleClick did not count as a double press; it starts at
     * 0.
     */
    private long lastClickTime;
    /**
     * Set once goBack has reloaded payListUrl; after that, goBack ignores the web history and
     * either closes the screen or waits on isQuery.
     */
    protected boolean isUnionPayBack;
    /**
     * While true, goBack never closes the screen; goBack clears it only when no network is
     * available.
     */
    protected boolean isQuery;
    protected WLProgressHUD alertDialog;
    @Inject
    protected WLWebView webView;

    public interface TimerTickWork {
        public void doWork(TimeTick timeTick);
    }

    /**
     * Countdown with one-second ticks that ignores each tick and runs its work once at the end;
     * for example, new TimeTick(5000, w).start() calls w.doWork about five seconds later.
     */
    public static class TimeTick extends CountDownTimer {

        private TimerTickWork work;

        public TimeTick(long millisInFuture, TimerTickWork work) {
            super(millisInFuture, 1000);
            this.work = work;
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            if (work != null) {
                work.doWork(this);
            }
        }
    }

    /**
     * The dialog is created lazily on the UI thread. The label is updated even when the dialog is
     * already showing, and show is called only while the activity is alive.
     */
    protected void showAlertDialog(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (alertDialog == null) {
                    alertDialog = new WLProgressHUD(PayList.this);
                    alertDialog.setCancellable(false);
                    alertDialog.setCanceledOnTouchOutside(false);
                }

                alertDialog.setLabel(msg);
                if (!PayList.this.isFinishing() && !isDestroyed() && alertDialog != null
                        && !alertDialog.isShowing()) {
                    alertDialog.show();
                }
            }
        });
        // This runs on the caller's thread, and every call adds its own timer, so two calls leave
        // two pending dismissals and whichever fires first closes the dialog.
        scheduleDismiss();
    }

    protected void dimissAlertDialog() {
        // These checks run on the caller's thread before the dismissal is posted to the UI thread.
        if (alertDialog == null || !alertDialog.isShowing() || isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            public void run() {
                alertDialog.dismiss();
            }
        });
    }

    private void scheduleDismiss() {
        // A Handler with no Looper argument binds to the calling thread's looper, so the caller
        // must be on a looper thread. The delay comes from the alert_dialog_timeout preference and
        // defaults to 300000 ms, which is five minutes.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dimissAlertDialog();
            }
        }, WLSharedPreferencesMgr.getLong("alert_dialog_timeout", 300000));
    }

    public void initView() {
    }

    public void registerEvent() {
    }

    @Override
    public H5CallHelper.Result doRequest(String name, String data, CallBackFunction function) {
        return new H5CallHelper.Result();
    }

    protected void goBack() {
        if (webView != null) {
            // For example, with CHINAPAY_WAP and history available, a first press steps back in
            // the web view. A second press within two seconds reloads payListUrl and sets
            // isUnionPayBack, so the next press calls back().
            if (!webView.canGoBack() || isUnionPayBack) {
                if (!isQuery) {
                    back();
                } else {
                    if (!WLDevice.isNetAvailable(this)) {
                        isQuery = false;
                    }
                }
            } else {
                if (currentPayType != null && "CHINAPAY_WAP".equals(currentPayType.name) && (
                        isFastDoubleClick())) {
                    if (payListUrl != null) {
                        webView.loadUrl(payListUrl);
                        JSHookAop.loadUrl(webView,payListUrl);
                        isUnionPayBack = true;
                    }
                } else {
                    webView.goBack();
                }
            }
        }
    }

    /**
     * Returns true only when the gap since lastClickTime is strictly between 0 and 2000 ms, and
     * leaves lastClickTime unchanged in that case. For presses at 1000, 2500 and 3200 ms after a
     * recorded press at 0, the results are false, true, false, and the next gap is measured from
     * 3200.
     */
    public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 2000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    protected void back() {
        // The mBack hook runs before finish, so subclasses can act while the activity is still
        // alive.
        mBack();
        finish();
        overridePendingTransition(R.anim.in_form_center, R.anim.ft_push_right_out);
    }

    protected void mBack() {

    }


    /**
     * 申请相关权限
     *
     * @param permissionCode
     * @param level2
     * @param permission
     */
    protected void checkPermission(int permissionCode, LowLevel level2, String permission) {
        // Below API 23, runtime permissions do not exist, so level2 runs instead of
        // permisssionGranted. Any exception is printed and swallowed, and no callback is made in
        // that case.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (PermissionChecker.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{permission}, permissionCode);
                } else {
                    // A permission that is already held is reported at once, using the caller's
                    // request code.
                    permisssionGranted(permissionCode, true);
                }
            } else {
                if (level2 != null) {
                    level2.dologic();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 权限申请回调
     *
     * @param permissionCode
     * @param isGranted      是否同意
     */
    protected void permisssionGranted(int permissionCode, boolean isGranted) {

    }

    /**
     * Fallback that checkPermission runs only on devices below API 23.
     */
    public interface LowLevel {
        public void dologic();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is examined, which matches the single permission
        // checkPermission requests. An empty result array, as after an interrupted request, counts
        // as denied.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_BLUETOOTH_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                permisssionGranted(requestCode, true);
            } else {
                permisssionGranted(requestCode, false);
            }
        } else if (requestCode == REQUEST_CODE_CAMERA_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                permisssionGranted(requestCode, true);
            } else {
                permisssionGranted(requestCode, false);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both dialogs exist before the hooks run, so subclasses can use them inside initView.
        retryDialog = new WLProgressHUD(this);
        retryDialog.setCancellable(false);
        retryDialog.setCanceledOnTouchOutside(false);
        alertDialog = new WLProgressHUD(this);
        alertDialog.setCancellable(false);
        alertDialog.setCanceledOnTouchOutside(false);

        initView();
        registerEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PayInit.setCurrentAct(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PayInit.setCurrentAct(null);
    }
}
