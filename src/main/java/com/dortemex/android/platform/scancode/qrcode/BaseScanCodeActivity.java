/*
 * Drives a camera scan screen: onResume waits 500 ms, inflates the preview stub once, then
 * initScan opens the camera at once if a surface already exists, or else registers for
 * surfaceCreated to do it. Opening the camera creates the decode handler, whose results reach
 * handleDecode. That method beeps, vibrates, reports a fail, success or over-20-second status
 * through trackStatusElement and hands off to onHandleDecode. onPause cancels the pending start,
 * stops autofocus, quits the handler and closes the camera, so each resume rebuilds them.
 * forbidScan skips this start and stop cycle.
 */
package com.dortemex.android.platform.scancode.qrcode;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.lib.permission.onresult.PermissionRequestHelper;
import com.dortemex.android.lib.permission.onresult.PermissionUtil;
import com.dortemex.android.lib.permission.onresult.inter.IPermissionCallBack;
import com.dortemex.android.lib.permission.onresult.inter.IPermissionRequestResultCallBack;
import com.dortemex.android.lib.scancode.qrcode.BaseScanActivity;
import com.dortemex.android.lib.scancode.qrcode.camera.CameraManager;
import com.dortemex.android.lib.scancode.qrcode.decoding.CaptureActivityHandler;
import com.dortemex.android.lib.scancode.qrcode.decoding.InactivityTimer;
import com.dortemex.android.lib.util.DensityUtils;
import com.dortemex.android.lib.util.ToastUtil;
import com.dortemex.android.lib.util.android.ActivityHookUtil;
import com.dortemex.android.lib.util.android.CustomUtils;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.widget.textview.ButtonBgUi;
import com.dortemex.android.platform.scancode.R;
import com.dortemex.android.platform.scancode.dialog.ProgressHUD;

import java.io.IOException;
import java.util.Vector;

/**
 * Base activity for scanning barcodes and QR codes with the camera.
 */
public abstract class BaseScanCodeActivity extends BaseScanActivity implements SurfaceHolder.Callback {

    /**
     * When true, onResume and onPause return before touching the camera, so no preview is started
     * or stopped; onPause still removes a pending start task first.
     */
    public boolean  forbidScan   = false;
    public View     titleBarView;
    public View     view;
    public TextView tv_flash;

    private static final long VIBRATE_DURATION = 200L;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; initScan reads it to choose between
     * opening the camera now and waiting for the callback.
     */
    public  boolean hasSurface;
    /**
     * Reset to true by each initScan, then cleared when the ringer mode is not normal, so silent
     * and vibrate modes get no beep.
     */
    public  boolean playBeep;
    public  boolean vibrate;
    /**
     * Must be set before a decode arrives, because handleDecode and beginNextScan call it without
     * a null check; onDestroy shuts it down.
     */
    public InactivityTimer inactivityTimer;

