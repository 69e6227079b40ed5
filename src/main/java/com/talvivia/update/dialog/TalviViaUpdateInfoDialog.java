/*
 * A non-cancelable dialog that also acts as the OnCheckUpdateListener for APPCheckUpdate. The
 * checker calls getHost and getParams to build its request, then showUpdateDialog with the result.
 * showUpdateDialog fills in the version, title and notes, wires the close and update buttons back
 * into APPCheckUpdate, and shows itself. A forced update hides the close button, so the dialog
 * offers no way for the user to close it. The Activity it was built with is held and checked for
 * finishing before showing or dismissing.
 */
package com.talvivia.update.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.talvivia.R;
import com.talvivia.init.TmsEwEnvHelper;
import com.talvivia.model.TmsLoginInfo;
import com.dortemex.android.business.ability.api.APPCheckUpdate;
import com.dortemex.android.business.ability.api.listener.OnCheckUpdateListener;
import com.dortemex.android.business.ability.api.listener.OnUpdateButtonClickListener;
import com.dortemex.android.business.ability.api.model.OtterAppVersionInfoModel;
import com.dortemex.android.business.ability.api.model.OtterVersionPatchParamsModel;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.env.EnvironmentConfig;
import com.dortemex.android.lib.dt.core.util.DeviceUtils;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.android.AppUtils;
import com.dortemex.android.lib.util.DensityUtils;
import com.dortemex.android.lib.widget.textview.ButtonBgUi;

public class TalviViaUpdateInfoDialog extends Dialog implements OnCheckUpdateListener {

    private final Activity mActivity;
    private ImageView ivClose;
    private TextView tvVersion;
    private TextView tvUpdateTitle;
    private TextView tvUpdateInfo;
    private ButtonBgUi btUpdate;

