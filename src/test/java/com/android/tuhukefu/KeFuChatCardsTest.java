/*
 * Opens the chat screen the way the app does, through KeFuManager.startChatBySdkKey, and checks
 * how TuHuKeFuActivity renders different kinds of message. The attribute key on each message picks
 * its row. adapterCard and billSelectCard give card layouts filled from the JSON value, and
 * change_group_hint gives a text row. A message without attributes gives a bare TextView. Rows are
 * fetched straight from the list's adapter by position, so nothing waits for the ListView to lay
 * out.
 */
package com.android.tuhukefu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.tuhukefu.bean.KeFuMessage;
import com.android.tuhukefu.bean.KeFuParams;
import com.android.tuhukefu.ui.TuHuKeFuActivity;
import com.dortemex.kefu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A chat started as the app starts it shows each message as its card row.
 */
@RunWith(RobolectricTestRunner.class)
public class KeFuChatCardsTest {

    /**
     * Builds an incoming message from agent1 with the current time. key and json become one
     * attribute, and a null key leaves the message without one.
     */
    private static KeFuMessage message(String key, String json, String content) {
        KeFuMessage m = new KeFuMessage();
        m.setFrom("agent1");
        m.setMsgTime(System.currentTimeMillis());
        m.setContent(content);
        if (key != null) {
            m.setAttribute(key, json);
        }
        return m;
    }

    private TuHuKeFuActivity openChat() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        KeFuParams params = new KeFuParams();
        params.setSkillsGroupId("tuhu_mendian01_android");
        // The chat is started from host, and the captured intent then builds the chat activity.
        // That activity must carry the sdk key and skills group id through.
        KeFuManager.getInstance().startChatBySdkKey(host, "common-key", params);
        Intent started = shadowOf(host).getNextStartedActivity();
        TuHuKeFuActivity chat = Robolectric.buildActivity(TuHuKeFuActivity.class, started).setup().get();
        assertEquals("common-key", chat.getSdkKey());
        assertEquals("tuhu_mendian01_android", chat.getKeFuParams().getSkillsGroupId());
        return chat;
    }

    private static View row(TuHuKeFuActivity chat, int position) {
        ListView list = chat.findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        // Asking the adapter directly, with no recycled view, builds the row for position without
        // any layout pass.
        return adapter.getView(position, null, list);
    }

    @Test
    public void fitmentCardShowsResultVehiclePriceAndOpensItsLink() {
        List<String> opened = new ArrayList<>();
        // The callback collects every link the chat asks to open.
        KeFuManager.getInstance().setUrlMessageClickCallback(opened::add);
        TuHuKeFuActivity chat = openChat();
        // The first card fits, shows its price and has an appUrl. The second neither fits nor
        // shows a price, and it has no link.
        chat.addMessage(message("adapterCard", "{\"name\":\"轮胎\",\"vehicle\":\"大众 朗逸\",\"takePrice\":\"199\","
                + "\"adaptive\":true,\"showPrice\":true,\"appUrl\":\"tuhu:///product?pid=1\"}", ""));
        chat.addMessage(message("adapterCard", "{\"name\":\"机油\",\"vehicle\":\"丰田\",\"takePrice\":\"88\","
                + "\"adaptive\":false,\"showPrice\":false}", ""));

        View fits = row(chat, 0);
        assertEquals("适配", ((TextView) fits.findViewById(R.id.tv_adaptive_result)).getText().toString());
        assertEquals("大众 朗逸", ((TextView) fits.findViewById(R.id.tv_car)).getText().toString());
        // A takePrice of 199 is shown with a ¥ prefix.
        assertEquals("¥199", ((TextView) fits.findViewById(R.id.tv_goodsprice)).getText().toString());
        // Clicking the card body passes its appUrl to the callback, once.
        fits.findViewById(R.id.rl_content).performClick();
        assertEquals(List.of("tuhu:///product?pid=1"), opened);

        View notFits = row(chat, 1);
        assertEquals("不适配", ((TextView) notFits.findViewById(R.id.tv_adaptive_result)).getText().toString());
        // showPrice false hides both the price and its hint.
        assertEquals(View.GONE, notFits.findViewById(R.id.tv_goodsprice).getVisibility());
        assertEquals(View.GONE, notFits.findViewById(R.id.tv_goodsprice_hint).getVisibility());
    }

    @Test
    public void billSelectCardFallsBackToTheMessageTextAndHidesAnEmptyLink() {
        TuHuKeFuActivity chat = openChat();
        // With an empty linkText the link and its divider are hidden, and the tip text falls back
        // to the message content.
        chat.addMessage(message("billSelectCard", "{\"linkText\":\"\"}", "请选择账单"));
        chat.addMessage(message("change_group_hint", "1", "已为您转接"));
        chat.addMessage(message(null, null, "你好"));

        View card = row(chat, 0);
        assertEquals("请选择账单", ((TextView) card.findViewById(R.id.tv_tip_text)).getText().toString());
        assertEquals(View.GONE, card.findViewById(R.id.tv_link_text).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.view_divider).getVisibility());

        assertEquals("已为您转接", ((TextView) row(chat, 1).findViewById(R.id.text_content)).getText().toString());
        // A message without attributes renders as a plain TextView row.
        assertTrue(row(chat, 2) instanceof TextView);
    }
}
