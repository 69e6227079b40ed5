/*
 * Hosts a web page in a full-screen container with its own title bar. The bridge web view is built
 * in code and added to the layout's fl_container frame. createView registers the activity on the
 * default EventBus, reads the intent extras (debug flags, the H5Config that picks the URL and bar
 * visibility, and knowledgeInfo), sets up the title bar and registers a goPage handler that routes
 * to a native page. After that, bus events drive the page: going back or exiting, reloading,
 * answering a stored bridge callback, or forwarding a message. onDestroy unregisters from the bus,
 * cancels the polling timer and removes the web view.
 */
package com.dortemex.android.business.web.main.h5;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.BaseApplication;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.eventmodel.BaseEvent;
import com.dortemex.android.business.base.model.H5Config;
import com.dortemex.android.business.base.router.RouterHelper;
import com.dortemex.android.business.base.toolkit.TitleBarViewController;
import com.dortemex.android.business.web.main.LanHuBridgeWebView;
import com.dortemex.android.business.web.service.IBusinessWebService;
import com.dortemex.android.lib.util.DateUtil;
import com.dortemex.android.lib.util.PreferenceUtil;
import com.dortemex.android.lib.util.SoftKeyBoardFixerForFullScreen;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.service.THServiceManager;

import java.net.URLDecoder;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 *  自定义toolbar
 */
public class AloneCommonH5Activity extends AloneBaseH5Activity {

    protected H5Config mH5Config;

