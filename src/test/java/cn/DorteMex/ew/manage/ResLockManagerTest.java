/*
 * Checks that ResLockManager holds back a package folder swap while web views or folder locks
 * still hold it, and applies the swap once the last holder releases it or when a caller forces it.
 * Each test locks, calls renameFile, and then releases while reading public/index.html back to see
 * which content is live. The rename callback and the manager-wide listeners write into one log, so
 * each assertion also checks the order the callbacks fired in. The manager is a singleton, so
 * every test releases what it locked and removes the listeners it added.
 */
package cn.DorteMex.ew.manage;

import cn.DorteMex.ew.EwTestHost;

import com.dortemex.rn.download.HybridFileLoadListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A downloaded package replaces the installed one only while nothing reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class ResLockManagerTest {
    /**
     * The same singleton instance is used in every test, so locks or listeners left behind by one
     * test would change the next one.
     */
    private final ResLockManager locks = ResLockManager.getInstance();
    /**
     * Callbacks append here in the order they fire, and tests compare the whole list as one
     * string.
     */
    private final List<String> log = new ArrayList<>();
    private EwTestHost host;

    @Before
    public void setUp() throws Exception {
        // The host supplies the ew directory. setUp writes "old" into the installed public package
        // and "new" into the folder that replaces it.
        host = new EwTestHost(RuntimeEnvironment.getApplication(), "http://127.0.0.1:1/");
        host.putFile("public/index.html", "old");
        host.putFile("new/index.html", "new");
    }

    /**
     * Success logs "renamed" and failure logs "failed " plus the message, so a failed rename shows
     * up as a different log entry.
     */
    private HybridFileLoadListener listener() {
        return new HybridFileLoadListener() {
            @Override
            public void onSuccess() {
                log.add("renamed");
            }

            @Override
            public void onFailed(String errorMsg) {
                log.add("failed " + errorMsg);
            }
        };
    }

    /**
     * Reads the installed index.html: "old" means the rename is still pending and "new" means it
     * has been applied.
     */
    private String installed() throws Exception {
        return new String(java.nio.file.Files.readAllBytes(new File(host.ewDir, "public/index.html").toPath()), "UTF-8");
    }

    @Test
    public void thePublicPackageWaitsForEveryWebViewUsingIt() throws Exception {
        PubRenameListener pubListener = () -> log.add("pub done");
        locks.addPubRenameListener(pubListener);
        locks.lockWebView(1);
        locks.lockWebView(2);
        assertEquals(2, locks.renameFile("public", new File(host.ewDir, "new").getPath(), new File(host.ewDir, "public").getPath(), listener()));
        // Releasing one of the two holders is not enough: the rename waits for the last release.
        locks.releaseWebView(1);
        assertEquals("old", installed());
        locks.releaseWebView(2);
        assertEquals("new", installed());
        // The rename's own listener fires before the public-package listener.
        assertEquals("[renamed, pub done]", log.toString());
        locks.removePubRenameListener(pubListener);
    }

    @Test
    public void aHeldFolderIsReplacedOnItsLastReleaseOrWhenForced() throws Exception {
        OnAppIdRenameSuccessListener success = (appId, version) -> log.add(appId + " " + version);
        locks.addOnAppIdRenameSuccessListener(success);
        locks.lockFolder("public");
        locks.lockFolder("public");
        // This overload carries a version, "5", which the success listener later receives as
        // "public 5".
        assertEquals(2, locks.renameFile("public", new File(host.ewDir, "new").getPath(), new File(host.ewDir, "public").getPath(), "5", listener()));
        locks.releaseFolder("public");
        assertEquals("old", installed());
        // forced: applied with the folder still held, the listeners hear which version is live
        assertTrue(locks.forceExecutePendingRename("public"));
        assertEquals("new", installed());
        assertEquals("[renamed, public 5]", log.toString());
        // A second force returns false because the first one already used up the pending rename.
        assertFalse(locks.forceExecutePendingRename("public"));
        // The folder was locked twice, so this release drops the remaining hold.
        locks.releaseFolder("public");
        // a release with nothing held changes nothing
        locks.releaseFolder("public");
        host.putFile("new2/index.html", "newer");
        // With no holders the rename happens at once and returns 0, and a null listener is
        // accepted.
        assertEquals(0, locks.renameFile("public", new File(host.ewDir, "new2").getPath(), new File(host.ewDir, "public").getPath(), null));
        assertEquals("newer", installed());
        locks.removeOnAppIdRenameSuccessListener(success);
    }
}
