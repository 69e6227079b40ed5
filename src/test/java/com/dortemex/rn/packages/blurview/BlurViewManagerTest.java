package com.dortemex.rn.packages.blurview;

import android.app.Activity;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.views.view.ReactViewGroup;
import com.dortemex.rn.RecordingReactContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** RN native views; the blur overlay keeps every prop it was given. */
@RunWith(RobolectricTestRunner.class)
public class BlurViewManagerTest {

    private BlurViewManager manager;
    private ReactViewGroup view;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordingReactContext reactContext = new RecordingReactContext(RuntimeEnvironment.getApplication());
        manager = (BlurViewManager) new BlurViewPackage().createViewManagers(reactContext).get(0);
        view = manager.createViewInstance(new ThemedReactContext(reactContext, activity));
    }

    @Test
    public void aDarkBlurKeepsTheAmountSetBeforeIt() {
        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of("blurAmount", 100.0)));
        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of("blurType", "dark")));

        assertEquals(BlurViewManager.tint("dark", 100), view.getBackgroundColor());
    }

    @Test
    public void theOverlayColorStaysWhenTheAmountChanges() {
        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of("overlayColor", (double) 0x80FF0000)));
        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of("blurAmount", 50.0)));

        assertEquals(0x80FF0000, view.getBackgroundColor());
    }

    @Test
    public void aDarkBlurWithATestIdStaysDarkWhenTheAmountChanges() {
        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of("blurType", "dark", "testID", "header-blur")));
        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of("blurAmount", 50.0)));

        assertEquals(BlurViewManager.tint("dark", 50), view.getBackgroundColor());
    }
}
