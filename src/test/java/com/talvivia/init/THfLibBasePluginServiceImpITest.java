package com.talvivia.init;

import android.app.Activity;
import android.content.Intent;

import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.toolkit.FunctionOpenQueryHelper;
import com.dortemex.android.business.web.main.LanHuBridgeWebView;
import com.dortemex.android.lib.web.jsbridge.BridgeWebView;
import com.dortemex.android.business.web.main.h5.SpecRouterH5Activity;
import com.dortemex.flutter.FlutterTestHost;
import com.dortemex.rn.RecordingReactContext;
import com.talvivia.MainApplication;
import com.talvivia.StartUpActivity;
import com.talvivia.model.TmsLoginInfo;
import com.talvivia.rnmodule.MapUtilModule;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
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

    /** what a page's bridge script sends on the container's _jsbridge; the answer the page gets */
    private static String h5(LanHuBridgeWebView page, String handler) throws Exception {
        android.webkit.WebView inner = (android.webkit.WebView) page.getView();
        Object bridge = shadowOf(inner).getJavascriptInterface("_jsbridge");
        Method send = bridge.getClass().getDeclaredMethod("send", String.class);
        send.setAccessible(true);
        send.invoke(bridge, "{\"handlerName\":\"" + handler + "\",\"data\":\"{}\",\"callbackId\":\"cb\"}");
        ShadowLooper.idleMainLooper();
        String js = shadowOf(inner).getLastEvaluatedJavascript();
        String message = new org.json.JSONObject("{\"m\":" + js.substring(49, js.length() - 2) + "}").getString("m");
        return new org.json.JSONObject(message).getString("responseData");
    }

    private static RecordedRequest take(MockWebServer server, String path) throws InterruptedException {
        for (RecordedRequest r; (r = server.takeRequest(5, TimeUnit.SECONDS)) != null; ) {
            if (r.getPath().startsWith(path)) {
                return r;
            }
        }
        throw new AssertionError("no request to " + path);
    }

    @After
    public void tearDown() {
        System.clearProperty("talvivia.host");
        MapUtilModule.cancelUploadTimer();
        TmsLoginInfo.getInstance().clearAll();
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
        take(server, "/commonConfig/queryConfigs");

        Map<String, Object> login = new HashMap<>();
        login.put("mobile", "13800000000");
        login.put("token", "{\"accessToken\":\"t-1\",\"refreshToken\":\"r-1\",\"expiresIn\":7200}");
        login.put("appChannelCode", "tms");
        login.put("orgInfo", "{\"name\":\"Li\",\"accountId\":11,\"orgId\":22,\"orgType\":3,\"orgName\":\"S1\",\"id\":33}");
        toNative("accountInfo", login);
        TmsLoginInfo info = TmsLoginInfo.getInstance();
        assertEquals("13800000000", info.getMobile());
        assertEquals(33, info.getEmployeeId());
        assertEquals("tms", info.getAppChannelCode());
        assertEquals("crash reports' user", "11", info.getUserId());
        assertTrue(MainApplication.firstLogout);

        // an H5 page (ILoginDispatch through the web service, the token through TokenKeeper)
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        toNative("openPage", Collections.singletonMap("url", "http://127.0.0.1:1/page"));
        SpecRouterH5Activity h5 = Robolectric.buildActivity(SpecRouterH5Activity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        new BridgeWebView.BridgeWebViewClient().onPageFinished(h5.mWebView, "http://127.0.0.1:1/page");
        assertEquals("22", h5(h5.mWebView, "getShopId"));
        String user = h5(h5.mWebView, "getLanHuUserInfo");
        assertTrue(user, user.contains("\"success\":true") && user.contains("\"userName\":\"Li\"")
                && user.contains("\"accountId\":11") && user.contains("\"mobile\":\"13800000000\""));
        assertEquals("t-1", h5(h5.mWebView, "getToken"));

        // the base service's shop: a feature switch asked for it
        FunctionOpenQueryHelper.getInstance().queryFunctionState("f-1", on -> { });
        assertTrue(take(server, "/function/isOn").getPath().contains("orgId=22"));

        // the RN session: a background location report carries the login's token
        new MapUtilModule(new RecordingReactContext(app)).rescueRecordLocBg(server.url("/loc").toString(), "9", "138", 60);
        assertEquals("Bearer t-1", take(server, "/loc").getHeader("authorization"));
        server.shutdown();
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
