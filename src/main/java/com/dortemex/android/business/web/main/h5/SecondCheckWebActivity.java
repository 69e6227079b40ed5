/*
 * Hosts a bridged web page and exposes three native handlers to it: goPage, location and appQuit.
 * In debug builds the address is fixed per environment, and in release builds it comes from the
 * launching intent. goPage stores a callback name, a report URL and a flag in static fields. The
 * static goJsFunc later reads these through a weak reference to the web view, steps back and calls
 * the page. Location goes through a permission check, then a one-shot fix. Camera and picker
 * results are compressed in place and handed to the page's pending file chooser.
 */
package com.dortemex.android.business.web.main.h5;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.router.RouterHelper;
import com.dortemex.android.business.base.toolkit.TitleBarViewController;
import com.dortemex.android.business.web.main.LanHuBridgeWebView;
import com.dortemex.android.business.web.service.IBusinessWebService;
import com.dortemex.android.lib.location.LocationModel;
import com.dortemex.android.lib.permission.onresult.PermissionRequestHelper;
import com.dortemex.android.lib.permission.onresult.inter.IPermissionCallBack;
import com.dortemex.android.lib.picture.compress.PicCompressUtil;
import com.dortemex.android.lib.util.FileUtils;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.web.jsbridge.CallBackFunction;
import com.dortemex.android.platform.takephoto.util.PhotoUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * 加载H5 界面
 */
public class SecondCheckWebActivity extends BaseH5Activity {
    /**
     * Weak so the static goJsFunc can reach the current page without keeping a finished activity
     * alive; it is read only through null-checked get() calls.
     */
    public static WeakReference<LanHuBridgeWebView> weakWebView;
    /**
     * Mirrors mUrl every time mUrl is set, both in initIntentData and in the goPage handler.
     */
    public static String exportUrl;
    /**
     * Name of the page-side handler that goJsFunc invokes; only the goPage handler fills it.
     */
    private static String callBack;
    /**
     * When true, goJsFunc steps the web view back one page before firing the callback.
     */
    public static boolean mFrom;
    /**
     * Bridge callback from the most recent location call; a later call replaces it, so only the
     * latest caller receives coordinates.
     */
    private CallBackFunction mFunction;

    @Override
    public void createView() {
        mWebView = (LanHuBridgeWebView) findViewById(R.id.wb);
        // Must follow the lookup above, or goJsFunc would hold a reference to null.
        weakWebView = new WeakReference<LanHuBridgeWebView>(mWebView);
        mProgressBar = (ProgressBar) findViewById(R.id.pb);
        View view = findViewById(R.id.viewTitleBar);
        mTitleBarViewController = new TitleBarViewController(view);
        // Every step below relies on mWebView and mTitleBarViewController already being assigned.
        initIntentData();
        initTitleBar();
        registerFun();
        enableX5FullscreenFunc();
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_used_car_web;
    }


    private void initIntentData() {
        // Debug builds ignore the intent. Below 50, DebugType 49 picks the second host and any
        // other value (0, 10, 48) falls back to the first; 50 and above picks the third.
        if (LanHuGlobal.isDebug) {

            if(LanHuGlobal.DebugType < 50) {
                if (LanHuGlobal.DebugType == 0) {
                    mUrl = "https://auction.dev.example/ClinchDealApp/#/";
                } else if (LanHuGlobal.DebugType == 49) {
                    mUrl = "https://auction.sit.example/ClinchDealApp/#/";
                } else  {
                    mUrl = "https://auction.dev.example/ClinchDealApp/#/";
                }
            }else {
                mUrl ="https://auction-ut.example/ClinchDealApp/#/";
            }
        } else {
            // A missing "URL" extra leaves mUrl null.
            mUrl = getIntent().getStringExtra("URL");
        }
        exportUrl = mUrl;
    }


