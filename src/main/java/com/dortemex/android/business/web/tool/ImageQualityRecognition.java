/*
 * Checks on a worker thread whether a photo is a near-solid-colour image. The file is decoded,
 * scaled to a quarter, converted to a BGR byte buffer and run through a native model via
 * ImageQualitySDKUtil; its first result is compared with 0.5. The callback receives (true, path)
 * to accept or (false, path) to retake. Every failure path (activity gone, no bitmap, short
 * result, exception) accepts. A low score shows a dialog on the UI thread, and the user's button
 * then decides the callback value. Accept paths call back on the pool thread, and dialog paths on
 * the UI thread.
 */
package com.dortemex.android.business.web.tool;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.Log;

import com.dortemex.android.lib.uikit.dialog.THDialog;
import com.dortemex.android.lib.uikit.dialog.model.THDialogButtonModel;
import com.dortemex.android.lib.util.BitmapUtil;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.manager.ThreadPoolManager;
import com.dortemex.android.platform.dispatch.listener.IDispatchTwoResultCallback;
import com.dortemex.android.platform_imagecheck.ImageQualitySDKUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields, so one instance can serve several calls; each call queues its own task.
 */
public class ImageQualityRecognition {

    /**
     * 将图片生成 byte[] pBGRBuffer, 并识别图片是否是纯色图
     *
     * @param curActivity    上下文
     * @param picPath        图片路径
     * @param resultCallback 回调 返回给调用者这张图片是否重拍
     */
    public void doImageToBufferRecognition(Activity curActivity,
                                           String picPath,
                                           IDispatchTwoResultCallback<Boolean, String> resultCallback) {
        // A weak reference keeps the queued task from holding the activity alive; if the activity
        // has been collected by run time, the photo is accepted.
        WeakReference<Activity> activityWeakReference = new WeakReference<>(curActivity);
        Runnable doImageToBuffer = new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    Activity activity = activityWeakReference.get();
                    if (activity == null) {
                        if (resultCallback != null) {
                            resultCallback.callback(true, picPath);
                        }
                        return;
                    }
                    LogUtil.i("doImageToBuffer",
                            "调用 doImageToBuffer，将图片生成 byte[] pBGRBuffer");
                    // 图片读取时间
                    long startTime = System.currentTimeMillis();
                    // 压缩图片
                    bitmap = changeBitmapSize(BitmapUtil.fileToBitmap(picPath), (float) 0.25);
                    if (CheckNull.checkNull(bitmap)) {
                        if (resultCallback != null) {
                            resultCallback.callback(true, picPath);
                        }
                        return;
                    }
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    byte[] pBGRBuffer = new byte[width * height * 3];
                    int index = 0;
                    // Pixels are written row by row, three bytes each in blue, green, red order,
                    // and alpha is dropped. Channel values 128..255 become negative bytes with the
                    // same bit pattern.
                    for (int row = 0; row < height; row++) {
                        for (int col = 0; col < width; col++) {
                            int color = bitmap.getPixel(col, row);
                            pBGRBuffer[index++] = (byte) Color.blue(color);
                            pBGRBuffer[index++] = (byte) Color.green(color);
                            pBGRBuffer[index++] = (byte) Color.red(color);
                        }
                    }
                    // 图片读取时间
                    long readImageTime = System.currentTimeMillis() - startTime;
                    // 调用推理模型
                    String[] result = doImageQualityJniRecognition(pBGRBuffer, width, height,
                            "model7.ncnn.param", "model7.ncnn.bin",
                            224, activity.getAssets());
                    // result[0] is the score and result[1] the inference time in ms, both as
                    // strings. A null or shorter array accepts the photo.
                    if (CheckNull.checkNotNull(result) && result.length > 1) {
                        double scoreValue = 0.5;
                        LogUtil.e("doImageToBuffer", "图片地址：" + picPath
                                + "\n结果: " + result[0]
                                + "\n（返回大于" + scoreValue + "，代表不是纯色图；" +
                                "返回小于" + scoreValue + "，代表是纯色图）"
                                + "\n 图片读取转化耗时：" + readImageTime + " ms"
                                + " \n 推理模型调用耗时：" + result[1] + " ms");
                        // A score of 0.3 is below 0.5, so the retake dialog opens; 0.8 accepts at
                        // once. A non-numeric score throws, and the catch below accepts.
                        boolean notStandardBl = Double.parseDouble(result[0]) < scoreValue;
                        if (notStandardBl) {
                            // 检测到不符合规范，提示重拍
                            showDetectionNotStandardDialog(activity, picPath, resultCallback);
                        } else {
                            if (resultCallback != null) {
                                resultCallback.callback(true, picPath);
                            }
                        }
                    } else {
                        if (resultCallback != null) {
                            resultCallback.callback(true, picPath);
                        }
                    }
                } catch (Exception e) {
                    if (resultCallback != null) {
                        resultCallback.callback(true, picPath);
                    }
                } finally {
                    // Recycles only the scaled bitmap held in this variable, and runs on every
                    // return path.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    // Asks ThreadPoolManager to remove this runnable once it has finished.
                    ThreadPoolManager.getInstance().remove(this);
                }
            }
        };
        ThreadPoolManager.getInstance().execute(doImageToBuffer);
    }

    private void showDetectionNotStandardDialog(Activity activity, String picPath,
                                                IDispatchTwoResultCallback<Boolean, String> resultCallback) {
        // Dialogs must be built on the UI thread, and this method is called from the pool thread.
        activity.runOnUiThread(() -> {
            List<THDialogButtonModel> modelList = new ArrayList<>();
            modelList.add(new THDialogButtonModel("继续提交", (dialog, model) -> {
                dialog.dismiss();
                if (resultCallback != null) {
                    resultCallback.callback(true, picPath);
                }
            }));
            modelList.add(new THDialogButtonModel("重拍", (dialog, model) -> {
                dialog.dismiss();
                if (resultCallback != null) {
                    resultCallback.callback(false, picPath);
                }
            }));
            // Back press and outside touch cannot close the dialog, so it ends only through one of
            // the two buttons, and each of them calls the callback.
            new THDialog()
                    .setTitleText("提示")
                    .setTitleColor(0)
                    .setIconText("")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setIconColor(0)
                    .setContentLongText("系统检测到上传照片不符合规范，请重新上传。\n" +
                            "上传照片需按提示的规范进行拍摄，不可拍摄全黑、遮挡、模糊等不可识别的照片。")
                    .setButtonList(modelList)
                    .show(activity);
        });
    }

    /**
     * 调整bitmap 大小
     *
     * @param bit   bitmap,
     * @param scale 倍率
     * @return bitmap
     */
    private Bitmap changeBitmapSize(Bitmap bit, float scale) {
        if (CheckNull.checkNull(bit)) {
            return null;
        }
        int w = bit.getWidth();
        int h = bit.getHeight();

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // filter=true smooths the scaled result. The source bitmap passed in is left as it is.
        return Bitmap.createBitmap(bit, 0, 0, w, h, matrix, true);
    }

    /**
     * 通用识别
     *
     * @param assetBestParamPath asset 资源文件地址  *.ncnn.param
     * @param assetBestBinPath   asset 资源文件地址  *.ncnn.bin
     * @return { 结果, 消耗时间ms }
     */
    private String[] doImageQualityJniRecognition(byte[] pBGRBuffer, int imageWidth, int imageHeight,
                                                  String assetBestParamPath,
                                                  String assetBestBinPath,
                                                  int targetSize,
                                                  AssetManager assets) {
        // 返回结果 { 结果, 消耗时间ms }
        String[] resultAry = ImageQualitySDKUtil.getInstance().imageQualityJniRecognition(
                pBGRBuffer, imageHeight, imageWidth,
                assetBestParamPath, assetBestBinPath,
                targetSize, assets);
        Log.i("CheckCarServiceImpl", String.format("doImageQualityJniRecognition 调用通用识别模型输出结果: %s" +
                        ",模型推理耗时：%s", resultAry[0],
                resultAry[1]));
        // The SDK call above passes imageHeight before imageWidth, the reverse of this method's
        // own parameter order.
        return resultAry;
    }
}
