/*
 * Tests the v2 SMS refusal screen end to end against the local server. The host is a JUnit rule,
 * so it is started before the test and stopped after it. The test waits for the phone list to
 * appear and picks the single phone. It then sends a code to that phone and submits the refusal
 * with the typed code. At each step it checks the request body the server recorded.
 */
package com.dortemex.android.business.checkcar.online2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dortemex.android.business.checkcar.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Online check v2: the customer refuses the check by SMS: the phones the server lists are
 * shown, a code is sent to the picked one and the refusal is submitted with the code.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineCheckRefuseActivityV2Test {

    @Rule
    public final OnlineCheckTestHost host = new OnlineCheckTestHost();

    @Test
    public void aCodeSentToThePickedPhoneConfirmsTheRefusal() throws Exception {
        String phones = RuntimeEnvironment.getApplication().getString(R.string.business_check_car_aggregation_sms_check_phone_list);
        String send = RuntimeEnvironment.getApplication().getString(R.string.business_check_car_aggregation_send_check_url);
        // The refusal URL comes from the online-check URL manager, while the phone-list and send
        // URLs are read from string resources.
        String refuse = OnlineCheckTestHost.path(u -> u.getRefundOnlineCheck());
        host.answer(phones, "[{\"type\":\"OWNER\",\"desc\":\"车主\",\"phoneNumber\":\"138****0000\",\"userEncryptTel\":\"ENC-1\"}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlineCheckRefuseActivityV2.class).putExtra("checkId", "C9");
        OnlineCheckRefuseActivityV2 activity = Robolectric.buildActivity(OnlineCheckRefuseActivityV2.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The adapter may still be null right after setup, so it is checked before its count.
        OnlineCheckTestHost.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // The phone list is requested with checkId as a query parameter. The recorded request URL
        // shows it, since the path match ignores the query.
        assertEquals("C9", host.request(phones).getRequestUrl().queryParameter("checkId"));

        OnlineCheckTestHost.row(list, 0).performClick();
        // Queued before the click, so the send request finds an answer waiting.
        host.answer(send, "true");
        activity.findViewById(R.id.btn_focrsm_send_sms).performClick();
        OnlineCheckTestHost.await(() -> !host.bodies(send).isEmpty());
        String sent = host.bodies(send).get(0);
        // The encrypted number ENC-1, not the masked 138****0000, is what the screen sends as
        // phone, together with the contact type and the check id.
        assertTrue(sent, sent.contains("\"phone\":\"ENC-1\"") && sent.contains("\"type\":\"OWNER\"") && sent.contains("\"checkId\":\"C9\""));

        ((EditText) activity.findViewById(R.id.et_sms_code)).setText("4321");
        host.answer(refuse, "true");
        activity.findViewById(R.id.btn_focrsm_submit).performClick();
        OnlineCheckTestHost.await(() -> !host.bodies(refuse).isEmpty());
        String refused = host.bodies(refuse).get(0);
        // The refusal body carries the typed code as msgCode alongside the check id.
        assertTrue(refused, refused.contains("\"msgCode\":\"4321\"") && refused.contains("\"checkId\":\"C9\""));
    }
}
