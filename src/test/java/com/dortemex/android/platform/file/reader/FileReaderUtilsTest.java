/*
 * Checks that FileReaderUtils.openFileIntent starts an ACTION_VIEW activity. The intent's MIME
 * type comes from the extension passed in, and its data URI is built from the FileProvider
 * authority that the registered IPlatformFileReaderService returns. The stub service is added to
 * THServiceManager before the call, so the authority is looked up at call time. Robolectric
 * records every started intent, and getNextStartedActivity hands them back in the order they were
 * started.
 */
package com.dortemex.android.platform.file.reader;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.file.reader.listener.IFileUrlListener;
import com.dortemex.android.platform.file.reader.service.IPlatformFileReaderService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A downloaded file handed to an outside viewer, by its type, through the app's FileProvider. */
@RunWith(RobolectricTestRunner.class)
public class FileReaderUtilsTest {
    /**
     * Robolectric's Application serves as the Context that openFileIntent starts activities on.
     * Its files dir is where the opened file lives.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** FileProvider keeps each authority's roots for the process; every test has a new data dir. */
    @org.junit.Before
    public void forgetProviderRoots() throws Exception {
        // Only the private static field's name is looked up here. A FileProvider without a field
        // called sCache makes every test in this class fail in setup with NoSuchFieldException.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void theViewerIsChosenByTheFileType() throws Exception {
        // Of the stub's methods, only getFileProvider affects this test: its string becomes the
        // host of the content URI. The other methods do nothing or return fixed values.
        THServiceManager.add(IPlatformFileReaderService.class, new IPlatformFileReaderService() {
            @Override public void downloadFile(Context c, String url, String title, String fType, IFileUrlListener l) { }
            @Override public void downloadFile(Context c, String url, String title, IFileUrlListener l) { }
            @Override public Fragment createWebFragment(String fileUrl) { return null; }
            @Override public String getFileProvider() { return "com.talvivia.fileprovider"; }
            @Override public boolean changeCustomFileReader() { return true; }
        });
        File sheet = new File(app.getFilesDir(), "price.xlsx");
        sheet.createNewFile();

        // The extension is passed in upper case and still maps to the spreadsheet type, so the
        // lookup does not depend on case.
        FileReaderUtils.openFileIntent(app, sheet.getAbsolutePath(), "XLSX");
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", view.getType());
        // The URI is built from the stub's authority, then the provider's root name "files" for
        // paths under getFilesDir, then the file name relative to that root.
        assertEquals("content://com.talvivia.fileprovider/files/price.xlsx", view.getData().toString());

        // An extension with no known type still opens a viewer, with the wildcard type instead of
        // an error.
        FileReaderUtils.openFileIntent(app, sheet.getAbsolutePath(), "unknownext");
        assertEquals("*/*", shadowOf(app).getNextStartedActivity().getType());
    }
}
