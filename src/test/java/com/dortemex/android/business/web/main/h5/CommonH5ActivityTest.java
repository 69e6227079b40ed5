/*
 * Opens CommonH5Activity, or its transparent variant, from an H5Config in the intent, then plays
 * the page. It calls methods on the JavaScript interfaces the container registered ("_jsbridge",
 * "_dsbridge") by reflection and reads the last script evaluated in the web view as the page's
 * answer. CheckCarServer answers backend calls and is stopped after each test. Flows that leave
 * the page, such as scanning, the camera and the chat, are followed through the started intents
 * and finished with receiveResult, so each answer can be traced back to the page.
 */
package com.dortemex.android.business.web.main.h5;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.tuhukefu.bean.KeFuParams;
import com.android.tuhukefu.ui.TuHuKeFuActivity;
import com.dortemex.android.business.base.model.H5Config;
import com.dortemex.android.business.checkcar.CheckCarServer;
import com.dortemex.android.business.web.main.LanHuBridgeWebView;
import com.dortemex.android.lib.util.FastClickUtils;
import com.dortemex.android.lib.web.jsbridge.BridgeWebView;
import com.dortemex.android.platform.takephoto.TakePhotoToolActivity;
import com.dortemex.scancode.QrPictures;
import com.talvivia.HuaweiScanCodeNewActivity;
import com.talvivia.HuaweiScanCodeNewActivityTest;
import com.talvivia.MainApplication;
import com.talvivia.takephoto.TmsCustomTakeActivity;
import com.tencent.smtt.sdk.WebView;

import io.reactivex.plugins.RxJavaPlugins;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The generic H5 container opens the page its H5Config names, under its title; its page's bridge calls (customer service among them). */
@RunWith(RobolectricTestRunner.class)
public class CommonH5ActivityTest {
    private final CheckCarServer server = new CheckCarServer();

    @After
    public void tearDown() {
        server.stop();
    }

    public static CommonH5Activity open(String url, String title) {
        // The same URL goes in for all three environment URLs, so the page loads it whichever
        // environment the build picks.
        H5Config config = new H5Config();
        config.setNeedBar(true);
        config.setTitle(title);
        config.setReleaseUrl(url);
        config.setWorkUrl(url);
        config.setUtUrl(url);
        // setup() runs create, start and resume; the idle that follows runs work posted during
        // them, so the web view is in the container.
        CommonH5Activity activity = Robolectric.buildActivity(CommonH5Activity.class, new Intent().putExtra("H5Config", config)).setup().get();
        ShadowLooper.idleMainLooper();
        // the page has loaded: its bridge is ready
        new BridgeWebView.BridgeWebViewClient().onPageFinished((WebView) ((FrameLayout) activity.findViewById(R.id.fl_container)).getChildAt(0), url);
        return activity;
    }

    private static android.webkit.WebView page(CommonH5Activity activity) {
        FrameLayout container = activity.findViewById(R.id.fl_container);
        // The container's child is the SDK WebView; getView() gives the platform WebView whose
        // shadow records interfaces and scripts.
        return (android.webkit.WebView) ((WebView) container.getChildAt(0)).getView();
    }