    public TalviViaUpdateInfoDialog(Activity activity) {
        super(activity, R.style.platform_tool_AlertDialogStyle);
        this.mActivity = activity;
        // Views are inflated in the constructor, so they exist before any listener callback runs.
        setContentView(R.layout.platform_tool_dialog_update_info);
        ConstraintLayout clNewVersion = findViewById(R.id.cl);
        tvVersion = findViewById(R.id.tvVersion);
        tvUpdateTitle = findViewById(R.id.tvUpdateTitle);
        tvUpdateInfo = findViewById(R.id.tvUpdateInfo);
        btUpdate = findViewById(R.id.btUpdate);
        ivClose = findViewById(R.id.ivClose);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The card is the screen width minus 60dp; for example, 1080px minus 180px at a density
        // where 60dp is 180px gives 900px.
        int width = dm.widthPixels - DensityUtils.dip2px(60.0F);
        clNewVersion.setLayoutParams(new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void setClickListener(View.OnClickListener onClickListener) {
        // A null listener leaves the existing ones untouched; both views share one listener that
        // tells them apart by id.
        if (onClickListener != null) {
            ivClose.setOnClickListener(onClickListener);
            btUpdate.setOnClickListener(onClickListener);
        }
    }

    private void dismissUpdateDialog() {
        if (mActivity == null) {
            return;
        }
        // Dismissal is skipped when the Activity is finishing or the dialog is not on screen.
        if (!mActivity.isFinishing() && isShowing()) {
            dismiss();
        }
    }

    private void setUpdateInfo(String version, String title, String info, boolean isForce) {
        // The version is prefixed with "V", so "2.3.0" is shown as "V2.3.0".
        tvVersion.setText("V" + version);
        tvUpdateTitle.setText(title);
        tvUpdateInfo.setText(info);
        ivClose.setVisibility(isForce ? View.GONE : View.VISIBLE);
    }

    @Override
    public OtterVersionPatchParamsModel getParams() {
        OtterVersionPatchParamsModel paramsModel = new OtterVersionPatchParamsModel();
        OtterVersionPatchParamsModel.User user = new OtterVersionPatchParamsModel.User();
        int accountId = TmsLoginInfo.getInstance().getAccountId();
        // A non-positive account id is sent as an empty user id.
        user.setUserId(accountId > 0 ? String.valueOf(accountId) : "");
        paramsModel.setUser(user);

        OtterVersionPatchParamsModel.DeviceInfo deviceInfo = new OtterVersionPatchParamsModel.DeviceInfo();
        deviceInfo.setDeviceId(LanHuGlobal.deviceId);
        deviceInfo.setDeviceModel(DeviceUtils.getMobileModel());
        deviceInfo.setAbi(DeviceUtils.getAbi());
        deviceInfo.setOsVersion(Build.VERSION.RELEASE);
        deviceInfo.setManufacturer(Build.BRAND);
        deviceInfo.setOsType("Android");
        paramsModel.setDeviceInfo(deviceInfo);

        OtterVersionPatchParamsModel.AppInfo appInfo = new OtterVersionPatchParamsModel.AppInfo();
        appInfo.setAppVersion(AppUtils.getVersionName(mActivity));
        appInfo.setBuildNumber(String.valueOf(AppUtils.getVersionCode(mActivity)));
        appInfo.setPackageName(mActivity.getPackageName());
        paramsModel.setAppInfo(appInfo);

        paramsModel.setTimestamp(System.currentTimeMillis());
        paramsModel.setAppId("YOUR_OTTER_APP_ID");
        paramsModel.setEnv(TmsEwEnvHelper.resolveEnv());
        paramsModel.setNamespace("default");
        String swimlane = TmsEwEnvHelper.resolveSwimlane(mActivity);
        // A swimlane is sent only when it passes CheckNull.checkNotNull and differs from the
        // literal "defalut".
        if (CheckNull.checkNotNull(swimlane) && !"defalut".equals(swimlane)) {
            paramsModel.setSwimlane(swimlane);
        }
        return paramsModel;
    }

    @Override
    public void showUpdateDialog(OtterAppVersionInfoModel otterAppVersionInfoModel) {
        // No dialog is shown when there is no version info or the Activity is gone or finishing.
        if (otterAppVersionInfoModel == null) {
            return;
        }
        if (mActivity == null) {
            return;
        }
        if (mActivity.isFinishing()) {
            return;
        }
        // The listener is replaced on every call.
        setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btUpdate) {
                    // The update button does not dismiss directly; APPCheckUpdate decides when to
                    // close the dialog through hideUpdateDialog.
                    APPCheckUpdate.getInstance().clickUpdateBtn(new OnUpdateButtonClickListener() {
                        @Override
                        public void hideUpdateDialog() {
                            TalviViaUpdateInfoDialog.this.dismissUpdateDialog();
                        }
                    });
                } else if (v.getId() == R.id.ivClose) {
                    // The checker is notified of the cancel before the dialog is dismissed.
                    APPCheckUpdate.getInstance().clickCancelBtn();
                    TalviViaUpdateInfoDialog.this.dismissUpdateDialog();
                }
                // Records the click for analytics, whichever button was pressed.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // A null forceUpdate value counts as not forced.
        boolean isForce = Boolean.TRUE.equals(otterAppVersionInfoModel.getForceUpdate());
        String title;
        // Dist type "stable" gets a release title, forced or normal; any other type, including
        // null, gets the beta invitation title.
        if (TextUtils.equals("stable", otterAppVersionInfoModel.getDistType())) {
            title = isForce ? "有新版必须升级才可以使用" : "发现新版了";
        } else {
            title = "示例内测邀请";
        }
        setUpdateInfo(otterAppVersionInfoModel.getAppVersion(), title, otterAppVersionInfoModel.getUpdateDesc(), isForce);
        show();
    }

    @Override
    public void onFailed(int errorCode, String errorMessage) {

    }

    @Override
    public String getHost() {
        // Resolves the "cl-gateway" host from the current API environment config.
        return EnvironmentConfig.getInstance().getInitApiEnvironment().host("cl-gateway");
    }
}
