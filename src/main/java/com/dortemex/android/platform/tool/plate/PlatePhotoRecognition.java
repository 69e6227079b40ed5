/*
 * Recognises a plate number from a local image file. recognitionPhoto first asks for
 * READ_PHONE_STATE, then checks that the file exists and reads only its dimensions. Images wider
 * or taller than 4096 px are compressed on a background pool and sent to recognition on the UI
 * thread; smaller ones go to recognition at once. The first recognised candidate, or null, is
 * passed to the listener.
 */
package com.dortemex.android.platform.tool.plate;

import android.Manifest;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.kernal.plateid.controller.ImportPicRecog;
import com.dortemex.android.lib.permission.onresult.PermissionRequestHelper;
import com.dortemex.android.lib.permission.onresult.inter.IPermissionCallBack;
import com.dortemex.android.lib.picture.compress.PicCompressUtil;
import com.dortemex.android.lib.util.ToastUtil;
import com.dortemex.android.lib.util.manager.ThreadPoolManager;

import java.io.File;

/**
 * 本地图片车牌识别
 */

public class PlatePhotoRecognition {

    private Activity mActivity;

    private OnPlateNameResultListener mOnPlateNameResultListener;

    public PlatePhotoRecognition(Activity activity, OnPlateNameResultListener resultListener) {
        mActivity = activity;
        mOnPlateNameResultListener = resultListener;
    }

    public void recognitionPhoto(String pic) {
        try {
            String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
            // 8006 is the request code and the string is the rationale text. A refusal only shows
            // a toast; the result listener is not called in that case.
            PermissionRequestHelper.request(mActivity, permissions, 8006, "该操作需要读取手机状态权限", new IPermissionCallBack() {
                @Override
                public void onHasPermission() {
                    afterPermissionRecogn(pic);
                }

                @Override
                public void onUserCancelPermission(String... strings) {
                    showToast("您拒绝了权限，无法识别车牌");
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void afterPermissionRecogn(String pic) {
        // A missing file shows a toast and returns without calling the listener.
        if (!new File(pic).exists()) {
            showToast("读取图片错误，识别不出");
            return;
        }

        try {
            BitmapFactory.Options mOptions = new BitmapFactory.Options();
            // Bounds-only decoding fills outWidth and outHeight without loading the pixels, so
            // size can be checked cheaply.
            mOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(pic, mOptions);
            // Example: 5000x3000 exceeds the limit on width and goes to compress; 4000x4096 is
            // within it on both sides and is recognised directly.
            if (mOptions.outWidth > 4096 || mOptions.outHeight > 4096) {
                compress(pic);
            } else {
                recogn(pic);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 识别
     *
     * @param picBitmapPath
     */
    private void recogn(String picBitmapPath) {
        if (!new File(picBitmapPath).exists()) {
            showToast("读取图片错误，识别不出");
            return;
        }

        try {
            BitmapFactory.Options mOptions = new BitmapFactory.Options();
            mOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(picBitmapPath, mOptions);
            // recogn also receives the compressor's output, so size is checked again. An image
            // still over 4096 px on either side gets a toast and a null result instead of a
            // recognition attempt.
            if (mOptions.outWidth > 4096 || mOptions.outHeight > 4096) {
                showToast("读取图片错误，图片太大,识别不出");
                plateNameResult(null);
                return;
            }

            ImportPicRecog.getInstance(mActivity).recogPicResults(picBitmapPath, new ImportPicRecog.ResultCallBack() {
                @Override
                public void getRecognizePlateResult(String[] recogPlateResult) {
                    // Only the first candidate is used; a null or empty array reports null.
                    if (recogPlateResult != null && recogPlateResult.length > 0) {
                        plateNameResult(recogPlateResult[0]);
                    } else {
                        plateNameResult(null);
                    }
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 压缩
     *
     * @param path
     */
    private void compress(String path) {
        // Compression runs off the UI thread, and the same path is passed as both the source and
        // the target argument. The result is posted back to the UI thread before recognition. A
        // null result path ends the flow without calling the listener.
        ThreadPoolManager.getInstance().execute(() -> PicCompressUtil.compress(path, path, (b, s) -> {
            if (mActivity != null) {
                mActivity.runOnUiThread(() -> {
                    if (s != null) {
                        recogn(s);
                    }
                });
            }
        }));
    }

    private void showToast(String message) {
        ToastUtil.getInstance().show(mActivity, message, Toast.LENGTH_LONG);
    }

    /**
     * Null-safe, so recognition can run without a listener and its result is then dropped.
     */
    private void plateNameResult(String plateName) {
        if (mOnPlateNameResultListener != null) {
            mOnPlateNameResultListener.plateResult(plateName);
        }
    }

    public void onDestroy() {
    }
}
