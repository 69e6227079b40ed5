/*
 * Exercises GrayMappingChecker against a fixed config map. The remote config loader gets an HTTP
 * stub that answers every request with CONFIGS, and the app service is proxied to report build
 * 200. setUp loads the config before clearing the checker's cache, so each test reads fresh
 * entries, and the app's own service creator is restored after each test.
 */
package com.dortemex.android.business.base.toolkit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.dortemex.android.business.base.service.IBusinessBaseService;
import com.dortemex.android.lib.config.ThLibCommonConfig;
import com.dortemex.android.lib.config.ThLibConfigHttp;
import com.dortemex.android.lib.config.ThLibConfigHttpListener;
import com.dortemex.android.lib.util.service.ServiceCreator;
import com.dortemex.android.lib.util.service.THServiceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;

/** Gray switches read from the remote config, gated by isOn and the build range. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GrayMappingCheckerTest {

    /**
     * Four entries tested against build 200. gray_on is flagged and 100 ≤ 200 ≤ 300. gray_off is
     * not flagged. gray_too_new is flagged but its minimum, 201, is above 200. gray_no_flag has a
     * range that fits but no isOn.
     */
    private static final String CONFIGS = "{"
            + "\"gray_on\":{\"isOn\":true,\"minBuildVersion\":100,\"maxBuildVersion\":300},"
            + "\"gray_off\":{\"isOn\":false},"
            + "\"gray_too_new\":{\"isOn\":true,\"minBuildVersion\":201},"
            + "\"gray_no_flag\":{\"minBuildVersion\":1}}";

    /**
     * Captured before setUp swaps the service, so restoreAppService can put the app's creator back
     * and the proxy does not leak into later tests.
     */
    private final Object appService = THServiceManager.SERVICE_CLASSES.get(IBusinessBaseService.class.getName());

    @After
    public void restoreAppService() {
        THServiceManager.SERVICE_CLASSES.put(IBusinessBaseService.class.getName(), (ServiceCreator) appService);
    }

    @Before
    public void setUp() {
        // the app's build is 200
        THServiceManager.add(IBusinessBaseService.class, (IBusinessBaseService) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{IBusinessBaseService.class},
                (proxy, method, args) -> "getBuildVersionCode".equals(method.getName()) ? "200" : null));
        ThLibCommonConfig config = ThLibCommonConfig.getInstance();
        config.init(RuntimeEnvironment.getApplication(), new ThLibConfigHttp() {
            @Override public void requestUrl(String url, JSONObject json, ThLibConfigHttpListener listener) {
                // Answers inside requestUrl itself, on the calling thread, so no wait is needed
                // before the checks run.
                listener.onSuccess(CONFIGS);
            }
            @Override public String getShopId() { return "1"; }
            @Override public String getAppBuildCode() { return "200"; }
            @Override public String getDeviceId() { return "d"; }
            @Override public String getAppVersion() { return "4.2.16"; }
        }, "http://localhost:1", "25");
        config.onResumeConfig(null);
        // Cleared after the config is loaded so that no result cached by an earlier test is
        // reused.
        GrayMappingChecker.clearAllCache();
    }

    @Test
    public void aSwitchIsOnOnlyWhenFlaggedAndTheBuildIsInRange() {
        assertTrue(GrayMappingChecker.isGrayEnabledByGreyId("gray_on"));
        assertFalse(GrayMappingChecker.isGrayEnabledByGreyId("gray_off"));
        assertFalse(GrayMappingChecker.isGrayEnabledByGreyId("gray_too_new"));
        // A missing isOn counts as off even when the build is in range, and an id absent from the
        // config is off as well.
        assertFalse(GrayMappingChecker.isGrayEnabledByGreyId("gray_no_flag"));
        assertFalse(GrayMappingChecker.isGrayEnabledByGreyId("gray_unknown"));
    }

    @Test
    public void anEmptyGreyIdIsOnAndBatchesKeepOnlyTheOnes() {
        // An empty id counts as on, unlike an unknown one.
        assertTrue(GrayMappingChecker.isGrayEnabledByGreyId(""));
        // Only the ids that are on are kept from the arguments: here one out of three.
        assertArrayEquals(new String[]{"gray_on"},
                GrayMappingChecker.getEnabledGreyIds("gray_off", "gray_on", "gray_too_new"));
    }
}
