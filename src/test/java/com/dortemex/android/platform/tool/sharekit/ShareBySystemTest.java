/*
 * Calls ShareBySystem.sharePicWithText on the application and unwraps the chooser it starts, to
 * check the send intent inside: its type, subject and text, and, when a picture path is given, a
 * FileProvider content Uri as the stream.
 */
package com.dortemex.android.platform.tool.sharekit;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Sharing a page's saved picture with its title and text through the system share sheet. */
@RunWith(RobolectricTestRunner.class)
public class ShareBySystemTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** FileProvider keeps each authority's roots for the process; every test has a new data dir. */
    @org.junit.Before
    public void forgetProviderRoots() throws Exception {
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    private Intent shared() {
        // The share goes out through a chooser, and the actual send intent travels in the
        // chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void aSavedPictureGoesWithItsText() throws Exception {
        File picture = new File(app.getCacheDir(), "share.jpg");
        // The file is created empty, because only its path matters to the share.
        picture.createNewFile();
        ShareBySystem.sharePicWithText(app, "车店助手", "保养报告", "本次保养已完成", picture.getAbsolutePath());

        Intent send = shared();
        assertEquals("image/*", send.getType());
        assertEquals("保养报告", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("本次保养已完成", send.getStringExtra(Intent.EXTRA_TEXT));
        // The cache dir maps to the provider's "cache" root, so the Uri ends in cache/share.jpg.
        assertEquals("content://com.talvivia.fileprovider/cache/share.jpg", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).toString());
    }

    @Test
    public void withoutAPictureOnlyTheTextGoes() {
        // A null path with an empty subject gives a text-only share: the type falls back to
        // text/plain and no stream is attached.
        ShareBySystem.sharePicWithText(app, "车店助手", "", "本次保养已完成", null);
        Intent send = shared();
        assertEquals("text/plain", send.getType());
        assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
