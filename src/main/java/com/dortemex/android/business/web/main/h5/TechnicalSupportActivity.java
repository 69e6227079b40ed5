/*
 * Shows a web page: createView binds the web view and progress bar, reads an H5Config from the
 * launching intent (or builds a default one aimed at the support home path on LanHuGlobal's host),
 * chooses mUrl by build mode, then shows or hides the title bar. initIntentData must run before
 * initTitleBar, because the title bar reads isNeedBar and mH5Config.
 */
package com.dortemex.android.business.web.main.h5;

import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.model.H5Config;
import com.dortemex.android.business.base.toolkit.TitleBarViewController;

public class TechnicalSupportActivity extends BaseH5Activity {
    private H5Config mH5Config;
    @Override
    public int getLayoutId() {
        return R.layout.activity_common_h5;
    }

    @Override
    public void createView() {
        mWebView = findViewById(R.id.wb);
        mProgressBar = findViewById(R.id.pb);

        // Any exception from either step is printed and swallowed, so a failure in initIntentData
        // also skips initTitleBar.
        try {
            initIntentData();
            initTitleBar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void initIntentData() {
        Bundle bundle = getIntent().getExtras();
        mH5Config = bundle != null ? (H5Config) bundle.get("H5Config") : null;
        if (mH5Config != null) {
            isNeedBar = mH5Config.isNeedBar();
            getH5Url();
        } else {
            // With no config in the extras, all three URLs point at the same support home path.
            mH5Config = new H5Config();
            mH5Config.setNeedBar(false);
            mH5Config.setReleaseUrl(LanHuGlobal.getYuenHost()+"/subPackages/support/home/index");
            mH5Config.setWorkUrl(LanHuGlobal.getYuenHost()+"/subPackages/support/home/index");
            mH5Config.setUtUrl(LanHuGlobal.getYuenHost()+"/subPackages/support/home/index");
            mH5Config.setTitle("技术支持");
            getH5Url();
        }
    }

    /**
     * 设置标题
     */
    protected void initTitleBar() {
        View statusBarView = findViewById(R.id.view_title_bar_ref);
        mTitleBarViewController = new TitleBarViewController(statusBarView);
        if (isNeedBar) {
            mTitleBarViewController.view.setVisibility(View.VISIBLE);
            mTitleBarViewController.title.setText(mH5Config.getTitle());
            mTitleBarViewController.ll_back.setVisibility(View.VISIBLE);
            mTitleBarViewController.ll_back.setOnClickListener(view -> {
                backAndFinishActivity();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        } else {
            mTitleBarViewController.view.setVisibility(View.GONE);
        }
        // The status bar is tinted white whether the title bar is shown or gone.
        setTitleBarColor(mTitleBarViewController.status_bar, R.color.th_color_white);
    }
    private void getH5Url() {
        if (LanHuGlobal.isDebug) {
            // A DebugType of 50 or more picks the UT URL, so 50 gives getUtUrl and 49 gives
            // getWorkUrl.
            if (LanHuGlobal.DebugType >= 50) {
                mUrl = mH5Config.getUtUrl();
            } else {
                mUrl = mH5Config.getWorkUrl();
            }
        } else {
            mUrl = mH5Config.getReleaseUrl();
        }
    }
}
