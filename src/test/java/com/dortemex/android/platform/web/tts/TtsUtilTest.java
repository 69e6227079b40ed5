package com.dortemex.android.platform.web.tts;


import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.web.inter.ISensorBuryTtsDataService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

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
        tts.mergeVoice("");
        idleMainLooper();
        idleMainLooper();
        assertEquals(2, events.size());
        assertEquals("voice_broadcast_completed:0", events.get(0));
    }

    @Test
    public void stopEndsTheHintAndNothingIsSpokenAfterIt() {
        List<String> events = new ArrayList<>();
        THServiceManager.add(ISensorBuryTtsDataService.class,
                (ISensorBuryTtsDataService) (id, url, content, code) -> events.add(id + ":" + code));
        String hint = "http://127.0.0.1:9/hint.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(hint), new ShadowMediaPlayer.MediaInfo(1000, 100));
        VoiceBroadcastHelper helper = VoiceBroadcastHelper.getInstance(RuntimeEnvironment.getApplication());
        helper.playVoice("第三条", hint);
        idleMainLooper(500, TimeUnit.MILLISECONDS);
        helper.stopPlaying();
        idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(0, events.size());
    }

    @Test
    public void anAudioQueuedBehindATextIsPlayedAfterIt() {
        List<String> events = new ArrayList<>();
        THServiceManager.add(ISensorBuryTtsDataService.class,
                (ISensorBuryTtsDataService) (id, url, content, code) -> events.add(id + ":" + code));
        String audio = "http://127.0.0.1:9/content.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(1000, 100));
        VoiceBroadcastHelper helper = VoiceBroadcastHelper.getInstance(RuntimeEnvironment.getApplication());
        helper.playVoice("第四条");
        helper.playContentVoice(audio);
        idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(2, events.size());
        assertEquals("content_voice_broadcast_completed:0", events.get(1));
    }
}
