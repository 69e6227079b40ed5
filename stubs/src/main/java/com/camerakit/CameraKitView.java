// Stand-in for CameraKit (com.camerakit:camerakit, not served). There is no camera device here:
// onStart "opens" the camera (listener onOpened), onStop closes it, and captureImage gives a JPEG
// of a plain grey frame the size of the view (640x480 before layout). Called members only.
package com.camerakit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;

public class CameraKitView extends FrameLayout {

    public interface CameraListener {
        void onOpened();

        void onClosed();
    }

    public interface ImageCallback {
        void onImage(CameraKitView view, byte[] jpeg);
    }

    private CameraListener cameraListener;
    private int facing;
    private int flash;
    private boolean opened;

    public CameraKitView(Context context) {
        super(context);
    }

    public CameraKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFacing(int facing) {
        this.facing = facing;
    }

    public int getFacing() {
        return facing;
    }

    private boolean adjustViewBounds;
    private int focus;

    public void setAdjustViewBounds(boolean adjustViewBounds) {
        this.adjustViewBounds = adjustViewBounds;
    }

    public void setFocus(int focus) {
        this.focus = focus;
    }

    // the flash mode (0 off, 1 on, 2 auto, 3 torch) as set; no device here
    public void setFlash(int flash) {
        this.flash = flash;
    }

    public int getFlash() {
        return flash;
    }

    /** the camera permission answer: granted opens the camera */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults != null && grantResults.length > 0 && grantResults[0] == 0) {
            onStart();
        }
    }

    public void setCameraListener(CameraListener listener) {
        this.cameraListener = listener;
    }

    /**
     * This opens without checking or requesting the camera permission. CameraKit asks for missing
     * permissions first and opens only once they are granted.
     */
    public void onStart() {
        if (!opened) {
            opened = true;
            if (cameraListener != null) {
                cameraListener.onOpened();
            }
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
        if (opened) {
            opened = false;
            if (cameraListener != null) {
                cameraListener.onClosed();
            }
        }
    }

    /** the picture of an open camera; nothing while it is closed */
    public void captureImage(ImageCallback callback) {
        if (!opened || callback == null) {
            return;
        }
        int width = getWidth() > 0 ? getWidth() : 640;
        int height = getHeight() > 0 ? getHeight() : 480;
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        frame.recycle();
        callback.onImage(this, out.toByteArray());
    }
}
