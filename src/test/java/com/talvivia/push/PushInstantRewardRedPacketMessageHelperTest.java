package com.talvivia.push;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.talvivia.R;
import com.talvivia.push.helper.PushInstantRewardRedPacketMessageHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** T15: instant-reward red packets show one at a time, each for about three seconds. */
@RunWith(RobolectricTestRunner.class)
public class PushInstantRewardRedPacketMessageHelperTest {

    private static HashMap<String, String> packet(String amount) {
        HashMap<String, String> map = new HashMap<>();
        map.put("rewardTitle", "即时奖励");
        map.put("rewardAmount", amount);
        map.put("rewardContent", "完成施工");
        return map;
    }

    private static String shownAmount() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.tv_irrp_amount)).getText().toString();
    }

    @Test
    public void aSecondPacketWaitsUntilTheFirstClosesItself() {
        Robolectric.buildActivity(Activity.class).setup();
        PushInstantRewardRedPacketMessageHelper helper = PushInstantRewardRedPacketMessageHelper.getInstance();
        helper.addQueueAndShow(packet("8.8"));
        helper.addQueueAndShow(packet("6.6"));
        assertEquals("8.8", shownAmount());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3400));
        assertEquals("6.6", shownAmount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3400));
    }
}
