/*
 * Runs under Robolectric so that ShadowSystemClock controls elapsed time, and checks that
 * LoadTimeObserverUtil counts open steps and reports the load duration exactly once, when the
 * count reaches zero.
 */
package com.dortemex.android.lib.util.log;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadTimeObserverUtilTest {

    @Test
    public void loadEndsOnceWhenTheLastStepIsDone() {
        List<Long> ends = new ArrayList<>();
        LoadTimeObserverUtil observer = new LoadTimeObserverUtil();
        observer.setLoadEndListener(ends::add);

        observer.addObservable();
        observer.addObservable();
        ShadowSystemClock.advanceBy(Duration.ofMillis(250));
        // Two steps were added, so the first removal still leaves one open and nothing is
        // reported.
        observer.removeObservable();
        assertEquals(0, ends.size());
        observer.removeObservable();
        // This extra removal comes after the count has already reached zero, and it must not
        // report a second time.
        observer.removeObservable();

        assertEquals(1, ends.size());
        // The clock moved once, by 250 ms, between the adds and the final removal, so 250 is
        // reported.
        assertEquals(250L, (long) ends.get(0));
    }
}
