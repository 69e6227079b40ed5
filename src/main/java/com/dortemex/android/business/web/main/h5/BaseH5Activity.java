/*
 * Hosts an H5 page in a bridge WebView and connects it to native screens. Subclasses supply the
 * layout and views, onCreate wires them up, and loadUrl opens mUrl. Pages ask for photos, videos,
 * audio, VIN scans, car selection or permissions through the web view, which starts native
 * screens. onActivityResult then routes each result by request code back to the page, mostly
 * through mWebView.mCallBackFunction or a file chooser callback. Car choices pass through the
 * shared mCarBrandModel field, which getCarInfo turns into JSON and then clears. Lifecycle
 * callbacks forward show, hide and screenshot events to the page, and onDestroy releases the web
 * view.
 */
package com.dortemex.android.business.web.main.h5;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lassi.data.media.MiMedia;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.tencent.smtt.sdk.WebView;
import com.dortemex.android.business.base.G;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.eventmodel.Event;
import com.dortemex.android.business.base.model.CarBrandModel;
import com.dortemex.android.business.base.router.RouterHelper;
import com.dortemex.android.business.base.toolkit.TitleBarViewController;
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity;
import com.dortemex.android.business.web.common.model.VinSearchItemModel;
import com.dortemex.android.business.web.common.model.VinSearchResultModel;
import com.dortemex.android.business.web.main.LanHuBridgeWebView;
import com.dortemex.android.business.web.main.utils.PickerImageUtil;
import com.dortemex.android.lib.dt.crash.CustomLogInfo;
import com.dortemex.android.lib.dt.crash.ThCrash;
import com.dortemex.android.lib.picker.imagepicker.ImagePicker;
import com.dortemex.android.lib.picker.imagepicker.bean.ImageItem;
import com.dortemex.android.lib.picture.compress.PicCompressUtil;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.FileUtils;
import com.dortemex.android.lib.util.PreferenceUtil;
import com.dortemex.android.lib.util.android.CustomUtils;
import com.dortemex.android.lib.util.android.titlebar.TitleBarUtil;
import com.dortemex.android.lib.util.character.CharacterParser;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.manager.ThreadPoolManager;
import com.dortemex.android.lib.web.jsbridge.BridgeWebView;
import com.dortemex.android.lib.web.jsbridge.WebViewUtil;
import com.dortemex.android.lib.web.thbridge.OnReturnValue;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.dialog.THDialogHelper;
import com.dortemex.android.platform.dialog.handler.ProgressDialogHandler;
import com.dortemex.android.platform.sensor.bury.SensorBuryData;
import com.dortemex.android.platform.takephoto.constant.PhotoConstant;
import com.dortemex.android.platform.takephoto.model.VideoModel;
import com.dortemex.android.platform.takephoto.util.PhotoUtil;
import com.dortemex.android.platform.upload.UploadConfig;
import com.dortemex.android.platform.upload.hepler.TuHuUpload;
import com.dortemex.android.platform.upload.model.UploadResultResponse;
import com.dortemex.android.platform.web.inter.IBridgeCallbackListener;
import com.dortemex.android.platform.web.inter.INativeBackListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;

/**
 * Subclasses are expected to set mWebView, mProgressBar and mTitleBarViewController in createView.
 * initWebView and its progress and title callbacks log and return when these are null. mWebView
 * becomes null in onDestroy, so callbacks that arrive later must check it.
 */
public abstract class BaseH5Activity extends TuhuShopBaseActivity {
    public TitleBarViewController mTitleBarViewController;
    public LanHuBridgeWebView mWebView;
    public ProgressBar mProgressBar;
    /**
     * When true, initWebView loads mUrl at once. A subclass that sets it false before initWebView
     * runs, for example in createView, must call loadUrl itself.
     */
    public boolean autoLoad = true;
    /**
     * Page address read by loadUrl; an empty value makes loadUrl show an error dialog instead of
     * loading anything.
     */
    protected String mUrl;
    public boolean isNeedBar;
    /**
     * Single native back handler, set through addOnKeyDownListener. backAndFinishActivity consults
     * it only after the page's own back function.
     */
    protected INativeBackListener onBackKeyDownListener;
    protected boolean mIsFromHomePage;
    /**
     * Set to true once progress first reaches 100 and never reset in this class.
     */
    public boolean isWebViewFinished;

    /**
     * Layout passed to setContentView in onCreate, before createView runs.
     */
    public abstract int getLayoutId();

    /**
     * Called after setContentView and before initWebView; this is where the views used by this
     * class get assigned.
     */
    public abstract void createView();

    /**
     * Paths from the last Event with dispatch type 0, kept only to build the avatar upload reply.
     */
    private String faceImagePath;
    private String avatarImagePath;
    /**
     * Progress dialog handler shared by video and audio uploads. Whichever upload runs first
     * creates it, so its settings come from that call; onDestroy clears its queue.
     */
    public ProgressDialogHandler mHandler;
    /**
     * Collects the uploaded image URLs of one picker batch; replaced with a new list each time a
     * picker result starts uploads.
     */
    private List<String> imagesList;

    /**
     * EventBus subscriber that answers the page's avatar upload request. Dispatch type 0 carries
     * two image paths and sends both as JSON, but only when neither is empty. Any other type
     * reports the event's certification flag as success or failure, with an empty message.
     */
    @Subscribe
    public void onEvent(Event event) {
        if (mWebView == null) {
            return;
        }
        if (event.getDispatchType() == 0) {
            avatarImagePath = event.getAvatarImagePath();
            faceImagePath = event.getFaceImagePath();
            // If either path is empty, nothing is sent to the page for this event, though both
            // fields are still overwritten.
            if (TextUtils.isEmpty(avatarImagePath) || TextUtils.isEmpty(faceImagePath)) {
                return;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("avatarImagePath", avatarImagePath);
            jsonObject.put("faceImagePath", faceImagePath);
            mWebView.functionUpLoadAvatar.onCallBack(jsonObject.toJSONString());
        } else {
            if (event.isCertification()) {
                mWebView.defaultCallBackJson(mWebView.functionUpLoadAvatar, true, "", null);
            } else {
                mWebView.defaultCallBackJson(mWebView.functionUpLoadAvatar, false, "", null);
            }
        }
    }

    //启动相机拍照
    private void takePhoto() {
        // Starts the system camera, writing to a new timestamped .jpg in a browser-photos folder
        // under the app's external pictures directory. The path is stored on the web view so that
        // the 7002 result branch can compress it, add it to the album and hand it to the file
        // chooser. Any exception, including a null external files directory, is only printed.
        if (mWebView == null) {
            return;
        }
        try {
            Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String galleryPath = context.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES).getAbsolutePath();
            final File dir = new File(galleryPath + File.separator + "browser-photos");
            dir.mkdirs(); // Ensure that this exists
            // Example: with folder /x/browser-photos and a current time of 123456, the path
            // becomes /x/browser-photos/123456.jpg.
            mWebView.mCameraFilePath = dir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
            Uri fileUri = FileUtils.getFileUri(context, mWebView.mCameraFilePath);
            takeIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            // Request code 7002 ties the result to the camera branch in onActivityResult; a cancel
            // there hands null to the chooser.
            startActivityForResult(takeIntent, 7002);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle saveBundle) {
        // The steps run in a fixed order: layout, then createView, then initWebView, because
        // initWebView needs the views that createView assigns. Any exception in them is logged and
        // shown as a toast, and the activity stays open with whatever was built.
        super.onCreate(saveBundle);
        try {
            setContentView(getLayoutId());
            createView();
            initWebView();
        } catch (Exception exception) {
            exception.printStackTrace();
            LogUtil.e("BaseH5Activity onCreate 出现异常");
            showToast("H5页面发生错误，请稍后再试");
        }
    }

    public void initWebView() {
        // Returns early without a web view. Debug mode follows the global flag, and the page loads
        // here only when autoLoad is true. The listener set below drives the progress bar and the
        // title.
        if (mWebView == null) {
            LogUtil.e(getLocalClassName() + "mWebView未初始化");
            return;
        }
        mWebView.setDebug(LanHuGlobal.isDebug);
        if (autoLoad) {
            loadUrl();
        }
        mWebView.setDrawingCacheEnabled(true);
        mWebView.setProgressAndTitle(new BridgeWebView.OnWebProgressAndTitle() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (mProgressBar == null) {
                    LogUtil.e(getLocalClassName() + "mProgressBar未初始化");
                    return;
                }
                mProgressBar.setProgress(newProgress);
                // Progress 100 marks the load as done: the bar hides, checkHasFeedBack and the
                // afterPageLoadEnd hook run, and an open event with the current URL is tracked.
                // This runs each time 100 is reported, so reloads trigger it again.
                if (newProgress == 100) {
                    isWebViewFinished = true;
                    mProgressBar.setVisibility(View.GONE);
                    checkHasFeedBack();
                    afterPageLoadEnd();
                    SensorBuryData.trackClickElement("open_h5_action", "/common/h5", mWebView.getUrl(), "");
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (mTitleBarViewController == null) {
                    LogUtil.e(getLocalClassName() + "mTitleBarViewController未初始化");
                    return;
                }
                // Titles that start with http are skipped, so an address reported as the title
                // does not replace the bar text. An empty title also leaves the bar unchanged.
                if (!TextUtils.isEmpty(title) && !title.startsWith("http")) {
                    mTitleBarViewController.title.setText(title);
                }
            }
        });
    }

