/*
 * A host activity that turns an intent into one of five dialogs, then finishes itself. Callers set
 * the extra "applicationCode" to one of the code constants plus that dialog's own extras. onCreate
 * reads the code, pulls the matching extras and hands them to a show method. Two dialogs are
 * reached through THServiceManager lookups and three are built here. The three built here tie
 * finish to the dialog closing, so the activity lasts only as long as its dialog.
 */
package com.dortemex.business.flutter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.dortemex.android.business.base.dialog.THEvaluateDialog;
import com.dortemex.android.business.base.dialog.THPhoneRemindDialog;
import com.dortemex.android.business.base.inter.IShowDialogCallback;
import com.dortemex.android.business.base.tuhuutils.ThPrivateNumberUtil;
import com.dortemex.android.lib.dialog.base.BaseDialog;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.dispatch.order.IOrderShowDispatchEmployeeDialogListener;
import com.dortemex.android.platform.dispatch.welcome.IShowProductTypeDialogListener;

import java.util.HashMap;
import java.util.Map;

public class FlutterDialogRouterActivity extends FragmentActivity {
    /**
     * Values of the "applicationCode" extra. The first four match the codes ThFlutter writes, and
     * PHONE_REMIND is set by startActivityWithPhoneRemindType.
     */
    private static final String EVALUATE = "evaluate";
    private static final String ADAPTATION = "adaptation";
    private static final String JOB_SUBMISSION = "jobSubmission";
    private static final String VIRTUAL_PHONE = "virtualPhone";
    private static final String PHONE_REMIND = "phoneRemind";

