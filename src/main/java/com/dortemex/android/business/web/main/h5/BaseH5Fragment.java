/*
 * Hosts a bridged web view that shows an H5 page and acts as the native side of that page.
 * Subclasses inflate the layout and, in createView, assign mWebView, mProgressBar and
 * mTitleBarViewController before initWebView uses them. loadUrl then loads mUrl, either plainly or
 * with auth headers that a WebViewClient also adds to matching sub-requests. When the page asks
 * for something native, such as a scan, a car choice, a photo, a video or a file, the matching
 * screen is opened elsewhere; onActivityResult here takes its result, uploads any file and answers
 * through a callback held by the web view. Lifecycle events are forwarded to the page's camera
 * view and, as "thappshow" and "thapphide", to the page itself.
 */
package com.dortemex.android.business.web.main.h5;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.lassi.data.media.MiMedia;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.dortemex.android.business.base.G;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.eventmodel.Event;
import com.dortemex.android.business.base.model.CarBrandModel;
import com.dortemex.android.business.base.router.RouterHelper;
import com.dortemex.android.business.base.toolkit.TitleBarViewController;
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity;
import com.dortemex.android.business.web.initconfig.BusinessWebInit;
import com.dortemex.android.business.web.main.LanHuBridgeWebView;
import com.dortemex.android.business.web.main.utils.PickerImageUtil;
import com.dortemex.android.business.web.service.IBusinessWebService;
import com.dortemex.android.lib.permission.onresult.PermissionUtil;
import com.dortemex.android.lib.permission.onresult.inter.IPermissionRequestResultCallBack;
import com.dortemex.android.lib.picker.imagepicker.ImagePicker;
import com.dortemex.android.lib.picker.imagepicker.bean.ImageItem;
import com.dortemex.android.lib.picture.compress.PicCompressUtil;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.FileUtils;
import com.dortemex.android.lib.util.GlobalHandler;
import com.dortemex.android.lib.util.PreferenceUtil;
import com.dortemex.android.lib.util.ToastUtil;
import com.dortemex.android.lib.util.android.CustomUtils;
import com.dortemex.android.lib.util.character.CharacterParser;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.manager.ThreadPoolManager;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.web.jsbridge.BridgeWebView;
import com.dortemex.android.lib.web.jsbridge.WebViewUtil;
import com.dortemex.android.platform.HttpPlatform;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.dialog.THBaseLoadingDialog;
import com.dortemex.android.platform.dialog.THDialogHelper;
import com.dortemex.android.platform.dialog.handler.ProgressDialogHandler;
import com.dortemex.android.platform.network.TokenLoader;
import com.dortemex.android.platform.network.interceptor.CommonInterceptor;
import com.dortemex.android.platform.network.token.TokenCallerType;
import com.dortemex.android.platform.network.token.inter.ITokenListener;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;
import com.dortemex.android.platform.takephoto.constant.PhotoConstant;
import com.dortemex.android.platform.takephoto.model.VideoModel;
import com.dortemex.android.platform.takephoto.util.PhotoUtil;
import com.dortemex.android.platform.upload.UploadConfig;
import com.dortemex.android.platform.upload.hepler.TuHuUpload;
import com.dortemex.android.platform.upload.model.UploadResultResponse;
import com.dortemex.android.platform.web.inter.IBridgeCallbackListener;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;

/**
 * Subclasses supply getLayoutId and createView. Several fields are public so that createView and
 * callers can set them before initWebView and loadUrl run.
 */
public abstract class BaseH5Fragment extends Fragment {
    /**
     * 页面的URL
     */
    protected String mUrl;
    /**
     * web view
     */
    public LanHuBridgeWebView mWebView;
    /**
     * 是否需要Token
     */
    public boolean needToken;
    /**
     * 加载页面使用的Token
     */
    public String token;
    /**
     * Sent as the "authType" header both on the main load and on intercepted sub-requests. When it
     * is empty, "oidc" is sent instead.
     */
    public String authType;
    /**
     * progress bar
     */
    public ProgressBar mProgressBar;
    /**
     * 自动加载web view
     */
    public boolean autoLoad = true;
    /**
     * Built lazily by uploadAudio or uploadVideo and then reused. The upload callbacks send it
     * what=1 with the current byte count in arg1, what=3 after success and what=2 after failure.
     */
    public ProgressDialogHandler mHandler;
    /**
     * 标题栏布局
     */
    public TitleBarViewController mTitleBarViewController;
    public boolean isNeedBar;
    /**
     * Car chosen on a native screen. It is kept between chained results (brand, then
     * configuration) and cleared by getCarInfo once it has been put into JSON.
     */
    private CarBrandModel mCarBrandModel;
    /**
     * Created by loading on first use and set back to null by dismissLoading, so the next loading
     * call builds a new dialog.
     */
    private THBaseLoadingDialog loadingDialog;
    /**
     * 阿里实人认证订单号
     */
    public String bizNo;
    /**
     * Reset on each image-picker result and filled by upLoadImage with one URL per finished
     * upload. Its size is compared with the number of images picked.
     */
    private List<String> imagesList;
    /**
     * alert dialog builder
     */
    private AlertDialog.Builder mAlertDialog;

    private String avatarImagePath;
    private String faceImagePath;

    /**
     * Dispatch type 0 carries the two image paths; only when both are non-empty are they sent to
     * the page as {"avatarImagePath","faceImagePath"} through functionUpLoadAvatar. Any other
     * dispatch type answers the same function via defaultCallBackJson with a success flag, empty
     * message and no data.
     */
    @Subscribe
    public void onEvent(Event event) {
        if (event.getDispatchType() == 0) {
            avatarImagePath = event.getAvatarImagePath();
            faceImagePath = event.getFaceImagePath();
            if (!TextUtils.isEmpty(avatarImagePath) && !TextUtils.isEmpty(faceImagePath)) {
                JSONObject json = new JSONObject();
                json.put("avatarImagePath", avatarImagePath);
                json.put("faceImagePath", faceImagePath);
                mWebView.functionUpLoadAvatar.onCallBack(json.toJSONString());
            }
        } else {
            mWebView.defaultCallBackJson(mWebView.functionUpLoadAvatar, true, "", null);
        }
    }

    /**
     * Lets onResume skip "thappshow" on the first resume, so the page hears it only when the app
     * comes back to this screen.
     */
    private boolean isFirst = true;

