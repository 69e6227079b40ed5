/*
 * Runs VideoRecordActivity end to end on Robolectric's camera and camcorder shadows. start
 * registers a back camera and a 480p profile, builds the activity with a VideoConfigV2 in the
 * intent, then fires surfaceCreated by hand so that recording can begin. Tests click mBtnRecord to
 * start and stop, advance the main looper to let the seconds counter tick, then read the views or
 * the result intent. Every test must call start first, because it also sets the controller that
 * lifecycle tests drive.
 */
package com.dortemex.android.platform.video.recorder;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.dortemex.android.platform.video.recorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * Video recording: record, stop, submit; the caller gets the file and the recorded seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoRecordActivityTest {

    /**
     * Kept so a test can move the lifecycle on after start, as the pause-and-stop test does.
     */
    private ActivityController<VideoRecordActivity> controller;

    /**
     * minSeconds becomes the config's minimum record time; the maximum is fixed at 30 seconds.
     */
    private VideoRecordActivity start(int minSeconds) {
        // the stand-in back camera records 480p
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // Camera id 0 matches the camera info added above, so the profile found for it is 720x480
        // H.264 at 30 fps and 2,000,000 bit/s in MPEG-4, with mono AAC at 44.1 kHz.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P, ShadowCamcorderProfile.createProfile(
                30, CamcorderProfile.QUALITY_480P, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
                2000000, 30, 720, 480, MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
        VideoConfigV2 config = new VideoConfigV2.Builder().setRecordMaxTime(30).setRecordMinTime(minSeconds)
                .setNeedCompress(false).setSaveOriginalResource(true).build();
        config.setFilePathFolder(RuntimeEnvironment.getApplication().getCacheDir().getAbsolutePath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoRecordActivity.class)
                .putExtra("video_config", config);
        controller = Robolectric.buildActivity(VideoRecordActivity.class, intent).setup();
        VideoRecordActivity activity = controller.get();
        SurfaceView surface = activity.findViewById(R.id.mSurfaceview);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // The shadow holder does not call its callbacks on its own, so each registered one is told
        // surfaceCreated. Without this the activity never gets a surface to record on.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return activity;
    }

    @Test
    public void aRecordingIsHandedBack() {
        VideoRecordActivity activity = start(0);
        activity.findViewById(R.id.mBtnRecord).performClick();
        // Three seconds of looper time let the activity's per-second timer tick three times, which
        // is where the timer extra of 3 comes from.
        idleMainLooper(3, TimeUnit.SECONDS);
        activity.findViewById(R.id.mBtnRecord).performClick();
        activity.findViewById(R.id.mBtnSubmit).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The path is passed as the assertion message so that a failure shows what came back.
        assertTrue(result.getStringExtra("path"), result.getStringExtra("path").endsWith(".mp4"));
        assertEquals(3, result.getIntExtra("timer", -1));
    }

    @Test
    public void stoppingBeforeTheMinimumKeepsRecording() {
        VideoRecordActivity activity = start(5);
        activity.findViewById(R.id.mBtnRecord).performClick();
        idleMainLooper(2, TimeUnit.SECONDS);
        activity.findViewById(R.id.mBtnRecord).performClick();
        // With a 5-second minimum and only 2 seconds recorded, the second click must not stop the
        // recording: progress stays shown and nothing finishes.
        assertTrue(activity.findViewById(R.id.mProgress).isShown());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void leavingBeforeTheMinimumEndsTheRecordingWithoutOfferingIt() {
        VideoRecordActivity activity = start(5);
        activity.findViewById(R.id.mBtnRecord).performClick();
        idleMainLooper(2, TimeUnit.SECONDS);
        // Pausing and stopping at 2 of 5 seconds must end the recording and reset the screen: time
        // hidden, the record-op row not visible, and the record button usable again.
        controller.pause().stop();
        assertEquals(View.GONE, activity.findViewById(R.id.tvTime).getVisibility());
        assertFalse(activity.findViewById(R.id.mLlRecordOp).getVisibility() == View.VISIBLE);
        assertTrue(activity.findViewById(R.id.mBtnRecord).isEnabled());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void recordingKeepsCountingWhereTheDecimalMarkIsAComma() {
        VideoRecordActivity activity = start(0);
        activity.findViewById(R.id.mBtnRecord).performClick();
        idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("00:02", ((TextView) activity.findViewById(R.id.tvTime)).getText().toString());
    }
}
