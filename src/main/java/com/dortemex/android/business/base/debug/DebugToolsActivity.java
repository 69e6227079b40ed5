/*
 * Debug home screen whose buttons open the mock settings, a web-view test page, an H5 address
 * typed in or scanned, an API-environment picker and a swim-lane editor. initView binds the views,
 * then initData makes this activity the single click listener and fills in the build time and
 * current environment. onClick branches on the view id. The typed and scanned H5 paths both end in
 * openH5Page, with the scan result coming back through onActivityResult under SCAN_CODE. The
 * environment menu is built once, kept in a field and dismissed in onDestroy.
 */
package com.dortemex.android.business.base.debug;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import cn.tuhu.mock.THMocker;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.R;
import com.dortemex.android.business.base.debug.service.IDebugToolService;
import com.dortemex.android.business.base.env.EnvironmentConfig;
import com.dortemex.android.business.base.router.RouterHelper;
import com.dortemex.android.lib.util.PreferenceUtil;
import com.dortemex.android.lib.util.ToastUtil;
import com.dortemex.android.lib.util.android.ActivityHookUtil;
import com.dortemex.android.lib.util.android.titlebar.TitleBarUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.scancode.qrcode.ScanCodeActivity;

public class DebugToolsActivity extends FragmentActivity implements View.OnClickListener {
    Button mockBtn, ewBt, h5InputBt, h5ScanBt, changeEnvironmentBt;
    TextView currentEnvirTxt, buildTimeTxt;

