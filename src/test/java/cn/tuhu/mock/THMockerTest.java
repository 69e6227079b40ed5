/*
 * Opens the mock settings screen through THMocker and checks that the first child of its content,
 * a CheckBox, turns mocking on for the application.
 */
package cn.tuhu.mock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;

import com.dortemex.android.lib.util.android.ContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class THMockerTest {

    @Test
    public void settingsScreenOpensAndItsSwitchIsKept() {
        Application app = RuntimeEnvironment.getApplication();
        // ContextHolder is initialised before THMocker is first used.
        ContextHolder.init(app);

        THMocker.get().openSettingActivity();
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(THMockSettingActivity.class.getName(), started.getComponent().getClassName());

        // The activity is built from the captured intent, so it receives whatever
        // openSettingActivity put into it.
        THMockSettingActivity activity = Robolectric.buildActivity(THMockSettingActivity.class, started).setup().get();
        CheckBox enabled = (CheckBox) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Mocking starts off, and a single click on the box enables it, as read back through
        // isMockEnabled.
        assertFalse(THMocker.get().isMockEnabled(app));
        enabled.performClick();
        assertTrue(THMocker.get().isMockEnabled(app));
    }
}
