/*
 * Checks the shared list and label widgets on a real Robolectric activity. The decoration test
 * lays out four 20 px rows in a 200 by 400 frame through the list helper and reads each child's
 * decoration offset from the layout manager through offsets. The label test clicks child views of
 * RadioLabelLayout and checks both the Label checked flags and the listener calls.
 */
package com.dortemex.android.lib.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortemex.android.lib.widget.group.radiolabelgroup.Label;
import com.dortemex.android.lib.widget.group.radiolabelgroup.RadioLabelLayout;
import com.dortemex.android.lib.widget.recyclerview.Decoration;
import com.dortemex.android.lib.widget.recyclerview.XSpacesItemDecoration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Rules of the shared widgets the check-car screens rely on. */
@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {

    @Test
    public void spacingGoesBetweenRowsAndColumnsOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Two columns with 10 px on the right: positions 0 and 2 sit in the left column and get
        // 10, positions 1 and 3 sit in the last column and get 0, so no space is left after the
        // last column.
        RecyclerView grid = list(activity, new GridLayoutManager(activity, 2), new XSpacesItemDecoration(10, Decoration.RIGHT, 2));
        assertEquals(Arrays.asList(10, 0, 10, 0), offsets(grid, true));

        // One column with 10 px on top: the first row gets 0 and every later row gets 10, so space
        // appears only between rows.
        RecyclerView rows = list(activity, new LinearLayoutManager(activity), new XSpacesItemDecoration(10, Decoration.TOP));
        assertEquals(Arrays.asList(0, 10, 10, 10), offsets(rows, false));
    }

    @Test
    public void singleChoiceLabelsKeepOneCheckedAndMayForbidUnchecking() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RadioLabelLayout labels = new RadioLabelLayout(activity);
        List<String> clicks = new ArrayList<>();
        labels.setOnLableClickListener((index, label) -> clicks.add(index + ":" + label.getText()));
        List<Label> data = Arrays.asList(new Label("正常"), new Label("异常"));
        labels.setLables(data, true);
        // With false, clicking the checked label does not uncheck it.
        labels.canCancelCheckItem(false);

        // Clicking label 1 after label 0 moves the check to label 1 and clears label 0, and the
        // listener hears both clicks.
        labels.getChildAt(0).performClick();
        labels.getChildAt(1).performClick();
        assertFalse(data.get(0).isChecked());
        assertTrue(data.get(1).isChecked());

        // the checked label cannot be unchecked: nothing changes, nobody is told
        labels.getChildAt(1).performClick();
        assertTrue(data.get(1).isChecked());
        assertEquals(Arrays.asList("0:正常", "1:异常"), clicks);
    }

    /**
     * Four 20 px rows fit in the 400 px list, so every position gets laid out and
     * findViewByPosition finds it. Idling the main looper after setContentView runs the layout
     * pass that computes the decoration offsets.
     */
    private static RecyclerView list(Activity activity, RecyclerView.LayoutManager manager, RecyclerView.ItemDecoration decoration) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(manager);
        list.addItemDecoration(decoration);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = new View(parent.getContext());
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 20));
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                // Must stay equal to the loop bound in offsets, which reads exactly positions 0 to
                // 3.
                return 4;
            }
        });
        FrameLayout root = new FrameLayout(activity);
        root.addView(list, new FrameLayout.LayoutParams(200, 400));
        activity.setContentView(root);
        ShadowLooper.idleMainLooper();
        return list;
    }

    /**
     * Reads the right decoration width or the top decoration height of positions 0 to 3 in order;
     * a position that was never laid out would give a null child.
     */
    private static List<Integer> offsets(RecyclerView list, boolean right) {
        List<Integer> result = new ArrayList<>();
        RecyclerView.LayoutManager manager = list.getLayoutManager();
        for (int i = 0; i < 4; i++) {
            View child = manager.findViewByPosition(i);
            result.add(right ? manager.getRightDecorationWidth(child) : manager.getTopDecorationHeight(child));
        }
        return result;
    }
}
