/*
 * Shows a configured H5 page in a WebView that is added at runtime to a frame container, and lets
 * the page open native screens by route. createView registers for EventBus events and builds the
 * WebView. It then runs initData, initTitleBar and initGoPageFunc in that order inside one try
 * block, so an exception in one skips the rest. initData reads an H5Config extra, which supplies
 * the title-bar flag, the title and a URL chosen by the debug settings. Events with code 500 go
 * back to the page as a selectProduct value through the WebView's stored callback.
 */
package com.dortemex.android.business.web.main.h5;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.eventmodel.BaseEvent;
import com.dortemex.android.business.base.model.H5Config;
import com.dortemex.android.business.base.router.RouterHelper;
import com.dortemex.android.business.base.toolkit.TitleBarViewController;
import com.dortemex.android.business.web.main.LanHuBridgeWebView;
import com.dortemex.android.lib.util.log.LogUtil;

import java.net.URLDecoder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class FactoryOrderH5Activity extends CommonH5Activity {

    /**
     * Set only when the launching extras contain an H5Config; initTitleBar reads its title.
     */
    protected H5Config mH5Config;
    FrameLayout fl_container;

    @Override
    public void createView() {
        EventBus.getDefault().register(FactoryOrderH5Activity.this);

        fl_container = findViewById(R.id.fl_container);
        //往帧布局中动态的添加⼀个webView
        mWebView = new LanHuBridgeWebView(this);
        // Fills the container in both directions; onDestroy removes it again.
        mWebView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fl_container.addView(mWebView);

        mProgressBar = findViewById(R.id.pb);

        try {
            // initData runs first because it sets mH5Config and isNeedBar, which initTitleBar
            // reads.
            initData();
            initTitleBar();
            initGoPageFunc();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initGoPageFunc() {
        mWebView.registerHandler("goPage", (data, function) -> {
            try {
                // goPage data arrives URL-encoded. After decoding it is JSON such as
                // {"params":{"url":{"Android":"..."}}}, and the Android entry is parsed as a URI
                // and routed. Any exception is only printed.
                String s = URLDecoder.decode(data, "UTF-8");
                JSONObject jsonObject = new JSONObject(s);
                JSONObject params = jsonObject.optJSONObject("params");
                String url = params.getJSONObject("url").optString("Android");
                LogUtil.d("url" + url);
                RouterHelper.goActivityByRouter(Uri.parse(url));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_h5_container;
    }

    @Override
    protected void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mH5Config = (H5Config) extras.get("H5Config");

            //H5页面的Title是否存在
            if (mH5Config != null) {
                isNeedBar = mH5Config.isNeedBar();
                getH5Url();
            }
            // Copied to the WebView even when no H5Config was given.
            mWebView.knowledgeInfo = (String) extras.get("knowledgeInfo");
        }
    }

    /**
     * 配置titlebar
     */
    @Override
    protected void initTitleBar() {
        View view;
        {
            view = findViewById(R.id.view_title_bar_ref);
        }
        mTitleBarViewController = new TitleBarViewController(view);
        //默认标题
        mTitleBarViewController.title.setText(mH5Config.getTitle());

        //配置返回
        mTitleBarViewController.ll_back.setVisibility(View.VISIBLE);
        mTitleBarViewController.ll_back.setOnClickListener(v -> {
            backAndFinishActivity();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        //配置titleBar的显示状态
        if (isNeedBar) {
            mTitleBarViewController.view.setVisibility(View.VISIBLE);
            mTitleBarViewController.view_line.setVisibility(View.VISIBLE);
        } else {
            mTitleBarViewController.view.setVisibility(View.GONE);
            mTitleBarViewController.view_line.setVisibility(View.GONE);
        }
        //白色Title背景
        setTitleBarColor(mTitleBarViewController.status_bar, R.color.th_color_white);
    }

    /**
     * 获取H5的URL
     */
    private void getH5Url() {
        //测试工作版与发布版的切换
        if (LanHuGlobal.isDebug) {
            //ui、ut转换
            if (LanHuGlobal.DebugType >= 50) {
                // Debug builds choose by DebugType: 50 or above gives the UT URL, 49 or below the
                // work URL. Release builds always use the release URL.
                mUrl = mH5Config.getUtUrl();
            } else {
                mUrl = mH5Config.getWorkUrl();
            }
        } else {
            mUrl = mH5Config.getReleaseUrl();
        }

        LogUtil.e("Robin", mUrl);
    }

    @Override
    @Subscribe
    public void onBaseEvent(BaseEvent event) {
        // Only code 500 is handled. The message is wrapped as {"selectProduct": msg} and sent
        // through the WebView's mCallBackFunction; if the WebView is null, nothing is sent.
        if (event.getCode() == 500) {
            if (mWebView != null) {
                String s = event.getMsg();
                com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                jsonObject.put("selectProduct", s);
                mWebView.defaultCallBackJson(mWebView.mCallBackFunction, true, "", jsonObject);
            }
        }
    }


    /**
     * 销毁Webview
     */
    @Override
    protected void onDestroy() {
        // Unregisters first, then removes the WebView from the container, and only then lets the
        // base onDestroy run.
        EventBus.getDefault().unregister(this);

        if (fl_container != null) {
            //直接移除掉WebView
            fl_container.removeAllViews();
        }

        //必须保留在後面
        super.onDestroy();
    }
}
