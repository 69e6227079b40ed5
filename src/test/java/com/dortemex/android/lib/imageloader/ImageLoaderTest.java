/*
 * Checks loading images into views and saving a remote image to storage, using real bitmap
 * encoding and decoding through Robolectric's native graphics mode. A helper encodes a solid red
 * PNG for the server to return. This lets the test check both that a drawable arrived and that its
 * pixels are the ones served. Loads finish off the main thread and post back, so await sleeps and
 * idles the main looper until a condition holds.
 */
package com.dortemex.android.lib.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Builds a size×size ARGB bitmap filled with red and PNG-encodes it at quality 100 into an
     * okio Buffer that serves as a response body.
     */
    private static Buffer png(int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return new Buffer().write(out.toByteArray());
    }

    /**
     * Attaches a new ImageView at a fixed 40×40 inside a FrameLayout set as the activity's
     * content, so the view sits in a window with a known size.
     */
    private static ImageView imageViewIn(Activity activity) {
        ImageView view = new ImageView(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new ViewGroup.LayoutParams(40, 40));
        activity.setContentView(root);
        return view;
    }

    /**
     * Up to 500 rounds of 10 ms, about 5 s. It returns without failing on timeout and leaves the
     * assertions to report.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void urlIsLoadedIntoTheViewAndAFailedOneShowsThePlaceholder() throws Exception {
        server.enqueue(new MockResponse().setBody(png(16)));
        // Responses go out in enqueue order, so the first request gets the PNG and the second gets
        // the 404. The first load is awaited before the second starts, which keeps that pairing.
        server.enqueue(new MockResponse().setResponseCode(404));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView loaded = imageViewIn(activity);
        ImageView failed = new ImageView(activity);
        ((ViewGroup) loaded.getParent()).addView(failed, new ViewGroup.LayoutParams(40, 40));

        ImageLoader.getInstance(activity).url(server.url("/a.png").toString()).into(loaded);
        await(() -> loaded.getDrawable() != null);
        ImageLoaderUtils.INSTANCE.displayBanner(failed, server.url("/missing.png").toString());
        // Requiring two served requests means the ColorDrawable is checked only after the missing
        // image was actually requested.
        await(() -> server.getRequestCount() == 2 && failed.getDrawable() instanceof ColorDrawable);

        Drawable drawable = loaded.getDrawable();
        assertTrue(String.valueOf(drawable), drawable instanceof BitmapDrawable);
        // A red pixel at (0,0) shows the bitmap was decoded from the served PNG rather than being
        // a placeholder.
        assertEquals(Color.RED, ((BitmapDrawable) drawable).getBitmap().getPixel(0, 0));
        assertTrue(failed.getDrawable() instanceof ColorDrawable);
    }

    @Test
    public void savedImageIsAPngFileOnThePhone() throws Exception {
        server.enqueue(new MockResponse().setBody(png(8)));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> result = new ArrayList<>();

        // The callback receives a success flag and the saved file's path, recorded as "true
        // <path>" or "false <path>".
        ImageLoaderUtils.INSTANCE.saveImgByUrl(activity, server.url("/share.png").toString(),
                (success, path) -> result.add(success + " " + path));
        await(() -> !result.isEmpty());

        assertEquals(1, result.size());
        String path = result.get(0).substring("true ".length());
        assertTrue(result.get(0), result.get(0).startsWith("true ") && path.endsWith(".png"));
        // 0x89 is the first byte of the PNG file signature, so the saved file holds PNG data and
        // not just a .png name.
        assertEquals((byte) 0x89, java.nio.file.Files.readAllBytes(new File(path).toPath())[0]);
    }
}
