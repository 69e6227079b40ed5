package com.dortemex.android.business.web.main.ew;

import com.dortemex.android.business.web.initconfig.BusinessWebInit;
import com.talvivia.MainApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import cn.DorteMex.ew.EwConfig;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
}
