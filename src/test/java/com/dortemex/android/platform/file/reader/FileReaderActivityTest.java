/*
 * Opens FileReaderActivity with the extras the bridges pass (url, title, fileType, canShare),
 * against a registered file-reader service stub that records downloads and preview requests. The
 * stub's download hands back a file each test prepares. With useAPPServerView off, a readable
 * .docx is rendered locally into the WebView, and an unreadable .doc falls back to an online
 * preview URL built on fileReaderHost. With it on, the preview is requested directly and nothing
 * is downloaded.
 */
package com.dortemex.android.platform.file.reader;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.file.reader.listener.IFileUrlListener;
import com.dortemex.android.platform.file.reader.service.IPlatformFileReaderService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The file reader opened as the bridges open it (url, title, type, share), inside the app. */
@RunWith(RobolectricTestRunner.class)
public class FileReaderActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<String> asked = new ArrayList<>();
    private File downloaded;

    @Before
    public void fileService() {
        // Static settings outlive a test, so both are reset here before each one.
        FileReaderUtils.useAPPServerView = false;
        FileReaderUtils.fileReaderHost = null;
        THServiceManager.add(IPlatformFileReaderService.class, new IPlatformFileReaderService() {
            @Override
            public void downloadFile(Context c, String url, String fileType, String title, IFileUrlListener listener) {
                asked.add("download " + url);
                // Answers at once with the prepared file's path, so downloaded must be set before
                // open is called.
                listener.getFileUrl(downloaded.getAbsolutePath());
            }

            @Override
            public void downloadFile(Context c, String url, String title, IFileUrlListener listener) {
                // The four-argument form delegates with a null file type and records the same
                // entry.
                downloadFile(c, url, null, title, listener);
            }

            @Override
            public Fragment createWebFragment(String fileUrl) {
                asked.add("preview " + fileUrl);
                // An empty fragment lets the preview request be recorded without loading anything.
                return new Fragment();
            }

            @Override public String getFileProvider() { return "com.talvivia.fileprovider"; }
            @Override public boolean changeCustomFileReader() { return true; }
        });
    }

    private FileReaderActivity open(String url, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileReaderActivity.class)
                .putExtra("url", url).putExtra("title", "施工单").putExtra("fileType", type).putExtra("canShare", true);
        return Robolectric.buildActivity(FileReaderActivity.class, intent).setup().get();
    }

    @Test
    public void aWordFileIsShownAsHtml() throws Exception {
        downloaded = folder.newFile("order.docx");
        // A minimal .docx: a zip with a single word/document.xml entry holding one paragraph of
        // one run.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(downloaded))) {
            zip.putNextEntry(new ZipEntry("word/document.xml"));
            zip.write(("<w:document xmlns:w=\"w\"><w:body><w:p><w:r><w:t>更换机油</w:t></w:r></w:p></w:body></w:document>")
                    .getBytes(StandardCharsets.UTF_8));
        }
        FileReaderActivity page = open("http://files.test/order.docx", "docx");
        WebView web = page.findViewById(R.id.webView);
        // Waits up to about 2 s (100 × 20 ms), idling the main looper, until the WebView becomes
        // visible.
        for (int i = 0; i < 100 && web.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[download http://files.test/order.docx]", asked.toString());
        assertEquals(View.VISIBLE, web.getVisibility());
        // The paragraph's text must appear wrapped in <p> in the HTML given to the WebView.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<p>更换机油</p>"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.fl_share).getVisibility());
    }

    @Test
    public void aWordFileThatCannotBeReadFallsBackToTheOnlinePreview() throws Exception {
        // An empty file with a .doc name cannot be read, which should trigger the fallback.
        downloaded = folder.newFile("old.doc");
        FileReaderUtils.fileReaderHost = "http://gateway.test";
        // The URL is form-encoded into the preview query: ':' becomes %3A, '/' becomes %2F and the
        // space becomes '+'.
        open("http://files.test/a b.doc", "doc");
        // Waits for the second entry: the first is the download, the second the preview.
        for (int i = 0; i < 100 && asked.size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("preview http://gateway.test/md-lanhu-app-service/onlinePreview?url=http%3A%2F%2Ffiles.test%2Fa+b.doc"
                + "&disabledownload=false&disableprint=false&disableopenfile=false", asked.get(1));
    }

    @Test
    public void withTheServerViewSetAWordFileGoesStraightToThePreview() {
        FileReaderUtils.useAPPServerView = true;
        open("http://files.test/report.docx", "docx");
        // Only the preview entry: with the server view on, no download is asked for.
        assertEquals(1, asked.size());
        // fileReaderHost is null here, so the preview host is not one this test set.
        assertTrue(asked.get(0), asked.get(0).startsWith("preview https://shop-gateway.example/md-lanhu-app-service/onlinePreview?url=http%3A%2F%2Ffiles.test%2Freport.docx&"));
        // The run must use the app's own application class, not a plain Application.
        assertTrue(RuntimeEnvironment.getApplication() instanceof com.talvivia.MainApplication);
    }
}
