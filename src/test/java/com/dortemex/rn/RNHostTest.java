/*
 * Builds the app's React Native host under Robolectric and checks which packages it hands to React
 * Native and how its native-module exception handler reacts. AppHost only exposes two protected
 * getters so the tests can call them. RNMonitorManager is a shared singleton, so tearDown destroys
 * it to keep one test's native-error flag from reaching the next.
 */
package com.dortemex.rn;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JSExceptionHandler;
import com.facebook.react.shell.MainReactPackage;
import com.dortemex.rn.host.THReactNativeHost;
import com.dortemex.rn.engine.RNEngineer;
import com.dortemex.rn.engine.RNEngineerStatus;
import com.dortemex.rn.packages.CommonReactPackage;
import com.dortemex.rn.report.RNMonitorManager;
import com.norvarix.rnmaxpush.maxpush.MaxpushPackage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.velratix.reactnativebaidumap.BaiDuMapPackage;
import cn.velratix.tcamera.TCameraPackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The RN engine's host, as RNInitUtils/RNEngineer build it inside the app. */
@RunWith(RobolectricTestRunner.class)
public class RNHostTest {

    /** The host as RN's instance manager sees it. */
    static class AppHost extends THReactNativeHost {
        AppHost() {
            super(RuntimeEnvironment.getApplication(), THRNPackageConfig.getInstance());
        }

        List<ReactPackage> packages() {
            return getPackages();
        }

        JSExceptionHandler nativeModuleCallExceptionHandler() {
            return getNativeModuleCallExceptionHandler();
        }
    }

    @After
    public void tearDown() {
        RNMonitorManager.getInstance().destroy();
    }

    @Test
    public void hostListsTheSdkAndAppPackages() {
        AppHost host = new AppHost();

        List<ReactPackage> packages = host.packages();

        // MainReactPackage must come first. Each listed SDK or app package must appear exactly
        // once, and its simple name labels a failing count.
        assertTrue(packages.get(0) instanceof MainReactPackage);
        for (Class<?> type : new Class<?>[]{CommonReactPackage.class, MaxpushPackage.class, BaiDuMapPackage.class, TCameraPackage.class}) {
            assertEquals(type.getSimpleName(), 1, packages.stream().filter(type::isInstance).count());
        }
        // release mode (bundles from disk) has no developer support
        assertEquals(!THRNSDK.USE_BUNDLE, host.getUseDeveloperSupport());
    }

    @Test
    public void nativeModuleErrorsStopTheEngineAndOnlyRuntimeErrorsMarkTheSdk() {
        // The engineer starts READY and is handed to the host, so the handler's effect shows up in
        // the engineer's status.
        RNEngineer engineer = new RNEngineer(RuntimeEnvironment.getApplication(), false, THRNPackageConfig.getInstance(), true);
        AppHost host = new AppHost();
        host.setRNEngineer(engineer);
        JSExceptionHandler handler = host.nativeModuleCallExceptionHandler();
        assertEquals(RNEngineerStatus.READY, engineer.engineerStatus());

        // A view-tag error moves the engine to ERROR without setting the monitor's native-error
        // flag. Any other runtime exception, as in the second call, sets that flag.
        handler.handleException(new RuntimeException("Trying to add unknown view tag: 42"));
        assertEquals(RNEngineerStatus.ERROR, engineer.engineerStatus());
        assertFalse(RNMonitorManager.getInstance().hasNativeError());

        handler.handleException(new IllegalStateException("boom"));
        assertTrue(RNMonitorManager.getInstance().hasNativeError());
    }
}
