/*
 * Robolectric checks of the application's start. The first test checks that the created
 * Application is the one the static accessor returns and that the check-car service is registered.
 * The second checks that a login sent from the Dart side, followed by a logout, empties every
 * holder of the session and restarts at the launcher. The third checks that the network stack gets
 * the app's version only after the private notice is read. Login and logout both go through
 * FlutterTestHost calls with the key and params map built by flutterKey, which WalkFromStartTest
 * also uses.
 */
package com.talvivia;

import android.content.Context;
import android.content.Intent;

import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.service.IBusinessBaseService;
import com.dortemex.android.business.web.service.IBusinessWebService;
import com.dortemex.android.lib.http.ThHttp;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.network.token.TokenKeeper;
import com.dortemex.flutter.FlutterTestHost;
import com.talvivia.model.TmsLoginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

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
        // assertSame proves that the static accessor returns the very instance Robolectric created
        // from the manifest.
        assertSame(app, MainApplication.getApplication());
        // The service is looked up by the interface's full name as a string, not by a class
        // literal.
        assertTrue(THServiceManager.SERVICE_CLASSES.containsKey(
                "com.dortemex.android.business.checkcar.service.IBusinessCheckCarService"));

        // setup() drives the launcher through create, start and resume. The next two lines expect
        // the application to have recorded it both as the top activity and as the only entry in
        // its list.
        StartUpActivity activity = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        assertSame(activity, app.getTopActivity());
        assertEquals(1, app.activityLinkedList.size());
    }

    @Test
    public void logoutClearsTheSessionTheLoginFilledAndGoesBackToTheStart() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // Sends method-channel calls to the native handlers as Dart code would, on the
        // application's side.
        FlutterTestHost flutter = new FlutterTestHost(app);
        Map<String, Object> login = new HashMap<>();
        login.put("mobile", "13800000000");
        // token and orgInfo are JSON text inside the map, not nested maps, so the native side must
        // parse them.
        login.put("token", "{\"accessToken\":\"t-1\",\"expiresIn\":7200}");
        login.put("orgInfo", "{\"name\":\"Li\",\"accountId\":11,\"orgId\":22,\"id\":33}");
        flutter.call("thf_libbase_plugin", "startFlutterToNative", flutterKey("accountInfo", login));
        IBusinessWebService web = THServiceManager.get(IBusinessWebService.class);
        // This is the precondition for the logout half: without a logged-in state, the false
        // checks below would prove nothing.
        assertTrue(web.getIsLogin());

        flutter.call("thf_libbase_plugin", "startFlutterToNative", flutterKey("logout", new HashMap<>()));

        // Each assert below covers one holder of the session: the stored token, the web service,
        // the base service, the login singleton and the token keeper.
        assertFalse(app.getSharedPreferences("tms", Context.MODE_PRIVATE).contains("USER_TOKEN"));
        assertFalse(web.getIsLogin());
        assertEquals("0", web.getShopId());
        assertEquals(null, web.getMobile());
        assertEquals(0, web.getAccountId());
        assertEquals("0", THServiceManager.get(IBusinessBaseService.class).getShopId());
        assertEquals(null, TmsLoginInfo.getInstance().getUserId());
        // The token is read with the keeper's lock, and unLockToken follows to pair with that
        // locked read.
        assertEquals("", TokenKeeper.getInstance().getTokenValueWithLock());
        TokenKeeper.getInstance().unLockToken();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(StartUpActivity.class.getName(), next.getComponent().getClassName());
        // The flag is tested by mask because other flags may be set alongside
        // FLAG_ACTIVITY_CLEAR_TASK.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    /**
     * Builds the two-entry argument map that startFlutterToNative calls take: "key" names the
     * action and "params" carries its payload. It is package-private so WalkFromStartTest can
     * reuse it.
     */
    static Map<String, Object> flutterKey(String key, Map<String, Object> params) {
        Map<String, Object> args = new HashMap<>();
        args.put("key", key);
        args.put("params", params);
        return args;
    }

    @Test
    public void consentStartsTheNetworkWithTheAppsHeaders() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // The first call comes before consent, while readPrivateNotice is still false. The assert
        // then expects that nothing was set up.
        app.initAfterAuth();
        assertFalse("nothing before consent", "4.2.16".equals(LanHuGlobal.appversion));

        app.readPrivateNotice = true;
        // After consent, the same call is expected to fill the global version.
        app.initAfterAuth();
        assertEquals("4.2.16", LanHuGlobal.appversion);
        // A local server receives a real call through the shared client, so the headers can be
        // read as sent. try-with-resources shuts the server down.
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("ok"));
            Request request = new Request.Builder().url(server.url("/ping")).build();
            try (Response response = ThHttp.getOkHttpClient().newCall(request).execute()) {
                assertEquals("ok", response.body().string());
            }
            RecordedRequest recorded = server.takeRequest();
            // Both headers are expected to be added by the shared client, since the request built
            // above sets none.
            assertEquals("4.2.16", recorded.getHeader("appVersion"));
            assertEquals(LanHuGlobal.deviceId, recorded.getHeader("deviceId"));
        }
    }
}
