/*
 * Tests the portrait single-photo activity. open() passes a relation id, item and sub-item names,
 * a focus hint and an example list that may be a JSON array or comma-separated text. The first
 * test checks the labels and the example count. It then writes a real JPEG, hands its path to
 * onPhotoTaken, confirms, and reads the result intent for the uploaded URL and the relation id.
 * The second test checks comma parsing and that retake hides the preview.
 */
package com.dortemex.android.business.checkcar.takephoto;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortemex.android.business.checkcar.PreCheckTestHost;
import com.dortemex.android.business.checkcar.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

/** Simple portrait photo: the item and its examples are shown; a confirmed photo is uploaded and its URL returned for the relation. */
@RunWith(RobolectricTestRunner.class)
public class TmsSimpleTakePhotoVerticalActivityTest {

    /**
     * As a rule, the host wraps each test; the second test registers no answers at all.
     */
    @Rule
    public final PreCheckTestHost host = new PreCheckTestHost();

    /**
     * The extras are fixed apart from the examples, so each test varies only how examples are
     * written.
     */
    private TmsSimpleTakePhotoVerticalActivity open(String examples) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TmsSimpleTakePhotoVerticalActivity.class)
                .putExtra("relationId", "REL5").putExtra("itemName", "轮胎").putExtra("subItemName", "左前")
                .putExtra("focusHint", "对准胎纹").putExtra("exampleImageUrls", examples);
        return Robolectric.buildActivity(TmsSimpleTakePhotoVerticalActivity.class, intent).setup().get();
    }

    @Test
    public void aConfirmedPhotoIsUploadedAndReturnedForItsRelation() throws Exception {
        // The URL checked in the result intent at the end comes from this upload answer.
        host.answer(host.uploads(new HashMap<>()));
        TmsSimpleTakePhotoVerticalActivity activity = open("[\"https://img.example/e1.jpg\",\"https://img.example/e2.jpg\"]");
        assertEquals("轮胎", ((TextView) activity.findViewById(R.id.tv_item_name)).getText().toString());
        assertEquals("对准胎纹", ((TextView) activity.findViewById(R.id.tv_focus_hint)).getText().toString());
        // One child view is added per example URL, so two URLs give two children.
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.ll_example_images)).getChildCount());

        // A temp file stands in for the camera's output file; its absolute path is what
        // onPhotoTaken receives.
        File photo = File.createTempFile("tire", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 20x40 bitmap compressed at quality 90 puts real JPEG bytes in the file rather than
            // an empty one.
            Bitmap.createBitmap(20, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        activity.onPhotoTaken(photo.getAbsolutePath());
        // After a photo is taken, the preview layout is shown for the user to confirm or retake.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_preview_photo_layout).getVisibility());
        // The submit click uploads the photo, then sets the result and finishes asynchronously.
        activity.findViewById(R.id.ll_submit_photo).performClick();
        PreCheckTestHost.await(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // relationId is returned unchanged alongside the URL so the caller can tell which slot the
        // photo belongs to.
        assertEquals("https://img.example/shop/1.jpg", shadowOf(activity).getResultIntent().getStringExtra("imageUrl"));
        assertEquals("REL5", shadowOf(activity).getResultIntent().getStringExtra("relationId"));
    }

    @Test
    public void commaSeparatedExamplesAreReadAndBlanksSkipped() {
        TmsSimpleTakePhotoVerticalActivity activity = open("a.jpg, ,b.jpg");

        // "a.jpg, ,b.jpg" splits into "a.jpg", " " and "b.jpg". The blank middle part is dropped,
        // leaving two URLs.
        assertEquals("[a.jpg, b.jpg]", activity.exampleImageUrls().toString());
        // Retake hides the preview even when no photo was taken.
        activity.findViewById(R.id.ll_re_take_photo).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.cl_preview_photo_layout).getVisibility());
    }
}
