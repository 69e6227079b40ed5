/*
 * Covers the delivery report of a reception's checks and its sign page, using the CheckCarServer
 * rule for canned answers. The first test loads two checks with signing allowed and presses
 * customer confirm. It waits for the sign page to be started for a result, then builds that page
 * from the same intent and reads its count line. The second test skips the upload by calling
 * uploadSuccess directly, then checks the submit body and the OK result.
 */
package com.dortemex.android.business.checkcar.deliver_car_report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dortemex.android.business.checkcar.CheckCarServer;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.platform.upload.model.UploadResultResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The three checks of a reception, the customer's signature on the delivery report. */
@RunWith(RobolectricTestRunner.class)
public class DeliverCarReportActivityTest {

    @Rule
    public final CheckCarServer server = new CheckCarServer();

    @Test
    public void theChecksAreListedAndAnAllowedSigningOpensTheSignPageWithTheCounts() throws Exception {
        // This list answer has signButtonStatus 1, and with it the bottom button bar is expected
        // to be visible.
        server.answer(R.string.car_report_three_check_list, "{\"signButtonStatus\":1,\"checkList\":["
                + "{\"checkName\":\"预检\",\"checkType\":1,\"checkStatus\":1,\"itemList\":[]},{\"checkName\":\"上线检查\",\"checkType\":2,\"checkStatus\":0,\"itemList\":[]}]}");
        // The sign-valid answer carries one total item. Its name and value show up on the sign
        // page, which is built only from the started intent.
        server.answer(R.string.three_check_sign_valid, "{\"status\":10000,\"totalItemList\":[{\"code\":\"abnormal\",\"itemName\":\"异常\",\"itemValue\":\"2\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeliverCarReportActivity.class).putExtra("recId", "12");
        DeliverCarReportActivity activity = Robolectric.buildActivity(DeliverCarReportActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_car_check_report);
        CheckCarServer.await(() -> list.getAdapter().getItemCount() == 2);

        // The list request sends recId in a JSON body, not as a query parameter.
        assertEquals("12", JSON.parseObject(server.request(R.string.car_report_three_check_list).getBody().readUtf8()).getString("recId"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_bottom_btn).getVisibility());
        activity.findViewById(R.id.btn_adcr_cus_confirm).performClick();
        // The start follows the separate sign-valid request, so the test waits. peek leaves the
        // entry in place for getNextStartedActivityForResult on the next line.
        CheckCarServer.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);

        Intent sign = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DeliverCarReportSignActivity.class.getName(), sign.getComponent().getClassName());
        assertEquals("12", sign.getStringExtra("recId"));
        DeliverCarReportSignActivity signPage = Robolectric.buildActivity(DeliverCarReportSignActivity.class, sign).setup().get();
        // The item name and its value 2 are shown as name:value followed by the count unit.
        assertEquals("异常:2个", ((TextView) signPage.findViewById(R.id.tv_abnormal_count)).getText().toString());
    }

    @Test
    public void theUploadedSignatureIsSubmittedAndTheSignPageReturnsOk() throws Exception {
        server.answer(R.string.three_check_submit_check, "true");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeliverCarReportSignActivity.class).putExtra("recId", "12");
        DeliverCarReportSignActivity signPage = Robolectric.buildActivity(DeliverCarReportSignActivity.class, intent).setup().get();
        // A real temporary file supplies the local path handed to the callback.
        File signature = File.createTempFile("sign", ".jpg");
        UploadResultResponse uploaded = new UploadResultResponse();
        uploaded.setUrl("https://img.example/sign.jpg");

        // Calling the upload callback directly skips the upload and leads straight to the submit
        // request.
        signPage.uploadSuccess(uploaded, signature.getPath());

        JSONObject submitted = JSON.parseObject(server.request(R.string.three_check_submit_check).getBody().readUtf8());
        assertEquals("12", submitted.getString("recId"));
        assertEquals("https://img.example/sign.jpg", submitted.getString("signUrl"));
        // For a sign page started with only recId, ignoreFirstCheck is sent as 0.
        assertEquals(0, submitted.getIntValue("ignoreFirstCheck"));
        // The page finishes only after the submit answer arrives, so the test waits before reading
        // the result code.
        CheckCarServer.await(signPage::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signPage).getResultCode());
    }
}
