/*
 * Runs the page TTI monitor on Robolectric activities whose content is laid out first, then steps
 * the main looper's clock so the monitor's polls run. Reports are collected through the callback,
 * so each test checks how many arrive and whether they are valid. The pages are a covered page
 * waiting on an image, an empty page, a page whose custom ratio is above its coverage, a React
 * Native page that gets its content late and one that is destroyed.
 */
package com.dortemex.tti;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.dortemex.tti.view.TtiWrapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Page TTI: reported once the view coverage, the idle main thread and the page's images are all done. */
@RunWith(RobolectricTestRunner.class)
public class TTIPerformanceMonitorTest {

    private Activity pageWith(View content) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(content);
        // Idling lets layout and drawing finish before the analysis starts.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void coveredPageReportsTtiAfterItsImagesLoad() {
        // A plain view that fills the content with a white background, so the page counts as
        // covered.
        View content = new View(Robolectric.buildActivity(Activity.class).get());
        content.setBackgroundColor(Color.WHITE);
        Activity activity = pageWith(content);
        List<TTIReportBean> reports = new ArrayList<>();
        TTIPerformanceMonitor monitor = TTIPerformanceMonitor.getInstance();

        monitor.triggerTTiAnalysis(activity, new TTIBean("page://order", System.currentTimeMillis()), null, reports::add);
        // Registers a pending image for this page by its URL, which holds the report back until
        // the load ends.
        monitor.startLoadImage("page://order", "https://img/a.png");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue("waits for the image", reports.isEmpty());

        // The same page and image URL pair must end the load; success is true here.
        monitor.endLoadImage("page://order", "https://img/a.png", true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, reports.size());
        assertTrue(reports.get(0).isValid());
        assertEquals("page://order", reports.get(0).getPageUrl());
        // A valid report has a duration of zero or more, unlike the -1 of a failure.
        assertTrue(reports.get(0).getDuration() >= 0);
    }

    @Test
    public void emptyPageReportsFailureAfterFivePolls() {
        FrameLayout content = new FrameLayout(Robolectric.buildActivity(Activity.class).get());
        Activity activity = pageWith(content);
        List<TTIReportBean> reports = new ArrayList<>();

        TTIPerformanceMonitor.getInstance().triggerTTiAnalysis(activity, new TTIBean("page://empty", System.currentTimeMillis()), null, reports::add);
        // Two seconds of looper time cover the five polls the test name counts, after which
        // failure is reported once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(1, reports.size());
        assertFalse(reports.get(0).isValid());
        assertEquals(-1, reports.get(0).getDuration());
    }

    @Test
    public void aPageBelowItsOwnRatioReportsFailureAfterFivePolls() {
        FrameLayout content = new FrameLayout(Robolectric.buildActivity(Activity.class).get());
        View block = new View(content.getContext());
        block.setBackgroundColor(Color.WHITE);
        int height = content.getResources().getDisplayMetrics().heightPixels;
        // The block covers 85 % of the screen height; with a custom ratio of 0.9, the coverage of
        // 0.85 stays below it on every poll.
        content.addView(block, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height * 85 / 100));
        Activity activity = pageWith(content);
        TTIBean bean = new TTIBean("page://own-ratio", System.currentTimeMillis());
        bean.setCustomRatio(0.9);
        List<TTIReportBean> reports = new ArrayList<>();

        TTIPerformanceMonitor.getInstance().triggerTTiAnalysis(activity, bean, null, reports::add);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(1, reports.size());
        assertFalse(reports.get(0).isValid());
    }

    @Test
    public void rnPageCountedOnTheLastPollReportsOnlyItsSuccess() {
        FrameLayout content = new FrameLayout(Robolectric.buildActivity(Activity.class).get());
        Activity activity = pageWith(content);
        List<TTIReportBean> reports = new ArrayList<>();
        TTIPerformanceMonitor.getInstance().triggerTTiAnalysisForRn(activity,
                new TTIBean("rn://late", System.currentTimeMillis(), true, 1), null, reports::add);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
        // The wrapper view appears after 450 ms, late enough that only the last poll sees it; a
        // single valid report means the earlier empty polls reported no failure.
        content.addView(new TtiWrapView(activity), new FrameLayout.LayoutParams(100, 100));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(1, reports.size());
        assertTrue(reports.get(0).isValid());
    }

    @Test
    public void rnPollingStopsOnceThePageIsDestroyed() {
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        TTIPerformanceMonitor.getInstance().triggerTTiAnalysisForRn(page.get(),
                new TTIBean("rn://closed", System.currentTimeMillis()), null, report -> { });
        // The page is destroyed right after analysis starts, before any poll has run.
        page.pause().stop().destroy();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // Zero means no task is left on the main looper, so polling did not reschedule itself.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
