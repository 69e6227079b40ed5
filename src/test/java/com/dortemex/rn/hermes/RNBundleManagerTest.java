/*
 * Runs RNBundleManager against a MockWebServer: a config request returns a JSON list of bundles,
 * and each new version's zip is then fetched and unpacked under a cache folder. Its version is
 * stored and its package info is registered in RNEnvMonitor. setUp swaps the storage, network and
 * request-parameter providers in ProviderRegistry for test ones: a map, a plain OkHttp client and
 * fixed app values. It also points RetrofitClient's base URL at the server. The server answers in
 * enqueue order, so each test enqueues the config reply before the zip. tearDown puts back the
 * earlier providers and bundle manager, since all of these are process-wide singletons.
 */
package com.dortemex.rn.hermes;

import android.app.Application;
import android.os.Looper;

import com.dortemex.rn.bundle.BundleManagerInterface;
import com.dortemex.rn.bundle.RNPackageDownLoadStatus;
import com.dortemex.rn.bundle.RNPackageInfo;
import com.dortemex.rn.bundle.RequestConfigListener;
import com.dortemex.rn.download.RNFileLoaderNew;
import com.dortemex.rn.download.RetrofitClient;
import com.dortemex.rn.engine.RNEnvMonitor;
import com.dortemex.rn.otter.AppInfo;
import com.dortemex.rn.otter.OtterRequestInfo;
import com.dortemex.rn.provider.NetWorkRequestProvider;
import com.dortemex.rn.provider.OtterRequestParamProvider;
import com.dortemex.rn.provider.ProviderRegistry;
import com.dortemex.rn.provider.StorageProvider;
import com.dortemex.rn.storage.RNStorageUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bundle config comes from the Otter service and each new bundle zip is downloaded and unpacked. */
@RunWith(RobolectricTestRunner.class)
public class RNBundleManagerTest {
    /**
     * JUnit creates a new instance for each test method, so each test gets its own server with an
     * empty response queue.
     */
    private final MockWebServer server = new MockWebServer();
    private File root;
    /** what an app started earlier in this JVM set up (MerchantRNInitUtils does it once), given back after the test */
    private StorageProvider appStorage;
    private NetWorkRequestProvider appNetwork;
    private OtterRequestParamProvider appOtter;
    private BundleManagerInterface appManager;

