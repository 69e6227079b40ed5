/*
 * Drives the motorcycle pre-check transit and take-video screens under Robolectric, with the
 * shared PreCheckTestHost rule answering requests and recording Flutter page openings. The transit
 * screen reads recId, serviceId and operateScene from its intent and posts a create request.
 * Unless the customer refused, it then posts an item-list request and opens the Flutter motor
 * detail page; after a refusal it finishes with a false result. The video screen takes its hint
 * from a JSON photoConfig extra, and a recorded file is uploaded so that the uploaded URL reaches
 * the detail page as videoUrl.
 */
package com.dortemex.android.business.checkcar.motorcycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dortemex.android.business.checkcar.PreCheckTestHost;
import com.dortemex.android.business.checkcar.R;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/** The motorcycle pre-check creates or loads the check and goes to the video capture or the Flutter detail. */
@RunWith(RobolectricTestRunner.class)
public class MotorcyclePreCheckTest {

    /**
     * As a JUnit rule, the host is set up before and torn down after every test; asked holds the
     * requests it received and flutterOpened holds the pages it was asked to open.
     */
    @Rule
    public final PreCheckTestHost host = new PreCheckTestHost();

    /**
     * Answers the create and item-list endpoints with the given bodies and starts the transit
     * screen for recId 31. It then waits until the screen either finishes or opens a Flutter page,
     * the two ways the flow can end.
     */
    private MotorcyclePreCheckTransitActivity transit(String created, String items) throws Exception {
        Map<String, String> answers = new HashMap<>();
        // Endpoints are keyed by the path built from the module's URL string resources, so the map
        // follows any change to those resources.
        answers.put(PreCheckTestHost.path(R.string.pre_check_create_pre_check), created);
        answers.put(PreCheckTestHost.path(R.string.pre_check_service_items_list), items);
        host.answer(answers);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MotorcyclePreCheckTransitActivity.class)
                .putExtra("recId", "31").putExtra("serviceId", "S9").putExtra("operateScene", "1");
        MotorcyclePreCheckTransitActivity activity = Robolectric.buildActivity(MotorcyclePreCheckTransitActivity.class, intent).setup().get();
        // The requests complete asynchronously, so returning straight after setup would see
        // neither outcome yet.
        PreCheckTestHost.await(() -> activity.isFinishing() || !host.flutterOpened.isEmpty());
        return activity;
    }

    @Test
    public void aCheckWithItsVideoOpensTheFlutterDetail() throws Exception {
        // The item list holds one Motor group whose child has an image of type 1 with a video url;
        // this is the case that leads to the detail page.
        MotorcyclePreCheckTransitActivity activity = transit("{\"checkId\":\"C5\"}", "{\"checkId\":\"C5\",\"carInfoList\":[{\"keyName\":\"Motor\","
                + "\"children\":[{\"keyName\":\"motor_item\",\"imgs\":[{\"imageType\":1,\"url\":\"v.mp4\"}]}]}]}");

        // Exactly two requests go out in order: the create body carries recId, then the item-list
        // body carries serviceId.
        assertEquals(2, host.asked.size());
        assertEquals("31", JSON.parseObject(host.asked.get(0).getBody().readUtf8()).getString("recId"));
        assertEquals("S9", JSON.parseObject(host.asked.get(1).getBody().readUtf8()).getString("serviceId"));
        assertEquals(1, host.flutterOpened.size());
        assertEquals("/th_flutter_router/checkCar/preCheck/motorDetail", host.flutterOpened.get(0).pageName());
        Map<String, Object> args = host.flutterOpened.get(0).arguments();
        assertEquals("31", args.get("recId"));
        assertEquals("C5", args.get("checkId"));
        assertEquals("S9", args.get("serviceId"));
        assertEquals(7102, host.flutterOpened.get(0).requestCode());
        // The transit screen stays open while the detail page is up.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aCustomerRefusalClosesWithResultFalse() throws Exception {
        // customerRefuse true in the create answer ends the flow before the item list is
        // requested, which is why only one request is recorded.
        MotorcyclePreCheckTransitActivity activity = transit("{\"checkId\":\"C5\",\"customerRefuse\":true}", "{}");

        assertTrue(activity.isFinishing());
        assertEquals(1, host.asked.size());
        // A refusal still returns RESULT_OK and carries the outcome in the boolean result extra.
        // The getter's default of true makes the assertion fail if the extra is missing.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("result", true));
    }

    @Test
    public void theVideoScreenOpensWithItsConfigsHintWithoutACamera() {
        // Nothing is answered here: the screen is built from its extras alone, and its hint comes
        // from simpleResourceTitle in photoConfig.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MotorcyclePreCheckTakeVideoActivity.class)
                .putExtra("recId", "31").putExtra("checkId", "C5").putExtra("cameraType", "1").putExtra("firstOpen", true)
                .putExtra("photoConfig", "{\"simpleResourceTitle\":\"绕车一周拍摄\",\"videoMaxSeconds\":60,"
                        + "\"simpleResources\":[{\"mediaType\":\"video\",\"videoFirstImageUrl\":\"first.jpg\"}]}");
        MotorcyclePreCheckTakeVideoActivity activity = Robolectric.buildActivity(MotorcyclePreCheckTakeVideoActivity.class, intent).setup().get();

        assertEquals("绕车一周拍摄", ((TextView) activity.findViewById(R.id.tv_hint_content)).getText().toString());
        // firstOpen true from the intent is kept in mFirstOpen.
        assertTrue(activity.mFirstOpen);
    }

    @Test
    public void aVideoTakenAfterTheScreenCameBackIsUploaded() throws Exception {
        // Only the upload endpoints are answered, through the host's uploads helper.
        host.answer(host.uploads(new HashMap<>()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MotorcyclePreCheckTakeVideoActivity.class)
                .putExtra("recId", "31").putExtra("checkId", "C5").putExtra("cameraType", "1").putExtra("firstOpen", true)
                .putExtra("photoConfig", "{\"simpleResourceTitle\":\"绕车一周拍摄\",\"videoMaxSeconds\":60}");
        ActivityController<MotorcyclePreCheckTakeVideoActivity> screen = Robolectric.buildActivity(MotorcyclePreCheckTakeVideoActivity.class, intent).setup();
        MotorcyclePreCheckTakeVideoActivity activity = screen.get();
        // the user looks at another app before recording
        screen.pause().stop().restart().start().resume();
        // Eight bytes are written so that the video file exists and is not empty.
        File video = new File(activity.getCacheDir(), "walk-around.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }

        // Hands the path in as if capture had returned it, so no camera is involved.
        activity.handleTakenLocalVideo(video.getPath());

        String detail = "/th_flutter_router/checkCar/preCheck/motorDetail";
        // Other Flutter pages may be opened as well, so both the wait and the lookup filter on the
        // detail page name.
        PreCheckTestHost.await(() -> host.flutterOpened.stream().anyMatch(page -> detail.equals(page.pageName())));
        FlutterBoostRouteOptions opened = host.flutterOpened.stream().filter(page -> detail.equals(page.pageName())).findFirst().orElse(null);
        assertNotNull(opened);
        // videoUrl must be the URL returned by the upload answer, not the local file path.
        assertEquals("https://img.example/shop/1.jpg", opened.arguments().get("videoUrl"));
    }
}