    /** what the page's bridge script does: a call on a bridge object the container put into the page; what the page got last */
    public static String pageCalls(CommonH5Activity activity, String bridge, String method, String... args) throws Exception {
        // The shadow returns the object registered under this interface name.
        Object target = shadowOf(page(activity)).getJavascriptInterface(bridge);
        // Methods are matched only by name and argument count, and every argument is a String; the
        // first match is invoked. setAccessible lets non-public interface classes be called.
        for (Method m : target.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                m.invoke(target, (Object[]) args);
                // Idles so that answers posted to the main thread are evaluated before the last
                // script is read.
                ShadowLooper.idleMainLooper();
                return shadowOf(page(activity)).getLastEvaluatedJavascript();
            }
        }
        // Fails with the method name when the bridge object has no such method.
        throw new AssertionError(method);
    }

    @Test
    public void opensThePageOfItsConfigUnderItsTitle() {
        String url = "http://127.0.0.1:1/shop/page.html";
        CommonH5Activity activity = open(url, "门店");

        FrameLayout container = activity.findViewById(R.id.fl_container);
        LanHuBridgeWebView webView = (LanHuBridgeWebView) container.getChildAt(0);
        assertEquals(url, shadowOf((android.webkit.WebView) ((WebView) webView).getView()).getLastLoadedUrl());
        assertEquals("门店", ((TextView) activity.findViewById(R.id.view_title_bar_ref).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void theTransparentPageOpensUnderAClearTitleBar() {
        String url = "http://127.0.0.1:1/shop/sheet.html";
        // Unlike open(), needNar is not set, yet the transparent screen must still show its bar,
        // visible with a transparent background.
        H5Config config = new H5Config();
        config.setTitle("反馈");
        config.setReleaseUrl(url);
        config.setWorkUrl(url);
        config.setUtUrl(url);

        CommonH5TransparentActivity activity = Robolectric.buildActivity(CommonH5TransparentActivity.class,
                new Intent().putExtra("H5Config", config)).setup().get();
        ShadowLooper.idleMainLooper();

        LanHuBridgeWebView webView = (LanHuBridgeWebView) ((FrameLayout) activity.findViewById(R.id.fl_container)).getChildAt(0);
        assertEquals(url, shadowOf((android.webkit.WebView) ((WebView) webView).getView()).getLastLoadedUrl());
        View bar = activity.findViewById(R.id.view_title_bar_ref).findViewById(R.id.view);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) bar.getBackground()).getColor());
        assertEquals("反馈", ((TextView) activity.findViewById(R.id.view_title_bar_ref).findViewById(R.id.title)).getText().toString());
    }

    /** The page's VIN scan opens the app's scanner; the scanned VIN is looked up and the car goes back to the page. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aScannedVinComesBackToThePageAsItsCar() throws Exception {
        // Only the VIN lookup gets a scripted answer: one car with vehicleId "V1".
        server.start().answer("/shop-welcome/car/vehicles-by-vin",
                "[{\"brand\":\"大众 - 朗逸\",\"vehicleId\":\"V1\",\"salesName\":\"1.5L 自动\",\"nian\":\"2020\",\"paiLiang\":\"1.5L\",\"tid\":\"T9\"}]");
        CommonH5Activity activity = open("http://127.0.0.1:1/shop/car.html", "车辆");
        // The static lastClickTime lasts across tests in this JVM, so it is zeroed, and a time
        // left by an earlier call cannot count against this bridge call.
        Field last = FastClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        // The jsbridge message holds the handler name, its data as a JSON string and callbackId
        // "cb_1", which the final answer must name.
        pageCalls(activity, "_jsbridge", "send", "{\"handlerName\":\"getCarWithVINCodeScan\",\"data\":\"{}\",\"callbackId\":\"cb_1\"}");

        // The scanner was started for a result; its intent is reused to build the scanner so that
        // it gets the same extras.
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(HuaweiScanCodeNewActivity.class.getName(), scan.intent.getComponent().getClassName());
        // Mounted storage and the camera and media permissions are set before the scanner is
        // built, so it reaches its camera setup.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HuaweiScanCodeNewActivity scanner = Robolectric.buildActivity(HuaweiScanCodeNewActivity.class, scan.intent).setup().get();
        // The flash switch gaining a click listener is taken as the sign that the scanner is ready
        // for a frame.
        CheckCarServer.await(() -> scanner.findViewById(com.talvivia.R.id.tv_ahscn_camera_flash_switch).hasOnClickListeners());
        // The camera gets a JPEG holding a 400-pixel QR code of the VIN.
        HuaweiScanCodeNewActivityTest.cameraGivesSnapshot(scanner.findViewById(com.talvivia.R.id.ahscn_camera),
                QrPictures.jpeg(QrPictures.qr("LSVAU2180N2183294", 400)));
        HuaweiScanCodeNewActivityTest.awaitFinish(scanner);
        // Hands the scanner's result code and intent back to the H5 activity as its activity
        // result.
        shadowOf(activity).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());

        // The lookup must carry the scanned VIN as the vinCode query parameter.
        assertEquals("LSVAU2180N2183294", server.request("/shop-welcome/car/vehicles-by-vin").getRequestUrl().queryParameter("vinCode"));
        CheckCarServer.await(() -> shadowOf(page(activity)).getLastEvaluatedJavascript().contains("cb_1"));
        String answer = shadowOf(page(activity)).getLastEvaluatedJavascript();
        // The answer is a JavaScript call whose argument is a JSON string literal. Wrapping the
        // text between the first '(' and the last ')' in brackets and parsing it as a JSONArray
        // unescapes it, and getString(0) gives the message object. Its responseData is itself JSON
        // text.
        JSONObject message = new JSONObject(new JSONArray("[" + answer.substring(answer.indexOf('(') + 1, answer.lastIndexOf(')')) + "]").getString(0));
        JSONObject car = new JSONObject(message.getString("responseData"));
        assertTrue(car.getBoolean("success"));
        // The returned car joins the scanned vinCode with the lookup's vehicleId.
        assertEquals("LSVAU2180N2183294", car.getJSONObject("data").getString("vinCode"));
        assertEquals("V1", car.getJSONObject("data").getString("vehicleId"));
    }

    /** A page opens a WeChat mini program with the app id the manifest registers. */
    @Test
    public void aMiniProgramOpensWithTheRegisteredAppId() throws Exception {
        server.start();
        CommonH5Activity activity = open("http://127.0.0.1:1/shop/share.html", "分享");
        // The dsbridge call names the API, then its argument: a data object and the callback stub
        // "cb".
        String answer = pageCalls(activity, "_dsbridge", "call", "resourceapi.th_open_miniprogram",
                "{\"data\":{\"user_name\":\"gh_0a1b2c3d\",\"path\":\"pages/order?id=7\"},\"_dscbstub\":\"cb\"}");
        assertTrue(answer, answer.contains("\"success\":true"));
    }

    /** The page's customer-service call hands its card to the chat. */
    @Test
    public void openCustomerServiceHandsThePagesCardToTheChat() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        app.readPrivateNotice = true;
        // The app is initialised with consent given before the chat call is made.
        app.initAfterAuth();
        CommonH5Activity activity = open("http://127.0.0.1:1/shop/order.html", "订单");
        // In the card, serviceType becomes the skills group, detailUrl the source URL, title the
        // form title, and orderNo, secondaryInfo and imgUrl go into the form fields, as the
        // assertions below check.
        JSONObject card = new JSONObject().put("serviceType", "order").put("id", "P9").put("title", "机油保养")
                .put("itemDesc", "已完工").put("secondaryInfo", "沪A12345").put("orderNo", "O7")
                .put("detailUrl", "https://h5.example/o/7").put("imgUrl", "https://img.example/p.jpg")
                .put("isAutoShow", true).put("isAutoSend", true);
        pageCalls(activity, "_jsbridge", "send", new JSONObject().put("handlerName", "openCustomerService")
                .put("data", card.toString()).put("callbackId", "cb_1").toString());

        // The chat is started with a plain startActivity, not for a result.
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(TuHuKeFuActivity.class.getName(), chat.getComponent().getClassName());
        KeFuParams params = (KeFuParams) chat.getSerializableExtra(TuHuKeFuActivity.EXTRA_PARAMS);
        assertEquals("order", params.getSkillsGroupId());
        assertEquals("https://h5.example/o/7", params.getSourceUrl());
        assertTrue(params.getAutoShow() && params.getAutoSend());
        assertEquals("机油保养", params.getDynamicForm().getTitle());
        Map<String, Object> fields = params.getDynamicForm().getFields();
        assertEquals("O7", fields.get("orderNo"));
        assertEquals("沪A12345", fields.get("secondaryInfo"));
        assertEquals("https://img.example/p.jpg", fields.get("imgUrl"));
    }

    /** the page's shop photo: the user closes the camera without one; the app carries on and the page hears it failed */
    @Test
    public void aShopPhotoClosedWithoutAPictureFailsToThePage() throws Exception {
        // Same flow as below with the shop-photo route; the camera screen expected is
        // TakePhotoToolActivity.
        closingTheCameraFailsToThePage("门店照片", "/shop/shopDeviceShot", TakePhotoToolActivity.class);
    }

    /** the page's own camera: the user closes it without a picture; the app carries on and the page hears it failed */
    @Test
    public void aTmsCameraClosedWithoutAPictureFailsToThePage() throws Exception {
        // Same flow with the take-photo route; the camera screen expected is
        // TmsCustomTakeActivity.
        closingTheCameraFailsToThePage("拍照", "/shop/takePhoto", TmsCustomTakeActivity.class);
    }

    private void closingTheCameraFailsToThePage(String title, String route, Class<?> cameraScreen) throws Exception {
        server.start();
        CommonH5Activity activity = open("http://127.0.0.1:1/shop/photo.html", title);
        // Camera, media and location permissions are granted first, so the route goes straight on
        // to start its camera screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        List<Throwable> errors = new ArrayList<>();
        // RxJava's global error handler collects errors that had nowhere to go; the list must stay
        // empty. The handler is reset in finally because it is global and would otherwise carry
        // into other tests.
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            pageCalls(activity, "_dsbridge", "call", "systemapi.th_open_page_for_url", "{\"data\":{\"url\":\"" + route + "\"},\"_dscbstub\":\"cb\"}");
            ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(cameraScreen.getName(), camera.intent.getComponent().getClassName());

            // A cancelled result with a null intent, which is what closing the camera without a
            // picture returns.
            shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
            ShadowLooper.idleMainLooper();
            assertEquals("[]", errors.toString());
            String answer = shadowOf(page(activity)).getLastEvaluatedJavascript();
            // The answer must name the "cb" stub and report success false.
            assertTrue(answer, answer.contains("cb") && answer.contains("\"success\":false"));
        } finally {
            RxJavaPlugins.reset();
        }
    }

    /** two watermarked shots from the page's own camera, one upload refused: the page still gets its answer */
    @Test
    public void aRefusedWatermarkUploadStillAnswersThePage() throws Exception {
        server.start();
        AtomicInteger uploads = new AtomicInteger();
        // The CheckCarServer dispatcher is kept so that every path except the upload endpoint is
        // still answered by it.
        Dispatcher others = server.server.getDispatcher();
        server.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                if (!request.getPath().endsWith("/uploadWatermarkPicAndOriginalPic")) {
                    return others.dispatch(request);
                }
                // getAndIncrement counts across server threads: the first upload gets the URLs
                // w1.jpg and o1.jpg, and every later one gets a 500.
                return uploads.getAndIncrement() == 0 ? new MockResponse().setBody(
                        "{\"code\":10000,\"data\":{\"watermarkPicUrl\":\"https://img.example/w1.jpg\",\"originalPicUrl\":\"https://img.example/o1.jpg\"}}")
                        : new MockResponse().setResponseCode(500);
            }
        });
        CommonH5Activity activity = open("http://127.0.0.1:1/shop/photo.html", "拍照");
        pageCalls(activity, "_dsbridge", "call", "systemapi.th_open_page_for_url", "{\"data\":{\"url\":\"/shop/takePhoto?watermarksType=qpl\"},\"_dscbstub\":\"cb\"}");
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        ArrayList<String> shots = new ArrayList<>();
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            File shot = new File(activity.getCacheDir(), name);
            // Tiny files are written in the cache; only their paths travel back, in the
            // "imgUrlList" extra.
            Files.write(shot.toPath(), new byte[]{1, 2, 3});
            shots.add(shot.getPath());
        }
        // An OK result carrying two shot paths, so two uploads are attempted.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("imgUrlList", shots));

        // String.valueOf turns a missing script into "null", so the wait keeps polling until an
        // answer containing o1.jpg arrives.
        CheckCarServer.await(() -> String.valueOf(shadowOf(page(activity)).getLastEvaluatedJavascript()).contains("o1.jpg"));
        String answer = shadowOf(page(activity)).getLastEvaluatedJavascript();
        // Although the second upload got a 500, the page is answered with success and the first
        // shot's watermark URL.
        assertTrue(answer, answer.contains("\"success\":true") && answer.contains("w1.jpg"));
    }
}
