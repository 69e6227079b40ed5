/*
 * Shows a quality-check report page in a bridge web view and answers its script calls. onCreate
 * reads qualityCheckUrl from the intent, finds the views, loads the URL, registers the getToken,
 * getData and viewPicture handlers, sets X5 video options and may open an evaluation dialog. Back,
 * from either the key or the title bar, steps through web history and finishes the activity only
 * when there is none left.
 */
package com.dortemex.android.business.web.main.h5;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.tencent.smtt.sdk.WebView;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.dialog.THEvaluateDialog;
import com.dortemex.android.business.base.toolkit.TitleBarViewController;
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity;
import com.dortemex.android.business.web.main.LanHuBridgeWebView;
import com.dortemex.android.business.web.service.IBusinessWebService;
import com.dortemex.android.lib.util.android.titlebar.TitleBarUtil;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.web.jsbridge.BridgeWebView;
import com.dortemex.android.lib.web.jsbridge.CallBackFunction;
import com.dortemex.android.platform.network.TokenLoader;
import com.dortemex.android.platform.network.token.TokenCallerType;
import com.dortemex.android.platform.network.token.TokenKeeper;
import com.dortemex.android.platform.network.token.inter.ITokenListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class QualityCheckH5ReportActivity extends TuhuShopBaseActivity {
    private String qualityCheckUrl;
    private LanHuBridgeWebView mWebView;
    private ProgressBar pb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quality_check_h5_report);
        // getExtras() can be null; the exception is caught and qualityCheckUrl then stays null.
        try {
            qualityCheckUrl = getIntent().getExtras().getString("qualityCheckUrl", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        initTitleBar();
        // initView must run before initWebView and enableX5FullscreenFunc, which both use
        // mWebView.
        initView();
        initWebView();
        enableX5FullscreenFunc();
        initIntentData();
    }

    /**
     * 判断是否要显示评论的界面
     */
    private void initIntentData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            boolean isShowCommentDialog = extras.getBoolean("isShowCommentDialog", false);
            if (isShowCommentDialog) {
                // The dialog is created only when the caller set isShowCommentDialog to true.
                THEvaluateDialog.newInstance(this, "JCZJ", null);
            }
        }
    }

    private void initView() {
        mWebView = findViewById(R.id.wb);
        pb = findViewById(R.id.pb);
    }

    private void initWebView() {
        mWebView.setWebResourceUrl(qualityCheckUrl);
        mWebView.loadUrl(qualityCheckUrl);
        JSHookAop.loadUrl(mWebView, qualityCheckUrl);
        //初始化其他注册js方法
        mWebView.registerHandler("getToken", (data, function) -> {
            try {
                JSONObject jsonObject = new JSONObject(data);
                JSONObject result = jsonObject.optJSONObject("params");
                if (result != null) {
                    getH5Token(function, result.optBoolean("isForceRefresh"));
                } else {
                    getH5Token(function, false);
                }
            } catch (Exception e) {
                getH5Token(function, false);
                e.printStackTrace();
            }

        });
        // Replies at once with the parameter JSON built by getParamsString.
        mWebView.registerHandler("getData", (data, function) -> function.onCallBack(getParamsString()));

        mWebView.registerHandler("viewPicture", (data, function) -> {
            try {
                JSONObject jsonObject = new JSONObject(data);
                // imgs must be a JSON array of strings and index is passed through as is; bad
                // input is logged and no preview opens.
                ArrayList<String> imgArr = (ArrayList<String>) JSON.parseArray(jsonObject.optString("imgs"), String.class);
                IBusinessWebService mService = THServiceManager.get(IBusinessWebService.class);
                // The preview opens only when the web service resolves, read-only and with an
                // empty base URL.
                if (mService != null) {
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("picList", imgArr);
                    bundle.putString("checkItemName", "检查项");
                    bundle.putBoolean("isReadOnly", true);
                    bundle.putString("baseUrl", "");
                    bundle.putInt("index", jsonObject.optInt("index"));
                    mService.goOnlineCheckAbnormalPicPreviewActivity(this, bundle, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        mWebView.setProgressAndTitle(new BridgeWebView.OnWebProgressAndTitle() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                pb.setProgress(newProgress);
                // The bar is hidden once progress reaches 100 and is not shown again here for
                // later loads.
                if (newProgress == 100) {
                    pb.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {

            }
        });
    }

    /**
     * Builds the JSON given to the page: API version, channel, current token and a checkId that is
     * always 0.
     */
    private String getParamsString() {
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("apiVersion", LanHuGlobal.API_VERSION);
        jsonObject.put("channel", LanHuGlobal.currentOperatorInfoWithVersion);
        // The token is read through the keeper's lock, which is released just after the value is
        // read and logged.
        jsonObject.put("token", TokenKeeper.getInstance().getTokenValueWithLock());
        jsonObject.put("checkId", 0);
        LogUtil.e("传给H5的参数：" + jsonObject.toJSONString());
        TokenKeeper.getInstance().unLockToken();

        return jsonObject.toJSONString();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true in both branches stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finishTransparent();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void initTitleBar() {
        View view_title_bar_ref = findViewById(R.id.view_title_bar_ref);
        TitleBarViewController mTitleBarViewController = new TitleBarViewController(view_title_bar_ref);
        mTitleBarViewController.title.setText("质检报告");
        mTitleBarViewController.ll_back.setVisibility(View.VISIBLE);
        mTitleBarViewController.ll_back.setOnClickListener(v -> {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finishTransparent();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        TitleBarUtil.setTitleBarColor(this, mTitleBarViewController.status_bar, R.color.th_color_white, true);
    }

    private void enableX5FullscreenFunc() {

        // Video options are applied only when the X5 extension is available; otherwise nothing is
        // set.
        if (mWebView.getX5WebViewExtension() != null) {
            Bundle data = new Bundle();

            data.putBoolean("standardFullScreen", false);// true表示标准全屏，false表示X5全屏；不设置默认false，

            data.putBoolean("supportLiteWnd", true);// false：关闭小窗；true：开启小窗；不设置默认true，

            data.putInt("DefaultVideoScreen", 2);

            // 1：以页面内开始播放，2：以全屏开始播放；不设置默认：1

            mWebView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);

        }

    }

    /**
     * 获取token，用来访问H5
     */
    @Override
    public void getH5Token(final CallBackFunction function, boolean isForceRefresh) {
        // A forced refresh uses the H5_FORCE caller type, and any other request uses the plain H5
        // type.
        TokenCallerType callerType = isForceRefresh ? TokenCallerType.TOKEN_CALLER_H5_FORCE : TokenCallerType.TOKEN_CALLER_H5;
        TokenLoader.getInstance().getToken(isForceRefresh, callerType, new ITokenListener() {
            @Override
            public void onSuccess(String token) {
                function.onCallBack(token);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // Failures reply with an empty string, so the page always gets a callback.
                function.onCallBack("");
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Destroys the web view before the base activity tears down.
            mWebView.onDestroy();
        }
        super.onDestroy();
    }
}
