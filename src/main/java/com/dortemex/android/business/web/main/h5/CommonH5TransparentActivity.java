/*
 * Shows an H5 page full-screen in a transparent bridge web view, reusing the loading and title
 * logic it inherits from CommonH5Activity. createView registers with the event bus, builds the web
 * view inside fl_container, hides the progress bar, then runs initData, initTitleBar and the
 * goPage handler setup in that order. When the resulting URL is the customer-service feedback
 * entrance page, today's native log is also uploaded. The remaining overrides only delegate to the
 * superclass.
 */
package com.dortemex.android.business.web.main.h5;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.dortemex.android.business.base.eventmodel.BaseEvent;
import com.dortemex.android.business.base.router.RouterHelper;
import com.dortemex.android.business.web.main.LanHuBridgeWebView;
import com.dortemex.android.lib.logbest.SendLogCallback;
import com.dortemex.android.lib.logbest.ZiyaLog;
import com.dortemex.android.lib.util.log.LogUtil;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class CommonH5TransparentActivity extends CommonH5Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The colour string "#00000000" has alpha zero, so it is fully transparent, like the web
        // view background set in createView.
        changeTopBar(true, false, false, "", "#00000000", true, true, true);
    }

    private void initGoPageFunc() {
        // Opens the native page given by params.url.Android of the JS request
        this.mWebView.registerHandler("goPage", (data, function) -> {
            try {
                // The JS side sends the payload URL-encoded, so it must be decoded before it can
                // be parsed as JSON.
                String decode = URLDecoder.decode(data, "UTF-8");
                JSONObject jsonObject = new JSONObject(decode);
                JSONObject params = jsonObject.optJSONObject("params");
                // A missing "params" makes params null and a missing "url" throws; both end in the
                // catch below, so a malformed request is dropped with only a stack trace and no
                // reply through the callback.
                JSONObject url = params.getJSONObject("url");
                String urlStr = url.optString("Android");
                LogUtil.d("url" + urlStr);
                RouterHelper.goActivityByRouter(Uri.parse(urlStr));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        });
    }

    private static void uploadNativeLog() {
        try {
            // The same day is passed as both start and end, so the upload covers only today's log,
            // formatted in the default locale.
            final String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            ZiyaLog.upload(date, date, new SendLogCallback() {
                @Override
                public void onLogSendCompleted(int status, byte[] response) {
                    LogUtil.e(date + "日志上报成功");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void createView() {
        EventBus.getDefault().register(this);
        this.fl_container = (FrameLayout) findViewById(R.id.fl_container);
        // The web view is created in code rather than taken from the layout, then stretched to
        // fill fl_container.
        this.mWebView = new LanHuBridgeWebView(this);
        this.mWebView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        this.mWebView.setBackgroundColor(getResources().getColor(R.color.transparent));
        this.fl_container.addView(this.mWebView);
        this.mProgressBar = (ProgressBar) findViewById(R.id.pb);
        this.mProgressBar.setVisibility(View.GONE);
        // One try covers all three steps, so if initData throws, the title bar and the goPage
        // handler are never set up.
        try {
            initData();
            initTitleBar();
            initGoPageFunc();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // mUrl is checked for null because initData may have failed above; a plain substring match
        // means any URL containing this exact path and query triggers the upload.
        if (this.mUrl != null && this.mUrl.contains("lanhuBase/knowledge-base/#/customerService/feedback?isEntrance=true")) {
            uploadNativeLog();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_h5_transparent_container;
    }

    @Override
    public void onBaseEvent(BaseEvent baseEvent) {
        super.onBaseEvent(baseEvent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