    public MediaPlayer mediaPlayer;

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinding lets the same prepared player start again on the next decode without being
            // prepared again.
            mediaPlayer.seekTo(0);
        }
    };

    /**
     * Time of the last onResume or successful decode; handleDecode measures elapsed milliseconds
     * from it to choose the over-20-second status.
     */
    private long startTime;
    /**
     * Kept so that onPause can remove the delayed start if the activity pauses within the 500 ms
     * delay.
     */
    private Runnable startScanTask;
    public AudioManager audioService;
    /**
     * Text of the latest decode, written before onHandleDecode so subclasses can read it there.
     */
    public String      Stringresult;
    /**
     * The volume on scale 0 to 1 at which the beep sounds
     */
    public static final  float  BEEP_VOLUME     = 0.10f;
    public               Intent intent;
    public ViewStub vb_view;
    public SurfaceHolder surfaceHolder;
    public SurfaceView surfaceView;
    public Vector<BarcodeFormat> decodeFormats;
    public String characterSet;

    /**
     * The layout is set here, so subclasses can look up views as soon as super.onCreate returns.
     */
    protected void onCreate(Bundle savedInstanceState) {
        ActivityHookUtil.hookOrientation(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.platform_scancode_scan_activity);
    }

    /**
     * Binds the overlay views, shows the input row only when a listener is passed, and hides the
     * prompt row when the prompt is empty.
     */
    public void initView(String promptMessage, boolean showFlash, View.OnClickListener onclickInput) {
        viewfinderView = findViewById(R.id.viewfinder_view);
        ll_resume = findViewById(R.id.ll_resume);
        bt_resume = findViewById(R.id.bt_resume);
        ll_flash = findViewById(R.id.ll_flash);
        iv_camera_flash = findViewById(R.id.iv_camera_flash);
        tv_flash = findViewById(R.id.tv_flash);
        if (onclickInput != null) {
            ll_input = findViewById(R.id.ll_input);
            ll_input.setVisibility(View.VISIBLE);
            ll_input.setOnClickListener(onclickInput);
        }
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = DensityUtils.getRealHeight(getApplicationContext());
        // Prompt top margin is half the width plus a third of the real height plus 30 dp; a 1080
        // by 2340 px screen at 3x density gives 540 + 780 + 90 = 1410 px.
        int padding = width / 2 + (height) / 3 + DensityUtils.dip2px(30);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_resume.getLayoutParams();
        layoutParams.setMargins(0, padding, 0, 0);
        if (TextUtils.isEmpty(promptMessage)) {
            ll_resume.setVisibility(View.GONE);
        } else {
            ll_resume.setVisibility(View.VISIBLE);
            bt_resume.setText(promptMessage);
        }
        showFlash(padding, showFlash);
    }

    /**
     * Does nothing when showFlash is false; otherwise it places the flash row 100 dp above the
     * prompt margin (1410 - 300 = 1110 px at 3x density) and wires the torch toggle.
     */
    protected final void showFlash(int padding, boolean showFlash) {
        if (showFlash) {
            padding = padding - DensityUtils.dip2px(100);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_flash.getLayoutParams();
            layoutParams.setMargins(0, padding, 0, 0);
            ll_flash.setVisibility(View.VISIBLE);
            ll_flash.setOnClickListener(v -> {
                try {
                    // The branch is chosen from the camera's live flash mode, not a stored flag; a
                    // null mode, which means no open camera, falls through to the last branch.
                    String flashMode = getFlashStatus();
                    LogUtil.i("闪光灯 flashStatus =" + flashMode);
                    // openCameraLight sets torch mode, so the next click reads torch, not on,
                    // takes the last branch, turns the light off and restores the white text.
                    if (TextUtils.equals(flashMode, Camera.Parameters.FLASH_MODE_OFF)) {
                        openCameraLight();
                        iv_camera_flash.setImageResource(R.drawable.platform_scancode_icon_camera_light_click);
                        tv_flash.setTextColor(getResources().getColor(R.color.platform_scancode_color_head_colors));
                    } else if (TextUtils.equals(flashMode, Camera.Parameters.FLASH_MODE_ON)) {
                        // 关闭闪光灯
                        iv_camera_flash.setImageResource(R.drawable.platform_scancode_icon_camera_light_normal);
                        closeCameraFlash();
                    } else {
                        // 其他状态：关闭闪光灯并恢复文字颜色
                        closeCameraFlash();
                        iv_camera_flash.setImageResource(R.drawable.platform_scancode_icon_camera_light_normal);
                        tv_flash.setTextColor(getResources().getColor(R.color.platform_scancode_color_white));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The click is reported for tracking after the toggle, even when the toggle threw.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

    }

    public LinearLayout ll_flash;
    public ImageView iv_camera_flash;

    /**
     * Returns null when the camera manager or camera is absent, or when reading the parameters
     * throws.
     */
    public String getFlashStatus() {
        if (null != CameraManager.get() && null != CameraManager.get().getCamera()) {
            try {
                return CameraManager.get().getCamera().getParameters().getFlashMode();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Read-modify-write of the camera parameters that sets torch mode, a steady light; any
     * exception shows a toast instead of propagating.
     */
    public void openCameraLight() {
        Camera.Parameters parameter;
        try {
            if (CameraManager.get() == null) {
                return;
            }
            if (CameraManager.get().getCamera() != null) {
                parameter = CameraManager.get().getCamera().getParameters();
                parameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                CameraManager.get().getCamera().setParameters(parameter);
            }
        } catch (Exception e) {
            showToast("打开闪光灯异常");
            return;
        }
    }

    /**
     * Same read-modify-write, setting the mode to off; failures are ignored without a message.
     */
    public void closeCameraFlash() {

        try {
            if (CameraManager.get() == null) {
                return;
            }
            if (CameraManager.get().getCamera() != null) {
                // 获取Camera的parameter对象
                Camera.Parameters parameter = CameraManager.get().getCamera().getParameters();
                parameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                CameraManager.get().getCamera().setParameters(parameter);
            }
        } catch (Exception ignored) {

        }
    }

    public LinearLayout ll_input;
    public LinearLayout ll_resume;
    public  ButtonBgUi   bt_resume;

    /**
     * The stub lookup and the wait dialog happen only while vb_view is still null, which is the
     * first resume; later resumes reuse the inflated preview.
     */
    public void onResume() {
        super.onResume();
        if (forbidScan) {
            return;
        }
        if (null == vb_view) {
            vb_view = findViewById(R.id.vbview);
            dialog = ProgressHUD.show(this, "请稍后...", true, null);
            dialog.show();
        }
        // Inflates the stub at most once and keeps its holder, then runs initScan and starts
        // autofocus; a new task is built on every resume.
        startScanTask = () -> {
            if (vb_view != null) {
                if (null == view) {
                    view = vb_view.inflate();
                    surfaceView = view.findViewById(R.id.preview_view);
                    surfaceHolder = surfaceView.getHolder();
                }
                initScan();
                CameraManager.get().openAutoFocus();
            } else {
                LogUtil.e("scan", "vb_view ==  null");
            }
        };
        // Posting on the viewfinder runs the start on the UI thread after 500 ms and gives onPause
        // a view from which to remove it.
        viewfinderView.postDelayed(startScanTask, 500L);
        startTime = System.currentTimeMillis();
    }

    /**
     * Initialize the scanning components.
     */
    public void initScan() {
        // Needs titleBarView and surfaceHolder already set; the subclass sets the title bar, and
        // the start task sets the holder before calling here.
        viewfinderView.setVisibility(View.VISIBLE);
        titleBarView.setVisibility(View.VISIBLE);
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);
            LogUtil.i("initScan", "initCamera");
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            surfaceHolder.addCallback(this);
            // This surface type is deprecated and ignored on Android 3.0 and later.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            LogUtil.i("initScan", "hasSurface = false ");
        }
        decodeFormats = null;
        characterSet = null;
        playBeep = true;
        if (audioService == null) {
            audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        }
        //check whether open music
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        // Creates the player only when beeping is allowed and none exists yet, so a resume in
        // normal mode after a silent one still gets a player.
        initBeepSound();
        vibrate = true;
        // Closes the first-resume wait dialog once scanning is set up, unless the activity is
        // finishing.
        if (!isFinishing() && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public ProgressHUD dialog;

    public void onPause() {
        super.onPause();
        // Removed before the forbidScan check, so a start queued by onResume never runs after a
        // pause.
        viewfinderView.removeCallbacks(startScanTask);
        if (forbidScan) {
            return;
        }
        CameraManager.get().closeAutoFocus();
        stop();

    }

    /**
     * Quits and drops the decode handler before closing the camera driver; the null handler lets
     * initCamera build a fresh one on the next open.
     */
    private void stop() {
        if (null != handler) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    protected void onDestroy() {
        if (inactivityTimer != null) {
            inactivityTimer.shutdown();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Handler scan result
     *
     * @param result
     * @param barcode
     */
    public void handleDecode(Result result, Bitmap barcode) {
        // Timer reset and feedback come before the text check, so even an empty result beeps and
        // vibrates.
        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        Stringresult = result.getText();
        // An empty result counts as a failure: it shows a toast, calls decodeFailed and reports
        // scan_fail, but leaves onHandleDecode and the start time alone.
        if (TextUtils.isEmpty(Stringresult)) {
            showToast("扫描失败");
            decodeFailed();
            trackStatusElement("scan_fail", "/order/takeDelivery", "扫码 - 二维码/条形码 - 失败", "elementStatus");
            return;
        }
        // Elapsed time since the last resume or successful decode; 25000 ms is over 20000 and
        // reports scan_overtime, 8000 ms reports scan_success, and both still reach
        // onHandleDecode.
        long l = System.currentTimeMillis() - startTime;
        if (l > 20000) {
            trackStatusElement("scan_overtime", "/order/takeDelivery", "扫码 - 二维码/条形码 - 20s超时", "elementStatus");
        } else {
            trackStatusElement("scan_success", "/order/takeDelivery", "扫码 - 二维码/条形码 - 成功", "elementStatus");
        }
        onHandleDecode();
        // Restarting the clock after the hand-off makes a subclass that keeps scanning time the
        // next code from here.
        startTime = System.currentTimeMillis();

    }

    /**
     * Gets a status id, page path, label and key for each decode outcome.
     */
    public abstract void trackStatusElement(String status, String url, String element, String key);

    /**
     * Parsing is completed
     */
    public abstract void onHandleDecode();

    /**
     * Parsing failed
     */
    public void decodeFailed() {

    }

    public String getTrackPrefixName() {
        return "";
    }

    public String getTrackUrl() {
        return "";
    }

    /**
     * For subclasses that keep scanning: marks activity, then asks the handler to restart the
     * preview after one second.
     */
    public void beginNextScan() {
        LogUtil.i("准备下一次扫码");
        inactivityTimer.onActivity();
        restartPreviewAfterDelay(1000L);
    }

    /**
     * With no decode handler, for example after the camera is closed, the restart request is
     * dropped.
     */
    public void restartPreviewAfterDelay(long delayMS) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
        }
    }

    /**
     * Opening the driver must succeed before a handler is created; on an IO or runtime failure it
     * returns with no handler, so no decoding starts. An existing handler is kept.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        if (handler == null) {
            handler = new CaptureActivityHandler(BaseScanCodeActivity.this, decodeFormats, characterSet);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next initScan wait for a new surfaceCreated rather than open
        // the camera on a destroyed holder.
        hasSurface = false;
    }

    /**
     * Prepare the beep sound
     */
    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            // Makes the volume keys adjust the music stream, the stream the beep plays on, while
            // this screen is shown.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                // Closing the descriptor as soon as setDataSource returns is allowed, because the
                // player no longer needs the caller's copy.
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // A failed setup drops the player, so later decodes vibrate without a sound.
                mediaPlayer = null;
            }
        }
    }

    /**
     * 播放扫码成功声音
     */
    private void playBeepSoundAndVibrate() {
        try {
            if (playBeep && mediaPlayer != null) {
                mediaPlayer.start();
            }
            if (vibrate) {
                // Vibrates for 200 ms whenever vibrate is set, whatever the ringer mode that gates
                // the beep.
                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                vibrator.vibrate(VIBRATE_DURATION);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen with the transparent exit and still passes the key on to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finishTransparent();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 请求相机权限
     */
    @Override
    public void requestCameraPermission() {
        // Only a user cancel closes the screen; a granted permission is just logged.
        PermissionRequestHelper.requestCamera(this, new IPermissionCallBack() {
            @Override
            public void onHasPermission() {
                LogUtil.e("onHasPermission 已经相机授权");
            }

            @Override
            public void onUserCancelPermission(String... strings) {
                finishTransparent();
            }
        });
    }

    /**
     * 请求结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults, new IPermissionRequestResultCallBack() {
            @Override
            public void permissionsAllowed(int requestCode, String[] permissions) {
                LogUtil.e("permissionsAllowed= " + permissions);
            }

            @Override
            public void permissionsDenied(int requestCode, String[] permissions) {
                LogUtil.e("permissionDenied= " + permissions);
                // Only request code 4 closes the screen with a toast when denied; denials with
                // other codes are just logged.
                if (requestCode == 4) {
                    showToast("相机权限未开启，不能使用此功能");
                    finishTransparent();
                }
            }
        });
    }

    /**
     * 提示信息
     */
    public void showToast(String msg) {
        // Skips empty messages, and any message while the activity is finishing.
        if (!TextUtils.isEmpty(msg) && !isFinishing()) {
            ToastUtil.getInstance().showShort(this, msg, 0);
        }
    }

    /**
     * finish with alpha animation
     */
    public void finishWithAlphaTransparent() {
        finish();
        CustomUtils.alphaFinishTransparent(this);
    }

    /**
     * Calls finish before the helper applies its exit effect; back, permission refusal and
     * ScanCodeActivity all use this one.
     */
    public void finishTransparent() {
        finish();
        CustomUtils.finishTransparent(this);
    }
}
