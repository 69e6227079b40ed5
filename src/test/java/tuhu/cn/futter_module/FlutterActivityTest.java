/*
 * Builds FlutterActivity with a routerName extra and takes the FlutterView it places as the
 * content view's first child. call then drives the util channel directly, sending a MethodCall
 * through the Dart executor as if it came from Dart and collecting each reply in a list. Replies
 * that are posted later, such as camera paths from RxBus or the route-plan result, need
 * ShadowLooper.idleMainLooper before the list is read. BNav and LocatonInfo are shared singletons,
 * so each navigation test sets their state first.
 */
package tuhu.cn.futter_module;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import com.threshold.rxbus2.RxBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.velratix.reactnativebaidumap.models.LocatonInfo;
import cn.velratix.tcamera.CameraActivity;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import io.flutter.plugin.common.MethodCall;
import io.flutter.view.FlutterView;
import tuhu.cn.futter_module.models.BNav;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The legacy Flutter page host answers its util channel (cache, version, camera, navigation). */
@RunWith(RobolectricTestRunner.class)
public class FlutterActivityTest {
    private static final String CHANNEL = "cn.tuhu.flutter/util_method";
    private final Application app = RuntimeEnvironment.getApplication();
    private FlutterActivity page;
    private FlutterView flutterView;

    @Before
    public void setUp() {
        page = Robolectric.buildActivity(FlutterActivity.class,
                new Intent(app, FlutterActivity.class).putExtra("routerName", "/order/list")).setup().get();
        // The FlutterView must be the first child of android.R.id.content; the cast fails
        // otherwise.
        flutterView = (FlutterView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    private List<Object[]> call(String method, Map<String, Object> args) {
        List<Object[]> answers = new ArrayList<>();
        // Every reply is cast to Object[], so an answer of another type would fail here; a null
        // answer is kept as null.
        flutterView.getDartExecutor().handleMessageFromDart(CHANNEL, new MethodCall(method, args), r -> answers.add((Object[]) r));
        return answers;
    }

    private static Map<String, Object> args(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        // Pairs are read two at a time as key then value; an odd count throws when the last value
        // is read.
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @Test
    public void routeCacheAndVersion() {
        assertEquals("/order/list", flutterView.getInitialRoute());
        call("setCache", args("key", "token", "value", "t-1"));
        assertArrayEquals(new Object[]{"t-1"}, call("getCache", args("key", "token")).get(0));
        call("removeCache", args("key", "token"));
        assertArrayEquals(new Object[]{""}, call("getCache", args("key", "token")).get(0));
        // getAppVersion answers with a one-element array; only its length is checked, not the
        // text.
        assertEquals(1, call("getAppVersion", null).get(0).length);
        assertNull(call("scan", null).get(0));
    }

    @Test
    public void cameraAnswersThePathsPostedOnceTheShotsAreTaken() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<Map<String, Object>> info = Collections.singletonList(args("label", "front", "img", ""));
        List<Object[]> answers = call("startCamera", args("initInfo", info));
        assertEquals(CameraActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        RxBus.getDefault().post(new String[]{"/sdcard/front.jpg"});
        RxBus.getDefault().post(new String[]{"/sdcard/again.jpg"});
        ShadowLooper.idleMainLooper();
        // Two path arrays are posted, but only the first is answered, so the channel replies once
        // per startCamera call.
        assertEquals(1, answers.size());
        assertArrayEquals(new Object[]{Arrays.asList("/sdcard/front.jpg")}, answers.get(0));
    }

    @Test
    public void navigationNeedsTheNaviInitThenOpensTheGuide() {
        Map<String, Object> destination = args("lon", "121.47", "lat", "31.23", "reqUrl", "/task/progress", "taskId", "5", "technicianId", "9");
        BNav.getInstance().setHasInitSuccess(false);
        // With the init flag false, the error answer is already there without idling the looper.
        assertEquals("导航错误", call("startNavi", args("destination", destination)).get(0)[0]);

        BNav.getInstance().setHasInitSuccess(true);
        LocatonInfo.getInstance().setmCurrentLat(31.20);
        LocatonInfo.getInstance().setmCurrentLon(121.40);
        List<Object[]> answers = call("startNavi", args("destination", destination));
        ShadowLooper.idleMainLooper();
        assertArrayEquals(new Object[]{"成功"}, answers.get(0));
        Intent guide = shadowOf(page).getNextStartedActivity();
        assertEquals("com.talvivia.GuideActivity", guide.getComponent().getClassName());
        assertEquals("/task/progress", guide.getStringExtra("reqUrl"));
        assertEquals(5, guide.getIntExtra("taskId", 0));
        // The plan node's longitude is the current position, 121.40, not the destination's 121.47,
        // so the node carried to the guide is the start point.
        assertEquals(121.40, ((BNRoutePlanNode) guide.getSerializableExtra("routePlanNode")).getLongitude(), 1e-9);
    }

    @Test
    public void aRouteThatCannotBePlannedIsAnsweredWithAnError() {
        BNav.getInstance().setHasInitSuccess(true);
        LocatonInfo.getInstance().setmCurrentLat(31.20);
        LocatonInfo.getInstance().setmCurrentLon(121.40);
        // A 0,0 destination cannot be planned, and the answer has three elements: the error title,
        // the failure reason and null.
        List<Object[]> answers = call("startNavi", args("destination", args("lon", "0", "lat", "0")));
        ShadowLooper.idleMainLooper();
        assertArrayEquals(new Object[]{"导航错误", "算路失败", null}, answers.get(0));
    }
}
