/*
 * Builds the two camera activities from hand-made intents. The tests check view visibility and
 * text, and that the back control finishes the activity.
 */
package com.talvivia.takephoto;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talvivia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app's custom camera and work-uniform camera open with what their callers pass. */
@RunWith(RobolectricTestRunner.class)
public class TmsCameraScreensTest {

    @Test
    public void customCameraShowsTheSampleOnlyWhenSamplesAreGivenAndBackCloses() {
        Intent intent = new Intent().putExtra("title", "门头照").putExtra("subtitle", "<b>请拍门头</b>")
                .putExtra("maxImgNum", "3").putExtra("imgList", "[\"https://img/s1.jpg\",\"https://img/s2.jpg\"]")
                .putExtra("watermarksType", "qpl");
        TmsCustomTakeActivity page = Robolectric.buildActivity(TmsCustomTakeActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_image).getVisibility());
        // The subtitle's HTML is rendered, so only the inner text without the b tags is expected.
        assertEquals("请拍门头", ((TextView) page.findViewById(R.id.tv_hint_content)).getText().toString());

        // Only a title is given, so there is no imgList, and the sample frame must be gone.
        TmsCustomTakeActivity plain = Robolectric.buildActivity(TmsCustomTakeActivity.class,
                new Intent().putExtra("title", "x")).setup().get();
        assertEquals(View.GONE, plain.findViewById(R.id.fl_example_layout).getVisibility());
        plain.findViewById(R.id.tv_back_text).performClick();
        assertTrue(plain.isFinishing());
    }

    @Test
    public void workUniformCameraShowsItsTitleAndOpensOnTheShutter() {
        TmsWorkUniformCameraActivity page = Robolectric.buildActivity(TmsWorkUniformCameraActivity.class,
                new Intent().putExtra("title", "工服照").putExtra("needUploadImage", false)).setup().get();
        assertEquals("工服照", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        // The shutter bar is expected to be visible right after setup, with needUploadImage set to
        // false.
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_shoot_bar).getVisibility());
        page.findViewById(R.id.tv_back).performClick();
        assertTrue(page.isFinishing());
    }
}
