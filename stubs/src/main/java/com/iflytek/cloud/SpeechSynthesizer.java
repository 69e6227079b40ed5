// Stand-in for the iFlytek MSC SDK's SpeechSynthesizer (not served). There is no voice engine
// here: startSpeaking "speaks" the text at once on the main thread (begin, progress, completed)
// and stopSpeaking drops what was not yet reported. Called members only.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {

    private final Map<String, String> params = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean speaking;

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            listener.onInit(0);
        }
        return synthesizer;
    }

    public boolean setParameter(String key, String value) {
        if (key == null) {
            return false;
        }
        if ("params".equals(key) && value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
        return true;
    }

    public String getParameter(String key) {
        return params.get(key);
    }

    /** @return 0, or 20009 (empty text) when there is nothing to speak */
    public int startSpeaking(String text, SynthesizerListener listener) {
        if (text == null || text.isEmpty()) {
            return 20009;
        }
        speaking = true;
        handler.post(() -> {
            if (!speaking || listener == null) {
                return;
            }
            // onBufferProgress is never called here, while the SDK reports buffering progress as
            // it synthesizes the text.
            listener.onSpeakBegin();
            listener.onSpeakProgress(100, 0, text.length());
            speaking = false;
            listener.onCompleted(null);
        });
        return 0;
    }

    public void stopSpeaking() {
        speaking = false;
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isSpeaking() {
        return speaking;
    }

    public boolean destroy() {
        stopSpeaking();
        return true;
    }
}