    FrameLayout fl_container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SoftKeyBoardFixerForFullScreen.assistActivity(this);
    }

    @Override
    public void createView() {
        // Registration comes first so bus events reach onBaseEvent; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);
        fl_container = findViewById(R.id.fl_container);
        // The web view is created here rather than inflated, so initData and the handler
        // registrations below have to run after this line.
        mWebView = new LanHuBridgeWebView(this);
        mWebView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        fl_container.addView(mWebView);
        mProgressBar = findViewById(R.id.pb);
        // initData must run before initTitleBar, which reads mH5Config and isNeedBar. Any
        // exception is only printed, so a throw in an early step skips the steps after it,
        // including the goPage registration.
        try {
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
                // The payload is URL-encoded JSON, and the route is read from params.url.Android,
                // as in {"params":{"url":{"Android":"..."}}}. A missing params object raises a
                // NullPointerException and a missing url object a JSONException; both are caught
                // and printed, so no navigation happens.
                String decode = URLDecoder.decode(data, "UTF-8");
                JSONObject jsonObject = new JSONObject(decode);
                String url = jsonObject.optJSONObject("params").getJSONObject("url").optString("Android");
                LogUtil.d("url" + url);
                //为路由跳转而特殊处理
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

    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // These flags are written to the process-wide LanHuGlobal, so they affect every later
            // reader. Absent keys reset them to false and 0.
            LanHuGlobal.isDebug = bundle.getBoolean("isDebug");
            LanHuGlobal.DebugType = bundle.getInt("DebugType");
            mH5Config = (H5Config) bundle.get("H5Config");
            if (mH5Config != null) {
                // isNeedBar and mUrl are set only when H5Config is present; otherwise they keep
                // their inherited values.
                isNeedBar = mH5Config.isNeedBar();
                getH5Url();
            }
            // Passed straight to the web view, and null when the extra is missing.
            mWebView.knowledgeInfo = (String) bundle.get("knowledgeInfo");
        }
    }

    protected void initTitleBar() {
        View titleLayout = findViewById(R.id.view_title_bar_ref);
        mTitleBarViewController = new TitleBarViewController(titleLayout);
        // mH5Config is dereferenced without a check, so a launch without H5Config throws here, and
        // the catch in createView then skips initGoPageFunc.
        mTitleBarViewController.title.setText(mH5Config.getTitle());
        mTitleBarViewController.ll_back.setVisibility(View.VISIBLE);
        mTitleBarViewController.ll_back.setOnClickListener(v -> {
            backAndFinishActivity();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);

        });
        // isNeedBar only toggles the bar and its divider line; the back handler and status bar
        // colour are set either way.
        if (isNeedBar) {
            mTitleBarViewController.view.setVisibility(View.VISIBLE);
            mTitleBarViewController.view_line.setVisibility(View.VISIBLE);
        } else {
            mTitleBarViewController.view.setVisibility(View.GONE);
            mTitleBarViewController.view_line.setVisibility(View.GONE);
        }
        setTitleBarColor(mTitleBarViewController.status_bar, R.color.th_color_white);
    }

    private void getH5Url() {
        // Picks one of three URLs. Release mode uses the release URL. In debug mode, a DebugType
        // of 50 or more takes the Ut URL and lower values take the work URL, so DebugType 0 gives
        // the work URL.
        if (LanHuGlobal.isDebug) {
            if (LanHuGlobal.DebugType >= 50) {
                mUrl = mH5Config.getUtUrl();
            } else {
                mUrl = mH5Config.getWorkUrl();
            }
        } else {
            mUrl = mH5Config.getReleaseUrl();
        }
        LogUtil.e("Gina", mUrl);

    }

    /**
     * exitTime holds the time of the last back press that showed the exit hint. mTimerTaskManager
     * keeps the latest polling timer so onDestroy can cancel it.
     */
    long exitTime;
    private Timer mTimerTaskManager;

    @Subscribe
    public void onBaseEvent(BaseEvent event) {
        //调用h5的返回方法，如果H5没有返回事件，直接关闭
        if (event.getCode() == 100) {
            // Code 100 steps back in the page history, or goes through the double-press exit when
            // there is no history. Code 200 reloads. Code 300 answers the web view's pending
            // mCallBackFunction with an empty string. Code 400 forwards event.getMsg() to the
            // page.
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                exitApp();
            }
        } else if (event.getCode() == 200) {
            mWebView.reload();
        } else if (event.getCode() == 300) {
            mWebView.mCallBackFunction.onCallBack("");
        } else if (event.getCode() == 400) {
            if (mWebView != null) {
                //延时1秒
                postDelayed(() -> {
                    if (mWebView != null) {
                        if (mWebView.getThJsBridgeCalled()) {//调用了thhybrid
                            final Timer timer = new Timer();
                            mTimerTaskManager = timer;
                            timer.scheduleAtFixedRate(new TimerTask() {
                                @Override
                                public void run() {
                                    if (mWebView != null && isWebViewFinished) {
                                        // The timer cancels itself on the first run that finds the
                                        // page finished, so the message is sent only once per
                                        // timer.
                                        timer.cancel();
                                        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(event.getMsg());
                                        mWebView.callThHandler("th_message_post", new Object[]{jsonObject}, data -> {

                                        });

                                    }
                                }
                            }, 0, 1000);

                        } else {
                            mWebView.callHandler("messagePostBack", event.getMsg(), data -> {

                            });
                        }
                    }
                }, 1000);
            }
        }
    }

    private void exitApp() {
        //判断2次点击事件时间
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            showToast("再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            //缓存登录门店信息
            IBusinessWebService iBusinessWebService = THServiceManager.get(IBusinessWebService.class);
            if (iBusinessWebService != null) {
                PreferenceUtil.setString(this, "lastshopid", iBusinessWebService.getShopId());
            }
            PreferenceUtil.setLong(this, "system_screen_off_time", 0);
            LogUtil.i("主动退出时间 " + DateUtil.getNowSystemTime());
            BaseApplication.getInstance().exitApp();
        }
    }

    @Override
    protected void onDestroy() {
        // 注销事件
        EventBus.getDefault().unregister(this);
        // Cancelling stops any further polls once the activity is going away; removing the
        // container's views detaches the web view built in createView.
        if (mTimerTaskManager != null) {
            mTimerTaskManager.cancel();
        }
        fl_container.removeAllViews();
        super.onDestroy();

    }
}
