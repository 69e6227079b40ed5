/*
 * Builds an InputEditLayout from code alone, with no XML attributes. It taps the first child of
 * the layout's first child row and expects the field with the framework edit id to become visible.
 */
package com.dortemex.android.platform.widget.group.inputeditlayout;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The input row: a tap on its hint opens the field. */
@RunWith(RobolectricTestRunner.class)
public class InputEditLayoutTest {

    @Test
    public void aRowBuiltInCodeOpensItsFieldOnTap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InputEditLayout layout = new InputEditLayout(activity);
        ((ViewGroup) layout.getChildAt(0)).getChildAt(0).performClick();
        // The test passes only if the layout gives its field the id android.R.id.edit even when it
        // is built in code.
        assertEquals(View.VISIBLE, layout.findViewById(android.R.id.edit).getVisibility());
    }
}
