/*
 * Native operations that the Flutter base plugin obtains through THServiceManager: toasts,
 * embedded web views, name-based method calls, and camera and scanner screens. Each capture method
 * takes the calling activity, a Bundle of extras and a request code.
 */
package com.dortemex.flutter.thf_libbase_plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dortemex.android.lib.util.service.THServiceInterfaceDeclare;

import java.util.HashMap;

@THServiceInterfaceDeclare
public interface ThfLibBasePluginService {
    /**
     * 吐司
     */
    void showTHToast(Activity activity, String content, String additionalText, int duration, int gravity, int state);

    /**
     * H5内embed
     */
    View getWebView(Context context, HashMap<String, Object> map);

    /**
     * Runs the native method named by method with the map as input, and returns its result map
     * directly.
     */
    HashMap<String, Object> startFlutterToNative(String method, HashMap<String, Object> map);

    /**
     * The asynchronous form of startFlutterToNative, which delivers its result map through the
     * listener's onSuccess.
     */
    void startFlutterToNativeAsync(String method, HashMap<String, Object> map, ThfLibBasePluginResultListener listener);

    void goodsInspectionTakePhoto(Activity activity, Bundle extra, int requestCode);

    void qualityCheckTakePhotoWithMask(Activity activity, Bundle extra, int requestCode);

    /**
     * 调用基础拍照
     */
    void startTakeCaptureToNative(Activity activity, Bundle extra, int requestCode);

    /**
     * vin扫描
     */
    void startVINScanToNative(Activity activity, Bundle extra, int requestCode);

    void qualityCheckCapturePhoto(Activity activity, Bundle extra, int requestCode);

    void startOnlineTakePhotoToNative(Activity activity, Bundle extra, int requestCode);
}
