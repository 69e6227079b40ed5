/*
 * Initialises the SDK through the wrapper before each test, starts a smart scan from a host
 * activity with a 30-second timeout and rebuilds the recorded intent as a real scan screen. The
 * tests then drive that screen through a picture delivered as the pick result, the session timeout
 * or the back key. Each callback is recorded as one string in a shared list, so a test can compare
 * the whole sequence at once. A last test starts the scan from the application context instead of
 * an activity.
 */
package com.dortemex.scancode;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortemex.scancode.callback.ScanCodeCallback;
import com.dortemex.scancode.config.ScanCodeAlgorithm;
import com.dortemex.scancode.config.ScanCodeConfig;
import com.dortemex.scancode.ui.ScanCodeActivity;
import com.talvivia.scancode.ScanCodeManagerWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * The app's wrapper initialises the scan SDK and starts a smart scan; the scan screen opens
 * without a camera, a QR picture picked from the album is decoded and the code reaches the caller.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanCodeManagerTest {

    /**
     * Thread-safe list: the decode may report from a worker thread while the test thread polls and
     * reads it.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final ScanCodeCallback callback = new ScanCodeCallback() {
        @Override
        public void onSuccess(String code, String codeType, List<String> allCodes) {
            events.add("success " + code + " " + codeType + " " + allCodes);
        }

        @Override
        public void onFailure(int errorCode, String errorMessage) {
            events.add("failure " + errorCode);
        }

        @Override
        public void onCancelled() {
            events.add("cancelled");
        }
    };
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs before every test so each starts with an initialised SDK; the first test asserts
        // this.
        ScanCodeManagerWrapper.getInstance().initSDK(app);
    }

    /** opens the scan screen the way startSmartScan asks for it */
    private ScanCodeActivity startScanScreen() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ScanCodeManagerWrapper.getInstance().startSmartScan(host, 30_000L, callback);
        // Under Robolectric startSmartScan only records the launch; the intent is taken back so
        // its extras, including the config, reach the screen built below.
        Intent scan = shadowOf(host).getNextStartedActivity();
        assertEquals(ScanCodeActivity.class.getName(), scan.getComponent().getClassName());
        return Robolectric.buildActivity(ScanCodeActivity.class, scan).setup().get();
    }

    /**
     * Depth-first search that returns the first view, in child order, whose text equals the given
     * text, or null when none does.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void awaitEvent() throws Exception {
        // Waits at most 500 rounds of 20 ms, about 10 s, and runs posted main-thread work each
        // round; it returns quietly on timeout, and the assertion that follows reports it.
        for (int i = 0; i < 500 && events.isEmpty(); i++) {
            Thread.sleep(20);
            idleMainLooper();
        }
    }

    @Test
    public void aQrPictureFromTheAlbumIsDecodedAndReachesTheCaller() throws Exception {
        assertTrue(ScanCodeManagerWrapper.getInstance().isInitialized());
        ScanCodeActivity screen = startScanScreen();
        // the smart config keeps what the caller set (multi-code) and takes the engine that
        // initialised here (ML Kit has no context on the JVM, so Scan Kit)
        ScanCodeConfig config = screen.getIntent().getParcelableExtra("config");
        assertEquals(ScanCodeAlgorithm.SCAN_KIT, config.getAlgorithmEngine());
        assertTrue(config.getEnableMultiCode());

        ComponentName gallery = new ComponentName("com.example.gallery", "com.example.gallery.Pick");
        // Registers a gallery activity that answers ACTION_PICK for images, so the pick intent
        // started by the screen has an activity to resolve to.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(gallery);
        IntentFilter filter = new IntentFilter(Intent.ACTION_PICK);
        filter.addDataType("image/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(gallery, filter);
        withText(screen.getWindow().getDecorView(), "相册").performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        File picture = QrPictures.png(QrPictures.qr("X02-PART-7731", 300), new File(app.getCacheDir(), "qr.png"));
        // Hands the screen a file Uri to a 300-px QR picture as the pick result, which the screen
        // decodes before reporting through the callback.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        awaitEvent();
        // One success: the code, its type and the list of all codes found, which holds just this
        // one.
        assertEquals("[success X02-PART-7731 QR_CODE [X02-PART-7731]]", events.toString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theSessionTimeoutFailsTheScanAndBackCancelsIt() throws Exception {
        ScanCodeActivity screen = startScanScreen();
        // 31 s of looper time passes the 30_000 ms timeout given to startSmartScan by one second.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));
        assertEquals("[failure 1012]", events.toString());
        assertTrue(screen.isFinishing());

        events.clear();
        // A fresh screen after clearing the events, so only the back key's cancel is recorded.
        ScanCodeActivity again = startScanScreen();
        again.onBackPressed();
        assertEquals("[cancelled]", events.toString());
    }

    @Test
    public void aScanStartedWithTheApplicationContextOpensTheScanScreen() {
        ScanCodeManagerWrapper.getInstance().startSmartScan(app, 30_000L, callback);
        idleMainLooper();
        Intent scan = shadowOf(app).getNextStartedActivity();
        assertEquals(ScanCodeActivity.class.getName(), scan.getComponent().getClassName());
        // No failure or cancel was reported, so the application context alone was enough to open
        // the screen.
        assertTrue(events.toString(), events.isEmpty());
    }
}
