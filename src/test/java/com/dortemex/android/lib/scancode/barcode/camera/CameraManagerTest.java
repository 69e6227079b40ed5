/*
 * Checks that CameraManager.buildLuminanceSource turns a quarter-rotated camera frame upright, so
 * ZXing can read a horizontal barcode from it. The test draws a Code 128 image into a YUV
 * 4:2:0-sized buffer (luma plus half as much chroma), laid out rotated as a sensor delivers it. It
 * then decodes the returned source with MultiFormatReader.
 */
package com.dortemex.android.lib.scancode.barcode.camera;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Point;
import android.util.DisplayMetrics;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.Code128Writer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)

public class CameraManagerTest {

    @Test
    public void landscapeFramesAreTurnedUprightSoAHorizontalBarcodeDecodes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        CameraManager cameraManager = new CameraManager(app);
        cameraManager.setPreviewArea(new Point(dm.widthPixels, dm.heightPixels));
        cameraManager.setPreviewAreaTop(0);

        // Upright picture as the user sees it: a horizontal barcode on white.
        BitMatrix code = new Code128Writer().encode("TH123456", BarcodeFormat.CODE_128, 240, 60);
        int pw = 300;
        int ph = 200;
        // The sensor delivers it turned a quarter: width ph, height pw.
        byte[] data = new byte[pw * ph * 3 / 2];
        for (int y = 0; y < pw; y++) {
            for (int x = 0; x < ph; x++) {
                // Frame pixel (x, y), in a frame ph wide and pw tall, takes upright pixel (pw-1-y,
                // x); for example frame (0,0) holds upright (299,0).
                int rx = pw - 1 - y;
                int ry = x;
                // The 240x60 barcode sits at offset (30,70) in the 300x200 upright image, covering
                // x 30..269 and y 70..129.
                int cx = rx - 30;
                int cy = ry - 70;
                boolean black = cx >= 0 && cy >= 0 && cx < code.getWidth() && cy < code.getHeight() && code.get(cx, cy);
                // Only the first ph*pw luma bytes are written, each either 0 or 255; the chroma
                // part stays zero.
                data[x + y * ph] = (byte) (black ? 0 : 255);
            }
        }

        // Passes the sensor's dimensions (width ph, height pw), so the text decodes only if the
        // source rotates the frame back.
        Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                cameraManager.buildLuminanceSource(data, ph, pw))));
        assertEquals("TH123456", result.getText());
    }
}
