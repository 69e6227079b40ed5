package com.talvivia;

import android.content.Context;
import android.content.Intent;

import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.lib.http.ThHttp;
import com.dortemex.android.lib.util.service.THServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void appStartsAndShowsTheLauncher() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        assertSame(app, MainApplication.getApplication());
        assertTrue(THServiceManager.SERVICE_CLASSES.containsKey(
                "com.dortemex.android.business.checkcar.service.IBusinessCheckCarService"));

        StartUpActivity activity = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        assertSame(activity, app.getTopActivity());
        assertEquals(1, app.activityLinkedList.size());
    }

    @Test
    public void logoutClearsTheSessionAndGoesBackToTheStart() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        app.getSharedPreferences("tms", Context.MODE_PRIVATE).edit().putString("USER_TOKEN", "{}").commit();

        app.doLogout();

        assertFalse(app.getSharedPreferences("tms", Context.MODE_PRIVATE).contains("USER_TOKEN"));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(StartUpActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void consentStartsTheNetworkWithTheAppsHeaders() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        app.initAfterAuth();
        assertFalse("nothing before consent", "4.2.16".equals(LanHuGlobal.appversion));

        app.readPrivateNotice = true;
        app.initAfterAuth();
        assertEquals("4.2.16", LanHuGlobal.appversion);
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("ok"));
            Request request = new Request.Builder().url(server.url("/ping")).build();
            try (Response response = ThHttp.getOkHttpClient().newCall(request).execute()) {
                assertEquals("ok", response.body().string());
            }
            RecordedRequest recorded = server.takeRequest();
            assertEquals("4.2.16", recorded.getHeader("appVersion"));
            assertEquals(LanHuGlobal.deviceId, recorded.getHeader("deviceId"));
        }
    }
}
