/*
 * Runs the QR decode loop on the main thread. Construction starts a DecodeThread and the shared
 * camera's preview, then requests a frame; each decode posts decode_succeeded or decode_failed
 * back here. Failure asks for the next frame, while success stops the loop and hands the Result to
 * the activity until restart_preview arrives. quitSynchronously stops the preview, ends the decode
 * thread and drops queued results. CameraManager.init must have run first, since every camera call
 * goes through CameraManager.get.
 */
package com.dortemex.android.lib.scancode.qrcode.decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dortemex.android.lib.scancode.R;
import com.dortemex.android.lib.scancode.qrcode.BaseScanActivity;
import com.dortemex.android.lib.scancode.qrcode.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * 二维码扫码页的消息中枢：开始预览后不断取帧交给解码线程，解出结果交给页面 handleDecode，
 * 解不出再取下一帧；可疑的定位点画到取景框上。R.id.restart_preview 重新开始。
 */
public class CaptureActivityHandler extends Handler {

    private final BaseScanActivity mActivity;
    private final DecodeThread mDecodeThread;
    /**
     * True while the loop is running. restartPreviewAndDecode starts a new loop only when this is
     * false, so repeated restart_preview messages do not request frames twice.
     */
    private boolean mPreviewing;

    public CaptureActivityHandler(BaseScanActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        mActivity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        // The reader reports candidate points on the decode thread, so each one is posted to the
        // viewfinder's UI thread before it reaches addPossibleResultPoint.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, (ResultPointCallback) point -> {
            if (activity.getViewfinderView() != null) {
                activity.getViewfinderView().post(() -> activity.getViewfinderView().addPossibleResultPoint(point));
            }
        });
        mDecodeThread = new DecodeThread(hints);
        mDecodeThread.start();
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.restart_preview) {
            restartPreviewAndDecode();
        } else if (message.what == R.id.decode_succeeded) {
            mPreviewing = false;
            // Passes null as the barcode bitmap.
            mActivity.handleDecode((Result) message.obj, null);
        } else if (message.what == R.id.decode_failed) {
            // mPreviewing stays true here, so a restart_preview that arrives while the loop runs
            // is ignored.
            CameraManager.get().requestPreviewFrame(mDecodeThread.getHandler(), R.id.decode);
        }
    }

    public void quitSynchronously() {
        mPreviewing = false;
        CameraManager.get().stopPreview();
        Handler decodeHandler = mDecodeThread.getHandler();
        if (decodeHandler != null) {
            Message.obtain(decodeHandler, R.id.quit).sendToTarget();
        }
        try {
            // Waits at most 500 ms for the decode looper to quit; an interrupt is set on this
            // thread again.
            mDecodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Results posted before the decode thread quit are dropped, so handleDecode is not called
        // after shutdown.
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    private void restartPreviewAndDecode() {
        if (!mPreviewing) {
            mPreviewing = true;
            CameraManager.get().requestPreviewFrame(mDecodeThread.getHandler(), R.id.decode);
            mActivity.drawViewfinder();
        }
    }

    /**
     * 解码线程：收到一帧就解，结果发回 CaptureActivityHandler。
     */
    private final class DecodeThread extends Thread {
        private final MultiFormatReader mReader = new MultiFormatReader();
        /**
         * Counted down once mHandler exists, so getHandler blocks until the decode looper can
         * receive frames.
         */
        private final CountDownLatch mReady = new CountDownLatch(1);
        private volatile Handler mHandler;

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
                        // Quitting the looper ends run, and with it the thread.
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
                        CameraManager.get().buildLuminanceSource(data, width, height))));
            } catch (ReaderException ignored) {
                // 本帧未解出
            } finally {
                // Reset in finally, so a failed frame leaves no state in the reader for the next
                // one.
                mReader.reset();
            }
            // obj is null on failure; only the success branch of handleMessage reads it.
            Message.obtain(CaptureActivityHandler.this, result != null ? R.id.decode_succeeded : R.id.decode_failed, result).sendToTarget();
        }
    }
}
