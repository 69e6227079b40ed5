/*
 * Draws ZXing QR matrices into ARGB bitmaps and turns bitmaps into JPEG bytes or PNG files, giving
 * tests pictures, camera frames and picked files with a known code.
 */
package com.dortemex.scancode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/** Test pictures: a QR code drawn by ZXing's encoder on a white picture. */
public final class QrPictures {

    private QrPictures() {
    }

    public static Bitmap qr(String text, int size) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Each matrix cell becomes one pixel: set cells are black and all others white, so
                // the quiet zone around the symbol stays white.
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    public static byte[] jpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG is lossy; quality 95 keeps artifacts low, and the bytes stay in memory for
        // snapshots and frames.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    public static File png(Bitmap bitmap, File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG ignores the quality value; the stream is closed before the file is returned, so
            // readers see the whole picture.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
