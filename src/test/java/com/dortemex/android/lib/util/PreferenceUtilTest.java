/*
 * Checks that PreferenceUtil's static and instance methods read and write the same
 * SharedPreferences file, named by the static pf_key. Also checks that changing pf_key clears the
 * previous file only while needClearOldSp is true. Both statics are global, so every test's
 * changes are undone in an @After method.
 */
package com.dortemex.android.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferenceUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void restoreFile() {
        // Restores the default file name and clearing flag so later tests start from them.
        PreferenceUtil.pf_key = "FlutterSharedPreferences";
        PreferenceUtil.needClearOldSp = true;
    }

    @Test
    public void valuesReadBackThroughStaticsAndInstanceFromTheSameFile() {
        PreferenceUtil.setString(context, "s", "v");
        PreferenceUtil.setBoolean(context, "b", true);
        PreferenceUtil.setInt(context, "i", 7);
        PreferenceUtil.setLong(context, "l", 9L);
        PreferenceUtil.getInstance(context).saveString("fromInstance", "x");

        assertEquals("v", PreferenceUtil.getInstance(context).getString("s", ""));
        assertTrue(PreferenceUtil.getBoolean(context, "b", false));
        assertEquals(7, PreferenceUtil.getInt(context, "i", 0));
        assertEquals(9L, PreferenceUtil.getInstance(context).getLong("l", 0L));
        assertEquals("x", PreferenceUtil.getString(context, "fromInstance", ""));
        // Values land directly in the file named by pf_key and can be read with plain
        // SharedPreferences.
        assertEquals("v", context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).getString("s", ""));
        // A key that was never written returns the given default.
        assertEquals("d", PreferenceUtil.getString(context, "absent", "d"));
    }

    @Test
    public void switchingFileClearsTheOldOneUnlessTold() {
        PreferenceUtil.pf_key = "first";
        PreferenceUtil.setString(context, "k", "old");
        // With clearing on, switching to "second" and back to "first" finds the earlier value gone
        // from "first" too.
        PreferenceUtil.pf_key = "second";
        assertEquals("", PreferenceUtil.getString(context, "k", ""));
        PreferenceUtil.pf_key = "first";
        assertEquals("", PreferenceUtil.getString(context, "k", ""));

        PreferenceUtil.setString(context, "k", "kept");
        // With clearing off, the switch to "third" and back leaves the value in "first" intact.
        PreferenceUtil.needClearOldSp = false;
        PreferenceUtil.pf_key = "third";
        PreferenceUtil.setInt(context, "n", 1);
        PreferenceUtil.pf_key = "first";
        assertEquals("kept", PreferenceUtil.getString(context, "k", ""));
    }

    @Test
    public void namedFileIsSeparateFromTheDefault() {
        // An explicit file name writes to that file, so the same key in the default file stays
        // unset.
        PreferenceUtil.setBoolean(context, "p", true, "permission_file");

        assertTrue(PreferenceUtil.getBoolean(context, "p", false, "permission_file"));
        assertFalse(PreferenceUtil.getBoolean(context, "p", false));
    }
}
