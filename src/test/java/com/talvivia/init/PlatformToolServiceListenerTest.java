/*
 * Robolectric checks of app update checking against local servers, whose address is given through
 * the talvivia.host system property. The first test uses PlatformTestServer's queued answers to
 * check the patch request body and that a failed answer never reaches the callback. The second
 * uses its own dispatcher to turn the remote switch on and expects the home screen to show the
 * update dialog. The third reads the parameters the dialog would send. tearDown clears the
 * property, the stored switch config and the update singleton.
 */
package com.talvivia.init;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dortemex.android.business.ability.api.APPCheckUpdate;
import com.dortemex.android.business.ability.api.model.OtterVersionPatchParamsModel;
import com.dortemex.android.lib.config.ThLibCommonConfig;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.PlatformTestServer;
import com.dortemex.android.platform.tool.checkupdate.model.AppVersionInfoModel;
import com.dortemex.android.platform.tool.service.IPlatformToolService;
import com.talvivia.MainActivity;
import com.talvivia.MainApplication;
import com.talvivia.R;
import com.talvivia.model.TmsLoginInfo;
import com.talvivia.update.dialog.TalviViaUpdateInfoDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The platform update check asks the patch endpoint for this build and hands the answer on; the Otter check when its switch is on. */
@RunWith(RobolectricTestRunner.class)
public class PlatformToolServiceListenerTest {

    @After
    public void tearDown() {
        System.clearProperty("talvivia.host");
        // the remote switch and the update state are process-wide
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        app.getSharedPreferences("th_lib_common_config", Context.MODE_PRIVATE).edit().clear().commit();
        // Re-initialised after clearing, so the in-memory switch values follow the emptied
        // preferences.
        ThLibCommonConfig.getInstance().init(app, null, null, null);
        APPCheckUpdate.getInstance().release();
    }

    @Test
    public void updateCheckPostsThisBuildAndPassesTheVersionOnButFailuresAreNotAnswered() throws Exception {
        PlatformTestServer.start(RuntimeEnvironment.getApplication());
        // Points the app's requests at the local server; tearDown clears this again.
        System.setProperty("talvivia.host", PlatformTestServer.server.url("/").toString());
        Robolectric.buildActivity(Activity.class).setup();
        IPlatformToolService tool = THServiceManager.get(IPlatformToolService.class);
        List<AppVersionInfoModel> answers = new ArrayList<>();

        PlatformTestServer.server.enqueue(new MockResponse().setBody(
                "{\"code\":10000,\"data\":{\"versionNo\":\"4.3.0\",\"updateType\":2,\"downloadUrl\":\"https://cdn/a.apk\"}}"));
        // The callback is the list's add, so every answer that reaches the caller is kept for
        // counting.
        tool.appCheckUpdate(answers::add);
        // The answer arrives off the test thread, so the list is polled until it has an entry.
        PlatformTestServer.await(() -> !answers.isEmpty());
        RecordedRequest request = PlatformTestServer.server.takeRequest();
        assertEquals("/md-fasthu-service/patch-setting/latest-version", request.getPath());
        JSONObject body = JSONObject.parseObject(request.getBody().readUtf8());
        // Both numbers are fixed values expected in the body. The mobile is compared with whatever
        // the login singleton holds, even when it is null.
        assertEquals(20250721, body.getIntValue("baseVersionCode"));
        assertEquals(25, body.getIntValue("app"));
        assertEquals(TmsLoginInfo.getInstance().getMobile(), body.getJSONObject("query").getString("mobile"));
        assertEquals("4.3.0", answers.get(0).getVersionNo());

        // Second round with a 500 answer. takeRequest blocks until the call reaches the server,
        // and waiting on a condition that never holds gives a late callback time to arrive before
        // the size check.
        PlatformTestServer.server.enqueue(new MockResponse().setResponseCode(500));
        tool.appCheckUpdate(answers::add);
        PlatformTestServer.server.takeRequest();
        PlatformTestServer.await(() -> false);
        assertEquals(1, answers.size());
    }

    @Test
    public void withTheOtterSwitchOnTheHomeAsksOtterOnTheAppsHostAndShowsTheNewVersion() throws Exception {
        // Synchronised because the dispatcher adds paths on the server's threads while the test
        // reads them.
        List<String> paths = java.util.Collections.synchronizedList(new ArrayList<>());
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                paths.add(request.getPath());
                // Answers by path: the config query turns the switch on, the checkAppUpdate path
                // returns a new version, and anything else gets an empty object. All three are
                // wrapped in the same code and data envelope.
                String data = request.getPath().equals("/commonConfig/queryConfigs") ? "{\"switch_app_update_ci\":{\"isOn\":true}}"
                        : request.getPath().endsWith("/distribution/checkAppUpdate")
                        ? "{\"appVersion\":\"4.3.0\",\"distType\":\"stable\",\"pkgUrl\":\"https://pkg/app.apk\"}" : "{}";
                return new MockResponse().setBody("{\"code\":10000,\"data\":" + data + "}");
            }
        });
        server.start();
        System.setProperty("talvivia.host", server.url("/").toString());
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        app.readPrivateNotice = true;
        // After consent, init is expected to fetch the remote config from this server.
        app.initAfterAuth();
        // Waits until the config has switched switch_app_update_ci on, before the home is built.
        PlatformTestServer.await(() -> ThLibCommonConfig.getInstance().getCurrentSwitchByKey("switch_app_update_ci"));

        Robolectric.buildActivity(MainActivity.class).setup();
        PlatformTestServer.await(() -> ShadowDialog.getLatestDialog() instanceof TalviViaUpdateInfoDialog);
        // Using paths.toString() as the message lists every path the server saw if the expected
        // one is missing.
        assertTrue(paths.toString(), paths.contains("/arch-otter-api/api/v1/distribution/checkAppUpdate"));
        // The dialog shows the answered version with a V in front.
        assertEquals("V4.3.0", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvVersion)).getText().toString());
        server.shutdown();
    }

    @Test
    public void theOtterCheckSendsTheInstalledVersion() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The parameters come from a dialog built on a plain activity; it is never shown and no
        // request is made.
        OtterVersionPatchParamsModel.AppInfo app = new TalviViaUpdateInfoDialog(home).getParams().getAppInfo();
        assertEquals("4.2.16", app.getAppVersion());
        assertEquals("20250721", app.getBuildNumber());
    }
}
