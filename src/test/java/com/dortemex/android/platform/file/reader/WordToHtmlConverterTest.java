/*
 * Checks WordToHtmlConverter.convertWordToHtml on hand-built .docx files. It reads
 * word/document.xml and returns an HTML page in which paragraphs, runs with bold or italic
 * properties, and tables become tags, with text escaped again. A file that is not a zip must make
 * the converter throw an IOException rather than return a page.
 */
package com.dortemex.android.platform.file.reader;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** A Word file shown in the reader as HTML. */
@RunWith(RobolectricTestRunner.class)
public class WordToHtmlConverterTest {
    /**
     * Gives each test a fresh directory that is deleted afterwards, so the fixed file names never
     * collide between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Builds the smallest zip the converter accepts. It has a single entry, word/document.xml,
     * which wraps the given body XML in w:document and w:body under the WordprocessingML
     * namespace. There is no content-types or relationships entry, and conversion still succeeds.
     */
    private File docx(String body) throws Exception {
        File file = folder.newFile("report.docx");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("word/document.xml"));
            zip.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                    + "<w:document xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\"><w:body>"
                    + body + "</w:body></w:document>").getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    private static String html(File file) throws Exception {
        String html = WordToHtmlConverter.convertWordToHtml(RuntimeEnvironment.getApplication(), file.getAbsolutePath());
        // Keeps only the text between the body tags, so the assertions ignore the head and
        // wrapping the converter adds. The +6 skips the six characters of "<body>".
        return html.substring(html.indexOf("<body>") + 6, html.indexOf("</body>"));
    }

    @Test
    public void paragraphsRunsAndTablesBecomeHtml() throws Exception {
        File file = docx("<w:p><w:r><w:rPr><w:b/></w:rPr><w:t>交车单</w:t></w:r><w:r><w:t xml:space=\"preserve\"> A&lt;B</w:t></w:r></w:p>"
                + "<w:tbl><w:tr><w:tc><w:p><w:r><w:t>轮胎</w:t></w:r></w:p></w:tc><w:tc><w:p><w:r><w:rPr><w:b w:val=\"0\"/><w:i/></w:rPr><w:t>正常</w:t></w:r></w:p></w:tc></w:tr></w:tbl>");
        // Trace of the expected HTML. The first run has w:b, so it becomes <b>. The second run
        // keeps its leading space through xml:space="preserve", and its &lt; is parsed to < and
        // escaped back. Table rows and cells map to tr and td, each holding the cell's paragraph.
        // w:b with w:val="0" turns bold off, leaving only <i>.
        assertEquals("<p><b>交车单</b> A&lt;B</p><table><tr><td><p>轮胎</p></td><td><p><i>正常</i></p></td></tr></table>", html(file));
    }

    @Test
    public void aFileThatIsNoDocxFailsSoTheReaderFallsBack() throws Exception {
        File doc = folder.newFile("old.doc");
        // Writes four bytes that do not form a zip, under a .doc name.
        java.nio.file.Files.write(doc.toPath(), new byte[]{(byte) 0xD0, (byte) 0xCF, 0x11, (byte) 0xE0});
        try {
            WordToHtmlConverter.convertWordToHtml(RuntimeEnvironment.getApplication(), doc.getAbsolutePath());
            // fail() throws AssertionError, which is an Error, so the catch (Exception) below
            // cannot swallow it.
            fail();
        } catch (Exception expected) {
            // Any other exception type, or a normal return, fails the test.
            assertTrue(expected instanceof java.io.IOException);
        }
    }
}
