/*
 * Feeds pass-through push messages into the app's push intent service and watches the dialogs they
 * open. Only the instant-reward type opens a dialog. A second packet is queued behind the first
 * and shown after the first closes on its own, which the test drives by advancing the main
 * looper's clock.
 */
package com.talvivia.push;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.dortemex.android.lib.push.getui.GeTuiIntentService;
import com.dortemex.flutter.FlutterTestHost;
import com.igexin.sdk.message.GTTransmitMessage;
import com.talvivia.R;
import com.talvivia.constants.TmsBusinessMessageCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Instant-reward red packets pushed to the app show one at a time, each for about three seconds. */
@RunWith(RobolectricTestRunner.class)
public class PushInstantRewardRedPacketMessageHelperTest {

    /** a GeTui pass-through message as the SDK hands it to the app's intent service */
    private static GTTransmitMessage push(String typeCode, String amount) {
        // The amount is spliced in unquoted, so it reaches the app as a JSON number.
        String payload = "{\"typeCode\":\"" + typeCode + "\",\"rewardTitle\":\"即时奖励\",\"rewardAmount\":" + amount
                + ",\"rewardContent\":\"完成施工\"}";
        // Only the payload bytes matter here. The other three arguments are fixed.
        return new GTTransmitMessage("t", "m", "p", payload.getBytes(StandardCharsets.UTF_8));
    }

    private static String shownAmount() {
        // Always reads the newest dialog, so after the first closes this returns the queued
        // packet.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.tv_irrp_amount)).getText().toString();
    }

    @Test
    public void aSecondPacketWaitsUntilTheFirstClosesItself() {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, Object> initPush = new HashMap<>();
        initPush.put("key", "initPush");
        initPush.put("params", new HashMap<String, Object>());
        // Push handling is set up through the Flutter plugin first, as Dart would do it, before
        // any message arrives.
        new FlutterTestHost(app).call("thf_push_plugin", "startPushToNative", initPush);
        // A foreground activity is needed for the dialog to be shown on.
        Robolectric.buildActivity(Activity.class).setup();
        GeTuiIntentService service = Robolectric.buildService(GeTuiIntentService.class).create().get();
        service.onReceiveMessageData(app, push("task_notice", "1.1"));
        // A message of another type opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        service.onReceiveMessageData(app, push(TmsBusinessMessageCode.TYPE_CODE_INSTANT_REWARD_RED_PACKET, "8.8"));
        service.onReceiveMessageData(app, push(TmsBusinessMessageCode.TYPE_CODE_INSTANT_REWARD_RED_PACKET, "6.6"));
        // The second packet doesn't replace the first. It waits.
        assertEquals("8.8", shownAmount());

        // 3400 ms is longer than a packet's display time, so the first closes and the queued 6.6
        // takes its place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3400));
        assertEquals("6.6", shownAmount());
        // Runs out the second packet's time too, so nothing stays pending after the test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3400));
    }
}
