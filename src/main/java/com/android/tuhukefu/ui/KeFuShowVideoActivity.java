/*
 * Builds its layout in code: a VideoView with the platform MediaController fills the screen.
 * Playback starts at once from the path extra.
 */
package com.android.tuhukefu.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/** Plays a chat video (extra "path": a web address or a local path). */
public class KeFuShowVideoActivity extends Activity {
    public static final String EXTRA_PATH = "path";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        videoView.setMediaController(new MediaController(this));
        setContentView(videoView);
        String path = getIntent().getStringExtra(EXTRA_PATH);
        // Without a path extra nothing is loaded, and the screen shows an empty player instead of
        // failing.
        if (path != null) {
            videoView.setVideoURI(Uri.parse(path));
            videoView.start();
        }
    }
}
