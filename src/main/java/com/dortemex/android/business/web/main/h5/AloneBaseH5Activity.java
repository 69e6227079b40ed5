/*
 * Hosts an H5 page inside a bridge web view and passes the results of native actions back to
 * callbacks the page has registered on that view. onCreate inflates the subclass layout and calls
 * createView, which must assign mWebView, mProgressBar and mTitleBarViewController. initWebView
 * then loads mUrl when autoLoad is set and wires the progress and title listeners. The page starts
 * native flows such as pickers, camera, car selection, VIN scans, uploads and permission requests.
 * Their outcomes arrive in onActivityResult, the permission hooks or onEvent, are packed into JSON
 * and handed to the stored callback, most often mCallBackFunction. The lifecycle methods forward
 * start, resume, pause and stop to the web view's camera view and tell the page when it is shown
 * or hidden.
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
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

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
import com.dortemex.android.business.web.main.LanHuBridgeWebView;
import com.dortemex.android.business.web.main.utils.PickerImageUtil;
import com.dortemex.android.lib.picker.imagepicker.ImagePicker;
import com.dortemex.android.lib.picker.imagepicker.bean.ImageItem;
import com.dortemex.android.lib.picture.compress.PicCompressUtil;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.FileUtils;
import com.dortemex.android.lib.util.android.CustomUtils;
import com.dortemex.android.lib.util.character.CharacterParser;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.manager.ThreadPoolManager;
import com.dortemex.android.lib.web.jsbridge.BridgeWebView;
import com.dortemex.android.lib.web.jsbridge.WebViewUtil;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.dialog.THDialogHelper;
import com.dortemex.android.platform.dialog.handler.ProgressDialogHandler;
import com.dortemex.android.platform.takephoto.constant.PhotoConstant;
import com.dortemex.android.platform.takephoto.model.VideoModel;
import com.dortemex.android.platform.takephoto.util.PhotoUtil;
import com.dortemex.android.platform.upload.UploadConfig;
import com.dortemex.android.platform.upload.hepler.TuHuUpload;
import com.dortemex.android.platform.upload.model.UploadResultResponse;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Subclasses supply the layout id and createView. createView runs before initWebView, so it must
 * set mWebView; otherwise initWebView only logs and the page never loads.
 */
public abstract class AloneBaseH5Activity extends TuhuShopBaseActivity {

    /**
     * Set by the subclass in createView and set to null in onDestroy. Lifecycle and callback code
     * checks it for null, but most onActivityResult branches use it directly.
     */
    public LanHuBridgeWebView mWebView;
    /**
     * When autoLoad is true, this must be set before initWebView runs, for example inside
     * createView. If it is empty, loadUrl shows an error dialog instead of loading.
     */
    protected String mUrl;
    public ProgressBar mProgressBar;
    /**
     * Subclasses that set this to false are responsible for calling loadUrl themselves later.
     */
    public boolean autoLoad = true;
    public boolean isNeedBar;
    /**
     * Holds the car most recently returned by a selection, config or scan screen. getCarInfo
     * serialises it and later results overwrite it.
     */
    private CarBrandModel mCarBrandModel;
    /**
     * Replaced with a fresh list for each multi-image pick. Each successful upload in that batch
     * appends one URL to it.
     */
    private List<String> imagesList;// 上传多张图片
    /**
     * Stays true until the end of the first onResume, so "thappshow" is sent only on later
     * resumes.
     */
    private boolean isFirst = true;

    /**
     * Filled from onEvent before the avatar and face paths are sent to the page.
     */
    private String avatarImagePath;
    private String faceImagePath;
    /**
     * Becomes true the first time load progress reaches 100. Nothing in this class resets it.
     */
    public boolean isWebViewFinished;

    /**
     * Created lazily by the first audio or video upload and reused after that. The constructor
     * chosen at that first call fixes its label and loading style for later uploads.
     */
    public ProgressDialogHandler mHandler;

    public TitleBarViewController mTitleBarViewController;

