/*
 * These tests run with the app's real MainApplication. One test walks the package list and
 * collects the module and view-manager names that TmsReactPackage gives. The others call
 * RNUtilModule methods with promises from RecordingReactContext.recordingPromise. Each promise
 * appends its settlement as a [kind, value] list to one shared list, so the order and values of
 * several calls are compared in a single assertion.
 */
package com.talvivia.rnmodule;

import android.Manifest;
import android.app.Activity;

import com.baidu.mapapi.SDKInitializer;
import com.dortemex.rn.RecordingReactContext;
import com.dortemex.rn.packages.ReactPackageList;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.uimanager.ViewManager;
import com.talvivia.MainActivity;
import com.talvivia.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tuhu.cn.futter_module.models.BNav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's RN modules reach JS through the package list and answer through promises. */
@RunWith(RobolectricTestRunner.class)
public class RNUtilModuleTest {
    /**
     * The cast fails unless Robolectric builds the app's MainApplication for this run.
     */
    private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    private final RecordingReactContext context = new RecordingReactContext(app);

    @Test
    public void theHostsPackageListHandsTheAppModulesAndScannerViewToJs() {
        List<String> modules = new ArrayList<>();
        List<String> views = new ArrayList<>();
        ReactPackageList.getInstance(app).getPackages().forEach(p -> {
            // Only TmsReactPackage is inspected; other packages in the list are skipped, and the
            // expected lists below fix both the names and their order.
            if (p instanceof TmsReactPackage) {
                for (NativeModule m : p.createNativeModules(context)) modules.add(m.getName());
                for (ViewManager v : p.createViewManagers(context)) views.add(v.getName());
            }
        });
        assertEquals(Arrays.asList("RNUtilModule", "MapUtilModule", "ExceptionUtilModule"), modules);
        assertEquals(Arrays.asList("RCTQRScanner"), views);
    }

    @Test
    public void cacheIsKeptInTheTmsPreferencesAndAMissingKeyIsEmpty() {
        RNUtilModule module = new RNUtilModule(context);
        List<List<Object>> settled = new ArrayList<>();
        module.setCache("token", "abc");
        module.getCache("token", RecordingReactContext.recordingPromise(settled));
        module.removeCache("token", RecordingReactContext.recordingPromise(settled));
        module.getCache("token", RecordingReactContext.recordingPromise(settled));
        // Expected in order: the stored value, then ok for the removal, then an empty string, not
        // a rejection, for the missing key.
        assertEquals(Arrays.asList(Arrays.asList("resolve", "abc"), Arrays.asList("resolve", "ok"),
                Arrays.asList("resolve", "")), settled);
        assertEquals("a release build talks to production", true, module.getConstants().get("isProductRelease"));
        assertEquals(false, module.getConstants().get("isDevRelease"));
    }

    @Test
    public void requestPermissionPreparesTheHomeOnlyWhenTheHomeIsShown() {
        RNUtilModule module = new RNUtilModule(context);
        List<List<Object>> settled = new ArrayList<>();
        context.onHostResume(Robolectric.buildActivity(Activity.class).setup().get());
        // A plain activity is in front here, so this resolves false; the same call with
        // MainActivity resumed resolves true.
        module.requestPermission(RecordingReactContext.recordingPromise(settled));

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        context.onHostResume(home);
        module.requestPermission(RecordingReactContext.recordingPromise(settled));

        assertEquals(Arrays.asList(Arrays.asList("resolve", false), Arrays.asList("resolve", true)), settled);
        assertNotNull("map SDK started", SDKInitializer.getContext());
        assertTrue("navigation ready", BNav.getInstance().isHasInitSuccess());
        // Resets the shared BNav singleton so that the init flag set by this test does not carry
        // into other tests that read it.
        BNav.getInstance().setHasInitSuccess(false);
        // The location request is read from the shadow of the home activity, the one resumed when
        // requestPermission resolved true.
        assertTrue(Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
    }

    @Test
    public void blackBoxAndMiniProgramAnswerWithoutTheirApps() {
        RNUtilModule module = new RNUtilModule(context);
        List<List<Object>> settled = new ArrayList<>();
        module.getBlackBox(RecordingReactContext.recordingPromise(settled));
        module.launchWxMiniProgram("T1", "tok", "d-7", null, "sign", RecordingReactContext.recordingPromise(settled));
        assertEquals("resolve", settled.get(0).get(0));
        // Only a non-empty string is checked, since the blackbox depends on the device values
        // Robolectric reports.
        assertTrue(((String) settled.get(0).get(1)).length() > 0);
        assertEquals("no WeChat", Arrays.asList("resolve", "0"), settled.get(1));
    }
}
