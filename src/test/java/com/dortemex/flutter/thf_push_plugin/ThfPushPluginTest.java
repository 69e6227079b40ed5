package com.dortemex.flutter.thf_push_plugin;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.dortemex.android.lib.push.getui.GeTuiPushService;
import com.dortemex.flutter.FlutterTestHost;
import com.dortemex.flutter.thf_push_plugin.message.GeTuiMessageConstant;
import com.dortemex.flutter.thf_push_plugin.message.GeTuiPushMessageTransitActivity;
import com.talvivia.StartUpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push for Flutter and the tap on a push while the app is not running. */
@RunWith(RobolectricTestRunner.class)
public class ThfPushPluginTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final FlutterTestHost flutter = new FlutterTestHost(app);

    private static Map<String, Object> push(String key) {
        Map<String, Object> args = new HashMap<>();
        args.put("key", key);
        args.put("params", new HashMap<String, Object>());
        return args;
    }

    private void runStartedService() throws ClassNotFoundException {
        Intent intent = shadowOf(app).getNextStartedService();
        Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
        Robolectric.buildService(cls, intent).create().startCommand(0, 1);
    }

    @Test
    public void initPushRegistersAndSendsTheTokenToFlutter() throws Exception {
        List<Object> toDart = flutter.listen("thf_push_plugin");
        assertArrayEquals(new Object[]{null}, flutter.call("thf_push_plugin", "startPushToNative", push("initPush")));
        runStartedService();   // GeTuiPushService
        runStartedService();   // GeTuiIntentService.onReceiveClientId

        MethodCall sent = (MethodCall) toDart.get(0);
        assertEquals(ThfPushPlugin.initPushSuccess, sent.method);
        assertEquals(32, sent.<String>argument("token").length());
    }

    @Test
    public void unRegisterPushTurnsTheGeTuiServiceOff() throws Exception {
        flutter.call("thf_push_plugin", "startPushToNative", push("initPush"));
        runStartedService();
        runStartedService();
        assertArrayEquals(new Object[]{null}, flutter.call("thf_push_plugin", "startPushToNative", push("unRegisterPush")));
        assertEquals(GeTuiPushService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void unknownKeyIsNotImplementedAndArgumentsWithoutParamsAnswerAnError() {
        assertNull(flutter.call("thf_push_plugin", "startPushToNative", push("bindAlias")));
        Map<String, Object> noParams = new HashMap<>();
        noParams.put("key", "initPush");
        assertEquals("error", flutter.call("thf_push_plugin", "startPushToNative", noParams)[0]);
    }

    @Test
    public void tapOnColdStartOpensTheStartAndReplaysTheUrlOnce() {
        List<Object> toDart = flutter.listen("thf_push_plugin");
        Intent tap = new Intent(app, GeTuiPushMessageTransitActivity.class).putExtra("customUrl", "tuhushop://order?id=7");
        Activity transit = Robolectric.buildActivity(GeTuiPushMessageTransitActivity.class, tap).setup().get();

        Intent next = shadowOf(transit).getNextStartedActivity();
        assertEquals(StartUpActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(transit.isFinishing());

        ThfPushPlugin.Companion.handleClickPushMessage();
        ThfPushPlugin.Companion.handleClickPushMessage();
        assertEquals(1, toDart.size());
        MethodCall sent = (MethodCall) toDart.get(0);
        assertEquals(ThfPushPlugin.onClickPushMessage, sent.method);
        assertEquals("tuhushop://order?id=7", sent.argument("customUrl"));
        assertNull(GeTuiMessageConstant.mGeTuiPushUrl);
    }

    @Test
    public void tapWhileTheAppRunsStartsNoScreenAndFinishes() {
        shadowOf(Robolectric.buildActivity(StartUpActivity.class).setup().get()).getNextStartedActivity(); // its Flutter entry
        Intent tap = new Intent(app, GeTuiPushMessageTransitActivity.class).setData(android.net.Uri.parse("tuhushop://x"));
        Activity transit = Robolectric.buildActivity(GeTuiPushMessageTransitActivity.class, tap).setup().get();
        assertNull(shadowOf(transit).getNextStartedActivity());
        assertTrue(transit.isFinishing());
    }

    @Test
    public void tapWhileTheAppRunsSendsTheUrlToFlutter() {
        Robolectric.buildActivity(StartUpActivity.class).setup();
        List<Object> toDart = flutter.listen("thf_push_plugin");
        Intent tap = new Intent(app, GeTuiPushMessageTransitActivity.class).putExtra("customUrl", "tuhushop://order?id=8");
        Robolectric.buildActivity(GeTuiPushMessageTransitActivity.class, tap).setup();

        MethodCall sent = (MethodCall) toDart.get(0);
        assertEquals(ThfPushPlugin.onClickPushMessage, sent.method);
        assertEquals("tuhushop://order?id=8", sent.argument("customUrl"));
    }
}
