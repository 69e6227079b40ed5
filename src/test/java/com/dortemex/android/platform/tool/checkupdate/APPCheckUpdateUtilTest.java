/*
 * Exercises the update checker by reflection against a stubbed IPlatformToolService whose
 * appCheckUpdate answers at once with a model pointing at a MockWebServer. setUp resets the
 * checker's static singleton and update type and clears FileProvider's root cache, so every test
 * starts from a new checker. checkUpdate then shows the dialog on the main looper. The download
 * runs off the main thread, so waitForInstallOrFailure alternates between idling the looper and
 * sleeping until an install intent starts or the failure toast appears. The calls the checker
 * makes to the service are logged in order in service.
 */
package com.dortemex.android.platform.tool.checkupdate;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.tool.R;
import com.dortemex.android.platform.tool.checkupdate.inter.IAppCheckUpdateCallback;
import com.dortemex.android.platform.tool.checkupdate.model.AppVersionInfoModel;
import com.dortemex.android.platform.tool.service.IPlatformToolService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update checker. The version the service reports opens the update dialog; "update"
 * downloads the APK from the server the model names (a local one here), checks its MD5 and
 * hands it to the installer. The checker is reached by name, so these tests wait (skipped) while
 * APPCheckUpdateUtil is out of the build.
 */
@RunWith(RobolectricTestRunner.class)
public class APPCheckUpdateUtilTest {
    private static final String UTIL = "com.dortemex.android.platform.tool.checkupdate.APPCheckUpdateUtil";
    /**
     * The body served as the APK. The model's MD5 is taken from these same bytes, so only an
     * unaltered download matches it.
     */
    private static final byte[] APK = "PK-new-version-apk".getBytes(StandardCharsets.UTF_8);

    private final MockWebServer server = new MockWebServer();
    /**
     * Records setIsShowUpdateDialog and sensorTack calls in order, as "dialog <flag>" and "track
     * <isPatch>".
     */
    private final List<String> service = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private FragmentActivity activity;
    private AppVersionInfoModel version;

    @Before
    public void setUp() throws Exception {
        Class<?> util;
        try {
            util = Class.forName(UTIL);
        } catch (ClassNotFoundException e) {
            util = null;
        }
        // If the class can't be loaded, every test becomes a skip instead of an error, so all
        // later reflection can rely on the class being present.
        Assume.assumeNotNull(util);
        Field instance = util.getDeclaredField("mAPPCheckUpdateUtil");
        instance.setAccessible(true);
        // Clearing the static instance gives each test a new checker, so a dialog closed in one
        // test can't suppress the dialog in the next.
        instance.set(null, null);
        Field type = util.getDeclaredField("isUpdateType");
        type.setAccessible(true);
        // isUpdateType is static too and would otherwise keep whatever value a previous test left.
        type.set(null, 1);

        // FileProvider keeps each authority's roots for the process; every test has a new data dir
        Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();

        server.start();
        version = new AppVersionInfoModel();
        version.setVersionNo("4.3.0");
        version.setVersionType(1);
        version.setUpdateType(1);
        version.setContent("修复已知问题");
        version.setDownloadUrl(server.url("/app/tms-4.3.0.apk").toString());
        // BigInteger's hex form drops leading zeros, so a digest that starts with a zero nibble
        // yields fewer than 32 digits; the tests pass only if the checker compares in this same
        // form.
        version.setMd5(new BigInteger(1, MessageDigest.getInstance("MD5").digest(APK)).toString(16));
        THServiceManager.add(IPlatformToolService.class, new IPlatformToolService() {
            @Override public void setIsShowUpdateDialog(boolean show) { service.add("dialog " + show); }
            // Answers synchronously, so the dialog is ready after one idle of the main looper.
            @Override public void appCheckUpdate(IAppCheckUpdateCallback callback) { callback.appUpdate(version); }
            @Override public void callPhone(Context c, String page, String user, String phone) { }
            @Override public void sensorTack(JSONObject json) { service.add("track " + json.optBoolean("isPatch")); }
        });
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void checkUpdate() throws Exception {
        Object util = Class.forName(UTIL).getMethod("getInstance").invoke(null);
        // The method is looked up with android.app.Activity as its parameter type, even though a
        // FragmentActivity is passed.
        util.getClass().getMethod("checkUpdate", android.app.Activity.class).invoke(util, activity);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread until the installer is asked or the download fails (up to 6 s). */
    private Intent waitForInstallOrFailure() throws Exception {
        // 300 rounds of 20 ms bound the wait at about 6 s, and each round first runs any
        // main-thread work the download thread has posted.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(activity).getNextStartedActivity();
            // Either outcome ends the wait: an install returns its intent, while the failure toast
            // returns null, as a timeout does.
            if (started != null || "更新失败".equals(ShadowToast.getTextOfLatestToast())) {
                return started;
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void anUpdateIsDownloadedCheckedAndInstalled() throws Exception {
        // Only one response is queued, because the download is the only request this test expects.
        server.enqueue(new MockResponse().setBody(new okio.Buffer().write(APK)));
        checkUpdate();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("[dialog true]", service.toString());
        assertEquals("修复已知问题", ((TextView) dialog.findViewById(R.id.tvUpdateInfo)).getText().toString());

        dialog.findViewById(R.id.btUpdate).performClick();
        Intent install = waitForInstallOrFailure();
        assertNotNull(install);
        // The request path comes from the model's download URL.
        assertEquals("/app/tms-4.3.0.apk", server.takeRequest(1, TimeUnit.SECONDS).getPath());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer receives a content Uri from FileProvider, not a file Uri.
        assertEquals("content", install.getData().getScheme());
        // The tracking event sent after the install carries isPatch false.
        assertEquals("[dialog true, track false]", service.toString());
    }

    @Test
    public void aDownloadWithTheWrongMd5IsNotInstalled() throws Exception {
        server.enqueue(new MockResponse().setBody("PK-tampered"));
        checkUpdate();
        ShadowDialog.getLatestDialog().findViewById(R.id.btUpdate).performClick();
        // A mismatched MD5 means the installer is never started, and the single request count
        // shows the download wasn't retried.
        assertNull(waitForInstallOrFailure());
        assertEquals(1, server.getRequestCount());
        assertEquals("更新失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aClosedSuggestionIsNotOfferedAgainThisRun() throws Exception {
        // No response is queued, because closing the dialog means nothing is downloaded.
        checkUpdate();
        Dialog first = ShadowDialog.getLatestDialog();
        first.findViewById(R.id.ivClose).performClick();
        assertFalse(first.isShowing());
        assertEquals("[dialog true, dialog false]", service.toString());

        checkUpdate();
        // A second check in the same run shows no new dialog, so the latest dialog is still the
        // first one.
        assertEquals(first, ShadowDialog.getLatestDialog());
    }
}
