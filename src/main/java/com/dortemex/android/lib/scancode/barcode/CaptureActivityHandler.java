/*
 * Runs the barcode decode loop on the main thread. Construction starts a DecodeThread and the
 * camera preview, then asks the camera for one preview frame, which is delivered to the decode
 * thread. Each decode posts decode_succeeded or decode_failed back here. Failure requests the next
 * frame; success hands the Result to the activity and stops the loop until restart_preview
 * arrives. mState gates restarts, and quitSynchronously stops the preview, ends the decode thread
 * and drops results still queued.
 */
package com.dortemex.android.lib.scancode.barcode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dortemex.android.lib.scancode.R;
import com.dortemex.android.lib.scancode.barcode.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫码页的消息中枢：开始预览后不断取预览帧交给解码线程；解出结果交给页面 handleDecode，
 * 解不出再取下一帧。R.id.restart_preview 重新开始，quitSynchronously 停止并等解码线程退出。
 */
public class CaptureActivityHandler extends Handler {

    /**
     * SUCCESS means no frame is outstanding and a restart may begin. PREVIEW means a frame is
     * being captured or decoded. DONE, set by quitSynchronously, turns every later restart_preview
     * into a no-op.
     */
    private enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    private final BarCodeCaptureBaseActivity mActivity;
    private final CameraManager mCameraManager;
    private final DecodeThread mDecodeThread;
    private State mState;

    public CaptureActivityHandler(BarCodeCaptureBaseActivity activity, Collection<BarcodeFormat> decodeFormats,
                                  Map<DecodeHintType, ?> baseHints, String characterSet, CameraManager cameraManager) {
        super(Looper.getMainLooper());
        mActivity = activity;
        mCameraManager = cameraManager;
        // Caller hints are copied into a fresh map, so baseHints is not modified here. Formats and
        // character set are then put over any entries with the same keys.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (baseHints != null) {
            hints.putAll(baseHints);
        }
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        mDecodeThread = new DecodeThread(hints);
        mDecodeThread.start();
        // Starting in SUCCESS lets the restartPreviewAndDecode call below pass its state check and
        // request the first frame.
        mState = State.SUCCESS;
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.restart_preview) {
            restartPreviewAndDecode();
        } else if (message.what == R.id.decode_succeeded) {
            mState = State.SUCCESS;
            // The loop stays stopped after this: no frame is requested until restart_preview is
            // sent.
            mActivity.handleDecode((Result) message.obj, null, 1.0f);
        } else if (message.what == R.id.decode_failed) {
            mState = State.PREVIEW;
            mCameraManager.requestPreviewFrame(mDecodeThread.getHandler(), R.id.decode);
        }
    }

    public void quitSynchronously() {
        mState = State.DONE;
        mCameraManager.stopPreview();
        Handler decodeHandler = mDecodeThread.getHandler();
        if (decodeHandler != null) {
            Message.obtain(decodeHandler, R.id.quit).sendToTarget();
        }
        try {
            // Waits at most 500 ms for the decode looper to quit. An interrupt is set on this
            // thread again instead of being lost.
            mDecodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Results the decode thread posted before it quit are removed, so the activity receives no
        // decode after shutdown.
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    private void restartPreviewAndDecode() {
        if (mState == State.SUCCESS) {
            mState = State.PREVIEW;
            mCameraManager.requestPreviewFrame(mDecodeThread.getHandler(), R.id.decode);
            mActivity.drawViewfinder();
        }
    }

    /**
     * 解码线程：收到一帧就解，结果发回 CaptureActivityHandler。
     */
    private final class DecodeThread extends Thread {
        private final MultiFormatReader mReader = new MultiFormatReader();
        private volatile Handler mHandler;
        /**
         * Counted down once run has created mHandler, so getHandler blocks its callers until the
         * decode looper can accept messages.
         */
        private final java.util.concurrent.CountDownLatch mReady = new java.util.concurrent.CountDownLatch(1);

        DecodeThread(Map<DecodeHintType, Object> hints) {
            mReader.setHints(hints);
        }

        Handler getHandler() {
            try {
                mReady.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return mHandler;
        }

        @Override
        public void run() {
            Looper.prepare();
            mHandler = new Handler(Looper.myLooper()) {
                @Override
                public void handleMessage(Message message) {
                    if (message.what == R.id.decode) {
                        decode((byte[]) message.obj, message.arg1, message.arg2);
                    } else if (message.what == R.id.quit) {
                        Looper.myLooper().quit();
                    }
                }
            };
            mReady.countDown();
            Looper.loop();
        }

        private void decode(byte[] data, int width, int height) {
            Result result = null;
            try {
                result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                        mCameraManager.buildLuminanceSource(data, width, height))));
            } catch (ReaderException ignored) {
                // 本帧未解出
            } finally {
                // Clears the reader's per-decode state whether or not this frame decoded, ready
                // for the next frame.
                mReader.reset();
            }
            // A null obj marks failure; the main-thread handler reads obj only for
            // decode_succeeded.
            Message.obtain(CaptureActivityHandler.this, result != null ? R.id.decode_succeeded : R.id.decode_failed, result).sendToTarget();
        }
    }
}
