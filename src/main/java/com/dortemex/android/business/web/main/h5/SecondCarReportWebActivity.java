/*
 * Hosts a report page whose URL comes from SecondCheckWebActivity.exportUrl, with the title bar
 * hidden. createView binds the web view, progress bar and title bar, then registers the
 * submitOrBack script handler and sets X5 video options. The handler closes the page at once for
 * type 1; for other types it posts an event and closes after a delay.
 */
package com.dortemex.android.business.web.main.h5;

import android.os.Bundle;
import android.view.View;

import com.dortemex.android.business.base.eventmodel.MessageEventData;
import com.dortemex.android.business.base.toolkit.TitleBarViewController;
import com.dortemex.android.business.web.main.LanHuBridgeWebView;

import java.net.URLDecoder;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SecondCarReportWebActivity extends BaseH5Activity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_used_car_web;
    }

    @Override
    public void createView() {
        mWebView = (LanHuBridgeWebView) findViewById(R.id.wb);
        mProgressBar = findViewById(R.id.pb);
        View view_title_bar_ref = findViewById(R.id.viewTitleBar);
        mTitleBarViewController = new TitleBarViewController(view_title_bar_ref);

        initIntentData();
        initTitleBar();
        registerFun();
        enableX5FullscreenFunc();
    }

    private void initIntentData() {
        mUrl = SecondCheckWebActivity.exportUrl;
    }


    private void initTitleBar() {
        mTitleBarViewController.view.setVisibility(View.GONE);
    }

    /**
     * 注册js函数
     */
    private void registerFun() {
        mWebView.registerHandler("submitOrBack", (data, function) -> {
            //点击提交和关闭
            try {
                // The payload is URL-decoded as UTF-8 before parsing; a missing params object
                // throws and is swallowed, which leaves the page open.
                data = URLDecoder.decode(data, "UTF-8");
                String type = new JSONObject(data).optJSONObject("params").optString("type");
                if (type.equals("1")) {
                    finishTransparent();
                } else {
                    // Any other type, such as 2, posts MessageEventData(1001) and closes the page
                    // 1500 ms later.
                    EventBus.getDefault().post(new MessageEventData(1001));
                    // 延迟关闭页面
                    postDelayed( () -> finishTransparent(), 1500);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

    }

    private void enableX5FullscreenFunc() {

        // The X5 video options are skipped when the extension is unavailable.
        if (mWebView.getX5WebViewExtension() != null) {
            Bundle data = new Bundle();

            data.putBoolean("standardFullScreen", false);// true表示标准全屏，false表示X5全屏；不设置默认false，

            data.putBoolean("supportLiteWnd", true);// false：关闭小窗；true：开启小窗；不设置默认true，

            data.putInt("DefaultVideoScreen", 2);

            // 1：以页面内开始播放，2：以全屏开始播放；不设置默认：1

            mWebView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);

        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.onDestroy();
        }
        super.onDestroy();
    }
}
