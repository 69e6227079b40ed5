package com.dortemex.rn.packages.video.react;

import android.app.Activity;
import android.widget.VideoView;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.dortemex.rn.RecordingReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** RN native views; the video player follows its props. */
@RunWith(RobolectricTestRunner.class)
public class ReactVideoViewManagerTest {

    @Test
    public void aVideoWithATestIdPausesWhenAskedTo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordingReactContext reactContext = new RecordingReactContext(RuntimeEnvironment.getApplication());
        ReactVideoViewManager manager = (ReactVideoViewManager) new ReactVideoPackage().createViewManagers(reactContext).get(0);
        VideoView view = manager.createViewInstance(new ThemedReactContext(reactContext, activity));

        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of("testID", "intro-video")));
        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of("paused", true)));

        assertEquals(ShadowVideoView.PAUSE, shadowOf(view).getCurrentVideoState());
    }
}
