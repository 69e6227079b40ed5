/*
 * Loads the combined receipt-and-checks page against the CheckCarServer rule with two checks and
 * the submit button allowed. The test presses the button and expects the receipt validation
 * request to go out. Because the validation answer asks for direct signing, the sign page is then
 * started for a result with the reception id.
 */
package com.dortemex.android.business.checkcar.deliver_car_report;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.dortemex.android.business.checkcar.CheckCarServer;
import com.dortemex.android.business.checkcar.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The three checks and the receipt of a reception are confirmed together, signed on site. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptAndThreeCheckActivityTest {

    @Rule
    public final CheckCarServer server = new CheckCarServer();

    @Test
    public void aValidMergeWithDirectSigningOpensTheSignPageForTheReception() throws Exception {
        // showSubmitBtn is true in this answer, and the bottom button bar is expected to be
        // visible once the list has loaded.
        server.answer(R.string.business_check_car_receipt_check_list, "{\"showSubmitBtn\":true,\"checkList\":["
                + "{\"checkName\":\"预检\",\"checkType\":1,\"checkStatus\":1,\"itemList\":[]},"
                + "{\"checkName\":\"质检\",\"checkType\":3,\"checkStatus\":1,\"itemList\":[]}]}");
        // This validation answer, with directSign true, is the case that leads to the sign page
        // being started.
        server.answer(R.string.business_check_car_receipt_submit_receipt_valid, "{\"status\":1,\"directSign\":true}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReceiptAndThreeCheckActivity.class)
                .putExtra("recId", "12").putExtra("titleName", "三检及验收");
        ReceiptAndThreeCheckActivity activity = Robolectric.buildActivity(ReceiptAndThreeCheckActivity.class, intent).setup().get();
        RecyclerView checks = activity.findViewById(R.id.rv_aratc_three_check);
        CheckCarServer.await(() -> checks.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_aratc_bottom_btn).getVisibility());

        activity.findViewById(R.id.btn_aratc_bottom_btn).performClick();
        // The start follows the validation answer, which arrives off the main thread, so the test
        // waits for it.
        CheckCarServer.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);

        // The validation body carries the reception id under the key recId.
        assertEquals("12", JSON.parseObject(server.request(R.string.business_check_car_receipt_submit_receipt_valid)
                .getBody().readUtf8()).getString("recId"));
        Intent sign = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ReceiptAndThreeCheckSignActivity.class.getName(), sign.getComponent().getClassName());
        assertEquals("12", sign.getStringExtra("recId"));
    }
}
