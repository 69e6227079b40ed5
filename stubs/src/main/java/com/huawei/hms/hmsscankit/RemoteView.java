// Stand-in for Huawei HMS Scan Kit's RemoteView (not served). There is no scan camera here: the
// view follows its page's lifecycle, keeps the torch and pause state, and passes a decode given
// to onScanResult on to the result callback unless scanning is paused. Called members only.
package com.huawei.hms.hmsscankit;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.huawei.hms.ml.scan.HmsScan;

public class RemoteView extends FrameLayout {

    private final Rect boundingBox;
    private final int[] formats;
    private final boolean returnBitmap;
    private OnResultCallback callback;
    private boolean light;
    private boolean paused;
    private boolean started;

    private RemoteView(Builder builder) {
        super(builder.context);
        boundingBox = builder.boundingBox;
        formats = builder.formats;
        returnBitmap = builder.returnBitmap;
    }

    /**
     * Empty in this stub; in Scan Kit this sets up the camera preview, and here the view never
     * shows anything.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void setOnResultCallback(OnResultCallback callback) {
        this.callback = callback;
    }

    /** what the scan camera would do on a decode: hands it to the callback while scanning runs */
    public void onScanResult(HmsScan... scans) {
        if (callback != null && started && !paused) {
            callback.onResult(scans);
        }
    }

    public boolean getLightStatus() {
        return light;
    }

    public void switchLight() {
        light = !light;
    }

    public void pauseContinuouslyScan() {
        paused = true;
    }

    public void resumeContinuouslyScan() {
        paused = false;
    }

    public void onStart() {
        started = true;
    }

    public void onResume() {
        started = true;
        paused = false;
    }

    public void onPause() {
        paused = true;
    }

    public void onStop() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        callback = null;
    }

    public static class Builder {
        private Context context;
        private Rect boundingBox;
        private int[] formats = {0};
        private boolean returnBitmap;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setBoundingBox(Rect rect) {
            this.boundingBox = rect;
            return this;
        }

        public Builder setFormat(int format, int... formats) {
            int[] all = new int[formats.length + 1];
            all[0] = format;
            System.arraycopy(formats, 0, all, 1, formats.length);
            this.formats = all;
            return this;
        }

        /** continuous scanning is what this view does anyway; the flag is kept for the SDK's form */
        public Builder setContinuouslyScan(boolean continuously) {
            return this;
        }

        public Builder enableReturnBitmap() {
            returnBitmap = true;
            return this;
        }

        public RemoteView build() {
            return new RemoteView(this);
        }
    }
}
