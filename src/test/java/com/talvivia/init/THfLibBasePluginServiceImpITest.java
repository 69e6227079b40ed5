package com.talvivia.init;

import android.app.Activity;
import android.content.Intent;

import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.web.main.h5.SpecRouterH5Activity;
import com.dortemex.flutter.FlutterTestHost;
import com.talvivia.MainApplication;
import com.talvivia.StartUpActivity;
import com.talvivia.model.TmsLoginInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** T02 consent, T03 login sync, T04 logout and pages opened for Flutter (F05), through thf_libbase_plugin. */
@RunWith(RobolectricTestRunner.class)
public class THfLibBasePluginServiceImpITest {
    private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    private final FlutterTestHost flutter = new FlutterTestHost(app);

    private Object toNative(String key, Map<String, Object> params) {
        Map<String, Object> args = new HashMap<>();
        args.put("key", key);
        args.put("params", new HashMap<>(params));
        return flutter.call("thf_libbase_plugin", "startFlutterToNative", args)[0];
    }

    @After
    public void tearDown() {
        System.clearProperty("talvivia.host");
    }

    @Test
    public void consentStartsThePrivacyGatedSdksAndLoginFillsTheSession() throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("{\"code\":10000,\"data\":{}}");
            }
        });
        server.start();
        System.setProperty("talvivia.host", server.url("/").toString());
        assertFalse(app.readPrivateNotice);
        assertEquals(new HashMap<>(), toNative("initOtherModule", new HashMap<>()));
        assertTrue(app.readPrivateNotice);
        assertEquals("4.2.16", LanHuGlobal.appversion);
        List<String> paths = new ArrayList<>();
        for (RecordedRequest r; (r = server.takeRequest(2, TimeUnit.SECONDS)) != null; ) {
            paths.add(r.getPath());
        }
        assertTrue("remote config asked after consent: " + paths, paths.contains("/commonConfig/queryConfigs"));
        server.shutdown();

        Map<String, Object> login = new HashMap<>();
        login.put("mobile", "13800000000");
        login.put("token", "{\"accessToken\":\"t-1\"}");
        login.put("appChannelCode", "tms");
        login.put("orgInfo", "{\"name\":\"Li\",\"accountId\":11,\"orgId\":22,\"orgType\":3,\"orgName\":\"S1\",\"id\":33}");
        toNative("accountInfo", login);
        TmsLoginInfo info = TmsLoginInfo.getInstance();
        assertEquals("13800000000", info.getMobile());
        assertEquals(22, info.getOrgId());
        assertEquals(33, info.getEmployeeId());
        assertEquals("tms", info.getAppChannelCode());
        assertTrue(MainApplication.firstLogout);
    }

    @Test
    public void pagesOpenOnlyForWebAddressesAndLogoutGoesBackToTheStart() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Object> url = new HashMap<>();
        url.put("url", "tuhu://not-web");
        toNative("openPage", url);
        assertEquals(null, shadowOf(page).getNextStartedActivity());
        url.put("url", "https://h5.example/notice");
        toNative("openPage", url);
        Intent web = shadowOf(page).getNextStartedActivity();
        assertEquals(SpecRouterH5Activity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://h5.example/notice", web.getStringExtra("url"));

        toNative("logout", new HashMap<>());
        assertEquals(StartUpActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
