/*
 * Shows no content of its own; it asks for camera and storage permission, then picks or takes
 * photos, uploads them and hands the uploaded URLs back to the caller as JSON. Launch extras
 * decide two things. `maxImgNum` above 1 opens a multi-image picker; otherwise `PhotoUtil` takes
 * or picks a single photo. `watermarksType` "qpl" sends each file to the gateway's watermark
 * endpoint; any other value uses `TuHuUpload`. Each result goes out through `makeResultIntent`,
 * which sets the result and finishes. During uploads, `imgProgressHandler` gets message 1 with the
 * progress in `arg1`, 3 on success and 2 on failure.
 */
package com.talvivia.takephoto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talvivia.constants.TmsGlobal;
import com.talvivia.utils.ResultHelper;
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity;
import com.dortemex.android.business.web.main.utils.PickerImageUtil;
import com.dortemex.android.lib.permission.onresult.PermissionRequestHelper;
import com.dortemex.android.lib.permission.onresult.inter.IPermissionCallBack;
import com.dortemex.android.lib.picker.imagepicker.bean.ImageItem;
import com.dortemex.android.lib.uikit.toast.THToastUtil;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.ToastUtil;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.dialog.handler.ProgressDialogHandler;
import com.dortemex.android.platform.dispatch.listener.IDispatchOneResultCallback;
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch;
import com.dortemex.android.platform.takephoto.constant.PhotoConstant;
import com.dortemex.android.platform.takephoto.util.PhotoUtil;
import com.dortemex.android.platform.upload.UploadConfig;
import com.dortemex.android.platform.upload.hepler.TuHuUpload;
import com.dortemex.android.platform.upload.model.UploadResultResponse;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TmsPickPhotoActivity extends TuhuShopBaseActivity {
    /**
     * Collects the result object of each completed upload in the multi-image, non-watermark path.
     * `doPickPhoto` replaces it with a new list before each batch, and a batch counts as complete
     * when the list's size equals the number of picked images.
     */
    private List<JSONObject> imagesList;
    private PhotoUtil mPhotoUtil;
    /**
     * Created lazily by whichever upload method runs first, then reused by all later uploads of
     * this activity.
     */
    protected ProgressDialogHandler imgProgressHandler;
    //--- 扩展属性  仅处理单张及多张图片类型
    //图片水印类型
    private String watermarksType;
    //图片最多张数
    private int maxImgNum;
    //水印文字
    private String watermarkText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // `initData` must run before the permission request, because the grant callback goes
        // straight into `doPickPhoto`, which reads `maxImgNum` and `watermarksType`.
        initData();
        PermissionRequestHelper.requestCameraStorage(this, new IPermissionCallBack() {
            @Override
            public void onHasPermission() {
                doPickPhoto();
            }

            @Override
            public void onUserCancelPermission(String... permission) {
                // Declining permission closes the screen without calling `setResult`, so the
                // caller gets no data.
                finishTransparent();
            }
        });
    }

    private void initData() {
        // Without extras, every option keeps its field default. `maxImgNum` stays 0, which is not
        // above 1, so the single-photo path runs and `watermarksType` stays null (not "qpl").
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundleExtras = getIntent().getExtras();
            watermarksType = bundleExtras.getString("watermarksType", "no_water");
            watermarkText = bundleExtras.getString("watermarkText", "");
            //图片最多张数 默认1
            maxImgNum = 1;
            try {
                // The count must arrive as a String extra. "3" gives 3, while "abc" throws and
                // falls back to 1. An int extra makes `Bundle.getString` return null, so the value
                // stays 1.
                if (CheckNull.checkNotNull(bundleExtras.getString("maxImgNum"))) {
                    maxImgNum = Integer.parseInt(bundleExtras.getString("maxImgNum"));
                }
            } catch (Exception e) {
                maxImgNum = 1;
                e.printStackTrace();
            }
        }
    }

    protected void upLoadImage(String path, final int size, boolean isEvaluate, final String tag) {
        TuHuUpload.TuHuUploadListener listener;
        // Both listener branches behave the same. `isEvaluate` only matters later, where it picks
        // the PRIVATE storage type instead of IMG.
        if (isEvaluate) {
            listener = new TuHuUpload.TuHuUploadListener() {
                @Override public void Progress(long progress, long total) {
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.arg1 = (int) progress;
                    imgProgressHandler.sendMessage(msg);
                }


                @Override public void success(UploadResultResponse uploadResultResponse) {
                    imgProgressHandler.sendEmptyMessage(3);
                    // Results are appended in the order the uploads finish, not the order they
                    // were picked. With `size` 3, the third success posts all three and finishes.
                    imagesList.add(uploadedImage(uploadResultResponse));
                    if (imagesList.size() == size) {
                        JSONArray imagesResList = new JSONArray();
                        imagesResList.addAll(imagesList);
                        makeResultIntent(true, "", imagesResList);
                    }
                }

                @Override public void failed(String message) {
                    imgProgressHandler.sendEmptyMessage(2);
                    // Any single failure finishes the activity with `ok` false and no data, even
                    // if other uploads of the batch succeeded.
                    makeResultIntent(false, "\u4e0a\u4f20\u5931\u8d25:" + message, null);
                }
            };
        } else {
            listener = new TuHuUpload.TuHuUploadListener() {
                @Override public void Progress(long progress, long total) {
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.arg1 = (int) progress;
                    imgProgressHandler.sendMessage(msg);
                }


                @Override public void success(UploadResultResponse uploadResultResponse) {
                    imgProgressHandler.sendEmptyMessage(3);
                    imagesList.add(uploadedImage(uploadResultResponse));
                    if (imagesList.size() == size) {
                        JSONArray imagesResList = new JSONArray();
                        imagesResList.addAll(imagesList);
                        makeResultIntent(true, "", imagesResList);
                    }
                }

                @Override public void failed(String message) {
                    imgProgressHandler.sendEmptyMessage(2);
                    makeResultIntent(false, "\u4e0a\u4f20\u5931\u8d25:" + message, null);
                }
            };
        }
        // The handler is created before `startNotRefreshToken`, so it exists by the time any
        // listener callback uses it.
        if (imgProgressHandler == null) {
            imgProgressHandler = new ProgressDialogHandler(new WeakReference<Activity>(this), "\u56fe\u7247\u4e0a\u4f20\u4e2d", ProgressDialogHandler.LoadingType.Loading);
        }
        TuHuUpload.startNotRefreshToken(path, listener, isEvaluate ? UploadConfig.Type.PRIVATE : UploadConfig.Type.IMG, UploadConfig.UploadBizType.APPPublish, tag);
    }

    /**
     * Uploads one image and returns a one-element array. Unlike `uploadedImage`, the "url" here is
     * the response's `getUrl`, not host plus path.
     */
    protected void uploadImgs(String path, boolean needCompress, boolean isPrivate, String tag) {
        if (imgProgressHandler == null) {
            imgProgressHandler = new ProgressDialogHandler(new WeakReference<Activity>(this), "\u56fe\u7247\u4e0a\u4f20\u4e2d", ProgressDialogHandler.LoadingType.Loading);
        }
        TuHuUpload.startNotRefreshToken(path, new TuHuUpload.TuHuUploadListener() {
            @Override public void Progress(long progress, long total) {
                Message msg = Message.obtain();
                msg.what = 1;
                msg.arg1 = (int) progress;
                imgProgressHandler.sendMessage(msg);
            }

            @Override public void success(UploadResultResponse uploadResultResponse) {
                imgProgressHandler.sendEmptyMessage(3);
                String url = uploadResultResponse.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    JSONArray imagesResList = new JSONArray();

                    JSONObject itemData = new JSONObject();
                    itemData.put("url", url);
                    itemData.put("host", uploadResultResponse.getDefaultHost());
                    itemData.put("path", uploadResultResponse.getPath());
                    itemData.put("fileType", "jpg");

                    imagesResList.add(itemData);
                    makeResultIntent(true, "", imagesResList);
                }
            }

            @Override public void failed(String message) {
                imgProgressHandler.sendEmptyMessage(2);
                makeResultIntent(false, "\u4e0a\u4f20\u5931\u8d25:" + message, null);
            }
        }, isPrivate ? UploadConfig.Type.PRIVATE : UploadConfig.Type.IMG, null, tag, needCompress);
    }

    //海纬系列上传图片
    private void uploadWatermarkPicFile(String filePath, String watermarkText) {
        // The endpoint is the college gateway base plus the watermark upload path. `watermarkText`
        // is added as a form parameter only when `CheckNull` accepts it.
        String url = TmsGlobal.getCollegeGateWay() + TmsGlobal.uploadWatermarkPicAndOriginalPic;
        Map<String, String> params = new HashMap<>();
        if (CheckNull.checkNotNull(watermarkText)) {
            params.put("watermarkText", watermarkText);
        }
        THHttpPlatFormRequest.builder(this, url).response(new THHttpPlatFormResponse<String>() {
            @Override
            public void success(String data) {
                JSONObject objectData = null;
                try {
                    JSONArray resultList = new JSONArray();
                    // The reply is read as a JSON object and renamed for the caller. For example,
                    // `{"watermarkPicUrl":"a","originalPicUrl":"b"}` becomes
                    // `[{"watermarkPicUrl":"a","url":"b"}]`.
                    objectData = JSON.parseObject(data);
                    JSONObject itemData = new JSONObject();
                    itemData.put("watermarkPicUrl", objectData.get("watermarkPicUrl"));
                    itemData.put("url", objectData.get("originalPicUrl"));
                    resultList.add(itemData);
                    makeResultIntent(true, "", resultList);

                } catch (Exception e) {
                    // `objectData` is null here if parsing itself threw, so the caller then gets
                    // the failure message with no data.
                    makeResultIntent(false, "数据解析失败", objectData);
                }
            }

            @Override
            public void failed(int tagId, String errno, String errmsg) {
                // The toast and the failure message both show `errno`; `errmsg` is not used.
                THToastUtil.getInstance().showTHToast(TmsPickPhotoActivity.this, errno);
                makeResultIntent(false, "上传失败:" + errno, null);
            }
        }).build().uploadFile("file", new File(filePath), params);
    }


    /**
     * 海纬系列上传图片（水印图片与原图） 多张图片调用
     *
     * @param filePath        图片路径
     * @param watermarkText   水印文字
     * @param imgDataCallBack 图片上传回调
     */
    private void uploadWatermarkPickFile(String filePath, String watermarkText, IDispatchOneResultCallback<JSONObject> imgDataCallBack) {
        // Makes the same request as `uploadWatermarkPicFile`, but reports each picture to the
        // callback instead of finishing. The callback gets the renamed object on success, or null
        // on a parse error or a request failure.
        String url = TmsGlobal.getCollegeGateWay() + TmsGlobal.uploadWatermarkPicAndOriginalPic;
        Map<String, String> params = new HashMap<>();
        if (CheckNull.checkNotNull(watermarkText)) {
            params.put("watermarkText", watermarkText);
        }
        THHttpPlatFormRequest.builder(this, url).response(new THHttpPlatFormResponse<String>() {
            @Override
            public void success(String data) {
                try {
                    JSONObject objectData = JSON.parseObject(data);
                    JSONObject itemData = new JSONObject();
                    itemData.put("watermarkPicUrl", objectData.get("watermarkPicUrl"));
                    itemData.put("url", objectData.get("originalPicUrl"));
                    imgDataCallBack.callback(itemData);// 图片数据回调
                } catch (Exception e) {
                    imgDataCallBack.callback(null);
                }
            }

            @Override
            public void failed(int tagId, String errno, String errmsg) {
                THToastUtil.getInstance().showTHToast(TmsPickPhotoActivity.this, errno);
                imgDataCallBack.callback(null);
            }
        }).build().uploadFile("file", new File(filePath), params);
    }

    private <T> void makeResultIntent(boolean ok, String message, T data) {
        // The result code is always `RESULT_OK`, even for failures. Success or failure travels in
        // the `ok` flag and message inside `ResultHelper`'s intent, so callers must read those
        // rather than the result code.
        setResult(RESULT_OK, ResultHelper.makeResultIntent(ok, message, data));
        finishTransparent();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void permissionAllowed(int code, String[] perms) {
        super.permissionAllowed(code, perms);
        // A grant reported through the base class's permission flow also leads straight into
        // picking.
        doPickPhoto();
    }

    private void doPickPhoto() {
        if (maxImgNum > 1) {
            //多张图片上传调用
            PickerImageUtil pickerImageUtil = new PickerImageUtil(this);
            pickerImageUtil.setPicImageNum(maxImgNum);
            pickerImageUtil.setNeedCancelCallback(true);
            pickerImageUtil.openImagePickerUseRx(pickedImages -> {
                if (pickedImages != null && !pickedImages.isEmpty()) {
                    final ArrayList<Object> imagesResList = new ArrayList<>();
                    //水印图片调用
                    if ("qpl".equals(watermarksType)) {
                        int imgSize = pickedImages.size();
                        for (ImageItem item : pickedImages) {
                            uploadWatermarkPickFile(item.path, watermarkText, new IDispatchOneResultCallback<JSONObject>() {
                                @Override
                                public void callback(JSONObject imgData) {
                                    if (imgData != null) {
                                        imagesResList.add(imgData);
                                    } else {
                                        makeResultIntent(false, "上传失败", null);
                                    }
                                    if (imgSize == imagesResList.size()) {
                                        //多张图片处理
                                        JSONArray dataList = new JSONArray();
                                        dataList.addAll(imagesResList);
                                        makeResultIntent(true, "", dataList);
                                    }
                                }
                            });
                        }
                    } else {
                        //普通图片处理
                        imagesList = new ArrayList<>();
                        for (ImageItem item : pickedImages) {
                            upLoadImage(item.path, pickedImages.size(), false, "");
                        }
                    }
                } else {
                    // A null or empty pick, which includes cancelling since the cancel callback is
                    // enabled, closes the screen without a result.
                    finishTransparent();
                }
            });

        } else {
            if (mPhotoUtil == null) {
                mPhotoUtil = new PhotoUtil(this, "tech" + File.separator + "support", false);
            }
            mPhotoUtil.setTakePhotoCallBack((imgPath, isTakePhoto) -> {
                // An empty path from `PhotoUtil` starts no upload and leaves the screen open.
                if (!TextUtils.isEmpty(imgPath)) {
                    if ("qpl".equals(watermarksType)) {
                        uploadWatermarkPicFile(imgPath, watermarkText);
                    } else {
                        uploadImgs(imgPath, true, false, "");
                    }
                }
            });
            mPhotoUtil.checkCameraPermission();
            //图片可编辑状态
            mPhotoUtil.setEditType(1);
            //拍照是否需要时间水印
            mPhotoUtil.setNeedWaterTime(false);
            //拍照后是否需要保存图片到系统相册
            mPhotoUtil.setSaveResourceToLibrary(false);
            //图片编辑后是否需要做图片压缩
            mPhotoUtil.setNeedCompressResource(true);
            // `pickPhoto` is called only after the callback and all the options above are set on
            // `mPhotoUtil`.
            mPhotoUtil.pickPhoto();
        }
    }

    @Override
    protected void permissionDenied(int code, String[] perms) {
        super.permissionDenied(code, perms);
        LogUtil.e("相机权限没有打开");
        ToastUtil.getInstance().showShort(this, "请打开相机及存储权限");
        finishTransparent();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Only the take, pick and crop request codes are forwarded to `PhotoUtil`. Any
                // exception it throws is logged and, when the usability service exists, reported
                // instead of crashing the activity.
                case PhotoConstant.REQUEST_PHOTO_TAKE_PICTURE:
                case PhotoConstant.REQUEST_PHOTO_PICK_PHOTO:
                case PhotoConstant.REQUEST_PHOTO_CROP_PHOTO:
                    try {
                        if (mPhotoUtil != null) {
                            mPhotoUtil.onActivityResult(requestCode, resultCode, data);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (null != THServiceManager.get(ITrackUsabilityDispatch.class)) {
                            THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
                        }
                    }
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            // Backing out of the camera, picker or cropper closes this screen without setting a
            // result.
            finishTransparent();
        }
    }

    /** One uploaded image as the page gets it: its url with its own host and path. */
    static JSONObject uploadedImage(UploadResultResponse uploaded) {
        JSONObject itemData = new JSONObject();
        itemData.put("url", uploaded.getDefaultHost() + uploaded.getPath());
        itemData.put("host", uploaded.getDefaultHost());
        itemData.put("path", uploaded.getPath());
        itemData.put("fileType", "jpg");
        return itemData;
    }
}
