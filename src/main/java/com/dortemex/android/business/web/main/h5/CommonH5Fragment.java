/*
 * Embeds a LanHuBridgeWebView in a fragment that always hides its title bar, taking the page URL,
 * optional token settings and a zoom switch from its arguments.
 */
package com.dortemex.android.business.web.main.h5;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.smtt.sdk.WebSettings;
import com.dortemex.android.business.web.main.LanHuBridgeWebView;

/**
 * h5容器界面
 */

public class CommonH5Fragment extends BaseH5Fragment {

    /**
     * Only h5Url is set, so the optional keys read in createView keep the base class values.
     */
    public static CommonH5Fragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("h5Url", url);
        CommonH5Fragment fram = new CommonH5Fragment();
        fram.setArguments(args);
        return fram;
    }

    public static CommonH5Fragment newInstance(Bundle args) {
        CommonH5Fragment fram = new CommonH5Fragment();
        fram.setArguments(args);
        return fram;
    }

    @Override
    public void createView(BaseH5Fragment context, View mRootView) {
        mUrl = getArguments().getString("h5Url");
        // needToken, token and authType are copied only when their key is present; an absent key
        // leaves the base class value in place instead of overwriting it with a default.
        if (getArguments().containsKey("needToken")) {
            needToken = getArguments().getBoolean("needToken");
        }
        if (getArguments().containsKey("token")) {
            token = getArguments().getString("token");
        }
        if (getArguments().containsKey("authType")) {
            authType = getArguments().getString("authType");
        }

        FrameLayout fl_container = mRootView.findViewById(R.id.fl_container);
        mWebView = new LanHuBridgeWebView(context.getContext());

        // needZoom turns on zoom with built-in controls, a wide viewport and overview fitting, so
        // the page opens scaled to the screen and can be enlarged.
        if (getArguments().containsKey("needZoom") && getArguments().getBoolean("needZoom")) {
            mWebView.getSettings().setSupportZoom(true);          //支持缩放，默认为true。是下面那个的前提。
            mWebView.getSettings().setBuiltInZoomControls(true);  //设置内置的缩放控件。若为false，则该WebView不可缩放
            mWebView.getSettings().setUseWideViewPort(true);//设置此属性，可任意比例缩放。大视图模式

            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//支持内容重新布局
            mWebView.getSettings().setLoadWithOverviewMode(true);//缩放至屏幕的大小
        }

        mWebView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        fl_container.addView(mWebView);
        mProgressBar = mRootView.findViewById(R.id.pb);
        //初始化titleBar
        View view = mRootView.findViewById(R.id.view_title_bar_ref);
        // The shared layout's title bar is always hidden here, unlike the activity, which shows it
        // according to isNeedBar.
        view.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_h5_container;
    }
}
