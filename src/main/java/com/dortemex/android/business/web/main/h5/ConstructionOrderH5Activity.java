/*
 * Shows a construction-order H5 page in the layout's bridge web view, with an optional bottom
 * button that opens a signing screen. createView wires the views, looks up IBusinessWebService and
 * configures the button, then reads H5Config from the intent to pick the URL and set up the title
 * bar. A tap starts the signing screen with the intent's workProcessId under request code 10001.
 * On an OK result, the returned data becomes this activity's result, the button is hidden and the
 * page reloads.
 */
package com.dortemex.android.business.web.main.h5;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.model.H5Config;
import com.dortemex.android.business.base.toolkit.TitleBarViewController;
import com.dortemex.android.business.web.main.LanHuBridgeWebView;
import com.dortemex.android.business.web.service.IBusinessWebService;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.widget.textview.ButtonBgUi;

public class ConstructionOrderH5Activity extends BaseH5Activity {
    private ButtonBgUi bt_bottom;
    private IBusinessWebService mBusinessWebService;
    private H5Config mH5Config;

    @Override
    public void createView() {
        this.mWebView = (LanHuBridgeWebView) findViewById(R.id.wb);
        this.mProgressBar = (ProgressBar) findViewById(R.id.pb);
        findViewById(R.id.fl_bottom).setVisibility(View.VISIBLE);
        this.mBusinessWebService = THServiceManager.get(IBusinessWebService.class);
        this.bt_bottom = (ButtonBgUi) findViewById(R.id.bt_bottom);
        this.bt_bottom.setText("技师签字");
        this.bt_bottom.setOnClickListener(view -> {
            // If no service is registered, the tap does nothing except the tracking call below.
            if (this.mBusinessWebService != null) {
                Intent intent = getIntent();
                if (intent != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("workProcessId", intent.getStringExtra("workProcessId"));
                    this.mBusinessWebService.goConstructionSignActivity(this, bundle, 10001);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // A missing needSign extra defaults to false, so the button stays hidden unless the caller
        // asks for it.
        this.bt_bottom.setVisibility(!getIntent().getBooleanExtra("needSign", false) ? View.GONE : View.VISIBLE);
        // Must run before initTitleBar, because isNeedBar and mH5Config, which initTitleBar reads,
        // are set here.
        initIntentData();
        initTitleBar();
    }

    private void initIntentData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Any value under "H5Config" that is not an H5Config throws a ClassCastException here.
            this.mH5Config = (H5Config) extras.get("H5Config");
            if (this.mH5Config != null) {
                this.isNeedBar = this.mH5Config.isNeedBar();
                // Only reached with a non-null config, so the error dialog branch of getH5Url is
                // not taken from this path.
                getH5Url();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_h5;
    }

    protected void initTitleBar() {
        this.mTitleBarViewController = new TitleBarViewController(findViewById(R.id.view_title_bar_ref));
        if (this.isNeedBar) {
            this.mTitleBarViewController.view.setVisibility(View.VISIBLE);
            this.mTitleBarViewController.title.setText(this.mH5Config.getTitle());
            this.mTitleBarViewController.ll_back.setVisibility(View.VISIBLE);
            this.mTitleBarViewController.ll_back.setOnClickListener(view -> {
                backAndFinishActivity();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        } else {
            this.mTitleBarViewController.view.setVisibility(View.GONE);
        }
        // The status bar is set to white whether or not the title bar is shown.
        setTitleBarColor(this.mTitleBarViewController.status_bar, R.color.th_color_white);
    }

    // Picks the page URL for the current build environment
    private void getH5Url() {
        if (this.mH5Config == null) {
            showMsgDialog("提示", "加载H5网页出错，请重新登录后重试。");
        } else if (LanHuGlobal.isDebug) {
            // A DebugType of 50 or more selects the UT URL, so 50 loads getUtUrl and 49 loads
            // getWorkUrl.
            if (LanHuGlobal.DebugType >= 50) {
                this.mUrl = this.mH5Config.getUtUrl();
            } else {
                this.mUrl = this.mH5Config.getWorkUrl();
            }
        } else {
            this.mUrl = this.mH5Config.getReleaseUrl();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes are ignored, leaving the button and page as
        // they were.
        if (resultCode == RESULT_OK && requestCode == 10001) {
            // The signing screen's result intent is passed on unchanged to whoever started this
            // activity.
            setResult(RESULT_OK, data);
            // Hiding the button prevents a second signing; the reload loads the page again after
            // signing.
            this.bt_bottom.setVisibility(View.GONE);
            this.mWebView.reload();
        }
    }
}
