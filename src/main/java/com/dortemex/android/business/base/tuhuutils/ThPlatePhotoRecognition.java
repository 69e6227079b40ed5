/*
 * Turns a photo on disk into a recognised licence plate string and reports it to an
 * OnPlateNameResultListener. recognitionPhoto checks that the file exists, and compress then runs
 * on a ThreadPoolManager thread and hands its output back to the UI thread. uploadImg sends the
 * compressed file, and recogn posts the uploaded URL to the recognition endpoint. A missing file,
 * a failed upload, a failed request and an unreadable response each report null to the listener,
 * so callers should treat null as "no plate".
 */
package com.dortemex.android.business.base.tuhuutils;

import android.app.Activity;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.lib.picture.compress.PicCompressUtil;
import com.dortemex.android.lib.util.ToastUtil;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.manager.ThreadPoolManager;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.tool.plate.OnPlateNameResultListener;
import com.dortemex.android.platform.upload.UploadConfig;
import com.dortemex.android.platform.upload.hepler.TuHuUpload;
import com.dortemex.android.platform.upload.model.UploadResultResponse;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 拍照识别车牌辅助类
 *
 */

public class ThPlatePhotoRecognition {
    /**
     * Used for toasts, for the hop back to the UI thread and as the request context, and held for
     * the object's whole lifetime.
     */
    private OnPlateNameResultListener mOnPlateNameResultListener;
    private Activity mActivity;

    public ThPlatePhotoRecognition(Activity activity, OnPlateNameResultListener listener) {
        mActivity = activity;
        mOnPlateNameResultListener = listener;
    }

    /**
     * 识别照片
     */
    public void recognitionPhoto(String filePath, String bizType) {
        try {
            File file = new File(filePath);
            // A missing file shows a toast and reports null instead of starting compression.
            if (file.exists()) {
                compress(filePath, bizType);
            } else {
                showToast("读取图片错误，识别不出");
                plateNameResult(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传图片
     */
    private void uploadImg(String path, String bizType) {
        // Progress callbacks are ignored; only the final success or failure moves the flow on.
        TuHuUpload.startNotRefreshToken(path, new TuHuUpload.TuHuUploadListener() {
            @Override
            public void Progress(long max, long current) {

            }

            @Override
            public void success(UploadResultResponse response) {
                LogUtil.e("片上传后地址:" + response.getUrl());
                // The recognition request reads the uploaded file's URL, not the local path.
                recogn(response.getUrl(), bizType);
            }

            @Override
            public void failed(String response) {
                plateNameResult(null);
            }
        }, UploadConfig.Type.IMG, UploadConfig.UploadBizType.certificates);
    }

    /**
     * 识别照片
     */
    private void recogn(String url, String bizType) {
        Map<String, Object> map = new HashMap<>();
        // The body carries the uploaded URL, the fixed aiType CarPlateRecog and the bizType passed
        // through from recognitionPhoto.
        map.put("synchronize", true);
        map.put("fileUrl", url);
        map.put("aiType", "CarPlateRecog");
        map.put("bizType", bizType);
        THHttpPlatFormRequest.builder(mActivity, LanHuGlobal.getShopGateWayHost() + "/md-iot-basic/ai-recog")
                .loading(false)
                .response(new THHttpPlatFormResponse<Object>() {
                    @Override
                    public void success(Object response) {
                        try {
                            JSONObject jsonObject = JSONObject.parseObject(JSON.toJSONString(response));
                            JSONObject recogResult = jsonObject.getJSONObject("recogResult");
                            // Only a recogStatus of 2 yields a plate. A missing recogResult or
                            // recogStatus throws when null is dereferenced or unboxed, lands in
                            // the catch and also reports null.
                            if (recogResult.getInteger("recogStatus") == 2) {
                                plateNameResult(recogResult.getString("carPlate"));
                            } else {
                                plateNameResult(null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            plateNameResult(null);
                        }
                    }


                    @Override
                    public void failed(int errorCode, String errorMsg, String response) {
                        plateNameResult(null);
                    }
                })
                .build()
                .postBody(map);
    }

    /**
     * 压缩图片
     */
    private void compress(String filePath, String bizType) {
        // The same path is passed as both the source and the destination of the compression. The
        // path from the callback is uploaded through runOnUiThread because compression is started
        // on a pool thread.
        ThreadPoolManager.getInstance().execute(() -> PicCompressUtil.compress(filePath, filePath, (isSuccess, path) -> {
            if (path != null) {
                if (mActivity != null) {
                    mActivity.runOnUiThread(() -> {
                        uploadImg(path, bizType);
                    });
                }
            }
        }));
    }


    /**
     * toast
     *
     * @param msg
     */
    private void showToast(String msg) {
        ToastUtil.getInstance().show(mActivity, msg, Toast.LENGTH_LONG);
    }

    /**
     * 识别出车牌回调
     *
     * @param plateName
     */
    private void plateNameResult(String plateName) {
        // Null-safe: with no listener, the result is dropped.
        if (mOnPlateNameResultListener != null) {
            mOnPlateNameResultListener.plateResult(plateName);
        }
    }

    public void onDestroy() {
    }
}