    /**
     * Inflates the layout, lets the subclass bind its views, then sets up and (by default) loads
     * the web view, in that order, because initWebView needs the views createView assigns. Any
     * exception is logged and shown as a toast; if inflation itself failed, null is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = null;
        try {
            contentView = inflater.inflate(getLayoutId(), container, false);
            createView(this, contentView);
            initWebView();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("BaseH5Activity onCreate 出现异常");
            showToast("H5页面发生错误，请稍后再试");
        }
        return contentView;
    }

    /**
     * 初始化web view
     */
    public void initWebView() {
        // createView is expected to assign mWebView; without it nothing is configured or loaded,
        // and only a log line marks the problem.
        if (mWebView == null) {
            if (getActivity() != null) {
                LogUtil.e(getActivity().getLocalClassName() + "mWebView未初始化");
            }
            return;
        }
        mWebView.setDebug(LanHuGlobal.isDebug);
        // With autoLoad set to false, loading is left to a later explicit loadUrl call, for
        // example once mUrl or token is known.
        if (autoLoad) {
            loadUrl();
        }
        mWebView.setDrawingCacheEnabled(true);
        // 设置进度和标题
        mWebView.setProgressAndTitle(new BridgeWebView.OnWebProgressAndTitle() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                if (mProgressBar == null) {
                    if (getActivity() != null) {
                        LogUtil.e(getActivity().getLocalClassName() + "mProgressBar未初始化");
                    }
                    return;
                }
                mProgressBar.setProgress(newProgress);
                // At full progress the bar is hidden and, when the host is a TuhuShopBaseActivity,
                // that activity is asked to check its feedback state.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                    //H5页面显示后检查反馈状态
                    if (getActivity() != null && getActivity() instanceof TuhuShopBaseActivity) {
                        ((TuhuShopBaseActivity) getActivity()).checkHasFeedBack();
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                if (mTitleBarViewController == null) {
                    if (getActivity() != null) {
                        LogUtil.e(getActivity().getLocalClassName() + "mTitleBarViewController未初始化");
                    }
                    return;
                }
                // Empty titles and titles beginning with "http", such as a bare URL, are ignored,
                // so the title bar keeps its previous text.
                if (!TextUtils.isEmpty(title) && !title.startsWith("http")) {
                    mTitleBarViewController.title.setText(title);
                }
            }
        });
    }

    /**
     * 接收截屏图片
     *
     * @param imagePath 文件地址
     */
    public void receiveScreenShot(String imagePath) {
        // The click is tracked on every call, even when the page has no screenshot listener.
        SensorBuryData.trackClickElement("screen_shot", "/app/screenShot", getClass().getSimpleName(), "");
        // Only a page that enabled screenshots and registered a callback is told, and only for a
        // non-empty path. The path itself is not forwarded; the page just receives
        // {"screenshot":true}.
        if (mWebView.enableScreenshot && mWebView.mScreenCallBack != null) { // 已注册监听器
            if (!TextUtils.isEmpty(imagePath)) {
                // Posted rather than run inline; onDestroy removes this same Runnable instance, so
                // a post still pending at destruction never runs.
                GlobalHandler.getHandler().post(screenShotCallBackRunnable);
            }
        }
    }

    /**
     * Kept as a field so onDestroy can cancel exactly this posted task.
     */
    private final Runnable screenShotCallBackRunnable = new Runnable() {
        @Override
        public void run() {
            JSONObject json = new JSONObject();
            json.put("screenshot", true);
            String jsonString = json.toJSONString();
            LogUtil.e("" + Thread.currentThread().getName());
            // 通知H5
            if (mWebView != null) {
                // The page is notified twice: through the "screenShotListener" bridge handler with
                // empty data and through the stored screenshot callback with the JSON built above.
                mWebView.callHandler("screenShotListener", "", data -> {
                });
                mWebView.mScreenCallBack.onCallBack(jsonString);
            }
        }
    };

    /**
     * The page's camera view follows the fragment lifecycle; its errors are logged, not rethrown,
     * so a camera failure cannot break the resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            if (mWebView.mCameraView != null) {
                try {
                    mWebView.mCameraView.onResume();
                } catch (Exception e) {
                    LogUtil.e(e.getMessage());
                }
            }
        }
        // 通知H5 APP从后台返回
        if (mWebView != null && !isFirst) {
            mWebView.callHandler("thappshow", "", data -> {
            });
        }
        isFirst = false;
        // When the activity holds a pending auth order number, its state is queried. True reloads
        // the page, shows the progress bar and clears bizNo. False keeps bizNo, so the next resume
        // queries again. A failed query shows the error and clears bizNo.
        if (getActivity() != null && getActivity() instanceof TuhuShopBaseActivity) {
            bizNo = ((TuhuShopBaseActivity) getActivity()).bizNo;
            if (CheckNull.checkNotNull(bizNo)) {
                ((TuhuShopBaseActivity) getActivity()).queryALiPayAuth(bizNo, new THHttpPlatFormResponse<Boolean>() {
                    @Override
                    public void success(Boolean aBoolean) {
                        if (aBoolean) {
                            //认证成功，刷新页面
                            if (mWebView != null) {
                                mWebView.reload();
                                mProgressBar.setVisibility(View.VISIBLE);
                                bizNo = "";
                            }
                        } else {
                            LogUtil.d("未认证");
                        }
                    }

                    @Override
                    public void failed(int errorCode, String errorMsg, String extraData) {
                        showToast(errorMsg);
                        bizNo = "";
                    }
                });
            }

        }
        // Resume tracking runs last, after the page and camera have been notified.
        FragmentTrackHelper.trackFragmentResume(this);
    }

    /**
     * The camera view is paused and the page is told "thapphide" before super.onPause, while the
     * web view is still active.
     */
    @Override
    public void onPause() {
        if (mWebView != null) {
            if (mWebView.mCameraView != null) {
                try {
                    mWebView.mCameraView.onPause();
                } catch (Exception e) {
                    LogUtil.e(e.getMessage());
                }
            }
        }
        // 通知H5 APP进入后台
        if (mWebView != null) {
            mWebView.callHandler("thapphide", "", data -> {
            });
        }
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    /**
     * Only the camera view needs stopping; the page receives no stop event of its own.
     */
    @Override
    public void onStop() {
        if (mWebView != null) {
            if (mWebView.mCameraView != null) {
                try {
                    mWebView.mCameraView.onStop();
                } catch (Exception e) {
                    LogUtil.e(e.getMessage());
                }
            }
        }
        super.onStop();
    }

    /**
     * 由子类初始化视图
     */
    public abstract void createView(BaseH5Fragment baseH5Fragment, View contentView);

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Layout resource inflated in onCreateView before createView is called.
     */
    public abstract int getLayoutId();

    /**
     * 加载URL，需要先初始化,webView获取URL
     */
    public void loadUrl() {
        if (TextUtils.isEmpty(mUrl)) {
            showMsgDialog("提示", "加载H5地址出错，请重新登录后重试。");
            return;
        }
        // Set before every load, along with a new chrome client bound to the current activity, so
        // repeated loadUrl calls start from the same setup.
        mWebView.setWebResourceUrl(mUrl);
        mWebView.setWebChromeClient(new BridgeWebChromeClient(getActivity(), mWebView));
        if (needToken) { // 需要登录
            if (!TextUtils.isEmpty(token)) {
                loadUrlWithToken(token);
            } else {
                // 获取Token
                TokenLoader.getInstance().getToken(false, TokenCallerType.TOKEN_CALLER_NATIVE_UNAUTHORIZED, new ITokenListener() {
                    @Override
                    public void onSuccess(String token) {
                        loadUrlWithToken(token);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        // The token callback can arrive after onDestroy has set mWebView to null,
                        // so the load is skipped then.
                        if (mWebView != null) {
                            mWebView.loadUrl(mUrl);
                            JSHookAop.loadUrl(mWebView, mUrl);
                        }
                    }
                });
            }
        } else {
            mWebView.loadUrl(mUrl);
            JSHookAop.loadUrl(mWebView, mUrl);
        }
    }

    private Map<String, String> getHeader() {
        JSONObject headers = CommonInterceptor.getHeader();
        Map<String, String> headerMap = new HashMap<>();
        for (String key : headers.keySet()) {
            headerMap.put(key, headers.getString(key));
        }
        return headerMap;
    }

    /**
     * 加载URL
     *
     * @param token 用户Token
     */
    private void loadUrlWithToken(String token) {
        final Map<String, String> headerMap = new HashMap<>();
        if (CheckNull.checkNotNull(authType)) {
            headerMap.put("authType", authType);
        } else {
            headerMap.put("authType", "oidc");
        }
        String userToken = token;
        IBusinessWebService webService = THServiceManager.get(IBusinessWebService.class);
        Map<String, String> attachViewerHeaderMap = null;
        if (webService != null && CheckNull.checkNotNull(webService.getAttachViewerHeaders())) {
            attachViewerHeaderMap = webService.getAttachViewerHeaders();
        }
        // A final copy lets the WebViewClient below reuse the same service headers for every
        // intercepted request.
        final Map<String, String> finalAttachViewerHeaderMap = attachViewerHeaderMap;
        if (CheckNull.checkNotNull(finalAttachViewerHeaderMap)) {
            headerMap.putAll(finalAttachViewerHeaderMap);
        } else {
            headerMap.put("authorization", "Bearer " + token);
        }
        headerMap.put("appVersion", HttpPlatform.mParams.getAppVersion());
        final String orionSwimlane = PreferenceUtil.getString(getContext(), "key_orion_swim_lane", "");
        if (LanHuGlobal.isDebug && !TextUtils.isEmpty(orionSwimlane)) {
            headerMap.put("orion_swimlane", orionSwimlane);
        }
        // The headers passed to loadUrl reach only the main document, so this client adds the same
        // set to the page's own GET calls.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                String url = webResourceRequest.getUrl().toString();
                String pageHost = Uri.parse(mUrl).getHost();
                // A request is intercepted only when it is a GET, its URL contains the service
                // path checked here, and its host equals the host of mUrl, compared without case.
                // Other requests, including POSTs and other hosts, go through default handling
                // without these headers.
                if (!TextUtils.isEmpty(url) && url.contains("/md-lanhu-app-service")
                        && "GET".equalsIgnoreCase(webResourceRequest.getMethod())
                        && pageHost != null && pageHost.equalsIgnoreCase(webResourceRequest.getUrl().getHost())) {
                    // The request's own header map is extended, so its existing headers are kept
                    // unless a key is overwritten.
                    Map<String, String> map = webResourceRequest.getRequestHeaders();
                    if (CheckNull.checkNotNull(authType)) {
                        map.put("authType", authType);
                    } else {
                        map.put("authType", "oidc");
                    }
                    if (CheckNull.checkNotNull(finalAttachViewerHeaderMap)) {
                        map.putAll(finalAttachViewerHeaderMap);
                    } else {
                        map.put("authorization", "Bearer " + userToken);
                    }
                    map.put("appVersion", HttpPlatform.mParams.getAppVersion());
                    if (LanHuGlobal.isDebug && !TextUtils.isEmpty(orionSwimlane)) {
                        map.put("orion_swimlane", orionSwimlane);
                    }
                    // Fetched natively with the merged headers, and the result is handed back to
                    // the web view in place of its own request.
                    WebResourceResponse response = getNewResponse(url, map);
                    return response;
                }
                return super.shouldInterceptRequest(webView, webResourceRequest);
            }

            // Runs the GET synchronously on the calling thread with a new OkHttp client, adding
            // each header. Content-Type is cut down to a bare MIME type: "application/json;
            // charset=UTF-8" loses "charset=utf-8" (any case), leaving "application/json; ", then
            // the ";" is removed and the rest trimmed to "application/json". Content-Encoding, or
            // "utf-8" if that header is absent, is used as the encoding. Any exception returns
            // null, so no replacement response is given.
            private WebResourceResponse getNewResponse(String url, Map<String, String> headerMap) {
                try {
                    OkHttpClient httpClient = new OkHttpClient();
                    Request.Builder builder = new Request.Builder()
                            .url(url.trim());
                    for (String key : headerMap.keySet()) {
                        builder.addHeader(key, headerMap.get(key));
                    }
                    Request request = builder.build();
                    Response response = httpClient.newCall(request).execute();
                    String mimeType = response.header("Content-Type", response.body().contentType().type());
                    if (mimeType.toLowerCase().contains("charset=utf-8")) {
                        mimeType = mimeType.replaceAll("(?i)charset=utf-8", "");
                    }
                    if (mimeType.contains(";")) {
                        mimeType = mimeType.replaceAll(";", "").trim();
                    }
                    String encoding = response.header("Content-Encoding", "utf-8");
                    return new WebResourceResponse(mimeType, encoding, response.body().byteStream());
                } catch (Exception e) {
                    return null;
                }
            }
        });
        // The main document is loaded with the same header map built above.
        mWebView.loadUrl(mUrl, headerMap);
        JSHookAop.loadUrl(mWebView, mUrl, headerMap);
    }

    /**
     * A page that registered a back function is told of the back press and handles it (returns
     * true). Otherwise web history is popped when possible (true). On the first page the activity
     * is finished and false is returned.
     */
    public boolean backAndFinishActivity() {
        if (mWebView != null && mWebView.mPageBackFunction != null) {
            JSONObject json = new JSONObject();
            mWebView.defaultCallBackJson(mWebView.mPageBackFunction, true, "", json);
            return true;
        }
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        } else {    // H5页面为第一页，退出当前activity
            finishTransparent();
            return false;
        }

    }

    /**
     * Shows a non-cancelable loading dialog and uploads one image. Each success appends host+path
     * to imagesList, in the order successes arrive. When the count reaches size, the page gets one
     * string for a single image, or the whole list: 3 picked gives
     * {"url":[a,b,c],"type":"1","fileType":"jpg"}. On failure only a toast is shown, so the page
     * callback runs only when every upload of the batch succeeds.
     */
    private void upLoadImage(String imagePath, final int size) {
        loading(false);
        TuHuUpload.startNotRefreshToken(imagePath, new TuHuUpload.TuHuUploadListener() {
            @Override
            public void Progress(long current, long total) {
            }

            @Override
            public void success(UploadResultResponse response) {
                dismissLoading();
                imagesList.add(response.getDefaultHost() + response.getPath());
                if (imagesList.size() == size) {
                    JSONObject uploadImg = new JSONObject();
                    if (imagesList == null || imagesList.size() == 0) {
                        return;
                    }
                    if (imagesList.size() == 1) {
                        uploadImg.put("url", imagesList.get(0));
                    } else {
                        uploadImg.put("url", imagesList);
                    }
                    uploadImg.put("type", "1");
                    uploadImg.put("fileType", "jpg");
                    mWebView.defaultCallBackJson(mWebView.mCallBackFunction, true, "", uploadImg);
                }
            }

            @Override
            public void failed(String message) {
                dismissLoading();
                showToast(message);
            }
        }, UploadConfig.Type.IMG, UploadConfig.UploadBizType.APPPublish);
    }

    /**
     * Three stages: the image picker's own result code is handled first, whatever the request
     * code; then RESULT_OK results are dispatched by request code; every other result becomes a
     * failure or cancel reply to the page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data == null) {
                return;
            }
            if (requestCode == PickerImageUtil.IMAGE_PICKER) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (images == null || images.isEmpty()) {
                    return;
                }
                // Uploads start only when the page is waiting on a callback. The list is reset
                // first so its size counts only this batch.
                if (mWebView.mCallBackFunction != null) {
                    imagesList = new ArrayList<>();
                    for (ImageItem imageItem : images) {
                        upLoadImage(imageItem.path, images.size());
                    }
                }
            }
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            String scanResult;
            String carVIN;
            switch (requestCode) {
                // The scanned text is wrapped as {"result": text} for the page's scan callback.
                case BaseH5Constants.RECOGNITION_IMG: // 扫码
                    scanResult = data.getExtras().getString("scanResult");
                    mWebView.scanImgCallBack.onCallBack(getScanResult(scanResult));
                    break;
                case BaseH5Constants.TAKE_FRONT_CAMERA:
                    // The image path and the "save_resource" flag, true unless the result says
                    // otherwise, are passed on to the web view's upload.
                    String imgSaveUrl = data.getStringExtra("img");
                    boolean isNeedSaveUrl = data.getBooleanExtra("save_resource", true);
                    if (!TextUtils.isEmpty(imgSaveUrl)) {
                        mWebView.uploadImgs(imgSaveUrl, false, isNeedSaveUrl);
                    }
                    break;
                case BaseH5Constants.VIN_SCAN:
                    // The scanned VIN is copied into both VIN fields of the returned model before
                    // the car info is sent, so getCarInfo can read it from either field.
                    carVIN = data.getExtras().getString("vin");
                    mCarBrandModel = (CarBrandModel) data.getExtras().get("carBrandModels");
                    if (mCarBrandModel != null) {
                        mCarBrandModel.setVIN(carVIN);
                        mCarBrandModel.setVinCode(carVIN);
                        getCarInfoToH5();
                    }
                    break;
                case BaseH5Constants.CHOOSE_ARRIVE:
                    if (data == null || data.getExtras() == null) {
                        return;
                    }
                    // Choosing "selectCar" opens brand selection with request code 7005. That
                    // result is handled in the 7005 case, which opens configuration with 10009,
                    // and 10009 finally answers the page with the car info.
                    if (data.getBooleanExtra("selectCar", false)) {
                        RouterHelper.goActivityByRouterWithBundle(getActivity(), "/selectCar/selectCarBrands", null, 7005);
                        openTransparent();
                        return;
                    }
                    carVIN = data.getExtras().getString("vin");
                    mCarBrandModel = (CarBrandModel) data.getExtras().get("carBrandModels");
                    // The VIN is applied only when both model and VIN exist. The page is answered
                    // either way, with an empty object if there is no model.
                    if (mCarBrandModel != null && CheckNull.checkNotNull(carVIN)) {
                        mCarBrandModel.setVIN(carVIN);
                        mCarBrandModel.setVinCode(carVIN);
                    }
                    if (mWebView != null) {
                        mWebView.defaultCallBackJson(mWebView.mCallBackFunction, true, "", getCarInfo());
                    }
                    break;
                case BaseH5Constants.VIN_SCAN_V2:
                    if (data == null || data.getExtras() == null) {
                        return;
                    }
                    if (data.getBooleanExtra("selectCar", false)) {
                        RouterHelper.goActivityByRouterWithBundle(getActivity(), "/selectCar/selectCarBrands", null, 7005);
                        openTransparent();
                        return;
                    }
                    carVIN = data.getExtras().getString("vin");
                    String vinImg = data.getExtras().getString("vinImg");
                    // A missing model in the extras keeps any model set earlier. With both a model
                    // and a VIN, the car info is returned; otherwise the VIN and its image are
                    // handed to uploadVINImgs.
                    if (data.getExtras().get("carBrandModels") != null) {
                        mCarBrandModel = (CarBrandModel) data.getExtras().get("carBrandModels");
                    }
                    if (mCarBrandModel != null && CheckNull.checkNotNull(carVIN)) {
                        mCarBrandModel.setVIN(carVIN);
                        mCarBrandModel.setVinCode(carVIN);
                        mWebView.defaultCallBackJson(mWebView.mCallBackFunction, true, "", getCarInfo());
                    } else {
                        mWebView.uploadVINImgs(mWebView.mCallBackFunction, carVIN, vinImg, false);
                    }
                    break;
                case BaseH5Constants.TAKE_PHOTO: // 拍照
                    // The photo path is uploaded with the flags true and false; a missing path
                    // only shows a failure toast.
                    String photoPath = data.getStringExtra("photo_path");
                    if (!TextUtils.isEmpty(photoPath)) {
                        mWebView.uploadImgs(photoPath, true, false);
                    } else {
                        showToast("拍照失败");
                    }
                    break;
                case BaseH5Constants.ADD_FACTORY_ORDER_SEARCH_PRODUCT:
                    // The selection arrives as a serializable string and is passed back unchanged
                    // under "selectProduct".
                    String productList = (String) data.getSerializableExtra("selectProduct");
                    JSONObject json = new JSONObject();
                    json.put("selectProduct", productList);
                    mWebView.defaultCallBackJson(mWebView.mCallBackFunction, true, "", json);
                    break;
                // File chooser result. The picked Uri is resolved to a path, compressed in place,
                // then passed to the page's file callbacks as a file Uri. No data or no Uri
                // answers with null, which ends the chooser.
                case 7001: // 选择上传文件
                    if (data == null) {
                        uploadImageToH5(null);
                        break;
                    }
                    Uri uri = data.getData();
                    if (uri != null) {
                        if (getActivity() != null) {
                            final String path = new PhotoUtil(getActivity(), "other").getPath(uri);
                            PicCompressUtil.compress(path, path,
                                    (success, filePath) -> uploadImageToH5(Uri.fromFile(new File(path))));
                        }
                    } else {
                        uploadImageToH5(null);
                    }
                    break;
                // Camera capture started by takePhoto, which stored the target path in
                // mCameraFilePath. The file is compressed in place, added to the album, then
                // passed to the page; without a path the chooser is answered with null.
                case 7002: // 拍照上传文件
                    if (!TextUtils.isEmpty(mWebView.mCameraFilePath)) {
                        PicCompressUtil.compress(mWebView.mCameraFilePath, mWebView.mCameraFilePath,
                                (success, filePath) -> {
                                    // 插入系统相册
                                    if (getActivity() != null) {
                                        FileUtils.insertIntoAlbum(getActivity(), mWebView.mCameraFilePath);
                                        uploadImageToH5(Uri.fromFile(new File(mWebView.mCameraFilePath)));
                                    }
                                });
                    } else {
                        uploadImageToH5(null);
                    }
                    break;
                // The chooser's Uri is passed to the page as is; no data means null, which
                // cancels.
                case BridgeWebChromeClient.REQUEST_CODE_CHOOSE_FILE:
                    if (data == null) {
                        uploadImageToH5(null);
                        break;
                    }
                    uploadImageToH5(data.getData());
                    break;
                case 7004:
                // Car model chosen. If "isScan" is true the page is answered at once. Otherwise
                // vehicleId falls back to productID, both plate fields are blanked, and
                // configuration selection opens with 10009 for request 7005 or 10010 for 7004.
                // "noTireSize" is the opposite of the web view's mNeedTire.
                case 7005: // 选择车型
                    mCarBrandModel = (CarBrandModel) data.getExtras().get("model");
                    if (mCarBrandModel != null) {
                        boolean isScan = false;
                        if (data.getExtras().containsKey("isScan")) {
                            isScan = data.getExtras().getBoolean("isScan");
                        }
                        if (isScan) {
                            getCarInfoToH5();
                        } else {
                            if (TextUtils.isEmpty(mCarBrandModel.getVehicleId())) {
                                mCarBrandModel.setVehicleId(mCarBrandModel.getProductID());
                            }
                            mCarBrandModel.setCarNumber("");
                            mCarBrandModel.setCarNo("");
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("car", mCarBrandModel);
                            bundle.putBoolean("noTireSize", !mWebView.mNeedTire);
                            if (requestCode == 7005) {
                                if (getActivity() != null) {
                                    RouterHelper.goActivityByRouterWithBundle(getActivity(), "/selectCar/selectCarConfigs", bundle, 10009);
                                }
                            } else {
                                if (getActivity() != null) {
                                    RouterHelper.goActivityByRouterWithBundle(getActivity(), "/selectCar/selectCarConfigs", bundle, 10010);
                                }
                            }
                            openTransparent();

                        }
                    }
                    break;
                case 10009:
                // The configured car replaces the model. 10009 always answers through
                // defaultCallBackJson, while 10010 uses getCarInfoToH5, which may send raw JSON
                // instead.
                case 10010: // 选择车型配置
                    mCarBrandModel = (CarBrandModel) data.getExtras().get("car");
                    if (requestCode == 10009) {
                        mWebView.defaultCallBackJson(mWebView.mCallBackFunction, true, "", getCarInfo());
                    } else {
                        getCarInfoToH5();
                    }
                    break;
                case PhotoConstant.REQUEST_PHOTO_TAKE_PICTURE:
                case PhotoConstant.REQUEST_PHOTO_PICK_PHOTO:
                case PhotoConstant.REQUEST_PHOTO_CROP_PHOTO:
                    // Photo results go to the web view's PhotoUtil when present. Otherwise, if the
                    // bridge was called, they go to the PhotoUtil exposed by the bridge callback
                    // listener; if neither applies, the result is dropped.
                    if (mWebView != null) {
                        if (mWebView.mPhotoUtil != null) {
                            mWebView.mPhotoUtil.onActivityResult(requestCode, resultCode, data);
                        } else if (mWebView.getThJsBridgeCalled()) {
                            IBridgeCallbackListener bridgeCallbackListener = mWebView.getBridgeCallbackListener();
                            if (bridgeCallbackListener != null) {
                                Object object = bridgeCallbackListener.getPhotoUtilObject();
                                if (object instanceof PhotoUtil) {
                                    PhotoUtil photoUtil = (PhotoUtil) object;
                                    photoUtil.onActivityResult(requestCode, resultCode, data);
                                }
                            }
                        }
                    }
                    break;
                case PhotoConstant.REQUEST_PHOTO_PICK_AUDIO: // 选择音频
                    if (mWebView != null && mWebView.mPhotoUtil != null && data != null) {
                        String mediaPath = mWebView.mPhotoUtil.getPath(data.getData());
                        // The resolved path must be non-empty and end, ignoring case, in .mp3,
                        // .m4a, .wav or .avi; "Rec.M4A" passes, "rec.aac" is rejected with a
                        // toast. Accepted files are uploaded with the save-original flag set.
                        if (TextUtils.isEmpty(mediaPath)) {
                            showToast("请重新选择音频");
                            return;
                        }
                        if (!mediaPath.toLowerCase().endsWith(".mp3") && !mediaPath.toLowerCase().endsWith(".m4a") &&
                                !mediaPath.toLowerCase().endsWith(".wav") && !mediaPath.toLowerCase().endsWith(".avi")) {
                            showToast("音频格式只支持mp3、m4a、wav、avi，请重新选择");
                            return;
                        }
                        uploadAudio(mediaPath, true);
                    } else {
                        showToast("程序出错,请重新打开当前页面");
                        return;
                    }
                    break;
                case PhotoConstant.REQUEST_PHOTO_PICK_VIDEO: // 选择视频
                    // Handled by doPhotoPickVideo when the web view has a PhotoUtil. Otherwise the
                    // pick callback of the bridge listener's PhotoUtil receives the raw Uri, and
                    // only when none exists is an error shown.
                    if (mWebView != null && mWebView.mPhotoUtil != null) {
                        doPhotoPickVideo(data);
                    } else {
                        if (mWebView != null && mWebView.getThJsBridgeCalled()) {
                            IBridgeCallbackListener bridgeCallbackListener = mWebView.getBridgeCallbackListener();
                            if (bridgeCallbackListener != null) {
                                Object object = bridgeCallbackListener.getPhotoUtilObject();
                                if (object instanceof PhotoUtil) {
                                    PhotoUtil photoUtil = (PhotoUtil) object;
                                    PhotoUtil.IPickVideoCallBack callBack = photoUtil.getPickVideoCallBack();
                                    if (callBack != null) {
                                        callBack.onPickVideo(data.getData());
                                        return;
                                    }
                                }
                            }
                        }
                        showToast("程序出错,请重新打开当前页面");
                    }
                    break;
                case 8008:
                    // The intent is passed unchanged to the web view's device-photo handler.
                    mWebView.onTakeDevicePhoto(data);
                    break;
                case 9001: // 录制视频或拍照返回
                    if (data != null) {
                        String msg1 = data.getStringExtra("path");
                        String msg2 = data.getStringExtra("imagePath");
                        int type = data.getIntExtra("type", -1);
                        boolean needSaveOriginalResource = data.getBooleanExtra("saveOriginalResource", true);
                        // For a video (type 0), the original is added to the album when
                        // "saveOriginalResource" is true (the default). Otherwise the file under
                        // "imagePath" is deleted on a pool thread. The video is uploaded in both
                        // cases; a photo (type 1) is only logged.
                        if (type == 0) { // 视频文件
                            LogUtil.i("视频地址：\n" + msg1 + "\n缩略图地址：" + msg2);
                            if (needSaveOriginalResource) {
                                if (getActivity() != null) {
                                    FileUtils.insertIntoAlbum(getActivity(), msg1);
                                }
                            } else {
                                ThreadPoolManager.getInstance().execute(() -> FileUtils.deleteFile(msg2));
                            }
                            uploadVideo(msg1, needSaveOriginalResource);
                        } else if (type == 1) { // 图片文件
                            LogUtil.i("图片地址：\n" + msg2);
                        }
                    }
                    break;
                case 9999: // 从媒体库选择视频
                    if (mWebView.mPhotoUtil == null) {
                        showToast("程序出错,请重新打开当前页面");
                        return;
                    }
                    // Only the first selected item is used, and it goes through the same checks as
                    // doPhotoPickVideo. Any exception here, such as a list of another type, is
                    // logged and the page gets no answer.
                    Serializable mediaList = data.getSerializableExtra("selected_media");
                    if (mediaList != null) {
                        try {
                            MiMedia miMedia = ((ArrayList<MiMedia>) mediaList).get(0);
                            if (CheckNull.checkNull(miMedia) || CheckNull.checkNull(miMedia.getPath())) {
                                showToast("请重新选择视频");
                                return;
                            }
                            String pickVideoPath = miMedia.getPath();
                            long dateM = FileUtils.getFileLastModifiedTimeStamp(new File(pickVideoPath));
                            if (mWebView.startTime == 0 && mWebView.endTime == 0) {
                                showToast("当前选择的视频有误,请重新选择或者刷新页面重试");
                                return;
                            }
                            if (!miMedia.getPath().toLowerCase().endsWith(".mp4") && !miMedia.getPath().toLowerCase().endsWith(".3gp")) {
                                showToast("视频格式只支持3GP和MP4，请重新选择");
                                return;
                            }
                            if (dateM < mWebView.startTime || dateM > mWebView.endTime) {
                                showToast("请按规范上传当天视频");
                                return;
                            }
                            uploadVideo(pickVideoPath, true);
                        } catch (Exception e) {
                            LogUtil.e("video exception = " + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }
        } else {
            // Non-OK results. Car flows answer failure with whatever car info remains.
            // File-chooser flows send null to release the page's chooser. Scans return an empty
            // result. Every other code answers the general callback with failure and a cancel
            // message.
            switch (requestCode) {
                case 7005:
                case BaseH5Constants.CHOOSE_ARRIVE:
                case BaseH5Constants.VIN_SCAN_V2:
                case 10009:
                case 10010:
                    mWebView.defaultCallBackJson(mWebView.mCallBackFunction, false, "", getCarInfo());
                    break;
                case 7001:
                case 7002:
                case BridgeWebChromeClient.REQUEST_CODE_CHOOSE_FILE:
                    uploadImageToH5(null);
                    break;
                case BaseH5Constants.RECOGNITION_IMG:
                    if (mWebView.scanImgCallBack != null) {
                        mWebView.scanImgCallBack.onCallBack(getScanResult(""));
                    }
                    break;
                default:
                    mWebView.defaultCallBackJson(mWebView.mCallBackFunction, false, "取消操作", new JSONObject());
                    break;
            }
        }
    }

    /**
     * A picked video is accepted only when it has a path, the page has set a time window (both
     * startTime and endTime zero counts as unset), the name ends in .mp4 or .3gp (any case), and
     * the file's last-modified time lies within [startTime, endTime] inclusive. With a window of
     * 1000..2000, a file stamped 2500 is rejected with a toast.
     */
    private void doPhotoPickVideo(Intent data) {
        VideoModel model = mWebView.mPhotoUtil.getVideoInfo(data.getData());
        if (CheckNull.checkNull(model) || CheckNull.checkNull(model.path)) {
            showToast("请重新选择视频");
            return;
        }
        String pickVideoPath = model.path;
        long dateM = FileUtils.getFileLastModifiedTimeStamp(new File(pickVideoPath));
        if (mWebView.startTime == 0 && mWebView.endTime == 0) {
            showToast("当前选择的视频有误,请重新选择或者刷新页面重试");
            return;
        }
        if (!model.path.toLowerCase().endsWith(".mp4") && !model.path.toLowerCase().endsWith(".3gp")) {
            showToast("视频格式只支持3GP和MP4，请重新选择");
            return;
        }
        if (dateM < mWebView.startTime || dateM > mWebView.endTime) {
            showToast("请按规范上传当天视频");
            return;
        }
        uploadVideo(pickVideoPath, true);
    }


    private void getVINInFoToH5(String vinCode, String vinImg) {
        if (!TextUtils.isEmpty(vinCode)) {
            JSONObject json = new JSONObject();
            json.put("vinCode", vinCode);
            json.put("imageUrl", vinImg);
            mWebView.defaultCallBackJson(mWebView.mCallBackFunction, true, "", json);
        }
    }

    //上传音频 superPath 文件地址
    private void uploadAudio(final String superPath, final boolean isSaveOriginal) {
        if (mHandler == null && getActivity() != null) {
            mHandler = new ProgressDialogHandler(new WeakReference<Activity>(getActivity()), "音频上传中", ProgressDialogHandler.LoadingType.Progress);
        }
        TuHuUpload.startNotRefreshToken(superPath, new TuHuUpload.TuHuUploadListener() {
            @Override
            public void Progress(long current, long total) {
                LogUtil.e("Progress  current:" + current + ";total:" + total);
                Message msg = Message.obtain();
                msg.what = 1;
                msg.arg1 = (int) current;
                // mHandler may already exist from an earlier video upload, in which case that
                // instance, with its own label, is reused here.
                mHandler.sendMessage(msg);
            }

            @Override
            public void success(UploadResultResponse result) {
                mHandler.sendEmptyMessage(3);
                if (result != null && mWebView != null && mWebView.mCallBackFunction != null) {
                    JSONObject json = new JSONObject();
                    json.put("url", result.getDefaultHost() + result.getPath());
                    json.put("type", 16);
                    mWebView.mCallBackFunction.onCallBack(json.toJSONString());
                }
            }

            @Override
            public void failed(String message) {
                mHandler.sendEmptyMessage(2);
                showToast(message);
            }
        }, UploadConfig.Type.AUDIO, isSaveOriginal);
    }

    /**
     * 扫码返回值
     *
     * @param scanResult 扫码值
     */
    private String getScanResult(String scanResult) {
        if (scanResult == null) {
            scanResult = "";
        }
        JSONObject json = new JSONObject();
        json.put("result", scanResult);
        return json.toJSONString();
    }

    /**
     * Sends nothing without a model or a page callback. The BusinessWebInit flag decides whether
     * the raw car JSON or the defaultCallBackJson wrapper is sent.
     */
    private void getCarInfoToH5() {
        if (mCarBrandModel != null && mWebView.mCallBackFunction != null) {
            if (BusinessWebInit.isZhuQueYUN()) {
                mWebView.mCallBackFunction.onCallBack(getCarInfo().toJSONString());
            } else {
                mWebView.defaultCallBackJson(mWebView.mCallBackFunction, true, "", getCarInfo());
            }
        }
    }

    /**
     * Serializes the current model; with none, the result is {}. carNumber prefers carNo over
     * carNumber, and vinCode prefers vinCode over VIN. capacity/paiLiang and year/nian repeat the
     * same values under two keys.
     */
    private JSONObject getCarInfo() {
        JSONObject json = new JSONObject();
        if (mCarBrandModel != null) {
            json.put("brand", mCarBrandModel.getBrand());
            json.put("carNumber", CheckNull.checkNull(mCarBrandModel.getCarNo()) ?
                    mCarBrandModel.getCarNumber() : mCarBrandModel.getCarNo());
            // brandUrl is added only when the brand splits on "-" into exactly two parts. For "A -
            // B" the second part is trimmed to "B", converted by CharacterParser.getSelling, and
            // placed into an image path under G.getImgHost().
            String[] brands = mCarBrandModel.getBrand().split("-");
            if (brands.length == 2) {
                //车辆品牌图片地址
                final String carUrl = G.getImgHost() + "/Images/Logo/" +
                        CharacterParser.getInstance().getSelling(brands[1].trim()).replace("unknown", "%c2%b7") + ".png";
                json.put("brandUrl", carUrl);
            }
            json.put("vehicle", mCarBrandModel.getVehicle());
            json.put("vehicleId", mCarBrandModel.getVehicleId());
            json.put("capacity", mCarBrandModel.getPaiLiang());
            json.put("paiLiang", mCarBrandModel.getPaiLiang());
            json.put("year", mCarBrandModel.getNian());
            json.put("nian", mCarBrandModel.getNian());
            json.put("vinCode", CheckNull.checkNotNull(mCarBrandModel.getVinCode()) ?
                    mCarBrandModel.getVinCode() : mCarBrandModel.getVIN());
            json.put("salesName", mCarBrandModel.getSalesName());
            json.put("tid", mCarBrandModel.getTID());

            // Clearing here means each chosen car is sent once; a second call returns an empty
            // object.
            mCarBrandModel = null;
        }
        return json;
    }

    /**
     * 把拍照或者图片选择的图片返回给H5
     *
     * @param uri 图片的Uri
     */
    private void uploadImageToH5(Uri uri) {
        // 提交Data
        if (mWebView.getmUploadMessage() != null) {
            if (uri == null) {
                mWebView.getmUploadMessage().onReceiveValue(null);
            } else {
                mWebView.getmUploadMessage().onReceiveValue(uri);
            }
            mWebView.setmUploadMessage(null);
        }
        // 5.0以上
        if (mWebView.getUploadMessage() != null) {
            if (uri == null) {
                mWebView.getUploadMessage().onReceiveValue(null);
            } else {
                // 上传图片的Uri
                mWebView.getUploadMessage().onReceiveValue(new Uri[]{uri});
            }
            mWebView.setUploadMessage(null);
        }
    }

    /**
     * Uploads the video, reusing or creating mHandler for progress. On success the page gets host,
     * path, url (host+path), duration, frame, "mp4" as fileType, and quality variants, where high,
     * standard and ultra become "" when empty and low is passed as is.
     */
    private void uploadVideo(final String videoPath, boolean isSaveOriginal) {
        if (mHandler == null && getActivity() != null) {
            mHandler = new ProgressDialogHandler(new WeakReference<Activity>(getActivity()));
        }
        TuHuUpload.startNotRefreshToken(videoPath, new TuHuUpload.TuHuUploadListener() {
            @Override
            public void Progress(long current, long total) {
                LogUtil.e("Progress  current:" + current + ";total:" + total);
                Message msg = Message.obtain();
                msg.what = 1;
                msg.arg1 = (int) current;
                mHandler.sendMessage(msg);
            }

            @Override
            public void success(UploadResultResponse result) {
                mHandler.sendEmptyMessage(3);
                // Only a non-null result with a waiting callback produces a reply; otherwise the
                // dialog is still closed by message 3.
                if (result != null && mWebView.mCallBackFunction != null) {
                    JSONObject json = new JSONObject();
                    String serverName = result.getDefaultHost();
                    String filePath = result.getPath();
                    json.put("host", serverName);
                    json.put("path", filePath);
                    json.put("duration", result.getDuration());
                    json.put("url", serverName + filePath);
                    json.put("fileType", "mp4");
                    json.put("frame", result.getFrame());
                    json.put("high", TextUtils.isEmpty(result.getHigh()) ? "" : result.getHigh());
                    json.put("low", result.getLow());
                    json.put("standard", TextUtils.isEmpty(result.getStandard()) ? "" : result.getStandard());
                    json.put("ultra", !TextUtils.isEmpty(result.getUltra()) ? result.getUltra() : "");
                    mWebView.mCallBackFunction.onCallBack(json.toJSONString());
                }
            }

            @Override
            public void failed(String message) {
                mHandler.sendEmptyMessage(2);
                showToast(message);
            }
        }, UploadConfig.Type.VIDEO, isSaveOriginal);
    }

    /**
     * 权限申请结果
     *
     * @param requestCode  常量
     * @param permissions  权限列表
     * @param grantResults 授权结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (getActivity() != null) {
            PermissionUtil.onRequestPermissionsResult(getActivity(), requestCode, permissions, grantResults,
                    new IPermissionRequestResultCallBack() {
                        @Override
                        public void permissionsAllowed(int requestCode, String[] permissions) {
                            permissionAllowed(requestCode, permissions);
                        }

                        @Override
                        public void permissionsDenied(int requestCode, String[] permissions) {
                            permissionDenied(requestCode, permissions);
                        }
                    });
            requestPermission(requestCode, permissions, grantResults);
        }
    }

    /**
     * Request codes: 4 resumes the PhotoUtil flow (only when one exists), 10 takes a screenshot, 9
     * confirms and dials mCallPhone, 3 continues video capture, and 6 starts location. For 10,
     * "screenShot" captures with the button height, while "printScreen" captures with 0, answers
     * "true" and stores the file path for later use.
     */
    private void permissionAllowed(int requestCode, String[] permissions) {
        if (mWebView.mPhotoUtil != null && requestCode == 4) {
            mWebView.mPhotoUtil.onPermissionAllowed();
        } else if (requestCode == 10) { // screenShot 权限
            if ("screenShot".equals(mWebView.captureFunctionName)) {
                if (getActivity() != null) {
                    WebViewUtil.captureX5WebViewUnSharp(getActivity(), mWebView, mWebView.mButtonHeight, null);
                }
            } else if ("printScreen".equals(mWebView.captureFunctionName)) {
                if (getActivity() != null) {
                    WebViewUtil.captureX5WebViewUnSharp(getActivity(), mWebView, 0, filePath -> {
                        if (!TextUtils.isEmpty(filePath)) {
                            if (mWebView.mCallBackFunction != null) {
                                mWebView.mCallBackFunction.onCallBack("true");
                            }
                            mWebView.captureImgUrl = filePath;
                        }
                    });
                }
            }
        } else if (requestCode == 9) {
            if (getActivity() != null) {
                THDialogHelper.showDialog(getActivity(), "确定拨号吗？", "电话：" + mWebView.mCallPhone, false, "确定", dialog -> {
                    dialog.dismiss();
                    CustomUtils.doCall(getActivity(), mWebView.mCallPhone);
                }, "取消", (dialog) -> dialog.dismiss());
            }
        } else if (requestCode == 3) {
            mWebView.onVideoPermissionAllowed();
        } else if (requestCode == 6) { // 网络定位权限
            LogUtil.e("网络定位权限已经打开");
            mWebView.startLocation();
        }
    }

    /**
     * Only the file-chooser request is handled here, and only grantResults[0] is checked; a
     * missing or empty array returns at once. When granted, the camera opens; when denied, a
     * dialog offers this app's system settings page.
     */
    public void requestPermission(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return;
        }
        if (requestCode == BridgeWebChromeClient.REQUEST_CODE_CHOOSE_FILE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            } else {
                if (getActivity() != null) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle("无法拍照")
                            .setMessage("您未授予拍照权限")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("去设置", (dialog, which) -> {
                                Intent intent = new Intent();
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);

                            }).create().show();
                }
            }
        }
    }

    /**
     * The photo goes to the app's external pictures folder under "browser-photos/<millis>.jpg".
     * Its path is kept in mWebView.mCameraFilePath so the 7002 result can find, compress and
     * deliver it. The capture is started on the activity with request code 7002, and any exception
     * is swallowed.
     */
    private void takePhoto() {
        try {

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (getActivity() != null) {
                // The folder is created if needed before the file path is derived from it.
                String absolutePath = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
                File f = new File(absolutePath + File.separator + "browser-photos");
                f.mkdirs();
                mWebView.mCameraFilePath = f.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
                Uri imageUri = FileUtils.getFileUri(getActivity(), mWebView.mCameraFilePath);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // 指定拍照图片的保存位置
                intent.putExtra("output", imageUri);
                getActivity().startActivityForResult(intent, 7002);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For code 10, both capture modes show a storage-permission toast, and "printScreen" also
     * answers "false". For code 6, location is answered as failed with an empty object on
     * mFunction.
     */
    public void permissionDenied(int requestCode, String[] permissions) {
        if (requestCode == 10) {
            // 截屏
            if ("screenShot".equals(mWebView.captureFunctionName)) {
                showToast("截图失败，请打开读写手机存储权限");

            } else if ("printScreen".equals(mWebView.captureFunctionName)) {
                showToast("截图失败，请打开读写手机存储权限");
                if (mWebView.mCallBackFunction != null) {
                    mWebView.mCallBackFunction.onCallBack("false");
                }
            }
        } else if (requestCode == 6) { // 网络定位权限
            LogUtil.e("用户取消授权");
            mWebView.defaultCallBackJson(mWebView.mFunction, false, "用户取消授权", new JSONObject());
        }
    }

    /**
     * Only the page's camera view is started; errors are logged.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mWebView != null) {
            if (mWebView.mCameraView != null) {
                try {

                    mWebView.mCameraView.onStart();
                } catch (Exception e) {
                    LogUtil.e(e.getMessage());
                }
            }
        }
    }

    /**
     * Cancels any pending screenshot post, drops the camera view, clears queued progress messages
     * on both handlers, then destroys the web view. Setting mWebView to null is what the null
     * checks in late async callbacks rely on.
     */
    @Override
    public void onDestroy() {
        GlobalHandler.getHandler().removeCallbacks(screenShotCallBackRunnable);
        if (mWebView != null) {
            if (mWebView.mCameraView != null) {
                mWebView.mCameraView = null;
            }
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mWebView != null && mWebView.progressHandler != null) {
            mWebView.progressHandler.removeCallbacksAndMessages(null);
        }
        if (mWebView != null) {
            mWebView.onDestroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    /**
     * Empty messages are ignored, as are calls when there is no activity or it is finishing, so
     * late callbacks cannot show a toast on a closing screen.
     */
    private void showToast(final String msg) {
        if (!TextUtils.isEmpty(msg) && getActivity() != null && !getActivity().isFinishing()) {
            ToastUtil.getInstance().showShort(getActivity(), msg, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Used right after routing to another screen, applying the transparent transition helper to
     * the current activity.
     */
    public void openTransparent() {
        if (getActivity() == null) {
            return;
        }
        CustomUtils.openTransparent(getActivity());
    }

    /**
     * The argument is passed to setCancelable. The dialog is shown only when the activity is not
     * finishing and it is not already visible, so repeated calls, such as one per picked image,
     * show a single dialog.
     */
    public void loading(boolean canceledOnTouchOutside) {
        if (getActivity() == null) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new THBaseLoadingDialog(getActivity());
        }
        if (!getActivity().isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.setCancelable(canceledOnTouchOutside);
            loadingDialog.show();
        }
    }

    /**
     * When the activity is missing or finishing, the dialog is left as is. Otherwise it is
     * dismissed and dropped, so the next loading call builds a new one.
     */
    public void dismissLoading() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Finishes the host activity, then applies the transparent finish transition.
     */
    public void finishTransparent() {
        if (getActivity() == null) {
            return;
        }
        getActivity().finish();
        CustomUtils.finishTransparent(getActivity());
    }


    /**
     * 显示只带一个确定按钮的Dialog
     *
     * @param title 标题
     * @param msg   消息
     */
    public void showMsgDialog(final String title, final String msg) {
        // Defaults the single button's text before delegating to the three-argument version.
        showMsgDialog(title, msg, "我知道了");
    }

    /**
     * 显示只带确定取消的Dialog
     *
     * @param title         标题
     * @param msg           消息
     * @param cancelMessage 确定按钮的文字
     */
    public void showMsgDialog(final String title, final String msg, final String cancelMessage) {
        try {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (mAlertDialog == null) {
                mAlertDialog = new AlertDialog.Builder(getActivity());
            }

            if (!TextUtils.isEmpty(title)) {
                mAlertDialog.setTitle(title);
            }

            mAlertDialog.setMessage(msg);
            mAlertDialog.setPositiveButton(cancelMessage, (dialog, which) -> {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            });

            mAlertDialog.setNegativeButton("", (dialog, which) -> {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            });
            mAlertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
