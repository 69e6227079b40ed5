/*
 * Builds FileReaderTransActivity with route extras, reads the intent it started from its shadow,
 * then repeats the build with an empty intent.
 */
package com.talvivia.takephoto;

import android.content.Intent;

import com.dortemex.android.platform.file.reader.FileReaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The document route hands its extras to the file viewer and closes; without a URL it only closes. */
@RunWith(RobolectricTestRunner.class)
public class FileReaderTransActivityTest {

    @Test
    public void urlOpensTheViewerWithTheRoutesExtras() {
        Intent route = new Intent().putExtra("url", "https://files.example/a.pdf").putExtra("fileType", "pdf")
                .putExtra("fileTitle", "合同").putExtra("canShare", true);
        FileReaderTransActivity page = Robolectric.buildActivity(FileReaderTransActivity.class, route).setup().get();
        // getNextStartedActivity takes the first intent the page started during setup; null means
        // nothing was started.
        Intent viewer = shadowOf(page).getNextStartedActivity();
        assertEquals(FileReaderActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("https://files.example/a.pdf", viewer.getStringExtra("url"));
        // The route's fileTitle extra is expected under the key title, so the viewer's key differs
        // from the route's.
        assertEquals("合同", viewer.getStringExtra("title"));
        assertTrue(viewer.getBooleanExtra("canShare", false));
        assertTrue(page.isFinishing());

        FileReaderTransActivity empty = Robolectric.buildActivity(FileReaderTransActivity.class, new Intent()).setup().get();
        assertNull(shadowOf(empty).getNextStartedActivity());
        assertTrue(empty.isFinishing());
    }
}
