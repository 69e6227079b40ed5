/*
 * Runs a network test page and reports its result to analytics. The upload button, once at least
 * 500 ms have passed since the page finished loading, arms a one-shot clipboard listener and
 * clicks the page's primary button by script. The next clipboard change is read as the result,
 * then logged and tracked. startTime is set by afterPageLoadEnd, and the listener field is shared
 * between the button, the listener itself and onDestroy.
 */
package com.dortemex.android.business.web.main.h5;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.widget.textview.ButtonBgUi;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;

public class PingTestActivity extends CommonH5Activity {

    private long startTime;
    /**
     * Holds at most one pending clipboard listener; it is cleared when the listener fires or the
     * activity is destroyed.
     */
    private ClipboardManager.OnPrimaryClipChangedListener clipChangedListener;

    @Override
    public void createView() {
        super.createView();
        mUrl = "https://ping.huatuo.qq.com/shop-gateway.example";
        ButtonBgUi bt_upload_result = findViewById(R.id.bt_upload_result);
        bt_upload_result.setOnClickListener(view -> {
            //页面加载结束不足500毫秒时提示稍等
            if (System.currentTimeMillis() - startTime < 500) {
                showToast("正在检测,请稍等");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            final ClipboardManager mClipboardManager = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
            // Dropping a previous, still-pending listener means repeated taps leave only one
            // listener registered.
            if (clipChangedListener != null) {
                mClipboardManager.removePrimaryClipChangedListener(clipChangedListener);
            }
            clipChangedListener = new ClipboardManager.OnPrimaryClipChangedListener() {
                @Override
                public void onPrimaryClipChanged() {
                    // Unregistering first makes the listener fire once per tap.
                    mClipboardManager.removePrimaryClipChangedListener(this);
                    clipChangedListener = null;
                    String result = "";
                    // A missing clip, item or text throws and leaves result empty; the empty
                    // result is still logged and tracked.
                    try {
                        ClipData mClipData = mClipboardManager.getPrimaryClip();
                        result = mClipData.getItemAt(0).getText().toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LogUtil.e("检测结果:" + result);
                    SensorBuryData.trackClickElement("network_test_result","/h5/networkTest","检测结果:" + result,"");
                    showToast("结果已经上传成功");
                }
            };
            mClipboardManager.addPrimaryClipChangedListener(clipChangedListener);
            mWebView.loadUrl("javascript:(function(){document.querySelector(\"button.uw-btn.uw-btn-primary\").click()})();");
            JSHookAop.loadUrl(mWebView, "javascript:(function(){document.querySelector(\"button.uw-btn.uw-btn-primary\").click()})();");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        mTitleBarViewController.ll_back.setVisibility(View.VISIBLE);
        mTitleBarViewController.ll_back.setOnClickListener(v -> {
            backAndFinishActivity();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        setTitleBarColor(mTitleBarViewController.status_bar, R.color.th_color_white);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ping_test_h5_container;
    }

    @Override
    public void afterPageLoadEnd() {
        super.afterPageLoadEnd();
        //打开页面结束
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
        // Unregisters a listener that never fired, so the clipboard service stops calling into
        // this activity.
        if (clipChangedListener != null) {
            ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).removePrimaryClipChangedListener(clipChangedListener);
            clipChangedListener = null;
        }
        super.onDestroy();
    }
}
