package com.dortemex.rn.engine;

import com.facebook.react.ReactPackage;
import com.dortemex.rn.host.THReactNativeHost;
import com.dortemex.rn.packages.lottie.LottiePackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/** The engines the manager builds for the RN pages. */
@RunWith(RobolectricTestRunner.class)
public class RNEngineerManagerTest {

    @Test
    public void aBusinessPackageIsRegisteredInTheEngineThatRunsThePage() {
        ReactPackage business = new LottiePackage();
        RNEngineerManager manager = RNEngineerManager.getInstance(RuntimeEnvironment.getApplication()).addBusinessPackage(business);

        IRNEngineer engineer = manager.getEngineer("order");

        // the host hands these to React Native after its own packages
        assertTrue(((THReactNativeHost) engineer.getHost()).getExtraPackage().contains(business));
    }
}
