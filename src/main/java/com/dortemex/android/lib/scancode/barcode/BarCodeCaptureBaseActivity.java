/*
 * Runs the shared camera-scanning lifecycle for barcode screens. In scan mode, onResume shows the
 * optional dialog and posts message 110 half a second later; its handler dismisses the dialog and
 * calls onCameraResume. onCameraResume sizes the preview area, wires the viewfinder and inflates
 * the preview stub. It then opens the camera at once if a surface exists, or waits for
 * surfaceCreated to call initCamera, which opens the driver and builds the decode handler whose
 * results come back through handleDecode. The hasSurface flag and the handler field tie the
 * surface callbacks, pause and resume together.
 */
package com.dortemex.android.lib.scancode.barcode;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.lib.log.BaseLogUtil;
import com.dortemex.android.lib.scancode.R;
import com.dortemex.android.lib.scancode.barcode.camera.CameraManager;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;

/**
 * Barcode 扫描识别基类  控制相机打开，曝光，对焦，回调
 */
public abstract class BarCodeCaptureBaseActivity extends FragmentActivity implements SurfaceHolder.Callback, GestureDetector.OnDoubleTapListener {
    public static final String TAG = "BarCodeCaptureBaseActivity";

    /**
     * Used both as the restart delay in beginNextScan and as the offset added to scanTime in
     * restartPreviewAfterDelay, so changing it affects both.
     */
    public static final long BULK_MODE_SCAN_DELAY_MS = 1000L;// 连扫的间隔
    /**
     * tag holds one of these two; only TAG_SCAN drives the camera in onResume, onPause and
     * surfaceCreated, while TAG_INPUT_FAST only records that a surface exists.
     */
    protected static final int TAG_INPUT_FAST = 1;
    protected static final int TAG_SCAN = 2;
    protected static final int ASYNC_QUERY_ORDER = 0x0;
    /**
     * Null before initCamera and after onCameraPause; while null, results passed to
     * decodeOrStoreSavedBitmap are parked in savedResultToShow instead of being sent.
     */
    public CaptureActivityHandler handler;// 扫码解析用的 handler
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed; decides whether onCameraResume opens
     * the camera at once or registers this activity as a surface callback.
     */
    public boolean hasSurface;// 是否存在 Surface

    /**
     * decodeHints is passed as-is into the decode handler; decodeFormats and characterSet are set
     * to null at the end of every onCameraResume.
     */
    public Map<DecodeHintType, ?> decodeHints;
    public String characterSet;
    public Collection<BarcodeFormat> decodeFormats;

    public InactivityTimer inactivityTimer;
    public AmbientLightManager ambientLightManager;// 用来自动开启闪光灯的管理类
    public BeepManager beepManager;
    public InputMethodManager imm;// 系统输入法
    private SurfaceView surfaceView;
    public SurfaceHolder surfaceHolder;
    public Dialog dialog;
    /**
     * previewAreaTop and point are handed to the camera manager on each resume; a subclass may set
     * them first, otherwise point gets a default from the screen width.
     */
    protected int previewAreaTop;
    protected Point point;
    protected int screenwidth;
    public IntentSource source;
    /**
     * Remembers the holder passed to surfaceCreated in scan mode.
     */
    protected SurfaceHolder holder;

