package com.dortemex.rn.packages.slider;

import android.app.Activity;
import android.widget.SeekBar;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.dortemex.rn.RecordingReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** RN native views; the slider keeps its value when its range changes. */
@RunWith(RobolectricTestRunner.class)
public class ReactSliderManagerTest {

    @Test
    public void valueStaysWhenTheRangeChanges() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordingReactContext reactContext = new RecordingReactContext(RuntimeEnvironment.getApplication());
        ReactSliderManager manager = (ReactSliderManager) new ReactSliderPackage().createViewManagers(reactContext).get(0);
        SeekBar bar = manager.createViewInstance(new ThemedReactContext(reactContext, activity));

        manager.updateProperties(bar, new ReactStylesDiffMap(JavaOnlyMap.of("value", 5.0)));
        manager.updateProperties(bar, new ReactStylesDiffMap(JavaOnlyMap.of("maximumValue", 10.0)));

        assertEquals(50, bar.getProgress());
    }

    @Test
    public void aSliderWithATestIdMovesToTheValueItIsGiven() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordingReactContext reactContext = new RecordingReactContext(RuntimeEnvironment.getApplication());
        ReactSliderManager manager = (ReactSliderManager) new ReactSliderPackage().createViewManagers(reactContext).get(0);
        SeekBar bar = manager.createViewInstance(new ThemedReactContext(reactContext, activity));

        manager.updateProperties(bar, new ReactStylesDiffMap(JavaOnlyMap.of("testID", "volume-slider")));
        manager.updateProperties(bar, new ReactStylesDiffMap(JavaOnlyMap.of("value", 0.5)));

        assertEquals(50, bar.getProgress());
    }
}
