/*
 * Answers the web page's bridge calls with app, login and device data, and handles three
 * URL-routed actions (barcode scanning, a custom camera and photo picking) before passing any
 * other URL to the superclass. Scan and camera results come back through RxActivityResult as an
 * Intent whose extras are read here. Picked or shot images are uploaded either to a watermark
 * endpoint, whose JSON reply carries a watermarked and an original picture URL, or through
 * TuHuUpload. Multi-image uploads keep per-batch state: upLoadImage appends to the shared
 * imagesList field, which the caller resets before each batch, while watermark batches count
 * replies in a one-element array. Results reach the page as JSON built by JsApiUtils.makeJson and
 * passed to the CompletionHandler.
 */
package com.talvivia.init;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import cn.DorteMex.bridge.preload.ew.EwProduct;
import cn.DorteMex.ew.arch.EWSDK;

import com.talvivia.HuaweiScanCodeNewActivity;
import com.talvivia.MainApplication;
import com.talvivia.constants.TmsGlobal;
import com.talvivia.model.TmsLoginInfo;
import com.talvivia.takephoto.TmsCustomTakeActivity;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.router.IUriParse;
import com.dortemex.android.business.base.router.UriParse;
import com.dortemex.android.business.base.service.IBusinessBaseService;
import com.dortemex.android.business.web.impl.IBridgeCallbackListenerImpl;
import com.dortemex.android.business.web.main.utils.PickerImageUtil;
import com.dortemex.android.lib.permission.onresult.PermissionRequestHelper;
import com.dortemex.android.lib.permission.onresult.inter.IPermissionCallBack;
import com.dortemex.android.lib.picker.imagepicker.bean.ImageItem;
import com.dortemex.android.lib.uikit.toast.THToastUtil;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.web.thbridge.CompletionHandler;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.dialog.handler.ProgressDialogHandler;
import com.dortemex.android.platform.dispatch.listener.IDispatchOneResultCallback;
import com.dortemex.android.platform.takephoto.util.PhotoUtil;
import com.dortemex.android.platform.upload.UploadConfig;
import com.dortemex.android.platform.upload.hepler.TuHuUpload;
import com.dortemex.android.platform.upload.model.UploadResultResponse;
import com.dortemex.android.platform.web.thbridgejs.JsApiUtils;
import com.dortemex.android.platform.web.thbridgejs.model.AppInfo;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx_activity_result2.Result;
import rx_activity_result2.RxActivityResult;

/**
 * Tms_Android
 * <p>
 * webView的默认实现
 */
public class TmsBridgeCallbackListenerImpl extends IBridgeCallbackListenerImpl {

    //多张上传图片的待回调的集合
    private List<JSONObject> imagesList;

    /**
     * All three constructors only forward their arguments unchanged to the matching
     * IBridgeCallbackListenerImpl constructor.
     */
    public TmsBridgeCallbackListenerImpl() {
        super();
    }

    public TmsBridgeCallbackListenerImpl(Context mContext) {
        super(mContext);
    }

    public TmsBridgeCallbackListenerImpl(Context context, boolean isSDK) {
        super(context, isSDK);
    }

