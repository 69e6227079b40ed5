/*
 * Checks the quality check entry page, which asks the process endpoint what to do with a
 * reception. The server rule answers that endpoint. A routeUrl answer makes the page close. A
 * dialogInfo answer shows a dialog and keeps the page open.
 */
package com.dortemex.android.business.checkcar.qualitycheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dortemex.android.business.checkcar.CheckCarServer;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.lib.uikit.dialog.THBaseDialogFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.HttpUrl;

/** Entry: the server decides where the quality check of a reception goes. */
@RunWith(RobolectricTestRunner.class)
public class QualityCheckTransitActivityTest {

    @Rule
    public final CheckCarServer server = new CheckCarServer();

    private QualityCheckTransitActivity open(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), QualityCheckTransitActivity.class);
        return Robolectric.buildActivity(QualityCheckTransitActivity.class, intent).setup().get();
    }

    @Test
    public void aRoutedEntryLeavesTheTransitPageAndAnIntRecIdIsSentAsText() throws Exception {
        server.answer(R.string.check_car_get_quality_check_process, "{\"routeUrl\":\"https://h5.example/quality?recId=12\"}");
        // recId is put as an int here, yet the request must carry it as the text 12; checkId is
        // passed through as a query parameter as well.
        QualityCheckTransitActivity activity = open(new Intent().putExtra("recId", 12).putExtra("checkId", "C1"));

        HttpUrl asked = server.request(R.string.check_car_get_quality_check_process).getRequestUrl();
        assertEquals("12", asked.queryParameter("recId"));
        assertEquals("C1", asked.queryParameter("checkId"));
        CheckCarServer.await(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aServerDialogKeepsThePageUntilAButtonIsPressed() throws Exception {
        server.answer(R.string.check_car_get_quality_check_process,
                "{\"dialogInfo\":{\"title\":\"提示\",\"content\":\"请先完成施工\",\"buttons\":[{\"text\":\"知道了\"}]}}");
        QualityCheckTransitActivity activity = open(new Intent().putExtra("recId", "12"));

        server.request(R.string.check_car_get_quality_check_process);
        // Any THBaseDialogFragment counts. The dialog's button is never pressed, so the page must
        // still be open afterwards.
        CheckCarServer.await(() -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof THBaseDialogFragment));

        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof THBaseDialogFragment));
        assertFalse(activity.isFinishing());
    }
}
