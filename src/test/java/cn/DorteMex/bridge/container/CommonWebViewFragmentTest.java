/*
 * Robolectric tests of CommonWebViewFragment through a minimal subclass, Page. setUp preinstalls a
 * public and a demo package with their config in prefs, starts the SDK through EwTestHost, and
 * attaches a Page to a fully set-up FragmentActivity with a WebViewPlusConfig naming demo. The
 * tests read the web view's last loaded URL and probe ResLockManager to see which package folders
 * are held. They then destroy the activity and check that the holds are released and the pending
 * renames are done, and they feed onActivityResult to a registered callback. Each test ends by
 * destroying controller, so the page from setUp is torn down.
 */
package cn.DorteMex.bridge.container;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import cn.DorteMex.bridge.JSMakeUICallback;
import cn.DorteMex.bridge.container.lifecycle.ActivityResultCallback;
import cn.DorteMex.bridge.preload.WebViewPlusConfigEntity;
import cn.DorteMex.ew.EwTestHost;
import cn.DorteMex.ew.arch.EWSDK;
import cn.DorteMex.ew.manage.ResLockManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web container fragment loads its page from the public package in the EW cache and
 * holds the packages it uses until it is destroyed; activity results go to the waiting bridge call.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonWebViewFragmentTest {

    /** The smallest page: the public index, no layout of its own. */
    public static class Page extends CommonWebViewFragment {
        @Override
        protected int getLayoutResource() {
            return 0;
        }

        @Override
        protected String getUrl() {
            return "file://" + EWSDK.getInstance().getEWConfig().getLocalPathUrl();
        }

        @Override
        protected String getPageUrl() {
            return "/common/enhancedWebView";
        }

        @Override
        protected String getPageTrackUrl() {
            return "/common/enhancedWebView";
        }

        @Override
        protected JSMakeUICallback getUICallback() {
            // A callback that ignores every UI action, since these tests make no bridge calls.
            return (action, data, callback) -> {
            };
        }

        @Override
        public void onParentViewCreated() {
        }

        @Override
        public boolean onKeyDown(KeyEvent event) {
            return false;
        }

        @Override
        public void pageCreated(long time) {
        }

        @Override
        public void pageLoadCompleted(long time) {
        }

        @Override
        public void pageLoadCanceled(long time) {
        }
    }

    private EwTestHost host;
    private ActivityController<FragmentActivity> controller;
    private Page page;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The config as an earlier run would have stored it: public at version 2 and one enabled
        // product, demo, at version 3. preinstall writes {"public","2","pub"} as
        // www/public/index.html containing pub, with version 2 in prefs.
        String config = "{\"android\":{\"public\":{\"name\":\"public\",\"version\":\"2\"},\"products\":[{\"name\":\"demo\",\"version\":\"3\",\"enable\":1}]}}";
        EwTestHost.preinstall(app, config, new String[][]{{"public", "2", "pub"}, {"demo", "3", "demo"}});
        // Created after preinstall so initSDK finds the prefs and folders already in place.
        host = new EwTestHost(app, "http://127.0.0.1:1/");
        WebViewPlusConfigEntity entity = new WebViewPlusConfigEntity();
        entity.setH5Url("demo");
        entity.setLocalPathUrl(EWSDK.getInstance().getEWConfig().getLocalPathUrl());
        Bundle args = new Bundle();
        args.putSerializable("WebViewPlusConfig", entity);
        args.putString("h5Url", "demo");
        page = new Page();
        page.setArguments(args);
        // setup() takes the activity through create, start and resume, and commitNow attaches the
        // page synchronously, so its web view exists when a test starts.
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
    }

    @Test
    public void loadsThePublicIndexAndHoldsThePackagesWhileShown() {
        WebView inner = (WebView) page.commonWebView.getWebView().getView();
        // The expected URL is ewDir/public/index.html, the public package's index, even though the
        // arguments name demo.
        assertEquals("file://" + new File(host.ewDir, "public").getPath() + "/index.html", shadowOf(inner).getLastLoadedUrl());

        File newPub = new File(host.ewDir, "newpub");
        newPub.mkdirs();
        File newDemo = new File(host.ewDir, "newdemo");
        newDemo.mkdirs();
        // the page's web view holds the public package, the cache status holds its business package
        assertEquals(2, ResLockManager.getInstance().renameFile("public", newPub.getPath(), new File(host.ewDir, "public").getPath(), null));
        assertEquals(2, ResLockManager.getInstance().renameFile("demo", newDemo.getPath(), new File(host.ewDir, "demo").getPath(), null));

        controller.destroy();
        // After destroy both rename records are gone and newpub and newdemo no longer exist, so
        // the deferred renames ran once the holds were released.
        assertEquals(null, ResLockManager.getInstance().getRenameObj("public"));
        assertEquals(null, ResLockManager.getInstance().getRenameObj("demo"));
        assertEquals(false, newPub.exists() || newDemo.exists());
    }

    @Test
    public void aPageClosedBeforeItsViewWasMadeClosesCleanly() {
        // the screen is closed while still being created: the page never makes its web view
        ActivityController<FragmentActivity> closing = Robolectric.buildActivity(FragmentActivity.class).create();
        Page early = new Page();
        // early reuses the arguments of the page from setUp, so it opens the same demo config.
        early.setArguments(page.getArguments());
        closing.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, early).commitNow();
        // Destroying now must go through even though the page has no web view to release.
        closing.destroy();
        // taken down to the end
        assertEquals(null, early.getActivity());
        // The page from setUp is torn down as well, releasing its holds.
        controller.destroy();
    }

    @Test
    public void activityResultsGoToTheWaitingCall() {
        List<String> results = new ArrayList<>();
        page.setActivityResultCallback(new ActivityResultCallback() {
            @Override
            public void onSuccess(int requestCode, Intent data) {
                results.add("ok " + requestCode + " " + data.getStringExtra("v"));
            }

            @Override
            public void onFailure() {
                results.add("failed");
            }
        });
        // RESULT_OK goes to onSuccess with the request code and the intent; RESULT_CANCELED with a
        // null intent goes to onFailure. The log therefore reads "ok 7 x" then "failed", and the
        // same callback serves both calls.
        page.onActivityResult(7, Activity.RESULT_OK, new Intent().putExtra("v", "x"));
        page.onActivityResult(7, Activity.RESULT_CANCELED, null);
        assertEquals("[ok 7 x, failed]", results.toString());
        controller.destroy();
    }
}
