/*
 * Creates the push module through its package on a recording React context and initialises it,
 * then registers push under different values of the static phone brand. Each test checks the
 * client id handed back through the callback and the emit calls recorded on the context. Two tests
 * feed pushes in directly: a string posted on the RxBus default instance, and broadcasts given to
 * the JPush receiver.
 */
package com.norvarix.rnmaxpush.maxpush;

import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.facebook.react.bridge.JavaOnlyMap;
import com.dortemex.rn.RecordingReactContext;
import com.norvarix.rnmaxpush.jpush.JPUSHMessageReceiver;
import com.threshold.rxbus2.RxBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Legacy RN push registers by phone brand and hands the client id and opened notifications to JS. */
@RunWith(RobolectricTestRunner.class)
public class MaxpushModuleTest {
    /**
     * Read once when the class loads, before any test changes it.
     */
    private static final String BRAND = Build.BRAND;

    @After
    public void restoreBrand() {
        // Build.BRAND is static and shared by all tests, so a brand set by one test would leak
        // into the next.
        ReflectionHelpers.setStaticField(Build.class, "BRAND", BRAND);
    }

    private MaxpushModule moduleOn(RecordingReactContext context) {
        // The cast relies on the package listing this module first.
        MaxpushModule module = (MaxpushModule) new MaxpushPackage().createNativeModules(context).get(0);
        module.initialize();
        return module;
    }

    @Test
    public void otherBrandsRegisterWithJPushAndSendTheClientId() {
        RecordingReactContext context = new RecordingReactContext(RuntimeEnvironment.getApplication());
        MaxpushModule module = moduleOn(context);
        assertEquals("RNMaxpushModule", module.getName());
        List<Object> ids = new ArrayList<>();
        // Asked before registration, the id is empty; the assertion below expects the empty
        // string.
        module.getClientId(args -> ids.add(args[0]));

        module.registerPush(JavaOnlyMap.of());
        // Two seconds of looper time let the registration finish and emit the id.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        module.getClientId(args -> ids.add(args[0]));
        assertEquals("", ids.get(0));
        String clientId = (String) ids.get(1);
        assertFalse(clientId.isEmpty());
        // The first JS call is the client id emit, and it carries the same id the callback
        // returned.
        assertEquals(Arrays.asList("emit", MaxpushModule.EVENT_RECEIVE_CLIENTID, clientId), context.jsCalls.get(0));
    }

    @Test
    public void xiaomiPhonesRegisterWithTheXiaomiKeys() {
        // Set before the module is created and registered, so registration sees this brand.
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "Xiaomi");
        RecordingReactContext context = new RecordingReactContext(RuntimeEnvironment.getApplication());
        MaxpushModule module = moduleOn(context);

        module.registerPush(JavaOnlyMap.of("xiaomiAppId", "2882303761", "xiaomiAppKey", "5551"));
        module.setTags("shop-1");

        List<Object> ids = new ArrayList<>();
        module.getClientId(args -> ids.add(args[0]));
        assertEquals(Arrays.asList("emit", MaxpushModule.EVENT_RECEIVE_CLIENTID, ids.get(0)), context.jsCalls.get(0));
        // setTags right after registration reaches the topic list of the SDK's client.
        assertTrue(com.xiaomi.mipush.sdk.MiPushClient.getAllTopic(context).contains("shop-1"));
    }

    @Test
    public void huaweiPhonesGetTheHmsTokenAsClientId() {
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "HONOR");
        RecordingReactContext context = new RecordingReactContext(RuntimeEnvironment.getApplication());
        MaxpushModule module = moduleOn(context);

        module.registerPush(JavaOnlyMap.of("huaweiAppId", "app", "huaweiAppKey", "key"));
        List<Object> ids = new ArrayList<>();
        module.getClientId(args -> ids.add(args[0]));
        // Checks only the token's length of 32, not its content.
        assertEquals(32, ((String) ids.get(0)).length());
        assertEquals(Arrays.asList("emit", MaxpushModule.EVENT_RECEIVE_CLIENTID, ids.get(0)), context.jsCalls.get(0));
    }

    @Test
    public void aHuaweiPushThatIsNotAJsonObjectIsSkippedAndLaterOnesStillReachJs() {
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "HONOR");
        RecordingReactContext context = new RecordingReactContext(RuntimeEnvironment.getApplication());
        moduleOn(context).registerPush(JavaOnlyMap.of("huaweiAppId", "app", "huaweiAppKey", "key"));

        // The first post is not a JSON object and must be skipped without ending the subscription,
        // so the second still arrives.
        RxBus.getDefault().post("hello");
        RxBus.getDefault().post("{\"taskId\":8}");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("emit", MaxpushModule.EVENT_RECEIVE_REMOTE_NOTIFICATION, "{\"taskId\":8}"),
                context.jsCalls.get(context.jsCalls.size() - 1));
    }

    @Test
    public void jpushBroadcastsReachJs() throws Exception {
        RecordingReactContext context = new RecordingReactContext(RuntimeEnvironment.getApplication());
        moduleOn(context);
        JPUSHMessageReceiver receiver = new JPUSHMessageReceiver();

        receiver.onReceive(context, new Intent("cn.jpush.android.intent.REGISTRATION")
                .putExtra("cn.jpush.android.REGISTRATION_ID", "rid-1"));
        receiver.onReceive(context, new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.ALERT", "新任务").putExtra("cn.jpush.android.EXTRA", "{\"taskId\":7}"));

        // The registration broadcast is emitted before onReceive returns, as this immediate check
        // shows.
        assertEquals(Arrays.asList("emit", MaxpushModule.EVENT_RECEIVE_CLIENTID, "rid-1"), context.jsCalls.get(0));
        // The opened notification is emitted later, so the test waits up to 40 × 100 ms, 4 s, for
        // a second call.
        for (int i = 0; i < 40 && context.jsCalls.size() < 2; i++) {
            Thread.sleep(100);
        }
        assertEquals(Arrays.asList("emit", MaxpushModule.EVENT_RECEIVE_REMOTE_NOTIFICATION, "{\"taskId\":7}"), context.jsCalls.get(1));
    }
}