    public abstract void createView();

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception from the layout, createView or initWebView is caught here. The activity
        // then stays open with a toast instead of crashing.
        try {
            setContentView(getLayoutId());
            createView();
            initWebView();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("AloneBaseH5Activity onCreate 出现异常");
            showToast("H5页面发生错误，请稍后再试");
        }
    }

    public void initWebView() {

        if (mWebView == null) {
            LogUtil.e(getLocalClassName() + "mWebView未初始化");
            return;
        }

        // The URL is requested before the progress and title listeners below are attached.
        if (autoLoad) {
            loadUrl();
        }


        mWebView.setDebug(LanHuGlobal.isDebug);
        mWebView.setDrawingCacheEnabled(true);
        // Progress drives the bar and, at 100, marks loading finished, hides the bar and runs
        // checkHasFeedBack. Titles update the title bar.
        mWebView.setProgressAndTitle(new BridgeWebView.OnWebProgressAndTitle() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (mProgressBar == null) {
                    LogUtil.e(getLocalClassName() + "mProgressBar未初始化");
                    return;
                }
                mProgressBar.setProgress(newProgress);//设置进度值
                if (newProgress == 100) {
                    isWebViewFinished = true;
                    mProgressBar.setVisibility(View.GONE);//加载完网页进度条消失
                    checkHasFeedBack();
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (mTitleBarViewController == null) {
                    LogUtil.e(getLocalClassName() + "mTitleBarViewController未初始化");
                    return;
                }
                // Titles starting with "http" are ignored, so a page that reports its address as
                // the title does not overwrite the bar text. A title like "Orders" is shown;
                // "http..." is not.
                if (!TextUtils.isEmpty(title) && !title.startsWith("http")) {
                    mTitleBarViewController.title.setText(title);
                }
            }
        });
    }

    @Override
    public void receiveScreenShot(String imgUrl) {
        super.receiveScreenShot(imgUrl);

        // Acts only when the page has enabled screenshot listening, a screenshot callback exists
        // and the screenshot URL is non-empty.
        if (mWebView.enableScreenshot && mWebView.mScreenCallBack != null && !TextUtils.isEmpty(imgUrl)) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("screenshot", true);
            String param = jsonObject.toJSONString();
            LogUtil.e("" + Thread.currentThread().getName());
            // The posted block checks mWebView again because the activity may be destroyed before
            // the block runs.
            post(() -> {
                if (mWebView != null) {
                    mWebView.callHandler("screenShotListener", "", o -> {

                    });
                    // The page receives only {"screenshot":true}; the screenshot URL itself is not
                    // included.
                    mWebView.mScreenCallBack.onCallBack(param);
                }

            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null && mWebView.mCameraView != null) {
            try {
                mWebView.mCameraView.onResume();
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
        }

        // 非首次进入时通知H5页面显示
        if (mWebView != null && !isFirst) {
            // Pairs with the "thapphide" call in onPause, but is skipped on the first resume after
            // creation.
            mWebView.callHandler("thappshow", "", o -> {

            });
        }
        isFirst = false;


        // bizNo comes from the base activity. When it is set, the auth status is queried. A true
        // result reloads the page and clears bizNo. A false result leaves bizNo set, so the next
        // resume queries again. A failure shows the message and clears it.
        if (CheckNull.checkNotNull(bizNo)) {

            queryALiPayAuth(bizNo, new THHttpPlatFormResponse<Boolean>() {
                @Override
                public void success(Boolean data) {
                    if (data) {
                        if (mWebView != null) {
                            mWebView.reload();
                            // The bar is shown again so the reload's progress can drive it; it
                            // hides itself once progress reaches 100.
                            mProgressBar.setVisibility(View.VISIBLE);
                            bizNo = "";
                        }
                    } else {
                        LogUtil.d("未认证");
                    }
                }

                @Override
                public void failed(int code, String msg, String response) {
                    showToast(msg);
                    bizNo = "";
                }
            });

        }

    }

    @Override
    protected void onPause() {
        // The camera view is paused before super.onPause, and its exceptions are only logged so
        // the pause still completes.
        if (mWebView != null && mWebView.mCameraView != null) {
            try {
                mWebView.mCameraView.onPause();
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
        }
        if (mWebView != null) {
            // Unlike "thappshow", this is sent on every pause, including the first one.
            mWebView.callHandler("thapphide", "", o -> {

            });
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (mWebView != null && mWebView.mCameraView != null) {
            try {
                mWebView.mCameraView.onStop();
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
        }
        super.onStop();
    }

    /**
     * 加载H5地址，子类可重写
     */
    public void loadUrl() {
        if (TextUtils.isEmpty(mUrl)) {
            showMsgDialog("提示", "加载H5地址出错，请重新登录后重试。");
            return;
        }
        // The resource URL is registered on the view before the load is started.
        mWebView.setWebResourceUrl(mUrl);
        mWebView.loadUrl(mUrl);
        // The analytics JS hook is given the same view and URL as the load.
        JSHookAop.loadUrl(mWebView, mUrl);
    }

    /**
     * Returns true when the back press was handled inside the page. A page-registered back
     * function comes first, then web history. Otherwise the activity is finished through
     * finishTransparent and false is returned.
     */
    public boolean backAndFinishActivity() {
        if (mWebView != null && mWebView.mPageBackFunction != null) {
            mWebView.defaultCallBackJson(mWebView.mPageBackFunction, true, "", new JSONObject());
            return true;
        }

        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        } else {
            finishTransparent();
            return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back-key down events are intercepted. When backAndFinishActivity returns false, the
        // event also reaches super after the finish has already started.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {//表示按返回键 时的操作
            if (backAndFinishActivity()) {
                return true;       //已处理
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 上传图片至服务器
     */
    private void upLoadImage(String imagePath, final int size) {
        // Each image in a batch shows the loading indicator, and each success or failure dismisses
        // it.
        loading();
        TuHuUpload.startNotRefreshToken(imagePath, new TuHuUpload.TuHuUploadListener() {
            @Override
            public void Progress(long current, long total) {

            }

            @Override
            public void success(UploadResultResponse response) {
                dismissLoading();
                // The public URL is the response's default host concatenated with its path.
                imagesList.add(response.getDefaultHost() + response.getPath());
                // A failed upload adds nothing, so the page is answered only when every image in
                // the batch succeeded. For example, with 3 images the third success fires the
                // callback.
                if (imagesList.size() == size) {
                    // 返回给H5上传成功，并且带上路径
                    JSONObject dataJson = new JSONObject();
                    if (imagesList != null && imagesList.size() != 0) {
                        // A single image is sent as a URL string, and several images as an array
                        // of URLs.
                        if (imagesList.size() == 1)
                            dataJson.put("url", imagesList.get(0));
                        else
                            dataJson.put("url", imagesList);
                        dataJson.put("type", "1");
                        dataJson.put("fileType", "jpg");
                        mWebView.defaultCallBackJson(mWebView.mCallBackFunction, true, "", dataJson);
                    }
                }
            }

            @Override
            public void failed(String s) {
                dismissLoading();
                showToast(s);
            }
        }, UploadConfig.Type.IMG, UploadConfig.UploadBizType.APPPublish);
    }

    /**
     * 回调 ActivityResult
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The multi-image picker reports through its own result code rather than RESULT_OK, so it
        // is checked first.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            // 来自多选图片
            if (data != null && requestCode == PickerImageUtil.IMAGE_PICKER) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (images != null && !images.isEmpty()) {
                    // Uploads start only when the page left a callback to receive the URLs.
                    if (mWebView.mCallBackFunction != null) {
                        imagesList = new ArrayList<>();
                        for (ImageItem imageItem : images) {
                            // Every upload gets the batch size so its success handler can tell
                            // when the batch is complete.
                            upLoadImage(imageItem.path, images.size());
                        }
                    }
                }
            }
        } else if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The scanned text is wrapped as {"result": text} for the page.
                case BaseH5Constants.RECOGNITION_IMG: { // 扫码结果
                    String result = data.getExtras().getString("scanResult");
                    mWebView.scanImgCallBack.onCallBack(getScanResult(result));
                    break;
                }
                // These are the request codes the 7005 and 7004 branches use for the config
                // screen. 10009 always answers through defaultCallBackJson. 10010 goes through
                // getCarInfoToH5, which does nothing if there is no car or no callback.
                case 10009:
                case 10010: {
                    mCarBrandModel = (CarBrandModel) data.getExtras().get("car");
                    if (requestCode == 10009) {
                        mWebView.defaultCallBackJson(mWebView.mCallBackFunction, true, "", getCarInfo());
                    } else {
                        getCarInfoToH5();
                    }
                    break;
                }
                case 7004:
                case 7005: { // 选择车型返回
                    mCarBrandModel = (CarBrandModel) data.getExtras().get("model");
                    if (mCarBrandModel != null) {
                        // A scanned car is sent to the page immediately and skips the config
                        // screen.
                        if (data.getExtras().containsKey("isScan")) {
                            if (data.getExtras().getBoolean("isScan")) {
                                getCarInfoToH5();
                                break;
                            }
                        }
                        // Falls back to the product ID when the vehicle id is empty.
                        if (TextUtils.isEmpty(mCarBrandModel.getVehicleId())) {
                            mCarBrandModel.setVehicleId(mCarBrandModel.getProductID());
                        }
                        // Plate fields are cleared before the car is passed on to the config
                        // screen.
                        mCarBrandModel.setCarNumber("");
                        mCarBrandModel.setCarNo("");

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("car", mCarBrandModel);
                        // noTireSize is the inverse of the page's mNeedTire flag.
                        bundle.putBoolean("noTireSize", !mWebView.mNeedTire);
                        // The request code chosen here decides which branch above will receive the
                        // config result.
                        if (requestCode == 7005) {
                            RouterHelper.goActivityByRouterWithBundle(this, "/selectCar/selectCarConfigs", bundle, 10009);
                        } else {
                            RouterHelper.goActivityByRouterWithBundle(this, "/selectCar/selectCarConfigs", bundle, 10010);
                        }
                        openTransparent();
                    }
                    break;
                }
                case BaseH5Constants.TAKE_PHOTO:
                    // An empty photo path shows a failure toast instead of uploading.
                    if (!TextUtils.isEmpty(data.getStringExtra("photo_path"))) {
                        mWebView.uploadImgs(data.getStringExtra("photo_path"), true, false);
                    } else {
                        showToast("拍照失败");
                    }
                    break;
                case BaseH5Constants.TAKE_FRONT_CAMERA: {
                    String filePath = data.getStringExtra("img");
                    // When the extra is absent, the resource is treated as one to keep.
                    boolean saveResource = data.getBooleanExtra("save_resource", true);
                    if (!TextUtils.isEmpty(filePath)) {
                        mWebView.uploadImgs(filePath, false, saveResource);
                    }
                    break;
                }
                case BaseH5Constants.VIN_SCAN: {
                    // The scanned VIN is written into both the VIN and vinCode fields. Nothing is
                    // sent if no car model came back.
                    String vin = data.getExtras().getString("vin");
                    mCarBrandModel = (CarBrandModel) data.getExtras().get("carBrandModels");
                    if (mCarBrandModel != null) {
                        mCarBrandModel.setVIN(vin);
                        mCarBrandModel.setVinCode(vin);
                        getCarInfoToH5();
                    }
                    break;
                }
                case BaseH5Constants.CHOOSE_ARRIVE:
                    if (data != null && data.getExtras() != null) {
                        // If the user asked to pick a car, the brand screen starts with 7005,
                        // which then leads to the config flow. Otherwise the returned car is sent,
                        // or an empty JSON object when no model came back.
                        if (data.getBooleanExtra("selectCar", false)) {
                            RouterHelper.goActivityByRouterWithBundle(AloneBaseH5Activity.this, "/selectCar/selectCarBrands", null, 7005);
                            openTransparent();
                        } else {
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
                    }
                    break;
                case BaseH5Constants.VIN_SCAN_V2:
                    if (data != null && data.getExtras() != null) {
                        if (data.getBooleanExtra("selectCar", false)) {
                            RouterHelper.goActivityByRouterWithBundle(AloneBaseH5Activity.this, "/selectCar/selectCarBrands", null, 7005);
                            openTransparent();
                        } else {
                            String vin = data.getExtras().getString("vin");
                            String imgVin = data.getExtras().getString("vinImg");
                            // The stored car is replaced only when one is returned, so an earlier
                            // model can be reused. Without a car and a VIN, the VIN image goes
                            // through uploadVINImgs instead.
                            if (data.getExtras().get("carBrandModels") != null) {
                                mCarBrandModel = (CarBrandModel) data.getExtras().get("carBrandModels");
                            }
                            if (mCarBrandModel != null && CheckNull.checkNotNull(vin)) {
                                mCarBrandModel.setVIN(vin);
                                mCarBrandModel.setVinCode(vin);
                                mWebView.defaultCallBackJson(mWebView.mCallBackFunction, true, "", getCarInfo());
                            } else {
                                mWebView.uploadVINImgs(mWebView.mCallBackFunction, vin, imgVin, false);
                            }
                        }
                    }
                    break;
                case PhotoConstant.REQUEST_PHOTO_TAKE_PICTURE:
                case PhotoConstant.REQUEST_PHOTO_PICK_PHOTO:
                case PhotoConstant.REQUEST_PHOTO_CROP_PHOTO:
                    // Camera, gallery and crop results for the web view's photo helper are handed
                    // straight back to it.
                    if (mWebView.mPhotoUtil != null) {
                        mWebView.mPhotoUtil.onActivityResult(requestCode, resultCode, data);
                    }
                    break;
                case 7002: // 拍照返回
                    // This is the request code takePhoto uses. The captured file is compressed in
                    // place and added to the album before its Uri answers the file chooser. An
                    // empty path answers with null.
                    if (!TextUtils.isEmpty(mWebView.mCameraFilePath)) {
                        PicCompressUtil.compress(mWebView.mCameraFilePath, mWebView.mCameraFilePath, (isCompressed, compressedPath) -> {
                            FileUtils.insertIntoAlbum(AloneBaseH5Activity.this, mWebView.mCameraFilePath);
                            uploadImageToH5(Uri.fromFile(new File(mWebView.mCameraFilePath)));
                        });
                    } else {
                        uploadImageToH5(null);
                    }
                    break;
                case 7001:
                    if (data != null) {
                        // The picked Uri is resolved to a file path and compressed in place before
                        // its file Uri is passed to the chooser callbacks. A missing Uri or
                        // missing data answers with null.
                        Uri uri = data.getData();
                        if (uri != null) {
                            String photoPath = new PhotoUtil(AloneBaseH5Activity.this, "other").getPath(uri);
                            PicCompressUtil.compress(photoPath, photoPath, (isCompressed, compressedPath) -> {
                                File mPhonotFile = new File(photoPath);
                                Uri u = Uri.fromFile(mPhonotFile);
                                uploadImageToH5(u);
                            });
                        } else {
                            uploadImageToH5(null);
                        }
                    } else {
                        uploadImageToH5(null);
                    }
                    break;
                case 9001:
                    if (data != null) {
                        String videoPath = data.getStringExtra("path");
                        String imagePath = data.getStringExtra("imagePath");
                        // Type 0 is a recorded video: it is either saved to the album or its
                        // thumbnail is deleted on a pool thread, then uploaded. Type 1 is only
                        // logged, and other types are ignored.
                        int type = data.getIntExtra("type", -1);
                        boolean saveOriginalResource = data.getBooleanExtra("saveOriginalResource", true);
                        if (type == 0) {
                            LogUtil.i("视频地址：\n" + videoPath + "\n缩略图地址：" + imagePath);
                            if (saveOriginalResource) {
                                FileUtils.insertIntoAlbum(this, videoPath);//保存到相册
                            } else {
                                ThreadPoolManager.getInstance().execute(() -> {
                                    FileUtils.deleteFile(imagePath);//删除缩略图
                                });
                            }
                            uploadVideo(videoPath, saveOriginalResource);
                        } else if (type == 1) {
                            LogUtil.i("图片地址：\n" + imagePath);
                        }
                    }
                    break;
                case PhotoConstant.REQUEST_PHOTO_PICK_VIDEO: {
                    // The checks run in order: helper present, a path resolved, a time window set
                    // by the page, MP4 or 3GP extension, and a file modified time inside the
                    // window.
                    if (mWebView.mPhotoUtil == null) {
                        showToast("程序出错,请重新打开当前页面");
                        return;
                    }
                    VideoModel videoModel = mWebView.mPhotoUtil.getVideoInfo(data.getData());
                    if (CheckNull.checkNull(videoModel) || CheckNull.checkNull(videoModel.path)) {
                        showToast("请重新选择视频");
                        return;
                    }
                    String isSuccessPath = videoModel.path;
                    long videoTime = FileUtils.getFileLastModifiedTimeStamp(new File(isSuccessPath));
                    // When both bounds are zero the page never set a window, so any check against
                    // it would be meaningless.
                    if (mWebView.startTime == 0 && mWebView.endTime == 0) {
                        showToast("当前选择的视频有误,请重新选择或者刷新页面重试");
                        return;
                    }
                    if (!(videoModel.path.toLowerCase().endsWith(".mp4") || videoModel.path.toLowerCase().endsWith(".3gp"))) {
                        showToast("视频格式只支持3GP和MP4，请重新选择");
                        return;
                    }
                    // The window bounds are inclusive. With startTime 1000 and endTime 2000, a
                    // file modified at 1500 is accepted and one modified at 2500 is rejected.
                    if (!(videoTime >= mWebView.startTime && videoTime <= mWebView.endTime)) {
                        showToast("请按规范上传当天视频");
                        return;
                    }
                    uploadVideo(isSuccessPath, true);
                    break;
                }
                case PhotoConstant.REQUEST_PHOTO_PICK_AUDIO: {
                    if (mWebView == null || mWebView.mPhotoUtil == null || data == null) {
                        showToast("程序出错,请重新打开当前页面");
                        return;
                    }
                    String musicFilePath = mWebView.mPhotoUtil.getPath(data.getData());
                    if (TextUtils.isEmpty(musicFilePath)) {
                        showToast("请重新选择音频");
                        return;
                    }
                    // Extensions are compared in lowercase, so a file ending in ".MP3" is accepted
                    // as well.
                    if (!(musicFilePath.toLowerCase().endsWith(".mp3") || musicFilePath.toLowerCase().endsWith(".m4a") || musicFilePath.toLowerCase().endsWith(".wav") || musicFilePath.toLowerCase().endsWith(".avi"))) {
                        showToast("音频格式只支持mp3、m4a、wav、avi，请重新选择");
                        return;
                    }
                    uploadAudio(musicFilePath, true);
                    break;
                }
                case 9999: {
                    if (mWebView == null || mWebView.mPhotoUtil == null) {
                        showToast("程序出错,请重新打开当前页面");
                        return;
                    }
                    // Only the first selected item is used. It goes through the same window,
                    // format and time checks as the picked-video branch, and cast errors are
                    // caught and logged.
                    Serializable selectedMedia = data.getSerializableExtra("selected_media");
                    if (selectedMedia != null) {
                        try {
                            ArrayList selectedList = (ArrayList) selectedMedia;
                            MiMedia miMedia = (MiMedia) selectedList.get(0);

                            if (CheckNull.checkNull(miMedia) || CheckNull.checkNull(miMedia.getPath())) {
                                showToast("请重新选择视频");
                                return;
                            }
                            String isSuccessLivePath = miMedia.getPath();
                            long liveVideoTime = FileUtils.getFileLastModifiedTimeStamp(new File(isSuccessLivePath));
                            if (mWebView.startTime == 0 && mWebView.endTime == 0) {
                                showToast("当前选择的视频有误,请重新选择或者刷新页面重试");
                                return;
                            }
                            if (!(miMedia.getPath().toLowerCase().endsWith(".mp4") || miMedia.getPath().toLowerCase().endsWith(".3gp"))) {
                                showToast("视频格式只支持3GP和MP4，请重新选择");
                                return;
                            }
                            if (!(liveVideoTime >= mWebView.startTime && liveVideoTime <= mWebView.endTime)) {
                                showToast("请按规范上传当天视频");
                                return;
                            }
                            uploadVideo(isSuccessLivePath, true);
                        } catch (Exception e) {
                            LogUtil.e("video exception = " + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        } else {
            // Cancelled or failed results. A failed scan still answers with an empty result
            // string.
            switch (requestCode) {
                case BaseH5Constants.RECOGNITION_IMG:
                    if (mWebView.scanImgCallBack != null) {
                        mWebView.scanImgCallBack.onCallBack(getScanResult(""));
                    }
                    break;
                default:
                    // Car and VIN flows answer failure with the current car info. Camera and
                    // gallery flows release the file chooser with null. Every other code answers
                    // with a cancellation message.
                    if (requestCode == 7005
                            || requestCode == BaseH5Constants.CHOOSE_ARRIVE
                            || requestCode == BaseH5Constants.VIN_SCAN_V2
                            || requestCode == 10009
                            || requestCode == 10010) {
                        mWebView.defaultCallBackJson(mWebView.mCallBackFunction, false, "", getCarInfo());
                    } else if (requestCode == 7001 || requestCode == 7002) {
                        uploadImageToH5(null);
                    } else {
                        mWebView.defaultCallBackJson(mWebView.mCallBackFunction, false, "取消操作", new JSONObject());
                    }
                    break;
            }
        }
    }

    /**
     * VIN 信息给H5
     *
     * @param vin    VIN
     * @param vinImg VIN图片
     */
    private void getVINInFoToH5(String vin, String vinImg) {
        if (!TextUtils.isEmpty(vin)) {
            JSONObject dataJson = new JSONObject();
            dataJson.put("vinCode", vin);
            dataJson.put("imageUrl", vinImg);
            mWebView.defaultCallBackJson(mWebView.mCallBackFunction, true, "", dataJson);
        }
    }

    /**
     * 上传音频
     */
    private void uploadAudio(String audioPath, boolean saveOriginalResource) {
        if (mHandler == null) {
            // Reused when it already exists, so the "uploading audio" label applies only if audio
            // is the first upload.
            mHandler = new ProgressDialogHandler(new WeakReference<Activity>(this), "音频上传中", ProgressDialogHandler.LoadingType.Progress);
        }
        TuHuUpload.startNotRefreshToken(audioPath, new TuHuUpload.TuHuUploadListener() {
            @Override
            public void Progress(long current, long total) {
                LogUtil.e("Progress  current:" + current + ";total:" + total);
                Message message = Message.obtain();
                message.what = 1;
                // Bytes sent are cast to int, so counts beyond Integer.MAX_VALUE would wrap.
                message.arg1 = (int) current;
                mHandler.sendMessage(message);
            }

            @Override
            public void success(UploadResultResponse response) {
                mHandler.sendEmptyMessage(3);
                // Success is reported only while the view and a callback are still present; the
                // dialog handler is signalled either way.
                if (response != null && mWebView != null && mWebView.mCallBackFunction != null) {
                    JSONObject obj = new JSONObject();
                    obj.put("url", response.getDefaultHost() + response.getPath());
                    obj.put("type", 16);  // 音频
                    mWebView.mCallBackFunction.onCallBack(obj.toJSONString());
                }
            }

            @Override
            public void failed(String s) {
                mHandler.sendEmptyMessage(2);
                showToast(s);
            }
        }, UploadConfig.Type.AUDIO, saveOriginalResource);
    }

    /**
     * 给H5扫描返回结果
     */
    private String getScanResult(String result) {
        // A null result becomes an empty string, so the page always receives a "result" key.
        if (result == null) {
            result = "";
        }
        JSONObject userJson = new JSONObject();
        userJson.put("result", result);
        return userJson.toJSONString();
    }

    /**
     * 发送车辆信息给H5
     */
    private void getCarInfoToH5() {
        // Nothing is sent when there is no car or the page has no callback waiting.
        if (mCarBrandModel != null && mWebView.mCallBackFunction != null) {
            mWebView.defaultCallBackJson(mWebView.mCallBackFunction, true, "", getCarInfo());
        }
    }

    /**
     * 封装车辆信息
     */
    private JSONObject getCarInfo() {
        JSONObject carJson = new JSONObject();
        // With no car, an empty JSON object is returned, which the callers send as is.
        if (mCarBrandModel != null) {
            carJson.put("brand", mCarBrandModel.getBrand());
            // carNo is preferred, and carNumber is used when carNo is null or empty.
            carJson.put("carNumber", CheckNull.checkNull(mCarBrandModel.getCarNo()) ? mCarBrandModel.getCarNumber() : mCarBrandModel.getCarNo());

            // A logo URL is built only when the brand splits on "-" into exactly two parts. For "A
            // - B" the parts are "A " and " B", and the trimmed "B" is converted through
            // getSelling.
            String[] parts = mCarBrandModel.getBrand().split("-");
            if (parts.length == 2) {
                carJson.put("brandUrl", G.getImgHost() + "/Images/Logo/" + CharacterParser.getInstance().getSelling(parts[1].trim())
                        .replace("unknown", "%c2%b7") + ".png");
            }

            carJson.put("vehicle", mCarBrandModel.getVehicle());
            carJson.put("vehicleId", mCarBrandModel.getVehicleId());
            // The displacement is sent under both capacity and paiLiang, and the year under both
            // year and nian.
            carJson.put("capacity", mCarBrandModel.getPaiLiang());
            carJson.put("paiLiang", mCarBrandModel.getPaiLiang());
            carJson.put("year", mCarBrandModel.getNian());
            carJson.put("nian", mCarBrandModel.getNian());
            // vinCode is preferred, with VIN as the fallback.
            carJson.put("vinCode", CheckNull.checkNotNull(mCarBrandModel.getVinCode()) ? mCarBrandModel.getVinCode() : mCarBrandModel.getVIN());
            carJson.put("salesName", mCarBrandModel.getSalesName());
            carJson.put("tid", mCarBrandModel.getTID());
        }
        return carJson;
    }

    /**
     * 图片选择返回结果
     */
    private void uploadImageToH5(Uri returnUri) {
        // The web view can hold a single-Uri chooser callback or a Uri-array callback. Each
        // present one is answered and then cleared so it is not answered twice.
        if (mWebView.getmUploadMessage() != null) {
            if (returnUri == null) {
                mWebView.getmUploadMessage().onReceiveValue(null);
            } else {
                mWebView.getmUploadMessage().onReceiveValue(returnUri);
            }
            mWebView.setmUploadMessage(null);
        }
        if (mWebView.getUploadMessage() != null) {
            if (returnUri == null) {
                mWebView.getUploadMessage().onReceiveValue(null);
            } else {
                mWebView.getUploadMessage().onReceiveValue(new Uri[]{returnUri});
            }
            mWebView.setUploadMessage(null);
        }
    }


    /**
     * 上传视频
     */
    private void uploadVideo(String videoPath, boolean saveOriginalResource) {

        if (mHandler == null) {
            // Created with the default constructor only if audio has not already created one.
            mHandler = new ProgressDialogHandler(new WeakReference<Activity>(this));
        }
        TuHuUpload.startNotRefreshToken(videoPath, new TuHuUpload.TuHuUploadListener() {
            @Override
            public void Progress(long current, long total) {
                LogUtil.e("Progress  current:" + current + ";total:" + total);
                Message message = Message.obtain();
                message.what = 1;
                message.arg1 = (int) current;
                mHandler.sendMessage(message);
            }

            @Override
            public void success(UploadResultResponse response) {
                mHandler.sendEmptyMessage(3);
                // The success signal is sent even when the page has no callback waiting.
                if (response != null && mWebView.mCallBackFunction != null) {
                    JSONObject object = new JSONObject();
                    String host = response.getDefaultHost();
                    String path = response.getPath();
                    object.put("host", host);
                    object.put("path", path);
                    object.put("duration", response.getDuration());
                    object.put("url", host + path);
                    object.put("fileType", "mp4");
                    object.put("frame", response.getFrame());
                    // Missing high, standard and ultra renditions are sent as empty strings; low
                    // is passed through unchanged.
                    object.put("high", TextUtils.isEmpty(response.getHigh()) ? "" : response.getHigh());
                    object.put("low", response.getLow());
                    object.put("standard", TextUtils.isEmpty(response.getStandard()) ? "" : response.getStandard());
                    object.put("ultra", !TextUtils.isEmpty(response.getUltra()) ? response.getUltra() : "");
                    mWebView.mCallBackFunction.onCallBack(object.toJSONString());
                }
            }

            @Override
            public void failed(String s) {
                mHandler.sendEmptyMessage(2);
                showToast(s);
            }
        }, UploadConfig.Type.VIDEO, saveOriginalResource);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The base handling runs first, then the camera-permission check below.
        requestPermission(requestCode, permissions, grantResults);
    }

    @Override
    protected void permissionAllowed(int requestCode, String[] acquiredPermissions) {
        super.permissionAllowed(requestCode, acquiredPermissions);
        // Request code 4 resumes the photo helper; 10 captures a screenshot, 9 confirms a phone
        // call, 3 resumes video and 6 starts location.
        if (mWebView.mPhotoUtil != null && requestCode == 4) {
            mWebView.mPhotoUtil.onPermissionAllowed();
        } else if (requestCode == 10) { // 截图
            // "screenShot" captures with the button-height offset and no callback. "printScreen"
            // captures with zero offset, then reports "true" and stores the image URL on the view.
            if ("screenShot".equals(mWebView.captureFunctionName)) {
                WebViewUtil.captureX5WebViewUnSharp(AloneBaseH5Activity.this, mWebView, mWebView.mButtonHeight, null);
            } else if ("printScreen".equals(mWebView.captureFunctionName)) {
                WebViewUtil.captureX5WebViewUnSharp(AloneBaseH5Activity.this, mWebView, 0, captureImgUrl -> {
                    if (!TextUtils.isEmpty(captureImgUrl)) {
                        if (mWebView.mCallBackFunction != null) {
                            mWebView.mCallBackFunction.onCallBack("true");
                        }
                        mWebView.captureImgUrl = captureImgUrl;
                    }
                });
            }
        } else if (requestCode == 9) { // 拨号
            THDialogHelper.showDialog(AloneBaseH5Activity.this, "确定拨号吗？", "电话：" + mWebView.mCallPhone,
                    false,
                    "确定", dialog -> {
                        dialog.dismiss();
                        CustomUtils.doCall(AloneBaseH5Activity.this, mWebView.mCallPhone);
                    },
                    "取消", dialog -> dialog.dismiss());
        } else if (requestCode == 3) {
            mWebView.onVideoPermissionAllowed();
        } else if (requestCode == 6) { // 定位
            LogUtil.e("网络定位权限已经打开");
            mWebView.startLocation();
        }
    }

    public void requestPermission(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, as delivered when the request is interrupted, is ignored.
        if (grantResults == null || grantResults.length == 0) {
            return;
        }
        if (requestCode == BridgeWebChromeClient.REQUEST_CODE_CHOOSE_FILE) {
            // Only the first grant is checked. Granting it opens the camera; denying it offers a
            // shortcut to the app's settings page.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            } else {
                new AlertDialog.Builder(context).setTitle("无法拍照").setMessage("您未授予拍照权限").setNegativeButton("取消", null).setPositiveButton("去设置", (dialog, which) -> {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                }).create().show();
            }
        }
    }

    /**
     * 权限被拒绝
     */
    @Override
    protected void permissionDenied(int requestCode, String[] acquiredPermissions) {
        // Only codes 10 and 6 react to a denial; other denied requests are silent here.
        if (requestCode == 10) {
            if ("screenShot".equals(mWebView.captureFunctionName)) {
                showToast("截图失败，请打开读写手机存储权限");
            } else if ("printScreen".equals(mWebView.captureFunctionName)) {
                showToast("截图失败，请打开读写手机存储权限");
                if (mWebView.mCallBackFunction != null) {
                    mWebView.mCallBackFunction.onCallBack("false");
                }
            }
        } else if (requestCode == 6) {
            LogUtil.e("用户取消授权");
            mWebView.defaultCallBackJson(mWebView.mFunction, false, "用户取消授权", new JSONObject());
        }
    }

    @Subscribe
    public void onEvent(Event event) {
        // Dispatch type 0 sends the avatar and face paths only when both are non-empty. Any other
        // type sends an empty success to the avatar callback.
        if (event.getDispatchType() == 0) {
            avatarImagePath = event.getAvatarImagePath();
            faceImagePath = event.getFaceImagePath();
            if (!TextUtils.isEmpty(avatarImagePath) && !TextUtils.isEmpty(faceImagePath)) {
                JSONObject object = new JSONObject();
                object.put("avatarImagePath", avatarImagePath);
                object.put("faceImagePath", faceImagePath);
                mWebView.functionUpLoadAvatar.onCallBack(object.toJSONString());
            }
        } else {
            mWebView.defaultCallBackJson(mWebView.functionUpLoadAvatar, true, "", null);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Errors from the camera view are logged so onStart still completes.
        if (mWebView != null && mWebView.mCameraView != null) {
            try {
                mWebView.mCameraView.onStart();
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
        }
    }

    /**
     * 拍摄照片
     */
    private void takePhoto() {
        try {
            Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Photos go under a "browser-photos" folder in the app's external pictures directory,
            // named by the current time in milliseconds.
            String imageFileName = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
            //存放照片的文件目录
            File fileDir = new File(imageFileName + File.separator + "browser-photos");
            fileDir.mkdirs();
            // The path is stored on the web view so the 7002 result can compress and return this
            // file.
            mWebView.mCameraFilePath = fileDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
            Uri photoUri = FileUtils.getFileUri(context, mWebView.mCameraFilePath);
            // The read grant lets the camera app access the file Uri.
            takePhotoIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(takePhotoIntent, 7002);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        // Pending handler messages are removed before the view is destroyed, so none of them
        // reaches a destroyed view.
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

    @Override
    public String getPageName() {
        try {
            if (mWebView != null) {
                // The name is the URL with the H5 host removed. When there is a query, the last
                // path segment before it is kept. For example, "/a/b/detail?id=1" becomes
                // "detail", while "/a/b/detail" is returned unchanged.
                String url = mWebView.getUrl().replace(getH5Host(), "");
                if (!TextUtils.isEmpty(url)) {
                    if (url.contains("?")) {
                        String[] parts = url.split("\\?");
                        url = parts[0];
                        String[] path = url.split("/");
                        url = path[path.length - 1];
                    }
                    return url;
                }
            }
        } catch (Exception e) {
            // Any exception, such as a null current URL, falls back to the base page name.
            e.printStackTrace();
        }
        return super.getPageName();
    }
}
