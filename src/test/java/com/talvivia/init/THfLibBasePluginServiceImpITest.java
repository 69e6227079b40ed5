/*
 * Drives thf_libbase_plugin the way Dart does and follows each effect into the app. Consent starts
 * the gated SDKs, and a login fills a session that H5 pages, feature switches and React Native
 * location reports all read. openPage, logout, the capture screens, the platform web view and
 * toasts are covered too. Network traffic goes to a MockWebServer whose address is set in the
 * talvivia.host property. Captures run on a FlutterBoostActivity built on the shared engine.
 * tearDown resets the static state that tests leave behind: the host property, the upload timer,
 * the login singleton and the engine's activity binding.
 */
package com.talvivia.init;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.fastjson.JSON;
import com.dortemex.android.business.checkcar.PreCheckTestHost;
import com.dortemex.android.business.checkcar.online2.takephoto.OnlineTakePhotoVerticalActivityV2;
import com.dortemex.android.business.checkcar.qualitycheck.QualityCheckTakePhotoActivityV2;
import com.dortemex.android.business.checkcar.takephoto.GoodInspectionTakePhotoActivity;
import com.dortemex.android.business.web.main.LanHuBridgeWebView;
import com.dortemex.android.platform.takephoto.TakeCaptureActivity;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;
import com.talvivia.R;

import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.toolkit.FunctionOpenQueryHelper;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Consent, login sync, logout and pages opened for Flutter, through thf_libbase_plugin. */
@RunWith(RobolectricTestRunner.class)
public class THfLibBasePluginServiceImpITest {
    /**
     * The Robolectric application is cast to MainApplication, so the tests can read its consent
     * flag and call its logout and map setup.
     */
    private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    /**
     * This host talks to the plugin without an attached page. The capture tests build a second
     * host on the FlutterBoost engine instead.
     */
    private final FlutterTestHost flutter = new FlutterTestHost(app);

    /**
     * Wraps a call in the startFlutterToNative shape: a map holding key and params, with params
     * copied into a HashMap. The plugin's reply is the first element of the returned array.
     */
    private Object toNative(String key, Map<String, Object> params) {
        Map<String, Object> args = new HashMap<>();
        args.put("key", key);
        args.put("params", new HashMap<>(params));
        return flutter.call("thf_libbase_plugin", "startFlutterToNative", args)[0];
    }

    /** what a page's bridge script sends on the container's _jsbridge; the answer the page gets */
    private static String h5(LanHuBridgeWebView page, String handler) throws Exception {
        // The bridge container wraps a plain WebView, and the JavaScript interface is registered
        // on that inner view.
        android.webkit.WebView inner = (android.webkit.WebView) page.getView();
        Object bridge = shadowOf(inner).getJavascriptInterface("_jsbridge");
        // send is looked up on the interface object's own class, and made accessible, so the
        // invoke works whatever its visibility.
        Method send = bridge.getClass().getDeclaredMethod("send", String.class);
        send.setAccessible(true);
        // This is the message a page script would post: a handler name, its data as a JSON string,
        // and a fixed callback id.
        send.invoke(bridge, "{\"handlerName\":\"" + handler + "\",\"data\":\"{}\",\"callbackId\":\"cb\"}");
        // Runs the work the handler queued on the main looper, so its reply has been evaluated as
        // JavaScript before the next line reads it.
        ShadowLooper.idleMainLooper();
        String js = shadowOf(inner).getLastEvaluatedJavascript();
        // Cuts away the fixed wrapper text the bridge puts around its reply, leaving a JSON string
        // literal. Embedding that literal as the value of "m" unescapes it. The cut offsets rely
        // on the exact wrapper text.
        String message = new org.json.JSONObject("{\"m\":" + js.substring(49, js.length() - 2) + "}").getString("m");
        return new org.json.JSONObject(message).getString("responseData");
    }

    /**
     * Waits up to 5 seconds for each request and skips any whose path doesn't start with the
     * prefix. Skipped requests are used up, so a later take can't find them and calls must follow
     * the order the app sends.
     */
    private static RecordedRequest take(MockWebServer server, String path) throws InterruptedException {
        for (RecordedRequest r; (r = server.takeRequest(5, TimeUnit.SECONDS)) != null; ) {
            if (r.getPath().startsWith(path)) {
                return r;
            }
        }
        // Reached when takeRequest times out and returns null before a matching request arrives.
        throw new AssertionError("no request to " + path);
    }

