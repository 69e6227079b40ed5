/*
 * Shows one notice in a bridge web view and marks it as read as soon as the view is built.
 * createView adds the web view to the container, reads the PKID and Url extras, and then sets up
 * the title bar and the page. The toolbar back button and the hardware back key both go through
 * back(), which walks the web history before it closes the screen. On close it returns the PKID to
 * the caller.
 */
package com.dortemex.android.business.web.main.h5;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.toolkit.TitleBarViewController;
import com.dortemex.android.business.web.main.LanHuBridgeWebView;
import com.dortemex.android.business.web.service.IBusinessWebService;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.web.jsbridge.CallBackFunction;

/**
 * 公告详情 界面
 */
public class NoticeDetailActivity extends BaseH5Activity {
    private String PKID;

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_h5_container;
    }

    @Override
    public void createView() {
        FrameLayout fl_container = findViewById(R.id.fl_container);
        mWebView = new LanHuBridgeWebView(this);
        mWebView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fl_container.addView(mWebView);
        mProgressBar = findViewById(R.id.pb);
        mWebView.checkItemName = "公告图片";
        // PKID is kept for both the read request and the result returned in back().
        PKID = getIntent().getStringExtra("PKID");
        mUrl = getIntent().getStringExtra("Url");
        // The suffix is joined with '&', so the incoming Url is expected to already carry a query
        // string.
        mUrl += "&readStatus=1";
        initTitleBar();
        initPageFunc();
    }

    private void initPageFunc() {
        if (mWebView != null) {
            //开启绘图缓存
            mWebView.setDrawingCacheEnabled(true);
        }
        // The notice is reported as read when the screen is created, not when it is closed.
        readNotice(null);
    }

    private void readNotice(CallBackFunction function) {
        // When no IBusinessWebService is registered, the notice is not marked as read and no error
        // is raised.
        IBusinessWebService service = THServiceManager.get(IBusinessWebService.class);
        if (service != null) {
            service.makeSureReadNotice(PKID, 0, this, false, false, null);
        }
    }

    private void initTitleBar() {
        View view_title_bar_ref = findViewById(R.id.view_title_bar_ref);
        mTitleBarViewController = new TitleBarViewController(view_title_bar_ref);
        mTitleBarViewController.title.setText("公告详情");

        setTitleBarColor(mTitleBarViewController.status_bar, R.color.th_color_white);

        //设置titleBar左边返回按钮 和事件
        mTitleBarViewController.ll_back.setVisibility(View.VISIBLE);
        mTitleBarViewController.ll_back.setOnClickListener(v -> {
            back();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of BACK is consumed; every other key goes to the parent.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            //这里重写返回键
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void back() {
        // Web history comes first. The screen closes only when the page can't go back any further.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            Intent intent = new Intent();
            // The caller receives RESULT_OK with this notice's PKID, so it can tell which notice
            // was read.
            intent.putExtra("PKID", PKID);
            setResult(RESULT_OK, intent);
            finishTransparent();
        }
    }
}
