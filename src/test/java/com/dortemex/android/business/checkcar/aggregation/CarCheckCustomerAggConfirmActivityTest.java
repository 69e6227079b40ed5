/*
 * Drives the customer-confirm screen of an aggregated check against the CheckCarServer rule. The
 * server answers the confirm-way request with two ways, and the activity is started with a check
 * type, check id, reception id and confirm type. The test waits until the list holds both ways and
 * checks that the request carried the check type. It then clicks the second way and expects
 * TakeSendCarConfirmActivity to be started for a result, carrying the check id as paramId, the
 * reception id, the clicked position and the confirm type.
 */
package com.dortemex.android.business.checkcar.aggregation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.dortemex.android.business.checkcar.CheckCarServer;
import com.dortemex.android.business.checkcar.config.CheckCarInit;
import com.dortemex.android.business.checkcar.config.UrlManagerForOnlineCheck;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.threecheck.TakeSendCarConfirmActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.HttpUrl;

/** The customer confirms the aggregated check report the way the server offers; SMS goes on to the remote confirm. */
@RunWith(RobolectricTestRunner.class)
public class CarCheckCustomerAggConfirmActivityTest {

    @Rule
    public final CheckCarServer server = new CheckCarServer();

    @Test
    public void theOfferedWaysAreListedAndSmsOpensTheRemoteConfirmForTheCheck() throws Exception {
        // The stubbed path is taken from the confirm-way URL that the online-check URL manager
        // builds for index 1, so the test follows that URL rather than a fixed string. Only the
        // encoded path is kept, and the same value looks the request up again further down.
        String ways = HttpUrl.parse(((UrlManagerForOnlineCheck) CheckCarInit.getInstance().getUrlManager(1)).getConfirmWay()).encodedPath();
        server.answer(ways, "[{\"confirmWayCode\":\"SignOnSite\",\"confirmWayName\":\"现场签字\"},"
                + "{\"confirmWayCode\":\"SendSmsConfirm\",\"confirmWayName\":\"短信确认\"}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarCheckCustomerAggConfirmActivity.class)
                .putExtra("checkType", "3").putExtra("checkId", "C7").putExtra("receiveId", "12").putExtra("confirmType", 2);
        CarCheckCustomerAggConfirmActivity activity = Robolectric.buildActivity(CarCheckCustomerAggConfirmActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.customer_confirm_rv);
        // The answer arrives off the main thread, so the test waits until the adapter exists and
        // holds exactly the two answered ways. Checking earlier would see no adapter or an empty
        // list.
        CheckCarServer.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("3", server.request(ways).getRequestUrl().queryParameter("checkType"));

        // A RecyclerView creates its view holders only after measure and layout. Without them
        // findViewHolderForAdapterPosition returns null. The 1000x2000 box leaves room for both
        // rows.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Position 1 is the SMS way, the second entry of the answer, so the expected selectPos
        // below is 1.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(TakeSendCarConfirmActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("C7", next.getStringExtra("paramId"));
        assertEquals("12", next.getStringExtra("receiveId"));
        // Both int extras are read with a default of 0, so a missing confirmType or selectPos
        // fails these checks instead of passing silently.
        assertEquals(1, next.getIntExtra("selectPos", 0));
        assertEquals(2, next.getIntExtra("confirmType", 0));
    }
}