    /**
     * Builds the app descriptor from the business service's version name (without suffix) and
     * build code plus the global device id, with the last three fields set to empty strings.
     */
    @Override
    public AppInfo getAppInfo() {
        IBusinessBaseService mBusinessBaseService = THServiceManager.get(IBusinessBaseService.class);
        AppInfo appInfo = new AppInfo("快送", mBusinessBaseService.getAppVersionNameWithoutSuffix(), mBusinessBaseService.getBuildVersionCode(), LanHuGlobal.deviceId, "", "", "");

        // Without a configure map, setEwProductInfo is never called, so the product info keeps
        // whatever AppInfo starts with.
        if (EWSDK.getInstance().getEWConfig().getConfigureMap() != null) {
            JSONObject ewProductObject = new JSONObject();
            try {
                // Maps each product key to its version string. If reading an entry throws, the
                // loop stops at that entry, but the partial object built so far is still attached
                // below.
                for (Map.Entry<String, EwProduct> entry : EWSDK.getInstance().getEWConfig().getConfigureMap().entrySet()) {
                    ewProductObject.put(entry.getKey(), entry.getValue().getVersion());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            appInfo.setEwProductInfo(ewProductObject);
        }

        return appInfo;
    }

    /**
     * Returns the login token under access_token as a successful result. The incoming JSON
     * argument is not read.
     */
    @Override
    public void getTokenInfo(JSONObject jsonObject, CompletionHandler<Object> completionHandler) {
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("access_token", TmsLoginInfo.getInstance().getTokenInfo());
        JSONObject response = JsApiUtils.makeJson(this, true, "", dataMap);
        // 返回数据含 token，日志中不输出具体内容
        LogUtil.e("getTokenInfo方法返回数据：" + (response != null ? "***" : "null"));
        completionHandler.complete(response);
    }

    /**
     * Returns the org id under shop_id together with the org type. The request JSON is not read.
     */
    @Override
    public void getShopInfo(JSONObject jsonObject, CompletionHandler<Object> completionHandler) {
        Map<String, Object> dataMap = new HashMap<>();
        TmsLoginInfo mTmsLoginInfo = TmsLoginInfo.getInstance();
        dataMap.put("shop_id", mTmsLoginInfo.getOrgId());
        dataMap.put("org_type", mTmsLoginInfo.getOrgType());
        completionHandler.complete(JsApiUtils.makeJson(this, true, "", dataMap));
    }

    @Override
    public void getUserInfo(JSONObject jsonObject, CompletionHandler<Object> completionHandler) {
        Map<String, Object> dataMap = new HashMap<>();
        TmsLoginInfo mTmsLoginInfo = TmsLoginInfo.getInstance();
        // th_account_id and user_id both carry the same account id. The device id comes from the
        // global value, not from the login info.
        dataMap.put("th_account_id", mTmsLoginInfo.getAccountId());
        dataMap.put("device_id", LanHuGlobal.deviceId);
        dataMap.put("user_name", mTmsLoginInfo.getUserName());
        dataMap.put("org_type", mTmsLoginInfo.getOrgType());
        dataMap.put("mobile", mTmsLoginInfo.getMobile());
        dataMap.put("user_id", mTmsLoginInfo.getAccountId());
        completionHandler.complete(JsApiUtils.makeJson(this, true, "", dataMap));
    }

    /**
     * Dispatches on substrings of the URL in a fixed order: barCodeScan, then takePhoto, then
     * pickPhoto. The first match wins, so a URL containing both /shop/takePhoto and
     * /shop/pickPhoto goes to the camera. Any other URL falls through to the superclass.
     */
    @Override
    public void openPageForUrl(String url, final CompletionHandler<Object> completionHandler) {
        // The start time is used only by the runtime report, which is sent after a scan result
        // that has extras.
        final long startTime = System.currentTimeMillis();
        // This context is cast to Activity for RxActivityResult and the permission request, so a
        // scan or photo URL needs an Activity here or the cast throws.
        final Context mContext = getCurrentContext();
        if (url.contains("/shop/barCodeScan")) {
            // Every query parameter is copied as a string extra so the scanner sees the options
            // the page sent. For example, ?watermarksType=qpl becomes the extra
            // watermarksType="qpl".
            IUriParse urlUriParse = new UriParse(url);
            Bundle bundle = new Bundle();
            String watermarksType = urlUriParse.getParam("watermarksType");
            if (CheckNull.checkNotNull(urlUriParse.getQueryParams())) {
                for (Map.Entry<String, String> entry : urlUriParse.getQueryParams().entrySet()
                ) {
                    try {
                        bundle.putString(entry.getKey(), entry.getValue());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // This is set after the copy loop, so it replaces any needH5Result query parameter
            // that has the same key.
            bundle.putBoolean("needH5Result", false);
            Intent intent = new Intent(mContext, HuaweiScanCodeNewActivity.class);
            intent.putExtras(bundle);
            // Launches the scanner and maps the activity result to its returned Intent. The
            // subscriber then answers the page from that Intent's extras.
            RxActivityResult.on((Activity) mContext).startIntent(intent)
                    .map(Result::data)
                    .subscribe(activityResult -> {
                        // A null Intent, or one without extras, skips to the failure result with
                        // the "recognised data is empty" message.
                        if (activityResult != null && activityResult.getExtras() != null) {
                            String scanNo = activityResult.getExtras().getString("scanCode");
                            String watermarkPicUrl = activityResult.getExtras().getString("watermarkPicUrl");
                            String originalPicUrl = activityResult.getExtras().getString("originalPicUrl");
                            String imageUrl = activityResult.getExtras().getString("imageUrl");

                            // A null scan code is turned into an empty string, and the same value
                            // is put under both result and code.
                            if (TextUtils.isEmpty(scanNo)) {
                                scanNo = "";
                            }
                            Map<String, Object> dataMap = new HashMap<>();
                            dataMap.put("result", scanNo);
                            dataMap.put("code", scanNo);
                            // With watermarksType qpl, the page gets the original picture as url
                            // and the watermarked picture separately. Otherwise url is the
                            // scanner's imageUrl.
                            if ("qpl".equals(watermarksType)) {
                                dataMap.put("url", originalPicUrl);
                                dataMap.put("watermarkPicUrl", watermarkPicUrl);
                            } else {
                                dataMap.put("url", imageUrl);
                            }
                            // An empty code gives a failure even if a picture URL came back, and
                            // the map built above is then not sent.
                            if (CheckNull.checkNotNull(scanNo)) {
                                completionHandler.complete(JsApiUtils.makeJson(this, true, "", dataMap));
                            } else {
                                completionHandler.complete(JsApiUtils.makeJson(this, false, "识别到的码为空", null));

                            }
                            // The runtime report follows both the success and the empty-code
                            // results. It is not sent for missing extras or stream errors.
                            bridgeApiRunTimeReport(startTime, "openPageForUrl", url);
                        } else {
                            completionHandler.complete(JsApiUtils.makeJson(this, false, "识别到的数据为空", null));
                        }
                    }, throwable -> {
                        // Any error from the activity-result stream becomes a generic
                        // recognition-error failure.
                        completionHandler.complete(JsApiUtils.makeJson(this, false, "识别错误", null));
                    });
        } else if (url.contains("/shop/takePhoto")) { //拍照
            doCustomTakePhoto(url, completionHandler, mContext);
        } else if (url.contains("/shop/pickPhoto")) { //选取照片
            // The pick branch reads the watermark options from the URL once. The callbacks below
            // use them after the permission grant.
            IUriParse urlUriParse = new UriParse(url);
            String watermarksType = urlUriParse.getParam("watermarksType");
            String watermarkText = urlUriParse.getParam("watermarkText");
            // maxImgNum defaults to 1. A non-numeric value is caught and also leaves 1, so
            // maxImgNum=abc picks a single photo.
            int maxImgNum = 1;
            try {
                if (urlUriParse.getParam("maxImgNum") != null) {
                    maxImgNum = Integer.parseInt(urlUriParse.getParam("maxImgNum"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The value is copied into a final local because the anonymous permission callback
            // captures it.
            int finalMaxImgNum = maxImgNum;
            // Request code 8 goes with the camera and storage request. Nothing further happens
            // until onHasPermission runs.
            PermissionRequestHelper.requestCameraStorage((Activity) getCurrentContext(), 8, new IPermissionCallBack() {
                @Override
                public void onHasPermission() {
                    LogUtil.e("onHasPermission 已经相机授权");
                    // A limit above one uses the multi-select picker. A limit of one or less uses
                    // PhotoUtil's single pick.
                    if (finalMaxImgNum > 1) {
                        PickerImageUtil pickerImageUtil = new PickerImageUtil((Activity) getCurrentContext());
                        pickerImageUtil.setPicImageNum(finalMaxImgNum);
                        pickerImageUtil.openImagePickerUseRx(itemList -> {
                            // A null or empty selection sends no result to the page.
                            if (itemList != null && !itemList.isEmpty()) {
                                final ArrayList<JSONObject> imgList = new ArrayList<>();
                                if ("qpl".equals(watermarksType)) {
                                    int imgSize = itemList.size();
                                    // The counter sits in a one-element array so the inner
                                    // callbacks can increment it. imgSize fixes the target before
                                    // any upload starts.
                                    final int[] doneCount = {0};

                                    for (ImageItem item : itemList) {
                                        // Each selected path is uploaded to the watermark endpoint
                                        // with the same watermark text.
                                        uploadWatermarkPickFile(item.path, watermarkText, new IDispatchOneResultCallback<JSONObject>() {
                                            @Override
                                            public void callback(JSONObject jsonObject) {
                                                doneCount[0]++;
                                                if (jsonObject != null) {
                                                    imgList.add(jsonObject);
                                                }
                                                // The page is answered once every picked file has
                                                // reported back; null results are left out. Entries are in the
                                                // order the uploads finished, not the order of
                                                // selection.
                                                if (imgSize == doneCount[0]) {
                                                    JSONArray jsonArray = new JSONArray();
                                                    for (JSONObject o : imgList) {
                                                        jsonArray.put(o);
                                                    }
                                                    completionHandler.complete(JsApiUtils.makeJson(TmsBridgeCallbackListenerImpl.this, true, "", jsonArray));
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    // Resetting the shared field starts a new batch. upLoadImage
                                    // appends to it and answers when its size reaches the
                                    // selection count, so three picked images answer after the
                                    // third successful upload.
                                    imagesList = new ArrayList<>();
                                    for (ImageItem item : itemList) {
                                        // Each image is uploaded with isPrivate false and an empty
                                        // business channel, and the selection size is the batch
                                        // target.
                                        upLoadImage(item.path, itemList.size(), false, "", completionHandler);
                                    }
                                }
                            }
                        });
                    } else {
                        // PhotoUtil is created on first use and then reused. The callback set
                        // below replaces the one from any earlier call.
                        if (mPhotoUtil == null) {
                            mPhotoUtil = new PhotoUtil((Activity) getCurrentContext(), "tech" + File.separator + "support", false);
                        }
                        // An empty path from the picker produces no result. A non-empty path is
                        // uploaded singly, either to the watermark endpoint or through uploadImgs.
                        mPhotoUtil.setTakePhotoCallBack((filePath, isTakePhoto) -> {
                            if (!TextUtils.isEmpty(filePath)) {
                                if ("qpl".equals(watermarksType)) {
                                    uploadWatermarkPicFile(filePath, watermarkText, completionHandler);
                                } else {
                                    uploadImgs(filePath, true, false, "", completionHandler);
                                }
                            }
                        });
                        // The options are applied after the callback is registered: edit type 1,
                        // no time watermark, no saving to the library and compression on.
                        // pickPhoto then opens the picker.
                        mPhotoUtil.checkCameraPermission();
                        mPhotoUtil.setEditType(1);
                        mPhotoUtil.setNeedWaterTime(false);
                        mPhotoUtil.setSaveResourceToLibrary(false);
                        mPhotoUtil.setNeedCompressResource(true);
                        mPhotoUtil.pickPhoto();
                    }
                }

                // If permission is refused, nothing is sent back to the page.
                @Override
                public void onUserCancelPermission(String... permission) {

                }
            });

        } else {
            // URLs that match none of the three paths get the superclass behaviour.
            super.openPageForUrl(url, completionHandler);
        }

    }

    /**
     * 进行自定义拍照操作
     *
     * @param url               请求url
     * @param completionHandler 回调
     */
    private void doCustomTakePhoto(final String url, final CompletionHandler<Object> completionHandler, final Context mContext) {
        // Query parameters are copied into the camera's extras the same way as in the scan branch.
        // watermarksType and watermarkText are also read here to choose the upload route.
        IUriParse urlUriParse = new UriParse(url);
        Bundle bundle = new Bundle();
        String watermarksType = urlUriParse.getParam("watermarksType");
        String watermarkText = urlUriParse.getParam("watermarkText");
        if (CheckNull.checkNotNull(urlUriParse.getQueryParams())) {
            for (Map.Entry<String, String> entry : urlUriParse.getQueryParams().entrySet()
            ) {
                try {
                    bundle.putString(entry.getKey(), entry.getValue());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // This is set after the copy, so it wins over a same-named query parameter. The returned
        // paths are uploaded here once the camera activity returns.
        bundle.putBoolean("needUploadImage", false);
        Intent intent = new Intent(mContext, TmsCustomTakeActivity.class);
        intent.putExtras(bundle);
        // The camera is launched through RxActivityResult, and its returned Intent decides between
        // a single upload and a batch.
        RxActivityResult.on((Activity) mContext).startIntent(intent)
                .map(Result::data)
                .subscribe(activityResult -> {
                    if (activityResult != null && activityResult.getExtras() != null) {
                        final String imgUrl = activityResult.getExtras().getString("imgUrl");
                        // The camera returns either one path in imgUrl or a serializable list in
                        // imgUrlList. The unchecked cast expects a List of String.
                        final List<String> imgUrlList = (List<String>) activityResult.getExtras().getSerializable("imgUrlList");
                        // A non-empty single path takes precedence over the list.
                        if (CheckNull.checkNotNull(imgUrl)) {
                            if ("qpl".equals(watermarksType)) {
                                uploadWatermarkPicFile(imgUrl, watermarkText, completionHandler);
                            } else {
                                uploadImgs(imgUrl, false, false, "", completionHandler);
                            }
                        } else if (CheckNull.checkNotNull(imgUrlList)) {
                            if ("qpl".equals(watermarksType)) {
                                // The watermark batch follows the same counting scheme as the pick
                                // branch: each reply increments the counter and non-null results
                                // are kept.
                                final ArrayList<JSONObject> imgList = new ArrayList<>();
                                int imgSize = imgUrlList.size();
                                final int[] doneCount = {0};
                                for (String item : imgUrlList) {
                                    uploadWatermarkPickFile(item, watermarkText, new IDispatchOneResultCallback<JSONObject>() {
                                        @Override
                                        public void callback(JSONObject jsonObject) {
                                            doneCount[0]++;
                                            if (jsonObject != null) {
                                                imgList.add(jsonObject);
                                            }
                                            // Completes once every path in imgUrlList has
                                            // reported back; null results are left out and entries
                                            // follow completion order.
                                            if (imgSize == doneCount[0]) {
                                                JSONArray jsonArray = new JSONArray();
                                                for (JSONObject o : imgList) {
                                                    jsonArray.put(o);
                                                }
                                                completionHandler.complete(JsApiUtils.makeJson(TmsBridgeCallbackListenerImpl.this, true, "", jsonArray));
                                            }
                                        }
                                    });

                                }
                            } else {
                                //初始化上传图片的集合
                                imagesList = new ArrayList<>();
                                // Each path goes through upLoadImage with the list size as the
                                // target, so a success result is sent only after every upload has
                                // succeeded.
                                for (String imgItem : imgUrlList) {
                                    upLoadImage(imgItem, imgUrlList.size(), false, "", completionHandler);
                                }
                            }
                        }
                    } else {
                        // Only a missing Intent or missing extras reach this failure. Extras with
                        // neither a path nor a list send nothing.
                        completionHandler.complete(JsApiUtils.makeJson(this, false, "拍照数据为空", null));
                    }
                }, throwable -> {
                    // Errors from the camera's result stream become a generic photo-error failure.
                    completionHandler.complete(JsApiUtils.makeJson(this, false, "拍照错误", null));
                });
    }

    /**
     * Uploads one file through TuHuUpload without refreshing the token and reports progress to a
     * dialog handler. It appends each success to imagesList and answers once num results have
     * arrived, so the caller must reset imagesList before the batch.
     */
    @Override
    protected void upLoadImage(String filePath, final int num, boolean isPrivate, String bizChannel, final CompletionHandler<Object> completionHandler) {
        // The dialog handler is created once and kept. It holds the activity that was current on
        // first use by weak reference.
        if (imgProgressHandler == null) {
            imgProgressHandler = new ProgressDialogHandler(new WeakReference<Activity>((Activity) getCurrentContext()), "图片上传中", ProgressDialogHandler.LoadingType.Loading);
        }
        // isPrivate selects the PRIVATE upload type, otherwise IMG. The business type is
        // APPPublish with the given channel.
        TuHuUpload.startNotRefreshToken(filePath, new TuHuUpload.TuHuUploadListener() {
            @Override
            public void Progress(long current, long total) {
                // Progress messages use what=1. Success sends what=3 and failure sends what=2 to
                // the same handler.
                Message message = Message.obtain();
                message.what = 1;
                // The long byte count is cast to int, so values beyond Integer.MAX_VALUE would
                // wrap.
                message.arg1 = (int) current;
                imgProgressHandler.sendMessage(message);
            }

            @Override
            public void success(UploadResultResponse resultResponse) {
                imgProgressHandler.sendEmptyMessage(3);
                // The returned url is the default host followed by the path, for example a host
                // ending in a slash plus a relative path. Each entry keeps its own host and path.
                imagesList.add(uploadedImageInfo(resultResponse));
                // The size is checked after the append, so with num 2 the page gets the array of
                // both entries on the second success.
                if (imagesList.size() == num) {
                    completionHandler.complete(JsApiUtils.makeJson(TmsBridgeCallbackListenerImpl.this, true, "", new JSONArray(imagesList)));
                }
            }

            @Override
            public void failed(String errorMsg) {
                imgProgressHandler.sendEmptyMessage(2);
                // One failed upload answers the page at once with the error text appended. Uploads
                // that finish later still append to the list.
                completionHandler.complete(JsApiUtils.makeJson(TmsBridgeCallbackListenerImpl.this, false, "上传失败:" + errorMsg, null));
            }
        }, isPrivate ? UploadConfig.Type.PRIVATE : UploadConfig.Type.IMG, UploadConfig.UploadBizType.APPPublish, bizChannel);
    }

    /**
     * Sets up the shared PhotoUtil through initPhotoUtil with the address flag, channel and
     * handler, applies the options and opens the camera.
     */
    @Override
    public void takePhoto(String saveDirectory, boolean addWaterTime, String watermarkPicUrl, String watermarkText, boolean isAddTimeLabel, boolean addAddress, boolean isAutoUploadToServer, String bizChannel, CompletionHandler<Object> completionHandler) {
        initPhotoUtil(addAddress, bizChannel, completionHandler);
        mPhotoUtil.setEditType(1);
        //添加水印
        mPhotoUtil.setNeedWaterTime(addWaterTime);
        // Saving to the library follows isAddTimeLabel, and compression follows
        // isAutoUploadToServer.
        mPhotoUtil.setSaveResourceToLibrary(isAddTimeLabel);
        mPhotoUtil.setNeedCompressResource(isAutoUploadToServer);
        mPhotoUtil.takePhoto();
    }

    /**
     * The multi-shot signature forwards to the single-shot takePhoto with the shared arguments.
     */
    @Override
    public void takePhoto(String saveDirectory, boolean addWaterTime, String watermarkPicUrl, String watermarkText, boolean isAddTimeLabel, boolean addAddress, boolean isAutoUploadToServer, String bizChannel, int maxImgNum, String mutTakePhotoTip, CompletionHandler<Object> completionHandler) {
        takePhoto(saveDirectory, addWaterTime, watermarkPicUrl, watermarkText, isAddTimeLabel, addAddress, isAutoUploadToServer, bizChannel, completionHandler);
    }

    @Override
    public void logout(CompletionHandler<Object> completionHandler) {
        // Logout is handed to the application object. This method does not call the completion
        // handler.
        MainApplication.getApplication().doLogout();
    }


    /**
     * 上传二拍宝pickPhone 上传图片
     */
    private void uploadWatermarkPickFile(String filePath, String watermarkText, IDispatchOneResultCallback<JSONObject> imgDataCallBack) {
        // The endpoint is the gateway base plus the watermark path. watermarkText is sent as a
        // form field only when it is not empty.
        String url = TmsGlobal.getCollegeGateWay() + TmsGlobal.uploadWatermarkPicAndOriginalPic;
        Map<String, String> map = new HashMap<>();
        if (CheckNull.checkNotNull(watermarkText)) {
            map.put("watermarkText", watermarkText);
        }
        // The file is sent as the multipart part named file, together with the form map.
        THHttpPlatFormRequest.builder((Activity) getCurrentContext(), url)
                .response(new THHttpPlatFormResponse<String>() {

                    @Override
                    public void success(String response) {
                        try {
                            // The reply must contain watermarkPicUrl and originalPicUrl.
                            // JSONObject.get throws if either is missing, and that case is
                            // reported as null.
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject dataJson = new JSONObject();
                            dataJson.put("watermarkPicUrl", jsonObject.get("watermarkPicUrl"));
                            // originalPicUrl is renamed to url so entries match the shape the scan
                            // branch returns.
                            dataJson.put("url", jsonObject.get("originalPicUrl"));
                            imgDataCallBack.callback(dataJson);
                        } catch (Exception e) {
                            imgDataCallBack.callback(null);
                        }
                    }

                    @Override
                    public void failed(int code, String message, String detail) {
                        // A failure shows the server message as a toast and still reports null, so
                        // the batch counter keeps advancing.
                        THToastUtil.getInstance().showTHToast(getCurrentContext(), message);
                        imgDataCallBack.callback(null);
                    }

                })
                .build()
                .uploadFile("file", new File(filePath), map);
    }


    /**
     * 上传二拍宝拍照图片
     */
    private void uploadWatermarkPicFile(String filePath, String watermarkText, CompletionHandler<Object> completionHandler) {
        // This single-image variant makes the same request but answers the page directly with a
        // one-element array instead of calling back to a batch.
        String url = TmsGlobal.getCollegeGateWay() + TmsGlobal.uploadWatermarkPicAndOriginalPic;
        Map<String, String> map = new HashMap<>();
        if (CheckNull.checkNotNull(watermarkText)) {
            map.put("watermarkText", watermarkText);
        }
        THHttpPlatFormRequest.builder((Activity) getCurrentContext(), url)
                .response(new THHttpPlatFormResponse<String>() {

                    @Override
                    public void success(String response) {
                        JSONObject jsonObject = null;
                        try {
                            JSONArray jsonArray = new JSONArray();
                            jsonObject = new JSONObject(response);
                            JSONObject dataJson = new JSONObject();
                            dataJson.put("watermarkPicUrl", jsonObject.get("watermarkPicUrl"));
                            dataJson.put("url", jsonObject.get("originalPicUrl"));
                            jsonArray.put(dataJson);
                            // A success always wraps the single entry in an array, so the page
                            // sees the same shape as a batch.
                            completionHandler.complete(JsApiUtils.makeJson(TmsBridgeCallbackListenerImpl.this, true, "", jsonArray));
                        } catch (Exception e) {
                            // On a parse failure, the parsed reply is attached to the failure
                            // result. It is null when the text was not valid JSON.
                            completionHandler.complete(JsApiUtils.makeJson(TmsBridgeCallbackListenerImpl.this, false, "数据解析失败", jsonObject));
                        }
                    }

                    @Override
                    public void failed(int code, String message, String detail) {
                        THToastUtil.getInstance().showTHToast(getCurrentContext(), message);
                        // The failure message is both shown as a toast and prefixed with "upload
                        // failed" in the result.
                        completionHandler.complete(JsApiUtils.makeJson(TmsBridgeCallbackListenerImpl.this, false, "上传失败:" + message, null));
                    }

                })
                .build()
                .uploadFile("file", new File(filePath), map);
    }


}
