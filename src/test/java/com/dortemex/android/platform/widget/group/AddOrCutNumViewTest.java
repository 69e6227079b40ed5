package com.dortemex.android.platform.widget.group;

import android.app.Activity;
import android.widget.EditText;

import com.dortemex.android.platform.widget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The quantity stepper keeps its number within the bounds. */
@RunWith(RobolectricTestRunner.class)
public class AddOrCutNumViewTest {

    @Test
    public void anEmptiedFieldCountsAsTheMinimum() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AddOrCutNumView view = new AddOrCutNumView(activity);
        view.setMinNum(3);
        view.setNum(5);
        ((EditText) view.findViewById(R.id.et_number)).setText("");
        assertEquals("3", view.getNum());
    }

    @Test
    public void aStepperEnabledAgainCountsUpToItsOldMaximum() {
        AddOrCutNumView view = new AddOrCutNumView(Robolectric.buildActivity(Activity.class).setup().get());
        view.setEnable(false);
        view.setEnable(true);
        view.findViewById(R.id.iv_add).performClick();
        assertEquals("2", view.getNum());
    }
}
