package com.dortemex.android.platform.takephoto.view.floatingView;

import com.dortemex.android.lib.widget.floatinglayer.BaseFloatinglayer;
import com.dortemex.android.platform.takephoto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** The flaw panel slides in and out and tells its callback each start and end. */
@RunWith(RobolectricTestRunner.class)
public class ChooseFlawFloatingTest {

    @Test
    public void openingAndClosingThePanelReportsEachStartAndEnd() {
        List<String> calls = new ArrayList<>();
        BaseFloatinglayer.FloatingCallBack callBack = new BaseFloatinglayer.FloatingCallBack() {
            @Override
            public void OpenStart() {
                calls.add("OpenStart");
            }

            @Override
            public void OpenEnd() {
                calls.add("OpenEnd");
            }

            @Override
            public void CloseStart() {
                calls.add("CloseStart");
            }

            @Override
            public void CloseEnd() {
                calls.add("CloseEnd");
            }
        };
        // a one-view layout: the panel's own list is not needed to slide it
        ChooseFlawFloating panel = new ChooseFlawFloating(RuntimeEnvironment.getApplication(), R.layout.platform_input_item_carplate) {{
            mFloatingCallBack = callBack;
        }};
        panel.OpenShow();
        idleMainLooper(1, TimeUnit.SECONDS);
        panel.CloseHide();
        idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("OpenStart", "OpenEnd", "CloseStart", "CloseEnd"), calls);
    }
}
