/*
 * A single check that the launcher, once set up, starts FlutterBoostActivity with "/" as its URL
 * extra and is already finishing.
 */
package com.talvivia;

import android.content.Intent;

import com.idlefish.flutterboost.containers.FlutterBoostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher hands on to the Flutter entry (consent, login, home) and leaves. */
@RunWith(RobolectricTestRunner.class)
public class StartUpActivityTest {

    @Test
    public void launcherOpensTheFlutterEntryAndFinishes() {
        StartUpActivity start = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        // getNextStartedActivity removes the recorded intent from the shadow's queue, so a second
        // call would see the next start or null.
        Intent entry = shadowOf(start).getNextStartedActivity();
        assertEquals(FlutterBoostActivity.class.getName(), entry.getComponent().getClassName());
        assertEquals("/", entry.getStringExtra(FlutterBoostActivity.EXTRA_URL));
        assertTrue(start.isFinishing());
    }
}
