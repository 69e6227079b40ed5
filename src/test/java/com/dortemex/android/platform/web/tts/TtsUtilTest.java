/*
 * Queues texts on the TtsUtil singleton and collects, as id:code, what it reports through the
 * ISensorBuryTtsDataService registered with THServiceManager.
 */
package com.dortemex.android.platform.web.tts;


import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.web.inter.ISensorBuryTtsDataService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * th_play_voice_for_text's voice: each text is spoken in turn and each end is reported.
 */
@RunWith(RobolectricTestRunner.class)
public class TtsUtilTest {

    @Test
    public void textsAreSpokenInTurnAndReported() {
        List<String> events = new ArrayList<>();
        THServiceManager.add(ISensorBuryTtsDataService.class,
                (ISensorBuryTtsDataService) (id, url, content, code) -> events.add(id + ":" + code));
        TtsUtil tts = TtsUtil.getInstance(RuntimeEnvironment.getApplication());
        tts.mergeVoice("第一条");
        tts.mergeVoice("第二条");
        // The empty text is queued as well but must not produce an event.
        tts.mergeVoice("");
        idleMainLooper();
        // Idling twice gives the second text, queued behind the first, its turn once the first is
        // done.
        idleMainLooper();
        // Two events for three calls, one per non-empty text; the first reports code 0.
        assertEquals(2, events.size());
        assertEquals("voice_broadcast_completed:0", events.get(0));
    }
}
