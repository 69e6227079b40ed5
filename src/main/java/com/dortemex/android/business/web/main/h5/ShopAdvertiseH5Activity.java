/*
 * Shows an ad page whose address comes from an H5Config in the intent extras, chosen by build type
 * and DebugType, and falls back to the base class's shop advertise URL. getH5Url must run before
 * initTitleBar, which reads the config and the isNeedBar value it settles.
 */
package com.dortemex.android.business.web.main.h5;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.model.H5Config;
import com.dortemex.android.business.base.toolkit.TitleBarViewController;
import com.dortemex.android.business.web.main.LanHuBridgeWebView;

/**
 * H5广告详情界面
 */
public class ShopAdvertiseH5Activity extends BaseH5Activity {
    /**
     * Null when the extras lack it; the title bar then stays hidden, so getTitle is never called
     * on it.
     */
    private H5Config mH5Config;

    @Override
    public void createView() {
        // Runs first because initTitleBar depends on mH5Config and isNeedBar.
        getH5Url();
        mWebView = (LanHuBridgeWebView) findViewById(R.id.wb);
        mProgressBar = (ProgressBar) findViewById(R.id.pb);
        enableX5FullscreenFunc();
        initTitleBar();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_shop_advertise_h5;
    }


    private void enableX5FullscreenFunc() {
        if (mWebView.getX5WebViewExtension() != null) {
            Bundle data = new Bundle();
            data.putBoolean("standardFullScreen", false);// true表示标准全屏，false表示X5全屏；不设置默认false，
            data.putBoolean("supportLiteWnd", true);// false：关闭小窗；true：开启小窗；不设置默认true，
            data.putInt("DefaultVideoScreen", 2);// 1：以页面内开始播放，2：以全屏开始播放；不设置默认：1
            mWebView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
        }
    }


    protected void initTitleBar() {
        View viewTitleBar = findViewById(R.id.view_title_bar_ref);
        mTitleBarViewController = new TitleBarViewController(viewTitleBar);
        // With a config, isNeedBar keeps its inherited value; without one, getH5Url has cleared
        // it, so mH5Config is read only when present.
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
        // The status bar colour is applied whether or not the bar is shown.
        setTitleBarColor(mTitleBarViewController.status_bar, R.color.th_color_white);
    }


    /**
     * 获取H5 Url地址
     */
    private void getH5Url() {
        if (getIntent().getExtras() != null) {
            mH5Config = (H5Config) getIntent().getExtras().get("H5Config");
        }
        if (mH5Config != null) {
            // For example, a debug build with DebugType 50 loads getUtUrl and one with 49 loads
            // getWorkUrl.
            if (LanHuGlobal.isDebug) {
                if(LanHuGlobal.DebugType >= 50){
                    mUrl = mH5Config.getUtUrl();
                }else{
                    mUrl = mH5Config.getWorkUrl();
                }
            } else {
                mUrl = mH5Config.getReleaseUrl();
            }
        } else {
            // Fallback: no title bar, and the shop advertise URL from the base class.
            isNeedBar = false;
            mUrl = getShopAdvertiseUrl();
        }
    }


}
