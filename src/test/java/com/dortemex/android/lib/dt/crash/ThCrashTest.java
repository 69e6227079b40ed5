/*
 * Points Api.HOST at a MockWebServer and starts ThCrash as the app does. It checks that a custom
 * exception with its own label is posted to /log-report/app/crash as a URL-encoded form. It also
 * checks that its tombstone is removed once the server answered, and that a custom exception
 * reusing the java label sends nothing. A second test calls Report.crashType directly while
 * changing the static filter flags in DTConstant and ThCrashConstants. It restores those flags in
 * finally so other tests see the defaults.
 */
package com.dortemex.android.lib.dt.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.dortemex.android.lib.dt.core.InitParameter;
import com.dortemex.android.lib.dt.core.callback.ThDtHandleCallBack;
import com.dortemex.android.lib.dt.core.network.Api;
import com.dortemex.android.lib.dt.core.util.DTConstant;
import com.dortemex.android.lib.util.android.ContextHolder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import xcrash.TombstoneManager;

/** Crash monitoring: ThCrash started as the app starts it, custom exceptions reach the server. */
@RunWith(RobolectricTestRunner.class)
public class ThCrashTest {

    /**
     * Takes the app-start and crash uploads, which are read back in arrival order.
     */
    private final MockWebServer server = new MockWebServer();
    private final Map<String, String> crashed = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        server.start();
        Api.HOST = server.url("").toString().replaceAll("/$", "");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void customExceptionIsWrittenReportedAndRemovedOnceTheServerTookIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.init(app);
        TombstoneManager.clearAllTombstones(); // what earlier tests in this JVM left
        server.enqueue(new MockResponse().setBody("{}")); // app start
        server.enqueue(new MockResponse().setBody("{}")); // the custom exception
        // The callback supplies user id u1, copies crash info into crashed, and adds an empty
        // extra-message object.
        ThCrash.init(app, new InitParameter("tms", "key").setChannel("store").setBuildCode("20250721")
                .setDtHandleCallBack(new ThDtHandleCallBack() {
                    @Override
                    public String getUserId() {
                        return "u1";
                    }

                    @Override
                    public void onCrash(Map<String, String> crashInfo) {
                        crashed.putAll(crashInfo);
                    }

                    @Override
                    public JSONObject onExtraMessageInfo() {
                        return new JSONObject();
                    }
                }));

        // a custom type may not reuse a crash label: dropped
        ThCrash.reportException(new CustomLogInfo("java", "stack"));
        ThCrash.reportException(new CustomLogInfo("h5_domain_name_is_abnormal", "H5域名异常 url:x"));
        // the app start goes first when this test is the one that starts ThCrash
        RecordedRequest crash = server.takeRequest(5, TimeUnit.SECONDS);
        // When present, the start form must carry appId=tms, the id given to InitParameter; the
        // next request is then the crash.
        if ("/log-report/app/start".equals(crash.getPath())) {
            assertTrue(form(crash).contains("appId=tms"));
            crash = server.takeRequest(5, TimeUnit.SECONDS);
        }
        assertEquals("/log-report/app/crash", crash.getPath());
        // form() URL-decodes the body so the checks match the plain label and message text.
        String body = form(crash);
        assertTrue(body, body.contains("crashType=h5_domain_name_is_abnormal"));
        assertTrue(body.contains("H5域名异常 url:x"));
        // Removal happens off the test thread after the server answers, so the test polls for up
        // to about 2.5 s before asserting.
        waitFor(() -> TombstoneManager.getAllTombstones().length == 0);
        assertEquals(0, TombstoneManager.getAllTombstones().length);
        // No further request within 300 ms shows the java-labelled exception was never sent.
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void filtersTurnMatchingJavaCrashesAndSubProcessCrashesIntoCustomTypes() {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, String> info = new HashMap<>();
        info.put("Crash type", "java");
        info.put("java stacktrace", "java.lang.IllegalStateException: webview gone\n\tat a.b()");
        info.put("pname", app.getPackageName());
        try {
            // With no filters set, a Java crash in the main process keeps the type java.
            assertEquals("java", Report.crashType(info, app));
            DTConstant.mExceptionFilter = "java.lang.IllegalStateException";
            DTConstant.isChangeToCustom = false;
            // A matching exception filter alone does not change the type; isChangeToCustom must
            // also be true.
            assertEquals("java", Report.crashType(info, app));
            DTConstant.isChangeToCustom = true;
            assertEquals("custom", Report.crashType(info, app));
            DTConstant.mExceptionFilter = null;
            // With the plain filter cleared, the regular expression matches webview gone in the
            // stacktrace and still gives custom.
            DTConstant.mExceptionRegularFilter = "webview\\s+gone";
            assertEquals("custom", Report.crashType(info, app));
            DTConstant.isChangeToCustom = false;

            // A process name with a colon suffix is a sub-process; while the sub-process filter is
            // off, the type stays java.
            info.put("pname", app.getPackageName() + ":web");
            assertEquals("java", Report.crashType(info, app));
            ThCrashConstants.mSubProcessFilterEnable = true;
            ThCrashConstants.mSubProcessToCustomType = "sub_process_crash";
            assertEquals("sub_process_crash", Report.crashType(info, app));
            info.put("pname", app.getPackageName());
            // The same info back in the main process must not get the sub-process type.
            assertFalse("sub_process_crash".equals(Report.crashType(info, app)));
        } finally {
            DTConstant.mExceptionFilter = null;
            DTConstant.mExceptionRegularFilter = null;
            DTConstant.isChangeToCustom = false;
            ThCrashConstants.mSubProcessFilterEnable = false;
            ThCrashConstants.mSubProcessToCustomType = null;
        }
    }

    /**
     * Reads the whole body at once, since reading an okio buffer consumes it.
     */
    private static String form(RecordedRequest request) throws Exception {
        return URLDecoder.decode(request.getBody().readUtf8(), "UTF-8");
    }

    /**
     * Polls every 50 ms, at most 50 times (about 2.5 s). It returns quietly on timeout and leaves
     * the caller's assertion to fail.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
    }
}
