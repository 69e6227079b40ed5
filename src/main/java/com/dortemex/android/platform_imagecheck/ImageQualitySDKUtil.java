/*
 * Singleton that scores an image with a native model and reports whether it passes. An image given
 * as a file path is decoded and scaled to a quarter of each side. The pixels are then packed into
 * a BGR byte buffer and passed to a JNI method, together with the model's asset names, an input
 * size and the app's AssetManager. The first string the method returns is parsed as a number and
 * compared with a threshold. Missing input is logged and treated as passing, while a missing or
 * short native result counts as failing.
 */
package com.dortemex.android.platform_imagecheck;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.dortemex.android.lib.util.BitmapUtil;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.android.ContextHolder;
import com.dortemex.android.lib.util.log.LogUtil;

/**
 * 图片质量检测
 */
public class ImageQualitySDKUtil {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully constructed instance to
     * other threads.
     */
    private volatile static ImageQualitySDKUtil instance = null;
    /**
     * These two asset file names reach the native side together with the AssetManager.
     */
    private String assetBestParamPath = "model7.ncnn.param";
    private String assetBestBinPath = "model7.ncnn.bin";
    //输入图片的大小
    private int targetSize = 224;
    //纯色判别门限
    private double pureColorThresholdValue = 0.5;


    /**
     * Loads the native library behind imageQualityJniRecognition. It is called inside the lock in
     * getInstance, before instance is set, so no caller gets an instance without its library.
     */
    private static void init() {
        System.loadLibrary("imagequalitycheck");
    }

    /**
     * Private, so getInstance is the only way to obtain an object, and the native library is
     * loaded first.
     */
    private ImageQualitySDKUtil() {
    }

    public static ImageQualitySDKUtil getInstance() {
        if (instance == null) {
            synchronized (ImageQualitySDKUtil.class) {
                if (instance == null) {
                    init();
                    instance = new ImageQualitySDKUtil();
                }
            }
        }
        return instance;
    }


    /**
     * 检测图片质量
     *
     * @param targetBitmap  待检测的图像的路径
     * @return true 合法  false 不合法
     */
    public boolean checkImageQuality(String  targetBitmap) {
        if(TextUtils.isEmpty(targetBitmap)){
            LogUtil.e("checkImageQuality path is null");
            return true;
        }
        // Remote URLs are not fetched here. They pass without being checked.
        if(targetBitmap.startsWith("http")){
            LogUtil.e("checkImageQuality path is http ,please download first");
            return true;
        }
        // Each side is scaled by 0.25. For example, a 4000x3000 photo becomes 1000x750, which is
        // 1/16 of the pixels, before the per-pixel loop runs.
        return checkImageQuality(changeBitmapSize(BitmapUtil.fileToBitmap(targetBitmap), 0.25f));
    }
    /**
     * 检测图片质量
     *
     * @param targetBitmap  待检测的图像
     * @return true 合法  false 不合法
     */
    public boolean checkImageQuality(Bitmap targetBitmap) {

        if (targetBitmap == null) {
            LogUtil.e("checkImageQuality bitmap is null");
            return true;
        }
        int imageWidth = targetBitmap.getWidth();
        int imageHeight = targetBitmap.getHeight();

        int pixNum = 0;
        // Three bytes per pixel, so a 1000x750 bitmap needs 2,250,000 bytes.
        byte rgbBuf[] = new byte[imageWidth * imageHeight * 3];
        // 像素按BGR顺序写入byte数组
        for (int indexH = 0; indexH < imageHeight; indexH++) {
            for (int indexW = 0; indexW < imageWidth; indexW++) {
                // getPixel returns a packed ARGB int. Alpha is dropped, and each channel is
                // narrowed to a byte.
                int pix = targetBitmap.getPixel(indexW, indexH);
                rgbBuf[pixNum++] = (byte) Color.blue(pix);
                rgbBuf[pixNum++] = (byte) Color.green(pix);
                rgbBuf[pixNum++] = (byte) Color.red(pix);

            }
        }
        // Height is passed before width, which the native signature expects.
        String result[] = imageQualityJniRecognition(rgbBuf, imageHeight, imageWidth, assetBestParamPath, assetBestBinPath, targetSize, ContextHolder.getContext().getAssets());
        // A null result, a single-element result or an empty first element fails the check, even
        // though a null bitmap passes above.
        if (result == null || result.length <= 1||TextUtils.isEmpty(result[0])) {
            return false;
        }
        // Only the first element is read. Text that is not numeric throws NumberFormatException.
        // For example, a score of 0.7 passes, while 0.5 fails because the comparison is strict.
        double a = Double.parseDouble(result[0]);
        //纯色判别门限
        return a > pureColorThresholdValue;

    }


    public native String[] imageQualityJniRecognition(byte[] imageMat0W, int imageHeight, int imageWidth, String assetBestParamPath, String assetBestBinPath, int targetSize, AssetManager assetManager);


    /**
     * Scales both axes by sizeRatio into a new bitmap, with filtering on. It returns null when
     * CheckNull reports no bitmap, and the Bitmap overload then treats that as passing.
     */
    private static Bitmap changeBitmapSize(Bitmap targetBitmap, float sizeRatio) {
        if (CheckNull.checkNull(targetBitmap)) {
            return null;
        }
        // 得到图片的宽，高
        int width = targetBitmap.getWidth();
        int height = targetBitmap.getHeight();

        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(sizeRatio, sizeRatio);
        // 得到新的图片
        return Bitmap.createBitmap(targetBitmap, 0, 0, width, height, matrix, true);
    }

}
