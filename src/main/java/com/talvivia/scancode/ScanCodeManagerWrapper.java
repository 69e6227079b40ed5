/*
 * Holds one process-wide ScanCodeManager from the scanning library, initialises it once, and
 * starts scans with a fixed configuration while relaying results to the caller's callback. The
 * expected call order is getInstance, then initSDK, then startSmartScan or getLastScannedImage,
 * because scanCodeManager stays null until initSDK assigns it. isInitialized is the only record of
 * whether initialisation finished.
 */
package com.talvivia.scancode;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.dortemex.scancode.ScanCodeManager;
import com.dortemex.scancode.callback.ScanCodeCallback;
import com.dortemex.scancode.config.AlgorithmConfig;
import com.dortemex.scancode.config.CameraConfig;
import com.dortemex.scancode.config.ScanCodeAlgorithm;
import com.dortemex.scancode.config.ScanCodeConfig;
import com.dortemex.scancode.config.ScanCodeResolution;
import com.dortemex.scancode.config.ScanCodeScene;
import com.dortemex.scancode.ui.config.ScanUIConfig;

import java.util.List;

public class ScanCodeManagerWrapper {

    private static final String TAG = "ScanCodeManagerWrapper";

    private ScanCodeManager scanCodeManager;
    /**
     * volatile makes a fully constructed wrapper visible to other threads once the reference is
     * published by the double-checked lock below.
     */
    private static volatile ScanCodeManagerWrapper instance;
    private boolean isInitialized = false;

    private ScanCodeManagerWrapper() {

    }

    public static ScanCodeManagerWrapper getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (ScanCodeManagerWrapper.class) {
                if (instance == null) {
                    instance = new ScanCodeManagerWrapper();
                }
            }
        }
        return instance;
    }

    public void initSDK(Context context) {
        // Repeated calls return at once after one successful initialisation.
        if (isInitialized) {
            return;
        }
        try {
            Log.d(TAG, "开始初始化SDK...");
            
            // 获取ScanCodeManager实例
            scanCodeManager = ScanCodeManager.Companion.getInstance();
            Log.d(TAG, "ScanCodeManager实例获取成功");
            
            // 使用默认配置
            ScanCodeConfig config = new ScanCodeConfig();
            Log.d(TAG, "配置创建成功");

            // 初始化SDK
            scanCodeManager.initialize(context, config);
            Log.d(TAG, "SDK初始化成功");
            
            // Set only after initialize returns normally, so a failed attempt leaves it false and
            // a later initSDK call retries. scanCodeManager may already be assigned by then.
            isInitialized = true;
            Log.d(TAG, "SDK初始化完成");
        } catch (Exception e) {
            Log.e(TAG, "SDK初始化失败(Exception): " + e.getMessage(), e);
        } catch (Error e) {
            Log.e(TAG, "SDK初始化失败(Error): " + e.getMessage(), e);
        }
    }

    public void startSmartScan(Context context, long timeout, ScanCodeCallback resultCallback) {
        // Every scan uses fixed settings: this UI config, HD camera resolution, the NORMAL scene
        // and the ML_KIT algorithm. Only the timeout comes from the caller.
        ScanUIConfig scanUIConfig = new ScanUIConfig("扫码", true, true, true, false, false);
        CameraConfig cameraConfig = new CameraConfig(ScanCodeResolution.HD, 30, true, false, 0f, 100);
        AlgorithmConfig algorithmConfig = new AlgorithmConfig();
        ScanCodeScene scanCodeScene = ScanCodeScene.NORMAL;
        ScanCodeAlgorithm algorithm = ScanCodeAlgorithm.ML_KIT;
        ScanCodeConfig scanCodeConfig = new ScanCodeConfig(scanUIConfig, algorithmConfig, cameraConfig, scanCodeScene,
            algorithm, timeout, 25, true, true);
        // The caller's callback is wrapped so that it may be null: each of the three events is
        // forwarded only when resultCallback is non-null, and is otherwise dropped.
        scanCodeManager.startSmartScan(context, scanCodeConfig, new ScanCodeCallback() {
            @Override
            public void onSuccess(String resultString, String resultFormat, List<String> resultPointsJava) {
                if (resultCallback != null) {
                    resultCallback.onSuccess(resultString, resultFormat, resultPointsJava);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                if (resultCallback != null) {
                    resultCallback.onFailure(errorCode, errorMessage);
                }
            }

            @Override
            public void onCancelled() {
                if (resultCallback != null) {
                    resultCallback.onCancelled();
                }
            }
        });

    }

    // 获取ScanCodeManager实例
    public ScanCodeManager getScanCodeManager() {
        return scanCodeManager;
    }

    // 获取最后一次扫码的图片
    public Bitmap getLastScannedImage() {
        // Relies on initSDK having assigned scanCodeManager first.
        return scanCodeManager.getLastScannedImage();
    }

    // 检查SDK是否已初始化
    public boolean isInitialized() {
        return isInitialized;
    }
}
