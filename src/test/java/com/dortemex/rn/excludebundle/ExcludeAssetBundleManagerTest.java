/*
 * Checks the case where a page asks for a bundle whose earlier download failed and the stored
 * config has no entry for it. The manager then answers RESULT_ASYNC and later reports exactly one
 * error that names the business. RNEnvMonitor is a singleton: the test swaps in a bundle manager
 * whose config lists only 'cart' and records 'order' as DOWNLOAD_FAILED. tearDown destroys the env
 * and restores the earlier manager.
 */
package com.dortemex.rn.excludebundle;

import android.os.Looper;

import com.dortemex.rn.bundle.BundleManagerInterface;
import com.dortemex.rn.bundle.RNPackageDownLoadStatus;
import com.dortemex.rn.bundle.RNPackageInfo;
import com.dortemex.rn.bundle.RequestConfigListener;
import com.dortemex.rn.bundle.excludeAsset.ExcludeAssetResult;
import com.dortemex.rn.engine.RNEnvMonitor;
import com.dortemex.rn.model.PackageItemBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A page waits for its bundle; a failed download is tried again from the stored config. */
@RunWith(RobolectricTestRunner.class)
public class ExcludeAssetBundleManagerTest {
    /** the bundle manager of an app started earlier in this JVM, kept by the next env */
    private final BundleManagerInterface appManager = RNEnvMonitor.getInstance().getBundleManager();

    @After
    public void tearDown() {
        RNEnvMonitor.getInstance().destroyEnv();
        RNEnvMonitor.getInstance().setBundleManager(appManager);
    }

    @Test
    public void failedBundleMissingFromTheConfigGetsAnError() throws Exception {
        // Every method except getBundleConfig does nothing, so neither a config refresh nor a new
        // download can supply 'order'.
        RNEnvMonitor.getInstance().setBundleManager(new BundleManagerInterface() {
            public String getBundleConfig() { return "[{\"businessName\":\"cart\",\"version\":\"1.0.0\"}]"; }
            public void requestBundleConfig() { }
            public void requestBundleConfig(RequestConfigListener listener) { }
            public void updateConfig(String configResult) { }
            public void bundleLoaded(RNPackageInfo packageInfo) { }
            public void downloadAndUnzipBundle(PackageItemBean packageItem) { }
        });
        PackageItemBean order = new PackageItemBean();
        order.setBusinessName("order");
        order.setVersion("1.0.0");
        // A path that does not exist, together with DOWNLOAD_FAILED status, puts 'order' in the
        // failed state this test exercises.
        RNEnvMonitor.getInstance().updateBundle(order, "/no/such/order/index.bundle", "1.0.0", true, RNPackageDownLoadStatus.DOWNLOAD_FAILED);
        List<String> errors = new ArrayList<>();

        ExcludeAssetResult result = ExcludeAssetBundleManager.excludeAssetBundle(RuntimeEnvironment.getApplication(), "order", true,
                new ExcludeAssetResult.ExcludeAssetResultListener() {
                    public void onSuccess() { errors.add("success"); }
                    public void onError(String errorDetail) { errors.add(errorDetail); }
                });

        assertEquals(ExcludeAssetResult.AsyncExcludeAssetResult.RESULT_ASYNC, result);
        // The error is reported after the call returns, so the loop drains the paused main looper
        // and sleeps 100 ms per round. It stops at the first report or after 50 rounds, about five
        // seconds.
        for (int i = 0; i < 50 && errors.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertEquals(1, errors.size());
        assertTrue(errors.get(0).contains("order"));
    }
}
