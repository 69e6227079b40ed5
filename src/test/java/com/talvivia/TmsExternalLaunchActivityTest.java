/*
 * A single check that the external-launch activity is already finishing by the time setup() has
 * run create, start and resume.
 */
package com.talvivia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** An external launch only brings the app forward; its own page leaves at once. */
@RunWith(RobolectricTestRunner.class)
public class TmsExternalLaunchActivityTest {

    @Test
    public void externalLaunchFinishesAtOnce() {
        assertTrue(Robolectric.buildActivity(TmsExternalLaunchActivity.class).setup().get().isFinishing());
    }
}
