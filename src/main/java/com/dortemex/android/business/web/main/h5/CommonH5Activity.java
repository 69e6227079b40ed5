/*
 * Hosts a LanHuBridgeWebView as a full-screen H5 page configured by an H5Config in the Intent
 * extras. createView builds the web view, picks the page URL for the current build environment,
 * sets up the title bar and registers the goPage bridge handler; the customer feedback page also
 * uploads the day's local log. EventBus events drive back navigation, reload, callbacks and
 * message posts into the page. Back handling is blocked while the shared isDefaultBackDisabled
 * flag is set. onDestroy undoes the EventBus registration, stops the timer and resets that flag.
 */
package com.dortemex.android.business.web.main.h5;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.BaseApplication;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.dialog.THEvaluateDialog;
import com.dortemex.android.business.base.eventmodel.BaseEvent;
import com.dortemex.android.business.base.model.H5Config;
import com.dortemex.android.business.base.router.RouterHelper;
import com.dortemex.android.business.base.toolkit.TitleBarViewController;
import com.dortemex.android.business.web.main.LanHuBridgeWebView;
import com.dortemex.android.business.web.service.IBusinessWebService;
import com.dortemex.android.lib.logbest.SendLogCallback;
import com.dortemex.android.lib.logbest.ZiyaLog;
import com.dortemex.android.lib.util.DateUtil;
import com.dortemex.android.lib.util.PreferenceUtil;
import com.dortemex.android.lib.util.SoftKeyBoardFixerForFullScreen;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * desc   : h5容器入口界面
 */
public class CommonH5Activity extends BaseH5Activity {

