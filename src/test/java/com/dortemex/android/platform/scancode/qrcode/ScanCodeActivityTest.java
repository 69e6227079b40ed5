/*
 * Checks that ScanCodeActivity starts its camera preview with a 500 ms delay after resuming, and
 * only while it stays resumed. The R.id.preview_view view is found only once the preview has
 * started.
 */
package com.dortemex.android.platform.scancode.qrcode;

import android.content.Context;
import android.media.AudioManager;

import com.dortemex.android.platform.scancode.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The scanner starts its camera preview 500 ms after it resumes, and only while it is in front. */
@RunWith(RobolectricTestRunner.class)
public class ScanCodeActivityTest {

    @Test
    public void aScannerPausedBeforeItsCameraStartsStartsItOnlyWhenResumed() {
        // a phone on silent: the scanner loads no beep
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        ActivityController<ScanCodeActivity> scanner = Robolectric.buildActivity(ScanCodeActivity.class).setup();
        scanner.pause();
        // 600 ms covers the 500 ms delay, yet there is still no preview because the page was
        // paused first.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertNull(scanner.get().findViewById(R.id.preview_view));

        // Resuming schedules the start again; another 600 ms lets it run.
        scanner.resume();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertNotNull(scanner.get().findViewById(R.id.preview_view));
    }
}