    /**
     * Does nothing when activity is null. The extra keys differ from the parameter names: name
     * goes under "hideName", phoneNo under "hideMobile" and customerNo under "userId", and
     * onCreate reads them back by those keys.
     */
    public static void startActivityWithPhoneRemindType(Activity activity, String name, String sex,
                                                        String phoneNo, String mobile, String customerNo, String shopId) {

        if (null != activity) {
            Intent intent = new Intent(activity, FlutterDialogRouterActivity.class);
            intent.putExtra("applicationCode", PHONE_REMIND);
            intent.putExtra("hideName", name);
            intent.putExtra("sex", sex);
            intent.putExtra("hideMobile", phoneNo);
            intent.putExtra("mobile", mobile);
            intent.putExtra("userId", customerNo);
            intent.putExtra("shopId", shopId);
            activity.startActivity(intent);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Locks the screen to portrait on every API level except 26. Any exception from the
            // call is only printed, so dialog routing still runs.
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The code selects the branch. TextUtils.equals accepts null, so an intent without the
        // extra reaches the final else.
        String applicationCode = getIntent().getStringExtra("applicationCode");
        if (TextUtils.equals(applicationCode, EVALUATE)) {
            String applicationName = getIntent().getStringExtra("applicationName");
            showTHEvaluateDialog(applicationName);
        } else if (TextUtils.equals(applicationCode, ADAPTATION)) {
            String entranceType = getIntent().getStringExtra("entranceType");
            // When absent, recId defaults to -1 and offerSheetId to 0. The receive id is then
            // passed on as a string, so -1 becomes "-1".
            int receiveId = getIntent().getIntExtra("recId", -1);
            int offerSheetId = getIntent().getIntExtra("offerSheetId", 0);
            // These extras must be HashMap instances or absent. An absent extra gives null, and a
            // value of another Serializable type fails the cast.
            HashMap<String, String> car = (HashMap<String, String>) getIntent().getSerializableExtra("car");
            HashMap<String, String> user = (HashMap<String, String>) getIntent().getSerializableExtra("user");

            showTHAdaptationDialog("" + receiveId, entranceType, offerSheetId, car, user);
        } else if (TextUtils.equals(applicationCode, JOB_SUBMISSION)) {
            boolean isBatch = getIntent().getBooleanExtra("isBatch", false);
            boolean isEditDispatch = getIntent().getBooleanExtra("isEditDispatch", false);
            String orderNo = getIntent().getStringExtra("orderNo");
            boolean orderSubmit = getIntent().getBooleanExtra("orderSubmit", false);
            String orderStatus = getIntent().getStringExtra("orderStatus");

            // orderSubmit is handed on as the string "true" or "false", not as a boolean.
            showTHJobSubmission(isBatch, isEditDispatch, orderNo, orderStatus, orderSubmit + "");
        } else if (TextUtils.equals(applicationCode, VIRTUAL_PHONE)) {
            String from = getIntent().getStringExtra("from");
            String phoneNo = getIntent().getStringExtra("phoneNo");
            showVirtualPhoneDialog(from, phoneNo);
        } else if (TextUtils.equals(applicationCode, PHONE_REMIND)) {
            String hideName = getIntent().getStringExtra("hideName");
            String sex = getIntent().getStringExtra("sex");
            String hideMobile = getIntent().getStringExtra("hideMobile");
            String mobile = getIntent().getStringExtra("mobile");
            String userId = getIntent().getStringExtra("userId");
            String shopId = getIntent().getStringExtra("shopId");

            showPhoneRemindDialog(hideName, sex, hideMobile, mobile, userId, shopId);
        } else {
            // Any other code, including null, closes the activity without showing a dialog.
            finish();
        }
    }

    private void showTHJobSubmission(boolean isBatch, boolean isEditDispatch, String orderNo, String orderStatus, String orderSubmit) {
        // Delegates to the implementation THServiceManager returns for the listener interface.
        // Nothing on this path calls finish.
        THServiceManager.get(IOrderShowDispatchEmployeeDialogListener.class).onShowDispatchEmployeeDialog(FlutterDialogRouterActivity.this, isBatch, isEditDispatch, orderNo, orderStatus, orderSubmit);
    }

    private void showTHAdaptationDialog(String receiveId, String entranceType, int offerSheetId, Map<String, String> car, Map<String, String> owner) {
        THServiceManager.get(IShowProductTypeDialogListener.class).onShowProductTypeDialog(FlutterDialogRouterActivity.this, receiveId, entranceType, offerSheetId, car, owner);
    }

    private void showTHEvaluateDialog(String applicationName) {
        // The callback decides the outcome. If the dialog can be shown, the activity finishes on
        // its dismissal; if it cannot, or reports dismissal, the activity finishes at once.
        THEvaluateDialog.newInstance(FlutterDialogRouterActivity.this, applicationName, new IShowDialogCallback() {
            @Override
            public void canShowEvaluteDialog(BaseDialog baseDialog) {
                // The dismiss listener is set before show, so the dismissal is caught whichever
                // way the dialog closes.
                baseDialog.setOnDismissListener(dialog -> finish());
                baseDialog.show();
            }

            @Override
            public void canntShowEvaluteDialog() {
                finish();
            }

            @Override
            public void evaluteDialogDismiss() {
                finish();
            }
        });
    }

    private void showVirtualPhoneDialog(String from, String phoneNo) {
        // from is passed for two parameters. The listener finishes the activity when the dialog
        // closes, but skips finish if the activity is already finishing or destroyed.
        new ThPrivateNumberUtil().getVirtualNumByDecrypt(
                FlutterDialogRouterActivity.this,
                phoneNo,
                from,
                from,
                dialog -> {
                    if (!isFinishing() && !isDestroyed()) {
                        finish();
                    }
                }
        );
    }

    /**
     * The parameters map onto onCreate's extras: hideName to username, hideMobile to mobile, the
     * plain mobile to clearMobile, and userId to customerNo.
     */
    private void showPhoneRemindDialog(String username, String sex, String mobile, String clearMobile, String customerNo, String shopId) {
        THPhoneRemindDialog dialog = THPhoneRemindDialog.newInstance(FlutterDialogRouterActivity.this, username, sex, mobile,
                clearMobile, customerNo, shopId);
        dialog.setOnDismissListener(dialog1 -> {
            if (!isFinishing() && !isDestroyed()) {
                finish();
            }
        });
        // Cancellation by back press is turned off, so the dismiss listener above is the only
        // place this path calls finish.
        dialog.setCancelable(false);
        dialog.show();
    }

}
