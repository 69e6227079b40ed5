package com.dortemex.android.business.checkcar.qualitycheck.crossqualitycheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dortemex.android.business.checkcar.CheckCarServer;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.qualitycheck.dialog.CrossQualityUploadVideo;
import com.dortemex.android.lib.uikit.util.THUiKitThrottleClickUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;

import okhttp3.mockwebserver.RecordedRequest;

/** A cross quality check with its inspector: the captured items are submitted, then previewed. */
@RunWith(RobolectricTestRunner.class)
public class CrossQualityCheckMainActivityTest {

    private final CheckCarServer server = new CheckCarServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        // the button throttle remembers clicks by view id across tests (the test clock restarts)
        THUiKitThrottleClickUtils.clearAllClickRecords();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private CrossQualityCheckMainActivity open(String minimum) throws Exception {
        server.answer(R.string.check_car_quality_check_cross_main_data, "{\"checkId\":\"X1\",\"checkPerson\":{\"employeeId\":5,\"employeeName\":\"王五\"},"
                + "\"carInfo\":{\"carPlate\":\"沪A12345\"},\"checkData\":[{\"itemSerialNumber\":\"I1\",\"displayName\":\"轮胎螺丝\","
                + "\"photographConfig\":" + minimum + ",\"resources\":[{\"url\":\"https://img.example/1.jpg\",\"mediaType\":\"pic\"}]}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CrossQualityCheckMainActivity.class).putExtra("recId", 12);
        CrossQualityCheckMainActivity activity = Robolectric.buildActivity(CrossQualityCheckMainActivity.class, intent).setup().get();
        TextView person = activity.findViewById(R.id.tv_check_person);
        CheckCarServer.await(() -> person.getText().toString().equals("质检人：王五"));
        return activity;
    }

    @Test
    public void theCapturedItemsAreSubmittedAndThePreviewFollows() throws Exception {
        CrossQualityCheckMainActivity activity = open("{\"captureMinSize\":1,\"captureMaxSize\":3,\"captureType\":\"pic\",\"needCapture\":true}");
        assertEquals(12, JSON.parseObject(server.request(R.string.check_car_quality_check_cross_main_data).getBody().readUtf8()).getIntValue("recId"));
        assertEquals("质检人：王五", ((TextView) activity.findViewById(R.id.tv_check_person)).getText().toString());
        server.answer(R.string.check_car_quality_check_cross_submit, "true");
        server.answer(R.string.check_car_quality_cross_can_preview, "true");

        activity.findViewById(R.id.btn_ccaqcm_commit_cross_quality).performClick();

        JSONObject submitted = JSON.parseObject(server.request(R.string.check_car_quality_check_cross_submit).getBody().readUtf8());
        assertEquals("X1", submitted.getString("checkId"));
        assertEquals("I1", submitted.getJSONArray("checkData").getJSONObject(0).getString("itemSerialNumber"));
        assertEquals("X1", server.request(R.string.check_car_quality_cross_can_preview).getRequestUrl().queryParameter("checkId"));
        CheckCarServer.await(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anItemShortOfItsMinimumCaptureIsNotSubmitted() throws Exception {
        CrossQualityCheckMainActivity activity = open("{\"captureMinSize\":2,\"captureMaxSize\":3,\"captureType\":\"pic\",\"needCapture\":true}");

        activity.findViewById(R.id.btn_ccaqcm_commit_cross_quality).performClick();
        CheckCarServer.await(() -> false);

        assertTrue(server.requests.stream().noneMatch(r -> r.getRequestUrl().encodedPath()
                .equals(activity.getString(R.string.check_car_quality_check_cross_submit))));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anItemWithoutACaptureConfigShowsItsSampleAndPhotoOnly() throws Exception {
        server.answer(R.string.check_car_quality_check_cross_main_data, "{\"checkId\":\"X1\",\"checkPerson\":{\"employeeId\":5,\"employeeName\":\"王五\"},"
                + "\"carInfo\":{\"carPlate\":\"沪A12345\"},\"checkData\":[{\"itemSerialNumber\":\"I1\",\"displayName\":\"轮胎螺丝\","
                + "\"simpleResources\":[{\"url\":\"https://img.example/s.jpg\",\"mediaType\":\"pic\"}],"
                + "\"resources\":[{\"url\":\"https://img.example/1.jpg\",\"mediaType\":\"pic\"}]}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CrossQualityCheckMainActivity.class).putExtra("recId", 12);
        CrossQualityCheckMainActivity activity = Robolectric.buildActivity(CrossQualityCheckMainActivity.class, intent).setup().get();
        RecyclerView items = activity.findViewById(R.id.recycler_view);
        CheckCarServer.await(() -> items.getChildCount() == 1);

        RecyclerView grid = items.getChildAt(0).findViewById(R.id.recyclerView);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(2, grid.getChildCount());
    }

    @Test
    public void aFailedSaveOfTheSelfCheckIsShown() throws Exception {
        server.answer(R.string.check_car_quality_check_cross_main_data, "{\"checkId\":\"X1\"}");
        server.answer(R.string.check_car_quality_check_cross_employee_list_V3, "{\"employeeList\":[{\"employeeId\":0,\"employeeName\":\"王五\",\"canChoose\":true,\"enable\":true}]}");
        server.answer(R.string.check_car_quality_get_quality_popups, "[]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CrossQualityCheckMainActivity.class).putExtra("recId", 12);
        CrossQualityCheckMainActivity activity = Robolectric.buildActivity(CrossQualityCheckMainActivity.class, intent).setup().get();
        CheckCarServer.await(() -> activity.getSupportFragmentManager().findFragmentByTag("showCrossQualityDialog") != null);
        ListView people = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("showCrossQualityDialog")).getDialog().findViewById(R.id.lv_data_list);
        CheckCarServer.await(() -> people.getAdapter().getCount() == 1);

        people.performItemClick(people.getAdapter().getView(0, null, people), 0, 0);
        CheckCarServer.await(() -> activity.getSupportFragmentManager().findFragmentByTag("THBaseDialogFragment") != null);
        ViewGroup buttons = activity.getSupportFragmentManager().findFragmentByTag("THBaseDialogFragment").getView().findViewById(R.id.ll_utld_buttons);
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
        assertEquals("X1", JSON.parseObject(server.request(R.string.check_car_quality_check_cross_save_quality_inspector).getBody().readUtf8()).getString("checkId"));
        CheckCarServer.await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertTrue(ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void aSecondScreenGetsTheUploadProgressOnItsOwnWindow() {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        CrossQualityUploadVideo onFirst = CrossQualityUploadVideo.getInstance(new WeakReference<>(first));

        CrossQualityUploadVideo onSecond = CrossQualityUploadVideo.getInstance(new WeakReference<>(second));
        onSecond.hideLoading();
        assertNotSame(onFirst, onSecond);
    }
}
