/*
 * Runs the ThLibCommonConfig singleton against an in-memory ThLibConfigHttp that records each
 * request URL and JSON body, then answers with fixed data or a 500 failure. The first test fetches
 * all configs on resume and reads them back synchronously. It then re-inits with a failing service
 * and checks the earlier value is still served. The second test fetches single keys and checks
 * that a key absent from the answer fails. Because getInstance returns shared state, each test
 * calls init before use.
 */
package com.dortemex.android.lib.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThLibCommonConfigTest {

    /** the config service: answers every request with the given data */
    private static class Service implements ThLibConfigHttp {
        final List<String> urls = new ArrayList<>();
        final List<JSONObject> bodies = new ArrayList<>();
        /**
         * The answer body; null makes every request fail with code 500 and message down.
         */
        String data;

        @Override public void requestUrl(String url, JSONObject json, ThLibConfigHttpListener listener) {
            urls.add(url);
            bodies.add(json);
            if (data == null) listener.fail(500, "down"); else listener.onSuccess(data);
        }
        @Override public String getShopId() { return "88"; }
        @Override public String getAppBuildCode() { return "20250721"; }
        @Override public String getDeviceId() { return "dev"; }
        @Override public String getAppVersion() { return "4.2.16"; }
    }

    @Test
    public void fetchedConfigsAnswerSyncReadsAndSurviveARestart() {
        Service service = new Service();
        ThLibCommonConfig config = ThLibCommonConfig.getInstance();
        config.init(RuntimeEnvironment.getApplication(), service, "http://localhost:1", "25");
        // prefetch_page_config holds its JSON as an escaped string while switch_app_update_ci is
        // an object, and both forms must read back.
        service.data = "{\"switch_app_update_ci\":{\"isOn\":true},\"prefetch_page_config\":\"{\\\"isOn\\\":false,\\\"mapping\\\":{}}\"}";
        List<String> answers = new ArrayList<>();

        config.onResumeConfig(new ThLibConfigHttpListener() {
            @Override public void onSuccess(String response) { answers.add("ok"); }
            @Override public void fail(int code, String msg) { answers.add("fail " + code); }
        });

        // The listener must already have run when onResumeConfig returns, because this service
        // answers inside requestUrl.
        assertEquals(List.of("ok"), answers);
        // The request goes to the base URL given to init plus CONFIG_PATH, and its body carries
        // the service's shopId.
        assertEquals("http://localhost:1" + ThLibCommonConfig.CONFIG_PATH, service.urls.get(0));
        assertEquals("88", service.bodies.get(0).getString("shopId"));
        assertTrue(config.getCurrentSwitchByKey("switch_app_update_ci"));
        assertFalse(config.syncConfigJson("prefetch_page_config").getBooleanValue("isOn"));
        // A key the answer did not contain reads as null.
        assertNull(config.syncCurrentConfigJson("router_redirect_mapping"));

        // Re-init with a failing service and a null listener: the value fetched before must still
        // be served.
        service.data = null;
        config.init(RuntimeEnvironment.getApplication(), service, "http://localhost:1", "25");
        config.onResumeConfig(null);
        assertTrue(config.getCurrentSwitchByKey("switch_app_update_ci"));
    }

    @Test
    public void oneKeyIsFetchedKeptAndAMissingKeyFails() {
        Service service = new Service();
        ThLibCommonConfig config = ThLibCommonConfig.getInstance();
        config.init(RuntimeEnvironment.getApplication(), service, "http://localhost:1", "25");
        service.data = "{\"switch_scan_google\":{\"isOpenGoogleScan\":true}}";
        List<String> answers = new ArrayList<>();
        ThLibConfigHttpListener listener = new ThLibConfigHttpListener() {
            @Override public void onSuccess(String response) { answers.add(response); }
            @Override public void fail(int code, String msg) { answers.add("fail " + code); }
        };

        // The second key is missing from the same answer, so that call fails with code -1 while
        // the first gets its own JSON alone.
        config.asyncCommonConfig("switch_scan_google", listener);
        config.asyncCommonConfig("switch_other", listener);

        assertEquals(List.of("{\"isOpenGoogleScan\":true}", "fail -1"), answers);
        // The body of a single-key fetch lists only that key under configKeys.
        assertEquals("[\"switch_scan_google\"]", service.bodies.get(0).getJSONArray("configKeys").toJSONString());
        assertTrue(config.syncConfigJson("switch_scan_google").getBooleanValue("isOpenGoogleScan"));
    }
}
