/*
 * Uses ExceptionUtilModule through a recording React context. Each promise records its outcome
 * into a shared list in call order, so an outcome is read back by its index. Saving is rejected
 * until a host activity is resumed. After that, getException returns at most the requested count,
 * newest first.
 */
package com.talvivia.rnmodule;

import android.app.Activity;

import com.dortemex.rn.RecordingReactContext;
import com.dortemex.rn.ShadowArguments;
import com.facebook.react.bridge.ReadableArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The local diagnostics log keeps exceptions and hands back the latest ones. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowArguments.class)
public class ExceptionUtilModuleTest {

    @Test
    public void savedExceptionsComeBackLatestFirstAndWithoutAPageTheCallIsRefused() {
        RecordingReactContext context = new RecordingReactContext(RuntimeEnvironment.getApplication());
        ExceptionUtilModule module = new ExceptionUtilModule(context);
        List<List<Object>> settled = new ArrayList<>();
        // No host activity has been resumed yet, so this first save is rejected.
        module.saveException("boom", "retry", 1, RecordingReactContext.recordingPromise(settled));
        assertEquals("reject", settled.get(0).get(0));

        // Resuming a host activity is what lets later saves succeed.
        context.onHostResume(Robolectric.buildActivity(Activity.class).setup().get());
        module.saveException("first", "d1", 1, RecordingReactContext.recordingPromise(settled));
        module.saveException("second", "d2", 2, RecordingReactContext.recordingPromise(settled));
        module.getException(1, RecordingReactContext.recordingPromise(settled));
        // Index 3 is the getException call: index 0 is the rejection and indices 1 and 2 are the
        // two saves. Element 1 holds the promise's value.
        ReadableArray last = (ReadableArray) settled.get(3).get(1);
        assertEquals(1, last.size());
        // Asking for one entry gives the newest save, second, not first.
        assertEquals("second", last.getMap(0).getString("exception"));
    }
}
