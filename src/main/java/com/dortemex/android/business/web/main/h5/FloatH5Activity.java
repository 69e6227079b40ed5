/*
 * Shows an H5 page in a window that sits at the bottom of the screen and covers 70% of the screen
 * height, with the title bar hidden. Router injection fills url, title and needBar first. initData
 * then copies them into a fresh H5Config and into the parent's isNeedBar and mUrl.
 * onAttachedToWindow resizes and repositions the window once its decor view is attached.
 */
package com.dortemex.android.business.web.main.h5;

import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dortemex.android.business.base.model.H5Config;
import com.dortemex.android.lib.util.ScreenUtils;

public class FloatH5Activity extends CommonH5Activity {

    String url;
    String title;
    boolean needBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate so the intent extras are already in the fields when
        // the parent's setup runs.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        mH5Config = new H5Config();
        mH5Config.setNeedBar(needBar);
        // The same url is used as the release, work and ut address, so every environment loads one
        // page.
        mH5Config.setReleaseUrl(url);
        mH5Config.setWorkUrl(url);
        mH5Config.setUtUrl(url);
        mH5Config.setTitle(title);
        isNeedBar = needBar;
        mUrl = url;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The parent builds the title bar first; only its root view is then hidden, so code that
        // uses the controller still finds it.
        mTitleBarViewController.rootView.setVisibility(View.GONE);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        final View decorView = getWindow().getDecorView();
        // Below Android P the decor view gets bottom padding equal to the navigation bar height,
        // which keeps content from sitting under that bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            decorView.setPadding(0, 0, 0, ScreenUtils.getNavigationBarHeight(this));
        }
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) decorView.getLayoutParams();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = ScreenUtils.getScreenDefaultWidth(this);
        // The cast truncates, so a default screen height of 2001 gives (int) 1400.7 = 1400 pixels.
        layoutParams.height = (int) (ScreenUtils.getScreenDefaultHeight(this) * 0.7);
        getWindowManager().updateViewLayout(decorView, layoutParams);
    }

}
