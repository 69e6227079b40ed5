/*
 * Checks that Flutter's common plugin answers with the app's version name, its version code, a
 * release flag of "0" and a user map. The service mapping is added to THServiceManager before the
 * host is built, so every call below reaches that implementation.
 */
package com.talvivia.init;

import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.flutter.FlutterTestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;

/** Flutter asks the app for its version, device and release through the common plugin. */
@RunWith(RobolectricTestRunner.class)
public class THfCommonPluginImpTest {

    @Test
    public void appInfoMatchesTheBuildTheUpdateCheckSends() {
        // the app's own service, as THServiceManager's table names it (other tests may replace it)
        THServiceManager.add("com.dortemex.flutter.thf_common_plugin.IThfCommonPluginService",
                "com.talvivia.init.THfCommonPluginImp", false);
        // Each call on the host returns an array, and the plugin's reply is its first element.
        FlutterTestHost flutter = new FlutterTestHost(RuntimeEnvironment.getApplication());
        assertEquals("4.2.16", flutter.call("thf_common_plugin", "appVersion", null)[0]);
        assertEquals(20250721, flutter.call("thf_common_plugin", "appVersionCode", null)[0]);
        assertEquals("a release build is no development build", "0", flutter.call("thf_common_plugin", "isDevelop", null)[0]);
        // The user map's deviceId must be the same global the rest of the app reads, and its
        // version code must equal what appVersionCode returned.
        Map<?, ?> user = (Map<?, ?>) flutter.call("thf_common_plugin", "userInfo", null)[0];
        assertEquals(LanHuGlobal.deviceId, user.get("deviceId"));
        assertEquals(20250721, user.get("appVersionCode"));
    }
}
