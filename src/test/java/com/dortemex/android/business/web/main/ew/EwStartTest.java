package com.dortemex.android.business.web.main.ew;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dortemex.android.business.web.initconfig.BusinessWebInit;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.talvivia.MainApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import cn.DorteMex.bridge.preload.WebViewPlusConfigEntity;
import cn.DorteMex.bridge.preload.ew.EwProduct;
import cn.DorteMex.ew.EwConfig;
import cn.DorteMex.ew.arch.EWSDK;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The EW hybrid-resource SDK starts with the app, after consent, and asks its gateway for the config. */
@RunWith(RobolectricTestRunner.class)
public class EwStartTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        System.clearProperty("talvivia.host");
        server.shutdown();
    }

    @Test
    public void consentStartsTheEwSdkWhichFetchesItsConfigFromTheShopGateway() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("{\"code\":10000,\"data\":{}}");
            }
        });
        server.start();
        System.setProperty("talvivia.host", server.url("/").toString());
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();

        app.readPrivateNotice = true;
        app.initAfterAuth();

        assertTrue("the app is the shop type", BusinessWebInit.isLanHu());
        assertEquals(server.url("/").toString().replaceAll("/$", ""), EwConfig.GATE_WAY);
        // the SDK asks once its start work (posted to the main thread) is done; other SDKs report
        // at start too
        RecordedRequest request = null;
        long end = System.currentTimeMillis() + 10_000;
        while ((request == null || !"/ew/getEwConfig".equals(request.getPath())) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            request = server.takeRequest(100, TimeUnit.MILLISECONDS);
        }
        assertNotNull("the EW SDK asked for its config", request);
        assertEquals("/ew/getEwConfig", request.getPath());
        assertEquals("POST", request.getMethod());
    }

    @Test
    public void theOfflinePackageOfTheConfigIsDownloadedAndItsPageShown() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String host = server.url("/").toString();
                switch (request.getPath()) {
                    case "/ew/getEwConfig":
                        return new MockResponse().setBody("{\"code\":10000,\"data\":{\"android\":{"
                                + "\"public\":{\"name\":\"public\",\"version\":\"1.0.1\",\"url\":\"" + host + "pkg/public.zip\"},"
                                + "\"products\":[{\"name\":\"shop-standard\",\"version\":\"2.3.0\",\"url\":\"" + host + "pkg/shop-standard.zip\"}]}}}");
                    case "/pkg/public.zip":
                        return new MockResponse().setBody(zip("index.html", "<div id=app></div>"));
                    case "/pkg/shop-standard.zip":
                        return new MockResponse().setBody(zip("app.js", "show('经营标准')"));
                    default:
                        return new MockResponse().setBody("{\"code\":10000,\"data\":{}}");
                }
            }
        });
        server.start();
        System.setProperty("talvivia.host", server.url("/").toString());
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        app.readPrivateNotice = true;
        app.initAfterAuth();

        // the packages arrive, after the config, on the RN SDK's download path (MerchantRNInitUtils' provider)
        String seen = "";
        long end = System.currentTimeMillis() + 15_000;
        while (!(seen.contains("/pkg/shop-standard.zip") && EWSDK.getInstance().isResUpdateFinished())
                && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            RecordedRequest request = server.takeRequest(100, TimeUnit.MILLISECONDS);
            seen += request == null ? "" : request.getPath() + " ";
        }
        CommonEWActivity page = Robolectric.buildActivity(CommonEWActivity.class,
                new Intent(app, CommonEWActivity.class).putExtra("id", "shop-standard")).setup().get();
        String url = null;
        for (int i = 0; i < 50 && url == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            WebView web = find(page.getWindow().getDecorView());
            url = web == null ? null : shadowOf(web).getLastLoadedUrl();
        }

        assertNotNull(seen, url);
        // the page is the public package's shell, given the downloaded shop-standard package
        assertEquals("<div id=app></div>", new String(Files.readAllBytes(new File(URI.create(url)).toPath()), StandardCharsets.UTF_8));
        WebViewPlusConfigEntity config = (WebViewPlusConfigEntity) page.getSupportFragmentManager()
                .findFragmentByTag("comment").getArguments().getSerializable("WebViewPlusConfig");
        EwProduct product = config.getConfigureMap().get("shop-standard");
        assertEquals("2.3.0", product.getVersion());
        assertEquals("show('经营标准')", new String(Files.readAllBytes(
                new File(new File(config.getLocalPath()).getParentFile(), "shop-standard/app.js").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aPagesLoadTimeIsTrackedAsPerformanceNotUnderItsUrl() throws Exception {
        server.start();
        System.setProperty("talvivia.host", server.url("/").toString());
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        app.readPrivateNotice = true;
        app.initAfterAuth();
        List<String> events = new CopyOnWriteArrayList<>();
        SensorsDataAPI.sharedInstance().setTrackEventCallBack((name, properties) -> {
            events.add(name + " " + properties.optString("h5Url"));
            return false;
        });

        EWSDK.getInstance().getTracker().trackForWebPerformanceMonitor("http://127.0.0.1:1/page.html", 5, "h5_loadEnd",
                null, false, "", "", null, "i1", "x5", "1", "ua");

        for (int i = 0; i < 100 && !events.toString().contains("/page.html"); i++) {
            Thread.sleep(20);
        }
        assertTrue(events.toString(), events.contains("performance_monitor http://127.0.0.1:1/page.html"));
    }

    private static Buffer zip(String name, String text) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(text.getBytes(StandardCharsets.UTF_8));
            }
            return new Buffer().write(out.toByteArray());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView web = find(((ViewGroup) view).getChildAt(i));
                if (web != null) {
                    return web;
                }
            }
        }
        return null;
    }
}
