/*
 * End-to-end update tests against a MockWebServer. The dispatcher logs every request as method and
 * path, serves the config at /ew/config and the two zips, and answers 404 to anything else; the
 * flags zipsAvailable, pubAvailable and demoZipCut switch it into the failure cases. Each test
 * starts a host pointed at the server, posts to the main looper so initSDK's idle handler sends
 * the config request, then polls with await until the SDK reports the round finished. The
 * assertions cover the request order, the unpacked files, the stored versions, the SDK status and
 * what preLoadCheck tells a waiting page.
 */
package cn.DorteMex.ew.manage;

import android.os.Looper;

import cn.DorteMex.bridge.preload.PreLoadMonitor;
import cn.DorteMex.ew.EwTestHost;
import cn.DorteMex.ew.arch.EWSDK;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK asks the config server for the current packages, downloads the public package and
 * then the business packages from it, unpacks them into the EW cache and serves pages from there.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OfflinePackageUpdateTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * A static reference to the current test's request log, so the static await can print it in
     * its timeout message.
     */
    private static List<String> PATHS;
    private final List<String> paths = new ArrayList<>();
    /**
     * The dispatcher reads these flags on the server's threads; tests set them before creating the
     * host, so every request sees the same values.
     */
    private boolean zipsAvailable = true;
    private boolean pubAvailable = true;
    private boolean demoZipCut = false;
    private EwTestHost host;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                paths.add(request.getMethod() + " " + request.getPath());
                try {
                    if (request.getPath().equals("/ew/config")) {
                        return new MockResponse().setBody(config());
                    }
                    // Checked first so it wins over the normal demo zip: only the first half of
                    // the archive is sent, so the archive arrives incomplete.
                    if (demoZipCut && request.getPath().equals("/demo-3.zip")) {
                        byte[] whole = zip("index.html", text()).readByteArray();
                        return new MockResponse().setBody(new Buffer().write(whole, 0, whole.length / 2));
                    }
                    // The public zip needs both flags and demo needs only zipsAvailable, so
                    // pubAvailable = false fails just the public package.
                    if (zipsAvailable && pubAvailable && request.getPath().equals("/pub-2.zip")) {
                        return new MockResponse().setBody(zip("index.html", "pub v2"));
                    }
                    if (zipsAvailable && request.getPath().equals("/demo-3.zip")) {
                        return new MockResponse().setBody(zip("index.html", "demo v3"));
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                // Anything else, including a zip that has been switched off, gets a 404.
                return new MockResponse().setResponseCode(404);
            }
        });
        PATHS = paths;
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private String config() {
        // Package URLs are built from server.url so they point at this run's port; the config
        // names public 2 and an enabled demo 3.
        String pub = "{\"name\":\"public\",\"version\":\"2\",\"url\":\"" + server.url("/pub-2.zip") + "\"}";
        String demo = "{\"name\":\"demo\",\"version\":\"3\",\"enable\":1,\"url\":\"" + server.url("/demo-3.zip") + "\"}";
        return "{\"code\":10000,\"data\":{\"android\":{\"public\":" + pub + ",\"products\":[" + demo + "]}}}";
    }

    private static Buffer zip(String name, String content) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(content.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        // Returns the whole archive in an okio Buffer, ready to serve as a response body.
        return new Buffer().write(bytes.toByteArray());
    }

    /** A page of text that does not pack down much. */
    private static String text() {
        StringBuilder text = new StringBuilder();
        // Seed 1 makes the text identical on every run; it is 2000 chunks of up to 8 hex digits
        // each.
        java.util.Random random = new java.util.Random(1);
        for (int i = 0; i < 2000; i++) {
            text.append(Integer.toHexString(random.nextInt()));
        }
        return text.toString();
    }

    /** The main thread handles a message and turns idle: initSDK's idle handler asks for the config. */
    private static void mainThreadWorks() {
        // An empty task is enough; what matters is that the looper runs a message and then turns
        // idle.
        new android.os.Handler(Looper.getMainLooper()).post(() -> {
        });
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // Waits up to 20 s, idling the paused main looper on each pass so posted callbacks run,
        // and sleeping 20 ms between passes so the download threads can make progress.
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            assertTrue("timed out " + PATHS, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void downloadsTheConfiguredPackagesAndServesPagesFromTheCache() throws Exception {
        host = new EwTestHost(RuntimeEnvironment.getApplication(), server.url("/").toString());
        mainThreadWorks();
        File demoIndex = new File(host.ewDir, "demo/index.html");
        await(() -> EWSDK.getInstance().isResUpdateFinished() && demoIndex.exists());

        // The order shows the dependency: config first, then the public package, then demo.
        assertEquals("POST /ew/config", paths.get(0));
        assertEquals("GET /pub-2.zip", paths.get(1));
        assertEquals("GET /demo-3.zip", paths.get(2));
        assertEquals("demo v3", new String(Files.readAllBytes(demoIndex.toPath()), StandardCharsets.UTF_8));
        assertEquals("pub v2", new String(Files.readAllBytes(new File(host.ewDir, "public/index.html").toPath()), StandardCharsets.UTF_8));
        assertEquals("3", EwSharePrefUtil.getString(EwSharePrefUtil.getSpKeyVersion("ew_", "demo")));
        assertEquals(1, EWSDK.getInstance().getEWCurrentStatus());
        assertTrue(EWSDK.getInstance().getEWConfig().getConfigureMap().containsKey("demo"));

        String[] loadType = new String[1];
        EWSDK.getInstance().preLoadCheck("demo", new PreLoadMonitor() {
            @Override
            public void onComplete(String type, boolean isLatest) {
                loadType[0] = type;
            }

            @Override
            public void onFailed(String errorMsg) {
                loadType[0] = "failed";
            }
        });
        // preLoadCheck answers right away with cache, since demo is already in the EW cache.
        assertEquals("cache", loadType[0]);

        // the same versions again: nothing is downloaded
        int requests = paths.size();
        EWSDK.getInstance().setResUpdateFinished(true);
        EWSDK.getInstance().updateResources();
        await(() -> EWSDK.getInstance().isResUpdateFinished());
        // Only one more request, the config, is expected: the versions are unchanged, so nothing
        // is downloaded.
        assertEquals(requests + 1, paths.size());
    }

    @Test
    public void aPackageThatCannotBeDownloadedFailsThePageWaitingForIt() throws Exception {
        zipsAvailable = false;
        host = new EwTestHost(RuntimeEnvironment.getApplication(), server.url("/").toString());
        mainThreadWorks();
        await(() -> EWSDK.getInstance().isResUpdateFinished());
        // The failed downloads leave no demo folder behind.
        assertFalse(new File(host.ewDir, "demo").exists());
        // each download is tried five times
        assertEquals(5, paths.stream().filter(p -> p.equals("GET /demo-3.zip")).count());

        String[] result = new String[1];
        EWSDK.getInstance().preLoadCheck("demo", new PreLoadMonitor() {
            @Override
            public void onComplete(String type, boolean isLatest) {
                result[0] = type;
            }

            @Override
            public void onFailed(String errorMsg) {
                result[0] = "failed";
            }
        });
        // Here the answer comes later, so the test waits for it; with the package missing it
        // arrives through onFailed.
        await(() -> result[0] != null);
        assertEquals("failed", result[0]);
    }

    @Test
    public void aPackageThatCannotBeUnpackedEndsTheUpdateRound() throws Exception {
        demoZipCut = true;
        host = new EwTestHost(RuntimeEnvironment.getApplication(), server.url("/").toString());
        mainThreadWorks();
        await(() -> EWSDK.getInstance().isResUpdateFinished());
        assertFalse(new File(host.ewDir, "demo").exists());
        // The round still finishes after the unpack fails, and the public package, downloaded
        // before demo, stays installed with pub v2.
        assertEquals("pub v2", new String(Files.readAllBytes(new File(host.ewDir, "public/index.html").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void withoutTheDownloadedPublicPackagePagesStayOnTheBundledOnes() throws Exception {
        pubAvailable = false;
        host = new EwTestHost(RuntimeEnvironment.getApplication(), server.url("/").toString());
        mainThreadWorks();
        File demoIndex = new File(host.ewDir, "demo/index.html");
        await(() -> EWSDK.getInstance().isResUpdateFinished() && demoIndex.exists());
        // With the public download refused, the public index is absent and the status is 0, in
        // contrast to 1 after a full download, while demo is still downloaded and unpacked.
        assertFalse(new File(host.ewDir, "public/index.html").exists());
        assertEquals(0, EWSDK.getInstance().getEWCurrentStatus());
    }
}
