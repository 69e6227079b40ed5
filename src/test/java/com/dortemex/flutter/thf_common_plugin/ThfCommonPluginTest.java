/*
 * Checks ThfCommonPlugin on the thf_common_plugin channel in both directions. From Dart, supported
 * keys go to the IThfCommonPluginService registered in THServiceManager with their arguments, and
 * its return value becomes the answer. Unsupported keys get an error code without reaching the
 * service. From native, getFlutterServicesResult asks Dart over the same channel and calls back
 * only when Dart answers with success.
 */
package com.dortemex.flutter.thf_common_plugin;

import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.flutter.FlutterTestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * App info: the supported keys go to the app's common-plugin service with Dart's arguments and
 * its answer goes back; other keys are refused. (The app's THfCommonPluginImp is not in the build
 * yet, so the test plays that service.)
 */
@RunWith(RobolectricTestRunner.class)
public class ThfCommonPluginTest {
    private final FlutterTestHost flutter = new FlutterTestHost(RuntimeEnvironment.getApplication());

    @Test
    public void supportedKeysAreAnsweredByTheServiceOthersRefused() {
        List<String> asked = new ArrayList<>();
        // The test registers its own service, which records each key with its arguments and
        // answers only appVersion.
        THServiceManager.add(IThfCommonPluginService.class, (IThfCommonPluginService) (key, args) -> {
            asked.add(key + " " + args);
            return "appVersion".equals(key) ? "5.2.0" : null;
        });
        assertArrayEquals(new Object[]{"5.2.0"}, flutter.call("thf_common_plugin", "appVersion", "v"));
        // deviceId is supported, so the service's null comes back as a success with a null value.
        assertArrayEquals(new Object[]{null}, flutter.call("thf_common_plugin", "deviceId", null));
        // shopAddress is refused with code -1 and never reaches the service, as the asked list
        // shows.
        assertEquals("-1", flutter.call("thf_common_plugin", "shopAddress", null)[0]);
        assertEquals("[appVersion v, deviceId null]", asked.toString());
    }

    @Test
    public void nativeAsksDartOnlyOnSuccess() {
        List<Object> results = new ArrayList<>();
        // Dart answers success with the method name, so the result handed back ends with the
        // requested path.
        flutter.engine.getDartExecutor().setDartMessageHandler("thf_common_plugin",
                (message, reply) -> reply.reply(new Object[]{"dart:" + ((io.flutter.plugin.common.MethodCall) message).method}));
        ThfCommonPlugin.Companion.getFlutterServicesResult("/user/info", null, r -> { results.add(r); return kotlin.Unit.INSTANCE; });
        // With the handler removed no success answer comes, so the second request must not add a
        // result.
        flutter.engine.getDartExecutor().setDartMessageHandler("thf_common_plugin", null);
        ThfCommonPlugin.Companion.getFlutterServicesResult("/user/info", null, r -> { results.add(r); return kotlin.Unit.INSTANCE; });
        assertEquals(1, results.size());
        assertTrue(results.get(0).toString().endsWith("/user/info"));
    }
}