    /**
     * Request code that ties the scanner launch in onClick to the result check in
     * onActivityResult.
     */
    private final int SCAN_CODE = 12000;
    QMUIDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so it acts before the framework's own creation steps.
        ActivityHookUtil.hookOrientation(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_base_debug_home_activity);
        // Must run before initData, which calls setOnClickListener and setText on the fields
        // assigned here.
        initView();
        initData();
    }

    private void initView() {
        currentEnvirTxt = getView(R.id.tv_currentEnvir);
        buildTimeTxt = getView(R.id.tv_buildTime);
        mockBtn = getView(R.id.btn_mock);
        ewBt = getView(R.id.bt_ew);
        h5InputBt = getView(R.id.bt_h5_input);
        h5ScanBt = getView(R.id.bt_h5_scan);
        changeEnvironmentBt = getView(R.id.btn_change_environment);
        TitleBarUtil.setTitleBarColor(this, getView(R.id.status_bar), R.color.th_color_white, true);
    }

    private void initData() {
        getView(R.id.ivBack).setOnClickListener(this);
        mockBtn.setOnClickListener(this);
        ewBt.setOnClickListener(this);
        h5InputBt.setOnClickListener(this);
        h5ScanBt.setOnClickListener(this);
        changeEnvironmentBt.setOnClickListener(this);
        findViewById(R.id.bt_bbdha_swimlane).setOnClickListener(this);
        IDebugToolService service = THServiceManager.get(IDebugToolService.class);
        // With no registered service the build time shows as an empty string.
        String buildTime = service == null ? "" : service.getBuildTime();
        buildTimeTxt.setText("version：1.0 构建时间：" + buildTime);
        String envirName = "";
        // Only four environment values are named here; any other value leaves the label blank
        // after the prefix.
        switch (EnvironmentConfig.getInstance().getInitApiEnvironment()) {
            case Environment_WORK:
                envirName = "WORK";
                break;
            case Environment_UT:
                envirName = "UT";
                break;
            case Environment_TUHUTEST:
                envirName = "TUHUTEST";
                break;
            case Environment_PRODUCTION:
                envirName = "RELEASE";
                break;
        }
        currentEnvirTxt.setText("当前环境： " + envirName);
        currentEnvirTxt.setOnClickListener(this);
    }

    /**
     * Generic wrapper so callers get the view already cast to the type they assign it to.
     */
    protected <T extends View> T getView(int resId) {
        return findViewById(resId);
    }

    @Override
    public void onClick(View view) {
        // Every clickable view shares this listener, so the branch is chosen by view id.
        int i = view.getId();
        if (i == R.id.ivBack) {
            finish();
        } else if (i == R.id.btn_mock) {
            THMocker.get().openSettingActivity();
        } else if (i == R.id.bt_ew) {
            IDebugToolService service = THServiceManager.get(IDebugToolService.class);
            // With no registered service, falls back to opening a fixed router address instead of
            // the test activity.
            if (service == null) {
                RouterHelper.goActivityByRouter("tuhushop:///common/enhancedWebView?id=shop-standard&path=/shopOperationStandardization/businessManage");
            } else {
                service.openEwTestActivity();
            }
        } else if (i == R.id.bt_h5_input) {
            QMUIDialog.EditTextDialogBuilder editTextDialogBuilder = new QMUIDialog.EditTextDialogBuilder(this);
            editTextDialogBuilder.setTitle("提示")
                    .setPlaceholder("输入页面地址")
                    .setCanceledOnTouchOutside(false)
                    .addAction("取消", (dialog1, index) -> dialog1.dismiss())
                    .addAction("确认", (dialog12, index) -> {
                        dialog12.dismiss();
                        String url = editTextDialogBuilder.getEditText().getText().toString();
                        // An empty entry shows a toast and opens nothing.
                        if (TextUtils.isEmpty(url)) {
                            ToastUtil.getInstance().showShort(this, "请输入页面地址", Toast.LENGTH_SHORT);
                            return;
                        } else {
                            openH5Page(url);
                        }
                    });
            editTextDialogBuilder.show();
        } else if (i == R.id.bt_h5_scan) {
            Intent intent = new Intent(this, ScanCodeActivity.class);
            startActivityForResult(intent, SCAN_CODE);
        } else if (i == R.id.tv_currentEnvir || i == R.id.btn_change_environment) {
            showListDialog();
        } else if (i == R.id.bt_bbdha_swimlane) {
            QMUIDialog.EditTextDialogBuilder editTextDialogBuilder = new QMUIDialog.EditTextDialogBuilder(this);
            editTextDialogBuilder.setTitle("提示")
                    .setPlaceholder("请输入泳道名")
                    .setCanceledOnTouchOutside(false)
                    .addAction("取消", (dialog1, index) -> dialog1.dismiss())
                    .addAction("确认", (dialog12, index) -> {
                        // The lane is kept in the static field for the running process and also
                        // persisted under the shared key; an empty entry is stored as is.
                        DoraemonKitHelper.OrionSwimLane = editTextDialogBuilder.getEditText().getText().toString();
                        PreferenceUtil.setString(getApplicationContext(), DoraemonKitHelper.KEY_ORION_SWIM_LANE, DoraemonKitHelper.OrionSwimLane);
                        ToastUtil.getInstance().showShort(this, "切换泳道成功", Toast.LENGTH_SHORT);
                        dialog12.dismiss();
                    });
            String lane = DoraemonKitHelper.OrionSwimLane;
            // Pre-fills the input only when a lane is already set, so a first use shows just the
            // placeholder.
            if (!TextUtils.isEmpty(lane)) {
                editTextDialogBuilder.setDefaultText(DoraemonKitHelper.OrionSwimLane);
            }
            editTextDialogBuilder.show();
        }
        // Runs after every branch, including after finish() for the back button.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void openH5Page(String url) {
        // Guards both callers: an empty dialog entry is already rejected, but a scan result may be
        // null or empty.
        if (!TextUtils.isEmpty(url)) {
            RouterHelper.goAnyActivityByRouterUrl(this, url);
        }
    }

    public void showListDialog() {
        // Builds the menu only on first use and reuses it afterwards.
        if (dialog == null) {
            // Looked up once when the menu is built; the same instance, possibly null, is passed
            // on every later choice.
            IDebugToolService service = THServiceManager.get(IDebugToolService.class);
            dialog = new QMUIDialog.MenuDialogBuilder(this)
                    .setTitle("请选择服务器")
                    .addItem("WORK", (dialog1, position) -> {
                        // The index passed matches the item's position in the menu: WORK 0, UT 1,
                        // TUHUTEST 2, RELEASE 3 and the fifth item 4.
                        EnvironmentConfig.getInstance().setApiEnvironment(0, service);
                        SensorsDataAutoTrackHelper.trackDialog(dialog1, position);
                    }).addItem("UT", (dialog1, position) -> {
                        EnvironmentConfig.getInstance().setApiEnvironment(1, service);
                        SensorsDataAutoTrackHelper.trackDialog(dialog1, position);
                    }).addItem("TUHUTEST", (dialog1, position) -> {
                        EnvironmentConfig.getInstance().setApiEnvironment(2, service);
                        SensorsDataAutoTrackHelper.trackDialog(dialog1, position);
                    }).addItem("RELEASE", (dialog1, position) -> {
                        EnvironmentConfig.getInstance().setApiEnvironment(3, service);
                        SensorsDataAutoTrackHelper.trackDialog(dialog1, position);
                    }).addItem("TUHUTEST_免登录", (dialog1, position) -> {
                        EnvironmentConfig.getInstance().setApiEnvironment(4, service);
                        SensorsDataAutoTrackHelper.trackDialog(dialog1, position);
                    }).create();

            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
        }
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a menu still on screen so no dialog window outlives the destroyed activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a successful scan started with SCAN_CODE whose result carries extras; the
        // address is read from the "code" extra.
        if (resultCode == RESULT_OK && data.getExtras() != null && requestCode == SCAN_CODE) {
            String result = data.getStringExtra("code");
            openH5Page(result);
        }
    }
}