    @After
    public void tearDown() {
        // Later tests would otherwise send their traffic to this test's server after it has been
        // shut down.
        System.clearProperty("talvivia.host");
        // Stops the reporting timer that rescueRecordLocBg starts, so it can't fire into other
        // tests.
        MapUtilModule.cancelUploadTimer();
        TmsLoginInfo.getInstance().clearAll();
        // flutterPage attaches a FlutterBoostActivity to the shared engine. Detaching it keeps the
        // next test from talking to a finished page.
        FlutterBoost.instance().getEngine().getActivityControlSurface().detachFromActivity();
    }

    /** A Flutter page in its container on the app's engine, with camera and storage granted. */
    private Activity flutterPage() {
        // Permissions are granted before the page is built, so the capture calls open their
        // screens instead of waiting on a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        // The cached-engine intent puts the page on FlutterBoost's engine, and setup() carries it
        // through to resumed.
        return Robolectric.buildActivity(FlutterBoostActivity.class, new FlutterBoostActivity.CachedEngineIntentBuilder(
                FlutterBoostActivity.class).url("/th_flutter_router/checkCar/detail").build(app)).setup().get();
    }

    @Test
    public void consentStartsThePrivacyGatedSdksAndLoginFillsTheSession() throws Exception {
        MockWebServer server = new MockWebServer();
        // Every endpoint gets the same success body with empty data, so consent, config, feature
        // and location calls all succeed.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("{\"code\":10000,\"data\":{}}");
            }
        });
        server.start();
        // Points the app's base URL at the mock server.
        System.setProperty("talvivia.host", server.url("/").toString());
        assertFalse(app.readPrivateNotice);
        // initObjModule replies with an empty map, and the consent flag flips from false to true
        // as a side effect.
        assertEquals(new HashMap<>(), toNative("initOtherModule", new HashMap<>()));
        assertTrue(app.readPrivateNotice);
        assertEquals("4.2.16", LanHuGlobal.appversion);
        // Consent sends a config query. It is taken here, before the later takes skip past it.
        take(server, "/commonConfig/queryConfigs");

        Map<String, Object> login = new HashMap<>();
        login.put("mobile", "13800000000");
        // The token and orgInfo arrive as JSON strings inside params, not as nested maps.
        login.put("token", "{\"accessToken\":\"t-1\",\"refreshToken\":\"r-1\",\"expiresIn\":7200}");
        login.put("appChannelCode", "tms");
        login.put("orgInfo", "{\"name\":\"Li\",\"accountId\":11,\"orgId\":22,\"orgType\":3,\"orgName\":\"S1\",\"id\":33}");
        toNative("accountInfo", login);
        TmsLoginInfo info = TmsLoginInfo.getInstance();
        assertEquals("13800000000", info.getMobile());
        // The employee id is orgInfo's id (33), and the user id is its accountId (11) turned into
        // a string.
        assertEquals(33, info.getEmployeeId());
        assertEquals("tms", info.getAppChannelCode());
        assertEquals("crash reports' user", "11", info.getUserId());
        assertTrue(MainApplication.firstLogout);

        // an H5 page (ILoginDispatch through the web service, the token through TokenKeeper)
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        toNative("openPage", Collections.singletonMap("url", "http://127.0.0.1:1/page"));
        SpecRouterH5Activity h5 = Robolectric.buildActivity(SpecRouterH5Activity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // Robolectric's WebView loads nothing, so the page-finished step is run by hand before any
        // bridge call is made.
        new BridgeWebView.BridgeWebViewClient().onPageFinished(h5.mWebView, "http://127.0.0.1:1/page");
        // The shop id is orgInfo's orgId, 22, answered as a string.
        assertEquals("22", h5(h5.mWebView, "getShopId"));
        String user = h5(h5.mWebView, "getLanHuUserInfo");
        assertTrue(user, user.contains("\"success\":true") && user.contains("\"userName\":\"Li\"")
                && user.contains("\"accountId\":11") && user.contains("\"mobile\":\"13800000000\""));
        // Only the accessToken field from the login's token JSON is handed to the page.
        assertEquals("t-1", h5(h5.mWebView, "getToken"));

        // the base service's shop: a feature switch asked for it
        FunctionOpenQueryHelper.getInstance().queryFunctionState("f-1", on -> { });
        // The feature query carries the logged-in orgId.
        assertTrue(take(server, "/function/isOn").getPath().contains("orgId=22"));

        // the RN session: a background location report carries the login's token
        new MapUtilModule(new RecordingReactContext(app)).rescueRecordLocBg(server.url("/loc").toString(), "9", "138", 60);
        // The header is "Bearer " followed by the login's accessToken.
        assertEquals("Bearer t-1", take(server, "/loc").getHeader("authorization"));
        server.shutdown();
    }

    @Test
    public void pagesOpenOnlyForWebAddressesAndLogoutGoesBackToTheStart() {
        // The next started intent is read from this activity's shadow.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Object> url = new HashMap<>();
        url.put("url", "tuhu://not-web");
        // A non-web scheme starts nothing.
        toNative("openPage", url);
        assertEquals(null, shadowOf(page).getNextStartedActivity());
        url.put("url", "https://h5.example/notice");
        toNative("openPage", url);
        // An https address opens SpecRouterH5Activity, with the address passed unchanged in the
        // url extra.
        Intent web = shadowOf(page).getNextStartedActivity();
        assertEquals(SpecRouterH5Activity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://h5.example/notice", web.getStringExtra("url"));

        toNative("logout", new HashMap<>());
        // The start screen is started from the application context, so it is read from the app's
        // shadow, not the page's.
        assertEquals(StartUpActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Each capture call opens its screen for result from the Flutter page; the screen's answer reaches Dart. */
    @Test
    public void captureCallsOpenTheirScreensAndTheAnswerReachesDart() {
        Activity page = flutterPage();
        // This host is bound to the engine the page uses, and send collects every reply Dart would
        // receive into the returned list.
        FlutterTestHost dart = new FlutterTestHost(FlutterBoost.instance().getEngine());
        Map<String, Object> item = new HashMap<>();
        item.put("recId", 7);
        item.put("checkId", "c9");
        item.put("maxPicPage", 3);
        item.put("itemName", "刹车");
        // The screen's subtitle joins itemName and subItemName: 刹车 plus 左前 gives 刹车左前.
        item.put("subItemName", "左前");
        item.put("isAbnormal", true);
        List<Object[]> answers = dart.send("thf_libbase_plugin", "startOnlineTakePhoto", item);
        ShadowActivity.IntentForResult online = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(OnlineTakePhotoVerticalActivityV2.class.getName(), online.intent.getComponent().getClassName());
        assertEquals("flutter", online.intent.getStringExtra("fromSource"));
        assertEquals("刹车左前", JSON.parseObject(online.intent.getStringExtra("takePhotoModel")).getString("subTitle"));
        // The reply arrives only after the opened screen returns RESULT_OK. Its imageUrl becomes
        // the single element of Dart's first answer.
        shadowOf(page).receiveResult(online.intent, Activity.RESULT_OK, new Intent().putExtra("imageUrl", "https://img.example/7.jpg"));
        assertArrayEquals(new Object[]{"https://img.example/7.jpg"}, answers.get(0));

        Map<String, Object> inspection = new HashMap<>();
        inspection.put("recId", 7);
        inspection.put("inspectionId", 3);
        answers = dart.send("thf_libbase_plugin", "captureInspectionPhoto", inspection);
        ShadowActivity.IntentForResult goods = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(GoodInspectionTakePhotoActivity.class.getName(), goods.intent.getComponent().getClassName());
        // inspectionId is passed as an int extra, so getIntExtra reads 3 and not the default 0.
        assertEquals(3, goods.intent.getIntExtra("inspectionId", 0));
        shadowOf(page).receiveResult(goods.intent, Activity.RESULT_OK, new Intent().putExtra("imgUrl", "https://img.example/g.jpg"));
        // For this call Dart gets a map holding imgUrl, not a bare string.
        assertEquals("https://img.example/g.jpg", ((Map<?, ?>) answers.get(0)[0]).get("imgUrl"));

        dart.send("thf_libbase_plugin", "takePhotoForCar", new HashMap<>(Collections.singletonMap("title", "左前轮")));
        Intent car = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(TakeCaptureActivity.class.getName(), car.getComponent().getClassName());
        // The title is passed as the name extra of the generic capture screen.
        assertEquals("左前轮", car.getStringExtra("name"));
        assertEquals(8, car.getIntExtra("type", 0));
        Map<String, Object> photo = new HashMap<>();
        photo.put("recId", 7);
        photo.put("isForQualityCheck", true);
        // With isForQualityCheck and no tireFastenCheckFlag, capturePhoto opens the generic
        // capture screen. The next test shows the flag switching it to the mask screen.
        dart.send("thf_libbase_plugin", "capturePhoto", photo);
        assertEquals(TakeCaptureActivity.class.getName(), shadowOf(page).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** The bolt photo (with its mask) is uploaded under the loading animation, and Dart gets its url. */
    @Test
    public void aMaskPhotoIsUploadedUnderTheLoadingAnimationAndDartGetsItsUrl() throws Exception {
        // The host serves the upload endpoint, and the URL checked at the end comes from its
        // reply.
        PreCheckTestHost host = new PreCheckTestHost().start();
        host.answer(host.uploads(new HashMap<>()));
        Activity page = flutterPage();
        Map<String, Object> photo = new HashMap<>();
        photo.put("recId", 7);
        // This flag makes capturePhoto open the quality-check mask screen.
        photo.put("tireFastenCheckFlag", true);
        List<Object[]> answers = new FlutterTestHost(FlutterBoost.instance().getEngine()).send("thf_libbase_plugin", "capturePhoto", photo);
        ShadowActivity.IntentForResult mask = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(QualityCheckTakePhotoActivityV2.class.getName(), mask.intent.getComponent().getClassName());
        assertEquals(7, mask.intent.getIntExtra("recId", 0));

        // A real file is needed because the returned photoPath is what gets uploaded.
        File shot = File.createTempFile("bolt", ".jpg");
        shadowOf(page).receiveResult(mask.intent, Activity.RESULT_OK, new Intent().putExtra("photoPath", shot.getPath()));
        // The loading dialog is shown when the result comes back, and the animation view is read
        // from that dialog.
        LottieAnimationView loading = ShadowDialog.getLatestDialog().findViewById(R.id.lottie_animation_view);
        // The upload and the animation load finish asynchronously, so this waits until both are
        // done before asserting.
        PreCheckTestHost.await(() -> loading.getComposition() != null && !answers.isEmpty());
        assertNotNull(loading.getComposition());
        // Dart's answer is a map holding the URL from the upload reply.
        assertEquals(Collections.singletonMap("url", "https://img.example/shop/1.jpg"), answers.get(0)[0]);
        host.stop();
    }

    /** Flutter's platform view platform_web_view is the app's bridge web view on the url it is given. */
    @Test
    public void thePlatformWebViewIsTheBridgeWebViewOnTheGivenUrl() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The factory registered as platform_web_view is used with view id 1. The url in the
        // creation params is the address its inner WebView loads.
        LanHuBridgeWebView web = (LanHuBridgeWebView) FlutterBoost.instance().getEngine().getPlatformViewsController()
                .createForPlatformViewLayer(page, "platform_web_view", 1, Collections.singletonMap("url", "https://h5.example/embed"))
                .getView();
        assertEquals("https://h5.example/embed", shadowOf((WebView) web.getView()).getLastLoadedUrl());
    }

    @Test
    public void aDoneToastFromFlutterWithNoPageOpenDoesNotFail() {
        Map<String, Object> args = new HashMap<>();
        // type 1 is passed as the plugin receives it. The test checks only that the call returns.
        args.put("toastText", "已保存");
        args.put("type", 1);
        // No activity is built in this test, so the toast has no page to attach to.
        Object[] answer = flutter.call("thf_libbase_plugin", "showTHToast", args);
        // Exactly one reply element is expected, and the array is printed if the assertion fails.
        assertEquals(Arrays.toString(answer), 1, answer.length);
    }
}
