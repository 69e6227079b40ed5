/*
 * Plays URLs through AudioUrlPlayer on Robolectric's MediaPlayer shadow, which is told each URL's
 * length and preparation delay. Time moves forward only by idling the main looper. The player is a
 * singleton from getInstance, so each test first clears its played history; otherwise an id played
 * in one test would count in the next.
 */
package com.dortemex.android.platform.web.tts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * The audio-URL player: the hint plays first, then the content; a message plays once.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioUrlPlayerTest {

    /**
     * Only the media info registered for each URL decides how the shadow player behaves with it.
     */
    private static final String HINT = "http://127.0.0.1:9/hint.mp3";
    private static final String CONTENT = "http://127.0.0.1:9/content.mp3";

    @Test
    public void hintThenContentAndEachMessageOnce() {
        // the stand-in player knows both files: 1 s and 3 s long, ready after 100 ms
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(HINT), new ShadowMediaPlayer.MediaInfo(1000, 100));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(CONTENT), new ShadowMediaPlayer.MediaInfo(3000, 100));
        AudioUrlPlayer player = AudioUrlPlayer.getInstance(RuntimeEnvironment.getApplication());
        player.clearPlayedHistory();
        player.play("msg-1", HINT, CONTENT);
        // At 500 ms the hint, ready after 100 ms and 1 s long, is playing.
        idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(player.isPlaying());
        // Five more seconds cover the rest of the hint and the 3 s content, so playback has ended.
        idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse(player.isPlaying());
        // A hint and content pair counts as one played message.
        assertEquals(1, player.getPlayedCount());
        // The same id again is refused at once: nothing starts and the count stays 1.
        player.play("msg-1", HINT, CONTENT);
        assertFalse(player.isPlaying());
        assertEquals(1, player.getPlayedCount());
    }

    @Test
    public void stopWhileTheAudioLoadsKeepsItSilent() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(CONTENT), new ShadowMediaPlayer.MediaInfo(3000, 100));
        AudioUrlPlayer player = AudioUrlPlayer.getInstance(RuntimeEnvironment.getApplication());
        player.clearPlayedHistory();
        player.play("msg-2", null, CONTENT);
        // Stopping before the 100 ms preparation ends must keep the player from starting later,
        // and the message is not counted.
        player.stop();
        idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertFalse(player.isPlaying());
        assertEquals(0, player.getPlayedCount());
    }
}
