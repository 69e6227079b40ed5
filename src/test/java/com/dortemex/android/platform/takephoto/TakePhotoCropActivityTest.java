/*
 * Checks TakePhotoCropActivity, which takes its source picture URI as a string DATA extra. With a
 * picture that cannot be loaded, tapping done must still leave cancel able to finish the screen.
 */
package com.dortemex.android.platform.takephoto;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertTrue;

/**
 * The crop screen: done crops the picture, cancel leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class TakePhotoCropActivityTest {

    @Test
    public void aFailedCropLeavesCancelWorking() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TakePhotoCropActivity.class)
                .putExtra("DATA", Uri.fromFile(new File("/no/such.jpg")).toString());
        TakePhotoCropActivity activity = Robolectric.buildActivity(TakePhotoCropActivity.class, intent).setup().get();
        // Done is tapped first; its failure must neither throw out of the click nor block the
        // cancel that follows.
        activity.findViewById(R.id.btn_done).performClick();
        activity.findViewById(R.id.btn_cancel).performClick();
        assertTrue(activity.isFinishing());
    }
}
