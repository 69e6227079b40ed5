/*
 * Calls thf_env_plugin's domainURL and environment methods and checks that the answers follow the
 * talvivia.host system property. The property is process-wide, so tearDown clears it after each
 * test.
 */
package com.dortemex.flutter.thf_env_plugin;

import com.dortemex.flutter.FlutterTestHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The hosts and environment Flutter asks for follow the app's host setting. */
@RunWith(RobolectricTestRunner.class)
public class ThfEnvPluginTest {
    private final FlutterTestHost flutter = new FlutterTestHost(RuntimeEnvironment.getApplication());

    @After
    public void tearDown() {
        System.clearProperty("talvivia.host");
    }

    @Test
    public void domainUrlGivesTheHostOfEachTypeAndUnknownTypesAnError() {
        // The host is set with a trailing slash; both answers below come back without it.
        System.setProperty("talvivia.host", "http://127.0.0.1:8099/");
        assertArrayEquals(new Object[]{"http://127.0.0.1:8099"},
                flutter.call("thf_env_plugin", "domainURL", new HashMap<>(Collections.singletonMap("type", "shopGatewayApi"))));
        assertArrayEquals(new Object[]{"http://127.0.0.1:8099"},
                flutter.call("thf_env_plugin", "domainURL", new HashMap<>(Collections.singletonMap("type", "shop"))));
        // An unknown type is answered with an error whose code is -1.
        assertEquals("-1", flutter.call("thf_env_plugin", "domainURL", new HashMap<>(Collections.singletonMap("type", "cdn")))[0]);
    }

    @Test
    public void environmentNamesAndUnknownMethods() {
        // No host property is set in this test, and the plugin answers with the name "lanhu".
        assertArrayEquals(new Object[]{"lanhu"}, flutter.call("thf_env_plugin", "getAppEnvironment", null));
        // setEnvironment is not supported and is answered with error -1.
        assertEquals("-1", flutter.call("thf_env_plugin", "setEnvironment", null)[0]);
    }
}
