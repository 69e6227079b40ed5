/*
 * Drives APPCheckUpdate against a local mock server. Each check queues one gateway response and
 * runs checkAppUpdate with a listener that records dialog, failure and toast outcomes in a shared
 * list. It then waits for a new event and asserts the request path. The test runs two checks in a
 * row on the same singleton, so the list ends up holding both outcomes in call order.
 */
package com.dortemex.android.business.ability.api;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.dortemex.android.business.ability.api.listener.OnCheckUpdateListener;
import com.dortemex.android.business.ability.api.model.OtterAppVersionInfoModel;
import com.dortemex.android.business.ability.api.model.OtterVersionPatchParamsModel;
import com.dortemex.android.platform.PlatformTestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

/** The Otter update check: a newer package opens the update dialog, none tells the user so. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class APPCheckUpdateTest {

    /**
     * Shared by both checks and by the toast callback given to init. The final assertion reads the
     * whole sequence, so each check's entry must land before the next check starts.
     */
    private final List<String> events = new ArrayList<>();

    private void check(String data, boolean manual) throws Exception {
        PlatformTestServer.start(RuntimeEnvironment.getApplication());
        // The data text is spliced into the envelope as it is, so passing the text null gives a
        // response whose data is JSON null; the second check uses this for the no-update case.
        PlatformTestServer.server.enqueue(new MockResponse().setBody("{\"code\":10000,\"data\":" + data + "}"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        APPCheckUpdate update = APPCheckUpdate.getInstance();
        update.init(message -> events.add("toast " + message));
        // Counted before the check so that the wait below ends on this check's event and not on
        // one left by the earlier call.
        int before = events.size();
        update.checkAppUpdate(activity, new OnCheckUpdateListener() {
            // Strips the trailing slash from the server URL, because the request path asserted
            // below already begins with one.
            @Override public String getHost() { return PlatformTestServer.server.url("/").toString().replaceAll("/$", ""); }
            @Override public OtterVersionPatchParamsModel getParams() { return new OtterVersionPatchParamsModel(); }
            @Override public void showUpdateDialog(OtterAppVersionInfoModel info) {
                events.add("dialog " + info.getAppVersion() + " force=" + info.getForceUpdate());
            }
            @Override public void onFailed(int code, String msg) { events.add("failed " + code); }
        }, manual);
        PlatformTestServer.await(() -> events.size() > before);
        assertEquals("/arch-otter-api/api/v1/distribution/checkAppUpdate", PlatformTestServer.server.takeRequest().getPath());
    }

    @Test
    public void aNewerPackageOpensTheDialogAndNoneIsToldOnlyOnAManualCheck() throws Exception {
        // forceUpdate true with manual false: the dialog still opens on an automatic check, and
        // its entry records force=true.
        check("{\"appVersion\":\"4.3.0\",\"buildNumber\":430,\"forceUpdate\":true,\"pkgUrl\":\"https://pkg/app.apk\"}", false);
        // Null data with manual true yields only the toast. The expected list has no failed entry,
        // so an empty answer is not reported through onFailed.
        check("null", true);
        assertEquals("[dialog 4.3.0 force=true, toast 当前已是最新版本]", events.toString());
    }
}
