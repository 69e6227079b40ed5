/*
 * Drives UserApi, BusinessApi and ResourceOperationApi the way a page would. callFromPage fetches
 * the bridge object THWebView registers on its inner WebView, invokes its call method reflectively
 * with a JSON argument that names a callback, and idles the main looper. pageGot returns the last
 * JavaScript evaluated on the WebView, which is where the answer to the page lands. Host requests
 * go to one RecordingBridgeListener per test instance and are read through calls.
 * SystemCapabilityApiTest reuses the two static helpers.
 */
package com.dortemex.android.platform.web.thbridgejs;

import android.Manifest;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.dortemex.android.lib.web.thbridge.THWebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * The th_* bridge APIs as a page calls them: "namespace.method" through THWebView's page bridge,
 * the answer coming back to the page's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class ThBridgeJsApiTest {

    private FragmentActivity activity;
    private final RecordingBridgeListener listener = new RecordingBridgeListener();
    /**
     * Aliases the listener's list so tests read requests directly.
     */
    private final List<String> calls = listener.calls;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * The context decides whether the APIs see an activity; passing the application makes
     * th_get_app_info fail, as appInfoOutsideAnActivityFails checks.
     */
    private THWebView page(android.content.Context context) {
        THWebView web = new THWebView(context);
        web.addJavascriptObject(new UserApi(web, listener), "userapi");
        web.addJavascriptObject(new BusinessApi(web, listener), "businessapi");
        web.addJavascriptObject(new ResourceOperationApi(web, listener), "resourceapi");
        return web;
    }

    /** what the page's bridge script does: _dsbridge.call(name, {data, _dscbstub}) */
    static void callFromPage(THWebView web, String method, JSONObject data) throws Exception {
        WebView inner = (WebView) web.getView();
        // Robolectric's WebView shadow keeps added JavaScript interfaces by name, so the object
        // registered as _dsbridge can be called directly instead of from script.
        Object bridge = shadowOf(inner).getJavascriptInterface("_dsbridge");
        // call is looked up as declared on the bridge's own class and opened with setAccessible,
        // so it is reached even if it is not public.
        Method call = bridge.getClass().getDeclaredMethod("call", String.class, String.class);
        call.setAccessible(true);
        // _dscbstub names the page callback; with cb, the answer is evaluated as
        // window.cb&&window.cb(...), which the tests match on.
        JSONObject args = new JSONObject().put("data", data).put("_dscbstub", "cb");
        call.invoke(bridge, method, args.toString());
        // Idling runs what the API posted to the main thread, so answers made there are present on
        // return. Answers from background work still need polling.
        idleMainLooper();
    }

    static String pageGot(THWebView web) {
        // Only the last evaluated script is kept, so each call's answer must be read before the
        // next call.
        return shadowOf((WebView) web.getView()).getLastEvaluatedJavascript();
    }

    @Test
    public void appInfoReachesThePage() throws Exception {
        // Set before the page asks, since getAppInfo hands this same object to the API.
        listener.appInfo.setEwProductInfo(new JSONObject().put("ewVersion", "3.2"));
        THWebView web = page(activity);
        callFromPage(web, "userapi.th_get_app_info", new JSONObject());
        String answer = pageGot(web);
        assertTrue(answer, answer.startsWith("window.cb&&window.cb("));
        assertTrue(answer, answer.contains("\"appVersion\":\"6.1.0\""));
        assertTrue(answer, answer.contains("\"ewVersion\":\"3.2\""));
    }

    @Test
    public void appInfoOutsideAnActivityFails() throws Exception {
        THWebView web = page(RuntimeEnvironment.getApplication());
        callFromPage(web, "userapi.th_get_app_info", new JSONObject());
        String answer = pageGot(web);
        assertTrue(answer, answer.contains("调用出错"));
        // The failure answer must carry no product info.
        assertFalse(answer, answer.contains("ewVersion"));
    }

    @Test
    public void topBarTextColourKeyWinsOverBarColourKey() throws Exception {
        THWebView web = page(activity);
        // Both colour keys are sent with opposite values. The recorded hasTextDark true and
        // textDark true show that the text colour key wins. The last true is showStatusBar, which
        // the page did not set.
        callFromPage(web, "businessapi.th_change_top_bar", new JSONObject()
                .put("navgation_bar_title", "订单").put("navgation_bar_text_is_dark", true).put("navgation_bar_is_dark", false));
        assertEquals("changeTopBar true true true 订单 true", calls.get(0));
    }

    @Test
    public void takePhotosAsksTheHostWithThePageOptions() throws Exception {
        // Camera and media read permissions are granted up front, so the API can go on to the
        // host.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        THWebView web = page(activity);
        callFromPage(web, "resourceapi.th_take_photos", new JSONObject()
                .put("take_facing", "front").put("need_water", true).put("water_msg", "门店A"));
        idleMainLooper();
        // Options the page left out arrive defaulted: type default and compress true.
        assertEquals("takePhoto front true 门店A default compress=true", calls.get(0));
    }

    @Test
    public void aPictureThatCannotBeFetchedIsNotReportedSaved() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        THWebView web = page(activity);
        // The image URL points at port 1 on the loopback host; the test expects the fetch to fail
        // and that failure to reach the page.
        callFromPage(web, "resourceapi.th_save_pic", new JSONObject().put("img_url", "http://127.0.0.1:1/gone.png"));
        // The answer comes from background work, so the loop sleeps 10 ms and idles up to 500
        // times, about five seconds, until an answer naming window.cb appears. String.valueOf
        // handles the null returned before any script is evaluated.
        for (int i = 0; i < 500 && !String.valueOf(pageGot(web)).contains("window.cb"); i++) {
            Thread.sleep(10);
            idleMainLooper();
        }
        String answer = pageGot(web);
        assertTrue(answer, answer.contains("\"success\":false") && answer.contains("保存失败"));
    }
}
