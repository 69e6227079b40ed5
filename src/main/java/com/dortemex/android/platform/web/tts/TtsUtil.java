/*
 * Lazy singleton wrapped around VoiceBroadcastHelper; mergeVoice hands non-empty text to its
 * playVoice.
 */
package com.dortemex.android.platform.web.tts;

import android.content.Context;
import android.text.TextUtils;

/**
 * Speaks text a page asks for: each text joins the voice broadcast queue and is read after the
 * ones before it.
 */
public class TtsUtil {

    /**
     * volatile together with the double check in getInstance, so only one instance is created and
     * no thread sees it half-built.
     */
    private static volatile TtsUtil instance;
    private final VoiceBroadcastHelper helper;

    private TtsUtil(Context context) {
        // Only the application context is kept, so the singleton doesn't hold the first caller's
        // Activity; contexts passed in later calls are ignored.
        helper = VoiceBroadcastHelper.getInstance(context.getApplicationContext());
    }

    public static TtsUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (TtsUtil.class) {
                if (instance == null) {
                    instance = new TtsUtil(context);
                }
            }
        }
        return instance;
    }

    public void mergeVoice(String text) {
        if (!TextUtils.isEmpty(text)) {
            helper.playVoice(text);
        }
    }
}
