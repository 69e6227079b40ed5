/*
 * Starts the plate and the mileage recognition cameras with the extras their callers pass and
 * checks the title and framing hint each one shows. A PreCheckTestHost is started before each test
 * and stopped after it.
 */
package com.dortemex.android.business.checkcar.takephoto;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.dortemex.android.business.checkcar.PreCheckTestHost;
import com.dortemex.android.business.checkcar.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** The plate and the mileage recognition cameras open with their title and framing hint. */
@RunWith(RobolectricTestRunner.class)
public class RecognitionTakePhotoTest {

    /**
     * Shared test host that runs for the duration of each test.
     */
    private final PreCheckTestHost host = new PreCheckTestHost();

    @Before
    public void setUp() throws Exception {
        host.start();
        // An empty answer map sets up no endpoint responses. The test reads only text the
        // activities set during setup.
        host.answer(new HashMap<>());
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void bothCamerasOpenAsTheirCallersOpenThem() {
        // as the car-wash and construction pages open the plate camera after a plate warning
        Intent plate = new Intent(RuntimeEnvironment.getApplication(), CarPlateTakePhotoRecognitionActivity.class)
                .putExtra("processChannel", "INTELLIGENT_CAR_PLATE_RECOGNITION_PROCESS").putExtra("scene", "4").putExtra("recId", "12");
        // setup() brings the activity to resumed, and the title and hint are already set by then.
        CarPlateTakePhotoRecognitionActivity plateCamera = Robolectric.buildActivity(CarPlateTakePhotoRecognitionActivity.class, plate).setup().get();
        assertEquals("车牌号拍照识别", ((TextView) plateCamera.findViewById(R.id.tv_title_text)).getText().toString());
        assertEquals("请将车牌号放入框内", ((TextView) plateCamera.findViewById(R.id.tv_auxiliary_box_take_photo_hint)).getText().toString());

        // The mileage camera is opened as a Flutter caller does, with recId as a string and a
        // photo count of 1.
        Intent mileage = new Intent(RuntimeEnvironment.getApplication(), MileageDashboardTakePhotoRecognitionActivity.class)
                .putExtra("fromSource", "flutter").putExtra("recId", "12").putExtra("mileageTakePhotoNum", 1);
        // Both cameras share the title and hint view ids, so the same lookups read each one's own
        // text.
        MileageDashboardTakePhotoRecognitionActivity mileageCamera = Robolectric.buildActivity(MileageDashboardTakePhotoRecognitionActivity.class, mileage).setup().get();
        assertEquals("拍仪表盘识别", ((TextView) mileageCamera.findViewById(R.id.tv_title_text)).getText().toString());
        assertEquals("请确保里程数清晰显示在框内", ((TextView) mileageCamera.findViewById(R.id.tv_auxiliary_box_take_photo_hint)).getText().toString());
    }
}
