/*
 * Drives a PickerView shown over an activity's decor view and checks how taps move it through the
 * levels. The show method seeds level 1 with two regions, records every listener callback as a
 * string in events, shows the popup, drains the main looper and then keeps the list. Each test
 * taps rows through tap and feeds the next level through update. It then reads the chosen names
 * back from the shared PickerData and the level from the picker.
 */
package com.dortemex.android.platform.widget.picker;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RadioButton;

import com.dortemex.android.platform.widget.R;
import com.dortemex.android.platform.widget.picker.inter.OnPickerClickListener;
import com.dortemex.android.platform.widget.picker.model.PickerData;
import com.dortemex.android.platform.widget.picker.model.Region;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The region picker: a tap on a row names that level and moves one level down; a tab resets. */
@RunWith(RobolectricTestRunner.class)
public class PickerViewTest {
    /**
     * Holds the callbacks in arrival order, formatted as "item level/position", "label level" or
     * "confirm level", so a whole sequence can be compared as one string.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * This object is shared with the picker, so the tests read the chosen names straight from it.
     */
    private final PickerData data = new PickerData();
    private PickerView picker;
    private ListView list;

    @Before
    public void show() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        data.firstDatas = Arrays.asList(new Region("上海", 1), new Region("江苏", 1));
        picker = new PickerView(activity, data);
        picker.setOnPickerClickListener(new OnPickerClickListener() {
            @Override public void onPickerLabelClick(int level) { events.add("label " + level); }
            @Override public void onPickerItemClick(int level, int position) { events.add("item " + level + "/" + position); }
            @Override public void onPickerConfirmClick(int level) { events.add("confirm " + level); }
        });
        picker.show(activity.getWindow().getDecorView());
        // Idling the main looper runs anything that show queued, before the list is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        list = picker.getContentView().findViewById(R.id.pickerList);
    }

    private void tap(int position) {
        // Passes the position as both position and id, with no row view, so only the picker's item
        // handling decides the result.
        list.performItemClick(null, position, position);
    }

    @Test
    public void tappingARegionNamesItsLevelAndAsksForTheNext() {
        // Index 1 picks the second of the two level-1 regions, and the level goes from 1 to 2.
        tap(1);
        assertEquals("江苏", data.getFirstText());
        assertEquals(2, picker.getCurrentLevel());

        // The second level's rows arrive through update, as a caller would supply them after
        // onPickerItemClick.
        picker.update(Arrays.asList(new Region("南京", 2), new Region("苏州", 2)));
        tap(1);
        assertEquals("苏州", data.getSecondText());
        assertEquals(3, picker.getCurrentLevel());
        // Both taps were at position 1, on levels 1 and 2, which gives "item 1/1" and then "item
        // 2/1".
        assertEquals("[item 1/1, item 2/1]", events.toString());
    }

    @Test
    public void tappingAnUpperTabClearsThatLevelAndBelow() {
        tap(0);
        picker.update(Arrays.asList(new Region("浦东", 2)));
        tap(0);

        RadioButton first = picker.getContentView().findViewById(R.id.mTextFirst);
        // Tapping the first tab after two levels are chosen must go back to level 1, set both
        // names to null and report "label 1".
        first.performClick();
        assertEquals(1, picker.getCurrentLevel());
        assertNull(data.getFirstText());
        assertNull(data.getSecondText());
        assertEquals("label 1", events.get(events.size() - 1));
    }

    @Test
    public void confirmReportsTheDeepestChosenLevel() {
        tap(1);
        picker.update(Arrays.asList(new Region("南京", 2), new Region("苏州", 2)));
        tap(1);
        picker.getContentView().findViewById(R.id.pickerConfirm).performClick();
        // After names are chosen at levels 1 and 2 the picker stands at level 3, but confirm
        // reports 2, the deepest level that has a name.
        assertEquals("confirm 2", events.get(events.size() - 1));
    }
}