    @Before
    public void setUp() throws Exception {
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        root = new File(app.getCacheDir(), "rn-test");
        // Backs the test StorageProvider, so versions and config stored during one test disappear
        // with that test instance.
        Map<String, String> store = new HashMap<>();
        OkHttpClient client = new OkHttpClient();
        ProviderRegistry registry = ProviderRegistry.getInstance();
        appStorage = registry.getProvider(StorageProvider.class);
        appNetwork = registry.getProvider(NetWorkRequestProvider.class);
        appOtter = registry.getProvider(OtterRequestParamProvider.class);
        appManager = RNEnvMonitor.getInstance().getBundleManager();
        registry.registerProvider(StorageProvider.class, new StorageProvider() {
            public void putString(String key, String value) { store.put(key, value); }
            public String getString(String key, String def) { return store.containsKey(key) ? store.get(key) : def; }
            public String getDownloadCacheDir() { return root + "/download/"; }
            public String getBaseCacheBundleDir() { return root.getPath(); }
        });
        registry.registerProvider(NetWorkRequestProvider.class, new NetWorkRequestProvider() {
            public String userAgent() { return "test"; }
            public OkHttpClient getClient() { return client; }
        });
        registry.registerProvider(OtterRequestParamProvider.class, () -> OtterRequestInfo.builder()
                .appId("int-android-md-shop-app").env("prod").namespace("default")
                .appInfo(AppInfo.builder().appVersion("4.2.16").build()).build());
        // Hermes is off here, and the base bundle dir is the same root that the test
        // StorageProvider reports.
        RNBundlePathManager.getInstance().initHermes(false).setBaseCacheBundleDir(root.getPath());
        new File(root, "download").mkdirs();
        // From here on, every Retrofit request, including the config call, goes to the mock
        // server. This must happen before a manager makes its first request.
        RetrofitClient.setBaseUrl(server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        RNEnvMonitor.getInstance().destroyEnv();
        RNEnvMonitor.getInstance().setBundleManager(appManager);
        ProviderRegistry registry = ProviderRegistry.getInstance();
        // If no provider was registered before, the test providers stay registered after the test.
        if (appStorage != null) {
            registry.registerProvider(StorageProvider.class, appStorage);
            registry.registerProvider(NetWorkRequestProvider.class, appNetwork);
            registry.registerProvider(OtterRequestParamProvider.class, appOtter);
        }
    }

    @Test
    public void newBundleFromTheConfigIsDownloadedAndUnpacked() throws Exception {
        byte[] zip = zipOf("index.bundle", "__d(function(){},'order');");
        // The zip's MD5 as 32 lowercase hex digits; %032x keeps leading zeros, so a digest
        // starting with byte 0x0a gives a string starting '0a'. It is sent as verifyHash.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(zip)));
        // Code 10000 is the accepted-config reply. The second enqueued response is the zip body
        // served for packageUrl.
        server.enqueue(new MockResponse().setBody("{\"code\":10000,\"data\":[{\"businessName\":\"order\",\"version\":\"2.0.0\","
                + "\"packageUrl\":\"" + server.url("/order.zip") + "\",\"verifyHash\":\"" + md5 + "\"}]}"));
        server.enqueue(new MockResponse().setBody(new Buffer().write(zip)));
        RNBundleManager manager = new RNBundleManager();
        RNEnvMonitor.getInstance().setBundleManager(manager);
        CountDownLatch configured = new CountDownLatch(1);

        manager.requestBundleConfig(listener(configured, null));

        // The config callback can fire before the download ends, which is why the stored version
        // is polled further down.
        assertTrue(configured.await(10, TimeUnit.SECONDS));
        // The first recorded request is the config call, and its body carries the appId from the
        // test OtterRequestParamProvider.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/arch-otter-api/api/v1/distribution/getRnConfig", request.getPath());
        assertTrue(request.getBody().readUtf8().contains("\"appId\":\"int-android-md-shop-app\""));
        File bundle = new File(RNFileLoaderNew.getBundlePath("order"));
        // Drains the paused main looper and sleeps 100 ms each round, for up to 100 rounds (about
        // ten seconds), until the stored version reads 2.0.0.
        for (int i = 0; i < 100 && !"2.0.0".equals(RNStorageUtils.getBizPackageVersion("order")); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertEquals("2.0.0", RNStorageUtils.getBizPackageVersion("order"));
        assertEquals("__d(function(){},'order');", new String(Files.readAllBytes(bundle.toPath()), StandardCharsets.UTF_8));
        // The monitor's package info points at the unpacked index.bundle and is marked
        // DOWNLOAD_READY. The stored config now names 'order'.
        RNPackageInfo info = RNEnvMonitor.getInstance().getRNPackageInfo("order");
        assertEquals(bundle.getPath(), info.getPath());
        assertEquals(RNPackageDownLoadStatus.DOWNLOAD_READY, info.getDownLoadStatus());
        assertTrue(RNStorageUtils.getBundleConfig().contains("\"order\""));
    }

    @Test
    public void bundlesWithoutHashEachUnpackTheirOwnZip() throws Exception {
        RNBundleManager manager = new RNBundleManager();
        RNEnvMonitor.getInstance().setBundleManager(manager);
        // Each round enqueues a config naming one bundle without verifyHash, followed by its zip,
        // and waits for that version to be stored before the next round. Reading cart's file at
        // the end shows that the second download unpacked cart's own zip and did not reuse
        // order's.
        for (String biz : new String[]{"order", "cart"}) {
            server.enqueue(new MockResponse().setBody("{\"code\":10000,\"data\":[{\"businessName\":\"" + biz + "\",\"version\":\"1.0.0\","
                    + "\"packageUrl\":\"" + server.url("/" + biz + ".zip") + "\"}]}"));
            server.enqueue(new MockResponse().setBody(new Buffer().write(zipOf("index.bundle", "__d(function(){},'" + biz + "');"))));
            CountDownLatch configured = new CountDownLatch(1);

            manager.requestBundleConfig(listener(configured, null));

            assertTrue(configured.await(10, TimeUnit.SECONDS));
            for (int i = 0; i < 100 && !"1.0.0".equals(RNStorageUtils.getBizPackageVersion(biz)); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
        }

        File bundle = new File(RNFileLoaderNew.getBundlePath("cart"));
        assertEquals("__d(function(){},'cart');", new String(Files.readAllBytes(bundle.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void refusedConfigKeepsTheStateAndFails() throws Exception {
        // A code-500 reply makes requestBundleConfig call onFail. Nothing is stored, so
        // getBundleConfig stays '' and no 'order' package is registered.
        server.enqueue(new MockResponse().setBody("{\"code\":500,\"message\":\"no config\"}"));
        RNBundleManager manager = new RNBundleManager();
        RNEnvMonitor.getInstance().setBundleManager(manager);
        CountDownLatch failed = new CountDownLatch(1);

        manager.requestBundleConfig(listener(null, failed));

        assertTrue(failed.await(10, TimeUnit.SECONDS));
        assertEquals("", manager.getBundleConfig());
        assertFalse(RNEnvMonitor.getInstance().getPackages().containsKey("order"));
    }

    /**
     * Either latch may be null; the callback for that outcome then does nothing.
     */
    private static RequestConfigListener listener(CountDownLatch ok, CountDownLatch fail) {
        return new RequestConfigListener() {
            public void onSuccess() { if (ok != null) ok.countDown(); }
            public void onFail() { if (fail != null) fail.countDown(); }
        };
    }

    /**
     * Builds a one-entry zip in memory. Closing the zip stream before toByteArray writes the
     * central directory, without which the bytes are not a readable archive.
     */
    private static byte[] zipOf(String name, String text) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(text.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }
}
