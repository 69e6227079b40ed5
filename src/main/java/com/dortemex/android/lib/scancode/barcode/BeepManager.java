/*
 * Signals a successful scan. The constructor and updatePrefs read the ringer mode into mPlayBeep;
 * playBeepSoundAndVibrate beeps only when that flag is set, but vibrates whenever the device has a
 * vibrator.
 */
package com.dortemex.android.lib.scancode.barcode;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

/**
 * 扫码成功的提示音和震动。手机处于响铃模式才响。
 */
public class BeepManager {

    private final Activity mActivity;
    private boolean mPlayBeep;

    public BeepManager(Activity activity) {
        mActivity = activity;
        updatePrefs();
    }

    /** 按当前铃声模式决定是否出声 */
    public synchronized void updatePrefs() {
        AudioManager audioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        mPlayBeep = audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    public synchronized void playBeepSoundAndVibrate() {
        if (mPlayBeep) {
            // A tone at volume 30 of 100 on the music stream, lasting 150 ms; the vibration below
            // lasts 200 ms.
            ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_MUSIC, 30);
            tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        }
        Vibrator vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(200L);
        }
    }
}