    public View titleBar;
    private View view;
    public ViewStub vb_view;
    /**
     * Holds a result that arrived while no decode handler existed, so it can be sent once one
     * does.
     */
    public Result savedResultToShow;
    /**
     * Holds a start timestamp in milliseconds after onCameraResume, which handleDecode turns into
     * an elapsed time.
     */
    public long scanTime;// 扫描开始时间
    public String logContent;
    public String scanResult;// 扫码结果
    private final String PACKAGE_URL_SCHEME = "package:";
    public int tag;// 流程区分  TAG_SCAN / TAG_INPUT_FAST
    public ViewfinderView viewfinderView;// 扫描的模拟容器 两侧阴暗，中间会显示扫描线
    public CameraManager cameraManager;// 打开关闭 相机
    /**
     * Main-thread handler that acts only on message 110; onPause removes pending 110 messages so
     * the camera is not resumed after the activity has left the foreground.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 110) {
                try {
                    if (dialog != null)
                        dialog.dismiss();
                    // Exceptions from dismissing the dialog or from onCameraResume are caught and
                    // printed so a failed resume does not crash the activity.
                    onCameraResume();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * 手势监听，用于双击聚焦
     */
    GestureDetector gestureDetector;

    ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return handler;
    }

    CameraManager getCameraManager() {
        return cameraManager;
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // 扫描的时候 屏幕不熄灭
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        tag = TAG_SCAN;
        cameraManager = new CameraManager(getApplication());
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        ambientLightManager = new AmbientLightManager(this);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initDialog();
        initGestureDetector();

    }

    @Override
    protected void onStart() {
        super.onStart();
        beepManager = new BeepManager(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (tag == TAG_SCAN) {
            if (vb_view == null) {
                BaseLogUtil.e(TAG, "==========TAG_SCAN========onResume()    vb_view == null");
                vb_view = findViewById(R.id.vb_view);
            } else {
                BaseLogUtil.e(TAG, "==========TAG_SCAN========onResume()");
            }
            if (dialog != null) {
                dialog.show();
            }
            mHandler.sendEmptyMessageDelayed(110, 500L);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        BaseLogUtil.e(TAG, "==================onPause()");
        mHandler.removeMessages(110);
        hideSoftInput();
        if (tag == TAG_SCAN) {
            try {
                onCameraPause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStop() {
        BaseLogUtil.e("onStop", "==================onStop hasSurface = " + hasSurface);
        if (cameraManager != null) {
            try {
                cameraManager.stopPreview();
                cameraManager.closeDriver();
                beepManager = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        System.gc();
        super.onStop();
    }


    /**
     * Does nothing unless the input method is active and some view has focus, because the window
     * token comes from that focused view.
     */
    public void hideSoftInput() {
        if (imm != null && imm.isActive() && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * 开启扫码
     */
    public void onCameraResume() {
        // The preview area is computed only once: for a 1080-pixel-wide screen point becomes
        // (1080, 810), a 4:3 rectangle of full width, with integer division truncating odd widths.
        BaseLogUtil.i(TAG, "onCameraResume");
        if (point == null) {// 预览区域
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            screenwidth = dm.widthPixels;
            //屏幕长方形
            point = new Point(screenwidth, screenwidth * 3 / 4);
        }
        cameraManager.setPreviewArea(point);
        cameraManager.setPreviewAreaTop(previewAreaTop);


        /**
         * 设置 扫描提示面板 以及 扫描容器
         */
        viewfinderView = findViewById(R.id.viewfinder_view);
        viewfinderView.setCameraManager(cameraManager);
        // The listener consumes every touch on the viewfinder and forwards it to the gesture
        // detector, so a double tap reaches onDoubleTap.
        viewfinderView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (gestureDetector != null) {
                    gestureDetector.onTouchEvent(event);
                }
                return true;
            }
        });
        handler = null;// 解析 Handler 在 initCamera 中重新创建

        viewfinderView.setVisibility(View.VISIBLE);

        // 预览框架
        if (vb_view == null) {
            vb_view = findViewById(R.id.vb_view);
        }
        // A ViewStub can be inflated only once, so the inflated view is kept and reused on later
        // resumes.
        if (view == null) {
            view = vb_view.inflate();
        }

        if (surfaceView == null) {
            BaseLogUtil.e(TAG, "onCameraResume\tsurfaceView    开始创建 ");
            surfaceView = view.findViewById(R.id.preview_view);
        } else {
            BaseLogUtil.e(TAG, "onCameraResume\tsurfaceView    已经存在 ");
        }
        // If the surface survived the pause the camera opens immediately; otherwise this activity
        // becomes the holder's callback and surfaceCreated opens it.
        surfaceHolder = surfaceView.getHolder();

        // 对SurfaceHolder 初始化 继续相机
        if (hasSurface) {
            BaseLogUtil.e(TAG, "hasSurface  存在Surface");
            initCamera(surfaceHolder);
        } else {
            BaseLogUtil.e(TAG, "hasSurface  不存在Surface  surfaceCreated 中初始化相机 ");
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        if (beepManager != null)
            beepManager.updatePrefs();
        ambientLightManager.start(cameraManager);
        inactivityTimer.onResume();

        source = IntentSource.NONE;
        decodeFormats = null;
        characterSet = null;
        // Restarts the timing so the next handleDecode measures from this resume.
        scanTime = System.currentTimeMillis();
    }

    /**
     * Only the double-tap listener, this activity, does any work; the plain gesture callbacks all
     * return false.
     */
    private void initGestureDetector() {
        gestureDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }
        });
        gestureDetector.setOnDoubleTapListener(this);
    }

    /**
     * Undoes onCameraResume: stops the decode handler synchronously and drops it, pauses the timer
     * and light sensor, then closes the camera driver. Leaving the callback registered while a
     * surface exists lets surfaceDestroyed still reach this activity and clear hasSurface.
     */
    protected void onCameraPause() {
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        if (inactivityTimer != null)
            inactivityTimer.onPause();
        if (ambientLightManager != null)
            ambientLightManager.stop();

        // The callback is removed only when no surface exists and the view and holder have been set
        // up by onCameraResume.
        if (!hasSurface && surfaceView != null && surfaceHolder != null) {
            BaseLogUtil.e("onCameraPause()", "=============== onCameraPause()       surfaceHolder.removeCallback");
            surfaceHolder.removeCallback(this);
        }

        if (cameraManager != null) {
            cameraManager.closeDriver();
        }
        BaseLogUtil.e(TAG, "=============== onCameraPause()  hasSurface = " + hasSurface);
    }

    /**
     * Called when opening the camera fails in initCamera; each subclass decides how to ask for or
     * explain camera access.
     */
    protected abstract void requestCameraPermission();

    /**
     * Empty hook run from onCreate; a subclass may assign dialog here, which onResume shows and
     * message 110 dismisses.
     */
    protected void initDialog() {

    }

    @Override
    protected void onDestroy() {
        if (inactivityTimer != null)
            inactivityTimer.shutdown();
        super.onDestroy();
    }

    /**
     * 弹出 message 中的提示信息
     */
    public void showDialog(String message) {
        // The non-cancelable dialog closes only through its button, which also schedules the next
        // scan after BULK_MODE_SCAN_DELAY_MS and reports the click to the analytics helper.
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                    beginNextScan();
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                }).create().show();
    }

    /**
     * Resets the inactivity timer and asks the decode handler to restart preview after one second;
     * nothing is posted while the handler is null, for example while paused.
     */
    public void beginNextScan() {
        inactivityTimer.onActivity();
        restartPreviewAfterDelay(BULK_MODE_SCAN_DELAY_MS);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Focus and camera keys are swallowed, volume keys switch the torch instead of changing
        // volume, and back calls finishPage and then still falls through to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_FOCUS:
            case KeyEvent.KEYCODE_CAMERA:
                // 拦截相机键和对焦键
                return true;

            case KeyEvent.KEYCODE_VOLUME_UP:
                if (cameraManager != null) {
                    cameraManager.setTorch(true); // 打开闪光灯
                }
                return true;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (cameraManager != null) {
                    cameraManager.setTorch(false);// 关闭闪光灯
                }
                return true;
            case KeyEvent.KEYCODE_BACK:
                finishPage();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Hook used by the back key; a subclass may override it to do more before finishing.
     */
    protected void finishPage() {
        finish();
    }

    /**
     * While no handler exists the result is parked; once one exists, a new or parked result is
     * sent as decode_succeeded and the slot is cleared, so each parked result is sent at most
     * once.
     */
    private void decodeOrStoreSavedBitmap(Bitmap bitmap, Result result) {
        // bitmap 未使用
        if (handler == null) {
            savedResultToShow = result;
        } else {
            if (result != null) {
                savedResultToShow = result;
            }
            if (savedResultToShow != null) {
                Message message = Message.obtain(handler, R.id.decode_succeeded, savedResultToShow);
                handler.sendMessage(message);
            }
            savedResultToShow = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        BaseLogUtil.i(TAG, "=============================surfaceCreated==================");
        if (holder == null) {
            BaseLogUtil.e(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
        } else {
            if (tag == TAG_SCAN) {
                if (!hasSurface) {
                    hasSurface = true;
                    BaseLogUtil.i(TAG, "=============================surfaceCreated   tag == TAG_SCAN   initCamera!");

                    this.holder = holder;
                    initCamera(holder);
                }
            } else if (tag == TAG_INPUT_FAST) {
                BaseLogUtil.i(TAG, "=============================surfaceCreated      TAG_INPUT_FAST !");
                hasSurface = true;

            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
        BaseLogUtil.i(TAG, "==============  surfaceDestroyed " + hasSurface);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        BaseLogUtil.i(TAG, "==============  surfaceChanged =============== " + width + ", " + height);
        if (hasSurface) {
            surfaceCreated(surfaceHolder);
        }
    }

    // 处理解码结果
    public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        // For a text result, stores the text, turns scanTime from a start timestamp into elapsed
        // milliseconds, e.g. started at 10000 and decoded at 12500 gives 2500, and plays the beep
        // if a beep manager exists; subclasses may override to act on scanResult.
        BaseLogUtil.i("handleDecode", "handleDecode " + rawResult.getText() + " BarcodeFormat = " + rawResult.getBarcodeFormat());
        if (rawResult.getText() != null) {
            scanResult = rawResult.getText();// 扫码结果
            scanTime = System.currentTimeMillis() - scanTime; // 扫码时间
            // 扫码部分   播放扫码声音
            if (beepManager != null)
                beepManager.playBeepSoundAndVibrate();
        }
    }

    /**
     * Throws on a null holder, returns early if the camera is already open so a late surface
     * callback cannot open it twice, keeps any existing handler, and routes IO or runtime failures
     * to requestCameraPermission.
     */
    protected final void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        if (cameraManager.isOpen()) {
            BaseLogUtil.e(TAG, "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            BaseLogUtil.i(TAG, "initCamera() 相机初始化好了CaptureActivityHandler");
            if (handler == null) {
                handler = new CaptureActivityHandler(this, decodeFormats, decodeHints, characterSet, cameraManager);
            }
        } catch (IOException ioe) {
            BaseLogUtil.e(TAG, ioe.toString());
            displayFrameworkBugMessageAndExit();
        } catch (RuntimeException e) {
            BaseLogUtil.e(TAG, "Unexpected error initializing camera:  " + e.getMessage());
            displayFrameworkBugMessageAndExit();
        }
    }

    private void displayFrameworkBugMessageAndExit() {
        requestCameraPermission();
    }

    /**
     * Posts restart_preview to the decode handler after delayMS, and sets scanTime to now plus
     * BULK_MODE_SCAN_DELAY_MS regardless of delayMS.
     */
    public void restartPreviewAfterDelay(long delayMS) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
        }
        scanTime = System.currentTimeMillis() + BULK_MODE_SCAN_DELAY_MS;
    }

    public void drawViewfinder() {
        // Relies on onCameraResume having already looked up viewfinderView.
        viewfinderView.drawViewfinder();
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Double taps on the viewfinder reach here through the gesture detector and trigger the
        // camera manager's aotoFocus.
        BaseLogUtil.i(TAG, "onDoubleTap  aotoFocus");
        if (cameraManager != null) {
            cameraManager.aotoFocus();
        }
        return true;
    }
}
