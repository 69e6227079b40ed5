/*
 * Runs WeWorkAuthorizationImpl through a login. The subclass fixes schema, app id and agent id,
 * register hooks it to the application, and login starts the WeWork activity with a
 * WWAuthMessage.Req. WeWork's reply is sent as a broadcast whose action is the schema, then the
 * main looper is idled so the listener is called. Each callback becomes one line in answers, so
 * order and count compare as one string.
 */
package com.dortemex.android.platform.wework;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.tencent.wework.api.model.WWAuthMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The WeWork authorization code, from the request the app sends to WeWork's answer. */
@RunWith(RobolectricTestRunner.class)
public class WeWorkAuthorizationImplTest {
    /**
     * Also the action the reply is broadcast on, so request and reply use the same value.
     */
    private static final String SCHEMA = "wwauth_test";
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> answers = new ArrayList<>();
    private WeWorkAuthorizationImpl auth;

    private final IWeWorkAuthorization.AuthorizationInterface listener = new IWeWorkAuthorization.AuthorizationInterface() {
        @Override public void success(String code) { answers.add("success " + code); }
        @Override public void cancel() { answers.add("cancel"); }
        @Override public void fail() { answers.add("fail"); }
        @Override public void onResp(String errCode, String errMsg) { answers.add("resp " + errCode + " " + errMsg); }
    };

    @Before
    public void register() {
        // Overriding the three getters gives the request known values that the test asserts on.
        auth = new WeWorkAuthorizationImpl() {
            @Override public String getWeWorkSchema() { return SCHEMA; }
            @Override public String getWeWorkAppId() { return "ww-corp"; }
            @Override public String getWeWorkAgentId() { return "1000002"; }
        };
        auth.register(app);
    }

    /**
     * Registers the package, a resolve entry for ACTION_SEND aimed at it, and the auth activity
     * component, so package and intent lookups against WeWork succeed.
     */
    private void installWeWork() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.wework";
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = "com.tencent.wework";
        resolve.activityInfo.name = "com.tencent.wework.AuthActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setPackage("com.tencent.wework"), resolve);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.tencent.wework", "com.tencent.wework.AuthActivity"));
    }

    private void weworkAnswers(int errCode, String code, String errMsg) {
        // Sends the reply as errCode, code and errMsg extras, then idles so the callback has run
        // before asserting.
        app.sendBroadcast(new Intent(SCHEMA).putExtra("errCode", errCode).putExtra("code", code).putExtra("errMsg", errMsg));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginSendsTheRequestAndPassesOnTheCode() {
        installWeWork();
        auth.login(listener);

        Intent sent = shadowOf(app).getNextStartedActivity();
        WWAuthMessage.Req req = (WWAuthMessage.Req) sent.getSerializableExtra("message");
        assertEquals("com.tencent.wework", sent.getPackage());
        assertEquals(SCHEMA, req.sch);
        assertEquals("ww-corp", req.appId);
        assertEquals("1000002", req.agentId);
        // state must be 32 lowercase hex characters.
        assertTrue(req.state, req.state.matches("[0-9a-f]{32}"));

        // Code 0 with a code value goes to success with that code.
        weworkAnswers(0, "AUTH-CODE-1", null);
        assertEquals("[success AUTH-CODE-1]", answers.toString());
    }

    @Test
    public void eachWeWorkErrorGoesToItsCallback() {
        installWeWork();
        // 1, 2 and -3 go to cancel, fail and onResp with code and message, in that order; each
        // answer follows its own login.
        int[] codes = {1, 2, -3};
        for (int errCode : codes) {
            auth.login(listener);
            weworkAnswers(errCode, null, "denied");
        }
        assertEquals("[cancel, fail, resp -3 denied]", answers.toString());
    }

    @Test
    public void withoutWeWorkNothingIsSentAndTheUserIsTold() {
        auth.login(listener);
        // Idling lets any posted toast show before checking.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(app).getNextStartedActivity());
        // No activity start and no listener callback; only the install prompt toast.
        assertEquals("请安装企业微信!", ShadowToast.getTextOfLatestToast());
        assertTrue(answers.isEmpty());
    }
}
