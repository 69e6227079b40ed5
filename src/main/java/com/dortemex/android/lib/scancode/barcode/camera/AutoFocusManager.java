/*
 * Keeps the camera refocusing. start calls autoFocus; the onAutoFocus callback schedules start
 * again after 2 seconds unless stop has been called; stop cancels both the scheduled task and any
 * focus in progress. All of this is skipped when the focus mode read at construction is neither
 * auto nor macro.
 */
package com.dortemex.android.lib.scancode.barcode.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

/**
 * 连续对焦：对焦完成后隔 2 秒再对焦一次。相机不支持自动/微距对焦时不起作用。
 */
@SuppressWarnings("deprecation")
public class AutoFocusManager implements Camera.AutoFocusCallback {

    private static final long AUTO_FOCUS_INTERVAL_MS = 2000L;

    private final Camera mCamera;
    private final boolean mUseAutoFocus;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mStopped;
    /**
     * True between an autoFocus call and its callback, so start never issues a second focus
     * request while one is running.
     */
    private boolean mFocusing;
    private final Runnable mFocusTask = this::start;

    public AutoFocusManager(Context context, Camera camera) {
        mCamera = camera;
        String mode = camera.getParameters().getFocusMode();
        // The mode is read only once; focus mode changes made after construction do not affect it.
        mUseAutoFocus = Camera.Parameters.FOCUS_MODE_AUTO.equals(mode) || Camera.Parameters.FOCUS_MODE_MACRO.equals(mode);
        start();
    }

    @Override
    public synchronized void onAutoFocus(boolean success, Camera camera) {
        mFocusing = false;
        if (!mStopped) {
            mHandler.postDelayed(mFocusTask, AUTO_FOCUS_INTERVAL_MS);
        }
    }

    public synchronized void start() {
        // Clearing mStopped here means a start that follows stop resumes the cycle.
        mStopped = false;
        if (!mUseAutoFocus || mFocusing) {
            return;
        }
        try {
            mCamera.autoFocus(this);
            mFocusing = true;
        } catch (RuntimeException e) {
            // 对焦中途被打断等情况，稍后重试
            mHandler.postDelayed(mFocusTask, AUTO_FOCUS_INTERVAL_MS);
        }
    }

    public synchronized void stop() {
        mStopped = true;
        mHandler.removeCallbacks(mFocusTask);
        if (mUseAutoFocus) {
            try {
                mCamera.cancelAutoFocus();
            } catch (RuntimeException ignored) {
                // 相机已释放
            }
        }
        mFocusing = false;
    }
}
