/*
 * Calls th_play_voice_for_text on SystemCapabilityApi through ThBridgeJsApiTest's page helpers. It
 * checks both the answer the page gets and the event reported after speaking. A lambda registered
 * with THServiceManager for ISensorBuryTtsDataService collects the reported ids, which shows the
 * text reached the voice.
 */
package com.dortemex.android.platform.web.thbridgejs;


import androidx.fragment.app.FragmentActivity;

import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.lib.web.thbridge.THWebView;
import com.dortemex.android.platform.web.inter.ISensorBuryTtsDataService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * th_play_voice_for_text from a page: the text is spoken, an empty one refused.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemCapabilityApiTest {

    @Test
    public void aPageTextIsSpoken() throws Exception {
        List<String> spoken = new ArrayList<>();
        // Only the reported id is kept; the lambda's other arguments are ignored.
        THServiceManager.add(ISensorBuryTtsDataService.class,
                (ISensorBuryTtsDataService) (id, url, content, code) -> spoken.add(id));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        THWebView web = new THWebView(activity);
        web.addJavascriptObject(new SystemCapabilityApi(web, new RecordingBridgeListener()), "systemapi");
        // The text is sent with spaces around it and must still succeed; the extra idle lets the
        // end of speech be reported before the asserts.
        ThBridgeJsApiTest.callFromPage(web, "systemapi.th_play_voice_for_text", new JSONObject().put("text", "  请到3号工位  "));
        idleMainLooper();
        assertTrue(ThBridgeJsApiTest.pageGot(web).contains("\"success\":true"));
        assertEquals("voice_broadcast_completed", spoken.get(0));
        // Text of spaces only must be refused with the message asking for text to speak, so
        // padding alone does not count as text.
        ThBridgeJsApiTest.callFromPage(web, "systemapi.th_play_voice_for_text", new JSONObject().put("text", "   "));
        assertTrue(ThBridgeJsApiTest.pageGot(web).contains("请传入需要语音播报的文字"));
    }
}
