/*
 * Drives VideoPlayerActivity through Robolectric with an intent shaped like the bridge's: a
 * parcelable list of VideoPlayerModel under "videos", plus optional "title" and "buttonText". Each
 * test builds its own activity, acts on its views, and reads the result intent it finishes with.
 * It runs under LiteAvTestRunner so that the player view can be built on the JVM, and no state is
 * shared between tests.
 */
package com.dortemex.android.platform.video.player;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dortemex.android.platform.video.players.R;
import com.dortemex.android.platform.video.player.model.VideoPlayerModel;
import com.dortemex.android.platform.video.player.view.TxVideoPlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Video playback as the bridge's videoPlay opens it: the page gets back whether the video ran to
 * the end and whether the next button was pressed.
 */
@RunWith(LiteAvTestRunner.class)
public class VideoPlayerActivityTest {

    /**
     * The first model is left without URL or definition, so the list starts with an entry that has
     * nothing to play. Passing null for buttonText leaves that extra unset.
     */
    private static Intent videos(String buttonText) {
        ArrayList<VideoPlayerModel> list = new ArrayList<>();
        VideoPlayerModel empty = new VideoPlayerModel();
        list.add(empty);
        VideoPlayerModel video = new VideoPlayerModel();
        video.setUrl("http://127.0.0.1:1/video.mp4");
        video.setDefinition("高清");
        list.add(video);
        return new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putParcelableArrayListExtra("videos", list)
                .putExtra("title", "施工视频")
                .putExtra("buttonText", buttonText);
    }

    @Test
    public void nextButtonAnswersClickNext() {
        // setup() takes the activity through create, start and resume, so the title view and the
        // next button exist before they are read or clicked.
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, videos("下一步")).setup().get();
        assertEquals("施工视频", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        activity.findViewById(R.id.player_view_next_button).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // The next button must both finish the activity and set RESULT_OK with clickNext true.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(shadow.getResultIntent().getBooleanExtra("clickNext", false));
        // isComplete is read with a default of true, so the assert passes only if the extra is
        // present and false.
        assertFalse(shadow.getResultIntent().getBooleanExtra("isComplete", true));
    }

    @Test
    public void backAfterTheEndAnswersIsComplete() {
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, videos(null)).setup().get();
        // Calling onCompletion directly marks the video as run to the end without playing
        // anything.
        activity.onCompletion();
        activity.findViewById(R.id.back).performClick();
        Intent result = shadowOf(activity).getResultIntent();
        // Each default is the opposite of the expected value, so both asserts need the extras to
        // be set explicitly.
        assertTrue(result.getBooleanExtra("isComplete", false));
        assertFalse(result.getBooleanExtra("clickNext", true));
    }

    @Test
    public void noUsableUrlLeavesThePlayerOut() {
        // An empty list gives no URL at all; the activity must still start, and back must still
        // answer with isComplete false.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putParcelableArrayListExtra("videos", new ArrayList<VideoPlayerModel>());
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        activity.findViewById(R.id.back).performClick();
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("isComplete", true));
    }

    @Test
    public void switchingClarityLoadsThatDefinitionsUrl() {
        ArrayList<VideoPlayerModel> list = new ArrayList<>();
        // Each pair is a definition label and its URL; btnBQ is the button for 标清, so clicking it
        // must load the second URL.
        for (String[] v : new String[][]{{"高清", "http://127.0.0.1:1/hd.mp4"}, {"标清", "http://127.0.0.1:1/sd.mp4"}}) {
            VideoPlayerModel video = new VideoPlayerModel();
            video.setDefinition(v[0]);
            video.setUrl(v[1]);
            list.add(video);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putParcelableArrayListExtra("videos", list);
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        activity.findViewById(R.id.btnBQ).performClick();
        TxVideoPlayerView player = activity.findViewById(R.id.videoPlayer);
        // getVideoPath reports the URL the player view holds after the switch.
        assertEquals("http://127.0.0.1:1/sd.mp4", player.getVideoPath());
    }
}
