/*
 * Plays short raw-resource sounds through a one-stream SoundPool and steps the volume of the same
 * stream type through AudioManager. playRawSound loads a resource and plays it once loading
 * completes. release frees the pool, and after that playRawSound does nothing.
 */
package com.dortemex.android.lib.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * Plays short raw-resource sounds (e.g. the shutter) on one audio stream, whose volume the volume
 * keys move.
 */
public class SoundUtils {
    private final Context context;
    private final int streamType;
    private final AudioManager audioManager;
    private SoundPool soundPool;

    public SoundUtils(Context context, int streamType) {
        this.context = context.getApplicationContext();
        this.streamType = streamType;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // With maxStreams 1, only one sound plays at a time, so a new one can cut off the sound
        // before it.
        this.soundPool = new SoundPool(1, streamType, 0);
    }

    public void playRawSound(int rawId) {
        if (soundPool == null) {
            return;
        }
        // The listener is replaced on every call and plays whatever load completes with status 0
        // (success). Each call loads the resource again as a new sample in the pool.
        soundPool.setOnLoadCompleteListener((pool, sampleId, status) -> {
            if (status == 0) {
                // Full volume on both channels relative to the stream volume, priority 1, no loop,
                // normal rate.
                pool.play(sampleId, 1f, 1f, 1, 0, 1f);
            }
        });
        soundPool.load(context, rawId, 1);
    }

    public void volumnUp() {
        // FLAG_SHOW_UI shows the system volume panel while the volume changes.
        audioManager.adjustStreamVolume(streamType, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
    }

    public void volumnDown() {
        audioManager.adjustStreamVolume(streamType, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
    }

    public void release() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }
}
