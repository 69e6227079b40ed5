/*
 * Finds the nested parent scroll view package among the app's React packages, then creates its
 * view manager and a view. It lays out a 1000 px viewport over 5000 px of content so there is room
 * to scroll. It checks that the 'scrollTo' command, id 1, scrolls to a y given in dp and converted
 * to pixels, and that 'scrollBy' leaves the offset unchanged.
 */
package com.dortemex.rn.packages.nestedscroll;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.uimanager.ThemedReactContext;
import com.dortemex.rn.RecordingReactContext;
import com.dortemex.rn.packages.ReactPackageList;
import com.dortemex.rn.utils.DensityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** RN native views; the linked scroll view takes "scrollTo" in dp. */
@RunWith(RobolectricTestRunner.class)
public class NestedScrollViewManagerTest {

    @Test
    public void scrollToCommandScrollsByDp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordingReactContext reactContext = new RecordingReactContext(RuntimeEnvironment.getApplication());
        NestedScrollViewManager manager = (NestedScrollViewManager) new ReactPackageList(RuntimeEnvironment.getApplication())
                .getPackages().stream()
                .filter(p -> p instanceof NestedParentScrollViewPackage).findFirst().get()
                .createViewManagers(reactContext).get(0);
        assertEquals("NestedParentScrollView", manager.getName());
        assertEquals(Integer.valueOf(1), manager.getCommandsMap().get("scrollTo"));

        NestedParentScrollView view = manager.createViewInstance(new ThemedReactContext(reactContext, activity));
        View content = new View(activity);
        view.addView(content, new ViewGroup.LayoutParams(1000, 5000));
        // The view is measured and laid out by hand because it is never attached to a window. The
        // child is 4000 px taller than the viewport, so a 120 dp offset fits in the scroll range.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 1000);
        content.layout(0, 0, 1000, 5000);

        // The arguments are x, y and animated. y = 120 dp becomes DensityUtils.dip2px(activity,
        // 120) pixels; at density 1.0 that is 120 px. With animated false the view is expected to
        // be at that offset right away.
        manager.receiveCommand(view, "scrollTo", JavaOnlyArray.of(0, 120, false));
        assertEquals(DensityUtils.dip2px(activity, 120), view.getScrollY());

        // 'scrollBy' leaves the offset where scrollTo put it. The last check makes sure that
        // offset is nonzero, so the equality is not met just because nothing scrolled.
        manager.receiveCommand(view, "scrollBy", JavaOnlyArray.of(0, 10, false));
        assertEquals(DensityUtils.dip2px(activity, 120), view.getScrollY());
        assertTrue(view.getScrollY() > 0);
    }
}
