package com.talvivia;

import org.robolectric.RuntimeEnvironment;

import com.dortemex.android.lib.util.service.THServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void appStartsAndShowsTheLauncher() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        assertSame(app, MainApplication.getApplication());
        assertTrue(THServiceManager.SERVICE_CLASSES.containsKey(
                "com.dortemex.android.business.checkcar.service.IBusinessCheckCarService"));

        StartUpActivity activity = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        assertSame(activity, app.getTopActivity());
        assertEquals(1, app.activityLinkedList.size());
    }
}