    private void initTitleBar() {
        mTitleBarViewController.back.setVisibility(View.VISIBLE);
        // Closes through the base class first, then reports the click to the analytics helper.
        mTitleBarViewController.back.setOnClickListener(view -> {
            backAndFinishActivity();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        mTitleBarViewController.view.setVisibility(View.GONE);
    }

    /**
     * Uses only static state, so it needs no activity instance and acts on whichever page last ran
     * createView.
     */
    public static void goJsFunc() {
        if (mFrom) {
            if (weakWebView != null && weakWebView.get() != null) {
                weakWebView.get().goBack();
            }
        }
        // The callback is posted 1000 ms after the optional goBack; the reference and callBack are
        // checked again inside the task because the page may have closed in between.
        if (weakWebView != null && weakWebView.get() != null) {
            weakWebView.get().postDelayed(() -> {
                if (weakWebView != null && weakWebView.get() != null && callBack != null) {
                    weakWebView.get().callHandler(callBack, null, new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {
                            LogUtil.d("data");
                        }
                    });
                }

            }, 1000);
        }

    }


    private void registerFun() {
        // Expects URL-encoded JSON whose params object holds url.Android (router target),
        // submitcallback.Android, reportdetailurl and from. Navigation happens before the fields
        // are stored, so a payload without submitcallback still navigates but keeps the previous
        // callBack, mUrl and mFrom.
        mWebView.registerHandler("goPage", (data, function) -> {

            try {
                data = URLDecoder.decode(data, "UTF-8");
                JSONObject object = new JSONObject(data);
                JSONObject js = object.optJSONObject("params");
                js = js.getJSONObject("url");
                String url1 = js.optString("Android");
                LogUtil.d("url" + url1);
                RouterHelper.goActivityByRouter(Uri.parse(url1));
                callBack = object.optJSONObject("params").getJSONObject("submitcallback").optString("Android");
                mUrl = object.optJSONObject("params").optString("reportdetailurl");
                exportUrl = mUrl;
                mFrom = object.optJSONObject("params").optBoolean("from");
            } catch (Exception e) {
                e.printStackTrace();
            }

        });

        // The lambda parameter shadows the field, hence the explicit this.mFunction; startLocation
        // answers it later.
        mWebView.registerHandler("location", (data, mFunction) -> {
            try {
                this.mFunction = mFunction;
                PermissionRequestHelper.requestLocation(this, new IPermissionCallBack() {
                    @Override
                    public void onHasPermission() {
                        LogUtil.i("已经有网络定位授权");
                        try {
                            // A grant reported later through permissionAllowed with request code 6
                            // also reaches startLocation.
                            startLocation();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onUserCancelPermission(String... strings) {

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        mWebView.registerHandler("appQuit", (data, function) -> {
            IBusinessWebService businessWebService = THServiceManager.get(IBusinessWebService.class);
            if (businessWebService != null) {
                // When no service implementation is registered, the quit request is dropped
                // without effect.
                businessWebService.logout(this);
            }
        });
    }

    /**
     * 开始定位
     */
    private void startLocation() {
        // On success, replies with only Latitude and Longitude as strings, e.g.
        // {"Latitude":"31.2","Longitude":"121.4"}; on failure it only logs and the page gets no
        // reply.
        LocationModel locationModel = LocationModel.getOneShotClient(this, new LocationModel.LocationFinishListener() {
            @Override
            public void onLocationOK(String city, String province, String district, String lat, String lng) {

                com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();

                jsonObject.put("Latitude", lat);
                jsonObject.put("Longitude", lng);
                if (mFunction != null)
                    mFunction.onCallBack(jsonObject.toJSONString());
            }

            @Override
            public void onLocationError() {
                LogUtil.i("定位失败");
            }
        });
        locationModel.getLocation();
    }


    @Override
    protected void permissionAllowed(int requestCode, String[] perms) {
        // Grants reported with any other request code are ignored here.
        if (requestCode == 6) {
            LogUtil.e("网络定位权限已经打开");
            startLocation();
        }
    }


    private void enableX5FullscreenFunc() {
        if (mWebView.getX5WebViewExtension() != null) {
            Bundle data = new Bundle();
            data.putBoolean("standardFullScreen", false);// true表示标准全屏，false表示X5全屏；不设置默认false，
            data.putBoolean("supportLiteWnd", true);// false：关闭小窗；true：开启小窗；不设置默认true，
            data.putInt("DefaultVideoScreen", 2);// 1：以页面内开始播放，2：以全屏开始播放；不设置默认：1
            mWebView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent intent) {
        // Every non-OK result answers the chooser with null, releasing it after a cancel; an OK
        // result with another request code leaves it untouched.
        super.onActivityResult(requestCode, resultCode, intent);
        // 响应Html 文件回传
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 7002: // 请求拍照
                    if (!TextUtils.isEmpty(mWebView.mCameraFilePath)) {
                        // Compresses over the same path, then adds the file to the album and
                        // returns it; isSuccess is not checked, so the file is returned even when
                        // compression reports failure.
                        PicCompressUtil.compress(mWebView.mCameraFilePath, mWebView.mCameraFilePath, (isSuccess, errMsg) -> {
                            FileUtils.insertIntoAlbum(SecondCheckWebActivity.this, mWebView.mCameraFilePath);
                            Uri uri = Uri.fromFile(new File(mWebView.mCameraFilePath));
                            uploadImageToH5(uri);
                        });
                    } else {
                        uploadImageToH5(null);
                    }
                    break;
                case 7001: // 请求Html 字段选取 图片返回
                    if (intent != null) {
                        final Uri uriPic = intent.getData();
                        if (uriPic != null) {
                            final PhotoUtil photoUtil = new PhotoUtil(SecondCheckWebActivity.this, "used_car");
                            // Resolves the content URI to a file path, compresses over that path,
                            // then returns it as a file URI.
                            final String filePath = photoUtil.getPath(uriPic);
                            PicCompressUtil.compress(filePath, filePath, (isSuccess, errMsg) -> {
                                Uri uri = Uri.fromFile(new File(filePath));
                                uploadImageToH5(uri);
                            });
                        } else {
                            uploadImageToH5(null);
                        }
                    } else {
                        uploadImageToH5(null);
                    }
                    break;
            }
        } else {
            uploadImageToH5(null);
        }
    }

    /**
     * 将选取的图片回传给H5页面
     */
    private void uploadImageToH5(Uri result) {
        // Two chooser callback styles are served, one taking a single Uri and one an array; each
        // is cleared after use so a later result cannot answer the same request twice.
        if (mWebView.getmUploadMessage() != null) {
            mWebView.getmUploadMessage().onReceiveValue(result);
            mWebView.setmUploadMessage(null);
        }
        if (mWebView.getUploadMessage() != null) {
            if (result == null) {
                mWebView.getUploadMessage().onReceiveValue(null);
            } else {
                mWebView.getUploadMessage().onReceiveValue(new Uri[]{result});
            }
            mWebView.setUploadMessage(null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key-down is always consumed: it walks page history while possible, finishes
        // through the base class once none remains, and is swallowed even when mWebView is null.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mWebView != null) {
                if (mWebView.canGoBack() == false) {
                    finishTransparent();
                } else {
                    mWebView.goBack();
                }

            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        requestPermission(requestCode, permissions, grantResults);
    }
}
