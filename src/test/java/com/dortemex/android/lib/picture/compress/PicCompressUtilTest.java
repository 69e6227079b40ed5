/*
 * Exercises both PicCompressUtil.compress overloads with Robolectric's native graphics, so JPEG
 * encoding and decoding yield real dimensions. The path overload rewrites a file and reports ok
 * with the output path, or false when the source is missing. The bitmap overload fits a bitmap
 * inside a box and reports the path it wrote. sizeOf reads only the header bounds of each result.
 */
package com.dortemex.android.lib.picture.compress;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicCompressUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static int[] sizeOf(String path) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds fills outWidth and outHeight without decoding pixels, which is all
        // the size checks need.
        options.inJustDecodeBounds = true;
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            BitmapFactory.decodeStream(in, null, options);
        }
        return new int[]{options.outWidth, options.outHeight};
    }

    @Test
    public void photoIsShrunkInPlaceAndAMissingOneFails() throws Exception {
        File photo = folder.newFile("photo.jpg");
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4000, 3000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        List<String> results = new ArrayList<>();

        // Source and target are the same path, so the 4000x3000 photo is replaced; 1920x1440 keeps
        // the 4:3 shape (both sides times 0.48).
        PicCompressUtil.compress(photo.getPath(), photo.getPath(), (ok, path) -> results.add(ok + " " + path));
        // The source does not exist, so the callback gets false; the exact results list shows both
        // callbacks ran before compress returned.
        PicCompressUtil.compress(folder.getRoot() + "/none.jpg", folder.getRoot() + "/out.jpg", (ok, msg) -> results.add(ok + ""));

        assertEquals(List.of("true " + photo.getPath(), "false"), results);
        int[] size = sizeOf(photo.getPath());
        assertEquals(1920, size[0]);
        assertEquals(1440, size[1]);
    }

    @Test
    public void thumbnailKeepsTheShapeInsideTheBox() throws Exception {
        List<String> paths = new ArrayList<>();
        // A 400x200 bitmap in a 120x120 box is limited by its width: 120/400 = 0.3, giving 120x60.
        PicCompressUtil.compress(Bitmap.Config.ARGB_8888, Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888), 120, 120,
                (ok, path) -> paths.add(path));

        int[] size = sizeOf(paths.get(0));
        assertEquals(120, size[0]);
        assertEquals(60, size[1]);
    }
}
