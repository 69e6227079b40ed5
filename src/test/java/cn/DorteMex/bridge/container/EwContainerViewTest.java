/*
 * Robolectric tests of EwContainerView. setUp preinstalls public 2 and demo 3, starts the SDK and
 * makes a new container an activity's content view. PAUSED looper mode means posted work waits
 * until a test idles the container's looper. One test loads an EW route and checks that it is
 * rewritten to the cached package's index with the path as fragment, and that the folder stays
 * held until destroy; the other checks that plain http(s) URLs pass through unchanged.
 */
package cn.DorteMex.bridge.container;

import android.app.Activity;
import android.app.Application;
import android.webkit.WebView;

import cn.DorteMex.ew.EwTestHost;
import cn.DorteMex.ew.arch.EWSDK;
import cn.DorteMex.ew.manage.ResLockManager;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The EW container view opens an EW route (id, path) on the business package's own index page
 * in the EW cache, holding the package folder while the page is shown.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EwContainerViewTest {
    private EwTestHost host;
    private EwContainerView container;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String config = "{\"android\":{\"public\":{\"name\":\"public\",\"version\":\"2\"},\"products\":[{\"name\":\"demo\",\"version\":\"3\",\"enable\":1}]}}";
        EwTestHost.preinstall(app, config, new String[][]{{"public", "2", "pub"}, {"demo", "3", "demo"}});
        host = new EwTestHost(app, "http://127.0.0.1:1/");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new EwContainerView(activity);
        activity.setContentView(container);
    }

    private String loadedUrl() {
        // Reads what the inner platform WebView was last asked to load, as recorded by its
        // Robolectric shadow.
        return shadowOf((WebView) container.getWebView().getView()).getLastLoadedUrl();
    }

    @Test
    public void opensAnEwRouteOnTheBusinessIndexInTheCache() {
        // The SDK status read right after start-up must be 1 before the route is opened.
        assertEquals(1, EWSDK.getInstance().getEWCurrentStatus());
        container.loadUrl("tuhushop:///common/enhancedWebView?id=demo&path=/home");
        // The load is posted, so the looper is idled before the URL is read.
        shadowOf(container.getHandler().getLooper()).idle();

        // id picks the package folder and path becomes the fragment: id=demo&path=/home gives
        // ewDir/demo/index.html#/home.
        assertEquals("file://" + new File(host.ewDir, "demo").getPath() + "/index.html#/home", loadedUrl());
        // the package folder is held: a new demo package waits until the container is gone
        File incoming = new File(host.ewDir, "incoming");
        incoming.mkdirs();
        assertEquals(2, ResLockManager.getInstance().renameFile("demo", incoming.getPath(), new File(host.ewDir, "demo").getPath(), null));
        container.destroy();
        assertEquals(null, ResLockManager.getInstance().getRenameObj("demo"));
        // The rename record is gone, demo still exists and incoming does not, so incoming was
        // moved into demo's place once the container released it.
        assertTrue(new File(host.ewDir, "demo").exists() && !incoming.exists());
    }

    @Test
    public void opensOtherUrlsAsGiven() {
        container.loadUrl("https://demo.h5app.tuhu.cn/demo/index.html#/x");
        shadowOf(container.getHandler().getLooper()).idle();
        assertEquals("https://demo.h5app.tuhu.cn/demo/index.html#/x", loadedUrl());

        container.loadUrl("https://example.com/page");
        // This second load is checked without idling the looper and is still seen, so it reaches
        // the web view directly.
        assertEquals("https://example.com/page", loadedUrl());
        container.destroy();
    }
}
