/*
 * Checks that unzipTask writes a file entry whose parent folders have no entries of their own in
 * the archive, creating assets/img under a target folder that does not exist yet.
 */
package com.dortemex.rn.download;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ZipUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void entriesInFoldersWithoutFolderEntriesAreUnpacked() throws Exception {
        File zip = tmp.newFile("order.zip");
        // Only the file entry is written, with no 'assets/' or 'assets/img/' directory entries,
        // which is the case under test. try-with-resources closes the stream so the archive is
        // complete before it is unzipped.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("assets/img/logo.txt"));
            out.write("logo".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        File target = new File(tmp.getRoot(), "order");

        ZipUtils.unzipTask(zip.getPath(), target.getPath());

        assertEquals("logo", new String(Files.readAllBytes(new File(target, "assets/img/logo.txt").toPath()), StandardCharsets.UTF_8));
    }
}
