// Stand-in for the iFlytek MSC SDK's SpeechRecognizer (not served). There is no microphone or
// dictation engine here: a session begins, and when it is stopped it ends and reports the
// engine's "no speech" error (10118), as the SDK does when it heard nothing. Called members only.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

    private final Map<String, String> params = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecognizerListener listener;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        if (initListener != null) {
            initListener.onInit(0);
        }
        return new SpeechRecognizer();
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

    /** starts a session; 0 = started */
    public int startListening(RecognizerListener listener) {
        this.listener = listener;
        handler.post(() -> {
            if (this.listener != null) {
                this.listener.onBeginOfSpeech();
            }
        });
        return 0;
    }

    public boolean isListening() {
        return listener != null;
    }

    public void stopListening() {
        final RecognizerListener ended = listener;
        listener = null;
        if (ended != null) {
            handler.post(() -> {
                ended.onEndOfSpeech();
                ended.onError(new SpeechError(10118, "您好像没有说话哦"));
            });
        }
    }

    public void cancel() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    public boolean destroy() {
        cancel();
        return true;
    }
}
