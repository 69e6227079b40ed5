/*
 * Places a RecyclerView of fixed 100 px rows in a FragmentActivity, attaches RVExposureHelper
 * through its builder with Recorder as the data sink, and drives the activity lifecycle with
 * Robolectric. Recorder flattens each entity it receives into "id@index" in collected and counts
 * upload calls, so the assertions read which rows counted as exposed and in what order. Rows binds
 * each position and its collect flag into a Row, which supplies the IExposureItem data. The list
 * lays out only after the activity is visible, and the main looper is idled before collected is
 * read.
 */
package com.dortemex.lib.track.exposure;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Exposure tracking: what a list shows when its page resumes is collected, and uploaded on pause. */
@RunWith(RobolectricTestRunner.class)
public class RVExposureHelperTest {

    /**
     * Filled by Recorder; JUnit makes a new test instance per test, so entries never carry over
     * between tests.
     */
    private final List<String> collected = new ArrayList<>();
    private int uploads;

    @Test
    public void collectsItemsShownEnoughOnResumeAndUploadsOnPause() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).create();
        FragmentActivity activity = controller.get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // 100 px rows in a 260 px list: rows 0 and 1 whole, row 2 shows 60 px (more than half)
        list.setAdapter(new Rows(new boolean[]{true, false, true, true, true}));
        FrameLayout root = new FrameLayout(activity);
        // The list height decides what fits: 260 px of 100 px rows gives two whole rows and 60 px
        // of the third.
        root.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 260));
        activity.setContentView(root);

        // With auto collecting and auto upload on, the helper follows the activity's lifecycle on
        // its own: resume collects and pause uploads, so the built helper doesn't need to be kept.
        new RVExposureHelperBuilder(activity)
                .setExposureDataProcessing(new Recorder())
                .setOpenAutoCollecting(true)
                .setOpenAutoUpload(true)
                .setRecyclerView(list);

        // visible() attaches the window, which the list needs before it can lay out its rows.
        controller.start().resume().visible();
        // Runs the layout and collection work posted to the main thread.
        ShadowLooper.idleMainLooper();
        // row 1 opts out of collection
        assertEquals(java.util.Arrays.asList("id0@0", "id2@2"), collected);

        controller.pause();
        // One pause gives exactly one upload.
        assertEquals(1, uploads);
    }

    @Test
    public void aSliverOfAnEdgeRowIsNotAnExposure() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).create();
        FragmentActivity activity = controller.get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // row 2 shows 50 px of 100: neither more than half nor more than 100 px
        list.setAdapter(new Rows(new boolean[]{true, true, true, true}));
        FrameLayout root = new FrameLayout(activity);
        root.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 250));
        activity.setContentView(root);
        // No auto flags here, so collection happens only when the test calls onPageVisible itself.
        RVExposureHelper helper = new RVExposureHelperBuilder(activity)
                .setExposureDataProcessing(new Recorder())
                .setRecyclerView(list)
                .buildRecyclerViewExposureHelper();
        controller.start().resume().visible();

        helper.onPageVisible();
        ShadowLooper.idleMainLooper();
        // Only the two whole rows count; rows 3 and below are not laid out at all.
        assertEquals(java.util.Arrays.asList("id0@0", "id1@1"), collected);
    }

    /**
     * Turns each reported entity into "id@index" so that order and identity can be checked with a
     * single list comparison.
     */
    private class Recorder implements IExposureDataProcessing {
        @Override
        public void putExposureItemEntityList(List<ExposureItemEntity> list) {
            for (ExposureItemEntity entity : list) {
                collected.add(entity.getExposureItemId() + "@" + entity.getExposureItemRealIndex());
            }
        }

        @Override
        public void upload() {
            uploads++;
        }

        /**
         * Nothing is cached here, because collected is read directly.
         */
        @Override
        public void clearCache() {
        }
    }

    /**
     * One row per flag: the array length is the item count and each entry says whether that row is
     * collected.
     */
    private static class Rows extends RecyclerView.Adapter<Row> {
        private final boolean[] collect;

        Rows(boolean[] collect) {
            this.collect = collect;
        }

        @Override
        public Row onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = new View(parent.getContext());
            // Every row is 100 px high, which the pixel counts in both tests rely on.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new Row(view);
        }

        @Override
        public void onBindViewHolder(Row holder, int position) {
            // Holders are reused as the list scrolls, so position and flag are written again on
            // every bind.
            holder.position = position;
            holder.collect = collect[position];
        }

        @Override
        public int getItemCount() {
            return collect.length;
        }
    }

    /**
     * Exposure data comes from the holder itself: the bound position gives the id and index, and
     * the flag gives the opt-out.
     */
    private static class Row extends RecyclerView.ViewHolder implements IExposureItem {
        int position;
        boolean collect;

        Row(View itemView) {
            super(itemView);
        }

        @Override
        public boolean isNeedExposureCollect() {
            return collect;
        }

        @Override
        public String getExposureItemId() {
            return "id" + position;
        }

        @Override
        public String getExposureItemRealIndex() {
            // The index is the adapter position, so each entry reads idN@N.
            return String.valueOf(position);
        }

        @Override
        public Map<String, Object> getExposureItemExts() {
            return Collections.emptyMap();
        }
    }
}
