/*
 * Provides a React Native view that shows a full-screen HMS scan kit RemoteView, sends each
 * decoded code to JavaScript as an onScanResult event, and lets JavaScript pause or resume
 * scanning through commands. The manager keeps the most recently created view in a field. It
 * registers itself in its constructor as a lifecycle listener and drives that view's start,
 * resume, pause, stop and destroy with the host activity. Scanning pauses itself after every
 * result, so JavaScript sends startScan to read the next code.
 */
package com.talvivia.rnmodule;

import android.graphics.Rect;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.ml.scan.HmsScan;

import java.util.Map;

import javax.annotation.Nullable;

public class RNRemoteViewManager extends ViewGroupManager<RemoteView> implements LifecycleEventListener {


    /**
     * Name under which JavaScript mounts this native component.
     */
    protected final static String REACT_CLASS = "RCTQRScanner";
    /**
     * Command ids published by getCommandsMap and matched in receiveCommand; the two only need to
     * differ.
     */
    private static final int START_SCAN = 0x01;
    private static final int STOP_SCAN = 0x02;


    /**
     * Only the latest created view is tracked; the lifecycle callbacks and commands act on it.
     */
    private RemoteView remoteView;

    public RNRemoteViewManager(ReactApplicationContext reactContext) {
        reactContext.addLifecycleEventListener(this);
    }

    @Override
    /**
     * 初始化页面
     */
    protected RemoteView createViewInstance(ThemedReactContext context) {

        context.getResources().getDisplayMetrics();
        // The bounding box covers the whole screen in pixels, e.g. 1080 by 2340 gives Rect(0, 0,
        // 1080, 2340).
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;

        Rect rect = new Rect();
        rect.left = 0;
        rect.right = screenWidth;
        rect.top = 0;
        rect.bottom = screenHeight;

        Log.i("mScreenWidth", screenWidth + "," + screenHeight);
        remoteView = new RemoteView.Builder()
                .setContext(context.getCurrentActivity())
                .setBoundingBox(rect)
                .setContinuouslyScan(true)
                // 识别全部码制
                .setFormat(0)
                .build();
        remoteView.setOnResultCallback(new OnResultCallback() {
            @Override
            public void onResult(HmsScan[] result) {
                // Pausing before emitting keeps a code that stays in view from firing repeated
                // events; only the first decoded code is sent.
                remoteView.pauseContinuouslyScan();
                WritableMap writableMap = Arguments.createMap();
                writableMap.putString("data", result[0].getShowResult());
                context.getJSModule(RCTEventEmitter.class).receiveEvent(remoteView.getId(), "onScanResult", writableMap);
            }
        });
        // 启动扫码视图的生命周期
        remoteView.onCreate(null);
        remoteView.onStart();
        remoteView.onResume();

        return remoteView;

    }

    @Override
    public void onDropViewInstance(RemoteView view) {
        super.onDropViewInstance(view);
        view.onPause();
        view.onStop();
        view.onDestroy();
        // The field is cleared only when the dropped view is the tracked one, so dropping an older
        // view keeps the reference to a newer one.
        if (view == remoteView) {
            remoteView = null;
        }
    }

    @Override
    //需要暴露出的事件名称
    public Map getExportedCustomBubblingEventTypeConstants() {
        return MapBuilder.builder()
                .put("onScanResult", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onScanResult")))
                .build();
    }

    @Nullable
    @Override
    //定义JS需要调用的方法
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.of(
                "startScan", START_SCAN,
                "stopScan", STOP_SCAN
        );
    }

    @Override
    public void receiveCommand(RemoteView root,
                               int commandId,
                               @Nullable ReadableArray args) {
        switch (commandId) {
            case START_SCAN:
                //恢复连续扫码
                Log.i("RNRemoteViewManager", "START_SCAN");
                // Acts on the tracked view rather than on root; the two are the same when one
                // scanner is mounted.
                remoteView.resumeContinuouslyScan();
                break;
            case STOP_SCAN:
                Log.i("RNRemoteViewManager", "STOP_SCAN");
                remoteView.pauseContinuouslyScan();
                break;
        }

    }


    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public void onHostResume() {
        // Mirrors the start order used at creation and resumes continuous scanning, even if
        // JavaScript had stopped it with stopScan.
        if (remoteView != null) {
            remoteView.onStart();
            remoteView.onResume();
            remoteView.resumeContinuouslyScan();
        }
    }

    @Override
    public void onHostPause() {
        if (remoteView != null) {
            // Scanning is paused before the view is paused and stopped, the reverse of the resume
            // order.
            remoteView.pauseContinuouslyScan();
            remoteView.onPause();
            remoteView.onStop();
        }
    }

    @Override
    public void onHostDestroy() {
        if (remoteView != null) {
            remoteView.onDestroy();
        }
    }
}
