/*
 * Starts guides through GuideUtil's singleton on an activity that counts onGuideFinish calls, and
 * watches the window manager's view list to see the overlay come and go. Each GuideModel's content
 * is the path of an empty temp file, or is left unset when a page is given as null. A tap on the
 * overlay moves to the next page, and the tap on the last page removes the overlay and notifies
 * the activity. The tests check that the page counter restarts with each guide and how pages
 * without a picture are handled.
 */
package com.dortemex.android.platform.tool.guidekit;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.dortemex.android.platform.tool.listener.IGuideFinishListener;
import com.dortemex.android.platform.tool.model.GuideModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** First-use guide overlays, one picture a tap, then the page is told the guide is over. */
@RunWith(RobolectricTestRunner.class)
public class GuideUtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    public static class GuidedActivity extends Activity implements IGuideFinishListener {
        /**
         * Counts finish notifications, which reach the activity through the IGuideFinishListener
         * it implements.
         */
        int finished;

        @Override
        public void onGuideFinish() {
            finished++;
        }
    }

    private GuidedActivity activity;
    private ShadowWindowManagerImpl windows;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(GuidedActivity.class).setup().get();
        // The shadow lists every view added to this window manager, so a shown overlay appears as
        // one more entry.
        windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
    }

    private List<GuideModel> guide(String... contents) throws Exception {
        List<GuideModel> list = new ArrayList<>();
        for (String content : contents) {
            GuideModel model = new GuideModel();
            if (content != null) {
                // The file is empty; only its path goes into the model.
                File picture = folder.newFile(content);
                model.setContent(picture.getAbsolutePath());
            }
            list.add(model);
        }
        return list;
    }

    private View overlay() {
        List<View> views = windows.getViews();
        // The view added most recently is the guide's overlay.
        return views.get(views.size() - 1);
    }

    @Test
    public void eachTapShowsTheNextPictureAndTheLastTapEndsTheGuide() throws Exception {
        int before = windows.getViews().size();
        GuideUtil.getInstance().startGuide(activity, guide("g1.png", "g2.png"));
        assertEquals(before + 1, windows.getViews().size());

        View overlay = overlay();
        // Both taps go to the same overlay view, because pages change inside it rather than
        // through new windows.
        overlay.performClick();
        assertEquals(0, activity.finished);
        overlay.performClick();
        assertEquals(before, windows.getViews().size());
        assertEquals(1, activity.finished);

        // the shared counter starts over: the next guide again takes one tap a picture
        GuideUtil.getInstance().startGuide(activity, guide("h1.png", "h2.png"));
        overlay = overlay();
        overlay.performClick();
        assertEquals(1, activity.finished);
        overlay.performClick();
        assertEquals(2, activity.finished);
    }

    @Test
    public void aGuideLeftHalfwayDoesNotHoldUpAShorterOne() throws Exception {
        GuideUtil.getInstance().startGuide(activity, guide("g1.png", "g2.png", "g3.png"));
        overlay().performClick();
        overlay().performClick();
        // A three-page guide left on its third page keeps its overlay, and this count includes
        // that overlay.
        int before = windows.getViews().size();

        GuideUtil.getInstance().startGuide(activity, guide("h1.png", "h2.png"));
        View overlay = overlay();
        overlay.performClick();
        overlay.performClick();
        // Two taps end the two-page guide. Had the page index carried over from the unfinished
        // guide, the guide would not end on exactly the second tap.
        assertEquals(before, windows.getViews().size());
        assertEquals(1, activity.finished);
    }

    @Test
    public void aPageWithoutAPictureDoesNotStopTheGuide() throws Exception {
        int before = windows.getViews().size();
        GuideUtil.getInstance().startGuide(activity, guide("g1.png", null, "g3.png"));
        View overlay = overlay();
        overlay.performClick();
        overlay.performClick();
        // Three taps for three pages: the page without content still takes one tap, and it neither
        // stops the guide nor ends it early.
        overlay.performClick();
        assertEquals(before, windows.getViews().size());
        assertEquals(1, activity.finished);
    }

    @Test
    public void aGuideWhoseFirstPageHasNoPictureIsNotShown() throws Exception {
        int before = windows.getViews().size();
        GuideUtil.getInstance().startGuide(activity, guide(null, "g2.png"));
        // With no picture on the first page, no overlay is added at all.
        assertEquals(before, windows.getViews().size());
    }
}