    /**
     * 接收到截屏时的回调，通知H5的 screenShotListener，并把 {"screenshot": true} 回调给H5
     *
     * @param screenShotPath 截屏图的地址
     */
    @Override
    public void receiveScreenShot(String screenShotPath) {
        super.receiveScreenShot(screenShotPath);
        if (mWebView == null) {
            return;
        }
        // The page gets a reply only when it turned screenshots on and left a callback. The
        // screenshot path itself never reaches the page.
        if (mWebView.enableScreenshot && mWebView.mScreenCallBack != null && !TextUtils.isEmpty(screenShotPath)) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("screenshot", true);
            String data = jsonObject.toJSONString();
            LogUtil.e("" + Thread.currentThread().getName());
            // The reply is posted to run later, so mWebView is checked again inside, because
            // onDestroy may have nulled it in the meantime.
            post(() -> {
                if (mWebView != null) {
                    mWebView.callHandler("screenShotListener", "", value -> {
                    });
                    mWebView.mScreenCallBack.onCallBack(data);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Camera view errors on resume are logged and swallowed, so they cannot stop the activity
        // from resuming.
        if (mWebView != null && mWebView.mCameraView != null) {
            try {
                mWebView.mCameraView.onResume();
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
        }
        // The show event is skipped on the first resume, which follows creation, and sent on every
        // later resume. Pages that used the th bridge get th_app_show; all others get the legacy
        // thappshow handler.
        if (mWebView != null && !isFirst) {
            if (mWebView.getThJsBridgeCalled()) {
                mWebView.callThHandler("th_app_show", o -> {
                });
            } else {
                mWebView.callHandler("thappshow", "", s -> {
                });
            }
        }
        isFirst = false;
        // A non-empty bizNo means an auth check is pending. On a true result the page reloads, the
        // progress bar shows again and bizNo is cleared. On false, bizNo stays, so the check
        // repeats on the next resume. On failure the message is shown and bizNo is cleared.
        if (CheckNull.checkNotNull(bizNo)) {
            queryALiPayAuth(bizNo, new THHttpPlatFormResponse<Boolean>() {
                @Override
                public void success(Boolean data) {

                    if (data) {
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
                public void failed(int code, String errorMessage, String data) {
                    showToast(errorMessage);
                    bizNo = "";
                }
            });

        }

    }

    /**
     * True until the first onResume finishes; it lets onResume tell the creation resume apart from
     * a return to this page.
     */
    private boolean isFirst = true;

    @Override
    public void notifyScreenshot(String path) {
        // Sends two th bridge events, th_screen_shot with no arguments and th_screen_record with
        // is_captured set to true. Replies from the page are ignored.
        super.notifyScreenshot(path);
        if (mWebView != null) {
            mWebView.callThHandler("th_screen_shot", new OnReturnValue<Object>() {
                @Override
                public void onValue(Object retValue) {

                }
            });
        }
        if (mWebView != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("is_captured", true);
            mWebView.callThHandler("th_screen_record", new Object[]{jsonObject}, new OnReturnValue<Object>() {
                @Override
                public void onValue(Object retValue) {

                }
            });
        }
    }

    @Override
    protected void onPause() {
        if (mWebView != null && mWebView.mCameraView != null) {
            try {
                mWebView.mCameraView.onPause();
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
        }
        // Unlike the show event, the hide event goes out on every pause, choosing between the th
        // bridge and the legacy handler the same way, and it is sent before super.onPause.
        if (mWebView != null) {
            if (mWebView.getThJsBridgeCalled()) {
                mWebView.callThHandler("th_app_hide", o -> {
                });
            } else {
                mWebView.callHandler("thapphide", "", s -> {
                });
            }
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        // The camera view follows onStop as well; failures are only logged.
        if (mWebView != null && mWebView.mCameraView != null) {
            try {
                mWebView.mCameraView.onStop();
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
        }
        super.onStop();
    }

    public void loadUrl() {
        // An empty mUrl shows a dialog and loads nothing. Otherwise the domain check and an open
        // event run first, then the page loads. Each mWebView.loadUrl call is paired with a
        // JSHookAop.loadUrl call with the same arguments.
        if (TextUtils.isEmpty(this.mUrl)) {
            showMsgDialog("提示", "加载H5地址出错，请重新登录后重试。");
            return;
        }
        errorUrlReport();
        SensorBuryData.trackClickElement("open_h5_action", "/common/h5", mUrl, "");
        if (mWebView != null) {
            mWebView.setWebResourceUrl(mUrl);
            // In debug builds a stored swimlane value, when present, is set on the web view and
            // sent as the orion_swimlane request header. The early return keeps the plain load
            // below from running a second time.
            if (LanHuGlobal.isDebug) {
                String orionSwimlane = PreferenceUtil.getString(BaseH5Activity.this, "key_orion_swim_lane", "");
                if (!TextUtils.isEmpty(orionSwimlane)) {
                    mWebView.setOrionSwimlane(orionSwimlane);
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("orion_swimlane", orionSwimlane);
                    mWebView.loadUrl(this.mUrl, extraHeaders);
                    JSHookAop.loadUrl(mWebView, this.mUrl, extraHeaders);
                    return;
                }
            }
            mWebView.loadUrl(this.mUrl);
            JSHookAop.loadUrl(mWebView, this.mUrl);
        }
    }

    /**
     * h5域名报错上报，非debug下域名含有ut.、work、tuhutest时上报异常crash
     */
    private void errorUrlReport() {
        try {
            // Only release builds check the domain, and an empty url returns at once. Example: a
            // host such as a.work.b contains work, so a custom crash log with the full url is
            // reported. A host with none of the three markers is not reported.
            if (LanHuGlobal.isDebug || !CheckNull.checkNotNull(mUrl)) {
                return;
            }
            String host = Uri.parse(mUrl).getHost();
            // Uri.getHost is null for addresses without an authority, such as a bare path, so
            // those are skipped.
            if (null == host) {
                return;
            }
            if (host.contains("ut.") || host.contains("work") || host.contains("tuhutest")) {
                ThCrash.reportException(new CustomLogInfo("h5_domain_name_is_abnormal", String.format("H5域名异常 url:%s", mUrl)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回时Activity是否需要finish
     *
     * @return true被控制不能关闭， false直接关闭
     */
    public boolean backAndFinishActivity() {
        //调用H5的返回
        if (mWebView != null && mWebView.mPageBackFunction != null) {
            // The order matters. A page that registered its own back function always gets the
            // press first, even when it has history. Then comes the native listener, then web
            // history. Only when none of these applies does the activity finish.
            mWebView.defaultCallBackJson(mWebView.mPageBackFunction, true, "", new JSONObject());
            return true;
        }
        //调用native 的返回
        if (onBackKeyDownListener != null) {
            onBackKeyDownListener.backPressed();
            return true;
        }
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        // The activity starts finishing here, and returning false makes onKeyDown also pass the
        // key to super.onKeyDown.
        finishTransparent();
        return false;
    }

    /**
     * 按下返回键时由backAndFinishActivity()执行返回操作，如果是true则不执行父类的按键操作
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the down action of the back key is intercepted. Other keys and back-key up events
        // go straight to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (backAndFinishActivity()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void upLoadImage(String filePath, final int count) {
        // Uploads one picked image; onActivityResult calls it once per image, with the batch size
        // as count. Each success adds the default host plus path to the shared imagesList. The
        // page is answered only when the list size equals count: one URL as a string or several as
        // an array, plus type 1 and fileType jpg. Example: three images get one answer after the
        // third success, holding an array of three URLs.
        loading();
        TuHuUpload.startNotRefreshToken(filePath, new TuHuUpload.TuHuUploadListener() {

            @Override
            public void success(UploadResultResponse resultResponse) {
                dismissLoading();
                imagesList.add(resultResponse.getDefaultHost() + resultResponse.getPath());
                if (imagesList.size() == count) {
                    final JSONObject jsonObject = new JSONObject();
                    if (imagesList == null || imagesList.size() == 0) {
                        return;
                    }
                    if (imagesList.size() == 1) {
                        jsonObject.put("url", imagesList.get(0));
                    } else {
                        jsonObject.put("url", imagesList);
                    }
                    jsonObject.put("type", "1");
                    jsonObject.put("fileType", "jpg");
                    //成功回调js
                    if (mWebView != null) {
                        mWebView.defaultCallBackJson(mWebView.mCallBackFunction, true, "", jsonObject);
                    }
                }

            }

            @Override
            public void failed(String message) {
                // A failure only dismisses the loading view and shows the message. The batch then
                // never reaches count, so the page gets no answer for it.
                dismissLoading();
                showToast(message);
            }

            @Override
            public void Progress(long current, long total) {
            }
        }, UploadConfig.Type.IMG, UploadConfig.UploadBizType.APPPublish);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are sorted by result code first, then by request code. RESULT_OK results go
        // through the large switch. Cancelled car-selection results return failure with the
        // current car JSON, and a cancelled recognition returns an empty result. Cancelled camera,
        // gallery and chooser requests release the file chooser with null. Any other cancel
        // reports 取消操作 to the page's callback.
        super.onActivityResult(requestCode, resultCode, data);
        // The image picker's result is handled only for its own request with data. Every other
        // result code than RESULT_OK falls to the cancel branches at the end.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == PickerImageUtil.IMAGE_PICKER) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");//返回图片集合
                if (images == null || images.isEmpty()) {
                    return;
                }
                // Uploads start only when the page has a pending callback. A fresh imagesList for
                // each batch keeps URLs from earlier batches out of upLoadImage's count check.
                if (mWebView != null && mWebView.mCallBackFunction != null) {
                    imagesList = new ArrayList<>();
                    String filePath;
                    for (ImageItem item : images) {
                        filePath = item.path;
                        upLoadImage(filePath, images.size());
                    }
                }
            }

        } else if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case BaseH5Constants.TAKE_FRONT_CAMERA:
                    // save_resource defaults to true when the extra is absent. The image goes to
                    // uploadImgs with the first flag false.
                    String img = data.getStringExtra("img");
                    boolean saveResource = data.getBooleanExtra("save_resource", true);
                    if (!TextUtils.isEmpty(img) && mWebView != null) {
                        mWebView.uploadImgs(img, false, saveResource);
                    }
                    break;
                case BaseH5Constants.VIN_SCAN: {
                    // The scanned VIN is written into both VIN fields of the returned model, so
                    // getCarInfo finds it under either getter. Without a model, nothing is sent.
                    String vinCode = data.getExtras().getString("vin");
                    mCarBrandModel = (CarBrandModel) data.getExtras().get("carBrandModels");
                    if (mCarBrandModel != null) {
                        mCarBrandModel.setVIN(vinCode);
                        mCarBrandModel.setVinCode(vinCode);
                        getCarInfoToH5();
                    }
                    break;
                }
                case 7001:
                    if (data != null) {
                        // The gallery URI is resolved to a file path and compressed in place, with
                        // the same input and output path. The callback then hands the chooser that
                        // same file, whatever isSuccess reports. Without a URI or data, the
                        // chooser is released with null.
                        Uri uri = data.getData();
                        if (uri != null) {
                            PhotoUtil photoUtil = new PhotoUtil(BaseH5Activity.this, "other");
                            String path = photoUtil.getPath(uri);
                            PicCompressUtil.compress(path, path, (isSuccess, outputPath) -> uploadImageToH5(Uri.fromFile(new File(path))));
                        } else {
                            uploadImageToH5(null);
                        }
                    } else {
                        uploadImageToH5(null);
                    }
                    break;
                case 8001://H5调用相册
                case 8002://H5调用照相机
                case 8003://H5第一次调用照相机 /相册
                    // These results belong to whichever PhotoUtil started them: the web view's own
                    // or, for pages on the th bridge, the one held by the bridge callback
                    // listener. Without either, the result is dropped.
                    if (mWebView != null) {
                        if (mWebView.mPhotoUtil != null) {
                            mWebView.mPhotoUtil.onActivityResult(requestCode, resultCode, data);
                        } else {
                            if (mWebView.getThJsBridgeCalled()) {
                                IBridgeCallbackListener bridgeCallbackListener = mWebView.getBridgeCallbackListener();
                                if (bridgeCallbackListener != null) {
                                    Object photoUtilObject = bridgeCallbackListener.getPhotoUtilObject();
                                    if (photoUtilObject instanceof PhotoUtil) {
                                        ((PhotoUtil) photoUtilObject).onActivityResult(requestCode, resultCode, data);
                                    }
                                }
                            }
                        }

                    }
                    break;
                case BaseH5Constants.CHOOSE_ARRIVE:
                    // If the screen asks to pick a car instead, the brand picker starts with
                    // request code 7005, which leads through car configs (10009) back to the
                    // page's callback. Otherwise a non-empty vin overrides the model's VIN fields,
                    // and the car JSON goes back as success. That JSON is empty when no model came
                    // back.
                    if (data != null && data.getExtras() != null) {
                        if (data.getBooleanExtra("selectCar", false)) {
                            RouterHelper.goActivityByRouterWithBundle(this, "/selectCar/selectCarBrands", null, 7005);
                            openTransparent();
                            break;
                        }
                        String vin = data.getExtras().getString("vin");
                        mCarBrandModel = (CarBrandModel) data.getExtras().get("carBrandModels");
                        if (mCarBrandModel != null && CheckNull.checkNotNull(vin)) {
                            mCarBrandModel.setVIN(vin);
                            mCarBrandModel.setVinCode(vin);
                        }
                        if (mWebView != null) {
                            mWebView.defaultCallBackJson(mWebView.mCallBackFunction, true, "", getCarInfo());
                        }
                    }
                    break;
                case BaseH5Constants.VIN_SCAN_V2:
                    // The model is replaced only when the extra exists, so one still held from an
                    // earlier step can be used. With both a model and a VIN, the car JSON is
                    // returned. Otherwise the VIN and its image go to uploadVINImgs instead.
                    if (data != null && data.getExtras() != null) {
                        if (data.getBooleanExtra("selectCar", false)) {
                            RouterHelper.goActivityByRouterWithBundle(this, "/selectCar/selectCarBrands", null, 7005);
                            openTransparent();
                            break;
                        }
                        String vin = data.getExtras().getString("vin");
                        String vinImg = data.getExtras().getString("vinImg");
                        if (data.getExtras().get("carBrandModels") != null) {
                            mCarBrandModel = (CarBrandModel) data.getExtras().get("carBrandModels");
                        }
                        if (mCarBrandModel != null && CheckNull.checkNotNull(vin)) {
                            mCarBrandModel.setVIN(vin);
                            mCarBrandModel.setVinCode(vin);
                            mWebView.defaultCallBackJson(mWebView.mCallBackFunction, true, "", getCarInfo());
                        } else {
                            mWebView.uploadVINImgs(mWebView.mCallBackFunction, vin, vinImg, false);
                        }
                    }
                    break;
                case 7002:
                    // The photo from takePhoto is compressed over itself, added to the album, then
                    // given to the file chooser. With no stored path, the chooser gets null.
                    if (mWebView != null && !TextUtils.isEmpty(mWebView.mCameraFilePath)) {
                        PicCompressUtil.compress(mWebView.mCameraFilePath, mWebView.mCameraFilePath, (isSuccess, outputPath) -> {
                            FileUtils.insertIntoAlbum(BaseH5Activity.this, mWebView.mCameraFilePath);
                            uploadImageToH5(Uri.fromFile(new File(mWebView.mCameraFilePath)));
                        });
                    } else {
                        uploadImageToH5(null);
                    }
                    break;
                case BaseH5Constants.BUSINESS_SCANNER_REQUEST_CODE:
                    // The scanned code starts a VIN lookup, and searchVIN answers the page
                    // asynchronously.
                    searchVIN(data.getStringExtra("scanCode"));
                    break;
                case BaseH5Constants.RECOGNITION_IMG:
                    // The scan result is wrapped as a JSON result field; a null scan result
                    // becomes an empty string.
                    String result = data.getExtras().getString("scanResult");
                    if (mWebView != null && mWebView.scanImgCallBack != null) {
                        mWebView.scanImgCallBack.onCallBack(getScanResult(result));
                    }
                    break;
                case BaseH5Constants.CAR_PASTER_TAKE_PHOTO:
                    // Without data the page still gets success, with an empty object.
                    JSONObject obj = new JSONObject();
                    if (data != null) {
                        obj.put("imageURL", data.getStringExtra("imageURL"));
                        obj.put("carPlate", data.getStringExtra("carPlate"));
                    }
                    if (mWebView != null) {
                        mWebView.defaultCallBackJson(mWebView.mCallBackFunction, true, "", obj);
                    }
                    break;
                case BaseH5Constants.TAKE_PHOTO: {
                    // The break inside the if ends the case on success. A missing path or web view
                    // falls through to the failure toast.
                    String photoPath = data.getStringExtra("photo_path");
                    if (!TextUtils.isEmpty(photoPath) && mWebView != null) {
                        mWebView.uploadImgs(photoPath, true, false);
                        break;
                    }
                    showToast("拍照失败");
                    break;
                }
                case BaseH5Constants.ADD_FACTORY_ORDER_SEARCH_PRODUCT:
                    // The product comes as a string extra or, failing that, from the data field of
                    // the ActivityResult extra after a JSON round trip. If both fail, the page
                    // still gets success with an empty object.
                    String selectProduct = (String) data.getSerializableExtra("selectProduct");
                    JSONObject selectObj = new JSONObject();
                    if (!TextUtils.isEmpty(selectProduct)) {
                        selectObj.put("selectProduct", selectProduct);
                    } else {
                        try {
                            Object activityResult = data.getExtras().get("ActivityResult");
                            selectProduct = JSONObject.parseObject(JSON.toJSONString(activityResult)).getString("data");
                            selectObj.put("selectProduct", selectProduct);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (mWebView != null) {
                        mWebView.defaultCallBackJson(mWebView.mCallBackFunction, true, "", selectObj);
                    }
                    break;
                case 9001:
                    // Type 0 is a recorded video. With saveOriginalResource the video is added to
                    // the album; otherwise its thumbnail file is deleted on a pool thread. Either
                    // way the video is uploaded with the tag video. Type 1 is only logged, and any
                    // other type, including the -1 default, does nothing.
                    if (data != null) {
                        String recordVideoPath = data.getStringExtra("path");
                        String imagePath = data.getStringExtra("imagePath");
                        int type = data.getIntExtra("type", -1);
                        boolean saveOriginalResource = data.getBooleanExtra("saveOriginalResource", true);
                        if (type == 0) {//视频
                            LogUtil.i("视频地址：\n" + recordVideoPath + "\n缩略图地址：" + imagePath);
                            if (saveOriginalResource) {//保存到本地
                                FileUtils.insertIntoAlbum(this, recordVideoPath);
                            } else {//在线程中执行
                                ThreadPoolManager.getInstance().execute(() -> FileUtils.deleteFile(imagePath));
                            }
                            uploadVideo(recordVideoPath, saveOriginalResource, "video");
                        } else if (type == 1) {//图片
                            LogUtil.i("图片地址：\n" + imagePath);
                        }
                    }
                    break;
                case 9999:
                    // A selected video must pass these checks in order: a non-empty path, a time
                    // window set by the page (startTime and endTime not both 0), an .mp4 or .3gp
                    // extension in any case, and a last-modified time inside the window,
                    // inclusive. Example: with the window 100 to 200, a file modified at 200
                    // uploads and one modified at 201 gets the toast. Each failed check shows its
                    // own toast and uploads nothing.
                    if (mWebView == null || mWebView.mPhotoUtil == null) {
                        showToast("程序出错,请重新打开当前页面");
                        break;
                    }
                    Object videoResult = data.getSerializableExtra("selected_media");
                    if (videoResult != null) {
                        try {
                            // Only the first selected item is used. A cast or index failure lands
                            // in the catch and is only logged.
                            MiMedia media = ((ArrayList<MiMedia>) videoResult).get(0);
                            if (CheckNull.checkNull(media) || CheckNull.checkNull(media.getPath())) {
                                showToast("请重新选择视频");
                                break;
                            }
                            String videoPath = media.getPath();
                            long lastModifiedTime = FileUtils.getFileLastModifiedTimeStamp(new File(videoPath));
                            if (mWebView.startTime == 0 && mWebView.endTime == 0) {
                                showToast("当前选择的视频有误,请重新选择或者刷新页面重试");
                                break;
                            }
                            if (!media.getPath().toLowerCase().endsWith(".mp4") && !media.getPath().toLowerCase().endsWith(".3gp")) {
                                showToast("视频格式只支持3GP和MP4，请重新选择");
                                break;
                            }
                            if (lastModifiedTime >= mWebView.startTime && lastModifiedTime <= mWebView.endTime) {
                                uploadVideo(videoPath, true, "photoAlbumsVideo");
                            } else {
                                showToast("请按规范上传当天视频");
                            }
                        } catch (Exception e) {
                            LogUtil.e("video exception = " + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                    break;
                case BridgeWebChromeClient.REQUEST_CODE_CHOOSE_FILE:
                    // The chooser gets the picked URI, or null when no data came back.
                    if (data != null) {
                        uploadImageToH5(data.getData());
                    } else {
                        uploadImageToH5(null);
                    }
                    break;
                case 7004:
                case 7005:
                    // When isScan is true, the car goes straight to the page. Otherwise vehicleId
                    // falls back to productID, the plate fields are cleared and car configs open:
                    // with 10009 from 7005, or with 10010 from 7004. noTireSize is set only when
                    // the web view exists, as the inverse of its mNeedTire.
                    mCarBrandModel = (CarBrandModel) data.getExtras().get("model");
                    if (mCarBrandModel != null) {
                        // A missing isScan key counts as false.
                        if (data.getExtras().containsKey("isScan") ? data.getExtras().getBoolean("isScan") : false) {
                            getCarInfoToH5();
                        } else {
                            if (TextUtils.isEmpty(mCarBrandModel.getVehicleId())) {
                                mCarBrandModel.setVehicleId(mCarBrandModel.getProductID());
                            }
                            mCarBrandModel.setCarNumber("");
                            mCarBrandModel.setCarNo("");
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("car", mCarBrandModel);
                            if (mWebView != null) {
                                bundle.putBoolean("noTireSize", !mWebView.mNeedTire);
                            }
                            if (requestCode == 7005) {
                                RouterHelper.goActivityByRouterWithBundle(this, "/selectCar/selectCarConfigs", bundle, 10009);
                            } else {
                                RouterHelper.goActivityByRouterWithBundle(this, "/selectCar/selectCarConfigs", bundle, 10010);
                            }
                            openTransparent();
                        }

                    }
                    break;
                case 10009:
                case 10010:
                    // 10009 calls back success directly with the car JSON, which is empty if no
                    // model came back. 10010 goes through getCarInfoToH5, which sends nothing
                    // without a model or a pending callback.
                    mCarBrandModel = (CarBrandModel) data.getExtras().get("car");
                    if (requestCode == 10009) {
                        if (mWebView != null) {
                            mWebView.defaultCallBackJson(mWebView.mCallBackFunction, true, "", getCarInfo());
                        }
                    } else {
                        getCarInfoToH5();
                    }
                    break;
                case 17001:
                    JSONObject jsonObject = new JSONObject();
                    if (data != null) {
                        jsonObject.put("imageURL", data.getStringExtra("imageURL"));
                        jsonObject.put("carPlate", data.getStringExtra("carPlate"));
                        jsonObject.put("eventCode", data.getStringExtra("eventCode"));
                        // recordAndPhone is sent as the empty string only when the string extra
                        // equals it. Otherwise, including when no such string extra exists, the
                        // parcelable list stored under the same key is read.
                        if (Objects.equals(data.getStringExtra("recordAndPhone"), "")) {
                            jsonObject.put("recordAndPhone", data.getStringExtra("recordAndPhone"));
                        } else {
                            jsonObject.put("recordAndPhone", data.getParcelableArrayListExtra("recordAndPhone"));
                        }
                    }
                    if (mWebView != null) {
                        mWebView.defaultCallBackJson(mWebView.mCallBackFunction, true, "", jsonObject);
                    }
                    break;
                case PhotoConstant.REQUEST_PHOTO_PICK_VIDEO://选择视频
                    // With the web view's PhotoUtil, the video goes through doPhotoPickVideo's
                    // checks. A th bridge page instead gets the raw URI through its PhotoUtil's
                    // pick callback, and the method returns. If neither path applies, a toast asks
                    // the user to reopen the page.
                    if (mWebView != null && mWebView.mPhotoUtil != null) {
                        doPhotoPickVideo(data);
                        break;
                    }
                    if (mWebView != null && mWebView.getThJsBridgeCalled()) {
                        IBridgeCallbackListener bridgeCallbackListener = mWebView.getBridgeCallbackListener();
                        if (bridgeCallbackListener != null) {
                            Object photoUtilObject = bridgeCallbackListener.getPhotoUtilObject();
                            if (photoUtilObject instanceof PhotoUtil) {
                                PhotoUtil.IPickVideoCallBack pickVideoCallBack = ((PhotoUtil) photoUtilObject).getPickVideoCallBack();
                                if (pickVideoCallBack != null) {
                                    pickVideoCallBack.onPickVideo(data.getData());
                                    return;
                                }

                            }
                        }
                    }
                    showToast("程序出错,请重新打开当前页面");
                    break;
                case 8008://拍设备照片
                    if (mWebView != null) {
                        mWebView.onTakeDevicePhoto(data);
                    }
                    break;
                case PhotoConstant.REQUEST_PHOTO_PICK_AUDIO://H5调用相册选择音频
                    // The path must be non-empty and end in mp3, m4a, wav or avi, checked ignoring
                    // case, before uploadAudio runs with saveOriginalResource true. Example:
                    // song.MP3 passes, while song.ogg gets the format toast.
                    if (mWebView == null || mWebView.mPhotoUtil == null || data == null) {
                        showToast("程序出错,请重新打开当前页面");
                        break;
                    }
                    String audioPath = mWebView.mPhotoUtil.getPath(data.getData());
                    if (TextUtils.isEmpty(audioPath)) {
                        showToast("请重新选择音频");
                        break;
                    }
                    if (audioPath.toLowerCase().endsWith(".mp3") || audioPath.toLowerCase().endsWith(".m4a")
                        || audioPath.toLowerCase().endsWith(".wav") || audioPath.toLowerCase().endsWith(".avi")) {
                        uploadAudio(audioPath, true);
                    } else {
                        showToast("音频格式只支持mp3、m4a、wav、avi，请重新选择");
                    }
                    break;
                default:
                    break;
            }
        } else if (requestCode == 7005 || requestCode == BaseH5Constants.CHOOSE_ARRIVE || requestCode == BaseH5Constants.VIN_SCAN_V2
            || requestCode == 10009 || requestCode == 10010) {
            // A non-OK result from any car selection step reports failure with getCarInfo, which
            // is empty unless a model is still held, and that call clears the model.
            if (mWebView != null)
                mWebView.defaultCallBackJson(mWebView.mCallBackFunction, false, "", getCarInfo());
        } else if (requestCode == BaseH5Constants.RECOGNITION_IMG) {
            // A cancelled recognition still answers the scan callback, with an empty result
            // string.
            if (mWebView != null && mWebView.scanImgCallBack != null) {
                mWebView.scanImgCallBack.onCallBack(getScanResult(""));
            }
        } else {
            // Camera, gallery and chooser requests must release the file chooser with null. Every
            // other cancelled request tells the page's callback it failed, with the 取消操作 message.
            switch (requestCode) {
                case 7001:
                case 7002:
                case BridgeWebChromeClient.REQUEST_CODE_CHOOSE_FILE: {
                    uploadImageToH5(null);
                    break;
                }
                default: {
                    if (mWebView != null) {
                        mWebView.defaultCallBackJson(mWebView.mCallBackFunction, false, "取消操作", new JSONObject());
                    }
                }
            }
        }
    }

    /**
     * 选择视频，进行处理
     */
    private void doPhotoPickVideo(Intent data) {
        // Applies the same checks as the 9999 branch to a video picked through the web view's
        // PhotoUtil, with the path taken from getVideoInfo. Videos that pass upload with the tag
        // photoAlbumsVideo and saveOriginalResource true.
        VideoModel videoInfo = mWebView.mPhotoUtil.getVideoInfo(data.getData());
        if (CheckNull.checkNull(videoInfo) || CheckNull.checkNull(videoInfo.path)) {
            showToast("请重新选择视频");
            return;
        }
        String videoPath = videoInfo.path;
        long lastModifiedTime = FileUtils.getFileLastModifiedTimeStamp(new File(videoPath));
        if (mWebView.startTime == 0 && mWebView.endTime == 0) {
            showToast("当前选择的视频有误,请重新选择或者刷新页面重试");
            return;
        }
        if (!videoInfo.path.toLowerCase().endsWith(".mp4") && !videoInfo.path.toLowerCase().endsWith(".3gp")) {
            showToast("视频格式只支持3GP和MP4，请重新选择");
            return;
        }
        if (lastModifiedTime >= mWebView.startTime && lastModifiedTime <= mWebView.endTime) {
            uploadVideo(videoPath, true, "photoAlbumsVideo");
        } else {
            showToast("请按规范上传当天视频");
        }
    }

    /**
     * VIN回调到H5
     */
    private void getVINInFoToH5(String vin, String vinImgUrl) {
        // An empty vin sends nothing. Otherwise vinCode and imageUrl go to the page's callback as
        // success.
        if (TextUtils.isEmpty(vin)) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("vinCode", vin);
        jsonObject.put("imageUrl", vinImgUrl);
        mWebView.defaultCallBackJson(mWebView.mCallBackFunction, true, "", jsonObject);
    }

    private void searchVIN(final String vin) {
        // Runs a GET with vinCode to the shop gateway's vehicles-by-vin path. On success the first
        // returned vehicle is copied into a new model with the VIN in both fields, then
        // getCarInfoToH5 answers. With no data, getCarInfoToH5 answers only if a model was already
        // held. A failure answers false with getCarInfo.
        Map<String, String> params = new HashMap<>();
        params.put("vinCode", vin);
        THHttpPlatFormRequest.builder(this, LanHuGlobal.getShopGateWayHost() + "/shop-welcome/car/vehicles-by-vin")
            .params(params)
            .needOnlyData(false)
            .response(new THHttpPlatFormResponse<VinSearchResultModel>() {
                @Override
                public void success(final VinSearchResultModel respInfo) {
                    if (respInfo != null && CheckNull.checkNotNull(respInfo.getData())) {
                        // Only the first entry is used when the list holds several.
                        VinSearchItemModel vinSearchItemModel = respInfo.getData().get(0);
                        CarBrandModel carBrandModel = new CarBrandModel();
                        carBrandModel.setBrand(vinSearchItemModel.getBrand());
                        carBrandModel.setSalesName(vinSearchItemModel.getSalesName());
                        carBrandModel.setNian(vinSearchItemModel.getNian());
                        carBrandModel.setVehicleId(vinSearchItemModel.getVehicleId());
                        carBrandModel.setTID(vinSearchItemModel.getTid());
                        carBrandModel.setVehicle(vinSearchItemModel.getVehicle());
                        carBrandModel.setPaiLiang(vinSearchItemModel.getPaiLiang());
                        carBrandModel.setTires(vinSearchItemModel.getTireSize());
                        mCarBrandModel = carBrandModel;
                        mCarBrandModel.setVIN(vin);
                        mCarBrandModel.setVinCode(vin);
                    }
                    getCarInfoToH5();
                }

                @Override
                public void failed(int errorCode, String errorMessage, String errorData) {
                    mWebView.defaultCallBackJson(mWebView.mCallBackFunction, false, "", getCarInfo());
                }
            })
            .dynamicParam(true)
            .build().get();
    }

    private String getScanResult(String result) {
        // Example: ABC gives a JSON string whose result field is ABC, and null gives a result
        // field holding an empty string.
        if (result == null) {
            result = "";
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("result", result);
        return jsonObject.toJSONString();
    }

    private void getCarInfoToH5() {
        // Sends nothing unless both a model and a pending page callback exist. When it sends,
        // getCarInfo clears the model.
        if (mWebView == null) {
            return;
        }
        if (mCarBrandModel != null && mWebView.mCallBackFunction != null) {
            mWebView.defaultCallBackJson(mWebView.mCallBackFunction, true, "", getCarInfo());
        }
    }

    private JSONObject getCarInfo() {
        // Builds the car JSON for the page and then clears mCarBrandModel, so each model is
        // delivered once and a second call returns an empty object. capacity and paiLiang carry
        // the same value, as do year and nian.
        JSONObject jsonObject = new JSONObject();
        if (mCarBrandModel != null) {
            jsonObject.put("brand", mCarBrandModel.getBrand());
            // carNumber prefers carNo and falls back to carNumber when CheckNull marks carNo as
            // empty.
            jsonObject.put("carNumber", CheckNull.checkNull(mCarBrandModel.getCarNo()) ?
                mCarBrandModel.getCarNumber() : mCarBrandModel.getCarNo());
            // A logo URL is added only when the brand splits on a hyphen into exactly two parts.
            // Example: "A - Bee" gives "A " and " Bee". Bee is trimmed and converted with
            // getSelling, and any unknown in the result is replaced by a fixed escaped string. The
            // URL is the image host plus /Images/Logo/ plus that name and .png.
            String[] brand = mCarBrandModel.getBrand().split("-");
            if (brand.length == 2) {
                String brandName = CharacterParser.getInstance().getSelling(brand[1].trim()).replace(
                    "unknown", "%c2%b7");
                jsonObject.put("brandUrl", G.getImgHost() + "/Images/Logo/" + brandName + ".png");
            }
            jsonObject.put("vehicle", mCarBrandModel.getVehicle());
            jsonObject.put("vehicleId", mCarBrandModel.getVehicleId());
            jsonObject.put("capacity", mCarBrandModel.getPaiLiang());
            jsonObject.put("paiLiang", mCarBrandModel.getPaiLiang());
            jsonObject.put("year", mCarBrandModel.getNian());
            jsonObject.put("nian", mCarBrandModel.getNian());
            // vinCode prefers the vinCode field and falls back to VIN.
            jsonObject.put("vinCode", CheckNull.checkNotNull(mCarBrandModel.getVinCode()) ? mCarBrandModel.getVinCode() : mCarBrandModel.getVIN());
            jsonObject.put("salesName", mCarBrandModel.getSalesName());
            jsonObject.put("tid", mCarBrandModel.getTID());
            mCarBrandModel = null;
        }
        return jsonObject;
    }

    private void uploadImageToH5(Uri data) {
        // Answers whichever file chooser callbacks the web view holds. The single-URI kind gets
        // the URI itself, the array kind gets a one-element array, and both get null on cancel.
        // Each callback is cleared after use, so it is never answered twice and a later chooser
        // starts fresh.
        if (mWebView == null) {
            return;
        }
        if (mWebView.getmUploadMessage() != null) {
            if (data == null) {
                mWebView.getmUploadMessage().onReceiveValue(null);
            } else {
                mWebView.getmUploadMessage().onReceiveValue(data);
            }
            mWebView.setmUploadMessage(null);
        }
        if (mWebView.getUploadMessage() != null) {
            if (data == null) {
                mWebView.getUploadMessage().onReceiveValue(null);
            } else {
                mWebView.getUploadMessage().onReceiveValue(new Uri[]{data});
            }
            mWebView.setUploadMessage(null);
        }

    }

    /**
     * Car picked or looked up by the latest result. Several result branches and searchVIN write
     * it; getCarInfo reads and clears it.
     */
    private CarBrandModel mCarBrandModel;

    /**
     * 上传视频
     */
    private void uploadVideo(String video, boolean saveOriginalResource, String vTag) {
        // Shows progress through mHandler. Each progress report sends what 1 with the current
        // value in arg1, success sends 3, and failure sends 2 and shows the message. A handler is
        // created only when none exists, so if audio created it first, its dialog settings stay in
        // use here.
        if (mHandler == null) {
            mHandler = new ProgressDialogHandler(new WeakReference<Activity>(this));
        }
        TuHuUpload.startNotRefreshToken(video, new TuHuUpload.TuHuUploadListener() {

            @Override
            public void Progress(long current, long total) {
                LogUtil.e("Progress  current:" + current + ";total:" + total);
                Message message = Message.obtain();
                message.what = 1;
                message.arg1 = (int) current;
                mHandler.sendMessage(message);
            }

            @Override
            public void success(UploadResultResponse resultResponse) {
                mHandler.sendEmptyMessage(3);
                // On success the page gets host, path, their concatenation as url, duration, frame
                // and the four quality variants: high, standard and ultra default to an empty
                // string, while low is passed as is. vTag goes in as sourceType. Example: host h1
                // and path /v.mp4 give url h1/v.mp4.
                if (resultResponse != null && mWebView != null && mWebView.mCallBackFunction != null) {
                    JSONObject json = new JSONObject();
                    String host = resultResponse.getDefaultHost();
                    String path = resultResponse.getPath();
                    json.put("host", host);
                    json.put("path", path);
                    json.put("duration", resultResponse.getDuration());
                    json.put("url", host + path);
                    json.put("fileType", "mp4");
                    json.put("frame", resultResponse.getFrame());
                    String v = TextUtils.isEmpty(resultResponse.getHigh()) ? "" : resultResponse.getHigh();
                    json.put("high", v);
                    json.put("low", resultResponse.getLow());
                    json.put("standard", TextUtils.isEmpty(resultResponse.getStandard()) ? "" : resultResponse.getStandard());
                    json.put("ultra", !TextUtils.isEmpty(resultResponse.getUltra()) ? resultResponse.getUltra() : "");
                    json.put("sourceType", vTag);
                    mWebView.mCallBackFunction.onCallBack(json.toJSONString());
                }
            }

            @Override
            public void failed(String message) {
                mHandler.sendEmptyMessage(2);
                showToast(message);
            }
        }, UploadConfig.Type.VIDEO, saveOriginalResource);

    }

    //音频上传
    private void uploadAudio(String audio, boolean saveOriginalResource) {
        // Sends the same progress messages as uploadVideo, and its custom dialog text applies only
        // if no handler exists yet. On success the page gets the joined URL and a fixed type of
        // 16, with no host, path or duration fields.
        if (mHandler == null) {
            mHandler = new ProgressDialogHandler(new WeakReference<Activity>(this), "音频上传中", ProgressDialogHandler.LoadingType.Progress);
        }
        TuHuUpload.startNotRefreshToken(audio, new TuHuUpload.TuHuUploadListener() {

            @Override
            public void Progress(long current, long total) {
                LogUtil.e("Progress  current:" + current + ";total:" + total);
                Message message = Message.obtain();
                message.what = 1;
                message.arg1 = (int) current;
                mHandler.sendMessage(message);
            }

            @Override
            public void success(UploadResultResponse resultResponse) {
                mHandler.sendEmptyMessage(3);
                if (resultResponse != null && mWebView != null && mWebView.mCallBackFunction != null) {
                    JSONObject json = new JSONObject();
                    json.put("url", resultResponse.getDefaultHost() + resultResponse.getPath());
                    json.put("type", 16);
                    mWebView.mCallBackFunction.onCallBack(json.toJSONString());
                }
            }

            @Override
            public void failed(String message) {
                mHandler.sendEmptyMessage(2);
                showToast(message);
            }
        }, UploadConfig.Type.AUDIO, saveOriginalResource);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results go to the superclass first, then to requestPermission, which handles only the
        // file chooser's camera request.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        requestPermission(requestCode, permissions, grantResults);
    }


    @Override
    protected void permissionAllowed(int requestCode, String[] permissions) {
        // Runs the action that was waiting for a permission, chosen by request code: 4 resumes the
        // web view's PhotoUtil, 10 takes a screenshot, 9 asks to confirm a call to mCallPhone, 3
        // resumes video and 6 starts location. Code 4 without a PhotoUtil does nothing here.
        super.permissionAllowed(requestCode, permissions);
        if (mWebView == null) {
            return;
        }
        if (mWebView.mPhotoUtil != null && requestCode == 4) {
            mWebView.mPhotoUtil.onPermissionAllowed();
        } else if (requestCode == 10) {
            // captureFunctionName picks the mode. screenShot captures with mButtonHeight and no
            // callback. printScreen captures with 0, and for a non-empty image URL it answers the
            // page with true and stores the URL on the web view.
            if ("screenShot".equals(mWebView.captureFunctionName)) {
                WebViewUtil.captureX5WebViewUnSharp(BaseH5Activity.this, mWebView, mWebView.mButtonHeight, null);
            } else if ("printScreen".equals(mWebView.captureFunctionName)) {
                WebViewUtil.captureX5WebViewUnSharp(BaseH5Activity.this, mWebView, 0, captureImgUrl -> {
                    if (!TextUtils.isEmpty(captureImgUrl)) {
                        if (mWebView.mCallBackFunction != null)
                            mWebView.mCallBackFunction.onCallBack("true");
                        mWebView.captureImgUrl = captureImgUrl;
                    }
                });
            }

        } else if (requestCode == 9) {
            THDialogHelper.showDialog(this, "确定拨号吗？", "电话：" + mWebView.mCallPhone, false,
                "确定", dialog -> {
                    dialog.dismiss();
                    CustomUtils.doCall(this, mWebView.mCallPhone);
                },
                "取消", dialog -> dialog.dismiss());
        } else if (requestCode == 3) {
            mWebView.onVideoPermissionAllowed();
        } else if (requestCode == 6) {
            LogUtil.e("网络定位权限已经打开");
            mWebView.startLocation();
        }

    }

    public void requestPermission(int requestCode, String[] permissions, int[] grantResults) {
        // Null or empty results are ignored. Only the file chooser's request code is handled, and
        // only its first grant result is checked. If granted, takePhoto starts; if denied, a
        // dialog's settings button opens this app's details page.
        if (grantResults == null || grantResults.length == 0) {
            return;
        }

        if (requestCode == BridgeWebChromeClient.REQUEST_CODE_CHOOSE_FILE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            } else {
                new AlertDialog.Builder(this)
                    .setTitle("无法拍照")
                    .setMessage("您未授予拍照权限")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("去设置", (dialog, which) -> {
                        Intent intent = new Intent();
                        // NEW_TASK opens the settings page as a separate task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }).create().show();

            }
        }
    }

    @Override
    protected void permissionDenied(int requestCode, String[] permissions) {
        // Code 10 shows the storage toast for either screenshot mode, and printScreen also answers
        // false. Code 6 reports the refusal to the pending mFunction callback. Other codes do
        // nothing here.
        if (mWebView == null) {
            return;
        }
        if (requestCode == 10) {
            if ("screenShot".equals(mWebView.captureFunctionName)) {
                showToast("截图失败，请打开读写手机存储权限");
            } else if ("printScreen".equals(mWebView.captureFunctionName)) {
                showToast("截图失败，请打开读写手机存储权限");
                if (mWebView.mCallBackFunction != null)
                    mWebView.mCallBackFunction.onCallBack("false");
            }
        } else if (requestCode == 6) {
            LogUtil.e("用户取消授权");
            mWebView.defaultCallBackJson(mWebView.mFunction, false, "用户取消授权", new JSONObject());
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // The camera view follows onStart just as it follows resume, pause and stop; failures are
        // only logged.
        if (mWebView != null && mWebView.mCameraView != null) {
            try {
                mWebView.mCameraView.onStart();
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown runs in order. It drops the camera view and clears queued upload progress
        // messages and the web view's progress handler. It then destroys and nulls the web view
        // before super.onDestroy. Callbacks that arrive later see mWebView as null and return
        // early.
        if (mWebView != null && mWebView.mCameraView != null) {
            mWebView.mCameraView = null;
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
     * 动态获取子类的pageName
     */
    @Override
    public String getPageName() {
        // Strips the H5 host from the current URL. With a query string, the name is the last path
        // segment before the question mark; without one, the whole remainder is used. Example:
        // h/a/b?x=1 leaves /a/b?x=1, then /a/b, then b, while h/a/b stays /a/b. An empty
        // remainder, a null URL or any exception falls back to the superclass name.
        try {
            if (mWebView != null) {
                String tempUrl = mWebView.getUrl().replace(getH5Host(), "");
                if (!TextUtils.isEmpty(tempUrl)) {
                    if (tempUrl.contains("?")) {
                        String[] segments = tempUrl.split("\\?");
                        String match = segments[0];
                        String[] pathSegments = match.split("/");
                        String pathName = pathSegments[pathSegments.length - 1];
                        return pathName;
                    } else {
                        return tempUrl;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.getPageName();
    }


    /**
     * js调用native方法（修改导航栏和状态栏）
     */
    public final void changeTopBar(boolean showNavigationBar, boolean hasNavigationBarTextIsDark,
                                   boolean navigationBarDarkOrText, String navigationBarTitle,
                                   String navigationBarBgColor, boolean showStatusBar,
                                   boolean statusBarLightContent, boolean isShowBack) {
        // Does nothing without a title bar controller. The navigation bar and the status bar are
        // set independently, and both take their background from navigationBarBgColor.
        if (mTitleBarViewController == null) {
            LogUtil.e(getLocalClassName() + "mTitleBarViewController未初始化");
            return;
        }
        if (showNavigationBar) {
            //显示
            mTitleBarViewController.view.setVisibility(View.VISIBLE);
            int color;
            // When hasNavigationBarTextIsDark is true, navigationBarDarkOrText true means dark
            // text with the dark back icon and divider. When it is false the meaning flips, so
            // true gives white text and icon with no divider. In short, the pairs (true, true) and
            // (false, false) give the dark style, and the mixed pairs give the white style.
            if (hasNavigationBarTextIsDark) {
                if (navigationBarDarkOrText) {
                    color = Color.parseColor("#27313E");
                    mTitleBarViewController.back.setImageResource(R.mipmap.business_base_icon_unite_back);
                    mTitleBarViewController.view_line.setVisibility(View.VISIBLE);
                } else {
                    color = Color.parseColor("#FFFFFF");
                    mTitleBarViewController.back.setImageResource(R.mipmap.business_base_icon_unite_white_back);
                    mTitleBarViewController.view_line.setVisibility(View.GONE);
                }
            } else if (navigationBarDarkOrText) {
                color = Color.parseColor("#FFFFFF");
                mTitleBarViewController.back.setImageResource(R.mipmap.business_base_icon_unite_white_back);
                mTitleBarViewController.view_line.setVisibility(View.GONE);
            } else {
                color = Color.parseColor("#27313E");
                mTitleBarViewController.back.setImageResource(R.mipmap.business_base_icon_unite_back);
                mTitleBarViewController.view_line.setVisibility(View.VISIBLE);
            }
            //设置背景色
            int bgColor;
            // A null or unparsable color falls back to white instead of failing.
            try {
                bgColor = Color.parseColor(navigationBarBgColor);
            } catch (Exception e) {
                bgColor = Color.parseColor("#FFFFFF");
            }
            mTitleBarViewController.view.setBackgroundColor(bgColor);
            //标题颜色
            mTitleBarViewController.title.setTextColor(color);
            //设置标题
            if (CheckNull.checkNotNull(navigationBarTitle)) {
                mTitleBarViewController.title.setText(navigationBarTitle);
            }
            // isShowBack applies only while the navigation bar is shown.
            if (isShowBack) {
                mTitleBarViewController.ll_back.setVisibility(View.VISIBLE);
            } else {
                mTitleBarViewController.ll_back.setVisibility(View.GONE);
            }
        } else {
            //隐藏
            mTitleBarViewController.view.setVisibility(View.GONE);
        }

        // Showing the status bar clears fullscreen, forces non-fullscreen and applies
        // statusBarLightContent to the status bar text. Hiding it swaps those two window flags
        // back.
        if (showStatusBar) {
            //显示状态栏
            mTitleBarViewController.status_bar.setVisibility(View.VISIBLE);
            int bgColor;
            try {
                bgColor = Color.parseColor(navigationBarBgColor);
            } catch (Exception e) {
                bgColor = Color.parseColor("#FFFFFF");
            }
            mTitleBarViewController.status_bar.setBackgroundColor(bgColor);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            TitleBarUtil.setStatusBarTextColor(this, statusBarLightContent);

        } else {
            mTitleBarViewController.status_bar.setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public INativeBackListener getOnBackKeyDownListener() {
        return onBackKeyDownListener;
    }

    /**
     * Replaces any previous listener; only one is held, and passing null removes it.
     */
    public void addOnKeyDownListener(INativeBackListener onBackKeyDownListener) {
        this.onBackKeyDownListener = onBackKeyDownListener;
    }

    /**
     * Hook run from the progress listener each time the page reports 100. It is empty here so that
     * subclasses can override it.
     */
    public void afterPageLoadEnd() {

    }

    public JSONObject getIntentData() {
        // Converts the launch intent's extras, minus h5config, to JSON through a map and a JSON
        // round trip. Without an intent or extras, the result is an empty object.
        JSONObject jsonObject = new JSONObject();
        if (CheckNull.checkNotNull(getIntent()) && CheckNull.checkNotNull(getIntent().getExtras())) {
            jsonObject = JSONObject.parseObject(JSON.toJSONString(bundleToMap(getIntent().getExtras())));
        }
        return jsonObject;
    }

    private Map<String, Object> bundleToMap(Bundle bundle) {
        // Copies every extra except h5config, matched ignoring case, so H5CONFIG is skipped too.
        // List values are read through getSerializable; all others are read through get.
        Map<String, Object> map = new HashMap<>();
        Set<String> keys = bundle.keySet();
        for (String key : keys) {
            if (!"h5config".equalsIgnoreCase(key)) {
                if (bundle.getSerializable(key) instanceof List) {
                    map.put(key, bundle.getSerializable(key));
                } else {
                    map.put(key, bundle.get(key));
                }
            }
        }
        return map;
    }
}
