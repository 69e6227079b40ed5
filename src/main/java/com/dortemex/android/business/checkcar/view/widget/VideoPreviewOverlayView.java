/*
 * Builds its own bottom bar in code (button, current time, a seek bar stretched by weight, total
 * time) and reaches a player only through OnPreviewControlListener. The button asks the listener
 * to pause or play based on the playing flag, but never flips the flag itself: the owner must call
 * showPlayingState or showPreviewState once playback really changes. Position comes in through
 * updateProgress and goes out through onSeekTo when a drag ends.
 */
package com.dortemex.android.business.checkcar.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Controls over the preview of a recorded video: a play/pause button, a progress bar the user
 * can drag, and the current/total time.
 */
public class VideoPreviewOverlayView extends FrameLayout {

    public interface OnPreviewControlListener {
        void onPlayClick();

        void onPauseClick();

        void onSeekTo(int progress, int max);
    }

    private final TextView playButton;
    private final SeekBar seekBar;
    private final TextView currentTime;
    private final TextView totalTime;
    private boolean playing;
    /**
     * True while the user drags the seek bar; it stops updateProgress from moving the thumb under
     * the finger.
     */
    private boolean tracking;
    private OnPreviewControlListener listener;

    public VideoPreviewOverlayView(Context context) {
        this(context, null);
    }

    public VideoPreviewOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        playButton = new TextView(context);
        playButton.setTextColor(Color.WHITE);
        currentTime = new TextView(context);
        currentTime.setTextColor(Color.WHITE);
        currentTime.setText("00:00");
        seekBar = new SeekBar(context);
        // Default scale of 1000 until updateProgress supplies the real maximum.
        seekBar.setMax(1000);
        totalTime = new TextView(context);
        totalTime.setTextColor(Color.WHITE);
        totalTime.setText("00:00");
        bar.addView(playButton);
        bar.addView(currentTime);
        bar.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(totalTime);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        playButton.setOnClickListener(v -> {
            if (listener == null) {
                return;
            }
            if (playing) {
                listener.onPauseClick();
            } else {
                listener.onPlayClick();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar s, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar s) {
                tracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar s) {
                // Only the release reports a seek, so one drag sends a single onSeekTo rather than
                // one per step.
                tracking = false;
                if (listener != null) {
                    // Sends progress with its max so the listener can scale it; for example, 250
                    // of 1000 on a 60 s clip is 15 s.
                    listener.onSeekTo(s.getProgress(), s.getMax());
                }
            }
        });
        // Starts in the paused state, showing the play label.
        showPreviewState();
    }

    public void setOnPreviewControlListener(OnPreviewControlListener listener) {
        this.listener = listener;
    }

    public boolean isPlayingState() {
        return playing;
    }

    public void showPlayingState() {
        playing = true;
        playButton.setText("暂停");
    }

    public void showPreviewState() {
        playing = false;
        playButton.setText("播放");
    }

    public void setTotalTimeText(String text) {
        totalTime.setText(text);
    }

    public void updateProgress(int progress, int max, String currentTimeText) {
        // While the user drags, both max and progress are left alone; only the time label still
        // updates.
        if (!tracking) {
            seekBar.setMax(max);
            seekBar.setProgress(progress);
        }
        currentTime.setText(currentTimeText);
    }
}
