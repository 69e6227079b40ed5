// Stand-in for Huawei HMS ML SDK's MLFrame (not served): a picture (bitmap or camera image) handed
// to an analyzer, kept as the luminance ZXing reads.
package com.huawei.hms.mlsdk.common;

import android.graphics.Bitmap;
import android.media.Image;

import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;

import java.nio.ByteBuffer;

public class MLFrame {
    private final LuminanceSource luminance;

    private MLFrame(LuminanceSource luminance) {
        this.luminance = luminance;
    }

    public static MLFrame fromBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return new MLFrame(new RGBLuminanceSource(width, height, pixels));
    }

    /** the Y plane of a YUV camera image; the quadrant (rotation) does not matter to the decoders used */
    public static MLFrame fromMediaImage(Image image, int quadrant) {
        Image.Plane plane = image.getPlanes()[0];
        ByteBuffer buffer = plane.getBuffer();
        byte[] y = new byte[buffer.remaining()];
        buffer.get(y);
        return new MLFrame(new PlanarYUVLuminanceSource(y, plane.getRowStride(), image.getHeight(), 0, 0,
                image.getWidth(), image.getHeight(), false));
    }

    public LuminanceSource getLuminanceSource() {
        return luminance;
    }
}