    /**
     * Created by the first posting event that needs polling, then reused; each poll task cancels
     * itself, but the timer itself runs until onDestroy cancels it.
     */
    private Timer mTimerTaskManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SoftKeyBoardFixerForFullScreen.assistActivity(CommonH5Activity.this);
    }

    @Override
    public void createView() {

        // Registered here and unregistered in onDestroy; onBaseEvent receives events only in
        // between.
        EventBus.getDefault().register(this);

        fl_container = findViewById(R.id.fl_container);

        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            mIsFromHomePage = bundle.getBoolean("isFromHomePage");
        }

        // The home-page flag from the extras is passed to the web view and is false when the
        // extras lack it.
        mWebView = new LanHuBridgeWebView(this, mIsFromHomePage);
        mWebView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        fl_container.addView(mWebView);
        mProgressBar = findViewById(R.id.pb);

        // The three setup steps share one try, so a failure in an earlier step skips the steps
        // after it, including the goPage registration.
        try {
            initData();
            initTitleBar();
            // 注册跳转功能
            initGoPageFunc();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // mUrl is only chosen during initData, so this substring check sees the environment URL
        // picked there.
        if (null != mUrl && mUrl.contains("lanhuBase/knowledge-base/#/customerService/feedback?isEntrance=true")) {
            // 客服反馈页上传当天本地日志
            uploadNativeLog();
        }
    }

    private static void uploadNativeLog() {
        try {
            // The upload range starts and ends on today's date in yyyy-MM-dd form, so only today's
            // log is sent; the callback logs success whatever code it receives.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date();
            String orderTime = formatter.format(date);

            ZiyaLog.upload(orderTime, orderTime, new SendLogCallback() {
                @Override
                public void onLogSendCompleted(int code, byte[] msg) {
                    LogUtil.e(orderTime + "日志上报成功");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initGoPageFunc() {
        mWebView.registerHandler("goPage", (data, function) -> {
            try {
                // The payload arrives URL-encoded; decoded, it must be JSON shaped like
                // {"params":{"url":{"Android":"..."}}}, and the Android value is routed as a URI.
                // A missing params or url object ends in the catch, and nothing is opened.
                data = URLDecoder.decode(data, "UTF-8");
                JSONObject jsonObject = new JSONObject(data);
                String url = jsonObject.optJSONObject("params").getJSONObject("url").optString("Android");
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

    FrameLayout fl_container;

    protected H5Config mH5Config;


    /**
     * 初始化一些数据
     */
    protected void initData() {
        Bundle bundle;
        if (null != (bundle = getIntent().getExtras())) {
            // Without an H5Config, mUrl and isNeedBar keep their existing values, but
            // knowledgeInfo and the rating dialog are still read.
            mH5Config = (H5Config) bundle.get("H5Config");
            if (null != mH5Config) {
                isNeedBar = mH5Config.isNeedBar();
                getH5Url();
            }

            mWebView.knowledgeInfo = (String) bundle.get("knowledgeInfo");

            // 点评
            if (bundle.getBoolean("isShowCommentDialog", false) && null != bundle.getString("applicationName")) {
                THEvaluateDialog.newInstance(this, bundle.getString("applicationName"), null);
            }
        }
    }

    protected void initTitleBar() {
        //初始化titleBar
        View view = findViewById(R.id.view_title_bar_ref);
        mTitleBarViewController = new TitleBarViewController(view);

        mTitleBarViewController.title.setText(mH5Config.getTitle());
        mTitleBarViewController.ll_back.setVisibility(View.VISIBLE);
        mTitleBarViewController.ll_back.setOnClickListener(v -> {
            backAndFinishActivity();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // isNeedBar decides whether the bar and its divider are visible; the back button is always
        // visible and wired to backAndFinishActivity.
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
        // Debug builds pick the UT URL when DebugType is 50 or more and the work URL below that;
        // release builds always use the release URL. Windows opened by BridgeWebChromeClient set
        // all three alike, so the choice does not matter for them.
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
     * Time of the last back press that showed the exit hint; because it starts at 0, the first
     * press always shows the hint.
     */
    long exitTime;

    @Subscribe
    public void onBaseEvent(BaseEvent event) {
        // Code 100 goes back in page history, or starts the double-press exit when there is none.
        // Code 200 reloads the page, 300 answers the stored bridge callback with an empty string,
        // and 400 posts the event message into the page.
        if (event.getCode() == 100) {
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
            if (null != mWebView) {
                // The 400 path waits one second, then either polls or posts at once, depending on
                // whether the page has used the th bridge.
                postDelayed(() -> {
                    if (null != mWebView) {
                        if (mWebView.getThJsBridgeCalled()) {
                            if (null == mTimerTaskManager) {
                                mTimerTaskManager = new Timer();
                            }
                            // Every second the task checks isWebViewFinished; once the page has
                            // loaded, it cancels itself and sends the message, parsed as JSON,
                            // through th_message_post. A message that arrives before load is
                            // therefore delayed, not lost, and a parse failure is logged and
                            // reported to the usability tracker if one is registered.
                            mTimerTaskManager.scheduleAtFixedRate(new TimerTask() {
                                @Override
                                public void run() {
                                    if (null != mWebView && isWebViewFinished) {

                                        cancel();
                                        try {
                                            com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(event.getMsg());
                                            mWebView.callThHandler("th_message_post", new Object[]{jsonObject}, result -> {

                                            });
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            LogUtil.e("th_message_post - bridge方法 json解析异常：" + event.getMsg());
                                            if (null != THServiceManager.get(ITrackUsabilityDispatch.class)) {
                                                THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
                                            }
                                        }
                                    }
                                }
                            }, 1000, 1000);
                        } else { //不走定时器
                            // Pages that have not used the th bridge get the raw message string
                            // through messagePostBack right away, without waiting for load.
                            mWebView.callHandler("messagePostBack", event.getMsg(), response -> {

                            });
                        }
                    }
                }, 1000);
            }
        }
    }

    private void exitApp() {
        // With exitTime at t, a press at t+1500 exits, while a press at t+2500 shows the hint
        // again and restarts the two-second window.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            showToast("再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            // Before exiting, the current shop id is saved when the web service is registered, and
            // the stored screen-off time is reset to 0.
            IBusinessWebService mIHomePageService = THServiceManager.get(IBusinessWebService.class);
            if (null != mIHomePageService) {
                PreferenceUtil.setString(CommonH5Activity.this, "lastshopid", mIHomePageService.getShopId());
            }
            PreferenceUtil.setLong(CommonH5Activity.this, "system_screen_off_time", 0L);
            LogUtil.i("主动退出时间 " + DateUtil.getNowSystemTime());
            BaseApplication.getInstance().exitApp();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (null != fl_container) {
            fl_container.removeAllViews();
        }
        if (null != mTimerTaskManager) {
            mTimerTaskManager.cancel();
        }
        // The back-block flag is global, so it is reset here; otherwise it would keep blocking
        // back on later screens.
        LanHuGlobal.isDefaultBackDisabled = false;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // While the global flag is set, the back press is swallowed; onKeyDown applies the same
        // rule at the key level.
        if (LanHuGlobal.isDefaultBackDisabled) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && LanHuGlobal.isDefaultBackDisabled) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
