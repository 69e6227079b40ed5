/*
 * Runs two CountDownUtil timers with a 1000 ms interval on the application context and advances
 * the main looper's clock to count listener calls. One timer's listener calls stopAll on its own
 * timer during its first tick, and the other is stopped from the test.
 */
package com.dortemex.android.lib.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CountDownUtilTest {
    /**
     * Fields rather than locals, because the lambdas cannot assign captured local variables.
     */
    private int ticks;
    private int stoppedTicks;

    @Test
    public void ticksEveryIntervalUntilStoppedEvenFromItsOwnListener() {
        CountDownUtil timer = new CountDownUtil(RuntimeEnvironment.getApplication(), 1000);
        timer.addTimeListener(() -> ticks++);
        CountDownUtil once = new CountDownUtil(RuntimeEnvironment.getApplication(), 1000);
        once.addTimeListener(() -> {
            stoppedTicks++;
            once.stopAll();
        });

        // Over 3500 ms the first timer ticks at 1000, 2000 and 3000 ms, giving 3; the
        // self-stopping one ticks once.
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        assertEquals(3, ticks);
        assertEquals(1, stoppedTicks);

        timer.stopAll();
        // After stopAll, another 3000 ms adds no ticks.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertEquals(3, ticks);
    }
}
